/*
 * Runs a caller's action at a moment chosen by the subclass's getState: at once, after the ad
 * shows, after it closes, or after it closes or fails. showThen stores the action and runs it
 * straight away when the state is IMMEDIATE or AFTER_SHOW, or when no ad is ready. Otherwise the
 * subclass's later call to finishAfterClose or finishAfterFail runs it. Each of those paths also
 * calls AdBannerLoader.interstitialFinished.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

    static Context appContext;
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    private Runnable pendingAction;
    boolean active = true;

    protected abstract boolean isAvailable();

    protected abstract void loadAd();
    protected abstract boolean isReady();
    protected abstract boolean tryShow(final Activity fromActivity);

    protected abstract boolean isClosed();

    protected abstract int getState();

    protected final void finishAfterClose() {
        if ((getState() == HelperState.AFTER_CLOSE) || (getState() == HelperState.AFTER_CLOSE_OR_FAIL)) {
            runPendingAction();
        }
        AdBannerLoader.interstitialFinished();
    }

    /**
     * A failure runs the action only in AFTER_CLOSE_OR_FAIL; in other states it stays stored.
     */
    protected final void finishAfterFail() {
        if (getState() == HelperState.AFTER_CLOSE_OR_FAIL) {
            runPendingAction();
        }
        AdBannerLoader.interstitialFinished();
    }

    /**
     * The action is dropped after it runs, so a later finish call cannot run it twice.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Returns isReady() in every state. For example, with AFTER_CLOSE and no ready ad, the action
     * runs now; with a ready ad, it waits for finishAfterClose.
     */
    public final boolean showThen(Runnable action) {
        pendingAction = action;
        if (getState() == HelperState.IMMEDIATE) {
            runPendingAction();
            AdBannerLoader.interstitialFinished();
        }

        boolean result = isReady();
        if ((getState() != HelperState.IMMEDIATE) && (!result || (getState() == HelperState.AFTER_SHOW))) {
            runPendingAction();
            AdBannerLoader.interstitialFinished();
        }
        return result;
    }

    public String getHelperId() {
        return "developer_forgot_about_this_one";
    }

    static AudioItem currentAudio;
    static boolean audioPending;
    /**
     * A Paused event that arrives while audioPending is set stores the item extra in currentAudio
     * and clears the flag, so only the first pause is kept. valueOf throws if the event extra
     * names no AudioEventType constant.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && ("".equals(intent.getAction()))) {
                String eventString = intent.getStringExtra("");
                AudioEvents.AudioEventType type = AudioEvents.AudioEventType.valueOf(eventString);
                switch (type) {
                    case Paused:
                        if (audioPending) {
                            currentAudio = intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
