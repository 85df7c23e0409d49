/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.Sprite: a framed bitmap with a position,
 * a visibility, and a collision rectangle. Pixels and mask are in the bitmap layout described in
 * com.siemens.mp.ui.Image; a null mask draws every pixel.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps the position, frame and collision rectangle the caller sets; paint decodes the current
 * frame from the packed bitmap on first use and caches that image, each frame taking (width + 7) /
 * 8 * height bytes, so width 12 and height 8 put frame 2 at byte 32.
 */
public class Sprite extends GraphicObject {

    private final byte[] pixels;
    private final int pixelOffset;
    private final byte[] mask;
    private final int maskOffset;
    private final int width;
    private final int height;
    private final Image[] frameImages;
    private int frame;
    private int x;
    private int y;
    private int collisionX;
    private int collisionY;
    private int collisionWidth;
    private int collisionHeight;

    public Sprite(byte[] pixels, int pixelOffset, int width, int height, byte[] mask, int maskOffset,
            int numFrames) {
        this.pixels = pixels;
        this.pixelOffset = pixelOffset;
        this.mask = mask;
        this.maskOffset = maskOffset;
        this.width = width;
        this.height = height;
        this.frameImages = new Image[numFrames];
        setCollisionRectangle(0, 0, width, height);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void setCollisionRectangle(int x, int y, int width, int height) {
        collisionX = x;
        collisionY = y;
        collisionWidth = width;
        collisionHeight = height;
    }

    /** Whether the two collision rectangles overlap where the sprites stand. */
    public boolean isCollidingWith(Sprite other) {
        int left = x + collisionX;
        int top = y + collisionY;
        int otherLeft = other.x + other.collisionX;
        int otherTop = other.y + other.collisionY;
        return left < otherLeft + other.collisionWidth && otherLeft < left + collisionWidth
                && top < otherTop + other.collisionHeight && otherTop < top + collisionHeight;
    }

    void paint(Graphics g, int offsetX, int offsetY) {
        if (pixels == null) {
            return;
        }
        if (frameImages[frame] == null) {
            int frameBytes = (width + 7) / 8 * height;
            frameImages[frame] = Image.createRGBImage(com.siemens.mp.ui.Image.toRGB(pixels,
                    pixelOffset + frame * frameBytes, width, height, mask, maskOffset + frame * frameBytes),
                    width, height, true);
        }
        g.drawImage(frameImages[frame], offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
    }
}
