/*
 * Tests broadcast Paused by its name() string, held in an intent extra.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

/**
 * Events that the audio service broadcasts.
 */
public final class AudioEvents {
    public enum AudioEventType {
        Paused
    }
}
