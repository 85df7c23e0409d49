package SyroRia;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/** 
 * User Interface for highscore and leaderbard display
 * 
 * General Description:
 * handles (optional) creation of a new nickname and 
 * transmission and registration of the nickname with the
 * high-score-server
 * 
 * values for 'mode' given by the caller:
 * 0		create and register nickname
 * 4		display high score list
*/

class HighScoreScreen extends InputCanvas implements CommandListener {
	int score;
	int mode;               				// What the screen is currently being used for.  
	public volatile boolean finished;
	public boolean busy;
	private volatile boolean requestPending;			
	public static String assignedNick;
	private TextBox nickBox;
	private SaveStore profile;
	private Alert alert;
	private MIDlet midlet;
	private Command okCommand;
	private Form nameForm;
	private Form welcomeForm;
	private Form confirmForm;
	private Form statusForm;
	private Form highScoreForm;
	private Form waitForm;
    private Command[] currentCommands;

	private Command[] twoCommands = new Command[] { 
		new Command(TextResources.extraTextFifteen, Command.OK, 1),
		new Command(TextResources.extraTextSixteen, Command.STOP, 2) };

	private Command[] threeCommands = new Command[] { 
		new Command(TextResources.getText(27), Command.STOP, 1),
		new Command(TextResources.getText(28), Command.BACK, 2),
		new Command(TextResources.getText(29), Command.BACK, 3) };

	
	/*      --- Constructor ---
	 * 
	 * Parameter:
	 * MIDlet			the calling midlet class instance
	 * profile		 	SaveStore profile
	 * mode				0 	= registration+score submission
	 * 					1   = ... not used ...
	 * 					2	= ... not used ...
	 * 					3	= ... not used ...
	 *              	4	= display highscore
	 * String what      string to dislay as high-score
	*/
	public HighScoreScreen( MIDlet midlet, SaveStore profile, int mode, String what) {
		
		this.mode = mode;
		this.profile = profile;
		busy = false;
		finished = false;
		this.midlet = midlet;
		okCommand = new Command(TextResources.getText(100), Command.OK, 1);
		
		requestPending = false;

		if(this.mode == 0) {
			String nick = this.profile.getName().trim();
			createNickBox(nick);
		
            if(SyroRia_2.nickFirst)
                alert = new Alert(TextResources.helpText, "\n  "+TextResources.getText(16) + ": " + GameScreen.score, null, AlertType.INFO);
            else
                alert = new Alert(TextResources.helpText, "\n  " + GameScreen.score + " " +TextResources.getText(16), null, AlertType.INFO);
            
            
			alert.setTimeout(Alert.FOREVER);

			welcomeForm = new Form(TextResources.getText(35));
			welcomeForm.append(TextResources.getText(36));
			currentCommands = twoCommands;
			for( int i=0; i<currentCommands.length; i++)
				welcomeForm.addCommand(currentCommands[i]);

			welcomeForm.setCommandListener(this);
			
			waitForm = new Form(TextResources.extraTextNine);
			waitForm.append( new StringItem("", TextResources.extraTextFourteen));
			waitForm.setCommandListener(this);

			confirmForm = new Form(TextResources.getText(37));
			confirmForm.append(TextResources.getText(38));
			currentCommands = twoCommands;
			for( int i=0; i<currentCommands.length; i++)
				confirmForm.addCommand(currentCommands[i]);

			confirmForm.setCommandListener(this);

			statusForm = new Form(TextResources.extraTextTen);
			statusForm.setCommandListener(this);
			statusForm.addCommand(okCommand);
		}
		else if(this.mode == 4) {
			highScoreForm = new Form(TextResources.getText(41));
			highScoreForm.append(what);
			highScoreForm.addCommand(okCommand);
			highScoreForm.setCommandListener(this);
		}

	}

	
	/** showAssignedNick
	 * displays the nick name as provided by the high-score-server
	*/
	private void showAssignedNick() {
		nameForm = new Form(TextResources.getText(44));
		nameForm.append(TextResources.getText(45) + assignedNick +" "+TextResources.getText(46));

		currentCommands = threeCommands;

		for( int i=0; i<currentCommands.length; i++)
			nameForm.addCommand(currentCommands[i]);

		nameForm.setCommandListener(this);

		Display.getDisplay(midlet).setCurrent(nameForm);

		currentCommands = threeCommands;

		mode = 7;
	}
	
