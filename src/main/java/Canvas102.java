/*
 * Runs a two-fighter game and its menus on a fixed 176x220 screen. A Timer task fires every 83 ms:
 * it advances frameCount, runs the fight logic on screen 90 (AI, fighter updates, facing,
 * collisions, round scoring), steps the transition effect and repaints, while paint picks one draw
 * method by screenState. Key events go to one handler per screen, and most of them end in
 * startTransition. When that transition completes, changeScreen releases cached images and starts
 * a loading thread, which loads what the target screen needs and then calls enterScreen to set the
 * new state and start a fade-in. Most state is held in static fields, which the timer thread, the
 * event thread and the loading threads all read and write.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Runnable side is used only when entering screen 33, which starts a thread on this canvas.
 */
public final class Canvas102 extends Canvas implements Runnable {

	/**
	 * Kept static so that static drawing code such as drawWrappedText can read application
	 * properties through it.
	 */
	public static MainMidlet midlet;
	/**
	 * Built in the constructor from the "gid" and "uid" application properties; scores[0] is shown
	 * as the highest score and scores[1] as the player's own.
	 */
	public HighScoreStore highScores;
	public Timer timer;
	public static SoundManager soundManager;
	/**
	 * pauseOption 0 means the fight runs and shows the pause marker, 1 shows Resume and Exit on
	 * the pause overlay, and 2 shows only Resume. menuIndex indexes menuItems and wraps at both
	 * ends.
	 */
	public byte pauseOption, menuIndex;
	/**
	 * Character numbers are 1-based, since portraits and roundTexts are indexed with char-1.
	 * roundTimer counts down from 99, titleY slides from -86 to 0, and loadStep runs from 0 to 10
	 * to fill the loading bar.
	 */
	public static int scrollOffset, playerOneChar, playerTwoChar, lastPlayerTwo, holdCount, stageOffset,
			roundTimer, titleY, loadStep;
	/**
	 * drawGame redraws the background only on frames where frameCount % animDivisor is 0; with 1
	 * it redraws on every frame.
	 */
	public static int animDivisor = 1;
	public static Graphics graphics;
	public static Image mainImage, footerLogo, flagImage, interfaceImage, lifeBar, stageImage, sideImage,
			loadingBar, loadingBackground, arrowsImage, selectTopImage, selectBottomImage;
	public static Image charSprites[];
	public static Image portraits[];
	/**
	 * Set on a knockout or a timeout; roundFrame then counts the ticks of the result display.
	 */
	public static boolean roundOver;
	/**
	 * startTransition clears this, so keys are ignored and fight updates freeze while a transition
	 * runs; it is set again when the fade-in ends or when menuSlide reaches 3.
	 */
	public static boolean menuActive = true;
	public static boolean fireReleased, playerWon, tournamentMode, stageHidden, wipeIn, healthAnimating, flashRed;
	public String helpLines[], menuItems[], roundTexts[];
	public boolean paused, suspended;
	public int screenState;
	/**
	 * Five x positions of the select-screen portraits; the y value alternates between the two rows
	 * by index parity.
	 */
	public int[] portraitX, portraitY;
	public int selectedChar;
	/**
	 * Index 0 holds the time bonus, 1 the life bonus and 2 the perfect bonus of the last round
	 * won; index 3 is derived from totalScore.
	 */
	public int[] roundStats;
	public int wipeStep;
	public static Random random;
	public static byte animData[];
	public static Fighter player1, player2;
	public static int jumpTop = 30;
	/**
	 * Y position of a fighter standing on the floor; the AI and most player moves act only when
	 * offsetY equals it.
	 */
	public static int groundY = 116;
	public static int roundFrame = 0, roundTextX = 0, knockbackX = 0, bounce = 0, stageShake = 0, sideWidth = 0;
	// offset and length pairs of images stored in ani.bin
	public static int spriteTable[] = {54948, 3573, 51995, 2949, 49294, 2697, 46952, 2338, 44485, 2463, 11837, 1488, 10157,
			1676, 8489, 1664, 6770, 1715, 5144, 1622, 40185, 807, 39367, 814, 38470, 893, 37580, 886, 36696, 880, 43942,
			539, 43202, 736, 42443, 755, 41534, 905, 40996, 534, 4295, 845, 3387, 904, 2285, 1098, 1254, 1027, 0, 1250,
			24268, 3902, 21802, 2462, 18877, 2921, 16368, 2505, 13329, 3035, 66701, 736, 65688, 1009, 64574, 1110,
			63649, 921, 62875, 770, 62075, 796, 61255, 816, 60272, 979, 59355, 913, 58525, 826, 35163, 1529, 33343,
			1816, 31184, 2155, 29662, 1518, 28174, 1484};
	/**
	 * Drives both fade-outs and fade-ins; the timer calls step() on every tick and reads direction
	 * when step() returns 1.
	 */
	public TransitionEffect transition = new TransitionEffect();
	/**
	 * frameCount is the master tick counter that every screen animation and the fight intro depend
	 * on; totalScore accumulates across the rounds and matches of one run and is cleared in
	 * resetMatch.
	 */
	public static int frameCount, totalScore, matchNumber, roundNumber, playerWins, opponentWins, pauseAnim, menuSlide;
	public static String errorLog = "";
	public HighScoreClient client;
	/**
	 * Row 0 holds the request status ("true" in [0][0] on success, or a message in [0][1]), and
	 * rows from 2 hold score entries with the name in column 0.
	 */
	public String[][] scoreTable;
	public boolean connectionError = false;
	public String statusMessage = "";
	public int gap = 0, absGap = 0, randomRoll = 0, stripHeight = 4, stripWidth = 0, titleWidth = 0, headerSlide = 0;
	public Thread renderThread;

