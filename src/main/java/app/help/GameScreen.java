/*
 * Runs the in-game screen of a timed slicing game. A background thread steps a state machine with
 * an 80 ms pause between passes: it moves a knife back and forth, judges cuts against
 * SliceTrack.current, and walks through the level intro, preparation, cooking and result phases.
 * Key presses and soft commands change shared fields such as state, knifeSpeed, paused and
 * stopped, or hand the display to the menu or ranking canvases. The loop thread and drawContent
 * read those same fields, so input, logic and drawing meet through this shared state. startThread
 * rebuilds cached images, marks the screen active and starts the loop; stopThread clears the cache
 * and sets stopped, which ends the thread after its current pass.
 */
package app.help;

import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own CommandListener, so the Options, Quit, Yes and No soft commands are turned into
 * the key codes -7 and -6 and handled by keyPressed.
 */
public class GameScreen extends MotoObserverCanvas implements CommandListener {

    LorreRexMIDlet midlet;
    public static int painted = 0;
    /**
     * Bonus sprites started by judgeCut; drawContent draws the running ones and removes each
     * finished one.
     */
    private Vector effects;

    /**
     * Read by the loop thread on every pass and written from key, command and stop paths on other
     * threads, hence volatile; true ends the loop.
     */
    volatile boolean stopped;
    /**
     * Gates commandAction and the state-changing part of keyPressed; it is cleared by stopThread
     * and for 800 ms while pauseRequested is handled.
     */
    boolean active;
    private Thread loopThread;
    /**
     * Animation counter: animateTimer counts it to 20, slideAndCut advances it per step, and
     * drawContent uses it for blinking and for the waiting dots.
     */
    private int frameCount;
    private Image countImage;
    /**
     * Horizontal centre of the sliding panels; slideIn and slideAndCut move it in steps of 12 and
     * park it at -100 when done.
     */
    private int slideOffset = 0;
    /**
     * Left edge of the scrolling hint text, moved 2 px left on each paint.
     */
    private int hintX = 128;

    /**
     * When true, startThread and startLoop resume the current state and game data instead of
     * resetting them.
     */
    public boolean paused = false;
    private static Command cmdOptions;
    private static Command cmdQuit;
    private static Command cmdYes;
    private static Command cmdNo;

