/*
 * Runs a small arcade game inside a 120-pixel square area centred on the screen. The player walks
 * around two fixed boulders, picks up eggs and timed bonuses, and is chased by two enemies. Nearly
 * all state lives in fields, and each call to paint advances the game by one step before drawing
 * it, in a fixed order: spawning, level change, enemy steering, player movement, pickups, then
 * rendering. Key events only set the direction and moving flags that the next paint acts on, and
 * paired reset/display flags hand objects from one step to the next. showNotify must lay out the
 * area before paint draws, while gameOver and reStartSA replace the timer that the constructor
 * starts.
 */
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Canvas for displaying the Reenee Animations
 */

public class REAnimationCanvas extends Canvas implements CommandListener
{

    /**
     * Source for the egg and bonus grid cells. Its results are shifted right without sign before
     * the modulo, so negatives never reach the %8.
     */
    private Random random;
    private Reenee midlet;
    private Command cmClose;
    /**
     * Loaded once in initialiseItems. Any image left null there stays null, because no other
     * method loads images.
     */
    Image bck=null;
    Image points=null;
    Image gameover=null;
    Image life=null;
    Image upperBar=null;
    Image lowerBar=null;
    Image blackout=null;

    /**
     * user, animal1 and animal2 hold whichever frame is drawn next. The movement code swaps each
     * of them between the paired direction images below on every step.
     */
    Image user=null;
    Image userForward1=null;
    Image userForward2=null;
    Image userLeft1=null;
    Image userLeft2=null;
    Image userRight1=null;
    Image userRight2=null;
    Image userBack1=null;
    Image userBack2=null;
    Image userStand=null;
    Image boulder=null;

    Image animal1=null;
    Image animal2=null;
    Image animalLeft1=null;
    Image animalLeft2=null;
    Image animalRight1=null;
    Image animalRight2=null;
    Image animalBack1=null;
    Image animalBack2=null;
    Image animalForward1=null;
    Image animalForward2=null;
    Image userDizzy1=null;
    Image userDizzy2=null;


    Image egg=null;

    Image star=null;
    Image magicMallet=null;

    Image levelComplete=null;



    /**
     * tm and tt are replaced together by gameOver and reStartSA. The key handlers write repeatKey
     * and keyCode on whichever tt is current at that moment.
     */
    private Timer tm;
    private Timer m_scheduler;
    private REAnimateTimerTask tt;
    /**
     * Read once in the constructor. showNotify and paint use these saved values rather than asking
     * the Canvas again.
     */
    private int width, height;
    int gameAction;

    /**
     * Half of how far the screen falls short of 120 pixels on each axis, or 0 on screens at least
     * 120 pixels in that direction. These values pull the score, the life bar and the player
     * limits inwards on small screens.
     */
    private int heightDiff;
    private int widthDiff;

    /**
     * Edges of the 120-pixel play area, computed in showNotify: leftX and upperY equal the clip
     * origin, and rightX and lowerY add the clip size to it.
     */
    int upperY;
    int lowerY;
    int rightX;
    int leftX;
    int bckgrndX;
    int bckgrndY;
    int actualSizeX;
    int actualSizeY;

    /**
     * The clip rectangle set at the start of each paint, so nothing drawn by the game goes outside
     * the centred play area.
     */
    int startClipX=0;
    int xSize=0;
    int startClipY=0;
    int ySize=0;



    Font theFont;
    /**
     * Lives left, starting at 4. Each catch takes one, the life bonus restores 4, and at 0 or
     * below paint calls gameOver.
     */
    int theLife;
    String stringTheLife;

    int scorePosX;
    int scorePosY;
    int heartX;
    int heartY;
    int pointsX;
    int pointsY;
    int theScore;
    String stringTheScore;
    /**
     * Set whenever theScore changes. paint rebuilds stringTheScore and stringTheLife only on
     * frames where this flag is true.
     */
    boolean changeDisplay=false;
    /**
     * When true, the next showNotify resets score, lives, positions and level counters. It starts
     * true, and reStartSA sets it again.
     */
    boolean newGame=true;

    int userX;
    int userY;
    int gameOverX;
    int gameOverY;
    boolean gameOver=false;

    int lifeBarImageX;
    int lifeBarImageY;
    /**
     * X of the sliding life-bar image. Each catch moves it 5 pixels left and the life bonus
     * returns it to fullLifeBarX, so after four catches it sits 20 pixels left of where it
     * started.
     */
    int movingLifeBarImageX;

    /**
     * Player limits inside the play area, each 10 pixels plus the small-screen inset from its
     * edge. The movement code compares against them before each 4-pixel step.
     */
    int userMinX;
    int userMaxX;
    int userMinY;
    int userMaxY;
    /**
     * Top-left corner of the 8 by 8 grid of cells, 10 pixels apart, on which eggs and bonuses are
     * placed.
     */
    int itemGridX;
    int itemGridY;
    int fullLifeBarX;

    /**
     * Direction code shared with the enemy steering: 1 up, 2 right, 3 down, 4 left, and 0 before
     * any direction key has been pressed.
     */
    int userDir;
    boolean userMoving=false;
    /**
     * Flips between 0 and 1 each step to alternate the two frames of a walk or dizzy animation. It
     * is reset to 0 when the direction changes, so a new direction starts on its first frame.
     */
    int cycleWalkingImages;

    /**
     * Each object uses a reset/display pair of flags. Setting the reset flag makes the next paint
     * place the object and turn its display flag on, so any method can request a respawn without
     * working out a position itself.
     */
    boolean displayBoulder1=false;
    int boulder1X;
    int boulder1Y;
    /**
     * Set at field creation and again in reStartSA, so boulders are placed only at the start of a
     * game.
     */
    boolean resetBoulder1=true;
    boolean displayBoulder2=false;
    int boulder2X;
    int boulder2Y;
    boolean resetBoulder2=true;
    int userProxX;
    int userProxY;
    /**
     * Set when a boulder stops the player in that direction. keyPressed will not restart movement
     * that way until another direction is chosen, or until the end of the dizzy spell, which
     * clears all four flags.
     */
    boolean cannotMoveUpwards=false;
    boolean cannotMoveDownwards=false;
    boolean cannotMoveLeftwards=false;
    boolean cannotMoveRightwards=false;
    /**
     * Carries the first boulder's result into the second boulder's check in the same step. The
     * second test runs only while this flag is true, and the 4-pixel step is taken only if both
     * checks leave it true.
     */
    boolean moveOn=true;

    boolean displayAnimal1=false;
    boolean resetAnimal1=true;
    int animal1X;
    int animal1Y;
    /**
     * Uses the same codes as userDir (1 up, 2 right, 3 down, 4 left) and picks which image pair
     * the enemy animates with.
     */
    int animal1Dir;
    int animal1ImageCycle;
    int distToUser1X;
    int distToUser1Y;
    int animal1ProxBoulderX;
    int animal1ProxBoulderY;
    /**
     * While true, the enemy follows a fixed two-leg detour instead of chasing. animal1AvoidCycle
     * counts the steps of the detour, and animal1BoulderPos selects which detour it takes.
     */
    boolean animal1AvoidBoulder=false;
    int animal1AvoidCycle;
    /**
     * Two-digit code. The tens digit is the direction the enemy had when it met the boulder. The
     * units digit is 1 when the enemy was left of or above the boulder centre, and 2 when it was
     * right of or below it.
     */
    int animal1BoulderPos;
    int animal1ProxBoulder2X;
    int animal1ProxBoulder2Y;

    boolean displayAnimal2=false;
    boolean resetAnimal2=true;
    int animal2X;
    int animal2Y;
    int animal2Dir;
    int animal2ImageCycle;
    int distToUser2X;
    int distToUser2Y;
    int animal2ProxBoulderX;
    int animal2ProxBoulderY;
    boolean animal2AvoidBoulder=false;
    int animal2AvoidCycle;
    int animal2BoulderPos;
    int animal2ProxBoulder2X;
    int animal2ProxBoulder2Y;
    int animal2ProxXDiff;
    int animal1ProxXDiff;
    int animal1ProxX;
    int animal1ProxY;
    int animal2ProxX;
    int animal2ProxY;

    boolean userDizzy=false;
    /**
     * Counts steps of the dizzy spell, from 0 up to 11.
     */
    int delayUserDizziness;

