package SyroRia;

import com.siemens.mp.game.ExtendedImage;
import com.siemens.mp.game.GraphicObjectManager;
import com.siemens.mp.game.Sprite;

/**
 * Crane sprite that carries a crate across the top at y -8. step reports the column once it
 * reaches its target.
 */
class Crane extends Sprite 
{
    private static final int MAX_SPEED = 2; 

    private GraphicObjectManager objectManager = new 
        GraphicObjectManager();

    int x;
    int targetX;
    int speedX;
    int state;
    int delay;

    private int type;

    public Crane(int delay) throws Exception
    {
	// Create the sprite.
		super(SpriteBank.getCrane(), 0, 16, 18, SpriteBank.getCraneMask(), 0, 9);

        setVisible(false);

        state = -1; // Inactive

        this.delay = delay;

        try  {
                objectManager.addObject(this);
        }
        catch (Exception e) {
        }

     }
    
    public void reset() {
        state = 0;
        speedX = 2;
        x = -16;
        pickLane();
        setVisible(true);
        setPosition(x, -8);
        setFrame(0);
    }

    public void restartWithDelay(int delay) {
        reset();
        // step waits this many calls before the crane moves; 0 moves at once.
        this.delay = delay;
    }

    public int step() 
    {
        if(state==-1) return -1;

        int col = -1;

        // While delay is nonzero, step only counts down and reports no column.
        if (delay!=0) {
            delay--;
            return -1;
        }

        // x starts at -16 or 120 and moves by 2, and targetX is even, so x meets targetX exactly.
        // For example, column 5 gives targetX 42, and ((42-2)+4)>>3 = 5.
        if (x==targetX)
          col = ((targetX-2)+4)>>3;

        x = x+speedX;
        // Off screen the sprite stops. It is sent again only once craneWait is 0, which is then
        // set to 10.
        if (x>120||x<-16) {
            // When a bomb leaves the screen, the next bomb is allowed.
            if(type==Crate.TYPE_BOMB) GameScreen.bombOut=false;
            speedX = 0;
            if(GameScreen.craneWait==0) {
               pickLane();
               pickDirection();
               GameScreen.craneWait = 10;
            }
        }

        setPosition(x, -8);
        setFrame(type);
        return col;
    }

    public int getType()
    {
        return type;
    }

    public void clearType()
    {
        type = 8;
    }

    public void paintTo(ExtendedImage image) 
    {
        try  {
            objectManager.paint(image, 0, 0);
        }
        catch (Exception E) {
        }
    }
    
    public void pickDirection()  {
        if (GameScreen.gameOver)  {
            state = -1;
            return;
        }

        if (Math.abs(SyroRia_2.random.nextInt()) % 2 == 0)  {
            x=-16;
            speedX=2;
        }
        else  {
            x = 120;
            speedX = -2;
        }
    }

    public boolean pickLane()
    {
       int indx = Math.abs(SyroRia_2.random.nextInt()%12);
       // At least one of the 12 columns must be unlocked, or this loop never ends.
       while (GameScreen.columnMarks[indx])
         if (++indx==12) indx=0;
       GameScreen.columnMarks[indx] = true;

       targetX =indx*8+4-2;

       // One time in eight a special type is picked. The bomb appears only one at a time, and the
       // shield and jump types are swapped for ordinary ones while their GameScreen flag is still
       // set.
       if((SyroRia_2.random.nextInt()&7)==0) {
           switch (Math.abs(SyroRia_2.random.nextInt()&3)) {
             case 0:
              if(!GameScreen.bombOut) {
                type = Crate.TYPE_BOMB;
                GameScreen.bombOut=true;
              } else type=2;
              break;
             case 1:
              if (!GameScreen.hasShield)
                  type = Crate.TYPE_SHIELD;
              else type=0;
              break;
             case 2:
                 type = Crate.TYPE_BONUS;
                 break;
             case 3:
               if (GameScreen.jumps!=3)
                 type = Crate.TYPE_JUMP;
               else type=1;
               break;
              default:
                 break;
             }
           } else
           type = Math.abs(SyroRia_2.random.nextInt()&3);

           return true;
       }

} // class Crane
