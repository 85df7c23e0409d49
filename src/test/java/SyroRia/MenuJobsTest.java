/*
 * Plays one running game in English through its menu, step by step. The tests share that game and
 * must run in name order, step1 to step6, since each starts and ends on the main menu and the last
 * one exits. Along the way they check each page and its way back, the help and about texts, saved
 * options, and a message dropped into the emulator's SMS inbox.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start, the menu pages, options, a received message and exit, as a player meets them from the
 * main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("en");
    }

    @Test
    public void step1_startLoadsTextsAndResourcesAndShowsTheMenu() {
        Phone.atMenu();
        assertEquals("Just Chuck Another Crate", Phone.current().getTitle());
        assertEquals("Please wait", TextResources.getText(26));
    }

    @Test
    public void step2_eachMenuItemOpensItsPageAndReturns() throws Exception {
        // Each row is a menu entry, the title of the page it opens, and the label of the command
        // that returns to the menu.
        String[][] pages = { { "Play", "Level", "Back" }, { "High score", "High score", "Back" },
                { "Help", "Help", "OK" }, { "About", "About", "OK" }, { "News", "News", "OK" },
                { "Options", "Options", "Back" } };
        for (String[] page : pages) {
            Phone.select(page[0]);
            Phone.waitFor(page[1]);
            Phone.command(page[2]);
            Phone.atMenu();
        }
    }

    @Test
    public void step3_helpAndAboutPagesShowTheirTexts() throws Exception {
        Phone.select("Help");
        assertTrue(Phone.text(Phone.waitFor("Help")).startsWith("Cranes drop crates."));
        Phone.command("OK");
        Phone.atMenu();
        Phone.select("About");
        assertEquals(SyroRia_2.aboutText + "\n", Phone.text(Phone.waitFor("About")));
        Phone.command("OK");
        Phone.atMenu();
    }

    @Test
    public void step4_optionsTicksAreStored() throws Exception {
        Phone.select("Options");
        javax.microedition.lcdui.List options = (javax.microedition.lcdui.List) Phone.waitFor("Options");
        assertTrue(options.isSelected(0) && options.isSelected(1));
        // Unticks the first entry. On Back the choice is saved, and a fresh load reads soundOff 1
        // while vibrationOff stays 0.
        options.setSelectedIndex(0, false);
        Phone.command("Back");
        Phone.atMenu();
        new SaveStore().load();
        assertEquals(1, SaveStore.soundOff);
        assertEquals(0, SaveStore.vibrationOff);
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream played = new java.io.ByteArrayOutputStream();
        // Captures System.out. With sound off, only the vibration prints a line, so the tone plays
        // nothing.
        System.setOut(new java.io.PrintStream(played, true));
        try {
            GameScreen.playTone(240, 50);
            GameScreen.vibrate(5);
        } finally {
            System.setOut(out);
        }
        assertEquals("sound off, vibration on", "Vibrator: 5 ms\n", played.toString());
        Phone.select("Options");
        options = (javax.microedition.lcdui.List) Phone.waitFor("Options");
        assertFalse(options.isSelected(0));
        // Ticks sound again so the stored options end as they started.
        options.setSelectedIndex(0, true);
        Phone.command("Back");
        Phone.atMenu();
    }

    @Test
    public void step5_aReceivedMessageShowsOnItsOwnPageBeforeTheMenu() throws Exception {
        File inbox = new File(Phone.sms, "inbox");
        inbox.mkdirs();
        Files.write(new File(inbox, "1.txt").toPath(), "Beat 120 if you can".getBytes("UTF-8"));
        // The file disappearing shows the message was taken in, and waiting for it keeps the next
        // steps from racing it.
        while (new File(inbox, "1.txt").exists()) {
            Phone.pause(50);
        }
        Phone.select("Help");
        Phone.waitFor("Help");
        Phone.command("OK");
        // Leaving Help leads to the message page with its text, not to the menu.
        assertEquals("Beat 120 if you can\n", Phone.text(Phone.waitFor("Message received")));
        Phone.command("OK");
        Phone.atMenu();
    }

    @Test
    public void step6_exitEndsTheProgram() throws Exception {
        Phone.select("Exit");
        // Exit must end the thread that runs the game within five seconds.
        Phone.midletThread.join(5000);
        assertFalse(Phone.midletThread.isAlive());
    }
}
