/*
 * Crate sprite that a caller turns on with init and then advances once per update call, passing in
 * the position to draw it at. Each update first reduces the velocities by 2 toward zero. It then
 * acts on the kind. Explosion kinds step through their frames and vanish. Shield, jump and bonus
 * crates blink on a 50-step timer while in state 0 and are collected when they touch the
 * character, setting a GameScreen flag. A bomb counts down its fuse with quickening blinks and
 * then explodes. update returns true only when an explosion finishes or a blinking pickup times
 * out.
 */
package SyroRia;

import com.siemens.mp.game.Sprite;

/**
 * Crate sprite. A state of -1 means inactive. Kinds from TYPE_EXPLOSION up are explosion frames;
 * the bomb, shield, bonus and jump kinds get their own behaviour in update.
 */
class Crate extends Sprite {
    
    private static final int FLOOR_Y = 48;
    /**
     * Width and height in pixels of each crate frame, and of the default collision rectangle set
     * in init.
     */
    public static final int TYPE_SIZE = 8;
    public static final int TYPE_EXPLOSION = 8;

    public static final int TYPE_BOMB = 4;
    public static final int TYPE_SHIELD = 5;
    public static final int TYPE_BONUS = 6;
    public static final int TYPE_JUMP = 7;
    public static final int TYPE_ENEMY_D = 8;

    public static final int STATE_IDLE = 1;
    public static final int STATE_HIT = 2;
    public static final int STATE_SPAWN = 3;
    public static final int STATE_EXPLODING = 4;
    public static final int STATE_DRIFT = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_DROPPING = 7;

    public int velocityX;
    public int velocityY;
    public int kind;
    public int state;
    public boolean blinkOn;
    public int timer;
    public boolean moved;

    public Crate() throws Exception
    {
	// Create the sprite.
		super(SpriteBank.getCrates(), 0, TYPE_SIZE, TYPE_SIZE, SpriteBank.getCratesMask(), 0, TYPE_EXPLOSION+5);
        setVisible(false);

        state = -1; // Inactive
    }

    /**
     * Activates the sprite. timer starts at 50 and counts the blink or fuse steps. The bomb gets
     * a 15 by 15 hit area running from -7 to +7 around its origin.
     */
    public void init(int state, int x, int y, int kind) {
       this.state = state;
       this.kind = kind;
       velocityY=0;
       timer = 50;
       if(kind!=Crate.TYPE_BOMB)
          // the collision shape
          setCollisionRectangle(0, 0, TYPE_SIZE, TYPE_SIZE);
       else setCollisionRectangle(-7,-7,15,15);

       setVisible(true);

       setPosition(x, y);
       setFrame(this.kind);
    }

