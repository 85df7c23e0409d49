/*
 * Keeps a 12-column by 7-row grid of Crate tiles, indexed [column][row], and registers each one
 * once with a GraphicObjectManager that paints them all in one call. Tiles are created only in the
 * constructor. Moves swap references between neighbouring cells, so the manager keeps painting the
 * same objects. Row 0 is drawn lowest on screen. Callers read and set each tile's state code and
 * moved flag, while pendingAction, moveCount and changed are only held here for them.
 */
package SyroRia;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;

class GameBoard {
	
	public Crate tiles[][];
	public static final int ROW_COUNT = 7;
	public static final int COLUMN_COUNT = 12;
  
	private GraphicObjectManager objects;
	
	public int	pendingAction;
	public int	moveCount;	
	public boolean changed;
  
	public GameBoard() {
		// Column comes first in both dimensions, so every access is tiles[column][row].
		tiles = new Crate[COLUMN_COUNT][ROW_COUNT];
		objects = new GraphicObjectManager();
		try {
      for (int row = 0; row < ROW_COUNT; row++) {
        for (int cp = 0; cp < COLUMN_COUNT; cp++) {
          tiles[cp][row] = new Crate();
          objects.addObject(tiles[cp][row]);
        }
      }
    } catch (Exception e) {
    }
	}
	
	public void paintTiles(ExtendedImage g) {
		try {
			objects.paint(g, 0, 0);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Fills a cell only if its tile is invisible and returns false otherwise without touching it;
	 * column 2, row 0 gives x 20, y 51, and row 6 gives y 3.
	 */
	public boolean spawnTile(int column,int row,int kind)
	{
		if(!tiles[column][row].getVisible()){
			tiles[column][row].init(0,column*8+4,51-row*8,kind);
			tiles[column][row].moved = true;
			return true;
		} else {
			return false;
		}
	}
	
  /**
   * A row past the top returns false instead of indexing out of range; state -1 never qualifies,
   * and only kinds 0 to 4 do.
   */
  public boolean isStackable(int cp, int row) {
	if (row >= ROW_COUNT) {
      return false;
    }
    if (tiles[cp][row].state != -1 && tiles[cp][row].kind < 5) {
      return true;
    }
    return false;
  }
	
	/**
	 * Same test as isStackable, but any kind below 8 qualifies.
	 */
	public boolean canRemove(int cp,int row)
	{
		if(row >= ROW_COUNT){
			return false;
		}

    if (tiles[cp][row].state != -1 && tiles[cp][row].kind < 8) {
      return true;
    }
    return false;
  }
	
	/**
	 * Needs column of at least 1, and the moving tile must have state 0 or 6; a neighbour of kind
	 * above 4 is set to state -1, then the two cells swap and both are flagged moved.
	 */
	public boolean shiftLeft(int column,int row) {
    if (tiles[column][row].state != 0 && tiles[column][row].state != 6) {
      return false;
    }
    if (tiles[column - 1][row].kind > 4) {
      tiles[column - 1][row].state = -1;
    }
    Crate t;
    t = tiles[column - 1][row];
    tiles[column - 1][row] = tiles[column][row];
    tiles[column][row] = t;
    tiles[column - 1][row].velocityX = 8;
    tiles[column - 1][row].velocityY = 0;
    tiles[column - 1][row].state = 1;
    tiles[column - 1][row].setVisible(true);
    tiles[column - 1][row].moved = true;
    tiles[column][row].moved = true;
    return true;
  }
	
	/**
	 * Mirror of shiftLeft: needs column of at most 10, and the tile arriving on the right gets
	 * velocityX -8 and state 2.
	 */
	public boolean shiftRight(int column,int row) {
    if (tiles[column][row].state != 0 && tiles[column][row].state != 6){
    	return false;
    }
    if (tiles[column + 1][row].kind > 4) {
      tiles[column + 1][row].state = -1;
    }
    Crate t;
    t = tiles[column + 1][row];
    tiles[column + 1][row] = tiles[column][row];
    tiles[column][row] = t;
    tiles[column + 1][row].velocityX = -8;
    tiles[column + 1][row].velocityY = 0;
    tiles[column + 1][row].state = 2;
    tiles[column + 1][row].setVisible(true);
    tiles[column + 1][row].moved = true;
    tiles[column][row].moved = true;
    return true;
  }

	/**
	 * Changes nothing unless all 12 bottom tiles have state 0; then each becomes kind 8, state 4.
	 */
	public boolean collapseBottomRow() {
		for (int cp = 0; cp < COLUMN_COUNT; cp++) {
			if (tiles[cp][0].state != 0)
				return false;
		}
		for (int cp = 0; cp < COLUMN_COUNT; cp++) {
			tiles[cp][0].kind = 8;
			tiles[cp][0].state = 4;
			tiles[cp][0].moved = true;
		}
		return true;
	}
	
	public int getCase(int column, int row) {
		return tiles[column][row].state;
	}

	public void setCase(int column, int row, int value) {
		tiles[column][row].state = value;
	}
	
	public void resetTile(int column,int row) {
		tiles[column][row].explode();
	}

  
}
