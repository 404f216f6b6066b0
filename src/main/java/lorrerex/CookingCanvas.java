/*
 * Runs a knife-throwing cooking game on a canvas. A single background thread started by
 * startAnimation steps a state machine over the STATE_ constants. Each step may block in
 * moveKnife, throwKnife or one of the play/scroll animation helpers, then asks for a repaint.
 * drawContent paints the frame from the current state, knife position and effects. keyPressed runs
 * on the input side and changes state, knife direction and the stop flag that the loop polls.
 * Pre-rendered images live in the midlet's imagePool, which stopThread clears, so buildImages has
 * to run again before the next frame is drawn.
 */
package lorrerex;

import solrolia.mot.DeviceUtil;
import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CookingCanvas extends MotoObserverCanvas {
	/**
	 * The loop in startAnimation runs only while this is false. keyPressed and stopThread set it
	 * true, and the loop then exits after its current pass. It is volatile so the loop thread sees
	 * writes made by the key handler.
	 */
	volatile boolean threadStopped = true;
	/**
	 * Kept so startAnimation can check isAlive and avoid starting a second loop.
	 */
	private Thread animThread;
	/** The mobile game. */
	LorreRexMIDlet midlet;

	/** The game state. */
	int state = 0;
	/**
	 * The values are only compared for equality, by the loop thread and by drawContent; their
	 * order means nothing.
	 */
	public static final int STATE_STAGE_START = 0;
	public static final int STATE_AIMING = 1;
	public static final int STATE_THROWING = 2;
	public static final int STATE_END_PREP = 3;
	public static final int STATE_COOKING = 4;
	public static final int STATE_TIME_OVER_ZOOM = 5;
	public static final int STATE_ZOOMED = 6;
	public static final int STATE_MENU = 7;
	public static final int STATE_STAGE_INTRO = 8;
	public static final int STATE_MAKING_MENU = 9;

	/**
	 * Current frame of the time-over zoom. playTimeOverZoom sets it to null on blink-off turns, so
	 * nothing is drawn then.
	 */
	private Image zoomImage;
	private Image timeOverImage;
	/**
	 * EffectSprite instances. drawContent paints the visible ones and removes the rest, and a
	 * removal shakes the timer digits for that frame.
	 */
	private Vector effects;
	/**
	 * Holds "Boo", "Good", "Perfect" or null. throwKnife sets it, and drawContent turns it into a
	 * face and a label; null or empty draws neither.
	 */
	public String resultText;

	/** The current animation frame. */
	private int frame = 0;
	/**
	 * Horizontal centre of the sliding frame used by playIntro and scrollIn. Both park it off
	 * screen at -100 when they finish.
	 */
	private int slideX = 0;
	/**
	 * X of the scrolling hint text. It drops 2 px per paint from 240 to -240 and then wraps back
	 * to 240.
	 */
	private int scrollX = 240;

	/** The knife position. */
	public static int knifeX = 0;
	/** The knife position. */
	public static int knifeY = 110;
	/** The knife speed. */
	public static int speed = 2;
	public static int maxKnifeX = 50;
	/**
	 * throwKnife passes knifeX minus this value to the gauge's hit test.
	 */
	public static int minKnifeX = 100;

	/**
	 * The star-key shortcut and its scrolling hint only apply while this is below 2.
	 */
	public static byte difficulty = 0;

	public boolean inGame = false;
	/**
	 * While false, keyPressed ignores every key except the star shortcut. stopThread clears it and
	 * startThread sets it again.
	 */
	private boolean active;
	/**
	 * Set when the canvas is left or paused. While it is true, startThread keeps the current state
	 * and gauge and startAnimation skips GameState.resetGame.
	 */
	public boolean hidden = false;

	/**
	 * Constructs a new game canvas.
	 * 
	 * @param midlet
	 */
	public CookingCanvas(LorreRexMIDlet midlet) {
		super(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
		this.midlet = midlet;
		effects = new Vector();
		active = true;
	}

	/**
	 * Builds the cached images. It composes the background into a screen-sized image stored as
	 * "bg", makes a framed time-over image, and renders digits 0 to 9 plus ':' in two colour sets
	 * under "time"+char and "stage"+char, plus "stage-". drawContent then draws text one cached
	 * character image at a time.
	 */
	public void buildImages() {
		Image image = Image.createImage(LorreRexMIDlet.screenWidth,
				LorreRexMIDlet.screenHeight);
		Graphics g = image.getGraphics();
		g.drawImage(midlet.getImage("/gaming_bg.png"), 0, 0, g.TOP
				| g.LEFT);
		// The source background can be dropped from the pool because its composed copy is kept
		// under "bg".
		midlet.imagePool.remove("/gaming_bg.png");
		g.setFont(midlet.smallFont);
		g.setColor(0xFFFFFF);
		midlet.imagePool.put("bg", image);
		Image img;
		int w;
		int h;
		// If loading timeover.png throws, the exception is swallowed and timeOverImage keeps
		// whatever it held before.
		try {
			img = Image.createImage("/timeover.png");
			// The canvas is 5 px larger than the source so the image drawn at offset (4,3) fits
			// inside the two nested 1 px blue rectangles.
			timeOverImage = Image.createImage(img.getWidth() + 5, img
					.getHeight() + 5);
			g = timeOverImage.getGraphics();
			g.drawImage(img, 4, 3, 0);
			g.setColor(0, 0, 0xFF);
			g.drawRect(0, 0, timeOverImage.getWidth() - 1, timeOverImage
					.getHeight() - 1);
			g.drawRect(1, 1, timeOverImage.getWidth() - 2, timeOverImage
					.getHeight() - 2);
		} catch (Exception ex) {
		}
		w = midlet.bigFont.stringWidth(midlet.getString("Game_Over"));
		h = midlet.bigFont.getHeight();
		// Scales to 1.5 times the big-font Game_Over text. For an 80x20 text it becomes 120x30,
		// which playTimeOverZoom later divides by 3 to get 40x10 zoom units.
		timeOverImage = DeviceUtil.scaleImage(timeOverImage, w * 3 / 2, h * 3
				/ 2);
		h = midlet.smallFont.getHeight() + 2;
		// Index 10 stands for ':'. Its width is measured from "1", so the colon image is as wide
		// as the digit one.
		for (int digit = 0; digit <= 10; digit++) {
			w = midlet.smallFont.stringWidth(digit == 10 ? "1" : (digit + "")) + 1;
			img = Image.createImage(w, h);
			g = img.getGraphics();
			g.setFont(midlet.smallFont);
			midlet.drawShadowText(g, 0xA0C8F6, 0x3972, digit == 10 ? ":"
					: (digit + ""), 1, 1, g.TOP | g.LEFT);
			midlet.imagePool.put("time" + (digit == 10 ? ":" : (digit + "")),
					img);

			Image img2 = Image.createImage(img.getWidth(), img.getHeight());
			g = img2.getGraphics();
			g.setFont(midlet.smallFont);
			midlet.drawShadowText(g, 0xFFC500, 0xC31002, digit == 10 ? ":"
					: (digit + ""), 1, 1, g.TOP | g.LEFT);
			midlet.imagePool.put("stage" + (digit == 10 ? ":" : (digit + "")),
					img2);
		}
		// w still holds the width from the last loop pass (the colon), so "stage-" gets that size.
		Image img2 = Image.createImage(w, h);
		g = img2.getGraphics();
		g.setFont(midlet.smallFont);
		midlet.drawShadowText(g, 0xFFC500, 0xC31002, "-", 1, 1, g.TOP | g.LEFT);
		midlet.imagePool.put("stage-", img2);

	}

	/**
	 * Show the game canvas.
	 */
	public void startThread() {
		super.startThread();
		active = true;
		if (midlet.soundEnabled) {
			midlet.playMusic("/test.mid", -1);
		}
		// Only a fresh show restarts the stage and loads the gauge. Returning from a hidden state
		// resumes where it was.
		if (!hidden) {
			state = STATE_STAGE_START;
			SliceGauge.loadCurrent();
		}
		int h, w;
		h = midlet.bigFont.getHeight();
		w = midlet.bigFont.stringWidth(midlet.getString("Stage_Ok")) + 2;
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setFont(midlet.bigFont);
		midlet.drawBevelText(g, 0xFF, 0xFF9E50, 0xFFEC50, midlet
				.getString("Stage_Ok"), 0, 0, g.TOP | g.LEFT);
		midlet.imagePool.put("OK", image);
		// Rebuilt on every show because stopThread() clears the image pool.
		buildImages();
		GameState.lastTickMs = System.currentTimeMillis();
		startAnimation();
	}

	/**
	 * hidden is cleared only after startAnimation, so a restart from the hidden state skips
	 * resetGame and keeps the game data, with only GameState.startGame applied.
	 */
	public void restart() {
		state = STATE_AIMING;
		GameState.startGame();
		startAnimation();
		hidden = false;
	}

	/**
	 * Handles key presses.
	 */
	protected void keyPressed(int keyCode) {
		// The star shortcut is checked before the active test, so it works even while inactive.
		// From the third level up, when difficulty is below 2 and stage is positive, it opens
		// score upload in SMS mode and pauses into STATE_MENU with the loop stopped.
		if (FoodMenu.level + 1 >= 3 && difficulty < 2) {
			if (GameState.stage > 0) {
				switch (keyCode) {
				case KEY_STAR:
					ScoreUploadCanvas.smsMode = true;
					midlet.showScoreUploadCanvas();
					state = STATE_MENU;
					threadStopped = true;
					hidden = true;
					break;

				default:
					break;
				}
			}
		}
		if(!active) {
			return;
		}
		// Map the standard key codes to the Motorola ones
		switch(keyCode) {
		case -5:
			keyCode=-20;
			break;
		case -4:
			keyCode=-5;
			break;
		case -3:
			keyCode=-2;
			break;
		case -2:
			keyCode=-6;
			break;
		case -1:
			keyCode=-1;
			break;
		}
		// Any exception raised while handling the key is swallowed, so a failed screen switch
		// leaves the state as it was.
		try{
		// Keys are handled only while aiming, zoomed or in the quit dialog; intros, throws and
		// cooking ignore input.
		if (state == STATE_AIMING || state == STATE_ZOOMED || state == STATE_MENU) { 
				// Soft keys are tested with the negated code, while direction and fire keys use it
				// unchanged. Unless the zoomed branch returns, the left soft key also goes on to
				// the checks below.
				if (midlet.device.isLeftSoft(-keyCode)) {
					if (state == STATE_MENU) {
						//resume
						state = STATE_AIMING;
						GameState.startGame();
						startAnimation();
						hidden = false;
					} else if (state == STATE_ZOOMED) {
						stopThread();
						midlet.rankingCanvas.mode = RankingCanvas.MODE_ENTRY;
						midlet.rankingCanvas.nextScreen = midlet.splashScreen;
						midlet.rankingCanvas.startThread();
						Display.getDisplay(midlet).setCurrent(
								midlet.rankingCanvas);
						return;
					} else {
						// Stopping the loop freezes the game; drawContent then shows the quit
						// dialog with No/Yes labels.
						state = STATE_MENU;
						threadStopped = true;
						hidden = true;
					}
				}
				// Left and right only set the sign of speed and keep its size, so moveKnife's
				// direction changes on its next tick.
				if (midlet.device.isLeft(keyCode)) {
					if (speed > 0) {
						speed = -speed;
					}
					return;
				}
				else if (midlet.device.isRight(keyCode)) {
					if (speed < 0) {
						speed = -speed;
					}
					return;
				}
				else if (midlet.device.isFire(keyCode)) {
					if (state == STATE_AIMING) {
						state = STATE_THROWING;
					}
					return;
				} else if (midlet.device.isRightSoft(keyCode)) {
					if (state == STATE_AIMING) {
						state = STATE_THROWING;
					}
					return;
				}
				else{
					
				  // In the quit dialog this leaves for ranking entry. While aiming it opens the
				  // menu screen, which returns here; hidden is set first so the game resumes
				  // instead of resetting.
				  if(midlet.device.isRightSoft(-keyCode)){
						if (state == STATE_MENU) {
							stopThread();
							midlet.rankingCanvas.mode = RankingCanvas.MODE_ENTRY;
							midlet.rankingCanvas.nextScreen = midlet.splashScreen;
							midlet.rankingCanvas.startThread();
							Display.getDisplay(midlet).setCurrent(
									midlet.rankingCanvas);
							inGame = false;
							return;
						} else if (state != STATE_ZOOMED) {
							hidden = true;
							stopThread();
							midlet.menuScreen.startThread();
							midlet.menuScreen.returnScreen = this;
							Display.getDisplay(midlet)
									.setCurrent(midlet.menuScreen);
							return;
						}
					
					}

				}
			
		}}catch(Exception ex){}
	}

	/**
	 * Called once per loop pass while aiming. The stage number is added to speed in the current
	 * direction, so speed 2 at stage 3 moves 5 px per tick. If the next position fails the bound
	 * test, both are reversed before moving.
	 */
	public void moveKnife() {
		// Restores the resting height because throwKnife moves the knife down and back.
		knifeY = 110;
		int step = GameState.stage;
		if (speed< 0) {
			step = -step;
		}
		if(knifeX + speed + step> maxKnifeX || knifeX + speed + step< minKnifeX) {
			speed = -speed;
			step = -step;
		}
		knifeX += speed + step;
	}

	/**
	 * Draws back to front: background, hint, soft-key labels, unlocked items, result face, gauge,
	 * knife, level label, effects and timer, then the overlay for the current state.
	 */
	public void drawContent(Graphics g) {
		g.drawImage(midlet.getImage("bg"), 0, 0, g.TOP | g.LEFT);
		g.setColor(0xffffff);
		g.setFont(midlet.smallFont);
		if (FoodMenu.level + 1 >= 3 && difficulty < 2) {
			if (GameState.stage > 0) {
				g.setColor(0xFF0000);
				if (scrollX > -240) {
					scrollX -= 2;
				}
				if (scrollX <= -240) {
					scrollX = 240;
				}
				g.drawString("觉得刀移动的过快？按*键", scrollX, 248, g.BOTTOM | g.LEFT);
				g.setColor(0xffffff);
			}
		}
		if (state == STATE_MENU || state == STATE_TIME_OVER_ZOOM
				|| state == STATE_ZOOMED) {
			if (state == STATE_TIME_OVER_ZOOM || state == STATE_ZOOMED) {
				midlet.drawShadowText(g, 0x000000, 0xFFFFFF,"返回", 34, 248,
						g.BOTTOM | g.RIGHT);
			} else {
				midlet.drawShadowText(g, 0x000000, 0xFFFFFF, midlet.getString("No"), 1,
						248, g.BOTTOM | g.LEFT);
				midlet.drawShadowText(g, 0x000000, 0xFFFFFF, midlet
						.getString("Yes"), 240, 248, g.BOTTOM | g.RIGHT);
			}
		} else {
			g.setColor(0xFF0000);
			midlet.drawShadowText(g, 0x000000, 0xFFFFFF, midlet.getString("Quit"), 1,
					248, g.BOTTOM | g.LEFT);
			midlet.drawShadowText(g, 0x000000, 0xFFFFFF, midlet
					.getString("Options"), 240, 248, g.BOTTOM | g.RIGHT);

		}
		g.setColor(0);
		/* Draw unlocked images */
		int title = GameState.titleIndex;
		if (title >= 2) {
			if (!(title == 2 && state == STATE_COOKING)) {
				g.drawImage(midlet.getImage("/skirt.png"), 68, 70, g.TOP | g.LEFT);
			}
		}
		if (title >= 5) {
			if (!(title == 5 && state == STATE_COOKING)) {
				g.drawImage(midlet.getImage("/hat.png"), 106, 63, g.TOP | g.LEFT);
			}
		}
		if (title >= 8) {
			if (!(title == 8 && state == STATE_COOKING)) {
				g.drawImage(midlet.getImage("/medal.png"), 28, 28, g.TOP | g.LEFT);
			}
		}
		if (title >= 9) {
			if (!(title == 9 && state == STATE_COOKING)) {
				g.drawImage(midlet.getImage("/cup.png"), 43, 28, g.TOP | g.LEFT);
			}
		}
		if (resultText != null && !resultText.equals("")) {
			if (resultText.equals("Boo")) {
				g.drawImage(midlet.getImage("/sad.png"), 106, 91, g.TOP | g.LEFT);
				midlet.drawShadowText(g, 0x939393, 0, midlet.getString(resultText)
						+ "!", 208, 25, g.TOP | g.HCENTER);
			} else {
				g.drawImage(midlet.getImage("/happy.png"), 106, 91, g.TOP | g.LEFT);
				if (resultText.equals("Good")) {
					midlet.drawShadowText(g, 0xFF9E00, 0, midlet.getString(resultText)
							+ "!", 208, 25, g.TOP | g.HCENTER);
				} else {
					midlet.drawShadowText(g, 0xC31002, 0, midlet.getString(resultText)
							+ "!", 208, 25, g.TOP | g.HCENTER);
				}
			}
		}
		g.setColor(0);
		// The gauge is hidden during stage start, cooking and the stage intro.
		if (state != STATE_STAGE_START & state != STATE_COOKING & state != STATE_STAGE_INTRO) {
			SliceGauge.current.draw(g, midlet.screenWidth / 2, 118, g.TOP | g.HCENTER);
		}
		g.drawImage(midlet.getImage("/knife.png"), knifeX + 6, knifeY, g.TOP
				| g.LEFT);

		// Each character of levelLabel must be a digit, ':' or '-', the only characters
		// buildImages renders under "stage" keys.
		if (state != STATE_STAGE_START && state != STATE_STAGE_INTRO) {
			String s = GameState.levelLabel;
			int x = 13;
			for (int i = 0; i < s.length(); i++) {
				Image img = midlet.getImage("stage" + s.substring(i, i + 1));
				g.drawImage(img, x, 94, g.TOP | g.LEFT);
				x += img.getWidth();
			}
		}

		// shake becomes true when any effect finished since the last paint, and the timer is then
		// drawn 1 px up and left for this frame.
		boolean shake = false;
		for (int i = 0; i < effects.size();) {
			EffectSprite eff = (EffectSprite) effects.elementAt(i);
			if (eff.visible) {
				eff.paint(g);
				i++;
			} else {
				effects.removeElementAt(i);
				shake = true;
			}
		}

		int x = 190;
		int y = 3;
		// formatTime's output is drawn from the "time" images, so it may contain only digits and
		// ':'.
		String time = GameState.formatTime();
		for (int i = 0; i < time.length(); i++) {
			Image img = midlet.getImage("time" + time.substring(i, i + 1));
			if (shake) {
				g.drawImage(img, x - 1, y - 1, g.TOP | g.LEFT);
			} else {
				g.drawImage(img, x, y, g.TOP | g.LEFT);
			}
			x += img.getWidth();
		}

		int recipeStringY;
		switch (state) {
		case STATE_STAGE_START:
			g.setFont(midlet.bigFont);
			g.drawImage(midlet.getImage("/frame2.png"), slideX, 40,
					g.TOP | g.HCENTER);
			recipeStringY = 52;
			midlet.drawShadowText(g, 0xFF, 0xFFFF00, "第 "
					+ (FoodMenu.level + 1) + "关", slideX, recipeStringY, g.TOP
					| g.HCENTER);
			g.setFont(midlet.smallFont);
			midlet.drawShadowText(g, 0xFF00, 0x88, midlet.getString("Cooking"), slideX, 69,
					g.TOP | g.HCENTER);
			midlet.drawShadowText(g, 0xFF00, 0x88, FoodMenu.current.menuKey,
					slideX, 88, g.TOP | g.HCENTER);
			break;
		case STATE_AIMING:
			break;
		case STATE_COOKING:
			g.drawImage(midlet.getImage("/happy.png"), 70, 28, g.TOP | g.LEFT);
			// The item just reached blinks on even frames, which playWaitFrames advances.
			if (frame % 2 == 0) {
				switch (title) {
				case 2:
					g.drawImage(midlet.getImage("/skirt.png"), 104, 133, g.TOP
							| g.LEFT);
					break;
				case 5:
					g.drawImage(midlet.getImage("/hat.png"), 106, 63, g.TOP
							| g.LEFT);
					break;
				case 8:
					g.drawImage(midlet.getImage("/medal.png"), 4, 28, g.TOP
							| g.LEFT);
					break;
				case 9:
					g.drawImage(midlet.getImage("/cup.png"), 19, 28, g.TOP
							| g.LEFT);
					break;
				}
			}
			// The title toggles between big grey and small black text every 5 frames.
			if ((frame / 5) % 2 == 0) {
				g.setColor(0x474747);
				g.setFont(midlet.bigFont);
			} else {
				g.setColor(0x000000);
				g.setFont(midlet.smallFont);
			}
			g.drawString(GameState.currentTitle, midlet.screenWidth / 2, 160, g.BASELINE
					| g.HCENTER);
			g.drawImage(midlet.getImage("/knife.png"), knifeX + 6, knifeY,
					g.TOP | g.LEFT);
			break;
		case STATE_END_PREP:
			g.drawImage(midlet.getImage("/frame3.png"), midlet.screenWidth / 2, 40,
					g.TOP | g.HCENTER);
			g.drawImage(midlet.getImage("OK"), midlet.screenWidth / 2, 65, g.TOP
					| g.HCENTER);
			g.setColor(0xFF0000);
			g.setFont(midlet.smallFont);
			g.drawString(midlet.getString("End__Prepare_Foodstuff"), midlet.screenWidth / 2, 85,
					g.TOP | g.HCENTER);
			break;
		case STATE_STAGE_INTRO:
			// The intro panel blinks off on every sixth frame.
			if (frame % 6 != 0) {
				g.setFont(midlet.bigFont);
				g.drawImage(midlet.getImage("/frame2.png"),
						midlet.screenWidth / 2, 40, g.TOP | g.HCENTER);
				recipeStringY = 50;
				midlet.drawOutlineText(g, 0xFF, 0xFFFF00,
						(FoodMenu.level + 1) + " - " + (FoodMenu.current.step + 1),
						midlet.screenWidth / 2, recipeStringY, g.TOP | g.HCENTER);
				g.setFont(midlet.smallFont);
				midlet.drawShadowText(g, 0xFF0000, 0x88, 
						midlet.getString("Start_Prepare_Foodstuff"), midlet.screenWidth / 2, 69,
						g.TOP | g.HCENTER);
				midlet.drawShadowText(g, 0xFF0000, 0x88,
						FoodMenu.current.getStuffText(), midlet.screenWidth / 2, 88,
						g.TOP | g.HCENTER);
			}
			break;
		case STATE_THROWING:
			break;
		case STATE_TIME_OVER_ZOOM:
		case STATE_ZOOMED:
			if (zoomImage != null) {
				g.drawImage(zoomImage, midlet.screenWidth / 2, 48,
						g.VCENTER | g.HCENTER);
			}
			break;
		case STATE_MENU:
			midlet.drawQuitDialog(g);
			break;
		case STATE_MAKING_MENU:
			g.setFont(midlet.smallFont);
			g.drawImage(midlet.getImage("/frame2.png"), slideX, 40,
					g.TOP | g.HCENTER);
			midlet.drawShadowText(g, 0xFF0000, 0x80, midlet
					.getString("Making_Menu"), slideX, 56, g.TOP | g.HCENTER);
			midlet.drawShadowText(g, 0xFCA400, 0x80, midlet.getString("Wait"), slideX, 76,
					g.TOP | g.HCENTER);
			// Draws one dot per frame, up to five; above 5 none are drawn. playIntro raises frame
			// from 0 to 3 during the pause in this state.
			for (int i = 0; i < frame; i++) {
				if(frame>5){
					break;
				}
				midlet.drawShadowText(g, 0xFFFFFF, 0x80, "。",  midlet.screenWidth / 2 - 14 + i * 7, 98,
						g.TOP | g.HCENTER);
			}
			break;
		}
	}

	/**
	 * Runs on the loop thread and blocks it. The pool is cleared and rebuilt first, then the image
	 * zooms through sizes 5, 4 and 3 times a third of its size (200, 160, then 120 px for a 120 px
	 * image). It then blinks three times, for about 2.85 s of sleeps in all.
	 */
	public void playTimeOverZoom() throws Exception {
		midlet.imagePool.clear();
		buildImages();
		int w = timeOverImage.getWidth() / 3, h = timeOverImage
				.getHeight() / 3;
		for (int i = 5; i >= 3; i--) {
			zoomImage = DeviceUtil.scaleImage(timeOverImage, w * i, h * i);
			update(null, "repaint");
			Thread.sleep(150 + 50 * i);
		}
		for (int j = 0; j < 3; j++) {
			zoomImage = null;
			update(null, "repaint");
			Thread.sleep(200);
			zoomImage = timeOverImage;
			update(null, "repaint");
			Thread.sleep(200);
		}
		Thread.sleep(600);
	}

	/**
	 * Advances frame 20 times at 150 ms, about 3 s, so the cooking blink runs, then resets frame.
	 */
	public void playWaitFrames() throws Exception {
		for (int i = 20; i > 0; i--) {
			frame++;
			update(null, "repaint");
			Thread.sleep(150);
		}
		frame = 0;
	}

	/**
	 * Moves slideX from -86 in 12 px steps until it reaches screenWidth - 20. The step that lands
	 * on 10 is snapped to 0 and held for 1.2 s.
	 */
	public void scrollIn() throws Exception {
		slideX = -86;
		while (slideX < midlet.screenWidth - 20) {
			if (slideX >= 0 && slideX < 12) {
				slideX = 0;
				super.requestRepaint();
				Thread.sleep(1200);
			}
			super.requestRepaint();
			Thread.sleep(50);
			slideX += 12;
		}
		slideX = -100;
	}

	/**
	 * Slides from -112 in 12 px steps to screenWidth + 112. For a 240 px screen the step at 128
	 * falls in [120,132), is snapped to the centre 120 and held. The hold is 1.5 s, or in
	 * STATE_MAKING_MENU three 600 ms pauses (1000/33 is 30 in integer division, times 20) that
	 * draw the dots.
	 */
	public void playIntro() throws Exception {
		frame = 0;
		slideX = -112;
		while (slideX < midlet.screenWidth + 112) {
			if (state != STATE_MAKING_MENU) {
				frame++;
			}
			if (slideX >= midlet.screenWidth / 2 && slideX < midlet.screenWidth / 2 + 12) {
				slideX = midlet.screenWidth / 2;
				super.requestRepaint();
				if (state == STATE_MAKING_MENU) {
					frame = 0;
					for (int i = 0; i < 3; i++) {
						Thread.sleep(1000 / 33 * 20);
						super.requestRepaint();
						frame++;
					}
					frame = 0;
				} else {
					Thread.sleep(1500);
				}
			}
			super.requestRepaint();
			Thread.sleep(80);
			slideX += 12;
		}
		slideX = -100;
	}

	/**
	 * Also clears the shared image pool, so every cached image must be rebuilt before this canvas,
	 * or anything else that uses the pool, draws again.
	 */
	public void stopThread() {
		super.stopThread();
		active = false;
		midlet.imagePool.clear();
		threadStopped = true;
		timeOverImage = null;
	}

	/**
	 * When not hidden, GameState.resetGame runs before the loop starts.
	 */
	public void startAnimation() {
		if (!hidden) {
			GameState.resetGame();
		}
		// Only one loop thread at a time; while an earlier one is still alive, no new one starts
		// and the earlier one keeps running.
		threadStopped = false;
		if (animThread != null && animThread.isAlive()) {
			return;
		}
		animThread = new Thread() {
			public void run() {
				// Each pass runs one blocking step for the current state, sleeps 30 ms and
				// repaints. An exception in a step is swallowed and the loop carries on with
				// whatever state was set.
				while (!threadStopped) {
					try {
						switch (state) {
						// If a new title was earned, the cooking celebration plays first. The
						// level then advances and the time limit is recomputed; with no current
						// recipe the game ends in the time-over zoom, otherwise the stage banner
						// slides in.
						case STATE_STAGE_START:
							if (GameState.updateTitle()) {
								state = STATE_COOKING;
								playWaitFrames();
							}
							FoodMenu.level++;
							GameState.computeTimeLimit();
							if (FoodMenu.current == null) {
								state = STATE_TIME_OVER_ZOOM;
								playTimeOverZoom();
								state = STATE_ZOOMED;
							} else {
								state = STATE_STAGE_START;
								playIntro();
								state = STATE_STAGE_INTRO;
							}
							break;
						// When tickTimer reports that time has run out, the time-over zoom plays
						// and the state parks in STATE_ZOOMED until a key is pressed.
						case STATE_AIMING:
							moveKnife();
							if (GameState.tickTimer()) {
								// Time is up
								state = STATE_TIME_OVER_ZOOM;
								playTimeOverZoom();
								state = STATE_ZOOMED;
							}
							break;
						case STATE_THROWING:
							// Knife direction and position stay fixed during the throw because the
							// loop blocks inside throwKnife.
							boolean success = throwKnife();
							if (success) {
								if (SliceGauge.current.isComplete()) {
									// Advance to next recipe
									state = STATE_END_PREP;
									// The END_PREP overlay is shown while scrollIn blocks; after
									// it the next step is chosen.
									scrollIn();
									GameState.clearState();
									FoodMenu.current.nextStep();

									if (!FoodMenu.current.isFinished()) {
										// Show next recipe
										state = STATE_STAGE_INTRO;
										SliceGauge.loadCurrent();
										break;
									} else {
										// Next stage
										GameState.updateScore();
										state = STATE_MAKING_MENU;
									}
								} else {
									state = STATE_AIMING;
								}
							} else {
								state = STATE_AIMING;
							}
							break;
						case STATE_STAGE_INTRO:
							playIntro();
							state = STATE_AIMING;
							GameState.startGame();
							break;
						// Hands off to the ranking result screen. hidden stops startAnimation from
						// resetting the game, and the state is set to STATE_STAGE_START so the
						// next level begins when the ranking screen returns here. stopThread is
						// called from the loop itself, which ends after this pass.
						case STATE_MAKING_MENU:
							playIntro();
							hidden = true;
							stopThread();
							midlet.rankingCanvas.mode = RankingCanvas.MODE_RESULT;
							midlet.rankingCanvas.startThread();
							midlet.rankingCanvas.nextScreen = midlet.cookingCanvas;
							midlet.rankingCanvas.startEntryAnimation();
							state = STATE_STAGE_START;
							Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
							break;
						}
						// This is Thread.sleep, because the loop body belongs to an anonymous
						// Thread subclass.
						sleep(30);
					} catch (Exception e) {
					}
					update(null, "repaint");
				}
			}
		};
		animThread.start();
	}

	/**
	 * Animates and resolves the throw of the knife.
	 */
	public boolean throwKnife() throws Exception {
		boolean result = false;
		knifeY = 115;
		update(null, "repaint");
		Thread.sleep(50);
		int r = SliceGauge.current.hitTest(knifeX - minKnifeX);

		// 1 is a good hit, 2 a perfect one
		resultText = "Boo";
		if (r == 1 || r == 2) {
			result = true;
			resultText = (r == 1 ? "Good" : "Perfect");
		}

		if (r == 2) {
			// Added to effects so drawContent paints it and removes it once it turns invisible.
			EffectSprite eff = new EffectSprite("/+2.png", 224, 47, 4, this);
			effects.addElement(eff);
			eff.start();
		}

		if (result) {
			knifeY = 126;
			update(null, "repaint");
			Thread.sleep(400);
		} else {
			Thread.sleep(500);
		}
		knifeY = 115;
		update(null, "repaint");
		Thread.sleep(150);
		knifeY = 110;
		update(null, "repaint");
		Thread.sleep(200);
		resultText = null;

		return result;
	}

	/**
	 * Draws the string four times in strokeColor at 1 px offsets, then once in fillColor on top.
	 * The Graphics colour is left set to fillColor.
	 */
	public static void drawOutlinedString(Graphics g, int fillColor,
			int strokeColor, String s, int x, int y, int anchor) {
		g.setColor(strokeColor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x, y - 1, anchor);
		g.setColor(fillColor);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Marking the canvas hidden makes the next startThread keep the current state and game instead
	 * of restarting the stage.
	 */
	protected void hideNotify() {
		hidden = true;
	}
}
