package SyroRia;

import javax.microedition.rms.RecordStore;

//-------------------------------------------------------------------------
public class SaveStore {		// Function to read from, and save data to,
							// binary file of unique high scores

	//-------------------------------------------------------------------------
	public static int level;
	public static int soundOff;
	public static int vibrationOff;
	public static int score;
	public static int stage;
	public static int newsState;
	public static int lives;
	
	public boolean newBestScore;
	public String[] names;
	/**
	 * Slots 0 to 9 hold the top ten and slot 10 holds the current player's name. A blank slot is
	 * twelve spaces.
	 */
	private static final int nameSlots = 11;


	//-------------------------------------------------------------------------
	public SaveStore() {
		// Resets the shared static fields for every user of the class; stage and lives keep their
		// values.
		soundOff = 0;
		vibrationOff = 0;
		newsState = 0;
		level = 0;
		score = 0;
		newBestScore = false;

		names = new String[nameSlots];
		
		for (int i = 0; i < nameSlots; i++)
			names[i] = "            ";
	}

	//-------------------------------------------------------------------------
	public String getName() {
		String tidyName = names[10].trim();

		return tidyName;
	}

	//-------------------------------------------------------------------------
	public void setName(String name) {

		names[10] = padName(name);
	}

	//-------------------------------------------------------------------------
	public void clearName() {

		names[10] = "            ";
	}
	
	//-------------------------------------------------------------------------
	public String padName(String name) {
		// Makes string 12 characters long. name must be <= 12 characters

		while (name.length() < 12)
			name = name + " ";

		return name;
	}

	//-------------------------------------------------------------------------
	public boolean isListed(String name) {
		name = padName(name);

		// Check if name is already in name list (top ten)
		for (int i = 0; i < 10; i++) {
			if (name.compareTo(names[i]) == 0)
				return true;
		}
		return false;
	}

	//-------------------------------------------------------------------------
	public void addName(String name) {
		// A name already in the top ten is ignored, and a new name is dropped once all ten slots
		// are filled.
		int i;
		name = padName(name);

		// Check if name is already in name list
		if (isListed(name) == true)
			return;

		// Find first listed player not in TOP 10 (blank name)
		for (i = 0; i < 10; i++) {
			if (names[i].compareTo("            ") == 0)
				break;
		}

		// check if there is a blank slot to put the new name into
		if (i == 10)	// no free slots available to add a name
			return;
		names[i] = name;
	}

	//-------------------------------------------------------------------------
	public boolean load() {
		RecordStore rs;

		try {
			rs = RecordStore.openRecordStore("SA2data", true);
		} catch (Exception e) {
			return false;
		}

		// file could not be accessed
		// at least one record need to be avaialable
		int numrecs;
		try {
			// With no record yet, the fields keep their values and load still returns true once
			// the store closes.
			numrecs = rs.getNumRecords();
		} catch (Exception e) {
			return false;
		}

		// only the first record is used
		if (numrecs != 0) {

			// Same 275-byte layout that save writes.
			byte[] data = new byte[275];

			// Read first record of the bunch
			try {
				// Only record 1 is read; save overwrites it when the store has exactly one record.
				rs.getRecord(1, data, 0);
			} catch (Exception e) {
				return false;
			}

			level = data[0];					// byte offset 0

			// Score digits are stored scaled, one digit per byte
			int s1 = data[1] / 10 * 10000;
			// Each digit is stored multiplied by its own factor, so 12345 is stored as 10, 28, 6,
			// 24, 15 and divides back to 10000+2000+300+40+5.
			int s2 = data[2] / 14 * 1000;
			int s3 = data[3] / 2 * 100;
			int s4 = data[4] / 6 * 10;
			int s5 = data[5] / 3;

			byte checkSum = (byte) ((data[1] + data[2] + data[3] + data[4] + data[5]) & 0xff);

			System.out.println("SCore: " + s1 + " " + s2 + " " + s3 + " " + s4 + " " + s5);
			System.out.println("SCore: " + checkSum + " " + data[10]);

			// A checksum mismatch resets only the score; the other fields are still taken from the
			// record.
			if (checkSum != data[10])
				score = 0;
			else
				score = s1 + s2 + s3 + s4 + s5;

			vibrationOff = data[6];
			soundOff = data[7];
			stage = data[8];
			newsState = data[9];

			// Names start at byte 11, each character as low byte then high byte. A zero low byte
			// reads back as a space.
			int index = 11;

			// A failure part way leaves the earlier slots loaded and the rest as they were.
			try {

				for (int i = 0; i < nameSlots; i++) {

					StringBuffer name = new StringBuffer("            ");
					int temp;

					for (int j = 0; j < 12; j++) {

						if (data[index] != 0) {
							temp = (data[index] & 0xff) | (data[index + 1] << 8);
							name.setCharAt(j, (char) temp);
						} else 
							name.setCharAt(j, ' ');

						index += 2;
					}
					names[i] = name.toString();
				}

				System.gc();

			} catch (Exception e) {
			}
		}

		// close record file
		try {
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//-------------------------------------------------------------------------
	public boolean save() {
		RecordStore rs;

		// open data file
		try {
			rs = RecordStore.openRecordStore("SA2data", true);
		} catch (Exception e) { return false; }

		// Layout is 11 header bytes plus 11 names of 12 characters at 2 bytes each: 11 + 264 =
		// 275.
		byte[] data = new byte[275];

		data[0] = (byte) level;

		int s1 = score;

		// Scores up to 129999 round-trip; a top digit of 13 or more gives 130 or above, past what
		// a byte holds.
		int s4 = s1 / 10000;
		data[1] = (byte) (s4 * 10);
		s1 = s1 % 10000;

		int s3 = s1 / 1000;
		data[2] = (byte) (s3 * 14);
		s1 = s1 % 1000;

		int s2 = s1 / 100;
		data[3] = (byte) (s2 * 2);
		s1 = s1 % 100;

		data[4] = (byte) (s1 / 10 * 6);

		data[5] = (byte) (s1 % 10 * 3);

		// Each of these is kept in one byte, so values outside -128..127 do not survive a save and
		// load.
		data[6] = (byte) vibrationOff;
		data[7] = (byte) soundOff;
		data[8] = (byte) stage;
		data[9] = (byte) newsState;

		// Same sum that load checks; 12345 gives 10+28+6+24+15 = 83.
		data[10] = (byte) ((data[1] + data[2] + data[3] + data[4] + data[5]) & 0xff);

		for (int k = 11, i = 0; i < nameSlots; i++) {

			for (int j = 0; j < 12; j++) {

				char ch = names[i].charAt(j);
				byte l = (byte) (ch >> 8);
				data[k++] = (byte) (ch & 0xff);
				data[k++] = (byte) l;
			}
		}

		// save the file
		int numrecs;

		try {
			numrecs = rs.getNumRecords();
		}
		catch (Exception e)
		{ return false; }

		// Exactly one record is overwritten in place. Otherwise a new record is added, and load
		// reads only record 1.
		if (numrecs == 1) {

			try {
				rs.setRecord(1, data, 0, data.length);
			} catch (Exception e) {
				return false;
			}
		} else {

			try {
				rs.addRecord(data, 0, data.length);
			} catch (Exception e) {
				return false;
			}
		}
		// close record file
		try {
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
