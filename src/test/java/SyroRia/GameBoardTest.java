/*
 * Checks GameBoard's grid rules through its public tile array and methods: a sideways shift swaps
 * a crate with its neighbour and gives it a sliding velocity, the bottom row turns into explosions
 * only when every crate in it rests, and only some cells can be stood on or removed. JUnit makes a
 * new instance per test, so each test starts from a fresh board built by the field initializer.
 */
package SyroRia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameBoardTest {

    GameBoard board = new GameBoard();

    @Test
    public void shiftLeftSwapsAMovableTileIntoTheNextColumnSliding() {
        board.spawnTile(5, 0, 2);
        board.spawnTile(4, 0, 6);
        Crate tile = board.tiles[5][0];
        Crate neighbour = board.tiles[4][0];
        assertTrue(board.shiftLeft(5, 0));
        assertSame(tile, board.tiles[4][0]);
        assertSame(neighbour, board.tiles[5][0]);
        assertEquals(-1, neighbour.state);
        assertEquals(1, tile.state);
        // Crate.update lowers a positive velocityX by 2 per call, so 8 reaches 0 after four calls.
        assertEquals(8, tile.velocityX);

        assertFalse("a sliding tile is not pushed again", board.shiftRight(4, 0));
    }

    @Test
    public void shiftRightMirrorsShiftLeft() {
        board.spawnTile(5, 0, 2);
        Crate tile = board.tiles[5][0];
        assertTrue(board.shiftRight(5, 0));
        assertSame(tile, board.tiles[6][0]);
        assertEquals(2, tile.state);
        assertEquals(-8, tile.velocityX);
    }

    @Test
    public void theBottomRowCollapsesOnlyWhenEveryTileRests() {
        for (int column = 0; column < GameBoard.COLUMN_COUNT; column++) {
            board.spawnTile(column, 0, column % 4);
        }
        // State 3 is Crate.STATE_SPAWN; a single crate in that state holds the whole row back.
        board.tiles[3][0].state = 3;
        assertFalse(board.collapseBottomRow());
        assertEquals(3, board.tiles[3][0].kind);
        board.tiles[3][0].state = 0;
        assertTrue(board.collapseBottomRow());
        for (int column = 0; column < GameBoard.COLUMN_COUNT; column++) {
            // 4 and 8 are Crate.STATE_EXPLODING and TYPE_EXPLOSION, the same values Crate.explode
            // sets.
            assertEquals(4, board.tiles[column][0].state);
            assertEquals(8, board.tiles[column][0].kind);
        }
    }

    @Test
    public void stackableAndRemovableDependOnStateKindAndRow() {
        assertFalse("empty", board.isStackable(0, 0));
        board.spawnTile(0, 0, 4);
        assertTrue(board.isStackable(0, 0));
        board.spawnTile(1, 0, 5);
        assertFalse("special crates are not stood on", board.isStackable(1, 0));
        assertTrue(board.canRemove(1, 0));
        // Column 2 was never spawned, yet its slot already holds a crate object whose fields can
        // be set.
        board.tiles[2][0].state = 0;
        board.tiles[2][0].kind = 8;
        assertFalse("an explosion is not removed", board.canRemove(2, 0));
        assertFalse(board.isStackable(0, GameBoard.ROW_COUNT));
        assertFalse(board.canRemove(0, GameBoard.ROW_COUNT));
    }
}
