/*
 * Loads every user-facing string for the phone's locale from three resource files into static
 * fields and returns them by numeric code through getText. The constructor reads the
 * microedition.locale property and picks the German, French, Dutch, Turkish, Arabic or Italian
 * file set for a matching two-letter code, or English otherwise. Each loader reads entries in a
 * fixed order through readString. getText only reads the shared static fields, so it returns null
 * for text whose file failed to load and should be used after a TextResources has been
 * constructed.
 */
package SyroRia;

import java.io.InputStream;

import javax.microedition.io.Connector;

//-------------------------------------------------------------------------
public class TextResources {	// Function to read from binary file of text strings



	// Each string is assigned a slot (the whole file is read in)
	public static final int SLOT_1 = 1;
	/**
	 * These are codes for getText. SLOT_1 and SLOT_1b share the value 1. SLOT_4 and SLOT_10 have
	 * no case there, so they get an empty string.
	 */
	public static final int SLOT_0 = 0;
	public static final int SLOT_1b = 1;

	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;
	public static final int SLOT_4 = 4;
	public static final int SLOT_5 = 5;
	public static final int SLOT_6 = 6;
	public static final int SLOT_7 = 7;
	public static final int SLOT_8 = 8;
	public static final int SLOT_9 = 9;
	public static final int SLOT_10 = 10;
	public static final int SLOT_11 = 11;
	public static final int SLOT_12 = 12;
	public static final int SLOT_13 = 13;
	public static final int SLOT_14 = 14;
	public static final int SLOT_15 = 15;
	public static final int SLOT_16 = 16;
	public static final int SLOT_17 = 17;
	public static final int SLOT_18 = 18;
	public static final int SLOT_19 = 19;
	public static final int SLOT_20 = 20;
	public static final int SLOT_21 = 21;
	public static final int SLOT_22 = 22;
	public static final int SLOT_23 = 23;
	public static final int SLOT_24 = 24;
	public static final int SLOT_25 = 25;
	public static final int SLOT_26 = 26;
	public static final int SLOT_27 = 27;
	public static final int SLOT_28 = 28;
	public static final int SLOT_29 = 29;
	public static final int SLOT_30 = 30;
	public static final int SLOT_31 = 31;
	public static final int SLOT_32 = 32;
	public static final int SLOT_33 = 33;
	public static final int SLOT_34 = 34;
	public static final int SLOT_35 = 35;
	public static final int SLOT_36 = 36;
	public static final int SLOT_37 = 37;
	public static final int SLOT_38 = 38;
	public static final int SLOT_39 = 39;
	public static final int SLOT_40 = 40;
	public static final int SLOT_41 = 41;
	public static final int SLOT_42 = 42;
	public static final int SLOT_43 = 43;
	public static final int SLOT_44 = 44;
	public static final int SLOT_45 = 45;
	public static final int SLOT_46 = 46;
	public static final int SLOT_47 = 47;
	public static final int SLOT_48 = 48;
	public static final int SLOT_49 = 49;
	/**
	 * Codes 100 and 101 give the title and subtitle and sit outside the 0 to 49 range.
	 */
	public static final int SLOT_100 = 100;
	public static final int SLOT_101 = 101;

	private static final int HIDDEN_0 = 0;
	private static final int HIDDEN_1 = 1;
	private static final int HIDDEN_2 = 2;
	private static final int HIDDEN_4 = 4;

	
	private static int lastCode = 0;

	/**
	 * Holds the property value when it has two characters, otherwise "en". An unmatched two-letter
	 * code such as "es" keeps its value while English text loads.
	 */
	public static String locale;
	/**
	 * These fields are static, so every instance and getText share one set, and each construction
	 * reloads it. A field stays null if its file never loads.
	 */
	public static String titleText;
	public static String subtitleText;
	public static String keyNoneText;
	public static String keyTextOne;
	public static String keyTextTwo;
	public static String keyTextThree;
	public static String hintText;
	public static String helpText;
	public static String infoText;
	
	public static String levelText;
	public static String menuText;
	public static String scoreText;
	public static String timeText;
	public static String pauseText;
	public static String overText;
	public static String winText;
	public static String bonusText;
	public static String startText;
	public static String loseText;
	public static String aboutText;
	public static String creditText;
	

	public static String nameText;
	public static String optionText;
	public static String soundText;
	public static String highText;
	public static String lowText;
	public static String easyText;
	public static String hardText;
	public static String normalText;
	public static String ruleText;
	public static String tipText;
	public static String warnText;
	public static String errorText;
	public static String exitText;
	public static String goodText;
	public static String backText;
	public static String yesText;
	public static String noText;
	public static String extraText;
	public static String extraTextTwo;
	public static String extraTextThree;
	public static String extraTextFour;
	public static String extraTextFive;
	public static String extraTextSix;
	public static String extraTextSeven;
	public static String extraTextEight;
	public static String extraTextNine;
	public static String extraTextTen;
	public static String extraTextEleven;
	public static String extraTextTwelve;
	public static String extraTextThirteen;
	public static String extraTextFourteen;
	public static String extraTextFifteen;
	public static String extraTextSixteen;

