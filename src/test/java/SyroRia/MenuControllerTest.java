/*
 * Drives MenuController on the emulator's launcher MIDlet, with the game not running. Each test
 * gets a fresh SaveStore and controller, calls a page method directly (private ones through
 * Phone.invoke), then presses commands and waits for page titles. The asserts check which page
 * each command leads to and what it stores. They also read the private needsCheck flag, which each
 * path reaching Connecting leaves set.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** MenuController's command routing, by page and by the command's place on it. */
public class MenuControllerTest {

    static final String MENU = "Just Chuck Another Crate";
    SaveStore store;
    MenuController menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.emulator();
    }

    @Before
    public void newMenu() {
        store = new SaveStore();
        menu = new MenuController(Phone.midlet(), store);
    }

    /**
     * Reads the private flag by reflection; it is true after a path reaches Connecting and false
     * after the retry prompt's No.
     */
    boolean checksName() throws Exception {
        return (Boolean) Phone.field(menu, "needsCheck");
    }

    @Test
    public void withNoScoreTheScorePageOnlyGoesBack() throws Exception {
        // A new SaveStore sets the static score to 0 (StorageTest checks this), and with that
        // score the page offers only Back.
        menu.showScore();
        Phone.waitFor("High score");
        assertEquals("Back", Phone.commands());
        Phone.command("Back");
        Phone.waitFor(MENU);
    }

    @Test
    public void submittingAsksFirstAndNoReturnsToTheScore() throws Exception {
        SaveStore.score = 40;
        // Builds the form from the score of 40, which gives the four commands asserted below.
        menu.buildScoreForm();
        menu.showScore();
        Phone.waitFor("High score");
        assertEquals("Back Send SMS Submit online Reset", Phone.commands());
        Phone.command("Submit online");
        Phone.waitFor("Submit score");
        Phone.command("No");
        Phone.waitFor("High score");
        Phone.command("Submit online");
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        Phone.waitFor("Connecting");
        assertTrue(checksName());
    }

    @Test
    public void theRetryPromptRegistersAgainOrReturnsToTheScore() throws Exception {
        Phone.invoke(menu, "showSendPrompt");
        assertEquals("Try again?\n", Phone.text(Phone.waitFor("No connection")));
        Phone.command("No");
        Phone.waitFor("High score");
        assertFalse(checksName());
        Phone.invoke(menu, "showSendPrompt");
        Phone.waitFor("No connection");
        Phone.command("Yes");
        Phone.waitFor("Connecting");
        assertTrue(checksName());
    }

    @Test
    public void aTakenNameIsAcceptedReplacedOrLeft() throws Exception {
        HighScoreScreen.assignedNick = "ZED1";
        Phone.invoke(menu, "showError");
        assertEquals("This name is taken. Take ZED1 instead?\n", Phone.text(Phone.waitFor("Name taken")));
        Phone.command("Accept");
        Phone.waitFor("Connecting");
        assertEquals("ZED1", store.getName());

        // Set to 4 so the later assert shows that taking a new name resets the stage to 0.
        SaveStore.stage = 4;
        Phone.invoke(menu, "showError");
        Phone.waitFor("Name taken");
        Phone.command("New name");
        Phone.waitFor("Your name");
        Phone.enter("ZOLA");
        Phone.waitFor("Connecting");
        assertEquals("ZOLA", store.getName());
        assertEquals(0, SaveStore.stage);

        Phone.invoke(menu, "showError");
        Phone.waitFor("Name taken");
        Phone.command("Cancel");
        Phone.waitFor("High score");
    }

    @Test
    public void theLevelListGoesBackOrStoresThePickAndEndsTheMenu() throws Exception {
        menu.showSettings();
        Phone.waitFor("Level");
        Phone.command("Back");
        Phone.waitFor(MENU);
        menu.showSettings();
        Phone.waitFor("Level");
        Phone.select("Hard");
        Phone.waitFor("Please wait");
        // Hard is stored as level 2, and the controller's exit code is 0 once a level is picked.
        assertEquals(2, SaveStore.level);
        assertEquals(0, menu.getExitCode());
    }
}
