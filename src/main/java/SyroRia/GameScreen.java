/*
 * Runs the game loop of a block-stacking game and draws it into a 104 by 64 back buffer that is
 * copied to the screen. The constructor loads sprites and builds the board, cranes, hero and
 * buffer. run() then places the opening blocks and, on each frame, reads keys, moves the hero,
 * cranes and falling tiles, clears rows and matches, and paints the layers before blitting. Static
 * flags hold state that the loop, the menu callbacks and the public fields all share, with halted,
 * paused, running and gameOver deciding which part of a frame runs. initMenu, commandAction and
 * disposeMenu drive a pause menu whose current page is tracked in pageId.
 */
package SyroRia;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Melody;
import com.siemens.mp.game.MelodyComposer;
import com.siemens.mp.game.Sound;
import com.siemens.mp.game.Sprite;
import com.siemens.mp.game.Vibrator;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

class GameScreen extends InputCanvas implements CommandListener {

    static final int LAYER_BACK    = 2;
    static final int ROW_BOTTOM = 5;
    static final int ROW_MIDDLE = 3;
    static final int ROW_TOP    = 4;

    /**
     * Written by showNotify and hideNotify on the thread that delivers those notifications and
     * read by run(); volatile makes the loop see the change.
     */
    private static volatile boolean shown;
    private static List pauseList;
    private static List optionsList;
    private static Form helpForm;
    private static Form exitForm;
    /**
     * Selects how commandAction treats a command: -1 means no menu is open, 0 is the pause list, 1
     * the options list and 2 the help form.
     */
    private static int pageId;
    private MelodyComposer composer;
    private static final int OPTION_SCREEN = 1;
    private static final int MAIN_SCREEN = 0;
    private static final int HELP_SCREEN = 2;
    public static final int WIDTH = 104;
    // width used to center the overlay texts
    private static final int TEXT_AREA_WIDTH = 101;
    private static final int HEIGHT = 64;
    public static int score;
    public static int lastScore;
    /**
     * Stays at -1 while the game runs, is set to 20 when the hero dies, and run() counts it down
     * to 0 before a key may leave the game-over screen.
     */
    public static int gameOverWait;
    public static int craneWait = 0;
    public static boolean bombOut;
    public static boolean hasShield;
    public static int jumps;
    public static boolean gameOver;
    public static boolean running;
    public static boolean exitRequested;
    /**
     * True while the menu or the pause overlay is up; run() skips all game logic and painting
     * while it is set.
     */
    private static boolean halted;
    private static boolean paused;
    /**
     * Set only after the back buffer exists, so paint draws nothing if construction fails before
     * that point.
     */
    private boolean canDraw = false;
    private static MIDlet midlet;
    private static Display display;
    public static boolean bonusPending = false;
    /**
     * Records whether the current popup has a hundreds digit; updateScorePopup uses it to choose a
     * two-digit or three-digit layout.
     */
    private boolean popupHundreds = false;
    private boolean popupShown = false;
    private int fromX;
    private int fromY;
    /**
     * Frames left for the score popup: showScorePopup sets it to 25, and each frame
     * updateScorePopup toggles visibility and lowers the count.
     */
    private int popupFrames;
    private Image image;
    private ExtendedImage backGraphics = null;
    private GraphicObjectManager layerMain;
    private GraphicObjectManager layerFront;
    public GameBoard gameBoard;
    public PlayerSprite gameHero;
    private Crane[] cranes;
    private int craneCount;
    /**
     * One flag per board column, 12 in all; dropCrate clears the flag of the column it drops into.
     */
    public static boolean[] columnMarks;
    private static SaveStore settings;
    private Sprite bottomSprite;
    private Sprite topSprite;
    private Sprite wallSprite;
    /**
     * blastColumn, blastRow and blast are read once by updateBlocks, which explodes the eight
     * neighbours of that cell and then clears blast.
     */
    public static int blastColumn;
    public static int blastRow;
    public static boolean blast;
    private Sprite NFont100Sprite;
    private Sprite NFont10Sprite;
    private Sprite NFont1Sprite;
    private Sprite AvatarSprite;
    private Sprite IconSprite;

    /**
     * Builds a twelve-note melody at 120 BPM and plays it once. Any exception from the melody API
     * is swallowed, so a failed jingle leaves the game-over screen unchanged.
     */
    private void playJingle() {
    	try {
    		composer = new MelodyComposer();
    		composer.setBPM( 120 );
            composer.appendNote(40, 3);
            composer.appendNote(41, 4);
            composer.appendNote(40, 4);
            composer.appendNote(38, 3);
            composer.appendNote(36, 3);
            composer.appendNote(35, 3);
            composer.appendNote(36, 4);
            composer.appendNote(35, 4);
            composer.appendNote(33, 3);
            composer.appendNote(32, 3);
            composer.appendNote(33, 3);
            composer.appendNote(60, 4);
            composer.getMelody().play();
    	} catch (Exception e) {
    	}
    }

	/**
	 * Builds the pause list, shows it at once, and prepares the options, help and exit pages
	 * without showing them. Setting pageId to 0 routes the next command to the pause list, and
	 * setting halted stops game logic in run() until disposeMenu.
	 */
	public void initMenu() {
		pauseList = new List(TextResources.extraTextThree, Choice.IMPLICIT);
		pauseList.append( TextResources.extraTextEight, null);
		pauseList.append( TextResources.keyTextOne, null);
		pauseList.append( TextResources.infoText, null);
		pauseList.append( TextResources.keyTextTwo, null);
		pauseList.setCommandListener(this);
		display.setCurrent(pauseList);

        optionsList = new List(TextResources.keyTextOne, Choice.MULTIPLE);
        optionsList.append(TextResources.startText, null);
        optionsList.append(TextResources.bonusText, null);
        // Entry 0 is the sound switch and entry 1 the vibration switch; a ticked box stands for a
        // stored off-flag of 0.
        boolean[] flgs = { SaveStore.soundOff == 0, SaveStore.vibrationOff == 0 };
        optionsList.setSelectedFlags( flgs );
        optionsList.addCommand(new Command(TextResources.subtitleText, Command.BACK, 0));
        optionsList.setCommandListener(this);

        helpForm = new Form(TextResources.infoText);
        helpForm.append( new StringItem("", TextResources.getText(20) ) );
        helpForm.addCommand(new Command(TextResources.subtitleText, Command.BACK, 0));
        helpForm.setCommandListener(this);

        exitForm = new Form( TextResources.creditText );
        exitForm.append( TextResources.extraTextFourteen );

        pageId = 0;
        halted = true;
	}

