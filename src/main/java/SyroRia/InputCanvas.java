package SyroRia;

import javax.microedition.lcdui.Canvas;

/**
 * This is a canvas with a main loop. It provides an easy to use
 * abstraction for its sub classes. Has three abstract methods:
 * run(), releaseResources() and getExitCode().
 */
abstract class InputCanvas extends Canvas implements Runnable
{
    /**
     * Debug flag.
     */
    private final static boolean debugMode = false;

    public final static int KEY_RELEASED  = 0x0; // Key released
    public final static int KEY_PRESSED   = 0x1; // Key pressed
    public final static int KEY_REPEATED  = 0x2; // Key repeated

    public int keyState = KEY_RELEASED;
    /**
     * Always contains the code of the last key pressed.
     */
    public int lastKey;

    /**
     * Releases resources held by the sub class.
     */
    public abstract void releaseResources();

    /**
     * The main loop.
     */
    public abstract void run();

    public abstract int getExitCode();

    /**
     * Convert Game action to something sensible.
     * @param keyCode The key code.
     **/
    protected void translateKey(int keyCode) 
    {
        // lastKey keeps the raw code unless it maps to a direction or fire action.
        lastKey = keyCode;

        // Don't translate the '5' key
        if (lastKey != Canvas.KEY_NUM5)
        {
            // Replaces the code with the Canvas game action constant, so subclasses compare
            // lastKey against UP, DOWN, LEFT, RIGHT and FIRE whatever the keypad layout.
            switch (getGameAction(keyCode)) {
            case InputCanvas.LEFT:
                lastKey = Canvas.LEFT;
                break;
            case InputCanvas.RIGHT:
                lastKey = Canvas.RIGHT;
                break;
            case InputCanvas.UP:
                lastKey = Canvas.UP;
                break;
            case InputCanvas.DOWN:
                lastKey = Canvas.DOWN;
                break;
            case InputCanvas.FIRE:
                lastKey = Canvas.FIRE;
                break;
            default:
                break;
            }
        }
    }

    /**
     * MIDP callback
     **/
    protected void keyPressed(int keyCode) 
    {
        translateKey(keyCode);
        keyState = KEY_PRESSED;
    }

    /**
     * MIDP callback
     **/
    protected void keyReleased(int keyCode) 
    {
        // A release also overwrites lastKey, so after letting go lastKey names the released key
        // and keyState is KEY_RELEASED.
        translateKey(keyCode);
        keyState = KEY_RELEASED;
    }

    /**
     * MIDP callback
     **/
    protected void keyRepeated(int keyCode) 
    {
        translateKey(keyCode);
        keyState = KEY_REPEATED;
    }
}
