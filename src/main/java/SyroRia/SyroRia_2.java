/*
 * Drives the game from startApp. It loads the resource file and opens an SMS connection whose
 * messages receiveData stores. It then loops through title, menu and game states until the menu
 * returns a code other than 0 or 1. Each screen runs through runScreen, which blocks until the
 * screen's thread ends. receiveData and the state loop share the message array and receivedCount.
 */
package SyroRia;

import com.siemens.mp.game.Light;
import com.siemens.mp.io.Connection;
import com.siemens.mp.io.ConnectionListener;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

 /** 
  --- Just Chuck Another Crate ---
*/

public class SyroRia_2 extends MIDlet implements ConnectionListener {
	static Random random = new Random();
	/**
	 * HighScoreScreen reads this to put the score label before the score in its alert rather than
	 * after it.
	 */
	public static boolean nickFirst = true;

	String[] receivedMessages;
	public static int receivedCount = 0;
	private boolean hasNewData = false;
	static MIDlet midlet;
	public final static String smsAddress = "555012345";
    public static String aboutText = "Developed by Example Games Ltd\nVersion: 1.61";
	TextResources strings = new TextResources();
	SaveStore profile;

	protected void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}

	protected void pauseApp() {
		notifyPaused();
	}

	public SyroRia_2() {
		profile = new SaveStore();
		profile.load();
	}


	/*	--- Runscreen() ---
		Runs the specified screen class in a separate thread.
		Returns exit code */
	public int runScreen( InputCanvas screen, String screenName) {
		Thread t;
		Display display = Display.getDisplay(this);

		display.setCurrent(screen);

		// The screen's run method executes on its own thread while this thread spins on isAlive,
		// so runScreen returns only after the screen finishes. The exit code is read before
		// releaseResources.
		t = new Thread(screen);
		t.start();
		while( t.isAlive());

		t = null;
		int exitCode = screen.getExitCode();		
		
		screen.releaseResources();
		screen = null;
		
		System.gc();
		
		return(exitCode);
	}
	
	
	private static Connection smsConnection;

	/*	--- Open SMS Connection ---
    */
	public static void openSmsConnection() {
		// Opens the connection only once. The listener is the static midlet, so startApp must set
		// that field first.
		if(smsConnection == null) {
			smsConnection = new Connection("SMS:0815:"+smsAddress);
			smsConnection.setListener((ConnectionListener) midlet);
		}
	}

	/*	--- Close SMS Connection ---
    */
	public static void closeSmsConnection() {
		smsConnection.setListener(null);
		smsConnection = null;
	}

	/*	--- Receive DATA ---
    */
	public void receiveData(byte[] data) {
		// Keeps at most 20 messages, in slots 0 to 19. Later ones are dropped until state 1 drains
		// the count.
		if(receivedCount > 19) {
			return;
		}
		StringBuffer message = new StringBuffer();
		for(int i=0; i<data.length; i++) {
			message.append((char)data[i]);
		}

		receivedMessages[receivedCount] = message.toString();

		receivedCount++;
		hasNewData = true;
	}


	/*	--- start ---
    */
	protected void startApp()
	{
		midlet = this;
		System.gc();

		Light.setLightOn();

		ResourceLoader loader = new ResourceLoader();
		loader.load("res-head.bin", "res.bin");

		int execute = 1;
		int state = 0;
		int exitCode;

		receivedCount = 0;
		receivedMessages = new String[20];
		openSmsConnection();

		// Pause for 100ms
		try { Thread.sleep(100); } catch (Exception e) {}

		System.out.println(strings.getText(45) + " " + strings.getText(46));

		while( true) {
			if(execute == 0) {
				// When newsState is 1, the menu is shown once more before shutdown. The 2 saved
				// here stops that from repeating.
				if(SaveStore.newsState == 1) {
					SaveStore.newsState = 2;
					profile.save();

					runScreen(new MenuController(this, profile), "Title screen");
				}

				Light.setLightOff();
				loader.release();
				closeSmsConnection();
				destroyApp(true);

				return;
			}
			switch( state) {
				case 0:
					runScreen( new TitleScreen(this, loader), "Title screen");
					state = 1;
					break;

				case 1:
					// Pending messages show newest first as mode-4 high score lists. With
					// receivedCount 2, slot 1 shows, then slot 0.
					while(receivedCount > 0) {
						hasNewData = false;
						receivedCount--;

						runScreen(new HighScoreScreen(this, profile, 4, receivedMessages[receivedCount]), "New High Score");
					}

					exitCode = runScreen(new MenuController(this, profile), "Title screen");

					if( 0 == exitCode) {
						state = 2;
					} else if( 1 == exitCode) {
						state = 1;
					} else {
						execute = 0;
					}
					break;

				case 2:
					System.gc();

					Display display = Display.getDisplay(this);

					runScreen( new GameScreen(profile, loader, this, display), "Game screen");

					System.gc();

					// Registration and score submission run only after a new best score. The flag
					// is cleared once the profile is saved.
					if(profile.newBestScore) {
						runScreen( new HighScoreScreen(this, profile, 0, null), "New High Score");

						profile.save();

						profile.newBestScore = false;
					}

					state = 0;

                    if(SaveStore.newsState == 0) {
                        SaveStore.newsState = 1;
                        profile.save();
                    }
					break;
			}
			
		}
	}

}
