/*
 * Moves and animates the player as a Siemens game sprite drawn through its own
 * GraphicObjectManager. placeAt must run first to show it and enter state 0. handleAction starts a
 * move only from state 0, by setting pixel distances in xRemaining and yRemaining. Each update
 * then plays the current state's frames and shifts posX and posY one step until a distance reaches
 * zero, which returns to state 0. The state picks a start and end frame from frameTable, and once
 * the state is 15 or more only a change to 16 is allowed.
 */
package SyroRia;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObject;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;

//-------------------------------------------------------------------------
class PlayerSprite extends Sprite {

	/**
	 * These values act as state numbers: setState indexes frameTable with them, and handleAction
	 * passes button codes 1 to 4 and 11 to 14 straight in as states. Names that share a value
	 * select the same state; for example, FRAME_JUMP2 and FRAME_CLIMB both select 5.
	 */
	public static final int FRAME_STAND   =  0;  
	public static final int FRAME_WALK1   =  1;  
	public static final int FRAME_WALK2   =  2;  
	public static final int FRAME_WALK3   =  3;  
	public static final int FRAME_JUMP1   =  4;  
	public static final int FRAME_JUMP2   =  5;  
	public static final int FRAME_CLIMB   =  5;  
	public static final int FRAME_CLIMB_LEFT =  6;  
	public static final int FRAME_HURT    =  7;  
	public static final int FRAME_DUCK    =  7;  
	public static final int FRAME_SLIDE   =  8;  
	public static final int FRAME_FALL    =  9;  
	public static final int FRAME_ATTACK2 =  9;  
	public static final int FRAME_FALL_LEFT = 10;  
	public static final int FRAME_THROW   = 11;  
	public static final int FRAME_PUSH    = 12;  
	public static final int FRAME_PULL    = 13;  
	public static final int FRAME_CROUCH  = 14;  
	public static final int FRAME_DIE     = 15;  
	public static final int FRAME_SPIN    = 16;  
	public static final int FRAME_DEAD    = 17;  
	public static final int FRAME_EXIT    = 22;  

	private boolean facingRight;
	private int delayTicks;
	private int xStep;			// how much to move each tick
	private int yStep;
	private boolean airborne;

	/**
	 * Holds start and end pairs: state n reads index 2n as its start and 2n+1 as its end, so state
	 * 5 uses entries 10 and 11. The 36 entries cover states 0 to 17.
	 */
	private static final byte[] frameTable = {
		 0,  0,  6,  8,  9, 11, 12, 14, 15, 17, 
		18, 18, 19, 19, 18, 18, 19, 19, 18, 18, 
		19, 19, 18, 18, 18, 18, 19, 19, 19, 19,
		20, 22, 23, 26,  0,  5
	};

	private GraphicObjectManager objectManager;
	public int posX;			// Sprite's location in pixels
	public int posY;
	/**
	 * These are signed distances that update moves toward zero by one step per tick. They must be
	 * multiples of xStep and yStep to reach exactly zero and end the move.
	 */
	int xRemaining;				// How much further to move before stopping
	int yRemaining;

	private int frame;			// Current frame, min & max frames
	int state;
	private int previousState;	// last pose
	int endFrame;
	int startFrame;


	//-------------------------------------------------------------------------
	public PlayerSprite() throws Exception { super(SpriteBank.getMan(), 0, 8, 16, SpriteBank.getManMask(), 0, 8*3 + 3);

		setVisible(false);
		setCollisionRectangle(0,0,8,16);

		// Set up graphics
		objectManager = new GraphicObjectManager();

		try {
			objectManager.addObject(this);
		} catch(Exception e) { }
	}

	//-------------------------------------------------------------------------
	public void paint(ExtendedImage g) {
		try {
			objectManager.paint(g, 0, 0);		
		} catch(Exception e) { }
	}

	//-------------------------------------------------------------------------
	public void placeAt (int x, int y) {

		facingRight = true;
		delayTicks = 0;
		posX = x;
		posY = y;

		state = -1;		// So that next call to setState works
		xRemaining = 0;
		yRemaining = 0;

		setVisible(true);
		setState(FRAME_STAND);
		setPosition(posX,posY);
		setFrame(frame);
	}

	//-------------------------------------------------------------------------
	public boolean update() {

		advanceFrame();

		// Reaching frame 22 switches to state 16, the one change still allowed after death.
		if (frame == 22)
			setState(FRAME_SPIN);

		// With xRemaining 8 and xStep 2, four ticks add 8 to posX, and the fourth tick calls
		// setState(0). On a diagonal move both axes reach zero in the same tick; the second
		// setState(0) returns false because the state is already 0.
		if (xRemaining < 0) {
			xRemaining += xStep;
			posX -= xStep;
			if (xRemaining == 0)
				setState(0);
		} else if (xRemaining > 0) {
			xRemaining -= xStep;
			posX += xStep;

			if (xRemaining == 0)
				setState(0);
		}

		if (yRemaining < 0) {
			yRemaining += yStep;
			posY -= yStep;
			if (yRemaining == 0)
				setState(0);
		} else if (yRemaining > 0) {
			yRemaining -= yStep;
			posY +=  yStep;
			if (yRemaining == 0)
				setState(0);
		}

		setPosition(posX,posY);
		return true;
	}

