/*
 * Stand-in for the Siemens phone's com.siemens.mp.ui.Image (bitmap image factories).
 *
 * The one bitmap layout of all the stand-ins (these factories, Sprite pixels and masks):
 * 1 bit a pixel, 8 pixels a byte with the most significant bit leftmost, each row padded to a
 * whole byte, rows top to bottom, a sprite's frames one after another. A set pixel bit is black,
 * a clear one white. In a mask a set bit is drawn and a clear bit is transparent.
 */
package com.siemens.mp.ui;

public class Image {

    /** An opaque image: set bits black, clear bits white. */
    public static javax.microedition.lcdui.Image createImageFromBitmap(byte[] bytes, int width, int height) {
        return javax.microedition.lcdui.Image.createRGBImage(toRGB(bytes, 0, width, height, null, 0),
                width, height, true);
    }

    /** Set bits black, clear bits transparent. */
    public static javax.microedition.lcdui.Image createTransparentImageFromBitmap(byte[] bytes, int width,
            int height) {
        return javax.microedition.lcdui.Image.createRGBImage(toRGB(bytes, 0, width, height, bytes, 0),
                width, height, true);
    }

    /** ARGB pixels of one bitmap in the layout above; a clear mask bit gives a transparent pixel. */
    public static int[] toRGB(byte[] bits, int offset, int width, int height, byte[] mask, int maskOffset) {
        int rowBytes = (width + 7) / 8;
        int[] rgb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * rowBytes + x / 8;
                int bit = 0x80 >> (x % 8);
                boolean black = (bits[offset + index] & bit) != 0;
                boolean drawn = mask == null || (mask[maskOffset + index] & bit) != 0;
                rgb[y * width + x] = !drawn ? 0x00000000 : black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return rgb;
    }
}
