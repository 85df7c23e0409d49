/*
 * Stand-in for the Siemens phone's com.siemens.mp.game.ExtendedImage: wraps a mutable lcdui
 * Image. blitToScreen draws it straight onto MicroEmulator's display, as the phone does, since
 * the game calls it outside paint() too. Like the phone's display it takes one frame each 50 ms:
 * a blit waits for the next frame, which sets the pace of the game loop. Handing the frame to the
 * window calls the game's paint, which blits again: that inner blit only draws.
 */
package com.siemens.mp.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExtendedImage {

    private static final int FRAME_MILLIS = 50;
    private static long nextFrame;
    /** Set on a thread while its blit hands the frame to the window. */
    private static final ThreadLocal<Boolean> handing = new ThreadLocal<Boolean>();

    private final Image image;

    public ExtendedImage(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    /** Fills the image: colour 0 white, any other black. */
    public void clear(byte color) {
        Graphics g = image.getGraphics();
        g.setColor(color == 0 ? 0xFFFFFF : 0x000000);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    public void blitToScreen(int x, int y) {
        boolean inner = handing.get() != null;
        try {
            if (!inner) {
                long wait = nextFrame - System.currentTimeMillis();
                if (wait > 0) {
                    Thread.sleep(wait);
                }
                nextFrame = System.currentTimeMillis() + FRAME_MILLIS;
            }
            // MicroEmulator's display, reached through the class loader that holds lcdui: the
            // MIDlet class loader keeps copies of the emulator's other classes, without its state.
            Object device = Image.class.getClassLoader().loadClass("org.microemu.device.DeviceFactory")
                    .getMethod("getDevice").invoke(null);
            Object display = call(device, "getDeviceDisplay");
            Image screen = (Image) call(display, "getDisplayImage");
            if (screen != null) {
                Object area = call(display, "getDisplayPaintable");
                int left = area.getClass().getField("x").getInt(area);
                int top = area.getClass().getField("y").getInt(area);
                synchronized (screen) {
                    screen.getGraphics().drawImage(image, left + x, top + y, Graphics.TOP | Graphics.LEFT);
                }
            }
            if (inner) {
                return;
            }
            // Hands the frame to the window.
            handing.set(Boolean.TRUE);
            display.getClass().getMethod("repaint", int.class, int.class, int.class, int.class).invoke(display,
                    0, 0, call(display, "getFullWidth"), call(display, "getFullHeight"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (!inner) {
                handing.remove();
            }
        }
    }

    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }
}
