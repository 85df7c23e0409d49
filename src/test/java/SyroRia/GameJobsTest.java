package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.siemens.mp.game.ExtendedImage;

/**
 * One game from the level list to the online ranking and the score page, a restart, and the news
 * page on the way out.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    /**
     * Key codes the game screen receives; 48 is the character code of the digit 0, the key that
     * toggles pause.
     */
    static final int FIRE = -5, LEFT = -3, RIGHT = -4, KEY_0 = 48;
    static GameScreen game;

    @BeforeClass
    public static void start() throws Exception {
        // A fixed random source lays out a known yard (the player starts on column 4, x 36) and
        // sends the cranes to the edge columns, so no crate lands on the player by chance.
        SyroRia_2.random = new java.util.Random() {
            public int nextInt() {
                return 11;
            }
        };
        Phone.start("en");
    }

    @Test
    public void step1_theLevelPickIsStoredAndSetsTheCranes() throws Exception {
        Phone.select("Play");
        Phone.waitFor("Level");
        Phone.select("Normal");
        game = (GameScreen) Phone.waitFor(GameScreen.class);
        assertEquals(1, SaveStore.level);
        // Choosing Normal stores level 1, and the screen then runs with two cranes, read from its
        // private field by name.
        assertEquals(2, Phone.field(game, "craneCount"));
    }

    @Test
    public void step3_theGameScoresMovesAndEndsWhenACrateLandsOnThePlayer() throws Exception {
        Phone.until("a crane drops a crate for 2 points", () -> GameScreen.score > 0);
        // Columns are 8 pixels apart, so one RIGHT press takes the player from column 4 at x 36 to
        // x 44.
        assertEquals(36, game.gameHero.posX);
        Phone.key(RIGHT, "the player walks onto the next crate", () -> game.gameHero.posX == 44);

        assertTrue(game.dropCrate(game.gameHero.getColumn(), 0));
        Phone.until("the crate lands on the player", () -> GameScreen.gameOver);
        Phone.until("the score box's wait", () -> GameScreen.gameOverWait == 0);
        // Reads pixel row 30 of the back buffer and looks for a black pixel, masking off the alpha
        // byte, as the sign that the score box was drawn.
        Image frame = ((ExtendedImage) Phone.field(game, "backGraphics")).getImage();
        int[] row = new int[frame.getWidth()];
        frame.getRGB(row, 0, frame.getWidth(), 0, 30, frame.getWidth(), 1);
        assertTrue("the score box's border", java.util.Arrays.stream(row).anyMatch(p -> (p & 0xFFFFFF) == 0));
        Phone.key(RIGHT);
        Phone.waitFor("High score");
    }

    @Test
    public void step2_fireOpensThePauseMenuAndKey0PausesTheGame() throws Exception {
        Phone.key(FIRE);
        assertEquals("Continue\nOptions\nHelp\nExit\n", Phone.text(Phone.waitFor("Paused")));
        Phone.select("Options");
        ((javax.microedition.lcdui.List) Phone.waitFor("Options")).setSelectedIndex(1, false);
        Phone.command("Back");
        Phone.waitFor("Paused");
        assertEquals("vibration off", 1, SaveStore.vibrationOff);
        Phone.select("Options");
        ((javax.microedition.lcdui.List) Phone.waitFor("Options")).setSelectedIndex(1, true);
        Phone.command("Back");
        Phone.waitFor("Paused");
        Phone.select("Continue");
        Phone.waitFor(GameScreen.class);
        // Key 0 toggles the static paused flag, so the same key both pauses and resumes.
        Phone.key(KEY_0, "paused", () -> paused());
        int x = game.gameHero.posX;
        Phone.key(RIGHT);
        assertEquals("the player stands still while paused", x, game.gameHero.posX);
        Phone.key(KEY_0, "resumed", () -> !paused());
    }

    static boolean paused() {
        return (Boolean) Phone.field(GameScreen.class, "paused");
    }

    @Test
    public void step4_aNewBestRunsTheNameEntryAndShowsTheRanking() throws Exception {
        // Another device takes the same name first, so the name entry below is answered with the
        // server's offer of a numbered variant.
        assertEquals("registration successful", Phone.otherPhoneRegisters("ANNA"));
        assertEquals("\n  Points: " + GameScreen.score, Phone.text(Phone.current()));
        Phone.command("OK");
        Phone.waitFor("Your name");
        Phone.enter("ANNA");
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        assertEquals("This name is taken. Take ANNA1 instead?\n", Phone.text(Phone.waitFor("Name taken")));
        Phone.command("Accept");
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        String ranking = Phone.text(Phone.waitFor("Online ranking"));
        // Unused ranking slots show an empty name and 0 points.
        assertTrue(ranking, ranking.startsWith("Your rank 1\n\n\nTop players\n1: ANNA1 " + GameScreen.score + "\n2:  0\n"));
        Phone.command("OK");
        Phone.waitFor(TitleScreen.class);
        Phone.key(FIRE);
        Phone.atMenu();
        // Back at the menu, the game's score has become the stored best.
        assertEquals(GameScreen.score, SaveStore.score);
    }

    @Test
    public void step5_bestNameLevelAndFlagSurviveARestart() {
        int best = SaveStore.score;
        // A new SaveStore's load rereads what was saved and overwrites the static fields, which
        // acts like a restart.
        SaveStore restarted = new SaveStore();
        restarted.load();
        assertEquals(best, SaveStore.score);
        assertEquals("ANNA1", restarted.getName());
        assertTrue(restarted.isListed("ANNA1"));
        assertEquals(1, SaveStore.level);
        // step7 expects this to reach 3 once the news page has been shown.
        assertEquals(1, SaveStore.newsState);
    }

    @Test
    public void step6_theScorePageSendsSubmitsAndResets() throws Exception {
        int best = SaveStore.score;
        Phone.select("High score");
        assertEquals("   ANNA1\n    Points: " + best + "\n", Phone.text(Phone.waitFor("High score")));
        Phone.command("Send SMS");
        Phone.waitFor("Phone number");
        // An empty phone number returns straight to the score page with no message step.
        Phone.enter("");
        Phone.waitFor("High score");

        Phone.command("Send SMS");
        Phone.waitFor("Phone number");
        Phone.enter("0170123");
        Phone.waitFor("Message");
        Phone.enter("Beat that");
        Phone.waitFor("High score");
        // Each sent message is one file in the outbox folder, holding the recipient line, the
        // game's name, the points and the typed text.
        File[] sent = new File(Phone.sms, "outbox").listFiles();
        assertEquals(1, sent.length);
        assertEquals("To: 0170123\nJust Chuck Another Crate\n" + best + " Points\nBeat that",
                new String(Files.readAllBytes(sent[0].toPath()), "UTF-8"));

        Phone.command("Send SMS");
        Phone.waitFor("Phone number");
        // This number is refused: the message is not sent and an error page appears.
        Phone.enter("#1");
        Phone.waitFor("Message");
        Phone.enter("Beat that");
        assertEquals("Message not sent", Phone.text(Phone.waitFor("Error")));
        Phone.command("OK");
        Phone.waitFor("High score");

        Phone.command("Submit online");
        Phone.waitFor("Submit score");
        Phone.command("Yes");
        assertTrue(Phone.text(Phone.waitFor("Online ranking")).contains("1: ANNA1 " + best + "\n"));
        Phone.command("OK");
        Phone.waitFor("High score");

        Phone.command("Reset");
        // Reset clears the best to 0 on screen and in storage while the name stays.
        Phone.until("the score page shows 0", () -> "   ANNA1\n    Points: 0\n".equals(Phone.text(Phone.current())));
        new SaveStore().load();
        assertEquals(0, SaveStore.score);
        Phone.command("Back");
        Phone.atMenu();
    }

    @Test
    public void step7_theNewsPageShowsOnceOnTheWayOutAfterTheFirstGame() throws Exception {
        Phone.select("Exit");
        assertEquals(TextResources.extraTextFive + "\n", Phone.text(Phone.waitFor("News")));
        // The menu's loop may drop its lists while this command still reads them, a race that the
        // emulator's event thread only logs; so the command runs on a thread of its own here.
        Thread press = new Thread(() -> {
            try {
                Phone.command("OK");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        press.start();
        press.join();
        // The MIDlet's thread must end within five seconds of leaving the news page.
        Phone.midletThread.join(5000);
        assertFalse(Phone.midletThread.isAlive());
        new SaveStore().load();
        assertEquals(3, SaveStore.newsState);
    }
}
