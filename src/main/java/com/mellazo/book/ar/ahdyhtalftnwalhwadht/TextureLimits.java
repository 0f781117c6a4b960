/*
 * Both fields stay 0 until a hardware-accelerated draw records the canvas's maximum bitmap size.
 */
package com.mellazo.book.ar.ahdyhtalftnwalhwadht;

/**
 * The largest bitmap that the device's hardware canvas can draw, as MaxTextureSizeLinearLayout
 * read it.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;
}