	//-------------------------------------------------------------------------
	public TextResources() {

		// Check what the phone's local is set to, and load in appropriate language
		String file;

		locale = System.getProperty("microedition.locale");
		// A missing property falls back to English, with locale set to "en".
		if (locale == null) {
			locale = "en";
			loadMainText("english.txt");
			loadHttpText("english-http.txt");
			loadExtraText("English-extra.txt");
		}
		else {
			System.out.println("Local '" + locale + "'");

			// Only exact two-character codes are compared, so a five-character value like "en-GB"
			// goes to the English branch below and becomes "en".
			if (locale.length() == 2) {

				if ((locale.charAt(0) == 'd') && (locale.charAt(1) == 'e')) {
					file = "german.txt";
					loadMainText(file);
					file = "german-http.txt";
					loadHttpText(file);
					file = "German-extra.txt";
					loadExtraText(file);
				}
				else if ((locale.charAt(0) == 'f') && (locale.charAt(1) == 'r')) {
					file = "french.txt";
					loadMainText(file);
					file = "french-http.txt";
					loadHttpText(file);
					file = "French-extra.txt";
					loadExtraText(file);
				}
				else if ((locale.charAt(0) == 'n') && (locale.charAt(1) == 'l')) {
					file = "dutch.txt";
					loadMainText(file);
					file = "dutch-http.txt";
					loadHttpText(file);
					file = "Dutch-extra.txt";
					loadExtraText(file);
				}
				else if ((locale.charAt(0) == 't') && (locale.charAt(1) == 'r')) {
					file = "turkish.txt";
					loadMainText(file);
					file = "turkish-http.txt";
					loadHttpText(file);
					file = "Turkish-extra.txt";
					loadExtraText(file);
				}
				else if ((locale.charAt(0) == 'a') && (locale.charAt(1) == 'r')) {
					file = "arabic.txt";
					loadMainText(file);
					file = "arabic-http.txt";
					loadHttpText(file);
					file = "Arabic-extra.txt";
					loadExtraText(file);
				}
				else if ((locale.charAt(0) == 'i') && (locale.charAt(1) == 't')) {
					file = "italian.txt";
					loadMainText(file);
					file = "italian-http.txt";
					loadHttpText(file);
					file = "Italian-extra.txt";
					loadExtraText(file);
				}
				else {	// default to en
					file = "english.txt";
					loadMainText(file);
					file = "english-http.txt";
					loadHttpText(file);
					file = "English-extra.txt";
					loadExtraText(file);
				}
			}
			else {
				locale = "en";

				file = "english.txt";
				loadMainText(file);
				file = "english-http.txt";
				loadHttpText(file);
				file = "English-extra.txt";
				loadExtraText(file);
			}
		}
     }

	//-------------------------------------------------------------------------
	private void loadMainText(String fileIn) {
        try {
			// Files are opened as resources under the SyroRia res folder. Any exception, including
			// a missing file, is printed, and the fields not yet read keep their previous values.
			InputStream istream = Connector.openInputStream("resource:SyroRia\\res\\" + fileIn);

			// The first two bytes of each file are skipped before the first entry.
			istream.skip(2);

			// Each readString call consumes one entry in file order, so this sequence must match
			// the file exactly. A field assigned more than once keeps the later entry.
			titleText = readString(istream);
			subtitleText = readString(istream);
			keyNoneText = readString(istream);
			keyTextOne = readString(istream);
			keyTextTwo = readString(istream);
			keyTextThree = readString(istream);
			hintText = readString(istream);
			helpText = readString(istream);
			infoText = readString(istream);
			hintText = readString(istream);
			levelText = readString(istream);
			menuText = readString(istream);
			scoreText = readString(istream);
			timeText = readString(istream);
			pauseText = readString(istream);
			overText = readString(istream);
			infoText = readString(istream);
			winText = readString(istream);
			startText = readString(istream);
			bonusText = readString(istream);
			startText = readString(istream);
			loseText = readString(istream);
			aboutText = readString(istream);
			creditText = readString(istream);

			istream.close();
			System.gc();
		}
		catch (Exception e) { System.out.println("TEXT Exception: " +e); }
	}

	//-------------------------------------------------------------------------
	private void loadHttpText(String fileIn) {
        try {
			InputStream istream = Connector.openInputStream("resource:SyroRia\\res\\" + fileIn);

			istream.skip(2);

			// The second file has the same layout: two skipped bytes, then entries read in this
			// order.
			nameText = readString(istream);
			optionText = readString(istream);
			soundText = readString(istream);
			highText = readString(istream);
			lowText = readString(istream);
			easyText = readString(istream);
			hardText = readString(istream);
			normalText = readString(istream);
			ruleText = readString(istream);
			tipText = readString(istream);
			warnText = readString(istream);
			errorText = readString(istream);
			exitText = readString(istream);
			errorText = readString(istream);
			goodText = readString(istream);
			backText = readString(istream);
			yesText = readString(istream);
			noText = readString(istream);

			istream.close();
			System.gc();
		}
		catch (Exception e) { System.out.println("TEXT Exception: " +e); }
	}

