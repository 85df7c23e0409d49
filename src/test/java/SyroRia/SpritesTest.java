/*
 * Checks Crate, PlayerSprite and Crane on their own, with no display. Before each test, the shared
 * static flags of GameScreen are cleared and a fresh player is placed at (20, 27). Each test then
 * calls update, handleAction or step a counted number of times and reads the positions, states and
 * flags left behind. Crates are updated with a position, a column and a row; caught crates use x
 * 20, y 35, column 2, row 1.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules of Crate, PlayerSprite and Crane. */
public class SpritesTest {

    PlayerSprite hero;

    @Before
    public void reset() throws Exception {
        // These GameScreen statics outlive a test and crates set them, so each test starts with
        // them cleared and twelve free column marks.
        GameScreen.gameOver = false;
        GameScreen.hasShield = false;
        GameScreen.jumps = 0;
        GameScreen.bonusPending = false;
        GameScreen.bombOut = false;
        GameScreen.blast = false;
        GameScreen.columnMarks = new boolean[12];
        hero = new PlayerSprite();
        hero.placeAt(20, 27);
    }

    // Crate

    @Test
    public void anExplosionShowsThreeFramesThenReportsTheCrateGone() throws Exception {
        Crate crate = new Crate();
        crate.init(0, 60, 51, 1);
        crate.explode();
        // The explosion shows frames 9, 10 and 11, one per update, and the fourth update reports
        // the crate gone.
        for (int frame = 9; frame <= 11; frame++) {
            assertFalse(crate.update(60, 51, hero, 7, 0));
            assertEquals(frame, crate.kind);
        }
        assertTrue(crate.update(60, 51, hero, 7, 0));
        assertEquals(-1, crate.state);
        assertFalse(crate.getVisible());
    }

    @Test
    public void theBombExplodesWhenItsFuseRunsOutAndKillsAPlayerInReach() throws Exception {
        Crate far = new Crate();
        far.init(0, 76, 51, Crate.TYPE_BOMB);
        Crate near = new Crate();
        near.init(0, 20, 35, Crate.TYPE_BOMB);
        for (int tick = 0; tick < 50; tick++) {
            assertFalse(far.update(76, 51, hero, 9, 0));
            assertEquals(Crate.TYPE_BOMB, far.kind);
            near.update(20, 35, hero, 2, 1);
        }
        assertFalse(GameScreen.gameOver);
        // After fifty quiet updates, the 51st explodes the far bomb and records the blast at
        // column 9, row 0. That is out of the player's reach, so the game goes on.
        far.update(76, 51, hero, 9, 0);
        assertEquals(Crate.TYPE_EXPLOSION, far.kind);
        assertTrue(GameScreen.blast);
        assertEquals(9, GameScreen.blastColumn);
        assertEquals(0, GameScreen.blastRow);
        assertFalse("out of reach", GameScreen.gameOver);

        // The near bomb, at the caught crates' place, kills: game over with a wait of 20, and the
        // player in state 15, the state die() sets.
        near.update(20, 35, hero, 2, 1);
        assertTrue(GameScreen.gameOver);
        assertEquals(20, GameScreen.gameOverWait);
        assertEquals(15, hero.state);
    }

    @Test
    public void caughtShieldJumpAndBonusCratesGiveTheirPowers() throws Exception {
        int[] kinds = { Crate.TYPE_SHIELD, Crate.TYPE_JUMP, Crate.TYPE_BONUS };
        for (int kind : kinds) {
            Crate crate = new Crate();
            crate.init(0, 20, 35, kind);
            assertFalse(crate.update(20, 35, hero, 2, 1));
            assertEquals(-1, crate.state);
            assertFalse(crate.getVisible());
        }
        assertTrue(GameScreen.hasShield);
        assertEquals(3, GameScreen.jumps);
        assertTrue(GameScreen.bonusPending);
    }

    @Test
    public void anUncaughtPowerCrateBlinksAwayAfterFiftyOneSteps() throws Exception {
        Crate crate = new Crate();
        crate.init(0, 76, 51, Crate.TYPE_SHIELD);
        // At column 9, row 0 the crate is never caught; it lasts 50 updates and the 51st removes
        // it.
        for (int step = 0; step < 50; step++) {
            assertFalse(crate.update(76, 51, hero, 9, 0));
        }
        assertTrue(crate.update(76, 51, hero, 9, 0));
        assertFalse(GameScreen.hasShield);
    }

    // PlayerSprite

    @Test
    public void aMoveTakesFourTicksAndInputWaitsForIt() {
        assertTrue(hero.handleAction(1));
        assertFalse("busy walking", hero.handleAction(2));
        // Four updates move the player from x 20 to 28, column 3, and back to state 0, where input
        // is taken again. Action 5 then takes y from 27 to 19, row offset 3.
        for (int tick = 0; tick < 4; tick++) {
            hero.update();
        }
        assertEquals(28, hero.posX);
        assertEquals(3, hero.getColumn());
        assertEquals(0, hero.state);
        assertTrue(hero.handleAction(5));
        for (int tick = 0; tick < 4; tick++) {
            hero.update();
        }
        assertEquals(19, hero.posY);
        assertEquals(3, hero.getRowOffset(0));
    }

    @Test
    public void aDeadPlayerTakesNoInputAndEndsInTheSpin() {
        // die sets state 15 and blocks input. Two updates reach 16, and dying again leaves 16.
        hero.die();
        assertEquals(15, hero.state);
        assertFalse(hero.handleAction(1));
        hero.update();
        hero.update();
        assertEquals(16, hero.state);
        hero.die();
        assertEquals(16, hero.state);
    }

    // Crane

    @Test
    public void aCraneWaitsItsDelayLocksItsLaneAndDropsThere() throws Exception {
        for (int column = 0; column < 12; column++) {
            // Every lane but 7 is marked taken, so the crane has one lane to lock.
            GameScreen.columnMarks[column] = column != 7;
        }
        Crane crane = new Crane(0);
        // Locking marks lane 7 before the crane moves. step returns -1 until the drop, then the
        // lane.
        crane.restartWithDelay(3);
        assertTrue(GameScreen.columnMarks[7]);
        int column = -1;
        int steps = 0;
        for (; steps < 100 && column == -1; steps++) {
            column = crane.step();
        }
        assertEquals(7, column);
        assertEquals("3 steps waiting, then from x -16 to 58", 3 + 38, steps);
    }

    @Test
    public void specialCratesAreHeldBackWhileTheirFlagIsSet() throws Exception {
        Crane crane = new Crane(0);
        // Indexed by crate type; fresh column marks each pick keep every lane free.
        boolean[] seen = new boolean[9];
        GameScreen.hasShield = true;
        GameScreen.jumps = 3;
        GameScreen.bombOut = true;
        for (int pick = 0; pick < 2000; pick++) {
            GameScreen.columnMarks = new boolean[12];
            crane.pickLane();
            seen[crane.getType()] = true;
        }
        // With the shield, three jumps and a bomb out, types 4, 5 and 7 never come, but 6 still
        // does.
        assertFalse(seen[4] || seen[5] || seen[7]);
        assertTrue(seen[6]);

        GameScreen.hasShield = false;
        GameScreen.jumps = 0;
        for (int pick = 0; pick < 2000; pick++) {
            GameScreen.columnMarks = new boolean[12];
            // bombOut is cleared before every pick, whatever the last pick left, so none of the
            // three is held back.
            GameScreen.bombOut = false;
            crane.pickLane();
            seen[crane.getType()] = true;
        }
        assertTrue(seen[4] && seen[5] && seen[7]);
    }
}