	/** run 
	 * The HighScoreScreen run method
	 * 
	 * Handles displaying various subscreens and switching to MIDP framework
	 * Handles HTTP(!) connections to the high score server (( blocking calls )) 
	*/
	public void run() {
		if(mode == 4) {
			Display.getDisplay(midlet).setCurrent(highScoreForm);
		} else {
			// The alert is queued behind the name box: the emulator would let the screen that
			// runScreen queued replace an alert set at once.
			Display.getDisplay(midlet).setCurrent(nickBox);
			Display.getDisplay(midlet).setCurrent(alert);
		}

		while(!finished) {
			if(requestPending) {
				requestPending = false;
				int connectionResult;

				connectionResult = registerNick(profile.getName(), profile);
				
				if(connectionResult == -2) {
					lastKey = 0;
					showAssignedNick();
				}
				else if(connectionResult == 0) {
					submitScore(GameScreen.score, profile.getName());
					lastKey = 0;
				}
				else {
					// No connection (-3) or a reply it cannot read (-1): offer to try again.
					showConfirm();
				}
			}
		}

		System.gc();
	}


	/** createNickBox 
	 * Input box to enter a nick name (subscreen of highscore screen only)

	 * Parameter:
	 * string nick		to predefine a nickname proposal
	*/
	private void createNickBox( String nick) {
		nickBox = new TextBox( TextResources.extraTextSix, nick, 12, TextField.ANY);
		nickBox.addCommand(okCommand);
		nickBox.setCommandListener(this);
	}

	/** showWelcome 
	 * Welcome message display
	 * Subscreen of the high score screen
	*/
	private void showWelcome() {
		Display.getDisplay(midlet).setCurrent(welcomeForm);
		
		currentCommands = twoCommands;	// one form OK cancel

		mode = 1;

		return;
	}

	/** showConfirm 
	 * confirmation page (displayed if the nick registration could not be completed)
	 * Subscreen of the high score screen
	*/
	private void showConfirm() {
		Display.getDisplay(midlet).setCurrent(confirmForm);
		
		currentCommands = twoCommands;	// one form OK cancel

		mode = 2;

		return;
	}
	
	/** showStatus 
	 * status display after score submission
	 * Subscreen of the high score screen
	*/
	private void showStatus() {
		Display.getDisplay(midlet).setCurrent(statusForm);
		
		currentCommands = twoCommands;	// one form OK cancel

		mode = 3;

		return;
	}

	/** showWaiting 
	 * wait information is being sent
	 * Subscreen of the high score screen
	*/
	private void showWaiting() {
		Display.getDisplay(midlet).setCurrent(waitForm);
		
		currentCommands = twoCommands;	// one form OK cancel

		mode = 5;

		requestPending = true;

		return;
	}

	/** toHexName
	 * converts a string into a Hexadecimal number represented
	 * as a string (four characters per character)
	 * 
	 * Parameters:
	 * String s		input string
	 * 
	 * Returns:
	 * String		hex number presentation
	 */
	private static String toHexName( String s) {
		String result = "";
		String hex;

		for(int i=0; i<s.length(); i++) {
			hex = Integer.toHexString(s.charAt(i));
			
			while(hex.length() < 4) {
				hex = "0"+hex;
			}

			result += hex;
		}

		return(result);
	}

	/** fromHexName
	 * converts a Hexadecimal representation into a ASCII string
	 * 
	 * Parameters:
	 * String s		input string
	 * 
	 * Returns:
	 * String		ASCII string
	 */
	private static String fromHexName( String input) {
		String target = "";
		char high, low;
		int value;

		for(int i=0; i+3<input.length(); i+=4) {
			high = input.charAt(i+2);
			low = input.charAt(i+3);
			
			value = 16*Character.digit(high, 16) + Character.digit(low, 16);

			target += (char) value;
		}

		return(target);
	}