	//-------------------------------------------------------------------------
	public boolean handleAction(int button) {

		// Moves cannot overlap, because any state other than 0 rejects input.
		if (state != 0)  // must be standing still
			return false;

		xStep = 2;			// Amount of px to move each anim.
		yStep = 2;

		switch (button) {
			case 0 :
				if (setState(button))
					delayTicks = 1;          // sort of a pause
				break;

			case 1 :
			case 3 :
				xRemaining = 8;
				setState(button);

				facingRight = true;     // facing to right
				break;

			case 2 :
			case 4 :
				xRemaining = -8;
				setState(button);

				facingRight = false;    // facing to left
				break;

			case 5 :	// move up
				yRemaining = -8;
				if (facingRight)
					setState(FRAME_CLIMB);
				else
					setState(FRAME_CLIMB_LEFT);

				break;

			// Moves 16 pixels up at 4 per tick, so it takes four ticks like the one-row moves, and
			// it takes one from the shared GameScreen.jumps counter.
			case 7 :	// move up two rows
				yRemaining = -16;
				yStep = 4;
				GameScreen.jumps--;

				if (facingRight)
					setState(FRAME_CLIMB);
				else
					setState(FRAME_CLIMB_LEFT);

				break;

			case 9 :	// move down
				yRemaining = 8;
				if (facingRight)
					setState(FRAME_FALL);
				else
					setState(FRAME_FALL_LEFT);

				break;

			case 11 :
				yRemaining = -8;
				xRemaining = 8;
				setState(button);
				facingRight = true;     // facing to right
				break;

			case 12 :
				yRemaining = 8;
				xRemaining = 8;
				setState(button);
				facingRight = true;    // facing to right
				break;

			case 13 :
				yRemaining = -8;
				xRemaining = -8;
				setState(button);
				facingRight = false;    // facing to left
				break;

			case 14 :
				yRemaining = 8;
				xRemaining = -8;
				setState(button);
				facingRight = false;    // facing to left
				break;
		}

		// Unlisted codes such as 6 or 8 also return true, even though nothing moves.
		return true;
	}

	//-------------------------------------------------------------------------
	private void advanceFrame() {		// Animate active sprite cell

		if (delayTicks == 1) {
			delayTicks--;
			return;
		}

		// start at startFrame, end at endFrame
		if (startFrame != endFrame) {
			// Loops from startFrame to endFrame. In state 0, reaching the end instead resets frame
			// and endFrame to 0, so the idle animation plays once.
			if (frame >= endFrame) {

				if (state == FRAME_STAND) {
					endFrame = FRAME_STAND;
					frame = FRAME_STAND;
				}
				else
					frame = startFrame;
			}
			else
				frame++;
		}
		else if (state == FRAME_STAND) {

			// On each tick there is about a one-in-seven chance of raising endFrame to 5, which
			// the branch above then plays through.
			if (endFrame == FRAME_STAND) {

				// occasionally start the idle animation
				if (Math.abs(SyroRia_2.random.nextInt()) % 7 == 0)
					endFrame = 5;
			}
			else
				endFrame = 0;
		}

		setFrame(frame);
	}

	//-------------------------------------------------------------------------
	private boolean setState(int newState) {

		// Player can not do anything once dead, except the spin state
		if (state >= 15 && newState != 16)
			return false;

		// A repeated state is refused so its animation does not restart; placeAt sets state to -1
		// to get past this check.
		if (state == newState)
			return false;

		// Right after placeAt, previousState holds -1 until the next change.
		previousState = state;
		state = newState;
		startFrame = getStartFrame();
		endFrame = getEndFrame();
		frame = startFrame;

		return true;
	}

	//-------------------------------------------------------------------------
	public int getPreviousPose() {		// Returns last direction
		// Left and right variants collapse into one value: either climb state gives 5, and either
		// fall state gives 9.
		switch (previousState) {
			case FRAME_CLIMB  : return FRAME_CLIMB;
			case FRAME_CLIMB_LEFT: return FRAME_CLIMB;
			case FRAME_FALL   : return FRAME_FALL;
			case FRAME_FALL_LEFT: return FRAME_FALL;
			default           : return previousState;
		}
	}

	//-------------------------------------------------------------------------
	public int getPose() {				// Determines active pose of char

		switch (state) {
			case FRAME_CLIMB  : return FRAME_CLIMB;
			case FRAME_CLIMB_LEFT: return FRAME_CLIMB;
			case FRAME_FALL   : return FRAME_FALL;
			case FRAME_FALL_LEFT: return FRAME_FALL;
			default           : return state;
		}
	}

	//-------------------------------------------------------------------------
	private int getStartFrame() {
		return frameTable[state * 2];
	}

	//-------------------------------------------------------------------------
	private int getEndFrame() {
		return frameTable[state * 2 + 1];
	}

	//-------------------------------------------------------------------------
	public int getColumn() {
		// Offset x position and divide by 8 to get tile column
		return (posX-4)>>3;
	}

	//-------------------------------------------------------------------------
	public int getRowOffset(int inc) {
		// Example: posY 27 and inc 0 give (59 - 43) >> 3 = 2. The arithmetic shift floors, so posY
		// 44 gives -1.
		return (59-(posY+inc+16))>>3;
	}

	//-------------------------------------------------------------------------
	public boolean die() {

		// After this, update's return to state 0 is refused. Clearing xRemaining stops horizontal
		// travel, while any vertical distance is still travelled.
		setState(FRAME_DIE);
		xRemaining = 0;			// Ensures xRemaining is zero before die

		return true;
	}
}