	//-------------------------------------------------------------------------
	private void loadExtraText(String fileIn) {
        try {
			InputStream istream = Connector.openInputStream("resource:SyroRia\\res\\" + fileIn);

			istream.skip(2);

			// getText returns extraTextFifteen and extraTextSixteen for codes 30 and 31, and
			// extraText for code 48.
			extraText = readString(istream);
			extraTextTwo = readString(istream);
			extraTextThree = readString(istream);
			extraTextFour = readString(istream);
			extraTextFive = readString(istream);
			extraTextSix = readString(istream);
			extraTextSeven = readString(istream);
			extraTextEight = readString(istream);
			extraTextNine = readString(istream);
			extraTextTen = readString(istream);
			extraTextEleven = readString(istream);
			extraTextTwelve = readString(istream);
			extraTextThirteen = readString(istream);
			extraTextFourteen = readString(istream);

			extraTextFifteen = readString(istream);
			extraTextSixteen = readString(istream);

			istream.close();
			System.gc();
		}
		catch (Exception e) { System.out.println("TEXT Exception: " +e); }
	}

	//-------------------------------------------------------------------------
	private String readString(InputStream fileStream) throws Exception {
		// Reads 16-bit little-endian characters up to a tab, a carriage return or the end
		String theString = "";
		// i holds the low byte and j the high byte shifted into place. Both are read before the
		// end check, and the end test uses only i.
		int i;
		int j;

		// Example: the pairs ('A', 0), ('B', 0), (tab, 0) give "AB" and stop at the tab.
		while (true) {
			i = fileStream.read();
			j = fileStream.read() << 8;
			// The end of the file ends the last entry too.
			if (i == -1)
				break;
			// Only the low byte is tested. A tab or carriage return ends the entry, while a line
			// feed or zero is dropped and reading goes on. A line feed after a carriage return is
			// therefore dropped at the start of the next call.
			if (i == '\t' || i == '\r' || i == '\n' || i == '\0')
				if (i=='\t' || i=='\r')
					break;
				else
					continue;
			theString = theString + (char) (i | j);
		}

		// After a tab, the next two bytes are skipped so they never start the following entry.
		if (i == '\t')
			fileStream.skip(2);

		return theString;
	}


	//-------------------------------------------------------------------------
	public static String getText(int code) {

		// Several codes share a field: 5 and 11 return hintText, 6 and 15 return helpText, 7 and
		// 22 return startText, and 9 and 19 return infoText.
		switch(code) {

			case SLOT_0:
				return keyNoneText;

			case SLOT_1:
				return keyTextOne;
			case SLOT_2:
				return keyTextTwo;
			case SLOT_3:
				return keyTextThree;

			case SLOT_5:
				return hintText;

			case SLOT_6:
			case SLOT_15:
				return helpText;

			case SLOT_7:
			case SLOT_22:
				return startText;

			case SLOT_8:
			case SLOT_23:
				return bonusText;
			case 9:
				return infoText;

			case SLOT_11:
				return hintText;
			case SLOT_12:
				return levelText;
			case SLOT_13:
				return menuText;
			case SLOT_14:
				return scoreText;

			case SLOT_16:
			case SLOT_21:
				return timeText;
			case SLOT_17:
				return pauseText;
			case SLOT_18:
				return overText;
			case SLOT_19:
				return infoText;
			case SLOT_20:
				return winText;

			case SLOT_24:
				return loseText;
			case SLOT_25:
				return aboutText;
			case SLOT_26:
				return creditText;
			case SLOT_27:
				return nameText;
			case SLOT_28:
				return optionText;
			case SLOT_29:
				return soundText;
			case SLOT_30:
				return extraTextFifteen;
			case SLOT_31:
				return extraTextSixteen;
			case SLOT_32:
				return highText;
			case SLOT_33:
				return lowText;
			case SLOT_34:
				return easyText;
			case SLOT_35:
				return hardText;
			case SLOT_36:
				return normalText;
			case SLOT_37:
				return ruleText;
			case SLOT_38:
				return tipText;
			case SLOT_39:
				return warnText;
			// Codes 40, 42 and 43 return a fixed literal instead of loaded text.
			case SLOT_40:
				return "OI!!";
			case SLOT_41:
				return exitText;
			case SLOT_42:
				return "OI!!";
			case SLOT_43:
				return "OI!!";
			case SLOT_44:
				return goodText;
			case SLOT_45:
				return backText;
			case SLOT_46:
				return noText;
			case SLOT_47:
				return yesText;
			case SLOT_48:
				return extraText;
			case SLOT_49:
				// This text comes from SyroRia_2 (the about text) rather than from a loaded file.
				return SyroRia_2.aboutText;
			case SLOT_100:
				return titleText;
			case SLOT_101:
				return subtitleText;
		}

			// Codes without a case, such as 4, 10, negative numbers, or anything above 49 other
			// than 100 and 101, return an empty string rather than null.
			return "";
	}
}