	/** registerNick 
	 * Connects to the HighScoreServer and sends the nick name
	 * If the server proposes another nickname, it is stored in assignedNick
	 * 
	 * Parameter:
	 * nick				the nickname to register on the server
	 * profile			is required to check for already registered nicknames
	 *
	 * Returns			error code
	*/
	public static int registerNick(String nick, SaveStore profile) {
		System.gc();

		HttpConnection connection = null;
		InputStream is = null;
		StringBuffer buffer = new StringBuffer("");
		String response = "";

		if(profile.isListed(nick)) {
			return(0);
		}

		String hexName = toHexName(nick);
		int character;
		int err = 0; 

		try {
			int size = 256;

			String imei = System.getProperty( "com.siemens.IMEI");
			imei = imei.trim();
			
			String url;	
			url = "http://" + serverAddress() + "/hs/user.asp?imei=" + imei +
				"&nick=" + hexName + "&appid=YOUR_APP_ID" + "&mnc=" + System.getProperty( "com.siemens.MNC") + "&mcc=" + System.getProperty( "com.siemens.MCC");

			// Connect
			connection = (HttpConnection)Connector.open(url);

			// Read
			is = connection.openInputStream();

			while(((character = is.read()) != -1) && (size > 0)) {
					buffer.append((char)character);
					size--;
			}

			if(size == 0) err = -3;

		} catch (Exception e) {
			err = -3;
		} finally {
			try {
				if(is != null)
					is.close();
			} catch (Exception e) {
			}

			try {
				if(connection != null)
					connection.close();
			} catch (Exception e) {
			}

			System.gc();
		}

		if (err == -3) {
			return(-3);
		}

		response = buffer.toString();
		
		String givenName = "registration successful";
		String otherName = "alternative nick:";

		if( response.startsWith(otherName)) {
			assignedNick = fromHexName(response.substring(otherName.length()));

			return(-2);
		}

		if(response.compareTo(givenName) == 0) {
			profile.addName(nick);
			profile.save();

			return(0);
		}
		
		return(-1);
	}

	/** showProfileInfo
	 * parses the high score server's reply and appends it to the form
	 * 
	 * Returns:
	 * 0				reply parsed
	 * -1				reply not in the expected format
	*/
	public static int showProfileInfo(String info, Form form) {

		if(info == null || info.length() < 2) {
			return(-1);
		}

		if(!((info.charAt( 0) == '0') && (info.charAt( 1) == '0'))) {
			return(-1);	
		}

		int[] value;
		int sets = 5;

		value = new int[sets];
		
		String[] nicks = new String[sets];

		value[0] = parseHex(info, 2, 8);
		nicks[0] = decodeHexBytes(info, 10, 48);

		value[1] = parseHex(info, 58, 8);
		nicks[1] = decodeHexBytes(info, 66, 48);

		value[2] = parseHex(info, 114, 8);
		nicks[2] = decodeHexBytes(info, 122, 48);

		value[3] = parseHex(info, 170, 8);
		nicks[3] = decodeHexBytes(info, 178, 48);

		value[4] = parseHex(info, 226, 8);

		form.append(TextResources.extraTextEleven + " " + value[0] + "\n\n" );
		form.append(TextResources.extraTextSeven);
		form.append(""+1+": "+nicks[0]+" " + value[1]);
		form.append(""+2+": "+nicks[1]+" " + value[2]);
		form.append(""+3+": "+nicks[2]+" " + value[3]);
		form.append(""+4+": "+nicks[3]+" " + value[4]);
		
		nicks = null;
		value = null;

		System.gc();

		return(0);
	}

	/* Sends the score and shows the server's reply */ 
	public void submitScore(int hs, String nick) {
		String info = sendScoreRequest(hs, nick);
		int err = showProfileInfo(info, statusForm);

		if(err != 0) {
			showConfirm();
			return;
		}

		showStatus();
	}

