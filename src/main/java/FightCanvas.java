/*
 * Runs a two-fighter game on a 128 by 128 canvas. A timer firing every 83 ms advances the current
 * screen's logic and repaints, while key events drive the menus and the player's fighter. Every
 * screen draws into one off-screen image through the static Graphics g, and paint copies that
 * image to the display. The integer screenState selects both the drawing routine and the key
 * routine. A screen change goes fadeScreen, then the timer calling goBuffer when the fade ends,
 * then goBuffer's thread freeing and loading images, then setScreen resetting state and fading
 * back in. In a fight, each tick runs the computer opponent, updates both Fighters, turns them to
 * face each other, resolves hits, and then tallies rounds and scores.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FightCanvas extends Canvas implements Runnable
{
	/**
	 * Fade overlay shared by every screen change. fadeScreen starts it toward a new screen and
	 * setScreen starts the fade back in. The timer acts whenever its step returns 1.
	 */
	public TransitionEffect fader;
	public String[] helpLines;
	/**
	 * Collects exception text from the startup loading in setScreen(11).
	 */
	public static String debugLog = "";
	/**
	 * Score rows shared with scoreBoard's table. After a fetch, row 0 holds the status flag and
	 * error text, row 1 is zeroed on failure, and rows from 2 on hold entry names.
	 */
	public String[][] scores;
	
	public HighScoreClient scoreClient;
	public HighScoreStore scoreBoard;
	
	/**
	 * pauseState 0 means running, 1 means the pause screen shows Resume and Exit, and 2 means it
	 * shows only Resume. menuIndex indexes menuItems and wraps at both ends.
	 */
	public byte pauseState,menuIndex;
	public static SoundManager soundManager;
	public static int ticksPerSecond=30;
	
	public Timer timer;

	/**
	 * paused stops the tick's game logic. In a fight, hidden blanks the scene and makes
	 * drawFightScreen count tick upward; clearing it makes tick count back down until paused
	 * clears.
	 */
	public boolean paused,hidden;

	/**
	 * Screen codes used here: 11 title, 12 menu, 20 credits, 30 between screens, 31 fight loading,
	 * 33 connecting, 41 help, 42 about, 50 high score, 70 character select, 90 fight, 94 message.
	 */
	public int screenState;
	
	public static MainMidlet midlet;

	/**
	 * stageX is the floor's left edge and restarts at -26. posPlayerLife and posOppLife are life
	 * bar widths in pixels. groundY is the y at which fighters stand. menuInterval divides the
	 * menu banner width while it animates.
	 */
	public static int scrollOffset, playerChoice,opponentChoice,lastOpponent,attackHoldCount,stageX,timeLeft,logoY,resourceCount,posPlayerLife,posOppLife,groundY=59,menuInterval;

	/**
	 * frame counts ticks on the current screen and times the fight: intro bars up to 60, round
	 * banner up to 110, then control and the clock. pHasWon and oHasWon count round wins, and two
	 * wins end a match. roundState counts ticks after a round ends.
	 */
	public static int animDivisor=1,roundState=0,roundTextX=0, hitDistance=0, shakeOffset=0, shakeX=0,sideWidth=0,frame,totalScore, wins, round,pHasWon,oHasWon,tick;

	public static Graphics g;
	public static Image buffer;
	public static Image bg,logo,logoText,footerLogo,flag,interface2,lifebar,floorimage,sideimage,selectcharbgtop,selectcharbgbottom;
	public static Image arrowImage;
	public static Image[]  char2img,potraits;
	/**
	 * Whole contents of /ani.bin, read once by setScreen(11). The char2img images are cut from it
	 * with the iFC pairs.
	 */
	public static byte[] ArrayBuffer;
	// offset/length pairs of the images packed in /ani.bin
	public static int[] iFC = {30138, 1740, 28674, 1460, 27208, 1462, 25950, 1254, 24583, 1363, 6736, 949, 5821, 911,
			4865, 952, 3918, 943, 2973, 941, 21979, 465, 21476, 499, 20944, 528, 20414, 526, 19866, 544, 24233, 346,
			23789, 440, 23319, 466, 22788, 527, 22448, 336, 2487, 482, 1935, 548, 1310, 621, 709, 597, 0, 705, 13344,
			1896, 12015, 1325, 10479, 1532, 9177, 1298, 7534, 1639, 36735, 437, 36140, 591, 35480, 656, 34925, 551,
			34459, 462, 33992, 463, 33504, 484, 32924, 576, 32384, 536, 31882, 498, 19094, 768, 18164, 926, 16981, 1179,
			16045, 932, 15244, 797};
	/**
	 * player1 is driven by keys and player2 by runAi. Both are built on the first fight load and
	 * reset on later loads.
	 */
	public static Fighter player1,player2;
	public static Random random;
	/**
	 * active gates key handling and is cleared during fades and menu moves. roundFirst refills
	 * both fighters' hits while the banner shows. tournamentMode makes a match win advance to the
	 * next opponent.
	 */
	public static boolean roundFinished,active=true,attackReleased,playerWon,tournamentMode,intro,stripesIn, roundFirst,beep;
	public int selectedChar;
	public String[] ss;
	public String[] menuItems;
	/**
	 * Time, life and perfect bonus of the last won round, then a value derived from totalScore. A
	 * lost round zeroes the first three.
	 */
	public int[] scoreTable;
	public int stripeFrame;

	/**
	 * Portrait positions on the select screen. buttonY is indexed by parity, so portraits
	 * alternate between the rows at y 5 and y 35.
	 */
	public int[] buttonX,buttonY;
	public boolean hasError=false;
	public String errorMessage="";
	public Thread worker;
	
	/**
	 * Creates the shared back buffer once, starts the tick timer, and builds the high score store
	 * from the gid and uid application properties.
	 */
	public FightCanvas(MainMidlet tapeshooterMID)
	{
		
		fader= new TransitionEffect();
		midlet=tapeshooterMID;
		// The back buffer and its Graphics are static, so any later canvas draws into the same
		// image.
		if (g == null)
		{
			buffer = Image.createImage(128, 128);
			g = buffer.getGraphics();
		}
		if(timer==null){
			// The tick runs every 83 ms. Screen 30 is the gap between a fade-out and the loaded
			// screen, so game logic is skipped then, while the fader and the repaint still run.
			timer=new Timer();timer.schedule(new TimerTask() {public final void run(){
				if(!paused&&screenState!=30){
					if (++frame == 9999)
					{
						frame = 49;
					}
					
					if (frame % 100 == 0)
					{
						System.gc();
					}
		
					if (screenState ==90)
					{
						// Once frame passes 110, the clock loses one unit every 12 ticks, about
						// 996 ms. Reaching 0 ends the round just as a knockout does.
						if(frame  % 12 == 0 && frame>110 && !roundFinished){timeLeft--;
							if(timeLeft==0){roundFinished=true;roundState=0;
							}
						}
						if (roundFinished)
						{
							// roundState is 0 only on the first tick after the round ends, so the
							// winner is settled once. Equal hitsLeft counts as a loss. Example:
							// winning with 40 seconds and 35 hits left scores 400 + 700, and a
							// full 71 adds the 1000 bonus. A totalScore of 3200 gives
							// scoreTable[3] = (3200-2000)/600+2 = 4.
							if (roundState== 0)
							{	
								if(player1.hitsLeft>player2.hitsLeft)
								{playerWon = true;
								pHasWon++;
								scoreTable[0]=(timeLeft*10);scoreTable[1]=(player1.hitsLeft*20);scoreTable[2]=(player1.hitsLeft==71?1000:0);
								totalScore+=(scoreTable[0]+scoreTable[1]+scoreTable[2]);scoreTable[3]=(totalScore-2000)/600+2;
								}else{playerWon =false;oHasWon++;scoreTable[0]=0;scoreTable[1]=0;scoreTable[2]=0;
								}
								playSound(4);
							}
						// After 80 result ticks, a match with no side at two wins replays the
						// round. In a tournament the score is saved; a match win with wins under 4
						// pauses and loads the next opponent, otherwise the high score screen
						// follows. Exhibition returns to the menu.
						if(++roundState==80){
							if((pHasWon!=2)&&(oHasWon!=2)){resetRound();}else if(tournamentMode){scoreBoard.saveScores(totalScore,scores);if(wins<4&&pHasWon==2){paused=true;advanceStage();}else{fadeScreen(50);}}else{fadeScreen(12);}
						}
						}
						
						if (active)
						{
							// The opponent thinks only between the banner's end and the round's
							// end. Both fighters keep updating during the intro and the result
							// display.
							if (frame > 110 && !roundFinished)
							{
								runAi();
							}
							player1.update();
							player2.update();
							// Facing uses the positions from this tick's updates, and collisions
							// then test the final positions.
							faceEachOther();
							
							resolveCollisions();
						}
						if(!roundFinished){
						if(player1.hitsLeft<=0||player2.hitsLeft<=0)
						{
							roundFinished=true;roundState=0;
						}
						 // Bars scale hitsLeft, out of 71, to 50 pixels; for example, 35 hits
						 // gives 35*50/71 = 24. The bars freeze once the round ends.
						 posOppLife = player2.hitsLeft*50/71;
						 posPlayerLife = player1.hitsLeft*50/71;
						}	
					}
					else if(screenState ==12){
						// After a menu move, menuInterval counts down from 8. Keys return on the
						// tick it reaches 3, and it rests at 2, the value setScreen also starts
						// with.
						if(menuInterval>2)menuInterval--;
						if(menuInterval==3){active=true;}
					}else if(screenState ==31){if(midlet.task!=null)midlet.task.repaint();}
					else if(screenState ==20){if(frame++ > 60){midlet.destroyApp(false);midlet.notifyDestroyed();}}
		
				}
				int f=fader.step();
				if(f==1){
					// setScreen configures the fader with 0 and fadeScreen with the next screen. A
					// zero direction therefore ends a fade-in: the fight unhides, frame restarts
					// the screen's timeline, and keys work again. Any other value is passed to
					// goBuffer as the screen to load, except while screen 31's loader is running.
					if(fader.direction==0){
						if(screenState==90)hidden=false;
						frame=0;
						active=true;
					}
					else if(screenState !=31)goBuffer(fader.direction);
				}
				repaint();
				serviceRepaints();
		}}, 0L, 83L);
		}
		setFullScreenMode(true);
		
		String s = "";
		try
		{
			// If reading a property throws, the store is built with whatever gid was read and an
			// empty uid.
			s = midlet.getAppProperty("gid");
			String s1 = midlet.getAppProperty("uid");
			scoreBoard = new HighScoreStore(s, s1);
		}
		catch (Exception exception)
		{
			 scoreBoard = new HighScoreStore(s, "");
		}

		scoreClient = new HighScoreClient(midlet);
		scores=scoreBoard.highScoreTable;
	}

	public final void paint(Graphics g1)
	{
		g.setClip(0, 0, 128, 128);
		if(screenState ==90){drawFightScreen();}
		else if(screenState ==11||screenState ==12){drawTitle();}
		else if(screenState==31||screenState ==33)drawLoading();
		else if(screenState ==94)drawMessage();
		else if(screenState ==42||screenState ==41)drawHelp();
		 else if(screenState ==70)drawSelect();
		 else if(screenState ==50)drawHighScore();
		 else if(screenState ==20)drawCredits();
		// The fader is painted over every screen except the two loading screens. The one-pixel
		// black frame goes over everything just before the buffer is copied out.
		if(screenState !=31&&screenState !=33)fader.paint(g, null);
		g.setClip(0, 0, 128, 128);
		g.setColor(0,0,0);
		g.drawRect(0,0,127,127);
		g1.drawImage(buffer, 0, 0, 0);
	}
	
	public final void showNotify()
	{
		// In a fight the game stays paused until the player resumes. On other screens it resumes
		// at once.
		if(screenState !=90){paused=false;}repaint();
	}

	/**
	 * tick 64 is already past the 8 that shows the full pause screen, so coming back shows it at
	 * once with Resume and Exit.
	 */
	public final void hideNotify()
	{
		paused=true;
		hidden=true;
		pauseState=1;tick=64;repaint();
	}

	/**
	 * Keys are dropped while active is false, which covers fades and menu banner animation. On
	 * message screen 94, any key clears the error and returns to the menu.
	 */
	public final void keyPressed(int i)
	{
		if(active){
		if(screenState ==90){changeFightKey(i);}
		else if(screenState ==11||screenState ==12){changeMenuKey(i);}
		 else if(screenState==50)changeConnectKey(i);
		 else if(screenState == 42||screenState ==41)changeInstructionKey(i);
		 else if(screenState ==70)changeSelectKey(i);
		 else if(screenState ==94){hasError=false;fadeScreen(12);}
		}
		repaint();
		serviceRepaints();
	}

	public final void keyRepeated(int i)
	{
		if(screenState ==90){repeatFightKey(i);}		
	}

	/**
	 * Releasing any key in a fight resets the hold count. A count above 5 returns the fighter to
	 * action 6 unless it is in action 4 or 5.
	 */
	public final void keyReleased(int i)
	{
		if(screenState ==90)
		{
			if(attackHoldCount>5&&player1.action!=4&&player1.action!=5)
			{
				player1.setAction(6);
			}
			attackHoldCount=0;
			attackReleased=true;
			releaseFightKey(i);
		}
	}
	
	
	/**
	 * Scratch values shared by runAi and changeFightKey: the signed x distance, its size, and the
	 * current random roll.
	 */
	public int playerDiff=0,drange=0,rand=0;

	/**
	 * Called once per fight tick after frame 110. The roll is 0 to 29, since it takes the absolute
	 * value of nextInt()%30. The main branch needs player2 idle in action 6 on the ground with
	 * player1 not in action 7; the other branches follow up on actions 9 and 3.
	 */
	public final void runAi()
	{
		rand = Math.abs(random.nextInt()%30);
    	if (player2.action ==6 && player1.action !=7 &&player2.offsetY ==groundY)
    	{
    		playerDiff = player2.offsetX - player1.offsetX;
        	drange = Math.abs(playerDiff);
        	
        	// A roll of 0, 1 in 30, tries action 7 if recoil is at the full 35. Variants 2 to 4
        	// use it at any range, variants 1 and 5 only within 35 pixels. hitDistance then holds
        	// the signed distance pushed out by player1's body box offset.
        	if (rand <= 0)
        	{
        		if (player2.recoil ==35 && ((drange < 35 && (player2.variant ==1||player2.variant ==5))|| (player2.variant >=2 && player2.variant <= 4)))
        		{ 
        			player2.setAction( 7);//Skill
        			hitDistance=getPos(player1.offsetX,player2.offsetX,player1.hitBox[0]);
        		}
        	}
        	else
        	{
    		// While player1 is in action 0, rolls 21 to 29 choose action 1, which
    		// resolveCollisions exempts from hits, and in tournament mode also add 1 recoil. Rolls
    		// 1 to 3 choose action 2.
    		if (player1.action ==0)
    		{
	        	if (rand >20)
	            {
	                player2.setAction( 1);
	                if(tournamentMode)
	                {
	                	player2.recoil++;
	                }
	            }
	            else if (rand < 4)
	            {
	                player2.setAction( 2);
	            }
        	}
        	else if (drange > 40)
            {
                if (drange > 40 && drange <= 65)
                {
                   
                	 player2.setAction( 8);
                	 if (rand > 20)
                    {
                        player2.setOffset(playerDiff > 0 ? -2 : 2, 0);
                    }
                    else if (rand < 10)
                    {
                        player2.setOffset(playerDiff > 0 ? 2 : -2, 0);
                    }
                }
                else if (rand >28)
                {
                    player2.setAction( 9);
                     
                    if (player2.direction == 0)
                    {
                        player2.setOffset(5, 0);
                    }
                    else
                    {
                        player2.setOffset( -5, 0);
                    }
                }
                else if (rand < 12)
                {
                   
                    player2.setAction( 8);
                    if (player2.direction ==0)
                    {
                        player2.setOffset(3, 0);
                    }
                    else
                    {
                        player2.setOffset(-3, 0);
                    }
                }
            }
            else
            {
                // Within 40 pixels, rolls 21 to 29 choose action 0 and roll 1 jumps 5 pixels away
                // from player1.
                if (rand > 20)
                {
                    player2.setAction( 0);
                }
                else if (rand == 1)
                {	
                    player2.setAction( 9);
                    if (player2.direction == 0)
                    {
                        player2.setOffset( -5, 0);
                    }
                    else
                    {
                        player2.setOffset(5, 0);
                    }
                }
            }
    	}
         	
    	}
    	else if (player2.action == 9)
        {
        	// From action 9, rolls 21 to 29 switch to action 10, the same follow-up key 2 gives
        	// the player.
        	if (rand > 20)
            {
                player2.setAction( 10);
            }
        }
        else if (player2.action ==3 &&player2.recoil >=5 &&
            player1.action !=7 && player2.offsetY ==groundY)
        { 	 
            // In action 3 with at least 5 recoil, rolls 23 to 29 choose action 12, matching the
            // player's 7 and 9 keys.
            if (rand > 22)
            {
                player2.setAction( 12);
            }
        }
			
	}//end of runAI
	
	/**
	 * Returns pos-pos2 pushed further from zero by off. Example: (80, 50, 10) gives 40, and (30,
	 * 50, 10) gives -30.
	 */
	public static int getPos(int pos,int pos2,int off){
		int xpos;
		if ((xpos = pos-pos2) < 0)
    	    return xpos-off;
    	return xpos+off;
		 	
	}
	
	/**
	 * Direction 0 is given to the fighter on the left, facing right. Equal x gives player1
	 * direction 1. Facing is held while either fighter is in action 10.
	 */
	public  static void faceEachOther()
	{
		int xx=player2.offsetX-player1.offsetX;
		if(player1.action !=10&&player2.action !=10){
		if(xx>0){player1.direction=0;player2.direction=1;}
		else{player1.direction=1;player2.direction=0;}
		}
	}

	/**
	 * hitBox[4..7] is an attack box and hitBox[0..3] a body box, each as x and y offsets from the
	 * fighter plus width and height. Attack boxes count only while hitBox[4] is positive and not
	 * during action 7. A hit puts the victim in action 3 and gives the attacker 2 recoil, unless
	 * the victim is in action 1, has no hits left, or has its timer running.
	 */
	public  static void resolveCollisions()
	{if (player2.hitBox[4] > 0 && player2.action !=7 &&
    	        player1.collidesWith( player2.offsetX + player2.hitBox[4],player2.offsetY + player2.hitBox[5], player2.hitBox[6],player2.hitBox[7]))
    	    {
    	        if (player1.action !=1 && player1.hitsLeft > 0 &&
    	            player1.timer == 0)
    	        {
    	                player1.setAction( 3);                    
    	                player2.recoil+=2;
    	        }
    	    }

    	    if (player1.hitBox[4] > 0 &&player1.action !=7 &&
    	        player2.collidesWith(player1.offsetX + player1.hitBox[4],
    	        player1.offsetY + player1.hitBox[5], player1.hitBox[6],
    	        player1.hitBox[7])&&player2.action !=1 &&
    	        player2.hitsLeft > 0 &&player2.timer  == 0)
    	    {
    	            player2.setAction( 3);
    	            player1.recoil+=2;
    	    }

    	    // Overlapping bodies are pushed 6 pixels each way, 12 apart in total, with the
    	    // right-hand fighter moving right.
    	    if (player1.collidesWith(player2.offsetX +
    	            player2.hitBox[0], player2.offsetY + player2.hitBox[1],
    	            player2.hitBox[2], player2.hitBox[3]) ||
    	        player2.collidesWith(player1.offsetX +
    	        player1.hitBox[0], player1.offsetY + player1.hitBox[1],
    	        player1.hitBox[2], player1.hitBox[3]))
    	    {
    	        if (player1.offsetX  > player2.offsetX)
    	        {
    	            player1.offsetX  += 6;
    	            player2.offsetX  -= 6;
    	        }
    	        else
    	        {
    	            player1.offsetX  -= 6;
    	            player2.offsetX  += 6;
    	        }
    	    }

    	    // Recoil is capped at 35, the exact value actions 7 need in runAi and on key 8.
    	    if (player2.recoil > 35)
    	    {
    	        player2.recoil = 35;
    	    }
    	    if (player1.recoil > 35)
    	    {
    	        player1.recoil = 35;
    	    }
	}	
	
	/**
	 * Starts the next tournament stage. The opponent number steps past the player's own choice,
	 * and fighters and images reload only when it differs from lastOpponent. Match counters and
	 * the clock reset while totalScore carries over. frame 10 replays the intro bars from frame
	 * 11.
	 */
	public final void advanceStage(){
		wins++;
		opponentChoice++;
		stripesIn=true;
		stripeFrame=0;
		if(opponentChoice==playerChoice){opponentChoice++;
			}
		if(opponentChoice!=lastOpponent){
		try{
			player2.reset(98, groundY, opponentChoice);
			player2.loadImages(opponentChoice);
			player1.reset(-20, groundY, playerChoice);
    	}catch(Exception e){  System.out.println(e.getMessage());}
    	lastOpponent=opponentChoice;
		}
    
		roundFirst=true;
		hidden=false;
		roundFinished=false;
		roundState=0;frame=10;timeLeft=99;scoreTable=new int[]{0,0,0,0};
		oHasWon=0;pHasWon=0;round=1;
		roundTextX=0;
		stageX=-26;
		intro=false;
		player1.setOffset(10,0);
        player2.setOffset(-10,0);
        stripesIn=false;
        paused=false;
	}
	
	/**
	 * Starts the next round of the same match. Fighters return to spots either side of x 64.
	 * hitsLeft drops to 1 so the banner refill can grow it back. frame 60 skips the intro bars and
	 * starts at the round banner.
	 */
	public static void resetRound()
	{
		round++;
		
	    roundFinished = false;
	    roundState=0; timeLeft=99;
	    player1.setPosition(59 - player1.frameWidth, groundY);
	    player2.setPosition(69, groundY);
	    player1.hitsLeft=1;
	    player2.hitsLeft=1;
	    roundFirst=true;
	    player1.setAction(6);
	    player2.setAction(6);
	    frame=60;
	    stageX=-26;
	    player1.timer=0;
	    player2.timer=0;
	    roundTextX=0;
	    intro=false;
	}
	
	 /**
	  * Fresh match state, run by setScreen(90) after both fighters are loaded. wins starts at 1,
	  * so with advanceStage's check a tournament advances on match wins at 1, 2 and 3 and ends on
	  * the fourth. hidden stays true until the fade-in completes.
	  */
	 private void init()
	{
		 pauseState=0;
		 stopSounds();
		 roundTextX=0;
		 System.gc();
		 hidden=true;roundFinished=false;roundState=0;
		 intro=false;
		 frame=0;totalScore=0;scoreTable=new int[]{0,0,0,0};
		 oHasWon=0;pHasWon=0;round=1; wins=1;roundFirst=true;
		 timeLeft=99;
		stageX=-26;
		loadText(41);
		 player1.setOffset(10,0);
	     player2.setOffset(-10,0);
	    paused=false;
	}
	
	 /**
	  * 42 loads the about lines and 41 the help and key list. Any other value leaves helpLines
	  * unchanged.
	  */
	 private void loadText(int i){
		 if (i == 42)
		 {
			 helpLines=new String[]{"","Developed by:", "Northwind Games", "www.northwind.example"};
		 }else if (i == 41)
		 {
		 	String []
		 	 s ={"Bring out the","MONSTER in you by","bashing it out in","the WWD ring!","Smash, bash,","trample, strike,","beat and slam!",
			    "With 5 different","characters to","choose from,","there's no","exhaustive means","to find a good",
		        "way to beat","someone up! And","when you're done","beating them up,","beat them up all",
		        "over again! Where","the tough meets","the rough, WWD","has what it takes","to bring out the","BEAST in you!",
		        "","Key Config","1 - Jump Left" ,"3 - Jump Right" ,"2 - Punch","LEFT/4 - Move Left",
		        "FIRE/5 - Evade","RIGHT/6 - Move Right","8 - Special Move","7/9 - Counter"};
		    
		    helpLines = s;
		 }
		 
	 }
	
	/**
	 * The soft keys -6 and -7 skip getGameAction. On the title, any key goes to the menu. Entries
	 * by index: 0 exhibition and 1 tournament go to select 70, 2 to high score 50, 3 toggles sound
	 * in place, 4 to help 41, 5 to about 42, the rest to credits 20. Moving an entry restarts the
	 * banner animation and blocks keys.
	 */
	private void changeMenuKey(int keyCode)
	{
		int i=0;if (keyCode != -6 &&keyCode != -7){i=getGameAction(keyCode);}
			if(screenState ==11){fadeScreen(12);return;}
				if(i ==Canvas.FIRE||keyCode ==Canvas.KEY_NUM5||keyCode==-6)
				{
					if(menuIndex==0){tournamentMode=false;fadeScreen(70);}
					else if(menuIndex==1){tournamentMode=true;fadeScreen(70);}
					else if(menuIndex==2){fadeScreen(50);}
					else if(menuIndex==3){menuSettings();repaint();}
					else if(menuIndex==4){fadeScreen(41);}
					else if(menuIndex==5){fadeScreen(42);}
					else{fadeScreen(20);}
				}
				else if(i ==Canvas.DOWN||keyCode ==Canvas.KEY_NUM6||i ==Canvas.RIGHT||keyCode ==Canvas.KEY_NUM8)
				{
					menuIndex++;if(menuIndex>menuItems.length-1)menuIndex=0;	
					
					menuInterval=8;active=false;repaint();
					serviceRepaints();
				}
				else if(i ==Canvas.UP||keyCode ==Canvas.KEY_NUM4||i ==Canvas.LEFT||keyCode ==Canvas.KEY_NUM2)
				{
					menuIndex--;	
					if(menuIndex<0)menuIndex=(byte)(menuItems.length-1);
					menuInterval=8;active=false;repaint();
					serviceRepaints();
				}
	}
	
	/**
	 * After a failed fetch, any key clears the error and restores scores from the store. Otherwise
	 * only -7 returns to the menu.
	 */
	private void changeConnectKey(int i){
		try
		{ getGameAction(i);
		}catch (Exception localException) {}
		if(hasError){hasError=false;
		scores=scoreBoard.highScoreTable;
					}else	if (i==-7)
					{
						fadeScreen(12);
					}
	}
	/**
	 * Each press scrolls 4 lines of 11 pixels. Down is allowed while 5 - scrollOffset/11 is below
	 * the line count; at scrollOffset -44 that value is 9. Up stops at 0.
	 */
	private void changeInstructionKey(int i)
	{
		
		if (i==-7)
		{
			fadeScreen(12);
		}else {
			int j = 0;			 
			 if (!(i ==-6|| i ==-7))
			 {
				j = getGameAction(i);
			 }
		if(j ==Canvas.DOWN||i ==Canvas.KEY_NUM8)
		{
			 if(5-scrollOffset/11<helpLines.length){
			 scrollOffset-=44;
			}
		}
		else if(j ==Canvas.UP||i ==Canvas.KEY_NUM2)
		{
			if(scrollOffset<0)scrollOffset+=44;					
		}
		repaint();
		serviceRepaints();
		 }
	}
	
	/**
	 * Keys work only once the header has slid to logoY 0. In exhibition, a random opponent equal
	 * to the player p is replaced by 1+(p+1)%5, for example 3 becomes 5 and 4 becomes 1, which
	 * never equals p. A tournament starts with opponent 1, or 2 if the player chose 1.
	 */
	private void changeSelectKey(int i)
	{
		int j=0;if (!(i ==-6 || i ==-7))
				{j = getGameAction(i);}
			if(logoY==0){
					if(i ==-7)
					{
						fadeScreen(12);
					} 
					else  if (i ==-6 ||j ==Canvas.FIRE)
					{
						playerChoice = selectedChar+1;
								if (!tournamentMode)
								{
									opponentChoice = 1 + Math.abs(random.nextInt() % 5);
									if (opponentChoice == playerChoice)
									{
										opponentChoice = 1 + (opponentChoice + 1) % 5;
									}
								}
								else
								{opponentChoice = playerChoice == 1 ? 2 : 1;
						
								}
				    		        fadeScreen(90);
					}
		
					else
					{
						if (j==Canvas.RIGHT||i==Canvas.KEY_NUM6)
						{
							selectedChar++;
							if(selectedChar>4)selectedChar=0;
						}				
						else if (j==Canvas.LEFT||i ==Canvas.KEY_NUM4)
						{
							selectedChar--;
							if(selectedChar<0)selectedChar=4;
						}
				}
				
			}
	}
	
	/**
	 * -6 toggles pause. Pausing sets tick 0 and hidden, so drawFightScreen counts up through
	 * closing stripes to the pause screen at 8. Resuming sets tick 8 and clears hidden, so tick
	 * counts down through opening stripes and paused clears at 0.
	 */
	private void changeFightKey(int l)
	{
		if (l ==-6)
		{
			if (pauseState==0)
			{
				tick=0;
				hidden=true;
				pauseState=1;
				paused=true;
			} 
			else 
			{
				hidden=false;
				tick=8;
				pauseState=0;
			}
			repaint();
			serviceRepaints();
			return;

		}
		// -7 exits to the menu only while paused, saving the tournament score first.
		if (l ==-7)
		{
			if (pauseState>0)
			{
				if(tournamentMode){scoreBoard.saveScores(  totalScore,scores);}fadeScreen(12);
			}
		}
		else
		{
			// Moves are read only during a round, while unpaused, and after the banner ends at
			// frame 110.
			if (!roundFinished &&pauseState==0&&frame>=110)
			{
				int j=0;
				if (!(l ==-6 || l ==-7))
				{	j = getGameAction(l);
				}
				// New moves start only from action 6 on the ground. The one exception is key 2
				// during action 9, which gives action 10.
				if ((player1.action ==6 &&player1.offsetY ==groundY) || (l ==Canvas.KEY_NUM2 &&player1.action ==9))
				{
					if(attackHoldCount==0)
					{
				        attackHoldCount=1; 
				    }
				   else  if (attackHoldCount>0)
				    {
						attackHoldCount++;
					} 
					attackReleased=false;
					if (l ==Canvas.KEY_NUM1)
					{
						player1.setAction( 9);
						player1.setOffset( -5,0);
					}
					
					else if (l ==Canvas.KEY_NUM2)
					{
						if (player1.action ==9)
						{
							player1.setAction(10);
						}
						else
						{
							player1.setAction( 0);
						}
					}
					
					else if(l ==Canvas.KEY_NUM3)
					{
						player1.setAction( 9);
						player1.setOffset(5,0);
					}
					
					else if(l ==Canvas.KEY_NUM5)
					{
						player1.setAction( 2);
					}
					
					else if (l ==Canvas.KEY_NUM4||j ==Canvas.LEFT)
					{
						// Moving away from an opponent in action 0, 10 or 7, here left while
						// facing right, enters action 1 and adds 1 recoil. Otherwise the fighter
						// walks 6 pixels with action 8.
						if ((player2.action ==0 || player2.action ==10 ||
		                    player2.action ==7) && player1.direction ==0)
		                {
							player1.setAction( 1);++ player1.recoil;
		                	player1.homeSide=player1.direction;
		                }
						else
						{
							player1.setAction( 8);
							player1.setOffset(-6,0);
		                }
					}
					else if (l ==Canvas.KEY_NUM6||j ==Canvas.RIGHT)
					{
						if ((player2.action ==0 || player2.action ==10 ||
		                    player2.action ==7) && player1.direction ==1)
		                {
							player1.setAction( 1);++ player1.recoil;
		                	player1.homeSide=player1.direction;
		                }
						else
						{
							player1.setAction( 8);
							player1.setOffset(6,0);
		                }
					}
					
					else if(l ==Canvas.KEY_NUM7||l ==Canvas.KEY_NUM9)
					{if(player1.recoil>=5)
					{if(player1.action ==3)
					{
					player1.setAction(12);
					}
					}}else if(l ==Canvas.KEY_NUM8)
					{
						// Key 8 needs the full 35 recoil. Variants 2 to 4 use action 7 at any
						// range, others within 35 pixels, as in runAi.
						if (player1.recoil ==35)
						{
							
							drange = Math.abs(player1.offsetX - player2.offsetX);
							 
							if ((player1.variant >= 2 && player1.variant <= 4) ||drange <= 35)
							{ 
								player1.setAction( 7);//Skill
								hitDistance=getPos(player2.offsetX,player1.offsetX,player2.hitBox[0]);
							}
						}
					}
				}
				else if(player1.action ==3&&player2.action !=7 &&player1.recoil>=5)
				{
					// While in action 3 with at least 5 recoil and the opponent not in action 7,
					// keys 7 and 9 give action 12.
					if(l ==Canvas.KEY_NUM7||l ==Canvas.KEY_NUM9)
					{
						player1.setAction( 12);
					}
				}
			}
		}
		
	}
	
	private void repeatFightKey(int keyCode)
	{
	    if (! roundFinished  && pauseState==0 && frame > 60 && keyCode != -6 && keyCode != -7)
	    {
			getGameAction(keyCode);
	    }
	}
	
	private void releaseFightKey(int i)
	{
		if(!(i ==-6 || i ==-7)){getGameAction(i);}
	}
   
    /**
     * Turning sound off stops everything. Turning it on plays sound 0 only when on the menu. Menu
     * entry 3 is relabelled either way, and any exception is ignored.
     */
    private void menuSettings() {
    
    try {
       if (soundManager.enabled) {
    	stopSounds();
    	soundManager.enabled=false;
    	
        menuItems[3] = "Sound Off";
       } else {
        	soundManager.enabled=true;
            menuItems[3] = "Sound On";  
           if(screenState ==12) playSound(0);
       }  
    } catch (Exception exception) {
    }
}
    
    /**
     * Runs when a fade-out ends. screenState 30 stops the tick's logic first. A fight target shows
     * loading screen 31, whose images are loaded here, and targets 93 and 94 show connecting
     * screen 33. A new thread then frees the old screen's resources, loads the target's, and calls
     * setScreen.
     */
    public final void goBuffer(final int t){paused=true;screenState =30;paused=false;if(t==90){screenState =31;}else if(t==93||t==94){screenState =33;}
    if(screenState==31){
    try{if(logoText==null){logoText=Image.createImage("/loadingimage.png");}if(logo==null){logo=Image.createImage("/loading.png");}}catch(Exception e){}
    }
    new Thread(){
    	public int target=t;
    	
    	public final void run(){
    		try{
    			freeResources();
    			if(target==90){
    				try{
    					stopSounds();
    					// Each step widens drawLoading's bar by 10 pixels, up to 100 at a count of
    					// 10.
    					resourceCount=0;
    					resourceCount=1;
    					if(lifebar==null){lifebar=Image.createImage("/lifebar.png");}
    					resourceCount=2;
    					if(floorimage==null){floorimage=Image.createImage("/stage.png");}
    					resourceCount=3;
    					if(potraits==null){potraits=new Image[5];}
    					for(int i=0;i<5;i++){
    						if(potraits[i]==null){potraits[i]=Image.createImage("/potrait"+i+".png");}
    					}
    					if(player1==null){player1=new Fighter(-20, groundY, 128, 128, 0, true, 0, playerChoice);}
    					else{player1.reset(-20, groundY, playerChoice);}
    					resourceCount=4;
    					player1.loadImages(playerChoice);
    					resourceCount=6;
    					if(player2==null){player2=new Fighter(98, groundY, 128, 128, 0, false, 1, opponentChoice);}
    					else{player2.reset(98, groundY, opponentChoice);}
    					resourceCount=8;
    					player2.loadImages(opponentChoice);
    					resourceCount=10;
    				}catch(Exception e){}
    			}else if(target==70){
    				try{
    					if(selectcharbgtop==null){selectcharbgtop=Image.createImage("/selectcharbgtop.png");}
    					if(selectcharbgbottom==null){selectcharbgbottom=Image.createImage("/selectcharbgbottom.png");}
    					if(flag==null){flag=Image.createImage("/flag.png");}
    					if(interface2==null){interface2=Image.createImage("/interface2.png");}
    					if(char2img==null){
    						char2img=new Image[5];
    						for(int i=0;i<5;i++){
    							// The five images come from iFC pairs 10 to 19, each starting 4
    							// bytes past its listed offset. For i = 0 that means offset 6740
    							// and length 949.
    							if(char2img[i]==null){char2img[i]=Image.createImage(ArrayBuffer, iFC[10+i*2]+4, iFC[10+i*2+1]);}
    						}
    					}
    					if(potraits==null){
    						potraits=new Image[5];
    						for(int i=0;i<5;i++){
    							if(potraits[i]==null){potraits[i]=Image.createImage("/potrait"+i+".png");}
    						}
    					}
    				}catch(Exception e){System.out.println("err"+e.getMessage());}
    			}else if(target==12){
    				if(bg==null){bg=Image.createImage("/main.png");}
    				if(sideimage==null){sideimage=Image.createImage("/side.png");}
    				if(footerLogo==null){footerLogo=Image.createImage("/ozura.png");}
    				if(arrowImage==null){arrowImage=Image.createImage("/lrud.png");}
    				if(selectcharbgbottom==null){selectcharbgbottom=Image.createImage("/selectcharbgbottom.png");}
    			}else if(target==93){
    				try{
    					// On success scores[0][0] is "true": entries named "-" become "Player" and
    					// the result is stored. Otherwise row 0 supplies the error text and row 1
    					// is zeroed. Either way the thread ends on high score screen 50.
    					scores=scoreClient.requestScores(scoreBoard.scores[1], scoreBoard.entryCount);
    					if(scores[0][0].equals("true")){
    						hasError=false;
    						for(int i=0;i<scoreBoard.entryCount;i++){
    							if(scores[2+i][0].equals("-")){scores[2+i][0]="Player";}
    						}
    						scoreBoard.saveScores(scoreBoard.scores[1], scores);
    					}else{
    						hasError=true;
    						errorMessage=scores[0][1];
    						scores[1][0]="0";
    						scores[1][1]="0";
    					}
    				}catch(Exception e){hasError=true;errorMessage="Connection error...";}
    				target=50;
    			}else if(target==94){
    				try{
    					// hasError is set whatever the reply, so the returned text is always shown
    					// through drawMessage's wrapped view.
    					String[][] result=scoreClient.requestInvite(midlet.invitee, midlet.message);
    					hasError=true;
    					errorMessage=result[0][1];
    				}catch(Exception e){hasError=true;errorMessage="Connection error...";}
    			}
    		}catch(Exception e){System.out.println(".."+e.getMessage());}
    		setScreen(target);
    	}
    }.start();}
    
   
    /**
     * Blocks keys and starts a full-screen fade with next as its target. The timer calls goBuffer
     * with it when the fade completes.
     */
    public final void fadeScreen(int next){active=false;fader.configure(0,0,128,128,8,next,10,1);}
    
    /**
     * Sounds 0 to 4 are stopped first, so only one sound plays at a time.
     */
    public static void playSound(int s){FightCanvas.soundManager.stop(0);FightCanvas.soundManager.stop(1);FightCanvas.soundManager.stop(2);FightCanvas.soundManager.stop(3);FightCanvas.soundManager.stop(4);FightCanvas.soundManager.play(s, 1);}
    
    public static void stopSounds(){FightCanvas.soundManager.stop(0);FightCanvas.soundManager.stop(1);FightCanvas.soundManager.stop(2);FightCanvas.soundManager.stop(3);FightCanvas.soundManager.stop(4);}
    
    /**
     * Finishes a screen change on the loader thread. It does screen-specific setup, starts the
     * fade-in except for state 11, then switches screenState and repaints.
     */
    public final void setScreen(int state){
    	if(state==90){
    		init();
    		playSound(1);
    	}else if(state==11){
    		midlet.task.advanceProgress();
    		soundManager=new SoundManager();
    		midlet.task.advanceProgress();
    		try{Thread.sleep(30L);}catch(Exception e){}
    		try{Thread.sleep(30L);}catch(Exception e){}
    		midlet.task.advanceProgress();
    		try{
    			midlet.task.advanceProgress();
    			try{
    				InputStream resourceAsStream="/ani.bin".getClass().getResourceAsStream("/ani.bin");
    				ArrayBuffer=new byte[37242];
    				new DataInputStream(resourceAsStream).readFully(ArrayBuffer);
    				resourceAsStream.close();
    			}catch(Exception e){System.out.println(e.getMessage());debugLog="here..";}
    			midlet.task.advanceProgress();
    			random=new Random(System.currentTimeMillis());
    			midlet.task.advanceProgress();
    			if(bg==null){bg=Image.createImage("/main.png");}
    			if(sideimage==null){sideimage=Image.createImage("/side.png");}
    			midlet.task.advanceProgress();
    			if(footerLogo==null){footerLogo=Image.createImage("/ozura.png");}
    			if(arrowImage==null){arrowImage=Image.createImage("/lrud.png");}
    			midlet.task.advanceProgress();
    			midlet.task.advanceProgress();
    			// Three lines per fighter, read at index (choice-1)*3 during the intro bars.
    			ss=new String[]{"Bathe in the", "fury of", "Shaolin Tiger!", "Are you ready", "for Vice", "Suidica?",
    					"Submit!", " ", " ", "Fists never", "fail!", " ", "It's baseball", "time!", " "};
    			midlet.task.advanceProgress();
    		}catch(Exception e){
    			System.out.println("Init MAIN1 Images Error !");
    			debugLog=debugLog+e.getMessage()+">>";
    		}
    		// drawBanner uses this width to place its corner pieces.
    		sideWidth=sideimage.getWidth();
    		try{Thread.sleep(30L);}catch(Exception e){}
    		// -1 matches no opponent, so the first advanceStage always reloads the fighters.
    		lastOpponent=-1;
    		playerChoice=0;
    		opponentChoice=0;
    		frame=0;
    		// Hands the display from the splash screen to this canvas. The splash is released, and
    		// later ticks test midlet.task for null.
    		midlet.display.setCurrent(midlet.gameCanvas);
    		midlet.task.loaderThread=null;
    		midlet.task=null;
    		playSound(0);
    	}else if(state==12){
    		// The first visit builds the entries. Later visits play the menu sound, which startup
    		// already played the first time.
    		if(menuItems==null){
    			menuItems=new String[]{"Exhibition", "Tournament", "High Score", "Sound On", "Help", "About", "Exit"};
    		}else{
    			playSound(0);
    		}
    		menuInterval=2;
    		tournamentMode=false;
    		frame=0;
    	}else if(state!=42&&state!=41&&state!=50){
    		if(state==70){
    			logoY=-86;
    			buttonX=new int[]{25, 40, 54, 66, 81};
    			buttonY=new int[]{5, 35};
    			selectedChar=0;
    		}else if(state==33){
    			worker=null;
    			worker=new Thread(this);
    			worker.start();
    		}else if(state==20){
    			try{if(bg==null){bg=Image.createImage("/main.png");}}catch(Exception e){}
    			frame=0;
    		}
    	}else{
    		// Help, about and high score share this setup: text loads for 41 and 42, banner images
    		// return, and scrolling restarts at the top.
    		if(state!=50){loadText(state);}
    		try{
    			if(selectcharbgbottom==null){selectcharbgbottom=Image.createImage("/selectcharbgbottom.png");}
    			if(sideimage==null){sideimage=Image.createImage("/side.png");}
    			if(arrowImage==null){arrowImage=Image.createImage("/lrud.png");}
    		}catch(Exception e){}
    		scrollOffset=0;
    		frame=0;
    	}
    	// Fades in with target 0, which the timer treats as the end of a transition.
    	if(state!=11){fader.configure(0,0,128,128,8,0,fader.span,1);}
    	screenState=state;
    	repaint();
    	serviceRepaints();
    	System.gc();
    }
    
    // drops the images and sprite data held by the previous screen; the fight's loading screen
    // keeps its text image
    public final void freeResources(){
    	try{
    		if(player1!=null){player1.unloadImages();}
    		if(player2!=null){player2.unloadImages();}
    		if(bg!=null){bg=null;}
    		if(arrowImage!=null){arrowImage=null;}
    		if(helpLines!=null){helpLines=null;}
    		if(interface2!=null){interface2=null;}
    		if(lifebar!=null){lifebar=null;}
    		if(floorimage!=null){floorimage=null;}
    		if(sideimage!=null){sideimage=null;}
    		if(selectcharbgtop!=null){selectcharbgtop=null;}
    		if(selectcharbgbottom!=null){selectcharbgbottom=null;}
    		if(logoText!=null&&screenState!=31){logoText=null;}
    		if(char2img!=null){
    			for(int i=0;i<5;i++){
    				if(char2img[i]!=null){char2img[i]=null;}
    			}
    			char2img=null;
    		}
    		if(potraits!=null){
    			for(int i=0;i<5;i++){
    				if(potraits[i]!=null){potraits[i]=null;}
    			}
    			potraits=null;
    		}
    	}catch(Exception e){}
    	System.gc();
    }
    
	/**
	 * Draws one fight frame and also advances the screen shake, banner position, hit refill, pause
	 * counter and stripe frame. These move once per paint, not once per tick.
	 */
	private void drawFightScreen()
	{
		if(!hidden){
			// With animDivisor 1 the background redraws on every frame.
			if(frame%animDivisor==0){
            // A set beep paints one red frame without the floor, then clears itself.
            if(beep){g.setColor(255,0,0);}else{g.setColor(0,0,0);}
			g.fillRect(0, 0,128, 128);
			if (intro||beep)
			{beep=false;
			}
               else {
            	// The floor image is drawn right of stageX+90, and its left 90 by 92 part is
            	// mirrored to its left at stageX; anchor 20 is top-left.
            	g.drawImage(floorimage,stageX+90+shakeX, 25 + shakeOffset, 20);
            	g.drawRegion(floorimage, 0, 0, 90, 92, 2,  stageX+shakeX, 25 + shakeOffset, 20);
            	if(shakeOffset>0){
            	if(shakeOffset==3){shakeOffset=-3;}else if(shakeOffset==-3){shakeOffset=2;}else if(shakeOffset==2){shakeOffset=-2;}else if(shakeOffset==-2){shakeOffset=1;}else if(shakeOffset==1){shakeOffset=-1;}else if(shakeOffset==-1){shakeOffset=0;}
            	}
            	if(shakeX>0){
            		if(shakeX==2){
                    	shakeX=-2;}
            		else if(shakeX==-2){
                    	shakeX=1;}
            		else if(shakeX==1){
                    	shakeX=-1;}
            		else if(shakeX==-1){
                    	shakeX=0;}
            	}
            }
			}
			 g.setColor(100,100, 100);
            // HUD outlines: life bars along y 3, recoil bars along y 12, and the clock box at x
            // 55.
            g.drawRect(4, 3,120, 6);
			 g.drawRect(19, 12,90,6);
			 g.drawRect(55, 3,18, 15);
			 g.setColor(0,0,0);
			 
			 g.fillRect(56,3,17,16);
			 
			 FontRenderer.drawText(""+timeLeft,65,6,2, 1);
			 
			drawPowerBars();drawHealthBars();
			 
			 // Round wins show as one or two v marks on each side.
			 if(pHasWon>0){FontRenderer.drawText((pHasWon==1)?"v":"vv",3,12,1,0); }
			 if(oHasWon>0){FontRenderer.drawText((oHasWon==1)?"v":"vv",125,12,1,2); }
			
			if (player1.flipped)
			{	player1.draw();player2.draw();
			}
			else
			{
				player2.draw();player1.draw();
			}
			
			player1.drawEffect(g);player2.drawEffect(g);
			
			if (!roundFinished)
			{
				// Intro trace: frames 11 to 15 grow top and bottom bars 6 pixels each up to 30.
				// Frames 16 to 54 show each fighter's frame 1 and three quote lines. Frames 55 to
				// 59 shrink the bars from 40 to 8 pixels.
				if(!hidden&&frame>10&&frame<60)
				{ g.setColor(0, 0, 0);
					if (frame<=15)
					{
						g.fillRect(0, 0, 128, (frame-10)*6); g.fillRect(0, 128-(frame-10)*6, 128, (frame-10)*6);
					}
					else if(frame< 55){
						 	g.fillRect(0, 0, 128, 30);
						 	g.fillRect(0, 98, 128, 30);
						 	// Each fighter image is clipped to a 50 by 30 corner. The opponent's
						 	// is mirrored and anchored top-right at x 128.
						 	g.setClip(0,0, 50,30);g.drawImage(player1.frames[1], 0, -5, 20);g.setClip(78,98, 50,30); g.drawRegion(player2.frames[1], 0, 0, player2.frameWidth, player2.frameHeight, 2, 128, 93, 24);
                             g.setClip(0, 0, 128, 128);
						 	FontRenderer.drawText(ss[(playerChoice-1)*3],45,3,1,0);
						 	FontRenderer.drawText(ss[(playerChoice-1)*3+1],45,12,1,0);
						 	FontRenderer.drawText(ss[(playerChoice-1)*3+2],45,21,1,0);
						    FontRenderer.drawText(ss[(opponentChoice-1)*3],15,100,1,0);
						 	FontRenderer.drawText(ss[(opponentChoice-1)*3+1],15,109,1,0);
						 	FontRenderer.drawText(ss[(opponentChoice-1)*3+2],15,118,1,0);
					}else{
        					g.fillRect(0, 0, 128,(60-frame)*8); g.fillRect(0, 128-(60-frame)*8, 128, (60-frame)*8);}
				}
				// Banner trace: x rises 10 per frame over 70 to 74 to 50, then 1 per frame to 60
				// at 84, then 11 per frame to 115 at 89. It resets at 90 and repeats for "Fight"
				// over frames 91 to 110.
				if(frame>60&&frame<=110&&!hidden)
				{ 
					// the round banner slides in, slows down in the middle, then slides out
					if(frame>=70&&frame<75||frame>90&&frame<=95)roundTextX+=10;
					else if(frame>=75&&frame<85||frame>95&&frame<=105)roundTextX+=1;
					else if(frame>=85&&frame<90||frame>105)roundTextX+=11;
					else if(frame==90){roundTextX=0;}
					
					// From resetRound's 1, hits grow by 2 per frame and reach 71 in 35 frames. The
					// refill stops once both fighters are at 71.
					if(roundFirst){
						if(player1.hitsLeft<=71){player1.hitsLeft+=2;}else if(player1.hitsLeft>71){player1.hitsLeft=71;}
						if(player2.hitsLeft<=71){player2.hitsLeft+=2;}else if(player2.hitsLeft>71){player2.hitsLeft=71;}
						if(player1.hitsLeft==71&&player2.hitsLeft==71){roundFirst=false;
						}
					}	
					
					if(frame<90&&frame>=70){FontRenderer.drawText("Round "+round,roundTextX,(128-FontRenderer.largeHeight>>1)-5,3,1);}
					if(frame>90){FontRenderer.drawText("Fight",roundTextX,(128-FontRenderer.largeHeight>>1)-5,3,1);}
				}
			}
			else if(roundState<20&&roundState>1)
			{
				 // The result text shows for roundState 2 to 19. The score lines then appear one
				 // by one after 25, 30, 35 and 40, until roundState 80.
				 FontRenderer.drawText(playerWon?"You Win":"You Lose", 64, 128-FontRenderer.largeHeight>>1, 3, 1);
			}
			else
			{
				if(roundState>25)
				{    FontRenderer.drawText("Time :", 10, 35, 1, 0);
					 FontRenderer.drawText(""+scoreTable[0],118, 35, 1, 2);
				}
				if(roundState>30)
				{
					FontRenderer.drawText("Life :", 10, 50, 1, 0);
					 FontRenderer.drawText(""+scoreTable[1],118, 50, 1, 2);
				}
				if(roundState>35)
				{
					FontRenderer.drawText("Perfect :", 10, 65, 1, 0);
					 FontRenderer.drawText(""+scoreTable[2],118, 65, 1, 2);
				}
				if(roundState>40)
				{ 
					FontRenderer.drawText("Total :", 10, 80, 1, 0);
					 FontRenderer.drawText(""+totalScore,118, 80, 1, 2);
				}
			}
			// The "?" marker bobs 0 to 2 pixels with frame%6/2 while unpaused.
			if(pauseState==0){FontRenderer.drawText("?",3,115-frame%6/2,2,0);}
			}
			
			// While hidden, tick rises each paint; once shown again it falls, and paused clears at
			// 0. Below 8 the stripes show, and from 8 on the full pause screen shows, with "Pause"
			// lit when tick%6 is 4 or 5.
			if (paused)
			{
				g.setColor(0,0,0);
				
				if(hidden){
					tick++;
				}else 
				if(!hidden&&tick>0)
				{tick--;
			    if(tick <= 0)
				{paused=false;}
				} if(tick>=8){
					g.fillRect(0,0,128,128);
			if(tick%6>3)FontRenderer.drawText("Pause",64,20,3,1);
			
			 // Frame 4 of each fighter is drawn, the opponent mirrored at the right edge.
			 g.drawImage(player1.frames[4], 0, 50, 20);g.drawRegion(player2.frames[4], 0, 0, player2.frameWidth, player2.frameHeight, 2, 128, 50, 24);
			 
			 FontRenderer.drawText("VS",64,70,3,1);
			 
				if(pauseState==1){FontRenderer.drawText("Resume",3,118,1,0);FontRenderer.drawText("Exit",125,118,1,2);}
				else if(pauseState==2){FontRenderer.drawText("Resume",3,118,1,0);}
				}else{drawStripes(tick);
				}
			}
		// stripeFrame climbs to 7 while stripesIn is set, then counts down each paint, drawing
		// stripes until it passes 0.
		if(stripesIn){stripeFrame=Math.min(stripeFrame+1, 7);}
		if(stripesIn||stripeFrame-->0)
		{
			drawStripes(stripeFrame);
		}
	}
	
	/**
	 * Three nested colour bands. The player's bar ends at x 55 and the opponent's starts at 74, so
	 * both shrink toward the clock.
	 */
	private static void drawPowerBars()
	{
		g.setColor(31, 135, 1);
		g.fillRect(55-posPlayerLife,4,posPlayerLife, 5);
		g.fillRect(74,4,posOppLife, 5);
		
		g.setColor(152, 203, 0);
		g.fillRect(55-posPlayerLife,5,posPlayerLife, 3);
		g.fillRect(74,5,posOppLife, 3);
		
		g.setColor(203, 251, 7);
		g.fillRect(55-posPlayerLife,6,posPlayerLife, 1);
		g.fillRect(74,6,posOppLife, 1);
	}
	
	/**
	 * Bar width equals recoil, up to 35 pixels. The player's grows right from x 20, and the
	 * opponent's always ends at x 109 and grows left.
	 */
	private static void drawHealthBars()
	{
		g.setColor(10, 33, 234);
		g.fillRect(20,13,player1.recoil, 5);
		g.fillRect(128-player2.recoil-19,13,player2.recoil, 5);
		
		g.setColor(151, 142, 255);
		g.fillRect(20,14,player1.recoil, 3);
		g.fillRect(128-player2.recoil-19,14,player2.recoil, 3);
		
		g.setColor(196, 237, 255);
		g.fillRect(20,15,player1.recoil, 1);
		g.fillRect(128-player2.recoil-19,15,player2.recoil, 1);
	}
	
	public int jumpTimer=4;

	/**
	 * Draws 32 rows of jumpTimer = 4 pixels, even rows from the left and odd rows from the right,
	 * each frame*(128/(8-frame)) wide. Frame 2 gives 42 pixels and frame 4 a full 128. frame must
	 * stay below 8, since 8 divides by zero.
	 */
	private void drawStripes(int frame){
		sz=128/(8-frame);
		
		for(int t=0; t<32; t+=1){
			if(t%2==0)
			{ 
				g.fillRect(0,t*jumpTimer,frame*sz, jumpTimer);
			}
			else 
			{
				g.fillRect(128-frame*sz,t*jumpTimer,frame*sz, jumpTimer);
			}
		}
	}
	
	public int sz=0;
	public int menuLabelWidth=0,menuOffset=0;
	
	private void drawTitle()
	{
			g.setColor(0, 0, 0);g.fillRect(0, 0, 128, 20);
			g.drawImage(bg, 64, 0, 17);
			// The title prompt is visible for 5 of every 10 frames.
			if(screenState==11){if(frame%10<5)FontRenderer.drawText("Press Any Key", 64, 81, 1, 1);}else {
				g.setColor(252-frame%3*5,50-frame%3*5,0);
				g.fillRect(0, 80, 128, 20);
				g.setColor(141+frame%3*5,   7+frame%3*5,  8+frame%3*5);
				g.fillRect(0, 98, 128, 17);
				g.setColor(113,1,1);
				g.fillRect(0, 115, 128, 2);
				g.setColor(45, 3, 1);
		
				g.fillRect(0, 117, 128, 1);
				g.setColor(0,0,0);
				g.fillRect(0, 118, 128, 10);
				g.setColor(245,245,245);
				g.fillRect(0, 78, 128, 2);
				
				g.setColor(155,156,155);
				g.fillRect(0, 80, 128, 1);
				// menuOffset pulses 0, 1, 2, 1 with frame%8/2 and widens the banner. The width
				// itself is text width / menuInterval + 10; 60-pixel text gives 17 at 8, 30 at 3
				// and 40 at rest.
				if(frame%8/2==0){menuOffset=0;}else if(frame%8/2==2){menuOffset=2;}else if(frame%8/2==1||frame%8/2==3){menuOffset=1;}
				
				// the banner grows while menuInterval counts down
				menuLabelWidth=FontRenderer.measureWidth(menuItems[menuIndex],2)/menuInterval+10;
				drawBanner(menuLabelWidth+menuOffset,88);
				
				// The text is clipped to the banner's inner box, so it is revealed as the banner
				// widens.
				FontRenderer.drawTextInRect(menuItems[menuIndex], 64, 95,2,1,64-menuLabelWidth,95,menuLabelWidth*2,116);
										
				g.drawImage(footerLogo, 64, 128, 33);
			}
	}
	private void drawHighScore()
	{
		if(selectcharbgbottom!=null){g.drawImage(selectcharbgbottom, 64,128+frame%6/2, 40);
			g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 2,  64, 128+frame%6/2, 36);g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 1,  64, 0-frame%6/2, 24);g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 3,  64, 0-frame%6/2, 20);}
        g.drawRegion(sideimage, 0, 0, 19, 10,1,  128,91, 20);g.drawRegion(sideimage, 0, 0, 19, 10, 3,  0,91, 24);
        
        g.setColor(0,0,0);
        g.fillRect(0,19,128,90);
        if(frame%8/2==0){menuOffset=0;}else if(frame%8/2==2){menuOffset=2;}else if(frame%8/2==1||frame%8/2==3){menuOffset=1;}
		if(active){menuLabelWidth=FontRenderer.measureWidth("HIGH SCORE",2)/2+5;
		drawBanner(menuLabelWidth+menuOffset,10);
        FontRenderer.drawText("HIGH SCORE", 64,17,2,1);}
        // Negative stored scores are not shown.
        if(scoreBoard.scores[0]>=0)FontRenderer.drawText("Highest Score: "+scoreBoard.scores[0], 64,44,1,1);
        	 if(scoreBoard.scores[1]>=0) FontRenderer.drawText("Your Score: "+scoreBoard.scores[1], 64,64,1,1);
         FontRenderer.drawText("Back",125,120,1,2);
        g.setColor(245,245,245);
		g.fillRect(0, 108, 128, 2);
		g.drawRegion(sideimage, 0, 0, 19, 10,1,  128+menuOffset, 108, 24);
		g.drawRegion(sideimage, 0, 0, 19, 10, 3,  0-menuOffset, 108, 20);
	}
	
	/**
	 * wid is the banner's half-width from x 64, caps included. A grey and white strip crosses the
	 * screen, and the black body between the caps is (wid-sideWidth)*2 wide. The four corners are
	 * one 19 by 10 region of sideimage, mirrored or rotated.
	 */
	private static void drawBanner(int wid,int y){
		g.setColor(155,156,155);
		g.fillRect(0, y+7,128, 9);
		g.fillRect(64-wid+sideWidth,y, (wid-sideWidth)*2, 1);
		g.fillRect(64-wid+sideWidth,y+22, (wid-sideWidth)*2, 1);
		g.setColor(245,245,245);
		g.fillRect(0, y+8, 128,7);
		g.fillRect(64-wid+sideWidth,  y+2, (wid-sideWidth)*2,1);
		g.fillRect(64-wid+sideWidth,  y+20, (wid-sideWidth)*2,1);
		g.setColor(206,206,206);
		g.fillRect(64-wid+sideWidth,  y+1, (wid-sideWidth)*2,1);
		g.fillRect(64-wid+sideWidth,  y+21, (wid-sideWidth)*2,1);
		g.setColor(0, 0, 0);
		g.fillRect(0, y+10, 128,3);
		g.fillRect(64-wid+sideWidth,  y+3, (wid-sideWidth)*2,17);
		g.drawImage(sideimage, 64-wid,  y, 20);g.drawRegion(sideimage, 0, 0, 19, 10, 2, 64+wid-sideWidth, y, 20);g.drawRegion(sideimage, 0, 0, 19, 10, 1, 64-wid, y+13, 20);g.drawRegion(sideimage, 0, 0, 19, 10, 3, 64+wid-sideWidth, y+13, 20);

	}
	
	// wraps the message at about 20 characters per line and appends the "email" application property
	private static void wordWrap(String s){
		int len=s.length();
		int fixedLength=20;
		int newH=41;
		String email=midlet.getAppProperty("email");
		int len2=email.length();
		try{
			int lastBreak=0;
			int lastW=0;
			while(lastBreak<len){
				int next;
			// A line breaks at the last space within 20 characters of its start, or cuts hard at
			// 20 when there is none; a space at the break is skipped. Lines are 11 pixels apart
			// from y 41.
			if(lastBreak+fixedLength<len){
				
				int d=s.lastIndexOf(' ',lastBreak+fixedLength);
				if(d<lastBreak){d=lastBreak+fixedLength;}
				FontRenderer.drawText(s.substring(lastBreak,d),64,newH,1,1);
                next =s.charAt(d)==' '?d+1:d;
			}else{
					FontRenderer.drawText(s.substring(lastBreak),64,newH,1,1);
                	newH+=16;
                	String tail;
                	// The email starts 16 pixels below the message. If it is over 20 characters it
                	// splits at its last space, and again at '@' when the rest still exceeds 20,
                	// so '@' starts the last line.
                	if(len2>fixedLength) {
                		int em=email.lastIndexOf(' ');
                		if(len2-em>fixedLength){
                			FontRenderer.drawText(email.substring(lastW,em),64,newH,1,1);lastW=em+1;
                			em=email.lastIndexOf('@');newH+=11;
                		}
                		FontRenderer.drawText(email.substring(lastW,em),64,newH,1,1);newH+=11;
                		tail=email.substring(em);
                	}else{
                		tail=email;
                	}
                	FontRenderer.drawText(tail,64,newH,1,1);
				next=len;
			}
			lastBreak=next;
			newH+=11;
			}
			g.setClip(0, 0, 128, 128);
                
			}catch(Exception e){}
	}
	
	private void drawHelp(){
		if(selectcharbgbottom!=null){g.drawImage(selectcharbgbottom, 64,128+frame%6/2, 40);
			g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 2,  64, 128+frame%6/2, 36);g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 1,  64, 0-frame%6/2, 24);g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 3,  64, 0-frame%6/2, 20);}
        g.drawRegion(sideimage, 0, 0, 19, 10,1,  128,91, 20);g.drawRegion(sideimage, 0, 0, 19, 10, 3,  0,91, 24);
        
        g.setColor(0,0,0);
        g.fillRect(0,19,128,90);
        if(frame%8/2==0){menuOffset=0;}else if(frame%8/2==2){menuOffset=2;}else if(frame%8/2==1||frame%8/2==3){menuOffset=1;}
		if(active){menuLabelWidth=FontRenderer.measureWidth(screenState==42?"ABOUT":"HELP",2)/2+5;
		drawBanner(menuLabelWidth+menuOffset+10,10);
        FontRenderer.drawText(screenState==42?"ABOUT":"HELP", 64,17,2,1);}
				int ii,tp1;
                tp1=-scrollOffset/11+5;
				if(tp1>helpLines.length)tp1=helpLines.length;
                for(ii=-scrollOffset/11; ii<tp1; ii++){
                if((11*ii)+scrollOffset >=0 && (11*ii)+scrollOffset <=55){
                	// a line after an empty one is a heading and sits further left
                	if((ii!=0) && helpLines[ii-1].equals("")){
                		FontRenderer.drawText(helpLines[ii],7,38+11*ii+scrollOffset-1,1,0);
                		}
                		else
								FontRenderer.drawText(helpLines[ii],10,40+11*ii+scrollOffset,1,0);
		}
                }
                g.setColor(245,245,245);
				g.fillRect(0, 108, 128, 2);
				g.drawRegion(sideimage, 0, 0, 19, 10,1,  128+menuOffset, 108, 24);
				g.drawRegion(sideimage, 0, 0, 19, 10, 3,  0-menuOffset, 108, 20);
                // A down arrow shows while more lines follow. Otherwise, once scrolled, a rotated
                // up arrow shows.
                if(4-(scrollOffset/11)<helpLines.length-1)g.drawImage(arrowImage, 60, 117-frame%3, 20);
                else if(scrollOffset<0)g.drawRegion(arrowImage, 0, 0, 9, 9, 3,  60, 117-frame%3, 20);
                FontRenderer.drawText("Back",125,120,1,2);
    
	}
	
	private void drawSelect()
	{
		
		// Bands are drawn widest first, so each narrower, darker one stacks toward the top.
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 128, 128);
		
		g.setColor(145, 0, 0);
		g.fillRect(0, 0, 128, 45);
		
		g.setColor(130, 0, 0);
		g.fillRect(0, 0, 128, 35);
		
		g.setColor(103, 0, 0);
		g.fillRect(0, 0, 128,25);
		
		g.setColor(83, 2, 0);
		g.fillRect(0, 0, 128, 15);

		g.setColor(42, 3, 1);
		g.fillRect(0, 0, 128, 10);
		
		if(selectcharbgtop!=null){
			g.drawImage(selectcharbgtop,64,70,40);
			g.drawRegion(selectcharbgtop,0,0,64,27,2,64,70,36);
		}
		
		if(selectcharbgbottom!=null){
			g.drawImage(selectcharbgbottom, 64, 93, 24);
			g.drawRegion(selectcharbgbottom, 0, 0, 64, 35, 2,  64,93, 20);}
		
		// The header drops 9 pixels per paint while frame is under 10. From -86 it overshoots to 4
		// and is clamped to 0, which unlocks the select keys.
		if(frame<10&&active&&logoY<0)
		{
			logoY+=9;
		}
	
		if(interface2!=null){g.drawImage(interface2,64,logoY, 24);
		g.drawRegion(interface2, 0, 0, 47, 62, 2,  62, logoY, 20);}
		if(logoY>0)logoY=0;
		
		if(frame>12&&active)
		{
			if(flag!=null){	
			// The clip shows a 16-pixel band at y 74. Shifting the tiles up by selectedChar*16
			// shows that row of the flag image, and the tiles scroll 4 pixels per frame.
			g.setClip(0,74,128,16);
				for(int i=0;i<128/flag.getWidth()+2;i++){
			g.drawImage(flag,(i-1)*(flag.getWidth()+2)+(frame*4%(flag.getWidth()+2)),74-selectedChar*16,20);
				}
			g.setClip(0,0,128,128);
			}
			for(int i=0;i<5;i++){
				// Each portrait is clipped to 20 by 20. The selected one is drawn 20 pixels left,
				// showing the image's columns 20 to 39.
				g.setClip(buttonX[i],buttonY[i%2],20,20);
   g.drawImage(potraits[i],buttonX[i]-(selectedChar==i?20:0),buttonY[i%2], 20);
    g.setClip(0, 0, 128, 128);
			}
			
			if(char2img!=null){
			 g.setClip(0,65,128,50);
			// The clip shows 50 rows at y 65. Drawing at 65 or 15 alternates between the image's
			// first and second 50-pixel bands every 3 frames.
			g.drawImage(char2img[selectedChar], 64,65-(frame%6>2?50:0), 17);
			 g.setClip(0,0,128,128);
			}
		}
		FontRenderer.drawText("Select",3,117,1,0);
		FontRenderer.drawText("Back",125,117,1,2);
	}
	
	private void drawMessage(){
		// Errors and invite replies go through wordWrap. Any other message is one centred line at
		// y 95.
		if(hasError)
		wordWrap(errorMessage);else FontRenderer.drawText(errorMessage, 64, 95,1,1);
	}
	
	private void drawLoading(){
		g.setColor(0,0,0);
		g.fillRect(0,0,128,128);	
		if(screenState==31){
		g.drawImage(logoText,64,-62,17);
		g.setColor(255,255,254);
		// The bar is resourceCount*100/10 pixels wide, 0 to 100, starting at x 14.
		g.fillRect(14,73,resourceCount*100/10,10);
		g.drawImage(logo,64,73,17);
		}
		if(screenState==33){
			// The dots cycle through one, two and three with frame%3.
			FontRenderer.drawText("Connecting"+((frame%3==0)?".":(frame%3==1?"..":"...")), 64, 64,1,1);
		}
	}
	
	private static void drawCredits(){
		g.drawImage(bg,64,0,17);
		g.setColor(245,245,245);
		g.fillRect(0, 78, 128, 2);
		g.setColor(155,156,155);
		g.fillRect(0, 80, 128, 1);
		g.setColor(0,0,0);
		g.fillRect(0, 79, 128, 49);
		FontRenderer.drawText("Powered by", 64, 85, 2, 1);
		FontRenderer.drawText("Northwind Games", 64,98, 1, 1);
		FontRenderer.drawText("www.northwind.example", 64, 108, 1, 1);
	}

	public final void run() {}

}
