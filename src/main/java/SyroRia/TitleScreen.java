/*
 * Loads three bitmaps through the ResourceLoader, composes a jingle and sets two deadlines in the
 * constructor. run then repaints and polls keys until running is cleared, and stops the melody at
 * the end. paint picks the phase from the clock and menuShown and may clear running itself. Logo
 * motion, the deadlines and splashDone are static; the constructor resets the logo fields but not
 * splashDone.
 */
package SyroRia;

import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Title sequence: a splash image for four seconds, then a falling logo over the title art, then a
 * one-time prompt. Exit code 0 after the prompt, 1 after FIRE or the nine-second timeout.
 */
class TitleScreen extends InputCanvas implements CommandListener {

  /** Whether the title screen still paints; cleared once the prompt has been drawn. */
  private boolean painting = false;
  /**
   * Text entry 26, shown in the prompt box.
   */
  private static String message;
  /**
   * Set 4000 ms and 9000 ms after construction.
   */
  private static long splashEndTime;
  private static long autoAdvanceTime;
  /**
   * Static and never reset, so once set a later TitleScreen skips the splash image.
   */
  private static boolean splashDone = false;
  public volatile boolean running;
  public boolean menuShown;
  private static final int SCREEN_WIDTH = 104;
  /**
   * Equals 101 and serves as the width the prompt is centred in.
   */
  private static final int TEXT_CENTER_X = SCREEN_WIDTH - 3;
  private static final int TITLE_HEIGHT = 64;
  private Image titleImage;
  private Image logoImage;
  private Image mobilesImage;
  private GraphicObjectManager objects;
  private int frameCount;
  public byte buffer[];
  private MIDlet midlet;
  int result;
  Font font;
  private Melody melody;
  private MelodyComposer composer;
  /**
   * Fixed point with 8 fractional bits; -50*256 starts the logo 50 pixels above the top.
   */
  static int logoY;
  static int logoVelocity;
  /**
   * 128 adds half a pixel per frame to the speed each frame.
   */
  static int logoAcceleration;
  /**
   * Counts animation frames; after 72 the logo stops where it is.
   */
  static int bounceFrames;

  public TitleScreen(MIDlet midlet, ResourceLoader resources) {
    super();
    logoY = -50 * 256;
    logoVelocity = 0;
    logoAcceleration = 128;
    bounceFrames = 0;
    this.midlet = midlet;

    try {
      titleImage =
          com.siemens.mp.ui.Image.createImageFromBitmap(resources.getEntry("title.bin"),
              SCREEN_WIDTH, TITLE_HEIGHT);
      logoImage =
          com.siemens.mp.ui.Image.createTransparentImageFromBitmap(resources.getEntry("logo.bin"),
              SCREEN_WIDTH, 43);
      mobilesImage =
          com.siemens.mp.ui.Image.createImageFromBitmap(resources.getEntry("mobiles.bin"), 80,
              TITLE_HEIGHT);
    } catch (Exception e) {
    }

    System.gc();

    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    TitleScreen.message = TextResources.getText(26);
    painting = true;
    menuShown = false;

    try {
      composer = new MelodyComposer();

      composer.setBPM(120);
      composer.appendNote(43, 4);
      composer.appendNote(46, 4);
      composer.appendNote(48, 3);
      composer.appendNote(42, 4);
      composer.appendNote(43, 4);
      composer.appendNote(46, 3);
      composer.appendNote(36, 4);
      composer.appendNote(39, 4);
      composer.appendNote(42, 3);
      composer.appendNote(41, 4);
      composer.appendNote(42, 4);
      composer.appendNote(41, 4);
      composer.appendNote(39, 4);
      composer.appendNote(36, 3);

      Melody melody = composer.getMelody();
      // The jingle plays only when SaveStore.soundOff is 0.
      if (SaveStore.soundOff == 0) {
        melody.play();
      }
    } catch (Exception me) {
    }

    splashEndTime = System.currentTimeMillis() + 4000;
    autoAdvanceTime = System.currentTimeMillis() + 9000;
  }

  public void commandAction(Command command, Displayable displayable) {
  }

  /**
   * With titleImage null, paint returns at once afterwards.
   */
  public void releaseResources() {
    objects = null;
    titleImage = null;
    logoImage = null;
    mobilesImage = null;
  }

  public void paint(Graphics g) {
    // Past the prompt, or without a title bitmap, nothing is drawn and the timeout check below is
    // skipped.
    if (titleImage == null || !painting) {
      System.gc();
      return;
    }

    // splashDone latches, so the clock is not consulted again.
    if (splashDone || System.currentTimeMillis() >= splashEndTime) {
      splashDone = true;
      if (!menuShown) {
        g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(logoImage, 0, logoY >> 8, Graphics.TOP | Graphics.LEFT);
        if (bounceFrames < 72) {
          bounceFrames++;
          // Velocity grows by 128 per frame, so the logo reaches the 21-pixel floor at frame 17
          // with velocity 2176; 2176>>2 = 544, times -3 gives -1632, a rebound at three quarters
          // of the speed.
          logoVelocity += logoAcceleration;
          logoY += logoVelocity;
          if (logoY > (21 * 256)) {
            logoY = (21 * 256);
            logoVelocity = logoVelocity >> 2;
            logoVelocity *= -3;
          }
        }
      } else {
        g.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(logoImage, 0, 20, Graphics.TOP | Graphics.LEFT);

        g.setFont(font);
        int messageWidth = font.stringWidth(message);
        // A 40-pixel-wide message gives (101-40)>>1 = 30; the white box starts 3 pixels left of it
        // and the border 4.
        int messageX = (TEXT_CENTER_X - messageWidth) >> 1;
        g.setColor(0xffffff);
        g.fillRect(messageX - 3, 29, messageWidth + 7, 13);
        g.setColor(0);
        g.drawRect(messageX - 4, 28, messageWidth + 8, 14);
        g.drawString(message, messageX, 32, Graphics.TOP | Graphics.LEFT);

        // Ends the run loop with result 0.
        running = false;
        result = 0;
        /*
         * Draw the prompt only once.
         */
        painting = false;
      }
    } else {
      g.drawImage(mobilesImage, 10, 0, Graphics.TOP | Graphics.LEFT);
    }

    // Checked after drawing, so past nine seconds result becomes 1 even on the frame that drew the
    // prompt.
    if (System.currentTimeMillis() > autoAdvanceTime) {
      this.running = false;
      this.result = 1;
    }

    System.gc();
  }

  public int getExitCode() {
    return this.result;
  }

  /**
   * Loops with only a yield between repaints and no sleep.
   */
  public void run() {
    this.running = true;
    this.frameCount = 0;
    while (running) {
      repaint();
      try {
        Thread.yield();
      } catch (Exception e) {
      }
      frameCount++;

      /*
       * React on keys.
       */
      if (keyState == KEY_PRESSED || keyState == KEY_RELEASED) {
        // RIGHT only sets menuShown; the next paint draws the prompt and ends the loop.
        if (lastKey == RIGHT) {
          menuShown = true;
          repaint();
        }
        if (lastKey == FIRE) {
          this.running = false;
          this.result = 1;
        }
      }
    }
    // Called on the class, so playback stops without a reference to the melody.
    Melody.stop();
  }
}