	public static String sendScoreRequest(int hs, String nick) {
		System.gc();

		HttpConnection connection = null;
		InputStream is = null;
		StringBuffer buffer = new StringBuffer("");
		String response = ""; 

		nick = nick.trim();
		String hexName = toHexName(nick);
		String hex = Integer.toHexString(hs);

		if(hex.length() == 1) 
			hex = "000"+hex;
		else if(hex.length() == 2)
			hex = "00"+hex;
		else if(hex.length() == 3)
			hex = "0"+hex;

		try {
			int character;

			String imei = System.getProperty( "com.siemens.IMEI");
			imei = imei.trim();
			
			// Connect
			connection = (HttpConnection)Connector.open("http://" + serverAddress() + "/hs/hs.asp?appid=YOUR_APP_ID&imei=" + imei + "&nick=" + hexName + "&hs=" + hex);

			// Read
			is = connection.openInputStream();

			while((character = is.read()) != -1) {
				buffer.append((char)character);
			}
		} catch (Exception e) {
			// A broken-off reply is no reply: the caller then reports the failure.
			buffer.setLength(0);
		} finally {
			try {
				if(is != null)
					is.close();
			} catch (Exception e) {
			}

			try {
				if(connection != null)
					connection.close();
			} catch (Exception e) {
			}
		}

		response = buffer.toString();

		System.gc();

		return(response);

	}

	/* The high-score server's host (and port): the setting SyroRia.server, else 203.0.113.10 */
	private static String serverAddress() {
		String server = System.getProperty("SyroRia.server");

		return(server == null ? "203.0.113.10" : server);
	}

	private static int parseHex( String hex, int start, int l) {
		String tmp = "";

		try {
			for(int i=0; i<l; i++) {
				tmp = tmp + hex.charAt(start++);
			}
		} catch (Exception e) {
			return(0);
		}

		return( Integer.parseInt(tmp , 16));
	}

	private static String decodeHexBytes( String hex, int start, int l) {
		String tmp = "";
		char b3a;
		char b3b;
		char b2a;
		char b2b;
		byte b3;
		byte b2;
		int target;
		
		try {
			for(int i=0; i<l; i+=4) {
				b3a = hex.charAt(start++);
				b3b = hex.charAt(start++);
				b2a = hex.charAt(start++);
				b2b = hex.charAt(start++);
				b3 = (byte) (Character.digit(b3a, 16) << 4 | Character.digit(b3b, 16));
				b2 = (byte) (Character.digit(b2a, 16) << 4 | Character.digit(b2b, 16));
				target = b3 & 0xff;
				target = target << 8;
				target = target | (b2 & 0xff);
			
				if(0 != target)
					tmp = tmp + (char)target;
			}
		} catch (Exception e) {
			return(tmp);
		}
			
		return(tmp);
	}

	/** commandAction 
	 * The HighScoreScreen commandAction handler
	 * Handles input events, switched depending on current 'mode'
	*/
	public void commandAction( Command c, Displayable s) {
		int id = 0;
		
		if( null != currentCommands) {
			for( id=0; id<currentCommands.length && currentCommands[id]!=c; id++);
		}

		switch( mode) {
			case 0:
				if(c == okCommand) {
					String text;

					text = nickBox.getString();

					if(text.length() > 15) text = text.substring(0, 15);

					text = text.trim();

					if(profile.getName().trim().compareTo(text) != 0) {
						profile.setName(text);
						
						SaveStore.stage = 0;
						profile.save();
					}
					
					showWelcome();
					break;
				}

			case 1:
				if(id != 0) {
					finished = true;
					return;
				}
				
				showWaiting();
				break;

			case 2:
				if(id == 0) {
					showWelcome();
				}
				else {
					finished = true;
				}
				return;

			case 3:
				finished = true;
				return;

			case 4:
				finished = true;
				return;

			case 5:
				finished = true;
				return;

			case 6:
				finished = true;
				return;

			case 7:
				if( id == 0) {
					profile.setName(assignedNick);
					
					showWelcome();
					
					return;
				} else if( id == 1) {
					createNickBox("");
					
					Display.getDisplay(midlet).setCurrent(nickBox);
					
					mode = 0;
					
					return;
				} else if( id == 2) {
					finished = true;
					lastKey = 0;
					
					return;
				}

				break;
			
		}
			
	}

	public void releaseResources() {
		statusForm = null; 
	}
	
	public void paint(Graphics g) {
	}

	public int getExitCode() {
		return(score);
	}
}