	/**
	 * Starts the 83 ms game tick and builds the high score store and client; the tick keeps
	 * running for the life of the canvas.
	 */
	public Canvas102(MainMidlet mid) {
		midlet = mid;
		if (timer == null){
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public final void run() {
					// State 30 is the short interim state set by changeScreen before loading
					// starts, so no game logic runs then.
					if (!paused && screenState != 30){
						// Wraps to 49 rather than 0; 9999 ticks at 83 ms is about 830 seconds.
						if(++frameCount == 9999) 
							frameCount = 49;
						// Requests a collection every 100 ticks, about every 8.3 seconds.
						if (frameCount%100 == 0)
							System.gc();
						if (screenState == 90) {
							// One timer second is 12 ticks (about 1 s at 83 ms), counted only once
							// the intro ends at frame 110; a full 99 seconds lasts 1188 ticks.
							if (frameCount % 12 == 0 && frameCount > 110 && !roundOver) {
								if (--roundTimer == 0) { // time out
									roundOver = true;
									roundFrame = 0;
								}
							}
							if (roundOver) {
								// roundFrame 0 marks the first tick after the round ended, so the
								// result and bonuses are computed exactly once per round.
								if (roundFrame == 0) {
									// A tie in remaining hits, as after a timeout with equal bars,
									// counts as a loss.
									if (player1.hitsLeft > player2.hitsLeft) {
										playerWon = true;
										playerWins++;
										// Example: a win with 40 seconds left and 50 hits left
										// adds 400 + 1000 + 0 = 1400; the perfect bonus needs the
										// full 71 hits.
										roundStats[0] = roundTimer*10; // time bonus 
										roundStats[1] = player1.hitsLeft*20; // life 
										roundStats[2] = (player1.hitsLeft == 71 ? 1000 : 0); // perfect
										totalScore += roundStats[0]+roundStats[1]+roundStats[2]; // total
										// Example: a totalScore of 3200 gives (1200 / 600) + 2 =
										// 4.
										roundStats[3] = ((totalScore - 2000) / 600) + 2;
									}
									else {
										playerWon = false;
										opponentWins++;
										roundStats[0] = 0;
										roundStats[1] = 0;
										roundStats[2] = 0;
									}
									playMusic(4);
								}
								// After 80 ticks (about 6.6 s) of result display, two wins by
								// either side end the match; otherwise the next round starts.
								if (++roundFrame == 80) {
									if (playerWins == 2 || opponentWins == 2) {
										// An exhibition returns to the menu. A tournament saves
										// the score and, while matchNumber is below 4 and the
										// player won, moves on to the next opponent; otherwise it
										// goes to the high score screen.
										if (!tournamentMode) 
											startTransition(12);
										else {
											highScores.saveScores(totalScore, scoreTable);
											if (matchNumber < 4 && playerWins == 2) {
												// Setting paused stops further ticks from running
												// fight logic while startMatch resets and reloads
												// the opponent; startMatch clears it at its end.
												paused = true;
												startMatch();
											}
											else {
												startTransition(50);
											}
										}
									}
									else 
										startNextRound();
								}
							}
							// The AI acts only after the intro and before the round ends, while
							// both fighters keep updating during the result display.
							if(menuActive){
								if (frameCount > 110 && !roundOver) 
									updateAi();
								player1.update();
								player2.update();
								updateFacing();
								resolveCollisions();
							}
							// The knockout check runs after the updates. If both fall to zero in
							// the same tick the round still ends once, and the winner is decided
							// later by comparing hitsLeft.
							if (!roundOver) {
								if (player1.hitsLeft <= 0) {
									roundOver = true;
									roundFrame = 0;
								} else if (player2.hitsLeft <= 0) {
									roundOver = true;
									roundFrame = 0;
								}
							}
						}
						else if (screenState == 12){
							// handleMenuKey sets menuSlide to 8; counting down 8, 7, 6, 5, 4, 3
							// re-enables keys after five ticks, and the next tick settles it at 2.
							if (menuSlide > 2)
								menuSlide--;
							if (menuSlide == 3)
								menuActive= true;
						}
						else if (screenState == 31) {
							// On the loading screen the tick only repaints the loader task's
							// display, and stops doing so once enterScreen(11) drops that task.
							if (midlet.task != null)
								midlet.task.repaint();
						}
						else if (screenState == 20 && frameCount++ > 60){
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						}
					}
					// A direction of 0 marks the end of a fade-in: input comes back, the fight
					// intro is released, and frameCount restarts so screen animations begin from
					// zero. Any other direction is the screen to load next.
					if (transition.step() == 1) {
						if (transition.direction == 0) {
							if (screenState == 90)
								suspended = false;
							frameCount = 0;
							menuActive = true;
						}
						else if (screenState != 31) {
							changeScreen(transition.direction);
						}
					}
					// Repainting from the tick makes paint run at the timer cadence, and
					// serviceRepaints waits for that paint to finish.
					repaint();
					serviceRepaints();
				}
			},
			0, 83);
		}
		setFullScreenMode(true);
		String gid = "";
		String usr = null;
		// If reading a property or building the store throws, the store is rebuilt with an empty
		// user id and whatever gid was read.
		try {
			gid = mid.getAppProperty("gid");
			usr = mid.getAppProperty("uid");
	    	highScores = new HighScoreStore(gid, usr);
		}
		catch (Exception e) {
	    	highScores = new HighScoreStore(gid, "");
		}
		client= new HighScoreClient(mid);
		// The table starts as the stored one; a score request in changeScreen replaces it.
		scoreTable= highScores.highScoreTable;
	}

	public final void paint(Graphics g) {
		graphics = g;
		// Every screen assumes a 176x220 area no matter how large the device display is.
		graphics.setClip(0, 0, 176, 220);
		if (screenState == 11 || screenState == 12) {
			drawTitle();
		}
		else if (screenState == 90) {
			drawGame();
		}
		else if (screenState == 31 || screenState == 33) {
			drawLoading();
		}
		else if (screenState == 94) {
			drawNetworkMessage();
		}
		else if (screenState == 42 || screenState == 41) {
			drawHelp();
		}
		else if (screenState == 70) {
			drawSelect();
		}
		else if (screenState == 50) {
			drawHighScores();
		}
		else if (screenState == 20) {
			drawSplash();
		}
		// The transition overlay is drawn on every screen except the two loading screens.
		if (screenState != 31 && screenState != 33)
			transition.paint(graphics, null);
		// Draw methods leave smaller clips behind, so the clip is reset before the 1-pixel frame
		// is drawn.
		graphics.setClip(0, 0, 176, 220);
		graphics.setColor(0x000000 );
		graphics.drawRect(0,0,175,219);		
	}

	/**
	 * Outside a fight, paused is cleared directly. A fight stays on its pause overlay until the
	 * player resumes it there.
	 */
	public final void showNotify() {
		// resume game
		if (screenState != 90)
			paused = false;
		repaint();
	}

	public final void hideNotify() {
		// pause game
		paused = true;
		suspended = true;
		pauseOption = 1;
		pauseAnim = 88;
		repaint();
	}

	// game logic methods

	public final void keyPressed(int key) {
		 // Keys are ignored entirely while a transition or the menu banner animation runs.
		 if (menuActive) {
			if (screenState == 90) {
				handleFightKey(key);
			} else if (screenState == 11 || screenState == 12) {
				handleMenuKey(key);
			} else if (screenState == 50) {
				handleScoreKey(key);
			} else if (screenState == 42 || screenState == 41) {
				handleHelpKey(key);
			} else if (screenState == 70) {
				handleSelectKey(key);
			} else if (screenState == 94) { // connection message
				// Any key dismisses the network message and returns to the main menu.
				connectionError= false;
				startTransition(12);
			}
		}
		repaint();
		serviceRepaints();
	}

	public final void keyRepeated(int key) {
		if (screenState == 90) 
			handleFightRepeat(key);
	}

	public final void keyReleased(int key) {		
		if (screenState == 90){
			// Releasing a key after more than five counted presses puts player1 back into action
			// 6, the state in which handleFightKey accepts new moves, unless it is in action 4 or
			// 5.
			if (holdCount > 5 && player1.action != 4 && player1.action != 5)
				player1.setAction(6);
			holdCount= 0;
			fireReleased= true;
			handleFightRelease(key);
		}
	}

	// simple opponent AI
	public final void updateAi() {
		randomRoll= Math.abs(random.nextInt()%30);
		if (player2.action == 6 && player1.action != 7 && player2.offsetY == groundY) {
			gap= player2.offsetX - player1.offsetX;
			absGap= Math.abs(gap);
			// Only roll 0 can start the special move (action 7), and only with a full power bar of
			// 35. Variants 1 and 5 also need the fighters closer than 45 px, while variants 2 to 4
			// may use it at any distance.
			if (randomRoll <= 0) {
				if (player2.recoil == 35 && ((absGap < 45 && (player2.variant == 1 || player2.variant == 5)) || 
						(player2.variant >= 2 && player2.variant <= 4))) { // power bar usage
					player2.setAction(7);
					knockbackX= computeKnockback(player1.offsetX, player2.offsetX, player1.hitBox[0]);
				}
			}
			else if (player1.action == 0) {
				if (randomRoll > 20) {
					player2.setAction(1);
					if (tournamentMode)
						player2.recoil++;
				}
				else if (randomRoll < 4)
					player2.setAction(2);
			}
			else if (absGap <= 40) {
				if (randomRoll <= 20) {
					if (randomRoll == 1) {
						player2.setAction(9);
						player2.setOffset((player2.direction == 0 ? -8 : 8), 0);
					}
				}
				else
					player2.setAction(0);
			}
			else if (absGap <= 65) {
				player2.setAction(8);
				if (randomRoll > 20)
					player2.setOffset((gap > 0 ? -3 : 3), 0);
				else if (randomRoll < 10)
					player2.setOffset((gap > 0 ? 5 : -5), 0);
			}
			else {
				if (randomRoll > 28) {
					player2.setAction(9);
					player2.setOffset((player2.direction == 0 ? 8 : -8), 0);
				}
				else if (randomRoll < 12) {
					player2.setAction(8);
					player2.setOffset((player2.direction == 0 ? 3 : -3), 0);
				}
			}
		}
		else if (player2.action == 9) {
			// Mid-jump, rolls above 20 turn the jump into action 10, the jump attack that key 2
			// gives player1, but only while the jump moves the way the fighter faces.
			if (randomRoll > 20)
				if ((player2.direction == 0 && player2.velocityX > 0) || (player2.direction == 1 && player2.velocityX < 0)) 
					player2.setAction(10);
		}
		else if (player2.action == 3) {
			// After being hit (action 3) with at least 5 power and on the ground, rolls 23 to 29
			// counter with action 12, the same counter that keys 7 and 9 give player1.
			if (player2.recoil >= 5 && player1.action != 7 && player2.offsetY == groundY) {
				if (randomRoll > 22)
					player2.setAction(12);
			}
		}
	}

	/**
	 * Fighters face each other, with direction 0 meaning the opponent is to the right. Facing is
	 * frozen while either fighter is in action 10, and equal x gives player1 direction 1.
	 */
	public static void updateFacing() {
		int diffX = (player2.offsetX - player1.offsetX);
		if (player1.action != 10 && player2.action != 10) {
			if (diffX > 0) {
				player1.direction = 0;
				player2.direction = 1;
			}
			else {
				player1.direction = 1;
				player2.direction = 0;
			}
		}
	}

	// collision control
	public static void resolveCollisions() {
		// back hurt collision
		if (player2.hitBox[4] > 0 && player2.action != 7)
			if(player1.collidesWith(player2.offsetX + player2.hitBox[4], player2.offsetY + player2.hitBox[5], player2.hitBox[6], player2.hitBox[7])) {
				// A hit lands only if the defender is not in action 1, still has hits and has a
				// zero timer; the attacker gains 2 power for it.
				if (player1.action != 1 && player1.hitsLeft > 0 && player1.timer == 0) {
					player1.setAction(3);
					player2.recoil+= 2;
				}
		}
	
		if (player1.hitBox[4] > 0 && player1.action != 7)
			if(player2.collidesWith(player1.offsetX + player1.hitBox[4], player1.offsetY + player1.hitBox[5], player1.hitBox[6], player1.hitBox[7])) {
				if (player2.action != 1 && player2.hitsLeft > 0 && player2.timer == 0) {
					player2.setAction(3);
					player1.recoil+= 2;
				}
		}
		// front body collision pushes both fighters apart

		if (player1.collidesWith(player2.offsetX + player2.hitBox[0], player2.offsetY + player2.hitBox[1], player2.hitBox[2], player2.hitBox[3])) {
			if (player1.offsetX > player2.offsetX) {
				player1.offsetX+= 8;
				player2.offsetX-= 8;
			}
			else {
				player1.offsetX-= 8;
				player2.offsetX+= 8;
			}
		}
		else if (player2.collidesWith(player1.offsetX + player1.hitBox[0], player1.offsetY + player1.hitBox[1], player1.hitBox[2], player1.hitBox[3])) {
			if (player2.offsetX < player1.offsetX) {
				player1.offsetX+= 8;
				player2.offsetX-= 8;
			}
			else {
				player1.offsetX-= 8;
				player2.offsetX+= 8;
			}
		}
		// Power is capped at 35, the value the special move requires and the full width drawn by
		// drawPowerBars.
		if (player2.recoil > 35)
			player2.recoil= 35;
		if (player1.recoil > 35)
			player1.recoil= 35;
	}
	
	// match methods
	public final void startMatch() {
		matchNumber++;
		playerTwoChar++;
		wipeIn= true;
		wipeStep= 0;
		if (playerTwoChar == playerOneChar)
			playerTwoChar++;
		// Fighter images are reloaded only when the opponent changed; a load failure is printed
		// and the match goes on.
		if (playerTwoChar != lastPlayerTwo) { // playing a new opponent
			try {
				player2.reset(146, groundY, playerTwoChar);
				player2.loadImages(playerTwoChar);
				player1.reset(-50, groundY, playerOneChar);
			}
			catch (Exception e) {
				System.out.println(e.getMessage());
			}
			lastPlayerTwo = playerTwoChar;
		}
		healthAnimating= true;
		suspended= false;
		roundOver= false;
		roundFrame= 0;
		// frameCount 10 starts the intro drawn by drawGame: name texts until frame 60, then the
		// round text until 110, when the AI starts.
		frameCount= 10;
		roundTimer= 99;
		roundStats= new int[] {0,0,0,0};
		opponentWins= 0;
		playerWins= 0;
		roundNumber= 1;
		roundTextX= 0;
		stageOffset= -37;
		stageHidden= false;
		player1.setOffset(10, 0); // back a bit
		player2.setOffset(-10, 0); // back a bit
		wipeIn= false;
		paused= false;
	}

	/**
	 * Starts the next round of the same match without reloading anything. frameCount 60 skips the
	 * name intro and goes straight to the "Round" text.
	 */
	public static void startNextRound() {
		roundNumber++;
		roundOver= false;
		roundFrame= 0;
		roundTimer= 99;
		// The fighters are placed on either side of the center line at x 88: player1 ends at 83
		// and player2 begins at 93.
		player1.setPosition(83 - player1.frameWidth, groundY);
		player2.setPosition(93, groundY);
		// The bars start at 1 and drawGame grows them back to 71 while healthAnimating is set.
		player1.hitsLeft = 1;
		player2.hitsLeft = 1;
		healthAnimating= true;
		player1.setAction(6);
		player2.setAction(6);
		frameCount= 60;
		stageOffset= -37;
		player1.timer= 0;
		player2.timer= 0;
		roundTextX= 0;
		stageHidden= false;
	}
	

	/**
	 * Prepares a fresh match when the fight screen is entered; suspended holds the intro back
	 * until the timer sees the fade-in finish.
	 */
	private void resetMatch() {
		pauseOption= 0;
		stopSounds();
		roundTextX= 0;
		System.gc();
		suspended= true;
		roundOver= false;
		roundFrame= 0;
		stageHidden= false;
		frameCount= 0;
		totalScore= 0;
		roundStats= new int[] {0,0,0,0};
		opponentWins= 0;
		playerWins= 0;
		roundNumber= 1;
		matchNumber= 1;
		healthAnimating= true;
		roundTimer= 99;
		stageOffset= -37;
		// The pause overlay prints helpLines entries 20 to 28, so the help text must be loaded
		// here even though the help screen is not shown.
		loadTextLines(41); // key config lines are shown on the pause screen
		player1.setOffset(10, 0); // back a bit
		player2.setOffset(-10, 0); // back a bit
		paused= false; 
	}

	// text lines of the about and help pages
	private void loadTextLines(int screen) {

		// 42 loads the about text and 41 the help text; any other value leaves helpLines
		// unchanged.
		if(screen == 42) {
			helpLines= new String[] { 
				"",
				"Developed by:",
				"Nimbus Games",
				"www.nimbusgames.example" };
		}
		else if(screen == 41) {
			helpLines= new String[] { 
				"Bring out the MONSTER",
				"in you by bashing it",
				"out in the WWD ring!",
				"Smash, bash, trample,",
				"strike, beat and slam!",
				"With 5 different",
				"characters to choose",
				"from, there's no",
				"exhaustive means to",
				"find a good way to",
				"beat someone up! And",
				"when you're done",
				"beating them up,",
				"beat them up all over",
				"again! Where the tough",
				"meets the rough, WWD",
				"has what it takes to",
				"bring out the BEAST",
				"in you!",
				"",
				"Key Config",
				"1 - Jump Left",
				"3 - Jump Right",
				"2 - Punch",
				"LEFT/4 - Move Left",
				"FIRE/5 - Evade",
				"RIGHT/6 - Move Right",
				"8 - Special Move",
				"7/9 - Counter Attack" };
		}
	}

	// navigation methods

	public final void changeScreen(final int next) {
		// State 30 stops the tick logic while loading starts; the fight (90) shows a progress bar
		// screen (31), and the network targets 93 and 94 show the connecting screen (33).
		paused= true;
		screenState= 30;
		paused= false;
		if( next == 90)
			screenState= 31;
		else if (next == 93 || next == 94)
			screenState= 33;
		if (screenState == 31) {
			try {
				if (loadingBackground == null)
					loadingBackground= Image.createImage("/loadingimage.png"); 
				if (loadingBar == null)
					loadingBar= Image.createImage("/loading.png");
			}
			catch (Exception e) {}
		}
		// Loading runs off the timer thread, so the tick keeps repainting the loading screen
		// meanwhile. The thread ends by calling enterScreen, which must come only after every
		// image it uses has been created.
		final Thread loadingThread = new Thread(){ 
			// own copy of the target; a score upload continues on the high score screen
			public int nextScreen = next;

			public final void run(){
				try{
					// Every screen's images are dropped first, so each target below recreates only
					// what it draws.
					releaseImages();
					if(nextScreen == 90) {
						try {
							stopSounds(); 
							// Each loadStep value widens the loading bar; step 4, for example,
							// fills 60 of its 150 px.
							loadStep= 0;
							loadStep= 1;
							if(lifeBar == null)
								lifeBar= Image.createImage("/lifebar.png");
							loadStep= 2;
							if(stageImage == null)
								stageImage= Image.createImage("/stage.png");
							loadStep= 3;
							if (portraits == null) {
								portraits= new Image[5];
							}
							for (int i= 0; i < 5; i++) {
								if (portraits[i] == null)
									portraits[i]= Image.createImage("/potrait" + i + ".png");
							}
					
							if(player1 == null)
								player1 = new Fighter(-50, groundY, 176, 220, 0, true, 0, playerOneChar);
							else
								player1.reset(-50, groundY, playerOneChar);
							loadStep= 4;
							player1.loadImages(playerOneChar);
							loadStep= 6;
							
							if(player2 == null)
								player2 = new Fighter(146, groundY, 176, 220, 0, false, 1, playerTwoChar);
							else
								player2.reset(146, groundY, playerTwoChar);
							loadStep= 8;
							player2.loadImages(playerTwoChar);
							loadStep= 10;
						}
						catch (Exception e) {}
					}
					else if(nextScreen == 70) {//select fighter
						try {
							if(selectTopImage == null)
								selectTopImage= Image.createImage("/selectcharbgtop.png");
							if(selectBottomImage == null)
								selectBottomImage= Image.createImage("/selectcharbgbottom.png");
							if(flagImage == null)
								flagImage= Image.createImage("/flag.png");
							if(interfaceImage == null)
								interfaceImage= Image.createImage("/interface2.png");
							
								// Sprites are decoded from animData, which enterScreen(11) loads,
								// so the title load must come first. Each image starts 4 bytes
								// past its table offset and uses the table length, from entries 10
								// and 11 onward.
								if (charSprites == null) {
									charSprites= new Image[5];
									for (int i= 0; i < 5; i++) {
										if (charSprites[i] == null)
											charSprites[i]= Image.createImage(animData, spriteTable[10+i*2] + 4, spriteTable[10+i*2+1]);
									}
								}
							
							if (portraits == null) {
								portraits= new Image[5];
								for (int i= 0; i < 5; i++) {
									if (portraits[i] == null)
										portraits[i]= Image.createImage("/potrait" + i + ".png");
								}
							}
						}
						catch (Exception e) {
							System.out.println("err" + e.getMessage());
						}
					}
					else if(nextScreen == 12) { // main menu
						if (mainImage == null)
							mainImage= Image.createImage("/main.png");
						if (sideImage == null)
							sideImage = Image.createImage("/side.png");
						if (footerLogo == null)
							footerLogo= Image.createImage("/ozura.png");
						if (arrowsImage == null)
							arrowsImage= Image.createImage("/lrud.png");
						if (selectBottomImage == null)
							selectBottomImage= Image.createImage("/selectcharbgbottom.png");
					}
					else if(nextScreen == 93) {
						try {
							// Sends the player's own score and entry count. On success, empty
							// names ("-") in rows 2 onward are renamed and the table is stored; on
							// failure the message from [0][1] is kept and row 1 is zeroed.
							scoreTable= client.requestScores(highScores.scores[1], highScores.entryCount);
							if(scoreTable[0][0].equals("true")) {
								connectionError= false;
								for (int i= 0; i < highScores.entryCount; i++)
									if (scoreTable[2+i][0].equals("-"))
										scoreTable[2+i][0]= "Player";
								highScores.saveScores(highScores.scores[1], scoreTable);
							}
							else {
								connectionError= true;
								statusMessage= scoreTable[0][1];
								scoreTable[1][0]= "0";
								scoreTable[1][1]= "0";
							}
						}
						catch (Exception e) {
							connectionError= true;
							statusMessage= "Connection error...";
						}
						// A score request always ends on the high score screen; handleScoreKey
						// clears any error on the next key.
						nextScreen= 50;
					}
					else if(nextScreen == 94) {
						try {
							String[][] sMsg= client.requestInvite(midlet.invitee, midlet.message);
							// connectionError is set even when the invite succeeds, so
							// drawNetworkMessage shows the reply through drawWrappedText along
							// with the contact address.
							connectionError= true;
							statusMessage= sMsg[0][1];
						}
						catch (Exception e) {
							connectionError = true;
							statusMessage= "Connection error...";
						}
					}
				}
				catch(Exception e){System.out.println(".."+e.getMessage());}
				enterScreen(nextScreen);
			}
		};
		loadingThread.start();
	}

	/**
	 * Freezes input and starts a fade-out. next is passed as the sixth argument, and enterScreen
	 * passes 0 there for the fade-in, which matches the direction 0 case in the tick.
	 */
	public final void startTransition(int next) {
		menuActive= false;
		transition.configure(0, 0, 176, 220, 8, next, 10, 1);
	}

	public static void playMusic(int toPlay) {
		// Only one track plays at a time, because all five sound slots are stopped first.
		stopSounds();
		soundManager.play(toPlay, 1);
	}

	public static void stopSounds() {
		for (int i= 0; i < 5; i++)
			soundManager.stop(i);
	}

	/**
	 * Keeps the menu label in step with the setting; turning sound on restarts the menu music only
	 * when the main menu is showing.
	 */
	private void toggleSound() {
		try {
			if (soundManager.enabled) {
				stopSounds();									
				soundManager.enabled = false;
				menuItems[3] = "Sound Off";
			}
			else {
				soundManager.enabled = true;
				menuItems[3] = "Sound On";							
				if (screenState == 12) { // main menu
					playMusic(0);
				}
			}
		}
		catch (Exception e) {};
	}

	/**
	 * Finishes a screen change: it sets up state for the target, starts a fade-in for every target
	 * except 11, and sets screenState last, so paint never sees a half-prepared screen.
	 */
	public final void enterScreen(int next) {
		if (next == 90) {
			resetMatch(); 
			playMusic(1);
		}
		else if (next == 11) {
			// The title load (11) reports its progress to the midlet's loader task between steps
			// and then hands the display over to this canvas.
			midlet.task.advanceProgress();
			soundManager =  new SoundManager();
			midlet.task.advanceProgress();
			try {
				Thread.currentThread().sleep(30); 
			}
			catch (Exception e) {}
			try {
				Thread.currentThread().sleep(30);
			}
			catch (Exception e) {}
			midlet.task.advanceProgress();
			try {
				midlet.task.advanceProgress();
				try {
					InputStream is = "/ani.bin".getClass().getResourceAsStream("/ani.bin");
					// readFully needs the stream to supply exactly 67441 bytes; a shorter resource
					// throws and is only logged.
					animData = new byte[67441];
					new DataInputStream(is).readFully(animData);
					is.close();
				}
				catch (Exception e) {
					System.out.println(e.getMessage());
                    errorLog = "here..";
				}	

				midlet.task.advanceProgress();
				random= new Random(System.currentTimeMillis());
				midlet.task.advanceProgress();
		 
				if(mainImage == null)
					mainImage= Image.createImage("/main.png");
				if(sideImage == null)
					sideImage= Image.createImage("/side.png");
	
				midlet.task.advanceProgress();
				if(footerLogo == null)
					footerLogo= Image.createImage("/ozura.png");
				if(arrowsImage == null)
					arrowsImage= Image.createImage("/lrud.png");
 
				midlet.task.advanceProgress();
				midlet.task.advanceProgress();
				// Three lines per character, read by drawGame at (char-1)*3 during the fight
				// intro.
				roundTexts= new String[] { "Bathe in the", "fury of",
					  "Shaolin Tiger!", "Are you ready",
					  "for Vice", "Suidica?", "Submit!",
					  " ", " ",  "Fists never", "fail!", " ",
					  "It's baseball", "time!", " " };
				midlet.task.advanceProgress();
			}
			catch (Exception e) {System.out.println("Init MAIN1 Images Error !"); errorLog+=e.getMessage() + ">>";}
			sideWidth = sideImage.getWidth();
			try {
				Thread.currentThread().sleep(30);
			}
			catch (Exception e) {}
			// -1 matches no character, so the first comparison in startMatch always reloads the
			// opponent.
			lastPlayerTwo= -1;
			playerOneChar= 0;
			playerTwoChar= 0;
			frameCount= 0;
			midlet.display.setCurrent(midlet.gameCanvas);
			midlet.task.loaderThread = null;
			midlet.task = null;
			playMusic(0);
		}
		else if (next == 12) {
			// The item list is created only on the first visit; later visits restart the menu
			// music instead, since the title load has already started it.
			if(menuItems == null)
				menuItems= new String[] { "Exhibition", "Tournament", "High Score", "Sound On", "Help", "About", "Exit" };
			else {
				playMusic(0);
			}
			// menuSlide 2 is the settled banner width, and every menu visit starts in exhibition
			// mode.
			menuSlide= 2;
			tournamentMode= false;
			frameCount= 0;
		}
		else if (next == 42 || next == 41 || next == 50) { // about, help and high score pages
			if (next != 50)
				loadTextLines(next);
			try {
				if(selectBottomImage == null)
					selectBottomImage= Image.createImage("/selectcharbgbottom.png");
				if(sideImage == null)
					sideImage= Image.createImage("/side.png");
				if(arrowsImage == null)
					arrowsImage= Image.createImage("/lrud.png");
			}
			catch (Exception e) {}
			// Text pages open scrolled to the top.
			scrollOffset= 0;
			frameCount= 0;
		}
		else if (next == 70) { // Select character
			// The interface image starts 86 px above the screen and drawSelect slides it down.
			titleY= -86;
			portraitX= new int[] { 18, 43, 69, 94, 120 };
			portraitY= new int[] { 9, 49 };
			selectedChar= 0;
		}
		else if (next == 33) { // connection
			// Starts a thread whose run() is empty.
			renderThread = null;
			renderThread = new Thread(this);
			renderThread.start();
		}
		else if (next == 20) {
			try {
				if(mainImage == null)
					mainImage= Image.createImage("/main.png");
			}
			catch(Exception e){}
			frameCount= 0;
		}
		// The title screen (11) appears without a fade-in; all other screens fade in from the
		// transition's current span.
		if (next != 11)
			transition.configure(0, 0, 176, 220, 8, 0, transition.span, 1);
		screenState= next;
		repaint();
		serviceRepaints();
		System.gc();
	}

	/**
	 * Drops references to every cached image so the collector can reclaim them. footerLogo,
	 * flagImage and the two loading images are kept.
	 */
	public final void releaseImages() {
		try {
			if(player1 != null)
				player1.unloadImages();
			if(player2 != null)
				player2.unloadImages();
			if(mainImage != null)  // shared between menu and splash
				mainImage = null;
			if(arrowsImage != null)
				arrowsImage = null;
			if(helpLines != null)
				helpLines = null;
			if(interfaceImage != null)
				interfaceImage = null;
			if(lifeBar != null)
				lifeBar = null;
			if(stageImage != null)
				stageImage = null;			
			if(sideImage != null)
				sideImage = null;
			if(selectTopImage != null)
				selectTopImage= null;
			if(selectBottomImage != null)
				selectBottomImage = null;

			if(charSprites != null){
				for (int i= 0; i < 5; i++)
					if (charSprites[i] != null)
						charSprites[i] = null;
				charSprites = null;
			}
			if(portraits != null) {
				for (int i= 0; i < 5; i++)
					if (portraits[i] != null)
						portraits[i] = null;
				portraits = null;
			}
		}
		catch (Exception e){
			errorLog= "setnull err.";
		}
		System.gc();
	}
	
	// painting methods

	private static void drawHealthBars() {
		// Four layered fills draw a shaded bar: player1's grows leftward from x 76 and player2's
		// rightward from x 100, each hitsLeft px wide. Example: 40 hits gives x 36 to 76 for
		// player1.
		graphics.setColor(0x40681f);
		graphics.fillRect(76-player1.hitsLeft, 16, player1.hitsLeft, 8);
		graphics.fillRect(100, 16, player2.hitsLeft, 8);
		graphics.setColor(0x659800);
		graphics.fillRect(76-player1.hitsLeft, 20, player1.hitsLeft, 2);
		graphics.fillRect(100, 20, player2.hitsLeft, 2);
		graphics.setColor(0x98cb00);
		graphics.fillRect(76-player1.hitsLeft, 17, player1.hitsLeft, 3);
		graphics.fillRect(100, 17, player2.hitsLeft, 3);
		graphics.setColor(0xcbfb07);
		graphics.fillRect(76-player1.hitsLeft, 18, player1.hitsLeft, 1);
		graphics.fillRect(100, 18, player2.hitsLeft, 1);
	}

	private static void drawPowerBars() {
		// Dark fill covers the empty part of each power bar. Example: 10 power covers 25 px for
		// player1 from x 51; 35 power covers nothing.
		graphics.setColor(0x0b155b);
		graphics.fillRect(41+player1.recoil, 28, 35-player1.recoil, 7);
		graphics.fillRect(100, 28, 35-player2.recoil, 7);
	} 

	/**
	 * The background is redrawn only on frames divisible by animDivisor. When the stage is hidden
	 * or flashRed is set, that frame shows a plain fill and flashRed resets.
	 */
	private void drawGame() {

		// low cost background
		if (frameCount % animDivisor == 0) {
			graphics.setColor(flashRed ? 0xff0000 : 0);
			graphics.fillRect(0, 0, 176, 220);
			if (!stageHidden && !flashRed) {
				// The stage is drawn twice: its image at the right, and a mirrored copy of its
				// left 125 px at the left, with bounce and stageShake shifting both.
				graphics.drawImage(stageImage, stageOffset + 124 + stageShake, 37 + bounce, Graphics.TOP | Graphics.LEFT);
				graphics.drawRegion(stageImage, 0, 0, 125, 170, 2, stageOffset + stageShake, 37 + bounce, Graphics.TOP | Graphics.LEFT);
				if (bounce> 0) {
					if (bounce == 3)
						bounce = -3;
					else if (bounce == -3)
						bounce = 2;
					else if (bounce == 2)
						bounce = -2;
					else if (bounce == -2)
						bounce = 1;
					else if (bounce == 1)
						bounce = -1;
					else if (bounce == -1)
						bounce = 0;
				}
				if (stageShake > 0) {
					if (stageShake == 2)
						stageShake = -2;
					else if (stageShake == -2)
						stageShake = 1;
					else if (stageShake == 1)
						stageShake = -1;
					else if (stageShake == -1)
						stageShake = 0;
				}
			}
			else
			flashRed = false;			
		}
		graphics.setClip(3, 30, 20, 20);
		// Portraits are clipped to 20x20 boxes; character 5 is drawn 6 px further right and 8 px
		// higher than the others.
		graphics.drawImage(portraits[playerOneChar-1], playerOneChar == 5 ? 23+6 : 23,playerOneChar == 5 ? 22 : 30, Graphics.RIGHT | Graphics.TOP);
		graphics.setClip(153, 30, 20, 20);
		graphics.drawImage(portraits[playerTwoChar-1], playerTwoChar == 5 ? 173+6 : 173,playerTwoChar == 5 ? 22 : 30, Graphics.RIGHT | Graphics.TOP);
		graphics.setClip(0, 0, 176, 220);
		graphics.drawImage(lifeBar, 88, 12, Graphics.TOP | Graphics.RIGHT);
		// The life bar frame is drawn as the image plus its mirror around the center at x 88.
		graphics.drawRegion(lifeBar, 0, 0, 88, 49, 2, 88, 12, Graphics.LEFT | Graphics.TOP);
		FontRenderer.drawText(""+roundTimer, 88, 22, 3, 1);
		drawHealthBars();
		drawPowerBars();
		// Rounds won
		if (playerWins > 0)
			FontRenderer.drawText((playerWins == 1 ? "v" : "vv"), 40, 42, 1, 0);
		if (opponentWins > 0)
			FontRenderer.drawText((opponentWins == 1 ? "v" : "vv"), 136, 42, 1, 2);
		// paint players in appropriate sequence
		if (player1.flipped) {
			player1.draw();
			player2.draw();
		}
		else {
			player2.draw();
			player1.draw();
		}
		player1.drawEffect(graphics);
		player2.drawEffect(graphics);
		//Writing Texts on Screen
		if (!roundOver) {
			if (!suspended) {
				// Frames 11 to 15 slide black bars in by 8 px per frame up to 40 px (frame 13
				// gives 24 px), frames 16 to 54 show each fighter's frame 1 with its three text
				// lines, and frames 55 to 59 slide the bars out again.
				if (frameCount > 10 && frameCount < 60) {			
					graphics.setColor(0x000000);
					if (frameCount <= 15) {
					  	graphics.fillRect(0, 0, 176, (frameCount-10)*8);
					  	graphics.fillRect(0, 220-(frameCount-10)*8, 176, (frameCount-10)*8);
					}
					else if (frameCount < 55) {
						graphics.fillRect(0, 0, 176, 40);
						graphics.fillRect(0, 220-40, 176, 40);
						graphics.setClip(0, 5, 80, 35);
						graphics.drawImage(player1.frames[1], 0, -5, Graphics.LEFT | Graphics.TOP);
						graphics.setClip(96, 175, 80, 45);
						graphics.drawRegion(player2.frames[1], 0, 0, player2.frameWidth, player2.frameHeight, 2, 176, 175, Graphics.RIGHT | Graphics.TOP);
						graphics.setClip(0, 0, 176, 220);
						FontRenderer.drawText(roundTexts[(playerOneChar-1)*3], 65, 5, 1, 0);
						FontRenderer.drawText(roundTexts[(playerOneChar-1)*3+1], 65, 15, 1, 0);
						FontRenderer.drawText(roundTexts[(playerOneChar-1)*3+2], 65, 25, 1, 0);
						FontRenderer.drawText(roundTexts[(playerTwoChar-1)*3], 5, 185, 1, 0);
						FontRenderer.drawText(roundTexts[(playerTwoChar-1)*3+1], 5, 195, 1, 0);
						FontRenderer.drawText(roundTexts[(playerTwoChar-1)*3+2], 5, 205, 1, 0);
					}
					else {
					  	graphics.fillRect(0, 0, 176, (60-frameCount)*8);
					  	graphics.fillRect(0, 220-(60-frameCount)*8, 176, (60-frameCount)*8);
					}
				}
				// The round text moves 16 px per frame for five frames, 1 px for ten frames, then
				// 17 px for five frames: 80, then 90, then 175, off screen. At frame 90 it resets
				// and "Fight" repeats the same path.
				if (frameCount > 60 && frameCount <= 110 && !suspended) {
					if (frameCount >= 70 && frameCount < 75)
						roundTextX += 16;
					else if (frameCount >= 75 && frameCount < 85)
						roundTextX += 1;
					else if (frameCount >= 85 && frameCount < 90)
						roundTextX += 17;
					else if (frameCount == 90)
						roundTextX = 0;
					else if (frameCount > 90  && frameCount <= 95)
						roundTextX += 16;
					else if (frameCount > 95 && frameCount <= 105)
						roundTextX += 1;
					else if (frameCount > 105)
						roundTextX += 17;
					// Runs once per painted frame: the bars go 1, 3, … 71, then to 73, which the
					// next frame clamps back to 71, and the animation stops once both bars read
					// 71.
					if (healthAnimating) {
						if (player1.hitsLeft <= 71)
							player1.hitsLeft+= 2;
						else if (player1.hitsLeft > 71)
							player1.hitsLeft= 71;
						if (player2.hitsLeft <= 71)
							player2.hitsLeft+= 2;
						else if (player2.hitsLeft > 71)
							player2.hitsLeft= 71;
						if (player1.hitsLeft == 71 && player2.hitsLeft == 71) // stop animation once both bars are full
							healthAnimating= false;
					}
					if (frameCount >= 70  && frameCount < 90)
						FontRenderer.drawText("Round " + roundNumber, roundTextX, ((220-FontRenderer.largeHeight) >> 1) -5, 3, 1);
					if (frameCount > 90)
						FontRenderer.drawText("Fight", roundTextX, ((220-FontRenderer.largeHeight) >> 1) -5, 3, 1);
				}
			}
		}
		else {
			// roundFrame 2 to 19 shows the result, and from 26 the stat lines appear one by one
			// every five frames until the round ends at 80.
			if (roundFrame < 20 && roundFrame > 1)
				FontRenderer.drawText((playerWon?"You Win":"You Lose"), 176/2, (220-FontRenderer.largeHeight) >> 1, 3, 1);
			else {
				//Time bonus, Life, Perfect, Total
				if (roundFrame > 25) {
					FontRenderer.drawText("Time :", 20, 80, 1, 0);
					FontRenderer.drawText(""+roundStats[0], 176-20, 80, 1, 2);
				}
				if (roundFrame > 30) {
					FontRenderer.drawText("Life :", 20, 95, 1, 0);
					FontRenderer.drawText(""+roundStats[1], 176-20, 95, 1, 2);
				}
				if (roundFrame > 35) {
					FontRenderer.drawText("Perfect :", 20, 110, 1, 0);
					FontRenderer.drawText(""+roundStats[2], 176-20, 110, 1, 2);
				}
				if (roundFrame > 40) {
					FontRenderer.drawText("Total :", 20, 125, 1, 0);
					FontRenderer.drawText(""+totalScore, 176-20, 125, 1, 2);
				}
			}
		}
		// pause soft key marker
		if (pauseOption == 0)
			FontRenderer.drawText("?", 3, 210-(frameCount%6)/2, 2, 0);
		// insert pause status on top of fighting screen
		if (paused) {
			// While suspended, pauseAnim counts up; after a resume it counts down from 8, showing
			// the wipe, and clears paused when it reaches 0.
			graphics.setColor(0);
			if (suspended)
				pauseAnim++;
			else if (!suspended) {
				if (pauseAnim > 0) {
					pauseAnim--;
					if (pauseAnim <= 0)
						paused= false; // everything back to normal
				}
			}
			// From pauseAnim 8 onward a full black overlay shows the matchup and the nine key
			// lines, helpLines 20 to 28; below 8 the wipe is drawn instead.
			if (pauseAnim >= 8) {
				graphics.fillRect(0, 0, 176, 220);
				if (pauseAnim%6 > 3)
					FontRenderer.drawText("Pause", 88, 15, 3, 1);
				graphics.setClip(20, 40, 37, 28);
				graphics.drawImage(portraits[playerOneChar-1],20-37, 40, Graphics.LEFT | Graphics.TOP);
				graphics.setClip(119, 40, 37, 28);
				graphics.drawImage(portraits[playerTwoChar-1],82, 40, Graphics.LEFT | Graphics.TOP);
				FontRenderer.drawText("VS", 88, 45, 3, 1);
				for (int i= 20; i < 29; i++)
					FontRenderer.drawText(helpLines[i], 20, 80+(i-20)*12, 1, 0);
				if (pauseOption == 1) {
					FontRenderer.drawText("Resume", 3, 220-10, 1, 0);
					FontRenderer.drawText("Exit", 176-3, 220-10, 1, 2);
				}
				else if (pauseOption == 2) {
					FontRenderer.drawText("Resume", 3, 220-10, 1, 0);
				}
			}
			else {
				drawWipe(pauseAnim);
			}
		}
		// wipeStep rises to at most 7 while wipeIn is set, then counts down, drawing one step per
		// frame.
		if (wipeIn)
			wipeStep = Math.min(wipeStep+1, 7);
		if (wipeIn || wipeStep-- > 0)
			drawWipe(wipeStep);
	}
	/**
	 * Covers the screen with 4 px strips, even ones growing from the left and odd ones from the
	 * right, each step*(176/(8-step)) wide. Example: step 2 gives 58 px and step 4 gives the full
	 * 176 px. step must stay below 8, or the division fails.
	 */
	private void drawWipe(int step) {
		stripWidth = 176 / (8-step);
		for (int i= 0; i < 64; i++) {
			graphics.fillRect(i%2 == 0 ? 0 : 176-step*stripWidth, i*stripHeight, step*stripWidth, stripHeight); 
		}
	}
	private void drawTitle() {
		graphics.setColor(0x000);
		graphics.fillRect(0, 0, 176, 220);
		graphics.drawImage(mainImage, 88, 0, Graphics.TOP | Graphics.HCENTER);
		// The title screen blinks its prompt five frames on, five frames off.
		if ( screenState == 11 ) {
			if(frameCount % 10 < 5) // blink text
				FontRenderer.drawText("Press Any Key", 88, 173, 1, 1);
		}
		else {
			graphics.setColor(0xfc3200);
			graphics.fillRect(0, 139, 176, 28);
			graphics.setColor(0x8d0708);
			graphics.fillRect(0, 185, 176, 22);
			graphics.setColor(0x710101);
			graphics.fillRect(0, 207, 176, 2);
			graphics.setColor(0x2d0301);
			graphics.fillRect(0, 209, 176, 1);
			graphics.setColor(0);
			graphics.fillRect(0, 210, 176, 10);
			drawStripes();
			graphics.setColor(0xf5f5f5);
			graphics.fillRect(0, 139, 176, 2);
			graphics.setColor(0x9b9c9b);
			graphics.fillRect(0, 141, 176, 1);			
			
			// The banner's half-width is the text width divided by menuSlide, plus 5. Example:
			// text 100 px wide gives 17 at menuSlide 8 and 55 once it settles at 2.
			titleWidth = FontRenderer.measureWidth(menuItems[menuIndex], 3)/menuSlide + 5;
			drawBanner(titleWidth, 160);
			// Once settled, copies of the item text scroll on both sides of the banner, each
			// clipped to the space outside it.
			if (menuSlide == 2) {
				FontRenderer.drawTextInRect(menuItems[menuIndex], -(20)+(frameCount%(88-titleWidth))*3, 173, 1, 0, 0, 0, 88-titleWidth, 220);
				FontRenderer.drawTextInRect(menuItems[menuIndex], 68+titleWidth+(frameCount%(88-titleWidth))*3, 173, 1, 0, 88+titleWidth, 0 , 88-titleWidth, 220);
			}
			FontRenderer.drawTextInRect(menuItems[menuIndex], 176/2, 170, 3, 1, 176/2-titleWidth, 171, titleWidth*2, 220-22);
			graphics.drawImage(footerLogo, 88, 220, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/**
	 * Draws a banner centered on x 88 that is 2*width wide, with a full-width band behind it and
	 * sideImage corners at each end. The corners use the drawRegion transforms 2 (mirror), 1
	 * (vertical flip) and 3 (rotated 180).
	 */
	private static void drawBanner(int width, int y) {
		graphics.setColor(0x9b9c9b);
		graphics.fillRect(0, y+7, 176, 20-1);
		graphics.fillRect(88-width+sideWidth, y, ((width-sideWidth)*2), 1);
		graphics.fillRect(88-width+sideWidth, y+32, ((width-sideWidth)*2), 1);
		graphics.setColor(0xf5f5f5);
		graphics.fillRect(0, y+8, 176, 20-3);
		graphics.fillRect(88-width+sideWidth, y+2, ((width-sideWidth)*2), 1);
		graphics.fillRect(88-width+sideWidth, y+30, ((width-sideWidth)*2), 1);
		graphics.setColor(0xcecece);
		graphics.fillRect(88-width+sideWidth, y+1, ((width-sideWidth)*2), 1);
		graphics.fillRect(88-width+sideWidth, y+31, ((width-sideWidth)*2), 1);
		graphics.setColor(0x000000);
		graphics.fillRect(0, y+10, 176, 20-7);
		graphics.fillRect(88-width+sideWidth, y+3, ((width-sideWidth)*2), 20+7);
		graphics.drawImage(sideImage, 88-width, y, Graphics.LEFT | Graphics.TOP);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 2, 88+width-sideWidth, y, Graphics.LEFT | Graphics.TOP);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 1, 88-width, y+23, Graphics.LEFT | Graphics.TOP);
	    graphics.drawRegion(sideImage, 0, 0, 19, 10, 3, 88+width-sideWidth, y+23, Graphics.LEFT | Graphics.TOP);
	}

	private static void drawStripes () {
		for (int i= 0; i < 20; i++)
		{
			// Twenty 8 px line pairs step inward along the bottom band; one line in three is
			// highlighted, and the highlight moves on every frame.
			graphics.setColor(frameCount % 3 == i % 3 ? 0xf7b395 : 0xff6b49);
			graphics.fillRect((i%2 == 0 ? 2+(i/4)*8 : 176-10-(i/4)*8 + (i%4==0 ? 2 : i%4==1 ? -2 : 0)), (i%4/2 == 0 ? 147+(i/4)*4 : 204-(i/4)*4), 8, 1);
			graphics.fillRect((i%2 == 0 ? 3+(i/4)*8 : 176-11-(i/4)*8), (i%4/2 == 0 ? 148+(i/4)*4 : 205-(i/4)*4), 8, 1);
		}
		
	}

	private void drawHighScores () {
	    if(selectBottomImage != null) {
			// The background is one quarter image mirrored into four corners, which jitter by up
			// to 3 px with frameCount.
			graphics.drawImage(selectBottomImage, 88, 220+frameCount%4, Graphics.RIGHT | Graphics.BOTTOM);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 2, 88, 220+frameCount%4, Graphics.LEFT | Graphics.BOTTOM);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 1, 88, 0-frameCount%4, Graphics.RIGHT | Graphics.TOP);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 3, 88, 0-frameCount%4, Graphics.LEFT | Graphics.TOP);
		}
		if(sideImage != null){
			graphics.drawRegion(sideImage, 0, 0, 19, 10, 1, 176, 220-37, Graphics.LEFT | Graphics.TOP);
			graphics.drawRegion(sideImage, 0, 0, 19, 10, 3, 0, 220-37, Graphics.RIGHT | Graphics.TOP);
		}
		// static box covers corners and clears scrolling remains
		graphics.setColor(0x000000);
		graphics.fillRect(0, 40, 176, 143);
		//extra effect for the box header
		if (frameCount % 8/2 == 0)
			headerSlide = 0;
		else if (frameCount % 8/2 == 2)
			headerSlide = 2;
		else if(frameCount % 8/2 == 1 || frameCount % 8/2 == 3)
			headerSlide = 1;
		if (menuActive) {
			titleWidth = FontRenderer.measureWidth("HIGH SCORE", 3)/2 + 5;
			drawBanner(titleWidth + headerSlide, 15);
			FontRenderer.drawText("HIGH SCORE", 88, 25, 3, 1);
		}
		// A negative score is not shown.
		if (highScores.scores[0] >= 0){
			FontRenderer.drawText("Highest Score: "+highScores.scores[0], 88, 80, 1, 1);
		}
		if (highScores.scores[1] >= 0){
			FontRenderer.drawText("Your Score: "+highScores.scores[1], 88, 110, 1, 1);
		}
		// These labels match handleScoreKey: the left soft key submits, fire invites and the right
		// soft key goes back.
		FontRenderer.drawText("Submit", 3, 220-10, 1, 0);
		FontRenderer.drawText("Invite", 88, 220-10, 1, 1);
		FontRenderer.drawText("Back", 176-3, 220-10, 1, 2);
		// white bottom line on the score box
		graphics.setColor(0xf5f5f5);
		graphics.fillRect(0, 220-37, 176, 2);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 1, 176+headerSlide, 220-37, Graphics.RIGHT | Graphics.TOP);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 3, 0-headerSlide, 220-37, Graphics.LEFT | Graphics.TOP);
	}

	// draws the message in lines of up to 24 characters, followed by the contact e-mail
	private static void drawWrappedText (String message) {
		int msgSize = message.length(); 
		int yPos= 100;
		String msg2= midlet.getAppProperty("email");
		int msgSize2= msg2.length();
	
		try {
			int pos = 0;
			int continueAt= 0;
			while (pos < msgSize) {
				if (pos+24 < msgSize) {
					// Each line breaks at the last space at or before 24 characters past the
					// current position, or after 24 characters when there is none.
					int spPos = message.lastIndexOf(' ', pos+24);
					if (spPos < pos)
						spPos = pos+24;
					FontRenderer.drawText(message.substring(pos, spPos), 88, yPos, 1, 1);
					pos = message.charAt(spPos) == ' ' ? spPos + 1 : spPos;
				}
				else {
					FontRenderer.drawText(message.substring(pos), 88, yPos, 1, 1);
					yPos+= 16;
					String tail;
					// An address longer than 24 characters is split up to three times: before its
					// last space, if more than 24 characters follow that space, then up to the
					// '@', then after it; the character at each split point falls out of both
					// pieces.
					if (msgSize2 > 24) {
						int spPos3= msg2.lastIndexOf(' ');
						if (msgSize2-spPos3 > 24) {
							FontRenderer.drawText(msg2.substring(continueAt, spPos3), 88, yPos, 1, 1);
							continueAt= spPos3+1;
							spPos3= msg2.lastIndexOf('@');
							yPos+= 11;
						}
						FontRenderer.drawText(msg2.substring(continueAt, spPos3), 88, yPos, 1, 1);
						yPos+= 11;
						tail= msg2.substring(spPos3+1);
					}
					else
						tail= msg2;
					FontRenderer.drawText(tail, 88, yPos, 1, 1);
					pos= msgSize;
				}
				yPos+= 11;
			}
			graphics.setClip(0, 0, 176, 220);
		}
		catch (Exception e) {}
	}

	private void drawHelp() {
		if (selectBottomImage != null){
			graphics.drawImage(selectBottomImage, 88, 220+frameCount%4, Graphics.RIGHT | Graphics.BOTTOM);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 2, 88, 220+frameCount%4, Graphics.LEFT | Graphics.BOTTOM);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 1, 88, 0-frameCount%4, Graphics.RIGHT | Graphics.TOP);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 3, 88, 0-frameCount%4, Graphics.LEFT | Graphics.TOP);
		}		
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 1, 176, 220-37, Graphics.LEFT | Graphics.TOP);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 3, 0, 220-37, Graphics.RIGHT | Graphics.TOP);
		// static solid background covers corners and clears scrolling remains
		graphics.setColor(0x000000);
		graphics.fillRect(0, 40, 176, 143);
		//extra effect for the box header
		if (frameCount % 8/2 == 0)
			headerSlide = 0;
		else if (frameCount % 8/2 == 2)
			headerSlide = 2;
		else if(frameCount % 8/2 == 1 || frameCount % 8/2 == 3)
			headerSlide = 1;
		if (menuActive) {
			titleWidth = FontRenderer.measureWidth((screenState == 42 ? "ABOUT" : "HELP"), 3)/2 + 5;
			drawBanner(titleWidth + headerSlide, 15);
			FontRenderer.drawText((screenState == 42 ? "ABOUT" : "HELP"), 88, 25, 3, 1);
		}
		// The first visible line is -scrollOffset/12, and at most nine lines are drawn from there.
		int forl = -scrollOffset/12 + 9;
		if (forl > helpLines.length)
			forl = helpLines.length;
		for (int i= -scrollOffset/12; i < forl; i++) {
			if (12*i + scrollOffset < 0 || 12*i + scrollOffset > 108) 
				continue;
			// A line that follows an empty one is drawn as a heading, 5 px further left and 3 px
			// higher, as with "Key Config".
			if(i == 0 || !helpLines[i-1].equals(""))
				FontRenderer.drawText(helpLines[i], 21, 60+12*i+scrollOffset, 1, 0);
			else // heading after an empty line
				FontRenderer.drawText(helpLines[i], 16, 58+12*i+scrollOffset-1, 1, 0);
		}
		graphics.setColor(0xf5f5f5);
		graphics.fillRect(0, 220-37, 176, 2);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 1, 176+headerSlide, 220-37, Graphics.RIGHT | Graphics.TOP);
		graphics.drawRegion(sideImage, 0, 0, 19, 10, 3, 0-headerSlide, 220-37, Graphics.LEFT | Graphics.TOP);
		// A down arrow shows while more lines lie below; otherwise an up arrow, the same image
		// rotated 180, shows once the page is scrolled.
		if (8 - scrollOffset/12 < helpLines.length-1)
			graphics.drawImage(arrowsImage, 88-4, 210-frameCount%3, Graphics.TOP | Graphics.LEFT);
		else if (scrollOffset < 0)
			graphics.drawRegion(arrowsImage, 0, 0, 9, 9, 3, 88-4, 210-frameCount%3, Graphics.TOP | Graphics.LEFT);
		FontRenderer.drawText("Back", 176-3, 220-11, 1, 2);
	}

	private void drawSelect() {
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 176, 220);
		graphics.setColor(0x950000);
		graphics.fillRect(0, 0, 176, 3*25);
		graphics.setColor(0x760000);
		graphics.fillRect(0, 0, 176, 2*25);
		graphics.setColor(0x490200);
		graphics.fillRect(0, 0, 176, 35);
		graphics.setColor(0x2a0301);
		graphics.fillRect(0, 0, 176, 20);
		
		if (selectTopImage != null) {
			graphics.drawImage(selectTopImage, 88, 118, Graphics.RIGHT | Graphics.BOTTOM);
			graphics.drawRegion(selectTopImage, 0, 0, 88, 44, 2, 88, 118, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (selectBottomImage != null) {
			graphics.drawImage(selectBottomImage, 88, 156, Graphics.TOP | Graphics.RIGHT);
			graphics.drawRegion(selectBottomImage, 0, 0, 88, 64, 2, 88, 156, Graphics.TOP | Graphics.LEFT);
		}
		// The image moves 9 px per frame during the first ten frames after the fade-in: -86
		// reaches 4 and is clamped to 0, and handleSelectKey ignores keys until then.
		if (frameCount < 10 && menuActive) {
			if (titleY < 0)
				titleY += 9;
		}
		if (interfaceImage != null) {
			graphics.drawImage(interfaceImage, 88, titleY, Graphics.TOP | Graphics.RIGHT);
			graphics.drawRegion(interfaceImage, 0, 0, 84, 86, 2, 86, titleY, Graphics.TOP | Graphics.LEFT);
		}
		if (titleY > 0)
			titleY = 0;
		if (frameCount > 12 && menuActive) {
			if (flagImage != null) {
				graphics.setClip(0, 125, 176, 19);
					// The flag image is shifted up by selectedChar*19, so the 19 px clip shows one
					// band of it, scrolling sideways by 4 px per frame.
					for (int i= 0; i < 176/flagImage.getWidth()+2; i++)
						graphics.drawImage(flagImage, (i-1)*(flagImage.getWidth()+2) + (frameCount*4)%(flagImage.getWidth()+2), 125-selectedChar*19, Graphics.LEFT | Graphics.TOP);
				graphics.setClip(0, 0, 176, 220);
			}
			for (int i= 0; i < 5; i++) {
				graphics.setClip(portraitX[i], portraitY[i%2], 37, 28);
				// The selected portrait is drawn 37 px further left, so the clip shows the other
				// half of its image.
				graphics.drawImage(portraits[i], portraitX[i]-(selectedChar == i ? 37 : 0), portraitY[i%2], Graphics.LEFT | Graphics.TOP);
				graphics.setClip(0, 0, 176, 220);
			}
			if(charSprites != null) {
				graphics.setClip(0, 100, 176, 80);
				// The sprite shifts up by 80 px on three of every six frames, so the 80 px clip
				// alternates between two bands of the image.
				graphics.drawImage(charSprites[selectedChar], 88, 100-(frameCount % 6 > 2 ? 80 : 0), Graphics.TOP | Graphics.HCENTER);
				graphics.setClip(0, 0, 176, 220);
			}
		}
		FontRenderer.drawText("Select", 3, 220-11, 1, 0);
		FontRenderer.drawText("Back", 176-3, 220-11, 1, 2);
	}

	private void drawNetworkMessage() {
		// Error and invite replies go through drawWrappedText with the contact address; any other
		// status is a single centered line.
		if (connectionError) 
			drawWrappedText(statusMessage);
		else
			FontRenderer.drawText(statusMessage, 88, 95, 1, 1);
	}

	private void drawLoading () {
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 220);
		if (screenState == 31) {
			graphics.drawImage(loadingBackground, 88, 95, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0xfffffe);
			// The bar is 15 px per load step, 150 px at step 10.
			graphics.fillRect(13, 165, loadStep*150/10, 14);
			graphics.drawImage(loadingBar, 88, 165, Graphics.TOP | Graphics.HCENTER);
		}
		if (screenState == 33)
			FontRenderer.drawText("Connecting" + (frameCount%3 == 0 ? "." : (frameCount%3 == 1 ? ".." : "...")), 88, 110, 1, 1);
	}
	
	/**
	 * Shown while the exit screen counts down to destroying the application.
	 */
	private static void drawSplash () {
		graphics.drawImage(mainImage, 88, 0, Graphics.TOP | Graphics.HCENTER);
		graphics.setColor(0xf5f5f5);
		graphics.fillRect(0, 143, 176, 2);
		graphics.setColor(0x9b9c9b);
		graphics.fillRect(0, 145, 176, 1);
		graphics.setColor(0);
		graphics.fillRect(0, 146, 176, 74);
		FontRenderer.drawText("Powered by", 88, 150, 2, 1);
		FontRenderer.drawText("Nimbus Games", 88, 165, 1, 1);
		FontRenderer.drawText("www.nimbusgames.example", 88, 175, 1, 1);
	}

	private void handleMenuKey(int key) {
		// The soft keys (-6 left, -7 right) skip getGameAction and are matched by their raw codes.
		int gameAction= (key == -6 || key == -7 ? 0 : getGameAction(key));
		// On the title screen any key opens the main menu.
		if (screenState == 11) { // title screen
			startTransition(12);
		}
		else if (gameAction == Canvas.FIRE || key == '5' || key == -6) {
			if (menuIndex == 0) { //Exhibition
				tournamentMode= false;
				startTransition(70);
			}
			else if (menuIndex == 1) { //Tournament
				tournamentMode = true;
				startTransition(70);
			}
			else if (menuIndex == 2) //High Score
				startTransition(50);
			else if (menuIndex == 3) {
				toggleSound();
				repaint();
			}
			else if (menuIndex == 4) {
				startTransition(41);
			}
			else if (menuIndex == 5) {
				startTransition(42);
			}
			else { // Exit
				startTransition(20);				
			}
		}
		else if (gameAction == Canvas.LEFT || key == '4' || gameAction == Canvas.UP || key == '2') {
			// The byte index wraps: -1 becomes the last of the seven items. menuSlide 8 with
			// menuActive cleared starts the banner animation and blocks keys until the tick brings
			// menuSlide to 3.
			menuIndex--;
			if (menuIndex < 0)
				menuIndex= (byte)(menuItems.length-1);
			menuSlide= 8;
			menuActive= false;
			repaint();				
			serviceRepaints();
		}
		else if (gameAction == Canvas.RIGHT || key == '6' || gameAction == Canvas.DOWN || key == '8') {
			menuIndex++;
			if (menuIndex > menuItems.length-1)
				menuIndex= 0;
			menuSlide= 8;
			menuActive= false;
			repaint();
			serviceRepaints();
		}
	}

	private void handleScoreKey (int key) {
		int gameAction= 0;
		try {
			gameAction= getGameAction(key);
		} catch(Exception e) {}
		// When an error is showing, the first key only clears it and restores the stored table.
		if (connectionError) {
			connectionError= false;
			scoreTable= highScores.highScoreTable;
		}
		else if (key == -7) {
			startTransition(12);
		}
		else if (key == -6) // upload the score
			midlet.showLogin();
		else if (gameAction == Canvas.FIRE || key == '5') // invite a friend
			midlet.showInvite();
	}

	private void handleHelpKey (int key) {
		if(key == -7) {
			startTransition(12);
			return;
		}
		int gameAction= (key == -6 || key == -7 ? 0 : getGameAction(key));
		if (gameAction == Canvas.DOWN || key == '8') {
			if (9 - scrollOffset/12 < helpLines.length)
				scrollOffset-= 96;
		}
		else if (gameAction == Canvas.UP || key == '2') {
			if (scrollOffset < 0)
				scrollOffset+= 96;
		}
		repaint();
		serviceRepaints();		
	}
	
	private void handleSelectKey (int key) {
		int gameAction= (key == -6 || key == -7 ? 0 : getGameAction(key));
		// Keys count only once the interface image has slid fully into place.
		if (titleY == 0) {
			if(key == -7) { // right soft key
				startTransition(12);
				return;
			}
			if (key == -6 || gameAction == Canvas.FIRE) {
				playerOneChar= selectedChar+1;
				if(!tournamentMode) {
					// An exhibition picks a random opponent from 1 to 5; a clash with the player
					// moves it two places on, wrapping (3 becomes 5, 4 becomes 1). A tournament
					// always starts against character 1, or 2 when the player is 1.
					playerTwoChar = 1+Math.abs(random.nextInt()%5);
					if(playerTwoChar == playerOneChar)
						playerTwoChar = 1+(playerTwoChar+1)%5;
				}
				else
					playerTwoChar = (playerOneChar == 1 ? 2 : 1);
				startTransition(90);
			}
			else if (gameAction == Canvas.LEFT || key == '4') {
				if (--selectedChar < 0)
					selectedChar= 4;
			}
			else if (gameAction == Canvas.RIGHT || key == '6') {
				if (++selectedChar > 4)
					selectedChar= 0;
			}
		}
	}

	private void handleFightKey (int key) {  
		// The left soft key toggles pause. Pausing starts pauseAnim at 0 to wipe in; resuming sets
		// it to 8, so drawGame wipes back out before clearing paused.
		if(key == -6) { // pause toggle
			if (pauseOption == 0) {
				pauseAnim = 0;
				suspended= true;
				pauseOption= 1;
				paused = true;
			}
			else {
				suspended= false;
				pauseAnim = 8;
				pauseOption= 0;
			}
			repaint();
			serviceRepaints();
		}
		else if (key == -7) {
			// The right soft key quits only from the pause overlay, saving totalScore first in a
			// tournament.
			if (pauseOption > 0) {
				if (tournamentMode)	{
					highScores.saveScores(totalScore, scoreTable);					
				}
				startTransition(12);
			}
		}
		else
		{
			if (!roundOver) {
				if (pauseOption == 0) {
					if (frameCount >= 110) {
						int gameAction= (key == -6 || key == -7 ? 0 : getGameAction(key));
						// Most moves need player1 idle (action 6) on the ground; key 2 is also
						// accepted mid-jump (action 9), where it becomes the jump attack.
						// keyReleased resets holdCount.
						if ((player1.action == 6 && player1.offsetY == groundY) || ( key == '2' && player1.action == 9)) {
							if (holdCount == 0)
								holdCount= 1;
							else if (holdCount > 0)
								holdCount++;
							fireReleased= false;
							if (key == '1') { // jump left
								player1.setAction(9);
								player1.setOffset(-8, 0);	
							}
							else if (key == '2') { // punch
								player1.setAction((player1.action == 9 ? 10 : 0));
							}
							else if (key == '3') { // jump right
								player1.setAction(9);
								player1.setOffset(8, 0);
							}
							else if (key == '5') { // evade
								player1.setAction(2);
							}
							else if (key == '4' || gameAction == Canvas.LEFT) { // move left
								// Direction 0 means the opponent is to the right, so this is a
								// step away. Against an opponent in action 0, 10 or 7 it becomes
								// action 1, which resolveCollisions treats as immune to hits, and
								// adds a power point; otherwise it walks 8 px.
								if ((player2.action != 0 && player2.action != 10 && player2.action != 7) || player1.direction != 0) {
									player1.setAction(8);
									player1.setOffset(-8, 0);									
								}
								else {
									player1.setAction(1);
									player1.recoil++;
									player1.homeSide= player1.direction;
								}
							}
							else if (key == '6' || gameAction == Canvas.RIGHT) { // move right
								if ((player2.action != 0 && player2.action != 10 && player2.action != 7) || player1.direction != 1) {
									player1.setAction(8);
									player1.setOffset(8, 0);									
								}
								else {
									player1.setAction(1);
									player1.recoil++;
									player1.homeSide= player1.direction;
								}
							}
							else if (key == '7' || key == '9') { // counter attack
								if (player1.recoil >= 5 && player1.action == 3)
									player1.setAction(12);
							}
							else if (key == '8') { // special move
								// The special move needs a full power bar; variants 2 to 4 may use
								// it at any distance, others only within 45 px.
								if (player1.recoil == 35) {
									absGap= Math.abs(player1.offsetX - player2.offsetX);
									if ((player1.variant >= 2 && player1.variant <= 4) || (absGap <= 45)) {
										player1.setAction(7);
										knockbackX= computeKnockback(player2.offsetX, player1.offsetX, player2.hitBox[0]);
									}
								}
							}
						}
						else if (player1.action == 3) {
							if (player2.action != 7 && (key == '7' || key == '9')) { // counter attack
								if (player1.recoil >= 5)
									player1.setAction(12);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Pushes the x difference further from zero by the hit box width; a difference of zero counts
	 * as positive. Example: 100, 60 and 20 give 60, while 50, 80 and 20 give -50.
	 */
	public static int computeKnockback(int player1X, int player2X, int playerHitWidth) {
		int diffX = player1X - player2X;
		if (diffX < 0)
			diffX -= playerHitWidth;
		else
			diffX += playerHitWidth;
		return diffX;
	}

	private void handleFightRepeat(int key) {	
		if (!roundOver) {
			if (pauseOption == 0) {
				if (frameCount > 60 && key != -6 && key != -7) {
					getGameAction(key);
				}
			}
		}
	}

	private void handleFightRelease(int key) {
		if (key != -6 && key != -7)
			getGameAction(key);
	}
	  
	public final void run() {
		// nothing to do on the connection thread
	}
}