    boolean displayEgg=false;
    boolean resetEgg=true;
    int eggX;
    int eggY;
    int eggProxX;
    int eggProxY;
    /**
     * Each star flag shows its star for exactly one paint, because paint clears the flag right
     * after drawing it.
     */
    boolean displayEggStar=false;
    int eggStarX;
    int eggStarY;
    boolean displayAnimal1Star=false;
    int animal1StarX;
    int animal1StarY;
    boolean displayAnimal2Star=false;
    int animal2StarX;
    int animal2StarY;

    /**
     * Scratch difference shared by the egg and bonus placement code to measure distance from each
     * boulder on one axis at a time.
     */
    int eggProx;
    boolean displayBonus=false;
    /**
     * Counts mallets placed since the last life bonus, from 0 up to 4.
     */
    int countBonus;
    int bonusX;
    int bonusY;
    boolean resetBonus=true;
    /**
     * Kind of the current bonus: 0 draws the mallet and only scores, 1 draws the life image and
     * also refills lives.
     */
    int whichBonus;
    boolean countBonusDown=false;
    /**
     * Steps to wait before a newly placed bonus appears. It starts at 50, and each completed level
     * adds 50.
     */
    int bonusCountLimit;
    int countDelayBonus;


    int eggCount;
    /**
     * Eggs needed to finish the current level: 10 on level 1, then 5 more for each later level, so
     * level 3 needs 20.
     */
    int levelCount;
    int levelNumber;
    boolean displayWaveComplete=false;
    /**
     * Steps the wave-complete banner has been shown. The banner is hidden once this reaches 5.
     */
    int counterWaveComplete;
    int levelCompX;
    int levelCompY;

    /**
     * Steps a placed bonus stays on screen. It is set back to 100 each time a bonus is placed.
     */
    int countDisplayMalletLimit;
    int countDisplayMallet;


    /**
     * @param midlet Reenee
     */
    public REAnimationCanvas(Reenee midlet)
    {
        // The canvas size is captured here, once, and the layout in showNotify works from these
        // saved values.
        this.midlet = midlet;
        width = getWidth();
        height = getHeight();

        random=new Random();

        // The only command on this canvas. commandAction reacts to it.
        cmClose = new Command("Close", Command.SCREEN, 1);

        addCommand(cmClose);

        setCommandListener(this);

        // Images are loaded before the timer is scheduled below, so they are already assigned when
        // the task first runs.
        initialiseItems();

        tm = new Timer();
        tt = new REAnimateTimerTask(this);
        // The task first runs at once (delay 0) and then every 100 ms on the Timer's own
        // background thread, which is separate from the thread that delivers key events.
        tm.schedule(tt, 0, 100);
    }


    protected void showNotify()
    {



        // Small plain system font, used for the score text in paint.
        theFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);


        // Example: a screen 100 pixels high gives heightDiff (120-100)/2 = 10, and a screen 208
        // pixels high gives 0.
        if(height<120)
        {
            heightDiff=120-height;
            heightDiff=heightDiff/2;
        }
        else
        {
            heightDiff=0;
        }

        if(width<120)
        {
            widthDiff=120-width;
            widthDiff=widthDiff/2 ;
        }
        else
        {
            widthDiff=0;
        }

        // Centres a 120-pixel box. On a screen 176 pixels wide, actualSizeX is 28, so the clip
        // starts at 28 and is 176-56 = 120 wide. An odd width such as 175 gives 27 and a clip 121
        // wide, because of integer division. Below 120 the value goes negative, for example -10
        // for width 100, and the clip starts left of the screen.
        actualSizeX=(width-120)/2;
        startClipX=0;
        startClipX+=actualSizeX;
        xSize=width-(actualSizeX*2);

        // The same centring applied to the vertical axis.
        actualSizeY=(height-120)/2;
        startClipY=0;
        startClipY+=actualSizeY;
        ySize=height-(actualSizeY*2);

        //this sets the area in which objects are displayed

        upperY=startClipY;
        lowerY=startClipY+ySize;

        leftX=startClipX;
        rightX=startClipX+xSize;
        // Background centre: the screen centre, shifted right by widthDiff and up by heightDiff on
        // small screens. On a 176x208 screen both shifts are 0, which gives (88,104).
        bckgrndX=(width/2)+widthDiff;
        bckgrndY=(height/2)-heightDiff;
        // The score text and points marker are placed from the play area's top-left corner. On a
        // screen 176 pixels wide, scorePosX is 28+80 = 108.
        scorePosY=upperY+2+heightDiff;
        scorePosX=leftX+80-widthDiff;
        pointsX=leftX+95-widthDiff;
        pointsY=upperY+5+heightDiff;
        // The game-over image is centred on the whole screen, not on the play area.
        gameOverX=width/2;
        gameOverY=height/2;

        //a game starts afresh only after Start; showing the canvas again goes on with it
        if(!newGame)
        {
            // Everything above this point is recomputed on every showNotify. Everything below runs
            // once per game.
            return;
        }
        newGame=false;

        // Score and lives start at 0 and 4. The strings are set here too, because paint draws
        // stringTheScore on every frame, even before anything sets changeDisplay.
        stringTheScore="0";
        theScore=0;
        theLife=4;
        stringTheLife="4";


        // The black background and the top bar stay at lifeBarImageX. Only movingLifeBarImageX
        // changes later.
        lifeBarImageX=leftX+13+widthDiff;
        lifeBarImageY=upperY+5+heightDiff;
        movingLifeBarImageX=leftX+13+widthDiff;


        // The player starts at the screen centre, facing no direction, so the standing image is
        // shown until a key is pressed.
        userX=width/2;
        userY=height/2;
        userDir=0;
        // Example on a 176x208 screen: leftX is 28, rightX 148, upperY 44 and lowerY 164. The
        // player is therefore kept between x 38 and 138 and between y 54 and 154.
        userMinX=leftX+10+widthDiff;
        userMaxX=rightX-(10+widthDiff);
        userMinY=upperY+10+heightDiff;
        userMaxY=lowerY-(10+heightDiff);

        // Walking and detour counters for the player and the first enemy start from their first
        // frame and first step.
        cycleWalkingImages=0;
        animal1Dir=0;
        animal1ImageCycle=0;
        animal1AvoidCycle=0;
        animal1BoulderPos=0;

        // With leftX 28 and upperY 44, the grid cells run from x 38 to 108 and from y 64 to 134.
        itemGridX=leftX+10+widthDiff;
        itemGridY=upperY+20+heightDiff;
        countBonus=0;
        countDelayBonus=0;
        // The first bonus waits for the base delay of 50 steps. Later levels raise the delay
        // through bonusCountLimit.
        bonusCountLimit=50;

        // Full-life position of the sliding bar. The life bonus returns movingLifeBarImageX to
        // this value.
        fullLifeBarX=leftX+13+widthDiff;
        eggCount=0;
        // Level 1 needs 10 eggs, and eggCount counts eggs eaten in the current level only.
        levelCount=10;
        levelNumber=1;

        counterWaveComplete=5;
        // The wave-complete banner is centred on the whole screen.
        levelCompX=width/2;
        levelCompY=height/2;

