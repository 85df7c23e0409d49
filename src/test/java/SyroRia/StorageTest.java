/*
 * Checks SaveStore's saving and loading through the emulator's record store, and ResourceLoader's
 * reading of the resource index. The values SaveStore saves are statics that every test shares.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of SaveStore (the record SA2data) and ResourceLoader (the resource index). */
public class StorageTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.emulator();
    }

    // SaveStore

    @Test
    public void scoreDigitsFieldsAndNamesSurviveSaveAndLoad() {
        SaveStore store = new SaveStore();
        SaveStore.score = 98765;
        SaveStore.level = 2;
        SaveStore.soundOff = 1;
        SaveStore.stage = 3;
        SaveStore.newsState = 1;
        store.setName("J\u00f6rg");
        store.addName("BOB");
        assertTrue(store.save());

        SaveStore loaded = new SaveStore();
        assertEquals(0, SaveStore.score);
        // The new SaveStore just above set the score to 0, so this load must bring back 98765 and
        // every other field, including the name with a non-ASCII letter.
        assertTrue(loaded.load());
        assertEquals(98765, SaveStore.score);
        assertEquals(2, SaveStore.level);
        assertEquals(1, SaveStore.soundOff);
        assertEquals(0, SaveStore.vibrationOff);
        assertEquals(3, SaveStore.stage);
        assertEquals(1, SaveStore.newsState);
        assertEquals("J\u00f6rg", loaded.getName());
        assertTrue(loaded.isListed("BOB"));
    }

    @Test
    public void aBadChecksumDropsOnlyTheScore() throws Exception {
        SaveStore store = new SaveStore();
        SaveStore.score = 12345;
        SaveStore.level = 2;
        store.save();
        RecordStore rs = RecordStore.openRecordStore("SA2data", false);
        byte[] data = rs.getRecord(1);
        // Reads the saved record directly and alters its byte at index 10. The load then drops the
        // score to 0 but keeps level 2.
        assertEquals(83, data[10]);
        data[10]++;
        rs.setRecord(1, data, 0, data.length);
        rs.closeRecordStore();

        new SaveStore().load();
        assertEquals(0, SaveStore.score);
        assertEquals(2, SaveStore.level);
    }

    @Test
    public void theTopTenTakeNewNamesOnceAndOnlyWhileASlotIsFree() {
        SaveStore store = new SaveStore();
        store.addName("ANNA");
        // Adding a name twice keeps one entry, and names are padded with spaces to twelve
        // characters.
        store.addName("ANNA");
        assertEquals("ANNA        ", store.names[0]);
        assertEquals("            ", store.names[1]);
        for (int i = 1; i < 10; i++) {
            store.addName("P" + i);
        }
        // Slots 0 to 9 are full with ANNA and P1 to P9, so LATE is not taken.
        store.addName("LATE");
        assertFalse(store.isListed("LATE"));
        assertTrue(store.isListed("P9"));
        store.setName("ME");
        // setName writes the player's own name to slot 10, padded, and getName gives it back
        // without the padding.
        assertEquals("ME          ", store.names[10]);
        assertEquals("ME", store.getName());
    }

    // ResourceLoader

    @Test
    public void theIndexNamesEachEntryAndItsSizeInTheData() {
        ResourceLoader loader = new ResourceLoader();
        assertNull("before loading", loader.getEntry("crates.bin"));
        // Reads the index from res-head.bin and the data from res.bin: 20 entries, each found by
        // name with its size. An unknown name gives null.
        loader.load("res-head.bin", "res.bin");
        assertEquals(20, loader.count);
        assertEquals(8 / 8 * 8 * 13, loader.getEntry("crates.bin").length);
        assertEquals(104 / 8 * 64, loader.getEntry("title.bin").length);
        assertEquals(80 / 8 * 64, loader.getEntry("mobiles.bin").length);
        assertNull(loader.getEntry("nothing.bin"));
    }
}