	/**
	 * Detaches the listeners and drops the menu pages, clears halted so run() resumes game logic,
	 * and sets pageId to -1 so later commands are ignored.
	 */
	public void disposeMenu() {
        // exitForm is kept because the exit entry still shows it after the menu is disposed.
        optionsList.setCommandListener(null);
        optionsList = null;
        pauseList.setCommandListener(null);
        pauseList = null;
        helpForm.setCommandListener(null);
        helpForm = null;
        halted = false;
        System.gc();
        pageId = -1;
	}

	/**
	 * Dispatches on pageId rather than on cmd, so every command that arrives while a page is shown
	 * is treated the same way.
	 */
	public void commandAction(Command cmd, Displayable displayable) {
    	switch ( pageId ) {
    	case MAIN_SCREEN:
    		// Entry 0 returns to the game, 1 shows options, 2 shows help, and 3 stops the game and
    		// shows exitForm.
    		switch ( pauseList.getSelectedIndex() ) {
    		case 0:
	        	disposeMenu();
	    		display.setCurrent( this );
  	        	break;
    		case 1:
	            pageId = OPTION_SCREEN;
	            display.setCurrent( optionsList );
	        	break;
    		case 2:
	            pageId = HELP_SCREEN;
	            display.setCurrent( helpForm );
	        	break;
    		case 3:
    			disposeMenu();
	        	halted = false;
    			running = false;
        	    exitRequested = true;
        	    display.setCurrent( exitForm );
        	    break;
    		default:
    			break;
    		}
    		break;
    	case OPTION_SCREEN:
	        // The flags come back in the order the entries were appended: index 0 is sound and
	        // index 1 is vibration; an unticked box stores 1.
	        boolean[] flags = new boolean[ 2 ];
	        optionsList.getSelectedFlags( flags );
	        if ( !flags[1] ) {
	        	SaveStore.vibrationOff = 1;
	        } else
	        	SaveStore.vibrationOff = 0;

	        if ( !flags[0] ) {
	        	SaveStore.soundOff = 1;
	        } else
	        	SaveStore.soundOff = 0;

	        // Writes the new switches out before returning to the pause list, so they are stored
	        // before the player leaves the options page.
	        settings.save();
	        pageId = MAIN_SCREEN;
    		display.setCurrent( pauseList );
    		break;
    	case HELP_SCREEN:
        	pageId = MAIN_SCREEN;
    		display.setCurrent( pauseList );
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Adds the floor strip at y 59 and the top background strip at y 0, both at x 4, to the main
     * layer, which run() paints before the tiles. An exception leaves the remaining sprites unset.
     */
    private void createSprites() {
    	try {
	        bottomSprite = new Sprite( SpriteBank.getFloor(), 0, 104, 4, null, 0, 1);
	        bottomSprite.setPosition( 4, 64 - 5 );
	        bottomSprite.setVisible(true);
	        bottomSprite.setFrame(0);
	        layerMain.addObject( bottomSprite );

	        topSprite = new Sprite( SpriteBank.getBack(), 0, 104, 29, null, 0, 1);
	        topSprite.setPosition( 4, 0);
	        topSprite.setVisible(true);
	        topSprite.setFrame(0);
	        layerMain.addObject( topSprite );
    	} catch (Exception e) {
    	}
    }

    /**
     * Fills the front layer, which run() paints last so it covers the board: the wall at x 0,
     * three 10-frame digit sprites for the score popup, the jumps indicator and the shield icon.
     * All of these except the wall start hidden.
     */
    private void createFrontSprites() {
    	try {
    		wallSprite = new Sprite( SpriteBank.getWall(), 0, 8, 64, SpriteBank.getWallMask(), 0, 1);
    		wallSprite.setPosition( 0, 0);
    		wallSprite.setVisible( true );
    		wallSprite.setFrame( 0 );
    		layerFront.addObject( wallSprite );

	        // Each digit sprite has 10 frames, and the frame index is the digit shown;
	        // showScorePopup picks the frames.
	        NFont100Sprite = new Sprite( SpriteBank.getFont(), 0, 8, 9, SpriteBank.getFontMask(), 0, 10);
	        NFont100Sprite.setPosition( 20, 20);
	        NFont100Sprite.setVisible( false );
	        NFont100Sprite.setFrame(1);
	        layerFront.addObject( NFont100Sprite );

	        NFont10Sprite = new Sprite( SpriteBank.getFont(), 0, 8, 9, SpriteBank.getFontMask(), 0, 10);
	        NFont10Sprite.setPosition( 28, 20);
	        NFont10Sprite.setVisible( false );
	        NFont10Sprite.setFrame(1);
	        layerFront.addObject( NFont10Sprite );

	        NFont1Sprite = new Sprite( SpriteBank.getFont(), 0, 8, 9, SpriteBank.getFontMask(), 0, 10);
	        NFont1Sprite.setPosition( 36, 20);
	        NFont1Sprite.setVisible( false );
	        NFont1Sprite.setFrame(1);
	        layerFront.addObject( NFont1Sprite );

	        // run() shows frame jumps - 1, so one jump shows frame 0.
	        AvatarSprite = new Sprite( SpriteBank.getJumps(), 0, 16, 6, SpriteBank.getJumpsMask(), 0, 3);
	        AvatarSprite.setPosition( 35, 58);
	        AvatarSprite.setVisible( false );
	        AvatarSprite.setFrame(1);
	        layerFront.addObject( AvatarSprite );

	        IconSprite = new Sprite( SpriteBank.getHat(), 0, 8, 6, SpriteBank.getHatMask(), 0, 1);
	        IconSprite.setPosition( 59, 58);
	        IconSprite.setVisible( false );
	        IconSprite.setFrame(0);
	        layerFront.addObject( IconSprite );
    	} catch (Exception e) {
    	}
    }

	/**
	 * Vibrates only while the stored vibration flag is 0 and the game is not over.
	 */
	public static void vibrate( int time ) {
		if (SaveStore.vibrationOff == 0 && !gameOver) {
            Vibrator.triggerVibrator( time );
		}
	}

	/**
	 * Plays a tone only while the stored sound flag is 0 and the game is not over, which keeps
	 * game-over effects silent.
	 */
	public static void playTone( int t, int d) {
		if (SaveStore.soundOff == 0 && !gameOver) {
			Sound.playTone(t, d);
		}
	}

	@Override
	public void hideNotify() {
        shown = false;
	}

	@Override
	public void showNotify() {
        shown = true;
	}

	/**
	 * Resets every static game flag, because static fields outlive a single game. It then builds
	 * the graphics in dependency order. Exceptions inside the try block are ignored, which leaves
	 * canDraw false and paint inactive.
	 */
	GameScreen( SaveStore set, ResourceLoader loader, MIDlet me, Display d ) {
		super();
		shown = true;
		pageId = -1;
		display = d;
		midlet = me;
		settings = set;
    	score = 0;
        lastScore = score;
        gameOver = false;
        halted = false;
        paused = false;
        // A value of -1 marks a game that has not ended yet.
        gameOverWait = -1;
        // SaveStore.level + 1 cranes start active; addCrane raises this to five.
        craneCount = SaveStore.level + 1;
        columnMarks = new boolean[12];
        hasShield = false;
        jumps = 0;
        exitRequested = false;
        bombOut = false;
        System.gc();
    	// The sprite bank must be loaded first, because createSprites, createFrontSprites and the
    	// other objects take their images from it.
    	SpriteBank.loadAll(loader);
        System.gc();
        try {
	    	layerMain = new GraphicObjectManager();
	    	layerFront = new GraphicObjectManager();
	        System.gc();
	        gameBoard = new GameBoard();
	        createCranes();
	        System.gc();
	    	createSprites();
			createFrontSprites();
	        System.gc();
		    gameHero = new PlayerSprite();
		    System.gc();
		    // The back buffer is the full 104 by 64 game area; run() draws every frame into it.
		    image = Image.createImage( WIDTH, HEIGHT );
		    backGraphics = new ExtendedImage( image );
		    backGraphics.clear((byte)0);
		    // From here paint puts the back buffer on screen again when the system asks for it.
		    canDraw = true;
		    System.gc();
		} catch (Exception e) {
        }
        System.gc();
	}

	/**
	 * Drops the references to the board, hero, layers and buffer, and releases the raw sprite data
	 * held by SpriteBank.
	 */
	public void releaseResources() {
		backGraphics = null;
		layerMain = null;
		layerFront = null;
		image = null;
		backGraphics = null;
		gameBoard = null;
	    gameHero = null;
	    bottomSprite = null;
	    topSprite    = null;
	    wallSprite = null;
	    NFont100Sprite = null;
	    NFont10Sprite = null;
	    NFont1Sprite = null;
		SpriteBank.releaseRaw();
	}

	/**
	 * Only copies the finished back buffer to the screen; all drawing happens in run(), so a
	 * system repaint shows the last frame.
	 */
	public void paint(Graphics g) {
		if (backGraphics != null && canDraw) {
			backGraphics.blitToScreen( 0, 0 );
		}
	}

	/**
	 * Always returns 0.
	 */
	public int getExitCode() {
		return 0;
	}

	/**
	 * Places the opening blocks, puts the hero on the board and resets the active cranes, then
	 * loops until running is cleared. After the loop it waits briefly, stops the melody, drops the
	 * graphics and records a new best score.
	 */
	public void run() {
		running = true;
	    placeBlocks();
	    syncPlayerX();
	    for (int i = 0; i < craneCount; i++) {
	    	cranes[i].reset();
	    }

	    while ( running ) {
	    	// While the canvas is hidden, the loop repeats this check without yielding or
	    	// sleeping.
	    	if (!shown) continue;

	    	try { Thread.yield(); } catch (Exception e) {}

	    	// handleInput returns -1 when FIRE opens the menu, and that also sets halted, so the
	    	// frame skips its update. Otherwise the world steps in a fixed order: hero, cranes,
	    	// bonus, popup, moving tiles, landing, then row collapse.
	    	if ( !halted && handleInput() == 0 ) {
	    		gameHero.update();
	    		updateCranes();
	    		checkBonus();
	    		updateScorePopup();
	    		updateBlocks();
	    		landBlocks();
	    		if ( gameBoard.collapseBottomRow() ) {
	    			// Each completed row scores 10 per active crane, e.g. 30 with three, and
	    			// adds a crane up to five.
	    			addScore( 10 * craneCount );
	    			addCrane();
	    			playTone( 240, 50 );
	    			vibrate( 500 );
	    		}
	    		// The jumps indicator shows only when jumps is positive.
	    		if ( jumps > 0 ) {
	    			AvatarSprite.setVisible( true );
	    			AvatarSprite.setFrame( jumps - 1 );
	    		} else {
	    			AvatarSprite.setVisible( false );
	    		}
	    		IconSprite.setVisible( hasShield );
				// Paint order sets the layering: clear, background layer, tiles, hero, cranes,
				// overlay box, then the front layer. The wall and the popup digits therefore sit
				// above the overlay, and the frame is blitted only when complete.
				try {
					backGraphics.clear((byte)0);
		        	layerMain.paint(backGraphics, 0, 0);
				    gameBoard.paintTiles(backGraphics);
				    gameHero.paint(backGraphics);
			        paintCranes();
				    if (gameOver) {
				    	drawGameOverScreen();
				    } else if ( paused ) {
				        drawPausedScreen();
				    }
				    layerFront.paint(backGraphics, 0, 0);
				    backGraphics.blitToScreen( 0, 0 );

			        // A lastKey of -12 while the game is running ends the loop with exitRequested
			        // set.
			        if ( !gameOver && lastKey == -12 ) {
			        	running = false;
			        	exitRequested = true;
			        }
			        if (gameOver) {
			        	// playTone and vibrate are silent once gameOver is set, so the jingle
			        	// checks the sound setting itself. gameOverWait is 20 when the game ends, so
			        	// the jingle plays on the second game-over frame.
			        	if ( gameOverWait == 19 && SaveStore.soundOff == 0 ) {
			        		playJingle();
			        	}
			        	// count down before a key may leave the game over screen
			        	if ( gameOverWait != 0 ) {
			        		gameOverWait--;
			        	} else if ( keyState == KEY_PRESSED || keyState == KEY_REPEATED ) {
			        		running = false;
			        	}
			        }
	    		} catch (Exception e) {
		        }
				continue;
	    	}

	    	if ( paused ) {
	    		NFont100Sprite.setVisible( false );
	    		NFont10Sprite.setVisible( false );
	    		NFont1Sprite.setVisible( false );
	    		// Only a fresh press of key 0 leaves the pause.
	    		if ( lastKey == KEY_NUM0 && keyState == KEY_PRESSED ) {
	    			halted = false;
	    			paused = false;
	    			lastKey = 0;
	    		}
	    	}
	    }

	    // short wait before leaving, cut off by a key press after a few frames
	    int count3 = 40;
	    // count3 is decremented in the test, so the first pass sees 39. A key ends the wait only
	    // once count3 is below 30, after ten 50 ms sleeps. Without a key, the wait lasts 40
	    // sleeps, about 2 seconds.
	    while ( count3-- > 0 && !( lastKey > 0 && count3 < 30 ) ) {
	    	try {
	    		Thread.sleep( 50L );
			} catch ( Exception e ) {}
	    }
 		// Stops the game-over jingle if it is still playing.
 		Melody.stop();
		image = null;
		backGraphics = null;
		layerMain = null;
		layerFront = null;
		gameBoard = null;
	    gameHero = null;
	    bottomSprite = null;
	    topSprite    = null;
	    wallSprite = null;
	    NFont100Sprite = null;
	    NFont10Sprite = null;
	    NFont1Sprite = null;
	    AvatarSprite = null;
	    IconSprite = null;
        System.gc();
		// Only updates the stored best score and sets the newBestScore flag; nothing is written
		// out here.
		if ( score > SaveStore.score ) {
			SaveStore.score = score;
			settings.newBestScore = true;
		}
	}

    /**
     * Steps all five crane entries. step() returns a column or -1. A successful drop scores 2 and
     * clears the crane's type, while a refused drop into a full column leaves the type on the
     * crane. No crates drop after game over.
     */
    private void updateCranes() {
    	for ( int ii = 0; ii < 5; ii++) {
    		int column = cranes[ii].step();
    		if ( column != -1 && !gameOver && dropCrate( column, cranes[ii].getType() ) ) {
    			addScore(2);
    			cranes[ii].clearType();
    		}
    	}
    	if ( craneWait > 0 ) {
    		--craneWait;
    	}
    }

    /**
     * Scans rows from 0 upward and each of the 12 columns for tiles in state 7, the state
     * dropCrate gives new crates. A tile on row 0, or with an occupied cell below, is set to case
     * 0 and checked for matches. Otherwise fallBlock moves it down one row.
     */
    private void landBlocks() {
		for ( int i = 0; i < 7; ++i) {
			for ( int ii = 0; ii < 12; ++ii) {
	    		if (gameBoard.tiles[ii][i].state == 7) {
		            if (i == 0) {
		                gameBoard.setCase(ii, 0, 0);
		                vibrate(5);
		                playTone(240, 50);
		                checkForCombos(ii, i);
		            } else if (gameBoard.getCase(ii, i - 1) != -1) {
		                gameBoard.setCase(ii, i, 0);
		                vibrate(5);
		                playTone(240, 50);
		                checkForCombos(ii, i);
		            } else {
		                fallBlock(ii, i);
		                gameBoard.tiles[ii][i].moved = true;
		                if (gameBoard.isStackable(ii, i - 1)) {
		                    fallBlock(ii, i - 1);
		                    gameBoard.tiles[ii][i - 1].moved = true;
		                }
		            }
	    		}
	    	}
        }
    }

    /**
     * Counts the run of settled tiles of the same kind through the landed cell in each direction.
     * Only state 0 tiles whose kind matches the landed tile are counted. Runs of three or more are
     * cleared, and a popup is shown with the bonus.
     */
    private void checkForCombos(int x, int y) {
        int[] t = new int[]{50, 80, 120, 200, 300, 500};
        int horizontal = 1;
        int vertical = 1;
        int pType = gameBoard.tiles[x][y].kind;
        int testMinX1 = 0;
        int testMaxX1 = 0;
        int testMaxY1 = 0;
        int testMinY1 = -1;

        // testMaxX1 ends one past the last matching column and serves as an exclusive bound. For
        // example, a landed tile at x 4 with a match at x 5 leaves it at 6.
        if (x < 12) {
            for (testMaxX1 = x + 1; testMaxX1 < 12
            		&& gameBoard.tiles[testMaxX1][y].state == 0
            		&& gameBoard.tiles[testMaxX1][y].kind == pType; testMaxX1++) {
                horizontal++;
            }
        }

        if (x > 0) {
            for (testMinX1 = x - 1; testMinX1 >= 0; testMinX1--) {
            	if (gameBoard.tiles[testMinX1][y].state != 0 || gameBoard.tiles[testMinX1][y].kind != pType) {
            		break;
            	}
                horizontal++;
            }
            // The scan stopped one column left of the run; stepping back makes testMinX1 the first
            // tile of the run. For example, matches at x 3, 4 and 5 with the tile landed at x 4
            // give columns 3 to 5 and a horizontal count of 3. When x is 0, testMinX1 keeps its
            // start value of 0.
            testMinX1++;
        }

        if (y < 7) {
            for (testMaxY1 = y + 1; testMaxY1 < 7
            		&& gameBoard.tiles[x][testMaxY1].state == 0
            		&& gameBoard.tiles[x][testMaxY1].kind == pType; testMaxY1++) {
                vertical++;
            }
        }

        if (y > 0) {
            for (testMinY1 = y - 1; testMinY1 >= 0
            		&& gameBoard.tiles[x][testMinY1].state == 0
            		&& gameBoard.tiles[x][testMinY1].kind == pType; testMinY1--) {
                vertical++;
            }
        }

        // Clears the columns from testMinX1 up to, but not including, testMaxX1 on the landed row.
        if (horizontal > 2) {
            for (; testMinX1 != testMaxX1; testMinX1++) {
                gameBoard.resetTile( testMinX1, y );
            }
        }

        if (vertical > 2) {
        	// The downward scan stops on the first non-matching row, and on row 0 testMinY1 stays
        	// -1, so move up one before clearing up to testMaxY1, which is exclusive.
        	testMinY1++;
            for (; testMinY1 != testMaxY1; testMinY1++) {
                gameBoard.resetTile( x, testMinY1 );
            }
        }

        if (horizontal > 2 || vertical > 2) {
            if (horizontal < 3) horizontal = 0;
            if (vertical < 3) vertical = 0;
            // The table is indexed by the summed run lengths minus three, with a run under three
            // counted as zero. A horizontal 3 alone gives t[0] = 50, and horizontal 3 plus
            // vertical 3 gives t[3] = 200. Eight or more together give the last entry, 500.
            showScorePopup( t[Math.min(vertical + horizontal - 3, 5)], x, y, true );
        }
    }

    /**
     * Gives feedback scaled by the value, adds the value to the score and starts a 25-frame popup
     * of its digits. For example, 120 shows 1, 2 and 0 with a hundreds digit, and 50 shows 5 and 0
     * with the hundreds sprite hidden.
     */
    private void showScorePopup(int value, int x, int y, boolean cls) {
        vibrate(value * 3);
        playTone(200 + (value >> 4), value * 3);
        addScore(value);

        // With cls set, x and y are board cells and are turned into pixels the same way
        // updateBlocks places tiles. The x value is capped at 76, so a three-digit popup whose
        // last digit starts at fromX + 16 ends by pixel 100. Without cls, x and y are already
        // pixels.
        if (cls) {
        	fromX = (x << 3) + 4;
        	if (fromX > 76) fromX = 76;
        	fromY = 3 + (GameBoard.ROW_COUNT - 1) * 8 - y * 8;
        } else {
        	fromX = x;
        	fromY = y;
        }

        popupShown = true;
        // The first updateScorePopup call toggles popupShown to false, so the popup blinks from
        // its first frame.
        popupFrames = 25;
        NFont1Sprite.setVisible( true );
        NFont10Sprite.setVisible( true );

        NFont1Sprite.setFrame(value % 10);
        value = value / 10;

        NFont10Sprite.setFrame(value % 10);
        value = value / 10;

        if (value != 0) {
	        NFont100Sprite.setVisible( true );
	        NFont100Sprite.setFrame(value % 10);
	        NFont100Sprite.setPosition( fromX, fromY );
	        NFont10Sprite.setPosition( fromX + 7, fromY );
	        NFont1Sprite.setPosition( fromX + 15, fromY );
	        popupHundreds = true;
        } else {
            NFont100Sprite.setVisible( false );
            NFont10Sprite.setPosition( fromX, fromY );
            NFont1Sprite.setPosition( fromX + 7, fromY );
            popupHundreds = false;
        }
    }

    private void paintCranes() {
    	for ( int i = 0; i < 5; ++i ) {
    		cranes[i].paintTo( backGraphics );
    	}
    }

    /**
     * Builds the score label in the word order chosen by SyroRia_2.nickFirst and centres it in a
     * 101-pixel area. Subtraction binds tighter than the shift, so a 41-pixel text starts at x 30.
     * It draws a white box with a black border into the back buffer before the front layer is
     * painted.
     */
    private void drawGameOverScreen() {
		String text;
		if ( SyroRia_2.nickFirst ) {
			text = TextResources.getText(21) + ": " + score;
		} else {
			text = score + " " + TextResources.getText(21);
		}
		Graphics graphics = backGraphics.getImage().getGraphics();
		int stringWidth = graphics.getFont().stringWidth( text );
		int w = TEXT_AREA_WIDTH - stringWidth >> 1;
		graphics.setColor( 0xffffff );
		graphics.fillRect( w - 3, 31, stringWidth + 7, 13 );
		graphics.setColor( 0x000000 );
		graphics.drawRect( w - 4, 30, stringWidth + 8, 14 );
		graphics.drawString( text, w, 32, Graphics.TOP | Graphics.LEFT );
    }

    /**
     * Hides the popup digits, then draws the pause title at y 22 and the score at y 34, each
     * centred on its own width. The box is sized from the score text.
     */
    private void drawPausedScreen() {
    	NFont100Sprite.setVisible( false );
    	NFont10Sprite.setVisible( false );
    	NFont1Sprite.setVisible( false );
		String text;
		if ( SyroRia_2.nickFirst ) {
			text = TextResources.getText(21) + ": " + score;
		} else {
			text = score + " " + TextResources.getText(21);
		}
		String str1 = TextResources.extraTextThree;
		Graphics graphics = backGraphics.getImage().getGraphics();
		Font f = graphics.getFont();
		int h = TEXT_AREA_WIDTH - f.stringWidth( str1 ) >> 1;
		int stringWidth = f.stringWidth( text );
		int w = TEXT_AREA_WIDTH - stringWidth >> 1;
		graphics.setColor( 0xffffff );
		graphics.fillRect( w - 3, 21, stringWidth + 7, 26 );
		graphics.setColor( 0x000000 );
		graphics.drawRect( w - 4, 20, stringWidth + 8, 27 );
		graphics.drawString( str1, h, 22, Graphics.TOP | Graphics.LEFT );
		graphics.drawString( text, w, 34, Graphics.TOP | Graphics.LEFT );
    }

     /**
      * Puts the hero at pixel x 4 + 8 * i, y 27 over the first column from the left whose row 1
      * cell reports isStackable. If no column matches, the hero does not move. The method always
      * returns true.
      */
     public boolean syncPlayerX() {
    	for (int i = 0; i < 12; i++ ) {
	        if ( gameBoard.isStackable(i, 1) ) {
	            gameHero.placeAt(4 + i * 8, 27);
	            break;
	        }
	    }
    	return true;
    }

     private void createCranes() {
    	 // Five cranes, each waiting 17 steps longer than the one before it.
    	 cranes = new Crane[5];
    	 int delay = 0;
    	 // An exception while building the cranes is ignored, and the entries not yet built stay
    	 // null.
    	 try {
    		 for (int i = 0; i < 5; i++) {
    			 cranes[i] = new Crane( delay );
    			 delay += 17;
    		 }
    	 } catch (Exception e) {
    	 }
     }

     /**
      * Places 8 tiles on row 0 and then 4 tiles on row 1. Each new column is the previous one plus
      * a random 0 to 11, wrapped once. The largest sum, 11 + 11 = 22, wraps to 10, so one
      * subtraction always suffices.
      */
     public void placeBlocks() {
    	 int i2 = 0;

    	 for (int index = 0; index < 8; index++) {
    		 i2 += Math.abs(SyroRia_2.random.nextInt() % 12);

    		 if (i2 >= 12) {
    			 i2 -= 12;
    		 }

    		 // Advances one column at a time, wrapping at 12, while the row 0 cell reports
    		 // isStackable.
    		 while ( gameBoard.isStackable(i2, 0)) {
    			 if (++i2 >= 12) {
    				 i2 -= 12;
    			 }
    		 }

    		 // index >> 1 gives the kinds 0, 0, 1, 1, 2, 2, 3 and 3 for the eight tiles.
    		 gameBoard.spawnTile(i2, 0, index >> 1);
    	 }

    	 for (int i4 = 0; i4 < 4;) {
    		 i2 += Math.abs(SyroRia_2.random.nextInt() % 12);

    		 if (i2 >= 12) {
    			 i2 -= 12;
    		 }

    		 // A row 1 tile goes only on a column whose row 0 cell reports isStackable and whose
    		 // row 1 cell does not; otherwise the loop moves to the next column. Its kind is i4,
    		 // from 0 to 3.
    		 for (;;) {
    			 if (!gameBoard.isStackable(i2, 0)) {
    				 if (++i2 >= 12) {
    					 i2 -= 12;
    				 }
    				 continue;
    			 }
    			 if (gameBoard.isStackable(i2, 1)) {
    				 if (++i2 >= 12) {
    					 i2 -= 12;
    				 }
    			 } else {
    				 gameBoard.spawnTile(i2, 1, i4);
    				 i4++;
    				 break;
    			 }
    		 }
    	 }
     }

     /**
      * Turns the current key and the hero's previous pose into one action code for
      * gameHero.handleAction, then lets grabBlock act on the new pose. A key counts only when
      * pressed or repeated before game over; with no key, a hero without support gets action 9.
      * The method returns 0, except after FIRE, where it returns -1.
      */
     public int handleInput() {
         int inputAction = 0;
         int previousPose = gameHero.getPreviousPose();

         if (!gameOver && (keyState == KEY_PRESSED || keyState == KEY_REPEATED)) {
             switch (lastKey) {
             case UP:
             case KEY_NUM2:
            	 if (hasBlockBelow() && canStack()) inputAction = 5;
            	 break;
             case LEFT:
             case KEY_NUM4:
            	 // When the first test fails, the drop check runs last, so action 4 replaces
            	 // whatever the pose checks chose whenever canDropRight holds.
            	 if (hasBlockBelow() && canSlideLeft()) { inputAction = 2; break; }
            	 if (previousPose == 5 || previousPose == 9 || previousPose == 14 || previousPose == 12) {
                     if (canMoveLeft()) {
                         if (canSlideLeft()) inputAction = 2;
                     } else if (canJumpLeft()) {
                         inputAction = 14;
                     }
                 }
            	 if (canDropRight()) inputAction = 4;
            	 break;
             case RIGHT:
             case KEY_NUM6:
             	 // This mirrors the left case: a slide gives 1, a jump gives 12, and canDropLeft
             	 // has the last word with action 3.
             	 if (hasBlockBelow() && canSlideRight()) { inputAction = 1; break; }
            	 if (previousPose == 5 || previousPose == 9 || previousPose == 14 || previousPose == 12) {
                     if (canMoveRight()) {
                         if (canSlideRight()) inputAction = 1;
                     } else if (canJumpRight()) {
                         inputAction = 12;
                     }
                 }
            	 if (canDropLeft()) inputAction = 3;
            	 break;
             case FIRE:
            	 // Opening the menu sets halted, which stops game logic until disposeMenu.
            	 // Returning -1 skips this frame's update.
            	 initMenu();
            	 lastKey = 0;
            	 return -1;
             case KEY_NUM0:
            	 // Pauses the game with the pause overlay; run() clears it when key 0 is pressed
            	 // again.
            	 halted = true;
            	 paused = true;
            	 lastKey = 0;
            	 break;
             // The checks run in order, and each break ends the case. Action 13 wins when a left
             // slide is possible with support, and a later match can overwrite the 5 set by the
             // stack check.
             case KEY_NUM1:
            	 if (canSlideLeft() && hasBlockBelow()) { inputAction = 13; break; }
            	 if (hasBlockBelow() && canStack()) inputAction = 5;
            	 if (hasBlockBelow() && canSlideLeft()) { inputAction = 2; break; }
            	 if (previousPose == 5 && canMoveLeft() && canSlideLeft()) { inputAction = 2; break; }
            	 if (previousPose == 5 && canDropRight()) inputAction = 4;
            	 break;
             case KEY_NUM3:
            	 if (canSlideRight() && hasBlockBelow()) { inputAction = 11; break; }
            	 if (hasBlockBelow() && canStack()) inputAction = 5;
            	 if (hasBlockBelow() && canSlideRight()) { inputAction = 1; break; }
            	 if (previousPose == 5 && canMoveRight() && canSlideRight()) { inputAction = 1; break; }
            	 if (previousPose == 5 && canDropLeft()) inputAction = 3;
            	 break;
             case KEY_NUM5:
            	 // Action 7 needs at least one stored jump, support below and room to stack.
            	 if (jumps > 0 && hasBlockBelow() && canStack()) inputAction = 7;
            	 break;
             default:
            	 break;
             }
         } else if (!hasBlockBelow()) {
        	 inputAction = 9;
         }

         // Poses 11 and 13 override any action chosen from the key. Pose 11 gives 1 when
         // canSlideRight and canMoveRight both hold, 12 when only canSlideRight holds, and 9
         // otherwise. Pose 13 mirrors this with 2, 14 and the left checks.
         if (previousPose == 11) {
             if (canSlideRight() && canMoveRight()) inputAction = 1;
             else if (canSlideRight() && !canMoveRight()) inputAction = 12;
             else inputAction = 9;
         } else if (previousPose == 13) {
             if (canSlideLeft() && canMoveLeft()) inputAction = 2;
             else if (canSlideLeft() && !canMoveLeft()) inputAction = 14;
             else inputAction = 9;
         }

         // If nothing was chosen and the hero has no support, action 9 is the fallback.
         if (inputAction == 0 && !hasBlockBelow()) {
             inputAction = 9;
         }

         gameHero.handleAction(inputAction);
         grabBlock();
         return 0;
     }

     /**
      * A row of 7 or more from getRowOffset(-16) counts as clear. Otherwise both that cell and the
      * one below it in the hero's column must not report isStackable.
      */
     private boolean canStack() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-16);

         if (y >= 7) return true;

         if (gameBoard.isStackable(x, y)) return false;

         if (gameBoard.isStackable(x, y - 1)) return false;

         return true;
     }