        // A placed bonus stays on screen for up to about 100 steps before it is re-placed.
        countDisplayMalletLimit=100;
        countDisplayMallet=0;

    }

    public void initialiseItems()
    {

        // A solid black 23x4 mutable image, drawn behind the life bar each frame. It is built in
        // code rather than loaded, so it exists even if the resource loads below fail.
        blackout=Image.createImage(23, 4);
        Graphics gr=blackout.getGraphics();
        gr.setColor(0, 0, 0);
        gr.fillRect(0,0, 23, 4);


        // All resources load in one try block, so the first failure skips every later createImage
        // and leaves those fields null. The error is printed and the method carries on.
        try
        {
            bck=Image.createImage("/bck1.png");
            gameover=Image.createImage("/gameover.png");
            life=Image.createImage("/life.png");

            upperBar=Image.createImage("/upperBar.png");
            lowerBar=Image.createImage("/lowerBar.png");
            userForward1=Image.createImage("/userForward1.png");
            userForward2=Image.createImage("/userForward2.png");
            userLeft1=Image.createImage("/userLeft1.png");
            userLeft2=Image.createImage("/userLeft2.png");
            userRight1=Image.createImage("/userRight1.png");
            userRight2=Image.createImage("/userRight2.png");
            userBack1=Image.createImage("/userBack1.png");
            userBack2=Image.createImage("/userBack2.png");
            userStand=Image.createImage("/userForwardStand.png");
            boulder=Image.createImage("/boulder.png");
            animalLeft1=Image.createImage("/enemyLeft1.png");
            animalLeft2=Image.createImage("/enemyLeft2.png");
            animalRight1=Image.createImage("/enemyRight1.png");
            animalRight2=Image.createImage("/enemyRight2.png");
            animalBack1=Image.createImage("/enemyBack1.png");
            animalBack2=Image.createImage("/enemyBack2.png");
            animalForward1=Image.createImage("/enemyStraight1.png");
            animalForward2=Image.createImage("/enemyStraight2.png");
            userDizzy1=Image.createImage("/userHurt1.png");
            userDizzy2=Image.createImage("/userHurt2.png");



            egg=Image.createImage("/egg1.png");
            star=Image.createImage("/stars.png");
            magicMallet=Image.createImage("/mallet.png");
            levelComplete=Image.createImage("/nextWave.png");


        }
        catch(Exception e)
        {
            System.out.println("error with image load: "+e);
        }


        // Default frames: a standing player and both enemies facing down. reStartSA puts back the
        // same images.
        user=userStand;
        animal1=animalForward1;
        animal2=animalForward1;



    }

    /**
     * The paint method is called once at Start-Up, but is being called
     * continuously by a TimerTask.  This allows us to build an animation
     * based on the objects and TimerTask.
     *
     * @param g a Graphics instance to draw with
     */
    public void paint(Graphics g)
    {
        // The whole screen is cleared to white before the clip is narrowed, so everything outside
        // the 120-pixel box shows white.
        g.setColor(255, 255, 255);

        g.fillRect(0, 0, width, height);


        // Every later draw in this method is limited to the centred play area.
        g.setClip(startClipX, startClipY, xSize, ySize);

        // The background is drawn first so that every sprite lands on top of it.
        g.drawImage(bck, bckgrndX, bckgrndY, Graphics.HCENTER | Graphics.VCENTER);

        // This check runs before the step. gameOver replaces the timer, but the rest of this paint
        // still runs and draws the game-over image at the end.
        if(theLife<=0)
        {

            gameOver=true;
            gameOver();

        }

        //bonus creation
        if(resetBonus)
        {
            // A new bonus is hidden, and its countdown starts, until countDelayBonus passes
            // bonusCountLimit.
            resetBonus=false;
            displayBonus=false;
            countBonusDown=true;
            // The unsigned shift makes the int non-negative, so %8 gives a cell from 0 to 7. For
            // example, cell 3 with itemGridX 38 gives bonusX 68.
            bonusX=(random.nextInt()>>>1)%8;
            bonusX=(bonusX*10)+itemGridX;
            bonusY=(random.nextInt()>>>1)%8;
            bonusY=(bonusY*10)+itemGridY;

            // The wait and display counters restart, so each placement gets the full delay and the
            // full display time.
            countDelayBonus=0;
            countDisplayMallet=0;
            countDisplayMalletLimit=100;



            //ensure boulders aren't in the way of new bonus
            eggProx=bonusX-boulder1X;
            // Each axis is checked separately against each boulder. With boulder1X 108, a bonusX
            // of 98 gives -10 and is moved to 83, while 115 is moved to 130. A difference of
            // exactly 0, or of 15 or more, is left alone.
            if(eggProx>-15&eggProx<0)
            {
                bonusX=bonusX-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                bonusX=bonusX+15;
            }


            eggProx=bonusY-boulder1Y;
            if(eggProx>-15&eggProx<0)
            {
                bonusY=bonusY-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                bonusY=bonusY+15;
            }

            // The second boulder is compared with the value already nudged for the first, so one
            // coordinate can be moved twice.
            eggProx=bonusX-boulder2X;
            if(eggProx>-15&eggProx<0)
            {
                bonusX=bonusX-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                bonusX=bonusX+15;
            }

            eggProx=bonusY-boulder2Y;
            if(eggProx>-15&eggProx<0)
            {
                bonusY=bonusY-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                bonusY=bonusY+15;
            }

            //one life bonus after every four mallets

            if(countBonus<=3)
            {
                // Trace from 0: the first four placements are mallets and raise countBonus to 4.
                // The fifth is a life bonus and sets it back to 0.
                whichBonus=0;
                countBonus++;
            }

            else if(countBonus==4)
            {
                whichBonus=1;
                countBonus=0;
            }

        }

        //wait before showing the bonus; the wait grows as the level increases
        if(countBonusDown)
        {
            // Example with the starting limit of 50: countDelayBonus climbs from 0 to 51 over 51
            // steps, and the bonus appears on the 52nd step after it is placed. On level 2 the
            // limit is 100.
            if(countDelayBonus>bonusCountLimit)
            {
                countBonusDown=false;
                displayBonus=true;
            }
            else
            {
                countDelayBonus++;
            }
        }
        //create boulder

        if(resetBoulder1)
        {

            // Boulders sit 20 pixels right of and below the screen centre, and 20 pixels left of
            // and above it. On a 176x208 screen that is (108,124) and (68,84).
            boulder1X=(width/2)+20;
            boulder1Y=(height/2)+20;
            displayBoulder1=true;
            resetBoulder1=false;
        }
        if(resetBoulder2)
        {

            boulder2X=(width/2)-20;
            boulder2Y=(height/2)-20;
            displayBoulder2=true;
            resetBoulder2=false;
        }


        //create the egg object and if it's on a boulder move it.
        if(resetEgg)
        {
            // Same grid choice and boulder nudging as the bonus above, applied to the egg.
            eggX=(random.nextInt()>>>1)%8;
            eggX=(eggX*10)+itemGridX;
            eggY=(random.nextInt()>>>1)%8;
            eggY=(eggY*10)+itemGridY;

            //ensure boulders aren't in the way of new egg
            eggProx=eggX-boulder1X;
            if(eggProx>-15&eggProx<0)
            {
                eggX=eggX-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                eggX=eggX+15;
            }


            eggProx=eggY-boulder1Y;
            if(eggProx>-15&eggProx<0)
            {
                eggY=eggY-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                eggY=eggY+15;
            }

            eggProx=eggX-boulder2X;
            if(eggProx>-15&eggProx<0)
            {
                eggX=eggX-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                eggX=eggX+15;
            }

            eggProx=eggY-boulder2Y;
            if(eggProx>-15&eggProx<0)
            {
                eggY=eggY-15;
            }
            else if(eggProx>0&eggProx<15)
            {
                eggY=eggY+15;
            }
            // The egg stays shown until the player eats it or a level ends.
            displayEgg=true;
            resetEgg=false;
        }

        //create animal1
        if(resetAnimal1)
        {

            // Both enemies respawn at the same point, 50 pixels left of and below the screen
            // centre, for example (38,154) on a 176x208 screen. animal2's horizontal steps of 4
            // pixels, against animal1's 2, are what make them drift apart.
            animal1X=(width/2)-50;
            animal1Y=(height/2)+50;
            displayAnimal1=true;
            resetAnimal1=false;
        }

        //create animal2
        if(resetAnimal2)
        {
            // Same spawn point as animal1.
            animal2X=(width/2)-50;
            animal2Y=(height/2)+50;
            displayAnimal2=true;
            resetAnimal2=false;

        }


        //Level Complete
        if(eggCount>=levelCount)
        {
            // Trace on finishing level 1: levelNumber becomes 2, levelCount 15 and bonusCountLimit
            // 100, and 100 points are added to the 200 earned from ten eggs. The spawn blocks
            // above have already run this step, so the bonus, the enemies and the egg are only
            // flagged here and are placed on the next paint.
            levelNumber++;
            levelCount+=5;
            bonusCountLimit+=50;
            displayWaveComplete=true;
            counterWaveComplete=0;
            eggCount=0;
            theScore+=100;
            changeDisplay=true;
            resetBonus=true;
            displayBonus=false;
            countBonusDown=false;
            countDelayBonus=0;

            countDisplayMallet=0;


            displayAnimal1=false;
            resetAnimal1=true;
            displayAnimal2=false;
            resetAnimal2=true;
            resetEgg=true;
            displayEgg=false;
        }



        //*******************Display and movement

        //display animal1
        if(displayAnimal1)
        {
            //check distance to user - if it catches up, then explode both animals and
            //reset them
            animal1ProxX=Math.abs(animal1X-userX);
            // A catch needs both distances under 10 pixels: 9 and 9 counts as a catch, but 10 and
            // 0 does not.
            animal1ProxY=Math.abs(animal1Y-userY);
            if(animal1ProxX<10&animal1ProxY<10)
            {

                // Both enemies vanish whichever one made the catch, and a star shows at each of
                // their positions for one frame. They come back only when the dizzy spell ends and
                // sets their reset flags.
                displayAnimal2=false;
                displayAnimal1=false;
                userDizzy=true;
                delayUserDizziness=0;
                // Stopping the player here means the player stays put through the dizzy spell
                // until a key starts movement again.
                userMoving=false;

                displayAnimal1Star=true;
                animal1StarX=animal1X;
                animal1StarY=animal1Y;
                displayAnimal2Star=true;
                animal2StarX=animal2X;
                animal2StarY=animal2Y;


                //***********update life bar
                movingLifeBarImageX=movingLifeBarImageX-5;

                //*********update life counter

                theLife--;

            }
            else
            {

                //If it's not avoiding boulder
                if(animal1AvoidBoulder==false)
                {
                    //move towards user
                    //check to see whether to chase horizontally or vertically first
                    animal1ProxXDiff=Math.abs(animal1X-userX);
                    // The enemy lines up horizontally first and only switches to vertical chasing
                    // once it is within 6 pixels in x. With 2-pixel steps from a distance of 7, it
                    // moves to 5 and then goes vertical. If y already matches, it stands still
                    // inside the catch range that the next step checks.
                    if(animal1ProxXDiff<=6)
                    {	//chase vertically
                        if(animal1Y<userY)
                        {
                            animal1Y=animal1Y+2;
                            if(animal1Dir!=3)
                            {animal1Dir=3;}
                        }
                        else if(animal1Y>userY)
                        {
                            animal1Y=animal1Y-2;
                            if(animal1Dir!=1){animal1Dir=1;}
                        }

                    }
                    else //chase horizontally
                    {
                        if(animal1X<userX)
                        {
                            animal1X=animal1X+2;
                            if(animal1Dir!=2){animal1Dir=2;}
                        }
                        else if(animal1X>userX)
                        {
                            animal1X=animal1X-2;
                            if(animal1Dir!=4){animal1Dir=4;}
                        }
                    }


                    //*******************check proximity to boulder********************
                    animal1ProxBoulderX=Math.abs(animal1X-boulder1X);
                    animal1ProxBoulderY=Math.abs(animal1Y-boulder1Y);

                    if(animal1ProxBoulderX<15&animal1ProxBoulderY<15)
                    {
                        animal1AvoidBoulder=true;
                        animal1AvoidCycle=0;

                        // If animal1Dir is still 0, no branch matches and animal1BoulderPos keeps
                        // its previous value.
                        if(animal1Dir==1)
                        {
                            if(animal1X<=boulder1X)
                            {
                                animal1BoulderPos=11;
                            }
                            else if(animal1X>boulder1X)
                            {
                                animal1BoulderPos=12;
                            }
                        }
                        else if(animal1Dir==3)
                        {
                            if(animal1X<=boulder1X)
                            {
                                animal1BoulderPos=31;
                            }
                            else if(animal1X>boulder1X)
                            {
                                animal1BoulderPos=32;
                            }
                        }
                        else if(animal1Dir==2)
                        {
                            if(animal1Y<=boulder1Y)
                            {
                                animal1BoulderPos=21;
                            }
                            else if(animal1Y>boulder1Y)
                            {
                                animal1BoulderPos=22;
                            }
                        }
                        else if(animal1Dir==4)
                        {
                            if(animal1Y<=boulder1Y)
                            {
                                animal1BoulderPos=41;
                            }
                            else if(animal1Y>boulder1Y)
                            {
                                animal1BoulderPos=42;
                            }
                        }
                    }

                    //*******************check proximity to boulder2********************
                    animal1ProxBoulder2X=Math.abs(animal1X-boulder2X);
                    // The second boulder uses a wider 20-pixel box than the first boulder's 15. If
                    // both boulders match in the same step, this code wins because it is written
                    // last.
                    animal1ProxBoulder2Y=Math.abs(animal1Y-boulder2Y);

                    if(animal1ProxBoulder2X<20&animal1ProxBoulder2Y<20)
                    {
                        animal1AvoidBoulder=true;
                        animal1AvoidCycle=0;

                        if(animal1Dir==1)
                        {
                            if(animal1X<=boulder2X)
                            {
                                animal1BoulderPos=11;
                            }
                            else if(animal1X>boulder2X)
                            {
                                animal1BoulderPos=12;
                            }
                        }
                        else if(animal1Dir==3)
                        {
                            if(animal1X<=boulder2X)
                            {
                                animal1BoulderPos=31;
                            }
                            else if(animal1X>boulder2X)
                            {
                                animal1BoulderPos=32;
                            }
                        }
                        else if(animal1Dir==2)
                        {
                            if(animal1Y<=boulder2Y)
                            {
                                animal1BoulderPos=21;
                            }
                            else if(animal1Y>boulder2Y)
                            {
                                animal1BoulderPos=22;
                            }
                        }
                        else if(animal1Dir==4)
                        {
                            if(animal1Y<=boulder2Y)
                            {
                                animal1BoulderPos=41;
                            }
                            else if(animal1Y>boulder2Y)
                            {
                                animal1BoulderPos=42;
                            }
                        }
                    }
                }


                //move away from boulder if check boolean is true
                else if(animal1AvoidBoulder==true)
                {
                    //11=up up but left of boulder
                    //12=up up but right of boulder
                    //21=right right but above of boulder
                    //22=right right but below of boulder
                    //31=down down but left of boulder
                    //32=down down but right of boulder
                    //41=left left but above of boulder
                    //42=left left but below of boulder

                    //move left
                    if(animal1BoulderPos==31)
                    {
                        // Every detour has the same timing. Steps with animal1AvoidCycle from 0 to
                        // 10 make an 11-step, 22-pixel sidestep, and steps 11 to 30 make a
                        // 20-step, 40-pixel second leg. The step after that only clears the flag,
                        // so a detour takes 32 steps. Here the second leg goes down.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=4)
                            {animal1Dir=4;}
                            animal1AvoidCycle++;
                            animal1X-=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=3)
                            {animal1Dir=3;}
                            animal1AvoidCycle++;
                            animal1Y+=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }
                    //move right
                    else if(animal1BoulderPos==32)
                    {
                        // Sidestep right for 22 pixels, then continue down for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=2)
                            {animal1Dir=2;}
                            animal1AvoidCycle++;
                            animal1X+=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=3)
                            {animal1Dir=3;}
                            animal1AvoidCycle++;
                            animal1Y+=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }

                    //move left
                    else if(animal1BoulderPos==11)
                    {
                        // Sidestep left for 22 pixels, then continue up for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=4)
                            {animal1Dir=4;}
                            animal1AvoidCycle++;
                            animal1X-=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=1)
                            {animal1Dir=1;}
                            animal1AvoidCycle++;
                            animal1Y-=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }
                    //move right
                    else if(animal1BoulderPos==12)
                    {
                        // Sidestep right for 22 pixels, then continue up for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=2)
                            {animal1Dir=2;}
                            animal1AvoidCycle++;
                            animal1X+=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=1)
                            {animal1Dir=1;}
                            animal1AvoidCycle++;
                            animal1Y-=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }

                    //move up
                    else if(animal1BoulderPos==21)
                    {
                        // Sidestep up for 22 pixels, then continue right for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=1)
                            {animal1Dir=1;}
                            animal1AvoidCycle++;
                            animal1Y-=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=2)
                            {animal1Dir=2;}
                            animal1AvoidCycle++;
                            animal1X+=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }
                    //move down
                    else if(animal1BoulderPos==22)
                    {
                        // Sidestep down for 22 pixels, then continue right for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=3)
                            {animal1Dir=3;}
                            animal1AvoidCycle++;
                            animal1Y+=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=2)
                            {animal1Dir=2;}
                            animal1AvoidCycle++;
                            animal1X+=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }

                    //move up
                    else if(animal1BoulderPos==41)
                    {
                        // Sidestep up for 22 pixels, then continue left for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=1)
                            {animal1Dir=1;}
                            animal1AvoidCycle++;
                            animal1Y-=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=4)
                            {animal1Dir=4;}
                            animal1AvoidCycle++;
                            animal1X-=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }
                    //move down
                    else if(animal1BoulderPos==42)
                    {
                        // Sidestep down for 22 pixels, then continue left for 40.
                        if(animal1AvoidCycle<=10)
                        {
                            if(animal1Dir!=3)
                            {animal1Dir=3;}
                            animal1AvoidCycle++;
                            animal1Y+=2;
                        }
                        else if(animal1AvoidCycle>10&animal1AvoidCycle<=30)
                        {
                            if(animal1Dir!=4)
                            {animal1Dir=4;}
                            animal1AvoidCycle++;
                            animal1X-=2;
                        }
                        else if(animal1AvoidCycle>30)
                        {
                            animal1AvoidBoulder=false;
                        }
                    }

                }
            }

            // This flag is checked again because a catch earlier in this step may have hidden the
            // enemy. The drawn frame then alternates between the two images of the current
            // direction, one image per step. With animal1Dir at 0, the image is left unchanged.
            if(displayAnimal1)
            {
                //animate the enemy
                if(animal1Dir==1)
                {
                    if(animal1ImageCycle==0)
                    {
                        animal1=animalBack1;
                        animal1ImageCycle=1;
                    }
                    else if(animal1ImageCycle==1)
                    {
                        animal1=animalBack2;
                        animal1ImageCycle=0;
                    }
                }

                else if(animal1Dir==2)
                {
                    if(animal1ImageCycle==0)
                    {
                        animal1=animalRight1;
                        animal1ImageCycle=1;
                    }
                    else if(animal1ImageCycle==1)
                    {
                        animal1=animalRight2;
                        animal1ImageCycle=0;
                    }

                }
                else if(animal1Dir==3)
                {
                    if(animal1ImageCycle==0)
                    {
                        animal1=animalForward1;
                        animal1ImageCycle=1;
                    }
                    else if(animal1ImageCycle==1)
                    {
                        animal1=animalForward2;
                        animal1ImageCycle=0;
                    }

                }
                else if(animal1Dir==4)
                {
                    if(animal1ImageCycle==0)
                    {
                        animal1=animalLeft1;
                        animal1ImageCycle=1;
                    }
                    else if(animal1ImageCycle==1)
                    {
                        animal1=animalLeft2;
                        animal1ImageCycle=0;
                    }
                }
            }

        }



        //display animal2
        if(displayAnimal2)
        {
            //check distance to user - if it catches up, then explode both animals and
            //reset them
            animal2ProxX=Math.abs(animal2X-userX);
            animal2ProxY=Math.abs(animal2Y-userY);
            // The same catch rule as animal1. A catch by either enemy hides both and costs one
            // life.
            if(animal2ProxX<10&animal2ProxY<10)
            {

                displayAnimal2=false;
                displayAnimal1=false;
                userDizzy=true;
                delayUserDizziness=0;
                userMoving=false;

                displayAnimal2Star=true;
                animal2StarX=animal2X;
                animal2StarY=animal2Y;
                displayAnimal1Star=true;
                animal1StarX=animal1X;
                animal1StarY=animal1Y;

                //***********update life bar
                movingLifeBarImageX=movingLifeBarImageX-5;

                //*********update life counter
                theLife--;
            }
            else
            {

                //If it's not avoiding boulder
                if(animal2AvoidBoulder==false)
                {
                    //move towards user
                    //check to see whether to chase horizontally or vertically first
                    animal2ProxXDiff=Math.abs(animal2X-userX);
                    // The same steering as animal1, except that horizontal steps are 4 pixels.
                    // From 8 pixels away the enemy moves to 4 and goes vertical, and from 7 it
                    // moves to 3.
                    if(animal2ProxXDiff<=6)
                    {	//chase vertically
                        if(animal2Y<userY)
                        {
                            animal2Y=animal2Y+2;
                            if(animal2Dir!=3)
                            {animal2Dir=3;}
                        }
                        else if(animal2Y>userY)
                        {
                            animal2Y=animal2Y-2;
                            if(animal2Dir!=1){animal2Dir=1;}
                        }

                    }
                    else //chase horizontally
                    {
                        if(animal2X<userX)
                        {
                            animal2X=animal2X+4;
                            if(animal2Dir!=2){animal2Dir=2;}
                        }
                        else if(animal2X>userX)
                        {
                            animal2X=animal2X-4;
                            if(animal2Dir!=4){animal2Dir=4;}
                        }
                    }


                    //*******************check proximity to boulder********************
                    animal2ProxBoulderX=Math.abs(animal2X-boulder1X);
                    animal2ProxBoulderY=Math.abs(animal2Y-boulder1Y);

                    // The same boulder thresholds and position codes as animal1: 15 pixels for the
                    // first boulder and 20 for the second.
                    if(animal2ProxBoulderX<15&animal2ProxBoulderY<15)
                    {
                        animal2AvoidBoulder=true;
                        animal2AvoidCycle=0;

                        if(animal2Dir==1)
                        {
                            if(animal2X<=boulder1X)
                            {
                                animal2BoulderPos=11;
                            }
                            else if(animal2X>boulder1X)
                            {
                                animal2BoulderPos=12;
                            }
                        }
                        else if(animal2Dir==3)
                        {
                            if(animal2X<=boulder1X)
                            {
                                animal2BoulderPos=31;
                            }
                            else if(animal2X>boulder1X)
                            {
                                animal2BoulderPos=32;
                            }
                        }
                        else if(animal2Dir==2)
                        {
                            if(animal2Y<=boulder1Y)
                            {
                                animal2BoulderPos=21;
                            }
                            else if(animal2Y>boulder1Y)
                            {
                                animal2BoulderPos=22;
                            }
                        }
                        else if(animal2Dir==4)
                        {
                            if(animal2Y<=boulder1Y)
                            {
                                animal2BoulderPos=41;
                            }
                            else if(animal2Y>boulder1Y)
                            {
                                animal2BoulderPos=42;
                            }
                        }
                    }

                    //*******************check proximity to boulder2********************
                    animal2ProxBoulder2X=Math.abs(animal2X-boulder2X);
                    animal2ProxBoulder2Y=Math.abs(animal2Y-boulder2Y);

                    if(animal2ProxBoulder2X<20&animal2ProxBoulder2Y<20)
                    {
                        animal2AvoidBoulder=true;
                        animal2AvoidCycle=0;

                        if(animal2Dir==1)
                        {
                            if(animal2X<=boulder2X)
                            {
                                animal2BoulderPos=11;
                            }
                            else if(animal2X>boulder2X)
                            {
                                animal2BoulderPos=12;
                            }
                        }
                        else if(animal2Dir==3)
                        {
                            if(animal2X<=boulder2X)
                            {
                                animal2BoulderPos=31;
                            }
                            else if(animal2X>boulder2X)
                            {
                                animal2BoulderPos=32;
                            }
                        }
                        else if(animal2Dir==2)
                        {
                            if(animal2Y<=boulder2Y)
                            {
                                animal2BoulderPos=21;
                            }
                            else if(animal2Y>boulder2Y)
                            {
                                animal2BoulderPos=22;
                            }
                        }
                        else if(animal2Dir==4)
                        {
                            if(animal2Y<=boulder2Y)
                            {
                                animal2BoulderPos=41;
                            }
                            else if(animal2Y>boulder2Y)
                            {
                                animal2BoulderPos=42;
                            }
                        }
                    }

                }



                else if(animal2AvoidBoulder==true)
                {
                    //11=up up but left of boulder
                    //12=up up but right of boulder
                    //21=right right but above of boulder
                    //22=right right but below of boulder
                    //31=down down but left of boulder
                    //32=down down but right of boulder
                    //41=left left but above of boulder
                    //42=left left but below of boulder

                    //move left
                    if(animal2BoulderPos==31)
                    {
                        // The same 32-step detours as animal1, at 2 pixels per step on both legs,
                        // even though this enemy chases horizontally at 4.
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=4)
                            {animal2Dir=4;}
                            animal2AvoidCycle++;
                            animal2X-=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=3)
                            {animal2Dir=3;}
                            animal2AvoidCycle++;
                            animal2Y+=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }
                    //move right
                    else if(animal2BoulderPos==32)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=2)
                            {animal2Dir=2;}
                            animal2AvoidCycle++;
                            animal2X+=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=3)
                            {animal2Dir=3;}
                            animal2AvoidCycle++;
                            animal2Y+=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }

                    //move left
                    else if(animal2BoulderPos==11)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=4)
                            {animal2Dir=4;}
                            animal2AvoidCycle++;
                            animal2X-=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=1)
                            {animal2Dir=1;}
                            animal2AvoidCycle++;
                            animal2Y-=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }
                    //move right
                    else if(animal2BoulderPos==12)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=2)
                            {animal2Dir=2;}
                            animal2AvoidCycle++;
                            animal2X+=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=1)
                            {animal2Dir=1;}
                            animal2AvoidCycle++;
                            animal2Y-=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }

                    //move up
                    else if(animal2BoulderPos==21)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=1)
                            {animal2Dir=1;}
                            animal2AvoidCycle++;
                            animal2Y-=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=2)
                            {animal2Dir=2;}
                            animal2AvoidCycle++;
                            animal2X+=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }
                    //move down
                    else if(animal2BoulderPos==22)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=3)
                            {animal2Dir=3;}
                            animal2AvoidCycle++;
                            animal2Y+=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=2)
                            {animal2Dir=2;}
                            animal2AvoidCycle++;
                            animal2X+=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }

                    //move up
                    else if(animal2BoulderPos==41)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=1)
                            {animal2Dir=1;}
                            animal2AvoidCycle++;
                            animal2Y-=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=4)
                            {animal2Dir=4;}
                            animal2AvoidCycle++;
                            animal2X-=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }
                    //move down
                    else if(animal2BoulderPos==42)
                    {
                        if(animal2AvoidCycle<=10)
                        {
                            if(animal2Dir!=3)
                            {animal2Dir=3;}
                            animal2AvoidCycle++;
                            animal2Y+=2;
                        }
                        else if(animal2AvoidCycle>10&animal2AvoidCycle<=30)
                        {
                            if(animal2Dir!=4)
                            {animal2Dir=4;}
                            animal2AvoidCycle++;
                            animal2X-=2;
                        }
                        else if(animal2AvoidCycle>30)
                        {
                            animal2AvoidBoulder=false;
                        }
                    }

                }
            }

            // The same two-frame alternation as animal1, driven by animal2ImageCycle.
            if(displayAnimal2)
            {
                //animate the enemy
                if(animal2Dir==1)
                {
                    if(animal2ImageCycle==0)
                    {
                        animal2=animalBack1;
                        animal2ImageCycle=1;
                    }
                    else if(animal2ImageCycle==1)
                    {
                        animal2=animalBack2;
                        animal2ImageCycle=0;
                    }
                }

                else if(animal2Dir==2)
                {
                    if(animal2ImageCycle==0)
                    {
                        animal2=animalRight1;
                        animal2ImageCycle=1;
                    }
                    else if(animal2ImageCycle==1)
                    {
                        animal2=animalRight2;
                        animal2ImageCycle=0;
                    }

                }
                else if(animal2Dir==3)
                {
                    if(animal2ImageCycle==0)
                    {
                        animal2=animalForward1;
                        animal2ImageCycle=1;
                    }
                    else if(animal2ImageCycle==1)
                    {
                        animal2=animalForward2;
                        animal2ImageCycle=0;
                    }

                }
                else if(animal2Dir==4)
                {
                    if(animal2ImageCycle==0)
                    {
                        animal2=animalLeft1;
                        animal2ImageCycle=1;
                    }
                    else if(animal2ImageCycle==1)
                    {
                        animal2=animalLeft2;
                        animal2ImageCycle=0;
                    }
                }
            }

        }


        //*****************************move user*************************

        if(userMoving)
        {

            //****************move up*******************
            if(userDir==1)
            {
                //check proximity to boulder
                if(displayBoulder1)
                {
                    // Moving up is blocked when the player is within 15 pixels of the boulder
                    // centre in x and 1 to 15 pixels below it. For example, userY 140 against
                    // boulder1Y 124 gives 16 and is not blocked, so the player steps to 136, and
                    // the step after that is blocked.
                    userProxX=Math.abs(userX-boulder1X);
                    if(userProxX<16)//boulder width
                    {
                        userProxY=userY-boulder1Y;
                        if(userProxY>0&userProxY<16)//boulder height
                        {
                            // cannotMoveUpwards is also set here, and keyPressed checks it, so
                            // pressing up again does not restart movement into the boulder.
                            userMoving=false;
                            moveOn=false;
                            cannotMoveUpwards=true;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                //*****************************boulder2********************************
                if(displayBoulder2&moveOn)
                {
                    // The second boulder is only checked if the first did not already block the
                    // step.
                    userProxX=Math.abs(userX-boulder2X);
                    if(userProxX<16)//boulder width
                    {
                        userProxY=userY-boulder2Y;
                        if(userProxY>0&userProxY<16)//boulder height
                        {
                            userMoving=false;
                            moveOn=false;
                            cannotMoveUpwards=true;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                //*********************now check for edges
                if(moveOn)
                {
                    // The edge test uses the position before the step, so the player can end up to
                    // 4 pixels past the bound, for example moving from exactly userMinY to
                    // userMinY-4.
                    if(userY>=userMinY)
                    {
                        userY=userY-4;
                    }
                }

                //animate user
                if(cycleWalkingImages==0)
                {
                    user=userBack1;
                    cycleWalkingImages=1;
                }
                else if(cycleWalkingImages==1)
                {
                    user=userBack2;
                    cycleWalkingImages=0;
                }
            }


            //****************move right*****************
            else if(userDir==2)
            {
                //check proximity to boulder
                if(displayBoulder1)
                {
                    // Moving right is blocked when userX minus boulder1X is between -14 and -1,
                    // meaning the boulder centre is just to the right, and the y distance is under
                    // 16.
                    userProxX=userX-boulder1X;
                    if(userProxX>-15&userProxX<0)//boulder width
                    {
                        userProxY=Math.abs(boulder1Y-userY);
                        if(userProxY<16)//boulder height
                        {
                            userMoving=false;
                            cannotMoveRightwards=true;
                            moveOn=false;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                if(displayBoulder2&moveOn)
                {
                    userProxX=userX-boulder2X;
                    if(userProxX>-15&userProxX<0)//boulder width
                    {
                        userProxY=Math.abs(boulder2Y-userY);
                        if(userProxY<16)//boulder height
                        {
                            userMoving=false;
                            cannotMoveRightwards=true;
                            moveOn=false;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                //*********************now check for edges
                if(moveOn)
                {
                    // Same rule as the other edges: the test is made before the 4-pixel step, so x
                    // can reach userMaxX+4.
                    if(userX<=userMaxX)
                    {
                        userX=userX+4;
                    }
                }


                //animate user
                if(cycleWalkingImages==0)
                {
                    user=userRight1;
                    cycleWalkingImages=1;
                }
                else if(cycleWalkingImages==1)
                {
                    user=userRight2;
                    cycleWalkingImages=0;
                }
            }

            //****************move down******************
            else if(userDir==3)
            {
                //check proximity to boulder
                if(displayBoulder1)
                {
                    // Moving down is blocked when userY minus the boulder's y is between -15 and
                    // -1, meaning the boulder is just below, and the x distance is under 16.
                    userProxX=Math.abs(userX-boulder1X);
                    if(userProxX<16)//boulder width
                    {
                        userProxY=userY-boulder1Y;
                        if(userProxY>-16&userProxY<0)//boulder height
                        {
                            userMoving=false;
                            cannotMoveDownwards=true;
                            moveOn=false;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                if(displayBoulder2&moveOn)
                {
                    userProxX=Math.abs(userX-boulder2X);
                    if(userProxX<16)//boulder width
                    {
                        userProxY=userY-boulder2Y;
                        if(userProxY>-16&userProxY<0)//boulder height
                        {
                            userMoving=false;
                            cannotMoveDownwards=true;
                            moveOn=false;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                //*********************now check for edges
                if(moveOn)
                {
                    if(userY<=userMaxY)
                    {
                        userY=userY+4;
                    }
                }

                //animate user
                if(cycleWalkingImages==0)
                {
                    user=userForward1;
                    cycleWalkingImages=1;
                }
                else if(cycleWalkingImages==1)
                {
                    user=userForward2;
                    cycleWalkingImages=0;
                }
            }


            //****************move left**************
            else if(userDir==4)
            {
                //check proximity to boulder
                if(displayBoulder1)
                {
                    // Moving left is blocked when userX minus the boulder's x is between 1 and 14,
                    // meaning the boulder is just to the left, and the y distance is under 16.
                    userProxX=userX-boulder1X;
                    if(userProxX>0&userProxX<15)//boulder width
                    {
                        userProxY=Math.abs(boulder1Y-userY);
                        if(userProxY<16)//boulder height
                        {
                            userMoving=false;
                            moveOn=false;
                            cannotMoveLeftwards=true;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                if(displayBoulder2&moveOn)
                {
                    userProxX=userX-boulder2X;
                    if(userProxX>0&userProxX<15)//boulder width
                    {
                        userProxY=Math.abs(boulder2Y-userY);
                        if(userProxY<16)//boulder height
                        {
                            userMoving=false;
                            moveOn=false;
                            cannotMoveLeftwards=true;
                        }
                        else
                        {
                            moveOn=true;
                        }
                    }
                    else
                    {
                        moveOn=true;
                    }
                }
                //*********************now check for edges
                if(moveOn)
                {
                    if(userX>=userMinX)
                    {
                        userX=userX-4;
                    }
                }

                //animate user
                if(cycleWalkingImages==0)
                {
                    user=userLeft1;
                    cycleWalkingImages=1;
                }
                else if(cycleWalkingImages==1)
                {
                    user=userLeft2;
                    cycleWalkingImages=0;
                }
            }
        }


        //Dizzy user after being caught

        if(userDizzy)
        {
            // The hurt frames alternate for 11 steps, while delayUserDizziness runs from 0 to 10.
            // On the 12th step the spell ends: both enemies are flagged to respawn, every boulder
            // block is lifted, and the player returns to the screen centre.
            if(delayUserDizziness<=10)
            {
                delayUserDizziness++;
                //animate user
                if(cycleWalkingImages==0)
                {
                    user=userDizzy1;
                    cycleWalkingImages=1;
                }
                else if(cycleWalkingImages==1)
                {
                    user=userDizzy2;
                    cycleWalkingImages=0;
                }
            }
            else
            {
                delayUserDizziness=0;
                userDizzy=false;
                resetAnimal2=true;
                resetAnimal1=true;
                cannotMoveUpwards=false;
                cannotMoveDownwards=false;
                cannotMoveLeftwards=false;
                cannotMoveRightwards=false;
                // The player is recentred at the same point used at game start, which is clear of
                // the two diagonal boulders.
                userX=width/2;
                userY=height/2;

                user=userStand;
            }
        }




        //See if the user has eaten the egg
        if(displayEgg)
        {


            //if it has reset the egg and update score

            eggProxX=Math.abs(eggX-userX);

            // Eating needs both distances under 10 pixels. Each egg adds 20 points, and eggCount
            // feeds the level check near the top of the next paint.
            if(eggProxX<10)
            {
                eggProxY=Math.abs(eggY-userY);
                if(eggProxY<10)
                {
                    displayEgg=false;
                    resetEgg=true;
                    displayEggStar=true;
                    eggStarX=eggX;
                    eggStarY=eggY;
                    eggCount++;

                    theScore=theScore+20;
                    changeDisplay=true;
                }
            }
        }

        //Display Bonus

        if(displayBonus)
        {
            //remove the bonus once it has been shown long enough
            if(countDisplayMallet>countDisplayMalletLimit)
            {
                // This countdown runs only while the bonus is shown. The bonus is removed and
                // flagged for re-placement on the 102nd paint in which it appears, once
                // countDisplayMallet passes the limit of 100.
                countBonusDown=false;
                displayBonus=false;
                resetBonus=true;
                countDisplayMallet=0;
            }
            else
            {
                countDisplayMallet++;
            }



            // Pickup uses <=10 on both axes, one pixel wider than the egg's <10.
            userProxX=Math.abs(bonusX-userX);
            userProxY=Math.abs(bonusY-userY);

            if(userProxX<=10&userProxY<=10)
            {
                countBonusDown=false;
                displayBonus=false;
                resetBonus=true;
                displayEggStar=true;
                eggStarX=bonusX;
                eggStarY=bonusY;

                // Both enemies are flagged to respawn, and stars are drawn at their current
                // positions. Unlike after a catch, their display flags stay on, so they are drawn
                // here this frame and moved to the spawn point at the start of the next paint.
                resetAnimal2=true;
                resetAnimal1=true;
                displayAnimal1Star=true;
                animal1StarX=animal1X;
                animal1StarY=animal1Y;
                displayAnimal2Star=true;
                animal2StarX=animal2X;
                animal2StarY=animal2Y;

                theScore=theScore+50;
                changeDisplay=true;


                //update life counter if life chosen
                if(whichBonus==0)
                {
                    // For a mallet these flags were already set above, so only the score and the
                    // enemy respawn take effect.
                    resetBonus=true;
                    displayBonus=false;
                }
                else if(whichBonus==1)
                {
                    // The life bonus restores 4 lives and slides the life bar back to full. The
                    // life string is refreshed because changeDisplay was set above.
                    movingLifeBarImageX=fullLifeBarX;
                    theLife=4;

                }
            }
        }




        //*****************PAINT**********************

        //display bonus
        if(displayBonus)
        {
            if(whichBonus==0)
            {
                // The bonus is drawn before the player, so the player's image covers it.
                g.drawImage(magicMallet, bonusX, bonusY, Graphics.HCENTER | Graphics.VCENTER);
            }
            else if(whichBonus==1)
            {
                g.drawImage(life, bonusX, bonusY, Graphics.HCENTER | Graphics.VCENTER);

            }
        }

        //paint user
        g.drawImage(user, userX, userY, Graphics.HCENTER | Graphics.VCENTER);

        // Boulders are drawn after the player, so they cover the player where the two overlap.
        if(displayBoulder1)
        {
            g.drawImage(boulder, boulder1X, boulder1Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        if(displayBoulder2)
        {
            g.drawImage(boulder, boulder2X, boulder2Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        //draw egg star
        if(displayEggStar)
        {

            // Shown for this frame only, at the spot where the egg or bonus was taken.
            g.drawImage(star, eggStarX, eggStarY, Graphics.HCENTER | Graphics.VCENTER);
            displayEggStar=false;
        }

        //paint animal1

        if(displayAnimal1)
        {
            // The enemy is drawn at its position after this step's movement, using the frame
            // chosen above.
            g.drawImage(animal1, animal1X, animal1Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        //paint animal2
        if(displayAnimal2)
        {
            g.drawImage(animal2, animal2X, animal2Y, Graphics.HCENTER | Graphics.VCENTER);
        }

        //animal1 star
        if(displayAnimal1Star)
        {
            // Star flags are cleared after drawing, so each burst lasts one frame.
            g.drawImage(star, animal1StarX, animal1StarY, Graphics.HCENTER | Graphics.VCENTER);
            displayAnimal1Star=false;
        }
        if(displayAnimal2Star)
        {
            g.drawImage(star, animal2StarX, animal2StarY, Graphics.HCENTER | Graphics.VCENTER);
            displayAnimal2Star=false;
        }

        //display wave complete
        if(displayWaveComplete)
        {
            // Level-up sets the counter to 0, so the banner is drawn on 6 steps: five while the
            // counter goes from 0 to 5, and one more on the step that clears the flag.
            if(counterWaveComplete>=5)
            {
                counterWaveComplete=0;
                displayWaveComplete=false;
            }
            else
            {
                counterWaveComplete++;
            }
            g.drawImage(levelComplete, levelCompX, levelCompY, Graphics.HCENTER | Graphics.VCENTER);
        }


        if(changeDisplay)
        {
            // The score and life strings are only rebuilt on steps that changed the score or used
            // the life bonus, so most frames reuse the same String objects.
            stringTheScore=Integer.toString(theScore);
            stringTheLife=Integer.toString(theLife);
            changeDisplay=false;
        }

        //display the score
        g.setColor(0, 0, 0);
        // The score is drawn in black with the font chosen in showNotify, anchored by its top-left
        // corner.
        g.setFont(theFont);

        g.drawString(stringTheScore, scorePosX, scorePosY, Graphics.TOP | Graphics.LEFT);

        //display lower life bar
        g.drawImage(blackout, lifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);

        //moving life bar
        g.drawImage(lowerBar, movingLifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);

        // The life bar is built in this drawing order: the black background, then lowerBar at the
        // sliding x, then upperBar at the fixed x on top. As movingLifeBarImageX drops by 5 per
        // lost life, lowerBar shifts left beneath upperBar.
        g.drawImage(upperBar, lifeBarImageX, lifeBarImageY, Graphics.HCENTER | Graphics.VCENTER);


        if(displayEgg)
        {
            // The egg is drawn late, so it sits above the player, the enemies and the boulders.
            g.drawImage(egg, eggX, eggY, Graphics.HCENTER | Graphics.VCENTER);
        }




        if(gameOver)
        {
            // Drawn last, so it covers everything else within the clip.
            g.drawImage(gameover, gameOverX, gameOverY, Graphics.HCENTER | Graphics.VCENTER);

        }

    }

    /**
     * Called by paint on steps that start with 0 or fewer lives. It cancels the running task and
     * timer and starts a fresh Timer whose new task runs once, 100000 ms later, instead of every
     * 100 ms. Each call cancels the previous one-shot task, so repeated calls keep moving that
     * single run to 100 s after the latest call.
     */
    public void gameOver()
    {
        tt.cancel();
        tm.cancel();
        tm = new Timer();
        tt = new REAnimateTimerTask(this);
        tm.schedule(tt, 100000);


    }


    /**
     * Prepares a new game by scheduling a fresh task every 100 ms and setting newGame, so the next
     * showNotify resets score, lives, positions and level counters. Score and lives are not reset
     * here. The flags below return every object to its hidden, awaiting-spawn state, so the next
     * paint re-places the boulders, the enemies, the egg and the bonus.
     */
    public void reStartSA()
    {
        tm = new Timer();
        tt = new REAnimateTimerTask(this);
        tm.schedule(tt, 0, 100);

        newGame=true;
        changeDisplay=false;
        gameOver=false;

        // Clearing motion and every boulder block lets the first key press of the new game start
        // walking in any direction.
        userMoving=false;
        displayBoulder1=false;
        resetBoulder1=true;
        displayBoulder2=false;
        resetBoulder2=true;
        cannotMoveUpwards=false;
        cannotMoveDownwards=false;
        cannotMoveLeftwards=false;
        cannotMoveRightwards=false;
        moveOn=true;

        displayAnimal1=false;
        resetAnimal1=true;
        animal1AvoidBoulder=false;
        displayAnimal2=false;
        resetAnimal2=true;
        animal2AvoidBoulder=false;

        userDizzy=false;

        displayEgg=false;
        resetEgg=true;
        displayEggStar=false;
        displayAnimal1Star=false;
        displayAnimal2Star=false;

        displayBonus=false;
        resetBonus=true;
        countBonusDown=false;


        displayWaveComplete=false;


        //reset images

        user=userStand;
        // The same default frames that initialiseItems sets.
        animal1=animalForward1;
        animal2=animalForward1;



    }


    //Called when game window is hidden.
    protected void hideNotify()
    {
    }


    /**
     * Only the Close command is handled. It cancels the current task and its timer, then passes
     * theScore to the midlet with setGameScore before calling RMSScore.
     */
    public void commandAction(Command c, Displayable d)
    {
        if (c == cmClose)
        {
            tt.cancel();
            tm.cancel();
            hideNotify();

            midlet.setGameScore(theScore);
            midlet.RMSScore();
        }
    }

    /**
     * Acts only on devices that report repeat events. It copies the key into the current task's
     * repeatKey and keyCode fields, as keyPressed does at its end.
     */
    protected void keyRepeated(int keyCode)
    {
        if (hasRepeatEvents())
        {
            tt.repeatKey = true;
            tt.keyCode = keyCode;
        }
    }


    //Called when a key is pressed.
    protected void keyPressed(int keyCode)
    {
        // getGameAction maps device key codes to UP, DOWN, LEFT, RIGHT and FIRE, so more than one
        // physical key can steer the player.
        gameAction=getGameAction(keyCode);

        switch (gameAction)
        {

            // Direction keys are ignored while dizzy. Otherwise a stopped player starts moving
            // unless the last boulder block was in this direction. The direction changes only
            // while the player is inside the edge bound, so at the edge a fresh press keeps the
            // previous userDir. A change of direction restarts the walk cycle and lifts the blocks
            // in the other three directions.
            case UP:
                if(!userDizzy)
                {
                    if(userMoving==false&cannotMoveUpwards==false)
                    {
                        userMoving=true;
                    }
                    if(cannotMoveUpwards==false)
                    {
                        //now check for edges
                        if(userY>=userMinY)
                        {
                            if(userDir!=1)
                            {
                                userDir = 1;
                                cycleWalkingImages=0;

                                if(cannotMoveDownwards)
                                {cannotMoveDownwards=false;}
                                if(cannotMoveRightwards)
                                {cannotMoveRightwards=false;}
                                if(cannotMoveLeftwards)
                                {cannotMoveLeftwards=false;}
                            }

                        }
                    }


                }
                break;


            // Same rules as UP, with direction code 4 and the left bound userMinX.
            case LEFT:
                if(!userDizzy)
                {
                    if(userMoving==false&cannotMoveLeftwards==false)
                    {
                        userMoving=true;
                    }
                    if(cannotMoveLeftwards==false)
                    {
                        //now check for edges
                        if(userX>=userMinX)
                        {
                            if(userDir!=4)
                            {
                                userDir = 4;
                                cycleWalkingImages=0;

                                if(cannotMoveDownwards)
                                {cannotMoveDownwards=false;}
                                if(cannotMoveUpwards)
                                {cannotMoveUpwards=false;}
                                if(cannotMoveRightwards)
                                {cannotMoveRightwards=false;}
                            }

                        }
                    }


                }
                break;

            // Same rules as UP, with direction code 2 and the right bound userMaxX.
            case RIGHT:
                if(!userDizzy)
                {
                    if(userMoving==false&cannotMoveRightwards==false)
                    {
                        userMoving=true;
                    }
                    if(cannotMoveRightwards==false)
                    {
                        //now check for edges
                        if(userX<=userMaxX)
                        {
                            if(userDir!=2)
                            {
                                userDir = 2;
                                cycleWalkingImages=0;

                                if(cannotMoveDownwards)
                                {cannotMoveDownwards=false;}
                                if(cannotMoveUpwards)
                                {cannotMoveUpwards=false;}
                                if(cannotMoveLeftwards)
                                {cannotMoveLeftwards=false;}
                            }

                        }
                    }


                }
                break;


            // Same rules as UP, with direction code 3 and the lower bound userMaxY.
            case DOWN:
                if(!userDizzy)
                {
                    if(userMoving==false&cannotMoveDownwards==false)
                    {
                        userMoving=true;
                    }
                    if(cannotMoveDownwards==false)
                    {
                        //now check for edges
                        if(userY<=userMaxY)
                        {
                            if(userDir!=3)
                            {
                                userDir = 3;
                                cycleWalkingImages=0;

                                if(cannotMoveUpwards)
                                {cannotMoveUpwards=false;}
                                if(cannotMoveRightwards)
                                {cannotMoveRightwards=false;}
                                if(cannotMoveLeftwards)
                                {cannotMoveLeftwards=false;}
                            }

                        }
                    }


                }


                break;

            // FIRE has no effect on the game. It prints the x positions of the player and animal1
            // to the console.
            case FIRE:

                System.out.println(userX+" : "+animal1X);
                break;

            default:
                break;
        }

        //set repeat status for current key and action for the timer task
        tt.repeatKey = true;
        // Runs for every key, including while dizzy and for keys with no game action, so the
        // current task holds the last key pressed.
        tt.keyCode = keyCode;
    }

    /**
     * Called when a key is released.
     */
    protected void keyReleased(int keyCode)
    {
        // Releasing any key clears the repeat flag, and if the player was walking, stops it and
        // shows the standing frame. userDir is kept, so the next press that allows movement
        // resumes in that direction.
        tt.repeatKey = false;

        if(userMoving)
        {
            userMoving=false;
            user=userStand;
        }
    }


}