    public boolean canExit = false;
    public static boolean debugFlag = false;
    public static boolean pauseRequested = false;
    /**
     * Judge label read by drawContent; judgeCut sets it to Boo, Good or Perfect and sets it back
     * to null when its animation ends.
     */
    public String result = null;
    private Image background;
    /**
     * Commands are created with localized labels; only Options and Quit are attached at first, and
     * Yes and No are swapped in by drawContent for the quit dialog.
     */
    public GameScreen(LorreRexMIDlet midlet) {
        super(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
        // The loop does not run until startThread calls startLoop.
        stopped = true;
        this.midlet = midlet;
        effects = new Vector();

        cmdQuit = new Command(LorreRexMIDlet.getString("Quit"), Command.BACK, 1);
        cmdOptions = new Command(LorreRexMIDlet.getString("Options"), Command.OK, 1);
        cmdYes = new Command(LorreRexMIDlet.getString("Yes"), Command.OK, 1);
        cmdNo = new Command(LorreRexMIDlet.getString("No"), Command.BACK, 1);

        addCommand(cmdOptions);
        addCommand(cmdQuit);
        setCommandListener(this);
    }

    /**
     * Replays soft commands as the soft key codes so keyPressed holds all input logic. In
     * STATE_MENU, Yes acts as -7, which goes to ranking entry, and No acts as -6, which resumes
     * the round; after either, the normal Options and Quit pair is restored.
     */
    public void commandAction(Command c, Displayable d) {
        if (!active) return;
        if (c == cmdOptions) {
            keyPressed(-7);
        } else if (c == cmdQuit) {
            keyPressed(-6);
        } else if (c == cmdYes) {
            keyPressed(-7);
            removeCommand(cmdYes);
            removeCommand(cmdNo);
            addCommand(cmdOptions);
            addCommand(cmdQuit);
            
        } else if (c == cmdNo) {
            keyPressed(-6);
            removeCommand(cmdYes);
            removeCommand(cmdNo);
            addCommand(cmdOptions);
            addCommand(cmdQuit);
        }
    }
    /**
     * These values drive the switch statements in the loop thread and in drawContent; state is
     * written from both the loop thread and the input thread.
     */
    public static final int STATE_LEVEL_INTRO = 0;
    public static final int STATE_AIMING = 1;
    public static final int STATE_JUDGING = 2;
    public static final int STATE_PREPARE_END = 3;
    public static final int STATE_COOKING = 4;
    public static final int STATE_TIME_UP_FIRST = 5;
    public static final int STATE_TIME_UP_SECOND = 6;
    public static final int STATE_MENU = 7;
    public static final int STATE_START_PREPARE = 8;
    public static final int STATE_MAKING_MENU = 9;

    int state = STATE_LEVEL_INTRO;

    /**
     * knifeY is a pose: 60 at rest, 65 while cutting, 76 just after a hit. knifeX is measured from
     * minKnifeX when a cut is judged.
     */
    public static int knifeX = 0;
    public static int knifeY = 60;
    public static int knifeSpeed = 2;
    public static int maxKnifeX = 50;
    public static int minKnifeX = 100;

    /**
     * Values below 2 let the scrolling hint and the star shortcut appear from level 3 on.
     */
    public static byte hintState = 0; 

    /**
     * Plays the cut and grades it on the loop thread. checkHit gets the knife offset from
     * minKnifeX; 1 gives Good, 2 gives Perfect plus a sliding +5 sprite, and anything else gives
     * Boo and returns false. A hit takes 50+400+150+200 = 800 ms, a miss 50+500+150+200 = 900 ms.
     */
    public boolean judgeCut() throws Exception {
        boolean result = false;
        knifeY = 65;
        update(null, "repaint");
        Thread.sleep(50);
        int judgeResult = SliceTrack.current.checkHit(knifeX - minKnifeX);
        GameScreen.this.result = "Boo";
        if (judgeResult == 1 || judgeResult == 2) {
            result = true;
            GameScreen.this.result = judgeResult == 1 ? "Good" : "Perfect";
        }

        if (judgeResult == 2) {
            // The 17x12 bonus image is drawn once here; the sprite then moves it and is drawn each
            // paint from effects.
            Image bonusImage = Image.createImage(17, 12);
            Graphics g = bonusImage.getGraphics();
            g.setColor(255, 0, 0);
            g.setFont(midlet.smallFont);
            g.drawString("+5", 0, 0, 0);

            SlidingSprite sprite = new SlidingSprite(bonusImage, 120, 47, 6, this);
            effects.addElement(sprite);
            sprite.start();
        }



        // A hit drops the knife to 76 to show it passing through, while a miss holds at 65 a
        // little longer instead.
        if (result) {
            knifeY = 76;
            update(null, "repaint");
            Thread.sleep(400);
        } else
            Thread.sleep(500);
        knifeY = 65;
        update(null, "repaint");
        Thread.sleep(150);
        knifeY = 60;
        update(null, "repaint");
        Thread.sleep(200);

        GameScreen.this.result = null;
        return result;
    }

    /**
     * Draws the string four times in borderColor, shifted one pixel right, left, down and up, then
     * once in color at the true position, which leaves a 1 px outline.
     */
    public static void drawOutlinedText(Graphics g, int color, int borderColor,
                                        String str, int x, int y, int anchor) {
        g.setColor(borderColor);
        g.drawString(str, x + 1, y, anchor);
        g.drawString(str, x - 1, y, anchor);
        g.drawString(str, x, y + 1, anchor);
        g.drawString(str, x, y - 1, anchor);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    protected void hideNotify() {
        // Marks a pause so startThread resumes the current state instead of restarting the level.
        paused = true; 
    }

    protected void keyPressed(int keyCode) {
        // The star shortcut is checked before the active test. It uses the same condition as the
        // scrolling hint at the end of paint: level 3 or above, hintState below 2 and stage above
        // 0.
        int baseLevel = MenuLevel.noLevel+1;
        if (baseLevel >= 3 && hintState < 2 && GameData.stage > 0) {
            switch (keyCode) { 
                case KEY_STAR:
                    HighScoreCanvas.promptPhase = true;
                    midlet.showHighScoreCanvas();
                    state = GameScreen.STATE_MENU;
                    stopped = true;
                    paused = true;
                break;
            }
        }
        // Soft keys -6 and -7 pass through unchanged. Other keys become number keys by game
        // action, so arrows and keypad digits share one path: UP 2, DOWN 8, LEFT 4, RIGHT 6, FIRE
        // 5. A key with none of these actions keeps its own code.
        int i = keyCode;
        
        switch (i) {
            case -6:
                i = -6;
                break;
            case -7:
                i = -7;
                break;
            default:
                switch (getGameAction(i)) {
                    case UP:
                        i = KEY_NUM2;
                        break;
                    case DOWN:
                        i = KEY_NUM8;
                        break;
                    case LEFT:
                        i = KEY_NUM4;
                        break;
                    case RIGHT:
                        i = KEY_NUM6;
                        break;
                    case FIRE:
                        i = KEY_NUM5;
                        break;
                }
                break;
        }

        // Inactive screens ignore input here, after the star shortcut has already been checked.
        if (!active) return;

        try {
            // Only these three states take input; the intro, judging, cooking and sliding phases
            // ignore keys.
            if (state != STATE_AIMING && state != STATE_TIME_UP_SECOND
                    && state != STATE_MENU) return;

            // -6 resumes the round from the quit dialog, leaves for ranking entry after time up,
            // and otherwise opens the quit dialog by switching to STATE_MENU and stopping the
            // loop.
            if (i == -6) {
                if (state == STATE_MENU) {
                    state = STATE_AIMING;
                    // These are the same steps as restartRound, without the command swap, which
                    // commandAction does for the No command.
                    GameData.startRound();
                    startLoop();
                    paused = false;
                } else if (state == STATE_TIME_UP_SECOND) {
                    stopThread();
                    midlet.rankingCanvas.mode = RankingCanvas.MODE_ENTRY;
                    midlet.rankingCanvas.startThread();
                    Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                    return;
                } else {
                    state = STATE_MENU;
                    stopped = true;
                    paused = true;
                }
            } else if (state == STATE_TIME_UP_SECOND) {
                stopThread();
                    midlet.rankingCanvas.mode = RankingCanvas.MODE_ENTRY;
                    midlet.rankingCanvas.startThread();
                Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                return;
                
            }

            // Keys 4 and 6 set the knife direction by sign only, so the speed's magnitude is kept.
            if (i == KEY_NUM4) {
                if (knifeSpeed > 0) knifeSpeed = -knifeSpeed;

            } else if (i == KEY_NUM6) {
                if (knifeSpeed < 0) knifeSpeed = -knifeSpeed;
            } else if (i == KEY_NUM5 || i == KEY_NUM8) {
                // Fire or down starts a cut only while aiming; the loop thread picks up
                // STATE_JUDGING on its next pass.
                if (state == STATE_AIMING) state = STATE_JUDGING;
            } else if (i == -7) {
                // Options outside the menu pauses first, so when startThread runs on return from
                // the in-game menu, the current state is kept.
                if (state != STATE_MENU) {
                    paused = true;
                    stopThread();
                    midlet.mainMenuCanvas.startThread();
                    midlet.mainMenuCanvas.nextCanvas = this;
                    Display.getDisplay(midlet).setCurrent(midlet.mainMenuCanvas);
                } else {
                    // Confirming in the quit dialog leaves for ranking entry.
                    canExit = false;
                    stopThread();
                    midlet.rankingCanvas.mode = RankingCanvas.MODE_ENTRY;
                    midlet.rankingCanvas.startThread();
                    Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                    return;
                }
            }
        } catch (Exception re) {
        }
    }




    /**
     * Called once per aiming tick; it also puts knifeY back to the rest pose. If the next position
     * falls outside the range between minKnifeX and maxKnifeX, both speed and bonus are negated
     * first, so the knife steps the other way in that same tick.
     */
    public void moveKnife() {

        knifeY = 60;
        int speedBonus = GameData.stage;
        if (knifeSpeed < 0) speedBonus = -speedBonus;
        // The speed bonus takes the sign of knifeSpeed, so it always adds to the step. knifeSpeed
        // 2 with stage 1 moves 3 px; knifeSpeed -2 moves -3 px.
        int newKnifeX = knifeX + knifeSpeed + speedBonus;
        
        if (newKnifeX > maxKnifeX || newKnifeX < minKnifeX) {
            knifeSpeed = -knifeSpeed;
            speedBonus = -speedBonus;
        }

        knifeX += knifeSpeed + speedBonus;
    }

    public void drawContent(Graphics g) {
        // stopThread() drops the background and clears the image cache, so the first paint after it
        // rebuilds both.
        if (background == null || countImage == null) buildBackground();
        
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        g.setColor(255, 255, 255);
        g.setFont(midlet.smallFont);
        
        // Only STATE_MENU passes the inner test, so each paint of the quit dialog swaps in the Yes
        // and No commands.
        if (state == STATE_MENU || state == STATE_TIME_UP_FIRST || state == STATE_TIME_UP_SECOND) {
            if (state != STATE_TIME_UP_FIRST && state != STATE_TIME_UP_SECOND) {
                removeCommand(cmdOptions);
                removeCommand(cmdQuit);
                addCommand(cmdYes);
                addCommand(cmdNo);
            }
        }
        
        g.setColor(0x000000);
        
        // Items are earned by category: the skirt from 2 and the head from 5. During
        // STATE_COOKING, the item just reached, when category equals 2 or 5, is left out here and
        // blinked by the COOKING case instead.
        int category = GameData.category;
        if (category >= 2) if (category != 2 || state != STATE_COOKING) {
            g.drawImage(LorreRexMIDlet.getImage("/skirt.png"), 49, 60, Graphics.TOP | Graphics.LEFT);
        }

        if (category >= 5) if (category != 5 || state != STATE_COOKING) {
            g.drawImage(LorreRexMIDlet.getImage("/head.png"), 52, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (category >= 8) if (category != 8 || state != STATE_COOKING) {
            if (category >= 9) if (category != 9 || state != STATE_COOKING) {
                System.out.println(result);
            }
        }
        
        // Boo shows the sad face; Good and Perfect show the happy face, with the label in a
        // different colour for each.
        if (result != null && !result.equals("")) {
            boolean missed = result.equals("Boo");
            if (missed) {
                g.drawImage(LorreRexMIDlet.getImage("/sad.png"), 49, 26, Graphics.TOP | Graphics.LEFT);
                LorreRexMIDlet.drawEdgeText(g, 9671571, 0, LorreRexMIDlet.getString(result) + "!", 112, 25, Graphics.TOP | Graphics.HCENTER);
            } else {
                g.drawImage(LorreRexMIDlet.getImage("/happy.png"), 49, 27, Graphics.TOP | Graphics.LEFT);
                if (result.equals("Good"))
                    LorreRexMIDlet.drawEdgeText(g, 0xff9e00, 0, LorreRexMIDlet.getString(result) + "!", 112, 25, Graphics.TOP | Graphics.HCENTER);
                else
                    LorreRexMIDlet.drawEdgeText(g, 12783618, 0, LorreRexMIDlet.getString(result) + "!", 112, 25, Graphics.TOP | Graphics.HCENTER);

            }
        }
        
        g.setColor(0x000000);

        // The track is hidden during the intro, cooking and start phases.
        if (state != STATE_LEVEL_INTRO && state != STATE_COOKING && state != STATE_START_PREPARE)
            SliceTrack.current.paintTrack(g, LorreRexMIDlet.screenWidth / 2, 42, Graphics.TOP | Graphics.HCENTER);
        
        g.drawImage(LorreRexMIDlet.getImage("/knife.png"), knifeX + 6, knifeY - 2, Graphics.TOP | Graphics.LEFT);

        // Each character of the level label is drawn from the stage images, and x advances by each
        // image's width. buildBackground caches those images only for 0 to 9, ':' and '-'.
        if (state != STATE_LEVEL_INTRO && state != STATE_START_PREPARE) {
            String step = GameData.levelLabel;            
            int x = 2;
            for (int yi = 0; yi < step.length(); yi++) {
                Image i1 = LorreRexMIDlet.getImage("stage" + step.substring(yi, yi + 1));
                g.drawImage(i1,x,50,Graphics.TOP|Graphics.LEFT);
                x += i1.getWidth();
            }
        }


        // Set when a finished sprite is removed during this paint; for that one frame the timer is
        // drawn 1 px left and 3 px lower.
        boolean timeResized = false;
        int i = 0;

        // i advances only when the sprite stays, because removeElementAt shifts the next sprite
        // into slot i.
        while (i < effects.size()) {
            SlidingSprite sprite = (SlidingSprite) effects.elementAt(i);
            if (sprite.running) {
                sprite.draw(g);
                i++;
            } else {
                effects.removeElementAt(i);
                timeResized = true;
            }
        }

        
        // The time string is drawn from the cached time images, left to right from x = 88, with
        // each digit advancing x by its own width.
        String timeStr = GameData.formatTime();
        int x = 88;

        for (i = 0; i < timeStr.length(); i++) {
            Image cachedDigit = LorreRexMIDlet.getImage("time" + timeStr.substring(i, i + 1));
            if (timeResized) {
                g.drawImage(cachedDigit, x - 1, 8, Graphics.TOP | Graphics.LEFT);
            } else
                g.drawImage(cachedDigit, x, 5, Graphics.TOP | Graphics.LEFT);

            x += cachedDigit.getWidth();
        }

        switch (state) {
            case STATE_LEVEL_INTRO:
                g.setFont(midlet.bigFont);
                // The intro panel follows slideOffset, so slideAndCut moves it across; the number
                // shown is noLevel+1, which the loop has already advanced.
                g.drawImage(LorreRexMIDlet.getImage("/frame2.png"), slideOffset, 15, Graphics.TOP | Graphics.HCENTER);
                LorreRexMIDlet.drawEdgeText(g, 0xff, 0xffff00, "\u7b2c " + (MenuLevel.noLevel+1) + "\u5173", slideOffset, 27, Graphics.TOP | Graphics.HCENTER);
                g.setFont(midlet.smallFont);
                LorreRexMIDlet.drawEdgeText(g, 0x00ff00, 0x88, LorreRexMIDlet.getString("Cooking"), slideOffset, 44, Graphics.TOP | Graphics.HCENTER);
                LorreRexMIDlet.drawEdgeText(g, 0x00ff00, 0x88, MenuLevel.current.menuKey, slideOffset, 63, Graphics.TOP | Graphics.HCENTER);
            break;
            case STATE_COOKING:
                g.drawImage(LorreRexMIDlet.getImage("/happy.png"), 49, 27, Graphics.TOP | Graphics.LEFT);
                
                
                
                // animateTimer counts frameCount from 1 to 20, so the new item shows on even
                // frames and blinks every 150 ms.
                if (frameCount % 2 == 0) {
                    switch (category){
                        case 2:
                            g.drawImage(LorreRexMIDlet.getImage("/skirt.png"), 49, 60, Graphics.TOP | Graphics.LEFT);
                        break;
                        case 5:
                            g.drawImage(LorreRexMIDlet.getImage("/head.png"), 52, 0, Graphics.TOP | Graphics.LEFT);
                        break;                     
                    }
                }
                // Font and colour alternate every five frames: frames 0 to 4 use the big font in
                // grey, frames 5 to 9 the small font in black.
                if (frameCount / 5 % 2 == 0) {
                    g.setColor(71, 71, 71);
                    g.setFont(midlet.bigFont);
                } else {
                    g.setColor(0, 0, 0);
                    g.setFont(midlet.smallFont);
                }
                
                // The knife is drawn again here at knifeY, without the 2 px lift used above.
                g.drawImage(LorreRexMIDlet.getImage("/knife.png"), knifeX + 6, knifeY, Graphics.TOP | Graphics.LEFT);
                break;
            case STATE_MENU:
                midlet.drawQuitDialog(g);
            break;
            case STATE_TIME_UP_FIRST:
            case STATE_TIME_UP_SECOND:
                g.setColor(128, 233, 155);
                g.setFont(midlet.bigFont);
                g.fillRoundRect(LorreRexMIDlet.screenWidth / 3 - 5, 46, 63, 20, 8, 8);
                g.setColor(0, 0, 255);
                g.drawRoundRect(LorreRexMIDlet.screenWidth / 3 - 6, 45, 64, 21, 8, 8);
                g.setColor(255, 0, 0);
                // The fixed label is drawn twice, one pixel apart, to give a heavier stroke.
                g.drawString("\u65f6 \u95f4 \u5230", LorreRexMIDlet.screenWidth / 3, 48,
                            Graphics.TOP | Graphics.LEFT);
                g.drawString("\u65f6 \u95f4 \u5230", LorreRexMIDlet.screenWidth / 3 + 1, 48,
                            Graphics.TOP | Graphics.LEFT);
            break;
            case STATE_JUDGING:
            break;
            case STATE_PREPARE_END:
                // Shown while slideIn runs; the OK image is the Stage_Ok text that startThread
                // caches.
                g.drawImage(LorreRexMIDlet.getImage("/frame3.png"), LorreRexMIDlet.screenWidth / 2, 40, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(LorreRexMIDlet.getImage("OK"), LorreRexMIDlet.screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xff0000);
                g.setFont(midlet.smallFont);
                g.drawString(LorreRexMIDlet.getString("End__Prepare_Foodstuff"), LorreRexMIDlet.screenWidth / 2, 75, Graphics.TOP | Graphics.HCENTER);
            break;
            case STATE_MAKING_MENU:
                g.setFont(midlet.smallFont);                
                g.drawImage(LorreRexMIDlet.getImage("/frame2.png"), slideOffset, 15, Graphics.TOP | Graphics.HCENTER);
                
                LorreRexMIDlet.drawEdgeText(g, 0xff0000, 128, LorreRexMIDlet.getString("Making_Menu"), slideOffset, 31, Graphics.TOP | Graphics.HCENTER);
                
                LorreRexMIDlet.drawEdgeText(g, 0xfca400, 128, LorreRexMIDlet.getString("Wait"), slideOffset, 51, Graphics.TOP | Graphics.HCENTER);

                // frameCount runs from 0 to 5 while slideAndCut holds this panel, giving up to
                // five dots 7 px apart; above 5, none are drawn.
                for (i = 0; i < frameCount && frameCount <= 5; i++) {
                    LorreRexMIDlet.drawEdgeText(g, 16777215, 128, "\u3002", LorreRexMIDlet.screenWidth / 2 - 8 + i * 7, 71, Graphics.TOP | Graphics.HCENTER);
                }
            break;                
            case STATE_START_PREPARE:
                // slideAndCut increments frameCount on each step here, so the panel is skipped on
                // every seventh step and blinks.
                if (frameCount % 7 != 0) {
                    g.setFont(midlet.bigFont);
                    g.drawImage(LorreRexMIDlet.getImage("/frame2.png"), LorreRexMIDlet.screenWidth / 2, 15, Graphics.TOP | Graphics.HCENTER);
                    LorreRexMIDlet.drawOutlineText(g, 0xff, 0xffff00, (MenuLevel.noLevel+1) + " - " + (MenuLevel.current.step + 1), LorreRexMIDlet.screenWidth / 2, 25, Graphics.TOP | Graphics.HCENTER);
                    g.setFont(midlet.smallFont);
                    LorreRexMIDlet.drawEdgeText(g, 0xff0000, 0x88, LorreRexMIDlet.getString("Start_Prepare_Foodstuff"), LorreRexMIDlet.screenWidth / 2, 44, Graphics.TOP | Graphics.HCENTER);
                    LorreRexMIDlet.drawEdgeText(g, 0xff0000, 0x88, MenuLevel.current.nextFoodName(), LorreRexMIDlet.screenWidth / 2, 63, Graphics.TOP | Graphics.HCENTER);
                }
                
            break;
        }
        painted = 1;
        // The hint scrolls from x = 128 to -240 at 2 px per paint, then wraps: (128 + 240) / 2 =
        // 184 paints per pass.
        if (MenuLevel.noLevel + 1 >= 3 && hintState < 2 && GameData.stage > 0) {
            g.setColor(0xff0000);
            if (hintX > -240) hintX -= 2;
            if (hintX <= -240) hintX = 128;
            g.drawString("\u89c9\u5f97\u5200\u79fb\u52a8\u7684\u8fc7\u5feb\uff1f\u6309*\u952e", hintX, 20, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);            
        }
    }

    /**
     * A fresh start, with paused false, goes back to the level intro and refreshes the track,
     * while a resume keeps the current state. startLoop then resets game data only when paused is
     * false.
     */
    public void startThread() {
        super.startThread();    
        if (!paused) {
            state = STATE_LEVEL_INTRO;
            SliceTrack.updateCurrent(); 
        }
        // The "Stage_Ok" text is rendered into the cache under "OK", which the PREPARE_END case
        // draws. It is redone on every show because stopThread() clears the cache.
        Image subImage = Image.createImage(midlet.bigFont.stringWidth(LorreRexMIDlet.getString("Stage_Ok")) + 2, midlet.bigFont.getHeight());
        Graphics g = subImage.getGraphics();
        g.setFont(midlet.bigFont);
        LorreRexMIDlet.drawShadowText(g, 255, 0xff9e50, 0xffec50, LorreRexMIDlet.getString("Stage_Ok"), 0, 0, Graphics.TOP | Graphics.LEFT);
        midlet.imageCache.putImage("OK", subImage);
        buildBackground();

        active = true;
        GameData.lastTick = System.currentTimeMillis();
        startLoop();
    }

    // Renders the background and caches the digit images used for the timer and stage counters
    public void buildBackground() {
        // The background image is drawn once into a screen-sized image and then dropped from the
        // cache, so only the composite is kept.
        background = Image.createImage(midlet.screenWidth, midlet.screenHeight);
        Graphics g = background.getGraphics();
        g.drawImage(LorreRexMIDlet.getImage("/gaming_bg.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        midlet.imageCache.remove("/gaming_bg.png");
        
        g.setFont(midlet.smallFont);

        g.setColor(0xffffff);
        int lineWidth = midlet.bigFont.stringWidth(LorreRexMIDlet.getString("Game_Over"));
        int popupHeight = midlet.bigFont.getHeight();

        int w = 0;
        int h = midlet.smallFont.getHeight() + 2;

        int k;

        // k from 0 to 10 gives eleven symbols: digits 0 to 9, plus ':' for k = 10, whose image is
        // sized by the width of '1'. Each symbol gets a blue time image and an orange stage image
        // of the same size.
        for (k = 0; k <= 10; k++) {
            w = midlet.smallFont.stringWidth(k == 10 ? "1" : k + "") + 1;
            countImage = Image.createImage(w, h);
            
            Graphics g2 = countImage.getGraphics();
            g2.setFont(midlet.smallFont);
            
            LorreRexMIDlet.drawEdgeText(g2, 0xa0c8f6, 0x3972, (k == 10 ? ":" : k + ""), 1, 1, Graphics.TOP | Graphics.LEFT);
            midlet.imageCache.putImage("time" + (k == 10 ? ":" : k + ""), countImage);
            
            countImage = Image.createImage(w, h);
            g2 = countImage.getGraphics();
            
            g2.setFont(midlet.smallFont);
            
            LorreRexMIDlet.drawEdgeText(g2, 0xffc500, 0xc31002, (k == 10 ? ":" : k + ""), 1, 1, Graphics.TOP | Graphics.LEFT);
            midlet.imageCache.putImage("stage" + (k == 10 ? ":" : k + ""), countImage);
        }

        // The '-' stage image reuses the last width, the one measured for k = 10. countImage ends
        // up non-null, which drawContent checks before painting.
        countImage = Image.createImage(w, h);
        Graphics g2 = countImage.getGraphics();
        g2.setFont(midlet.smallFont);
        LorreRexMIDlet.drawEdgeText(g2, 0xffc500, 0xc31002, "-", 1, 1, Graphics.TOP | Graphics.LEFT);
        midlet.imageCache.putImage("stage-", countImage);
    }
    public void stopThread() {
        super.stopThread();
        // Setting stopped ends the loop thread after its current iteration. The cleared cache is
        // rebuilt by startThread or by the next paint.
        active = false;
        midlet.imageCache.clear();
        background = null;
        stopped = true;        
        System.gc();
    }

    /**
     * Resumes play from the quit dialog: the state goes back to aiming with a new round, the loop
     * runs, and the normal commands return. When entered from the dialog, paused is still true
     * while startLoop runs, so game data is not reset.
     */
    public void restartRound() {
        state = STATE_AIMING;
        GameData.startRound();
        startLoop();
        paused = false;
        removeCommand(cmdYes);
        removeCommand(cmdNo);
        addCommand(cmdOptions);
        addCommand(cmdQuit);
    }

    /**
     * Runs the cooking animation on the loop thread: 20 frames of 150 ms, 3 s in all, with
     * frameCount going from 1 to 20 and then reset to 0.
     */
    public void animateTimer() throws Exception {
        for (int i = 20; i > 0; i--) {
            frameCount++;
            repaint();
            Thread.sleep(150);
        }
        frameCount = 0;
    }
    /**
     * Moves slideOffset from -86 in steps of 12, 50 ms per step. The step that lands in 0 to 11
     * snaps to 0 and is held for 1200 ms: -86 + 8 × 12 = 10 becomes 0. The loop ends once the
     * offset reaches screenWidth - 20 and then parks it at -100.
     */
    public void slideIn() throws Exception {
        slideOffset = -86;

        while (slideOffset < midlet.screenWidth - 20) {

            if (slideOffset >= 0 && slideOffset < 12) {
                slideOffset = 0;
                repaint();
                Thread.sleep(1200);
            }
            repaint();
            Thread.sleep(50);

            slideOffset += 12;
        }

        slideOffset = -100;
    }
    /**
     * Slides the panel from -95 until past screenWidth + 95, 12 px per 80 ms step. The centre
     * window is 12 px wide, so exactly one step lands in it and snaps to screenWidth / 2. There,
     * STATE_MAKING_MENU holds for six 600 ms ticks (3.6 s) while frameCount drives the dots; other
     * states pause 40 ms.
     */
    public void slideAndCut() throws Exception {
        frameCount = 0;
        slideOffset = -95;

        while (slideOffset < midlet.screenWidth + 95) {

            if (state != GameScreen.STATE_MAKING_MENU)
                frameCount++;

            if (slideOffset >= (midlet.screenWidth / 2) && slideOffset < ((midlet.screenWidth / 2) + 12)) {
                slideOffset = midlet.screenWidth / 2;
                requestRepaint();
                if (state == GameScreen.STATE_MAKING_MENU) {
                    frameCount = 0; 
                    while (frameCount < 6) {
                        Thread.sleep(600);
                        requestRepaint();
                        frameCount++;
                    }
                    frameCount = 0;
                } else
                    Thread.sleep(40);

            }
            requestRepaint();
            Thread.sleep(80);

            slideOffset += 12;
        }

        slideOffset = -100;
    }

    public void startLoop() {

        // A fresh start resets game data; a resume with paused true keeps it.
        if (!paused) {
            GameData.resetGame();
        }

        // Only one loop thread runs. A call while it is alive keeps it running and does only the
        // reset above.
        stopped = false;
        if (loopThread != null && loopThread.isAlive()) {
            return;
        }


        // Each pass runs one state step, sleeps 80 ms and repaints. Some steps block for seconds
        // inside the animation helpers. Exceptions from a step are dropped and the loop goes on.
        loopThread = new Thread() {
            public void run() {
                while (!stopped) {
                    try {
                        
                        // pauseRequested disables input for 800 ms and then clears itself.
                        if (pauseRequested) {
                            active = false;                         
                            Thread.sleep(800);
                            active = true;
                            pauseRequested = false;
                        }
                        switch (state) {
                            case STATE_LEVEL_INTRO:
                                // When updateCategory reports a change, the cooking animation
                                // plays before the intro.
                                if (GameData.updateCategory()) {
                                    state = STATE_COOKING;
                                    animateTimer();
                                }
                                MenuLevel.noLevel++;
                                GameData.computeTimeLimit();
                                // When MenuLevel.current is null here, the game ends in the
                                // time-up state that waits for a key.
                                if (MenuLevel.current == null) {
                                    state = STATE_TIME_UP_FIRST;
                                    state = STATE_TIME_UP_SECOND;
                                } else {
                                    state = STATE_LEVEL_INTRO;
                                    slideAndCut();
                                    state = STATE_START_PREPARE;
                                }

                            break;
                            case STATE_AIMING:
                                // Each pass moves the knife once; at time up the state waits in
                                // STATE_TIME_UP_SECOND for a key.
                                moveKnife();

                                if (GameData.isTimeUp()) {
                                    state = STATE_TIME_UP_FIRST;
                                    state = STATE_TIME_UP_SECOND;
                                }

                            break;
                            case STATE_JUDGING:
                                // A hit that completes the track ends the step: the end panel
                                // plays, the state is cleared and the level moves to its next
                                // step. When the level is finished, the score is updated and the
                                // menu is made instead. A hit on an incomplete track, or a miss,
                                // returns to aiming.
                                if (judgeCut()) {
                                    if (SliceTrack.current.isComplete()) {
                                        state = STATE_PREPARE_END;
                                        slideIn();

                                        GameData.clearState();

                                        MenuLevel.current.advance();
                                        if (!MenuLevel.current.isFinished()) {
                                            state = STATE_START_PREPARE;
                                            SliceTrack.updateCurrent();
                                        } else {
                                            GameData.updateScore();
                                            state = STATE_MAKING_MENU;
                                        }
                                    } else {
                                        state = STATE_AIMING;
                                    }
                                } else {
                                    state = STATE_AIMING;
                                }
                            break;
                            case STATE_START_PREPARE:
                                // The start panel blinks across the screen, then a new round
                                // begins.
                                slideAndCut();
                                state = STATE_AIMING;
                                GameData.startRound();                                

                            break;
                            case STATE_MAKING_MENU:
                                slideAndCut();
                                // Hands control to the ranking screen in mode 2, which leads back to
                                // this screen. stopThread() stops this loop, and the state is set back to the
                                // intro for the next start.
                                paused = true;
                                active = false;
                                stopThread();
                                midlet.rankingCanvas.mode = RankingCanvas.MODE_RESULT;
                                midlet.rankingCanvas.startThread(); 
                                midlet.rankingCanvas.nextScreen = midlet.gameScreen;
                                midlet.rankingCanvas.startEntryAnimation();
                                state = STATE_LEVEL_INTRO;
                                Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                            break;

                        }

                        Thread.sleep(80);
                    } catch (Exception re) {
                    }
                    repaint();
                }
            }
        };
        loopThread.start();
    }
}