    public boolean update(int x, int y, PlayerSprite character, int col, int row)
    {
        moved = false;
        if(state==-1) return false;

        // A stopped crate does not move for one call: it switches to STATE_DROPPING and keeps its
        // velocities, which are 0 by then.
        if(state!=STATE_STOPPED) {
          // From -6 the velocity goes -4, -2, 0 over three calls, and on reaching 0 the crate
          // stops if velocityY is 0 too.
          if (velocityX<0) {
              velocityX=velocityX+2;
              moved = true;
              if (velocityX==0&&velocityY==0)
                  state=STATE_STOPPED;
          } else
          if (velocityX>0) {
              velocityX=velocityX-2;
              moved = true;
              if (velocityX==0&&velocityY==0)
                  state=STATE_STOPPED;
          }
          // Only upward (negative) velocityY is reduced here, and not during an explosion; a
          // positive velocityY is left unchanged.
          if(velocityY<0&&state!=STATE_EXPLODING) {
              velocityY=velocityY+2;
              moved = true;
              // The else belongs to the inner if: state becomes 0 only when y equals FLOOR_Y
              // (48); otherwise it becomes STATE_STOPPED.
              if (velocityY==0)
                  if (y!=FLOOR_Y)
                     state=STATE_STOPPED;
              else state = 0;
          }
         } else
              state = STATE_DROPPING;
        // The explosion shows frames TYPE_EXPLOSION+1 to TYPE_EXPLOSION+3, then hides and reports
        // the sprite as gone.
        if(kind>=TYPE_EXPLOSION)  {
            moved = true;
            kind++;
            // After explode sets kind to 8, the next three calls show frames 9, 10 and 11, and the
            // fourth call reaches 12 and removes the sprite.
            if (kind==TYPE_EXPLOSION+4)  {
                state=-1;
                this.setVisible(false);
                return true;
            } else {
                setFrame(kind);
            }
        }
        else
           if (kind==TYPE_SHIELD) {
           // The blink and timeout run only in state 0; while the crate is still moving it stays
           // visible, but it can already be collected.
           if (state==0)  {
              blinkOn = !blinkOn;
              this.setVisible(blinkOn);
              timer--;
              if (timer<0)  {
                  state=-1;
                  this.setVisible(false);
                  moved = false;
                  // The position is still updated before returning, so the hidden sprite is left
                  // where it would have been drawn.
                  setPosition(x+velocityX, y+velocityY);
                  return true;
              }
            }
            moved = true;
            if (this.isCollidingWith(character)) {
                state=-1;
                this.setVisible(false);
                // While this flag is set, Crane swaps the shield type for an ordinary one, so only
                // one shield is offered at a time.
                GameScreen.hasShield = true;
                GameScreen.vibrate(20);
                GameScreen.playTone(240,20);
            }
           } else
           if (kind==TYPE_JUMP) {
             if (state==0)  {
              blinkOn = !blinkOn;
              this.setVisible(blinkOn);
              timer--;
              if (timer<0)  {
                  state=-1;
                  this.setVisible(false);
                  moved = false;
                  setPosition(x+velocityX, y+velocityY);
                  return true;
              }
            }
            moved = true;
            if (this.isCollidingWith(character)) {
                state=-1;
                this.setVisible(false);
                // Crane offers no jump crate while jumps equals 3, which is the value set here.
                GameScreen.jumps = 3;
                GameScreen.vibrate(20);
                GameScreen.playTone(240,20);
            }
           } else
           if (kind==TYPE_BONUS) {
             if (state==0)  {
              blinkOn = !blinkOn;
              this.setVisible(blinkOn);
              timer--;
              if (timer<0)  {
                  state=-1;
                  this.setVisible(false);
                  moved = false;
                  setPosition(x+velocityX, y+velocityY);
                  return true;
              }
            }
            moved = true;
            if (this.isCollidingWith(character)) {
                state=-1;
                this.setVisible(false);
                GameScreen.bonusPending=true;
                GameScreen.vibrate(20);
                GameScreen.playTone(240,20);
            }
           } else
           if (kind==TYPE_BOMB) {
            moved = true;
            // Starting from 50, the sprite is hidden at the listed timer values. The gaps between
            // them shrink from 9 to 2, so the blinks speed up, and vibration and tone rise as the
            // fuse runs out. At 49 they get 1 and 201; at 1 they get 49 and 249.
            if (state==0) {
               switch (timer)   {
                  case 1: case 3: case 5: case 7: case 10: case
                        14: case 19: case 25: case 32: case 40: case
                        49:
                      GameScreen.vibrate(50-timer);
                      GameScreen.playTone(200+(50-timer),5);
                      setVisible(false);
                      break;
                  default: setVisible(true); break;
            }
            // The check sees timer < 0 on the 51st call in state 0, after 0 has been decremented
            // to -1.
            timer--;
            // When the fuse runs out, the bomb turns into an explosion and kills the character if
            // it is inside the hit area.
            if(timer<0) {
                // Clearing bombOut lets Crane pick a new bomb.
                GameScreen.bombOut=false;
                GameScreen.blastColumn = col;
                GameScreen.blastRow = row;

                GameScreen.blast = true;
                // state is left as it is; from the next call on, the kind >= TYPE_EXPLOSION branch
                // plays out the explosion.
                kind=TYPE_EXPLOSION;
                GameScreen.vibrate(100);
                GameScreen.playTone(180,80);

                if(this.isCollidingWith(character)) {
                   character.die();
                   GameScreen.gameOver=true;
                   GameScreen.gameOverWait=20;
                }
              }
           }
        }
        setPosition(x+velocityX, y+velocityY);
        return false;
    }

    /**
     * The check means a second call does not restart an explosion already running or wake an
     * inactive crate. STATE_EXPLODING also stops the upward velocity from decaying.
     */
    public void explode() {
          if (!(state==STATE_EXPLODING || state==-1)) {
              state = STATE_EXPLODING;
              kind = TYPE_EXPLOSION;
              moved = true;
          }
    }
}
