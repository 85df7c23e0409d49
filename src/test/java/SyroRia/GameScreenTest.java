/*
 * Builds GameScreen objects directly against the emulator, places crates with spawnTile, then
 * calls checkForCombos or fallBlock and compares the score and getCase values. The getCase values
 * asserted match Crate's states: 0 resting, 4 exploding, -1 empty. Resources are loaded once for
 * all tests, and static flags that a test depends on are set before it runs.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameScreen's rules: combos and their points, a completed row, a crate on the player. */
public class GameScreenTest {

    static ResourceLoader loader = new ResourceLoader();

    @BeforeClass
    public static void start() throws Exception {
        Phone.emulator();
        loader.load("res-head.bin", "res.bin");
    }

    /**
     * hasShield is static and would otherwise carry a shield over from an earlier test.
     */
    static GameScreen newGame() {
        SaveStore store = new SaveStore();
        GameScreen game = new GameScreen(store, loader, Phone.midlet(), Display.getDisplay(Phone.midlet()));
        GameScreen.hasShield = false;
        return game;
    }

    @Test
    public void twoAlikeStayAndARunOfFourClearsForEighty() throws Exception {
        GameScreen game = newGame();
        game.gameBoard.spawnTile(3, 0, 1);
        game.gameBoard.spawnTile(4, 0, 1);
        game.gameBoard.spawnTile(6, 0, 1);
        Phone.invoke(game, "checkForCombos", 4, 0);
        // Two alike do not clear; the crate at column 6 is cut off by the gap at column 5, so
        // nothing scores.
        assertEquals(0, GameScreen.score);
        assertEquals(0, game.gameBoard.getCase(3, 0));

        game.gameBoard.spawnTile(5, 0, 1);
        Phone.invoke(game, "checkForCombos", 5, 0);
        // Filling column 5 joins columns 3 to 6 into a run of four, scoring 80; column 2 stays
        // empty.
        assertEquals(80, GameScreen.score);
        for (int column = 3; column <= 6; column++) {
            assertEquals(4, game.gameBoard.getCase(column, 0));
        }
        assertEquals(-1, game.gameBoard.getCase(2, 0));
    }

    @Test
    public void aRowAndAColumnThroughTheLandedCrateClearBothForTwoHundred() throws Exception {
        GameScreen game = newGame();
        int[][] cells = { { 3, 2 }, { 4, 2 }, { 5, 2 }, { 5, 1 }, { 5, 0 } };
        for (int[] cell : cells) {
            game.gameBoard.spawnTile(cell[0], cell[1], 2);
        }
        game.gameBoard.spawnTile(6, 0, 3);
        Phone.invoke(game, "checkForCombos", 5, 2);
        // Three across row 2 and three up column 5 share the crate at (5, 2), so five crates clear
        // together for 200; the other kind at (6, 0) is untouched.
        assertEquals(200, GameScreen.score);
        for (int[] cell : cells) {
            assertEquals(4, game.gameBoard.getCase(cell[0], cell[1]));
        }
        assertEquals(0, game.gameBoard.getCase(6, 0));
    }

    @Test
    public void aColumnUpFromTheBottomRowClearsWholeAndLongRunsScoreTheTopOfTheTable() throws Exception {
        GameScreen game = newGame();
        for (int row = 0; row < 3; row++) {
            game.gameBoard.spawnTile(2, row, 3);
        }
        Phone.invoke(game, "checkForCombos", 2, 0);
        assertEquals(50, GameScreen.score);
        for (int row = 0; row < 3; row++) {
            assertEquals(4, game.gameBoard.getCase(2, row));
        }

        for (int column = 0; column < 9; column++) {
            game.gameBoard.spawnTile(column, 4, 1);
        }
        Phone.invoke(game, "checkForCombos", 4, 4);
        // The row of nine adds 500 to the 50 from the column.
        assertEquals(550, GameScreen.score);
        assertEquals(4, game.gameBoard.getCase(8, 4));
    }

    @Test
    public void aCompletedBottomRowScoresTenPerCraneAndAddsACrane() throws Exception {
        SaveStore.level = 0;
        GameScreen game = newGame();
        Thread loop = new Thread(game);
        loop.start();
        // Crates are placed only after the loop has laid out the yard and shown the player.
        Phone.until("the yard is laid out", () -> game.gameHero.getVisible());
        for (int column = 0; column < GameBoard.COLUMN_COUNT; column++) {
            game.gameBoard.spawnTile(column, 0, 3);
        }
        Phone.until("the row is cleared", () -> (Integer) Phone.field(game, "craneCount") == 2);
        // The cleared row scores 10 for the one crane the level ran with, and the crane count goes
        // up to 2.
        assertEquals(10, GameScreen.score);
        // running is static; clearing it ends the loop thread so the next test starts without it.
        GameScreen.running = false;
        loop.join(5000);
    }

    @Test
    public void aCrateOnThePlayerEndsTheGameUnlessTheShieldTakesIt() {
        for (boolean shield : new boolean[] { true, false }) {
            GameScreen game = newGame();
            game.placeBlocks();
            game.syncPlayerX();
            GameScreen.hasShield = shield;
            int column = game.gameHero.getColumn();
            game.gameBoard.spawnTile(column, 4, 0);
            game.fallBlock(column, 4);
            assertEquals(4, game.gameBoard.getCase(column, 4));
            assertFalse(GameScreen.hasShield);
            assertEquals(!shield, GameScreen.gameOver);
            // With the shield the crate explodes, the shield is used up and the player stays in
            // state 0; without it the game ends and the player is in state 15.
            assertEquals(shield ? 0 : 15, game.gameHero.state);
        }
    }
}
