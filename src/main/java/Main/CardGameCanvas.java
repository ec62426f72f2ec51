/*
 * Runs a full-screen card table on its own loop thread, which about every 30 ms reads key states
 * and then either ticks the GameScreen controller (mode 0) or slides the soft bar (modes 1 and
 * 10), paints, flushes and sleeps. Key and pointer callbacks change fields that the loop thread
 * reads, such as gameMode, slideOffset and table, with no locking. In mode 1, pointer events
 * become taps, double taps, drags on the center pile and two-leg edge swipes. The swipes are
 * tracked in gesture and select subMode, and those states decide which Solitaire deal or move
 * calls run. Key and pointer handling in modes 1 and 10 uses table, so it must be set before
 * either mode is entered.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CardGameCanvas
        extends GameCanvas
        implements Runnable {
    /**
     * Card back image, drawn at the origin behind the piles each frame in every mode except 0.
     */
    private Image backImage;
    /**
     * Image holding the soft buttons; its half width and half height give the size of one button,
     * both for painting and for hit tests.
     */
    private Image softImage;
    private Image softBarImage;
    /**
     * Copied from ScreenSize once at construction; painting and soft-button hit tests use these
     * copies, while most gesture thresholds read ScreenSize directly.
     */
    private int screenWidth;
    private int screenHeight;

    
    /**
     * 0 hands keys, pointer events, ticks and painting to the controller; 1 and 10 share the table
     * key handling and the soft bar; only 1 deals, paints piles and reads pointer gestures.
     */
    int gameMode;
    /**
     * Static, so each construction replaces the controller for every instance.
     */
    private static GameScreen controller;
    /**
     * 0, 1 or 2: the down key sets 1 while the center top card is face down, and a following up
     * key raises it to 2 only if that card is then face up; subMode 0 forces 0.
     */
    private int hintState = 0;
    private boolean portrait = false;
    // SoftBar
    private int slideOffset = 0;
    /**
     * Per-frame step of slideOffset, which is how far the soft bar is pushed below the screen (0
     * to softBarHeight); e.g. a 240 px wide screen gives 6 px per frame.
     */
    private int slideStep = ScreenSize.screenWidth/40;
    private static int softBarHeight = 0;
    /**
     * 0 leaves the bar where it is; otherwise the bar slides in before this time and out after it.
     */
    long barHoldUntil = 0;
	/**
	 * Iterator reused by the paint loops in run; it holds no state between frames.
	 */
	private Card cursorCard;
	Solitaire table;
	/**
	 * Position of the current press; -999 after every release, so no tap distance test passes
	 * until the next press.
	 */
	private int pressX = -999;
	private int pressY = -999;
	/**
	 * Anchor of the current swipe leg; it is moved to the pointer each time a leg completes.
	 */
	private int dragX = -1;
	private int dragY = -1;
	/**
	 * True when the press began inside the center pile's rectangle; only then can a release drag
	 * act as a left, right, up or down key.
	 */
	private boolean selecting = false;
	/**
	 * Counter for the double tap checked when no swipe completed; lastTapTime is the time of the
	 * previous tap.
	 */
	private int tapCount = 0;
	private long lastTapTime = -1;
	/**
	 * Swipe state: 1 to 8 is the edge zone where the press began, 9 to 16 a finished first leg, 17
	 * to 24 a finished two-leg swipe, and 0 or -1 none.
	 */
	private byte gesture = -1;
	/**
	 * Set to gesture minus 16 (1 to 8) by a finished swipe, 0 or -1 when no mode is active.
	 */
	private byte subMode = -1;
	private long actionTime = -1;
	private boolean actionDone = false;
	/**
	 * Text name of the active mode, rebuilt by each swipe and action.
	 */
	private String modeLabel = "noMode";
	/**
	 * Press landed in the lower-left quarter; rightHalf marks the lower-right quarter.
	 */
	private boolean tapStarted = false;
	/**
	 * Counter for the lower-left double tap, timed from firstTapTime.
	 */
	private byte tapPresses = 0;
	private long firstTapTime = 0;
	private boolean rightHalf = false;
	private boolean noAction = false;
	/**
	 * Progress of alternating horizontal drags in subMode 4: right, left, right or left, right,
	 * left ends in a card swap.
	 */
	private byte stackStep = -1;
	/**
	 * 1 to 4 are set by swipes 19, 17, 23 and 21 respectively and are read outside this class.
	 */
	int pendingTarget = -1;
	private boolean moveReady = false;
	/**
	 * Suit waiting for an ordered deal on the next up or down key; -1 when nothing is armed.
	 */
	private byte pendingPick = -1;

    protected CardGameCanvas(boolean donotRegister) {
        super(false);
        // GameCanvas(false) keeps key events coming, so keyPressed is called as well as
        // getKeyStates being polled.
        this.setFullScreenMode(true);
        //setting up of the screen size
        screenWidth = ScreenSize.screenWidth;
        screenHeight = ScreenSize.screenHeight;
        
        // create new controller to handle the game actions
        controller = new GameScreen(this);
        backImage = GameUtils.loadReversedImage("/back.png");
        softBarImage = GameUtils.loadReversedImage("/softbar.png");
        // Static, so the height of the last loaded soft bar image is shared by all instances; it
        // caps slideOffset.
        softBarHeight = softBarImage.getHeight();
        softImage = GameUtils.loadReversedImage("/soft.png");
        GameUtils.loadReversedImage("/menuStr.png"); 
        //start in the static screen mode
        gameMode = 0;
        // The game loop thread starts in the constructor, so every field it reads must be set
        // before this point.
        //start the game loop
        new Thread(this).start();
    }
    
    /**
     * Mode 0 forwards every key to the controller; modes 1 and 10 map codes to table actions.
     * pointerPressed and pointerReleased also call this method with synthetic codes.
     */
    protected final void keyPressed(int keyCode) {

        switch (gameMode) {
            case 0:
                controller.handleKey(keyCode);
                break;
            case 1:
            case 10:
                switch (keyCode) {
                    // -7 is what a press on the bottom-right soft button sends; while the bar is
                    // slid away it only brings the bar back for four seconds instead of leaving.
                    case -7: //exit-to-menu button activation, or bring the soft bar back
                    	if (slideOffset > 0) {
                    		barHoldUntil = System.currentTimeMillis() + 4000;
                    	} else {
                    		// Setting state and nextState and then gameMode 0 returns control to
                    		// the controller, which shows the logo before the main menu.
                    		controller.state = GameScreen.STATE_LOGO;
                    		controller.nextState = GameScreen.STATE_MAINMENU;
                    		gameMode = 0;
                    	}
                        break;
                    case -6: //bring the soft bar back for a while
                    	if (slideOffset > 0) {
                    		barHoldUntil = System.currentTimeMillis() + 4000;
                    	}
                        break;
                    case -5:
                    case KEY_NUM5:
                        break;
                    case -4:
                    case KEY_NUM6:
                    	// Calls moveFirstToLeft on the left pile while it holds cards, otherwise
                    	// on the center pile.
                    	if (table.leftPile.size > 0) {
                    		table.leftPile.moveFirstToLeft();
                    	} else {
                    		table.centerPile.moveFirstToLeft();	
                    	}
                        break;
                    case -3:
                    case KEY_NUM4:
                    	if (table.rightPile.size > 0) {
                    		table.rightPile.moveFirstToRight();
                    	} else {
                    		table.centerPile.moveFirstToRight();	
                    	}
                        break;
                    case -2:
                    case KEY_NUM8:
                        // An armed pick is used up once: the suit is dealt ascending and
                        // pendingPick goes back to -1.
                        if (pendingPick >= 0) {
                            table.dealAscending(pendingPick);
                            pendingPick = -1;
                        }
                        // Once all 52 cards are dealt, every pile's top card starts flipping after
                        // each down key.
                        if (table.dealCount >= 52) {
                        	if (table.centerPile.head != null) { table.centerPile.head.startFlipping(); }
                        	if (table.leftPile.head != null) { table.leftPile.head.startFlipping(); }
                            if (table.rightPile.head != null) { table.rightPile.head.startFlipping(); }
                        }
                        if (table.centerPile.head != null && !table.centerPile.head.faceUp) {
                        	hintState = 1;
                        } else {
                        	hintState = 0;
                        }
                        if (subMode == 0) {
                            hintState = 0;
                        }
                        break;
                    case -1:
                    case KEY_NUM2:
                        // Mirrors the down key, but deals the armed suit descending and can only
                        // raise hintState from 1 to 2.
                        if (pendingPick >= 0) {
                            table.dealDescending(pendingPick);
                            pendingPick = -1;
                        }
                        if (table.dealCount >= 52) {
                          	if (table.centerPile.head != null) { table.centerPile.head.startFlipping(); }
                          	if (table.leftPile.head != null) { table.leftPile.head.startFlipping(); }
                            if (table.rightPile.head != null) { table.rightPile.head.startFlipping(); }
                        }
                        if (hintState == 1 && table.centerPile.head != null && table.centerPile.head.faceUp) {
                        	hintState = 2;
                        } else {
                        	hintState = 0;
                        }
                        if (subMode == 0) {
                            hintState = 0;
                        }
                        break;
                    case KEY_POUND:
                        break;
                    case KEY_NUM1:
                        // Deals ascending the suit index returned by GameUtils.randomInt(0, 3),
                        // whether or not a pick is armed.
                        table.dealAscending(GameUtils.randomInt(0, 3));
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    
    /** game loop: updates and paints the screen */
    public final void run() {
        // Never returns; each pass ends with flushGraphics and a 30 ms sleep, so key and pointer
        // callbacks change state between frames on another thread.
        while (true) {
            // clear screen buffer
            Graphics g = getGraphics();
    		if (ScreenSize.screenWidth > ScreenSize.screenHeight && getWidth() <= getHeight()) { 
    			portrait = true;
    			// While a landscape-configured screen reports a taller-than-wide canvas, the loop
    			// only waits, and it goes on once the canvas turns back.
    			GameUtils.sleep(30);
    			continue;
    		} else if (portrait) {
    			portrait = false;
    		}
    		// Key states are polled every pass, but only the controller uses them.
    		int keyStates = getKeyStates();
    		if (gameMode == 1 || gameMode == 10) {
    			// The bar moves one slideStep per frame toward its target and is clamped; e.g. a
    			// 40 px bar with a 6 px step takes 7 frames to hide (6, 12 … 36, then 40).
    			if (barHoldUntil != 0) {
    				if (System.currentTimeMillis() > barHoldUntil) {
    					if (slideOffset < softBarHeight) {
    						slideOffset += slideStep;
    						if (slideOffset > softBarHeight) {
    							slideOffset = softBarHeight;
    						}
    					}
    				} else {
    					slideOffset -= slideStep;
    					if (slideOffset <= 0) {
    						slideOffset = 0;
    					}
    				}
    			}
    		} else if (gameMode == 0){
    			controller.tick(keyStates);
    		}
    		g.setClip(0, 0, screenWidth, screenHeight);
    		g.setColor(0x000000);
    		g.fillRect(0, 0, screenWidth, screenHeight);
            // game logics depending on the actual game mode State
            if (gameMode == 0) {
            	controller.paint(g);
            	controller.paintMenu(g);
            	controller.paintSoftKeys(g);
            } else {
            	// Blanks the whole canvas black, then fills only the configured screen area white,
            	// so any canvas area outside ScreenSize stays black.
            	g.setClip(0, 0, getWidth(), getHeight());
                g.setColor(0x000000);
                g.fillRect(0, 0, getWidth(), getHeight());
        		g.setClip(0, 0, screenWidth, screenHeight);
        		g.setColor(0xFFFFFF);
        		g.fillRect(0, 0, screenWidth, screenHeight);
        		g.drawImage(backImage, 0, 0, 0);
            	switch (gameMode) { case 1:
	            	if (table != null) {
	            		// deal the next four cards onto the center pile once the delay has passed
	            		if (table.dealCount < 52 && (table.nextDealTime < 0 || table.nextDealTime < System.currentTimeMillis())) {
	            			// deckOrder holds card indices 0 to 51: index / 13 is the suit and
	            			// index % 13 + 1 the rank, e.g. 27 gives suit 2, rank 2. Each batch
	            			// adds four cards, so 52 is reached after exactly 13 batches and never
	            			// reads past index 51.
	            			table.centerPile.addFirst(new Card((byte) (table.deckOrder[table.dealCount] / 13), (byte) (table.deckOrder[table.dealCount] % 13 + 1)));
	            			table.centerPile.head.faceUp = table.dealFaceUp;
	            			table.dealCount++;
	            			table.centerPile.head.x = 0;
	            			table.centerPile.head.y = ScreenSize.screenHeight * 1000;
	            			table.centerPile.addFirst(new Card((byte) (table.deckOrder[table.dealCount] / 13), (byte) (table.deckOrder[table.dealCount] % 13 + 1)));
	            			table.centerPile.head.faceUp = table.dealFaceUp;
	            			table.dealCount++;
	            			table.centerPile.head.x = 0;
	            			table.centerPile.head.y = ScreenSize.screenHeight * 1000;
	            			table.centerPile.addFirst(new Card((byte) (table.deckOrder[table.dealCount] / 13), (byte) (table.deckOrder[table.dealCount] % 13 + 1)));
	            			table.centerPile.head.faceUp = table.dealFaceUp;
	            			table.dealCount++;
	            			table.centerPile.head.x = 0;
	            			table.centerPile.head.y = ScreenSize.screenHeight * 1000;
	            			table.centerPile.addFirst(new Card((byte) (table.deckOrder[table.dealCount] / 13), (byte) (table.deckOrder[table.dealCount] % 13 + 1)));
	            			table.centerPile.head.faceUp = table.dealFaceUp;
	            			table.dealCount++;
	            			table.centerPile.head.x = 0;
	            			table.centerPile.head.y = ScreenSize.screenHeight * 1000;
	            			// The next batch of four waits a random delay from GameUtils.randomInt(100,
	            			// 160) milliseconds.
	            			table.nextDealTime = System.currentTimeMillis() + GameUtils.randomInt(100, 160);
	            		}
	            		// movingCard is set to each pile's head just before that pile's moveCards
	            		// call.
	            		table.movingCard = table.centerPile.head;
	            		table.moveCards(table.centerPile);
	            		table.movingCard = table.leftPile.head;
	            		table.moveCards(table.leftPile);
	            		table.movingCard = table.rightPile.head;
	            		table.moveCards(table.rightPile);
	            		// Paints from tail to head through prev, so the head is drawn last and
	            		// lies on top; the 52 bound stops the loop even if the links form a cycle.
	            		if (table.centerPile != null && table.centerPile.tail != null) {
	            			cursorCard = table.centerPile.tail;
	            			for (int i=0 ; i < 52 && cursorCard != null; i++) {
	            				if (cursorCard.prev != null) {
	            					// A card is skipped when the next card to be drawn has exactly
	            					// the same rectangle and so would cover it fully; the head has
	            					// no prev and is always drawn.
	            					if (cursorCard.prev.x != cursorCard.x || cursorCard.prev.y != cursorCard.y || cursorCard.prev.width != cursorCard.width || cursorCard.prev.height != cursorCard.height) {
	            						cursorCard.paint(g);
	            					}
	            				} else {
	            					cursorCard.paint(g);
	            				}
	            				cursorCard = cursorCard.prev;
	            			}
	            		}
	            		if (table.leftPile != null && table.leftPile.tail != null) {
	            			cursorCard = table.leftPile.tail;
	            			for (int i=0 ; i < 52 && cursorCard != null; i++) {
	            				if (cursorCard.prev != null) {
	            					if (cursorCard.prev.x != cursorCard.x || cursorCard.prev.y != cursorCard.y || cursorCard.prev.width != cursorCard.width || cursorCard.prev.height != cursorCard.height) {
	            						cursorCard.paint(g);
	            					}
	            				} else {
	            					cursorCard.paint(g);
	            				}
	            				cursorCard = cursorCard.prev;
	            			}
	            		}
	            		if (table.rightPile != null && table.rightPile.tail != null) {
	            			cursorCard = table.rightPile.tail;
	            			for (int i=0 ; i < 52 && cursorCard != null; i++) {
	            				if (cursorCard.prev != null) {
	            					if (cursorCard.prev.x != cursorCard.x || cursorCard.prev.y != cursorCard.y || cursorCard.prev.width != cursorCard.width || cursorCard.prev.height != cursorCard.height) {
	            						cursorCard.paint(g);
	            					}
	            				} else {
	            					cursorCard.paint(g);
	            				}
	            				cursorCard = cursorCard.prev;
	            			}
	            		}
	            	}
	                break;
            	}
        		if (softBarImage != null) {
    				// slideOffset pushes the bar down, e.g. with screenHeight 320, a 40 px bar and
    				// offset 10 the bar starts at y 290 and only 30 rows stay on screen.
    				g.setClip(0, screenHeight - softBarImage.getHeight() + slideOffset, softBarImage.getWidth(), softBarImage.getHeight());
    				g.drawImage(softBarImage, 0, screenHeight - softBarImage.getHeight() + slideOffset, 0);
        		}
        		// The second setClip replaces the first, so the draw below is limited to the
        		// bottom-right button box; the image is drawn one button width further left, so
        		// its top-right quarter fills that box.
        		int softButtonW = softImage.getWidth() / 2;
        		int softButtonH = softImage.getHeight() / 2;
        		g.setClip(0, screenHeight - softButtonH + slideOffset, softButtonW, softButtonH);
        		g.setClip(screenWidth - softButtonW, screenHeight - softButtonH + slideOffset, softButtonW, softButtonH);
            	switch (gameMode) { case 1: case 10:
            		g.drawImage(softImage, screenWidth - 2 * softButtonW, screenHeight - softButtonH + slideOffset, 0);
            		break;
                	}
            }
            // flush drawings onto the screen
            flushGraphics();
            // wait between two screen paintings
            GameUtils.sleep(30);
        }
    }
    
    // pointer pressed
    protected final void pointerPressed(int x, int y) {
    	// Kept for the distance tests in pointerReleased.
    	pressX = x; pressY = y;
    	if (gameMode == 0) {
    		controller.pointerPressed(x, y);
    	} else if (gameMode == 1) {
    		// Strict bounds, so a press exactly on a center line sets neither tapStarted nor
    		// rightHalf.
    		if (x > 0 && x < ScreenSize.screenWidth/2 && y > ScreenSize.screenHeight/2 && y < ScreenSize.screenHeight) {
    			tapStarted = true;
    			rightHalf = false;
    		} else if (x > ScreenSize.screenWidth/2 && x < ScreenSize.screenWidth && y > ScreenSize.screenHeight/2 && y < ScreenSize.screenHeight) {
    			rightHalf = true;
    			tapStarted = false;
    		} else {
    			rightHalf = false;
    			tapStarted = false;
    		}
    		// Edge swipes can only start once all 52 cards are dealt.
    		if (table.dealCount >= 52) {
    			if ((System.currentTimeMillis() - actionTime) < 2000) {
    				actionTime = System.currentTimeMillis();
    			}
    			// edge zone of a 4x4 grid where a gesture starts
    			int divW = x / (ScreenSize.screenWidth/4);
    			// The screen is cut into a 4x4 grid, e.g. at 240x320 cells are 60x80, so a press
    			// at (130, 20) is column 2, row 0 and starts gesture 2. Only the two middle cells
    			// of each edge start a swipe; corners and the middle leave gesture unchanged.
    			int divH = y / (ScreenSize.screenHeight/4);
    			dragX = x; dragY = y;
    			if (divH == 0) {
    				if (divW == 1) {
    					gesture = 1;
    				} else if (divW == 2) {
    					gesture = 2;
    				}
    			} else if (divH == 1) {
    				if (divW == 0) {
    					gesture = 3;
    				} else if ( divW == 3) {
    					gesture = 4;
    				}
    			} else if (divH == 2) {
    				if (divW == 0) {
    					gesture = 5;
    				} else if ( divW == 3) {
    					gesture = 6;
    				}
    			} else if (divH == 3) {
    				if (divW == 1) {
    					gesture = 7;
    				} else if (divW == 2) {
    					gesture = 8;
    				}
    			}
    		}
    		// press on the center pile
    		if (table != null) {
    			// Pile position is divided by 1000 to get pixels; cellWidth and cellHeight are
    			// used as they are.
    			int posX = table.centerPile.posX / 1000;
    			int posY = table.centerPile.posY / 1000;
    			int width = table.centerPile.cellWidth;
    			int height = table.centerPile.cellHeight;
    			if (x > posX && x < posX + width && y > posY && y < posY + height) {
    				selecting = true;
    			}
    		}
    	}
    	// In mode 0 the soft button boxes grow by Layout.smallGap, so menu presses near the
    	// buttons still count.
    	int softButtonW, softButtonH;
		if (gameMode == 0) {
			softButtonW = softImage.getWidth() / 2 + Layout.smallGap;
			softButtonH = softImage.getHeight() / 2 + Layout.smallGap;
		} else {
			softButtonW = softImage.getWidth() / 2;
			softButtonH = softImage.getHeight() / 2;
		}
		// evaluate part of screen touched
		int softY = screenHeight - softButtonH;
		// Bottom-left box sends -6, bottom-right sends -7, through keyPressed, so in mode 0 the
		// controller receives them.
		if (x > 0 
				&& x < 0 + softButtonW
				&& y > softY
				&& y < softY + softButtonH) {
			keyPressed(-6);
		}
		int softX = screenWidth - softButtonW;
		if (x > softX 
				&& x < softX + softButtonW
				&& y > softY
				&& y < softY + softButtonH) {
			keyPressed(-7);
		}
    }
    
    // pointer released
    protected final void pointerReleased(int x, int y) {
    	// All gesture logic below runs only in mode 1; the reset at the end runs in every mode.
    	if (gameMode == 0) {
    		controller.pointerReleased(x, y);
    	} else if (gameMode == 1) {
    		noAction = false;
    		// A lower-left tap counts when the pointer moved less than screenWidth/30 on each axis
    		// (both use the width) and ended inside the middle three quarters, e.g. at 240x320
    		// less than 8 px and x between 30 and 210.
    		if (tapStarted 
    				&& Math.abs(x-pressX) < (ScreenSize.screenWidth/30) 
    				&& Math.abs(y-pressY) < (ScreenSize.screenWidth/30)
    				&& (x > (ScreenSize.screenWidth/8))
    				&& (x < (ScreenSize.screenWidth * 7/8))
    				&& (y > (ScreenSize.screenHeight/8))
    				&& (y < (ScreenSize.screenHeight * 7/8))
    			) {
    			// A second such tap within one second of the first restarts the game; firstTapTime
    			// is not renewed, so any further tap in that second restarts again.
    			if (firstTapTime > System.currentTimeMillis() - 1000) {
        			tapPresses++;
        			if (tapPresses >= 2) {
        				// In subMode 2 the center top card is saved as the picked index before the
        				// restart.
        				if (subMode == 2) {
        					commitSelection();
        				}
    					// restart game
    					table.restartGame();
    					// A restart always clears the subMode 4 drag sequence; subMode 4 itself is
    					// the only mode kept.
    					stackStep = -1;
    					if (subMode == 4) {
    						// keep submode
    					} else {
    						modeLabel = "noMode";
    						gesture = 0;
    						subMode = 0;
    						actionTime = 0;
    					}
    				}
    			} else {
    				// reset second-tap counter
    				tapPresses = 1;
    				firstTapTime = System.currentTimeMillis();
    				actionDone = false;
    			}
    		}
    		// Any short lower-left tap sets actionDone; in subModes 5 and 7 it also arms
    		// moveReady, so the next spider deal uses the added variant.
    		if (tapStarted 
    				&& Math.abs(x-pressX) < (ScreenSize.screenWidth/30) 
    				&& Math.abs(y-pressY) < (ScreenSize.screenWidth/30)
    				) {
				actionDone = true;
    			if (subMode == 5) {
    				modeLabel = "C - down - L - add - prepare";
        			moveReady = true;
    				tapStarted = false;
        			tapPresses = 0;
    			} else if (subMode == 7) {
    				modeLabel = "C - up - L - add - prepare";
        			moveReady = true;
    				tapStarted = false;
        			tapPresses = 0;
    			}
    		}
    		// These taps act only while the center top card is face up and subMode is 6 or 8.
    		if (table.centerPile != null && table.centerPile.head != null && table.centerPile.head.faceUp) {
        		// actionDone limits this to one lower-right deal until a swipe or the first
        		// lower-left tap clears it again.
        		if (rightHalf 
        				&& Math.abs(x-pressX) < (ScreenSize.screenWidth/30) 
        				&& Math.abs(y-pressY) < (ScreenSize.screenWidth/30)
        				&& !actionDone
        				&& (subMode == 6 || subMode == 8)
        				) {
    				actionDone = true;
        			if (subMode == 6) {
        				table.dealSpider(3, 9);
        				modeLabel = "D - down - L - add";
        				actionTime = System.currentTimeMillis();
        			} else if (subMode == 8) {
        				table.dealSpider(2, 9);
        				modeLabel = "D - up - L - add";
        				actionTime = System.currentTimeMillis();
        			}
        		}
        		if (!rightHalf 
        				&& Math.abs(x-pressX) < (ScreenSize.screenWidth/30) 
        				&& Math.abs(y-pressY) < (ScreenSize.screenWidth/30)
        				&& (subMode == 6 || subMode == 8)
        				) {
    				// Any short tap outside the right half deals a spider of the center top card's
    				// suit with 4 and sets actionTime 900 ms in the past.
    				modeLabel = modeLabel + " - count 2"; 
    				table.dealSpider(table.centerPile.head.suit, 4);
    				actionTime = System.currentTimeMillis() - 900;
        		}
    		}
    		noAction = false;
    		
			if (gesture > 0) {
				// completed two-leg swipes
				switch (gesture) {
					// Repeating the swipe that set a mode turns it off; otherwise the case
					// prepares its mode and the shared code below sets subMode from the code.
					case 17:
						if (subMode == 1) {
							modeLabel = "noMode";
							subMode = -1;
							gesture = -1;
						} else {
							modeLabel = "A - down - L - prepare";
							pendingTarget = 2;
							hintState = 0;
						}
						break;
					case 18:
						if (subMode == 2) {
							modeLabel = "noMode";
							subMode = -1;
							gesture = -1;
						} else {
							modeLabel = "B - down - L";
						}
						break;
					case 19:
						if (subMode == 3) {
							modeLabel = "noMode";
							subMode = -1;
							gesture = -1;
						} else {
							modeLabel = "A - up - L - prepare";
							pendingTarget = 1;
							hintState = 0;
						}
						break;
					case 20:
						// Swipe 20 cancels all modes when no card has been picked yet (pickedIndex
						// below 0).
						if (table.pickedIndex < 0) {
							modeLabel = "noMode";
							gesture = 0;
							subMode = 0;
						} else {
							modeLabel = "B - up - L - " + table.pickedIndex;
							stackStep = -1;
						}
						break;
					// Swipes 21 to 24 need a face-up center top card; repeating the active one
					// clears the mode and deals at random.
					case 21:
						if (table.centerPile.head != null && table.centerPile.head.faceUp) {
							if (subMode == 5) {
								modeLabel = "noMode";
								gesture = 0;
								subMode = 0;
								table.dealRandom();
							} else {
								modeLabel = "C - down - L - prepare";
								pendingTarget = 4;
								moveReady = false;
								hintState = 0;
							}
						} else {
							modeLabel = "noMode";
							gesture = 0;
							subMode = 0;
						}
						break;
					case 22:
						if (table.centerPile.head != null && table.centerPile.head.faceUp) {
							if (subMode == 6) {
								modeLabel = "noMode";
								gesture = 0;
								subMode = 0;
								table.dealRandom();
							} else {
								table.dealSpider(1, 9);
								modeLabel = "D - down - L";
							}
						} else {
							modeLabel = "noMode";
							gesture = 0;
							subMode = 0;
						}
						break;
					case 23:
						if (table.centerPile.head != null && table.centerPile.head.faceUp) {
							if (subMode == 7) {
								modeLabel = "noMode";
								gesture = 0;
								subMode = 0;
								table.dealRandom();
							} else {
								modeLabel = "C - up - L - prepare";
								pendingTarget = 3;
								moveReady = false;
								hintState = 0;
							}
						} else {
							modeLabel = "noMode";
							gesture = 0;
							subMode = 0;
						}
						break;
					case 24:
						if (table.centerPile.head != null && table.centerPile.head.faceUp) {
							if (subMode == 8) {
								modeLabel = "noMode";
								gesture = 0;
								subMode = 0;
								table.dealRandom();
							} else {
								table.dealSpider(0, 9);
								modeLabel = "D - up - L";
							}
						} else {
							modeLabel = "noMode";
							gesture = 0;
							subMode = 0;
						}
						break;
					default:
						// Codes 1 to 16 are swipes whose second leg was never finished; they fall
						// through to the tap and drag handling.
						noAction = true;
				}
				
				if (noAction) {
				} else {
					// Only codes 17 to 24 reach this line, since the default case sets noAction,
					// so for example 21 selects submode 5. A case that left its submode set
					// gesture to 0 or -1 and keeps the submode it set.
					if (gesture > 0) {
						subMode = (byte) (gesture - 16);
					}
					actionDone = false;
					actionTime = System.currentTimeMillis();
				}
			} else {
				// No swipe is active, e.g. the press began in a corner or in the middle of the
				// screen.
				noAction = true;
			}
			if (noAction) {
				System.out.println("no action = " + subMode);
				// Every code that reaches here is 16 or less, so a swipe abandoned after its first
				// leg is still tested as a tap or drag.
				if (gesture <= 16 ) {
					// simple tap
					if (Math.abs(x-pressX) < (ScreenSize.screenWidth/30) 
		    				&& Math.abs(y-pressY) < (ScreenSize.screenWidth/30)
							) {
		    			// count taps for a double tap
		    			if ((System.currentTimeMillis() - lastTapTime) > 1000 || tapStarted) {
		    				// The count restarts after a one-second gap or when the press began in
		    				// the lower-left quarter, whose taps use the other counter.
		    				tapCount = 0;
		    			}
		    			lastTapTime = System.currentTimeMillis();
	    				// Only taps in the middle three quarters move the count up; any other tap
	    				// leaves it at 1, so a double tap needs its second tap inside that region.
	    				if (x > (ScreenSize.screenWidth/8)
	    		    			&& x < (ScreenSize.screenWidth * 7/8)
	    		    			&& y > (ScreenSize.screenHeight/8)
	    		    			&& y < (ScreenSize.screenHeight * 7/8)) {

		    				tapCount++;
	    				}
	    				if (tapCount == 2) {
	    					if (subMode == 2) {
	    						commitSelection();
	    					}
	    					// restart game
	    					table.restartGame();
	    					if (subMode == 4) {
	    						// keep submode
	    					} else {
	    						modeLabel = "noMode";
	    						gesture = 0;
	    						subMode = 0;
	    						actionTime = 0;
	    					}
	    					tapCount = 0;
	    				} else {
	    					tapCount = 1;
	    				}
		    		} else {
		    			// dragged outside of the tap area
		    			if (selecting) {
		    				// Drags count only when they began on the center pile.
		    				int deltaX = x - pressX;
		    				int deltaY = y - pressY;
		    				// Horizontal when the drag is longer than a sixth of the width and its
		    				// vertical part is under half the horizontal, e.g. more than 40 px
		    				// across at 240 px wide.
		    				if (Math.abs(deltaX) > (ScreenSize.screenWidth/6) && Math.abs(deltaY) < (Math.abs(deltaX)/2)) {
		    					if (deltaX > 0) {
			    					keyPressed(KEY_NUM6);
			    					// In subMode 4, right drags set stackStep -1→0, 1→3 and
			    					// 4→swap, and anything else→0.
			    					if (subMode == 4) {
			    						if (stackStep == -1) {
			    							stackStep = 0;
			    						} else if (stackStep == 4) {
			    							//restore
			    		        			table.centerPile.tail.suit = table.centerPile.head.suit;
			    		        			// The swap copies the head's suit and rank into the
			    		        			// tail, then gives the head the picked card:
			    		        			// pickedIndex 27 becomes suit 2, rank 2, face down.
			    		        			table.centerPile.tail.rank = table.centerPile.head.rank;
			    		        			table.centerPile.head.suit = (byte) (table.pickedIndex/13);
			    		        			table.centerPile.head.rank = (byte) ((table.pickedIndex % 13) + 1);
			    		        			table.centerPile.head.faceUp = false;
			    							modeLabel = "noMode";
			    							gesture = 0;
			    							subMode = 0;
			    		        			table.animating = false;
			    						} else if (stackStep == 1) {
			    							stackStep = 3;
			    						} else {
			    							stackStep = 0;
			    						}
			    					}
		    					} else {
			    					keyPressed(KEY_NUM4);
			    					if (subMode == 4) {
			    						// Left drags mirror this: -1→1, 0→4, 3→swap, anything
			    						// else→1; this swap rewrites only the head, not the tail.
			    						if (stackStep == -1) {
			    							stackStep = 1;
			    						} else if (stackStep == 3) {
			    		        			table.centerPile.head.suit = (byte) (table.pickedIndex/13);
			    		        			table.centerPile.head.rank = (byte) ((table.pickedIndex % 13) + 1);
			    		        			table.centerPile.head.faceUp = false;
			    							modeLabel = "noMode";
			    							gesture = 0;
			    							subMode = 0;
			    		        			table.animating = false;
			    						} else if (stackStep == 0) {
			    							stackStep = 4;
			    						} else {
			    							stackStep = 1;
			    						}
			    					}
		    					}
		    				} else if (Math.abs(deltaX) < (Math.abs(deltaY)/2) && Math.abs(deltaY) > (ScreenSize.screenHeight/10)) {
		    					// Vertical needs a move longer than a tenth of the height with the
		    					// horizontal part under half; down always sends -2, up sends -1
		    					// only when a mode is active or a pick is armed.
		    					if (deltaY > 0) {
			    					keyPressed(-2);
		    					} else {
		    						if (subMode > 0 || pendingPick >= 0) {
		    							keyPressed(-1);
		    						}
		    					}
		    				}
		    			}
		    		}
				}
			}
    	}
		// Cleared after every release so the next press starts a new gesture from scratch.
		noAction = false;
		gesture = -1;
		selecting = false;
		tapStarted = false;
		pressX = -999; pressY = -999;
    }
    
    // pointer dragged: tracks the two legs of an edge swipe
    protected final void pointerDragged(int x, int y) {
    	// Mode 0 passes drags to the controller; in mode 1 only an active swipe reacts.
    	if (gameMode == 0) {
    		controller.pointerDragged(x, y);
    	} else if (gameMode == 1) {
    		if (gesture > 0) {
        		// Each case waits for one leg measured from dragX and dragY. A finished leg moves
        		// the code up by 8 and moves the anchor, and a finished two-leg swipe matches no
        		// case, so it keeps its code until release.
        		switch (gesture) {
        		// first leg
	        	case 1:
	        		// First legs need more than a tenth of the screen in their direction, mostly
	        		// straight, e.g. 24 px at 240 px wide. Top and bottom zones move sideways
	        		// first, side zones move vertically first.
	        		if ((x-dragX) < (-ScreenSize.screenWidth/10) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 9;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 2:
	        		if ((x-dragX) > (ScreenSize.screenWidth/10) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 10;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 3:
	        		if ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)) && ((y-dragY) < (-ScreenSize.screenHeight/10))) {
	        			gesture = 11;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 4:
	        		if ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)) && ((y-dragY) < (-ScreenSize.screenHeight/10))) {
	        			gesture = 12;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 5:
	        		if ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)) && ((y-dragY) > (ScreenSize.screenHeight/10))) {
	        			gesture = 13;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 6:
	        		if ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)) && ((y-dragY) > (ScreenSize.screenHeight/10))) {
	        			gesture = 14;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 7:
	        		if ((x-dragX) < (-ScreenSize.screenWidth/10) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 15;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	case 8:
	        		if ((x-dragX) > (ScreenSize.screenWidth/10) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 16;
			    		dragX = x; dragY = y;
			    		return;
	        		}
	        		break;
	        	// second leg
	        	case 9:
	        		// Second legs turn 90 degrees: a long enough, mostly straight move finishes
	        		// the swipe, and a move the opposite way along that axis cancels it to -1.
	        		if ((y-dragY) > (ScreenSize.screenHeight/10) && ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)))) {
	        			gesture = 17;
	        		} else if ((y-dragY) < (-ScreenSize.screenHeight/10)) {
	        			gesture = -1;
	        		}
		    		// While the pointer still moves mostly along the first leg, the anchor follows
		    		// it, so the second leg is measured from where the turn begins.
		    		if ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 10:
	        		if ((y-dragY) > (ScreenSize.screenHeight/10) && ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)))) {
	        			gesture = 18;
	        		} else if ((y-dragY) < (-ScreenSize.screenHeight/10)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 11:
	        		// Side-zone second legs are horizontal and need more than an eighth of the
	        		// width, e.g. 30 px at 240 px.
	        		if ((x-dragX) > (ScreenSize.screenWidth/8) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 19;
	        		} else if ((x-dragX) < (-ScreenSize.screenWidth/8)) {
	        			gesture = -1;
	        		}
		    		// Here the anchor follows the pointer while the movement stays mostly
		    		// vertical.
		    		if ((Math.abs(y-dragY)/2 > (Math.abs(x-dragX)))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 12:
	        		if ((x-dragX) < (-ScreenSize.screenWidth/8) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 20;
	        		} else if ((x-dragX) > (ScreenSize.screenWidth/8)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY)/2 > (Math.abs(x-dragX)))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 13:
	        		if ((x-dragX) > (ScreenSize.screenWidth/8) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 21;
	        		} else if ((x-dragX) < (-ScreenSize.screenWidth/8)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY)/2 > (Math.abs(x-dragX)))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 14:
	        		if ((x-dragX) < (-ScreenSize.screenWidth/8) && ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2)))) {
	        			gesture = 22;
	        		} else if ((x-dragX) > (ScreenSize.screenWidth/8)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY)/2 > (Math.abs(x-dragX)))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 15:
	        		if ((y-dragY) < (-ScreenSize.screenHeight/10) && ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)))) {
	        			gesture = 23;
	        		} else if ((y-dragY) > (ScreenSize.screenHeight/10)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
	        	case 16:
	        		if ((y-dragY) < (-ScreenSize.screenHeight/10) && ((Math.abs(x-dragX) < (Math.abs(y-dragY)/2)))) {
	        			gesture = 24;
	        		} else if ((y-dragY) > (ScreenSize.screenHeight/10)) {
	        			gesture = -1;
	        		}
		    		if ((Math.abs(y-dragY) < (Math.abs(x-dragX)/2))) {
	        			dragX = x; dragY = y;
			    		return;
		    		}
	        		break;
        		}
    		}
    	}
    }
    
    // Shake actions, chosen by pendingTarget. Mode A arms an ordered deal of the centre top
    // card's suit: the next up action deals it descending, the next down action ascending.
    final void armOrderedDealUp() {
        // Reads the center top card, so the center pile must not be empty; the armed suit waits in
        // pendingPick until the next up or down key.
        pendingPick = table.centerPile.head.suit;
        modeLabel = "A - up - L";
    }

    final void armOrderedDealDown() {
        pendingPick = table.centerPile.head.suit;
        modeLabel = "A - down - L";
    }

    // Mode C deals a spider; after the tap that sets moveReady it deals the added one.
    final void dealSpiderUp() {
        // moveReady is left set, so every later call deals the added variant until a swipe 21 or
        // 23 clears it.
        if (moveReady) {
            table.dealSpider(2, 9);
            modeLabel = "C - up - L - add";
        } else {
            table.dealSpider(0, 9);
            modeLabel = "C - up - L";
        }
    }

    final void dealSpiderDown() {
        if (moveReady) {
            table.dealSpider(3, 9);
            modeLabel = "C - down - L - add";
        } else {
            table.dealSpider(1, 9);
            modeLabel = "C - down - L";
        }
    }

    /**
    * Stores the index of the center pile's top card as the picked card.
    */
   private void commitSelection() {
	// Only acts in subMode 2 and then clears subMode, so a second call does nothing.
	if (subMode == 2) {
		// Inverse of the deck decoding in run: suit 2, rank 2 gives 2 * 13 + 2 - 1 = 27.
		table.pickedIndex = table.centerPile.head.suit * 13 + table.centerPile.head.rank - 1;
		subMode = -1;
	}
  }

}