     /**
      * A row of -1 from getRowOffset(8) counts as support without a board lookup.
      */
     private boolean hasBlockBelow() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(8);

         if (y == -1) return true;

         return gameBoard.isStackable(x, y);
     }

     /**
      * Column 11 returns false before any lookup, so x + 1 stays within the 12 columns;
      * canMoveLeft does the same for column 0.
      */
     private boolean canMoveRight() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(8);

         if (x == 11) return false;

         if (y == -1) return true;

         return gameBoard.isStackable(x + 1, y);
     }

     private boolean canMoveLeft() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(8);

         if (x == 0) return false;

         if (y == -1) return true;

         return gameBoard.isStackable(x - 1, y);
     }

     /**
      * All three cells at rows y - 1 to y + 1 in the next column must not report isStackable. The
      * jump checks below add a fourth cell at y - 2.
      */
     private boolean canSlideRight() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x == 11) return false;

         if (gameBoard.isStackable(x + 1, y + 1)) return false;

         if (gameBoard.isStackable(x + 1, y)) return false;

         if (gameBoard.isStackable(x + 1, y - 1)) return false;

         return true;
     }

     private boolean canSlideLeft() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x == 0) return false;

         if (gameBoard.isStackable(x - 1, y + 1)) return false;

         if (gameBoard.isStackable(x - 1, y)) return false;

         if (gameBoard.isStackable(x - 1, y - 1)) return false;

         return true;
     }

     private boolean canJumpRight() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x == 11) return false;

         if (gameBoard.isStackable(x + 1, y + 1)) return false;

         if (gameBoard.isStackable(x + 1, y)) return false;

         if (gameBoard.isStackable(x + 1, y - 1)) return false;

         if (gameBoard.isStackable(x + 1, y - 2)) return false;

         return true;
     }

     private boolean canJumpLeft() {
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x == 0) return false;

         if (gameBoard.isStackable(x - 1, y + 1)) return false;

         if (gameBoard.isStackable(x - 1, y)) return false;

         if (gameBoard.isStackable(x - 1, y - 1)) return false;

         if (gameBoard.isStackable(x - 1, y - 2)) return false;

         return true;
     }

     /**
      * Requires hero state 0 and either support or a previous pose of 5. x must be at least 2 so
      * that x - 2 is a valid column. The result comes from gameBoard.shiftLeft.
      */
     private boolean canDropRight() {
         if (gameHero.state != 0) return false;

         if (!hasBlockBelow() && gameHero.getPreviousPose() != 5) return false;

         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x <= 1) return false;

         if (gameBoard.canRemove(x - 2, y - 1)) return false;

         if (gameBoard.isStackable(x - 1, y)) return false;

         return gameBoard.shiftLeft(x - 1, y - 1);
     }

     /**
      * This mirrors canDropRight. x must be at most 9 so that x + 2 stays at or below column 11,
      * and the result comes from gameBoard.shiftRight.
      */
     private boolean canDropLeft() {
         if (gameHero.state != 0) return false;

         if (!hasBlockBelow() && gameHero.getPreviousPose() != 5) return false;

         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (x >= 10) return false;

         if (gameBoard.canRemove(x + 2, y - 1)) return false;

         if (gameBoard.isStackable(x + 1, y)) return false;

         return gameBoard.shiftRight(x + 1, y - 1);
     }

	 /**
	  * Acts only in pose 5: it resets the cell at the hero's column and the getRowOffset(-15) row
	  * if that cell reports isStackable.
	  */
	 private void grabBlock() {
         if (gameHero.getPose() != 5) return;
         int x = gameHero.getColumn();
         int y = gameHero.getRowOffset(-15);

         if (gameBoard.isStackable(x, y)) {
             gameBoard.resetTile(x, y);
         }
	 }

    /**
     * Moves the tile at row y down into row y - 1 by swapping the two entries. It does nothing for
     * states -1 and 3, and it may instead strike the hero. Both cells are marked moved so
     * updateBlocks animates them. It then recurses upward while the cell above does not have state
     * -1, short of the top row.
     */
    public void fallBlock(int x, int y) {
        if (gameBoard.tiles[x][y].state == -1) return;
        if (gameBoard.tiles[x][y].state == 3) return;

     	gameBoard.tiles[x][y].setVisible( true );

        // A tile of type under 5 that enters the hero's column at row offset -16 or -8, while the
        // hero is not in pose 9 and has support, hits the hero. The shield absorbs one hit.
        // Otherwise the game ends and gameOverWait starts the 20 frame wait of the game over
        // screen.
        if (gameBoard.tiles[x][y].kind < 5 &&
        	   gameHero.getColumn() == x &&
        	   ( gameHero.getRowOffset(-16) == y || gameHero.getRowOffset(-8) == y ) &&
        	   gameHero.getPose() != 9 &&
        	   hasBlockBelow()) {

        	gameBoard.tiles[x][y].state = 4;
        	gameBoard.tiles[x][y].kind = 8;
        	gameBoard.tiles[x][y].moved = true;

        	if (hasShield) {
        		hasShield = false;
        	} else {
        		gameHero.die();
        		gameOver = true;
        		gameOverWait = 20;
        	}
        	return;
        }
        Crate fallenBlock = gameBoard.tiles[x][y];

        gameBoard.tiles[x][y] = gameBoard.tiles[x][y - 1];
        gameBoard.tiles[x][y - 1] = fallenBlock;
        // The moved tile gets state 3 and velocityY -8; state 3 also makes a second fallBlock call
        // on it return at once.
        gameBoard.tiles[x][y - 1].state = 3;
        gameBoard.tiles[x][y - 1].velocityY = -8;

        gameBoard.tiles[x][y].moved = true;
        gameBoard.tiles[x][y - 1].moved = true;

        if (y != GameBoard.ROW_COUNT - 1 && gameBoard.tiles[x][y + 1].state != -1) {
            fallBlock(x, y + 1);
        }
    }

    public boolean dropCrate( int xPos, int type ) {
    	// The column's mark is cleared whether or not the drop succeeds.
    	columnMarks[xPos] = false;
    	// If row 5 of the column is taken there is no room, so nothing is placed and the caller
    	// keeps its crate. Otherwise the tile appears in the top row 6 in state 7, which landBlocks
    	// drops each frame.
    	if (gameBoard.isStackable(xPos, 5)) {
    		return false;
    	}
    	gameBoard.spawnTile(xPos, 6, type);
    	gameBoard.tiles[xPos][6].state = 7;
    	gameBoard.tiles[xPos][6].moved = true;
    	playTone(240, 50);
        return true;
    }

    public void addCrane() {
    	// At most five cranes are active; further calls do nothing.
    	if (craneCount != 5) {
    		// The crane at index craneCount, the first past the active ones, restarts with no
    		// delay.
    		cranes[craneCount].restartWithDelay(0);
    		craneCount++;
    	}
    }

    /**
     * The parameter hides the static field, so the field is named through the class. Points are
     * ignored after game over.
     */
    public void addScore( int score ){
        if (!gameOver) GameScreen.score += score;
    }

    /**
     * Walks the rows from top to bottom. count is the pixel y, 3 for the top row and 8 more for
     * each row below, and each column's pixel x is 4 + 8 * column, from 4 to 92. Only tiles marked
     * moved are updated. When update returns true, fallColumn moves that cell and every cell above
     * it down.
     */
    public void updateBlocks() {
        int count = 3;
        int maxY = GameBoard.ROW_COUNT - 1;
        Crate[][] mda = gameBoard.tiles;
        for (int i3 = maxY; i3 >= 0; i3--, count += 8) {
            if (mda[0][i3].moved) {
            	if (mda[0][i3].update(4, count, gameHero, 0, i3)) fallColumn(0, i3);
            }
            if (mda[1][i3].moved) {
            	if (mda[1][i3].update(12, count, gameHero, 1, i3)) fallColumn(1, i3);
            }
            if (mda[2][i3].moved) {
            	if (mda[2][i3].update(20, count, gameHero, 2, i3)) fallColumn(2, i3);
            }
            if (mda[3][i3].moved) {
            	if (mda[3][i3].update(28, count, gameHero, 3, i3)) fallColumn(3, i3);
            }
            if (mda[4][i3].moved) {
            	if (mda[4][i3].update(36, count, gameHero, 4, i3)) fallColumn(4, i3);
            }
            if (mda[5][i3].moved) {
            	if (mda[5][i3].update(44, count, gameHero, 5, i3)) fallColumn(5, i3);
            }
            if (mda[6][i3].moved) {
            	if (mda[6][i3].update(52, count, gameHero, 6, i3)) fallColumn(6, i3);
            }
            if (mda[7][i3].moved) {
            	if (mda[7][i3].update(60, count, gameHero, 7, i3)) fallColumn(7, i3);
            }
            if (mda[8][i3].moved) {
            	if (mda[8][i3].update(68, count, gameHero, 8, i3)) fallColumn(8, i3);
            }
            if (mda[9][i3].moved) {
            	if (mda[9][i3].update(76, count, gameHero, 9, i3)) fallColumn(9, i3);
            }
            if (mda[10][i3].moved) {
            	if (mda[10][i3].update(84, count, gameHero, 10, i3)) fallColumn(10, i3);
            }
            if (mda[11][i3].moved) {
            	if (mda[11][i3].update(92, count, gameHero, 11, i3)) fallColumn(11, i3);
            }
        }

       // Every neighbour of the blast's cell inside the board explodes, then the flag is cleared so
       // the blast fires once.
       if ( blast ) {
	        if (blastColumn - 1 >= 0) {
	            gameBoard.tiles[blastColumn - 1][blastRow].explode();
	            if (blastRow > 0) {
	            	gameBoard.tiles[blastColumn - 1][blastRow - 1].explode();
	            }
	            // The tests against 0 and 6 keep the neighbour rows within rows 0 to 6, and the
	            // column tests keep them within columns 0 to 11.
	            if (blastRow < 6) {
	            	gameBoard.tiles[blastColumn - 1][blastRow + 1].explode();
	            }
	        }
	        if (blastColumn + 1 <= 11) {
	        	gameBoard.tiles[blastColumn + 1][blastRow].explode();
	            if (blastRow > 0) {
	            	gameBoard.tiles[blastColumn + 1][blastRow - 1].explode();
	            }
	            if (blastRow < 6) {
	            	gameBoard.tiles[blastColumn + 1][blastRow + 1].explode();
	            }
	        }
	        if (blastRow > 0) {
	        	gameBoard.tiles[blastColumn][blastRow - 1].explode();
	        }
	        if (blastRow < 6) {
	        	gameBoard.tiles[blastColumn][blastRow + 1].explode();
	        }
	        blast = false;
       }
    }

    /**
     * Calls fallBlock on row y and on every row above it up to row 6.
     */
    private void fallColumn(int x, int y) {
        for (; y < 7; y++) {
            fallBlock( x, y );
        }
    }

    /**
     * Blinks the popup by toggling visibility each frame and raises it 1 pixel per frame. On the
     * last of the 25 frames it forces the popup hidden. Without a hundreds digit, the hundreds
     * sprite is parked at x -10, off the screen.
     */
    private void updateScorePopup() {
        if (popupFrames > 0) {
    		popupShown = !popupShown;
        	popupFrames--;
        	if (popupFrames == 0) {
	    		popupShown = false;
        	}
	        NFont100Sprite.setVisible(popupShown);
	        NFont10Sprite.setVisible(popupShown);
	        NFont1Sprite.setVisible(popupShown);
	        fromY--;
	        if (popupHundreds) {
		        NFont100Sprite.setPosition( fromX, fromY );
		        NFont10Sprite.setPosition( fromX + 8, fromY );
		        NFont1Sprite.setPosition( fromX + 16, fromY );
	        } else {
	        	NFont100Sprite.setPosition( -10, fromY );
	        	NFont10Sprite.setPosition( fromX, fromY );
	        	NFont1Sprite.setPosition( fromX + 8, fromY );
	        }
        }
    }

    /**
     * Consumes bonusPending once and shows a 100-point popup at the hero's pixel position. cls is
     * false, so those coordinates are used as they are, and 100 shows the digits 1, 0 and 0.
     */
    private void checkBonus() {
    	if (bonusPending) {
    		bonusPending = false;
    		showScorePopup(100, gameHero.posX, gameHero.posY, false);
    	}
    }
}
