/*
 * Shows the end-of-round screens: the summary with name entry, the scrolling top-ten table and the
 * animated dish result. In entry mode a qualifying score lets the select key open a Form. Its OK
 * command stores the name and adds a HighScore, then buildRankingImage renders the table into a
 * pooled "rank" image and starts ScrollThread. startEntryAnimation instead runs
 * EntryAnimationThread, which shares phase, countdown, frameCounter and timerRunning with
 * drawContent. stopThread hides the canvas, ends both worker loops and clears the image pool, and
 * startThread turns it back on.
 */
package lorrerex;

import app.help.HighScore;
import solrolia.mot.MotoObserverCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Result and ranking screen with three modes: mode 0 (MODE_ENTRY) shows the round summary and
 * offers name entry, mode 1 (MODE_RANKING) scrolls the top-ten table, and mode 2 (MODE_RESULT)
 * plays the dish result animation.
 */
public class RankingCanvas extends MotoObserverCanvas implements CommandListener {
    /**
     * Shown in place of the canvas during name entry. commandAction switches the display back to
     * this canvas.
     */
    private Form nameForm;
    private TextField nameField;
    /**
     * Guards commandAction so that one showing of this screen adds at most one HighScore.
     * startThread clears it.
     */
    private boolean nameEntered;
    private LorreRexMIDlet midlet;
    private Command okCommand;
    /**
     * Full-screen background for ranking mode. buildRankingImage builds it and stopThread drops
     * it.
     */
    private Image backBuffer;
    private Thread scrollThread;
    /**
     * Row of the entry flagged newEntry. That row is left blank in the rank image and drawn
     * blinking by drawContent.
     */
    private int selectedIndex;
    private HighScore selectedEntry;
    private boolean highlightVisible;
    private boolean active;
    /**
     * Top edge of the rank image. ScrollThread moves it down.
     */
    int scrollY = 32;
    /**
     * Loop condition for ScrollThread. It is volatile because stopThread clears it from another
     * thread.
     */
    volatile boolean scrolling = true;
    /**
     * Lets commandAction act once for each opening of the form. keyPressed sets it when it shows
     * the form.
     */
    private boolean acceptingInput = true;
    public int mode = MODE_ENTRY;
    public static final int MODE_ENTRY = 0;
    public static final int MODE_RANKING = 1;
    public static final int MODE_RESULT = 2;
    /**
     * phase, countdown and frameCounter are written by EntryAnimationThread and read by
     * drawContent in result mode.
     */
    int phase = 0;
    int countdown;
    int frameCounter = 0;
    volatile boolean timerRunning;
    /**
     * drawContent draws nothing while this is set.
     */
    private boolean hidden;
    /**
     * Screen that keyPressed switches to. In result mode with a current dish, the caller must set
     * it before back is pressed.
     */
    public MotoObserverCanvas nextScreen;

    public RankingCanvas(LorreRexMIDlet midlet, int mode) {
        super(midlet.screenWidth, midlet.screenHeight);
        this.hidden = false;
        this.highlightVisible = true;
        this.selectedIndex = 0;
        this.active = true;
        // The field holds at most 3 characters. commandAction also trims the name to 60 pixels.
        this.nameField = new TextField(null, "", 3, TextField.ANY);
        this.nameEntered = false;
        this.midlet = midlet;
        this.mode = mode;
        this.nameForm = new Form(midlet.getString("Form_Title"));
        this.okCommand = new Command(midlet.getString("Cmd_Ok"), Command.STOP, 1);
        this.nameForm.append(midlet.getString("Your_Name") + ":");
        this.nameForm.append("\n按导航中心键键输入");
        this.nameForm.append(this.nameField);
        this.nameForm.addCommand(this.okCommand);
        this.nameForm.setCommandListener(this);
    }

    /**
     * Only the OK command in entry mode does anything here. Every command still returns the
     * display to this canvas.
     */
    public void commandAction(Command c, Displayable d) {
        if (this.mode == MODE_ENTRY && this.acceptingInput && c == this.okCommand) {
            this.acceptingInput = false;
            if (!this.nameEntered) {
                String name = this.nameField.getString();
                // An empty name falls back to the localized default user name.
                if (name.length() == 0) {
                    name = this.midlet.getString("Default_User");
                }
                // Drops trailing characters one at a time until the name is no wider than 60 px in
                // the small font.
                while (this.midlet.smallFont.stringWidth(name) > 60) {
                    name = name.substring(0, name.length() - 1);
                }
                GameState.playerName = name;
                // Save failures are swallowed. The ranking is still built from whatever
                // HighScore.entries holds.
                try {
                    HighScore entry = GameState.createScoreEntry();
                    HighScore.add(entry, this.midlet.rankingParam);
                    entry.newEntry = true;
                } catch (Exception e) {
                }
                this.nameEntered = true;
                buildRankingImage();
            }
        }
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    /**
     * Draws the whole table once into an image, so each frame only blits it at scrollY. The call
     * also switches to ranking mode and starts the scroll.
     */
    public void buildRankingImage() {
        this.backBuffer = Image.createImage(this.midlet.screenWidth, this.midlet.screenHeight);
        Image bg = Image.createImage(16, 32);
        Graphics bgG = bg.getGraphics();
        bgG.drawImage(this.midlet.getImage("/gaming_bg.png"), 0, -16, Graphics.TOP | Graphics.LEFT);
        Graphics g = this.backBuffer.getGraphics();
        LorreRexMIDlet.tileImage(g, this.midlet.getImage("/option_tile.png"), 0, 0, this.midlet.screenWidth, this.midlet.screenHeight);
        g.setFont(this.midlet.bigFont);
        LorreRexMIDlet.drawShadowText(g, 16776960, 255, this.midlet.getString("Top10"), this.midlet.screenWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
        g.setFont(this.midlet.smallFont);
        LorreRexMIDlet.drawShadowText(g, 0, 16777215, "返回", 37, 248, Graphics.BOTTOM | Graphics.RIGHT);
        this.midlet.imagePool.get("/report_bg1.png");
        Vector entries = HighScore.entries;
        // The image is 106 px wide with 18 px per entry, so ten entries need 180 px.
        Image rankingImage = Image.createImage(106, 18 * entries.size());
        Graphics rankingGraphics = rankingImage.getGraphics();
        rankingGraphics.setFont(this.midlet.smallFont);
        for (int idx = 0; idx < entries.size(); idx++) {
            HighScore entry = (HighScore) entries.elementAt(idx);
            // The new row is skipped here. drawContent draws it over the blank slot on every other
            // frame so it blinks.
            if (entry.newEntry) {
                this.selectedIndex = idx;
                this.selectedEntry = entry;
            } else {
                // Row idx sits at y = idx*18, so the third row is at 36. The score is right-aligned
                // at x 105.
                LorreRexMIDlet.drawShadowText(rankingGraphics, 0, 16777215, (idx + 1) + ".", 1, idx * 18, Graphics.TOP | Graphics.LEFT);
                LorreRexMIDlet.drawShadowText(rankingGraphics, 0, 16777215, entry.name, 20, idx * 18, Graphics.TOP | Graphics.LEFT);
                LorreRexMIDlet.drawShadowText(rankingGraphics, 0, 16777215, entry.score + "", 105, idx * 18, Graphics.TOP | Graphics.RIGHT);
            }
        }
        // Stored under the key "rank", the same name drawContent passes to getImage.
        this.midlet.imagePool.put("rank", rankingImage);
        this.mode = MODE_RANKING;
        // A fresh ScrollThread is made on each build, since a Thread can be started only once.
        createScrollThread();
        this.scrollThread.start();
    }

    /**
     * Clears the flags that stopThread() sets so the canvas draws and takes keys again. nameEntered is
     * reset so another name can be submitted.
     */
    public void startThread() {
        super.startThread();
        this.hidden = false;
        this.active = true;
        this.nameEntered = false;
    }

    public void createScrollThread() {
        this.scrollThread = new ScrollThread(this);
    }

    /**
     * Keys are ignored after stopThread() until startThread() runs. Raw codes are remapped and then negated for the
     * device checks, so -5 becomes -20 and is tested as isLeftSoft(20).
     */
    protected void keyPressed(int key) {
        if (!this.active) {
            return;
        }
        switch (key) {
            case -5:
                key = -20;
                break;
            case -4:
                key = -5;
                break;
            case -3:
                key = -2;
                break;
            case -2:
                key = -6;
                break;
            case -1:
                key = -1;
                break;
        }
        try {
            // In entry mode with a qualifying score, select opens the name form and every other
            // key is swallowed. A score that does not qualify falls through to the checks below.
            if (this.mode == MODE_ENTRY && HighScore.qualifies(GameState.createScoreEntry())) {
                if (LorreRexMIDlet.device.isLeftSoft(-key)) {
                    this.acceptingInput = true;
                    Display.getDisplay(this.midlet).setCurrent(this.nameForm);
                }
                return;
            }
            // Select leaves to midlet.menuScreen from mode 0 (score not qualifying) or mode 1. In mode
            // 2 select is ignored.
            if (LorreRexMIDlet.device.isLeftSoft(-key)) {
                if (this.mode != MODE_RESULT) {
                    stopThread();
                    this.nextScreen = this.midlet.menuScreen;
                    this.nextScreen.startThread();
                    Display.getDisplay(this.midlet).setCurrent(this.nextScreen);
                    return;
                }
                return;
            }
            // Back works only in mode 2. With no current dish, this clears timerRunning, which
            // ends the animation thread's last loop, then returns to mode 0 aimed at splashScreen.
            // Otherwise stopThread() clears it, and nextScreen must already be set.
            if (LorreRexMIDlet.device.isRightSoft(-key) && this.mode == MODE_RESULT) {
                SliceGauge.loadCurrent();
                if (FoodMenu.current == null) {
                    this.timerRunning = false;
                    this.midlet.imagePool.clear();
                    this.mode = MODE_ENTRY;
                    this.nextScreen = this.midlet.splashScreen;
                    update(null, "repaint_now");
                    return;
                }
                stopThread();
                this.nextScreen.startThread();
                Display.getDisplay(this.midlet).setCurrent(this.nextScreen);
            }
        } catch (Exception e) {
        }
    }

    public void drawContent(Graphics g) {
        if (this.hidden) {
            return;
        }
        // Entry and result modes draw over report_bg1. Ranking mode draws over the prebuilt
        // backBuffer.
        if (this.mode == MODE_ENTRY || this.mode == MODE_RESULT) {
            g.drawImage(this.midlet.getImage("/report_bg1.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(this.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        switch (this.mode) {
            case MODE_ENTRY:
                g.setFont(this.midlet.smallFont);
                g.drawImage(this.midlet.getImage("/vegetable.png"), 10, 40, Graphics.TOP | Graphics.LEFT);
                LorreRexMIDlet.drawShadowText(g, 16762112, 12783618, GameState.levelLabel, 65, 44, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(this.midlet.getImage("/money.png"), 10, 70, Graphics.TOP | Graphics.LEFT);
                LorreRexMIDlet.drawShadowText(g, 16762112, 12783618, GameState.score + "", 65, 74, Graphics.TOP | Graphics.RIGHT);
                g.drawImage(this.midlet.getImage("/frame.png"), 35, 200, Graphics.TOP | Graphics.LEFT);
                g.setColor(0, 0, 0);
                g.drawString(GameState.currentTitle, this.midlet.screenWidth / 2, 202, Graphics.TOP | Graphics.HCENTER);
                LorreRexMIDlet.drawShadowText(g, 167772160, 0, this.midlet.getString("Back"), 36, 248, Graphics.BOTTOM | Graphics.RIGHT);
                // Shows the ranking banner only when the current score would enter the table,
                // using the same check as keyPressed.
                if (HighScore.qualifies(GameState.createScoreEntry())) {
                    LorreRexMIDlet.drawShadowText(g, 10945026, 16776960, "荣登排行榜", 10, 100, Graphics.TOP | Graphics.LEFT);
                }
                this.midlet.cookingCanvas.inGame = false;
                return;
            case MODE_RANKING:
                // Clips to a band that starts at y 32 and is screenHeight - 70 tall, so rows above
                // 32 stay hidden while the table scrolls down.
                g.setClip(0, 32, this.midlet.screenWidth, this.midlet.screenHeight - 70);
                Vector entries = HighScore.entries;
                g.drawImage(this.midlet.getImage("rank"), this.midlet.screenWidth / 2, this.scrollY, Graphics.TOP | Graphics.HCENTER);
                if (this.highlightVisible && this.selectedEntry != null) {
                    g.setColor(0);
                    g.setFont(this.midlet.smallFont);
                    g.drawString((this.selectedIndex + 1) + ".", 36, (this.selectedIndex * 18) + this.scrollY, Graphics.TOP | Graphics.LEFT);
                    g.drawString(this.selectedEntry.name, 55, (this.selectedIndex * 18) + this.scrollY, Graphics.TOP | Graphics.LEFT);
                    g.drawString(this.selectedEntry.score + "", 140, (this.selectedIndex * 18) + this.scrollY, Graphics.TOP | Graphics.RIGHT);
                }
                // Flips on each ranking draw. Because ScrollThread repaints every 50 ms, the new
                // row blinks at that rate.
                this.highlightVisible = !this.highlightVisible;
                this.midlet.cookingCanvas.inGame = false;
                return;
            case MODE_RESULT:
                String title = FoodMenu.current.getResultText();
                String advance = FoodMenu.current.menuKey;
                // Title and menu key are centred as one unit with a 4 px gap. For example, a 176
                // px screen with a 80 px title and a 20 px key gives width 104 and textX 36.
                int width = this.midlet.bigFont.stringWidth(title) + this.midlet.smallFont.stringWidth(advance) + 4;
                int textX = (this.midlet.screenWidth - width) / 2;
                // The text is steady in phase 2, hidden in phase 0, and blanks on every fourth
                // frame in phases 1 and 3.
                if (this.phase == 2 || ((this.phase == 1 || this.phase == 3) && this.frameCounter % 4 != 0)) {
                    g.setFont(this.midlet.bigFont);
                    // Rating 0, 1 and 2 each get their own text and shadow colours. updateScore
                    // sets the rating.
                    if (FoodMenu.current.rating == 0) {
                        LorreRexMIDlet.drawShadowText(g, 8487297, 0, title, textX, 18, Graphics.BASELINE | Graphics.LEFT);
                    } else if (FoodMenu.current.rating == 1) {
                        LorreRexMIDlet.drawShadowText(g, 16711680, 16777215, title, textX, 18, Graphics.BASELINE | Graphics.LEFT);
                    } else {
                        LorreRexMIDlet.drawShadowText(g, 16776960, 16711680, title, textX, 18, Graphics.BASELINE | Graphics.LEFT);
                    }
                    g.setFont(this.midlet.smallFont);
                    // The menu key starts 3 px after the end of the title.
                    LorreRexMIDlet.drawShadowText(g, 255, 16777215, advance, textX + this.midlet.bigFont.stringWidth(title) + 3, 18, Graphics.BASELINE | Graphics.LEFT);
                }
                g.drawImage(this.midlet.getImage("/pot01.png"), 0, 83, Graphics.TOP | Graphics.LEFT);
                // The pot lid follows countdown. It sits at y 46 when countdown is 55 and reaches
                // y 15 when phase 2 ends at 24.
                g.drawImage(this.midlet.getImage("/pot02.png"), 15, this.countdown - 9, Graphics.TOP | Graphics.LEFT);
                // Points for this dish and the running total appear only once the animation has
                // reached phase 3.
                if (this.phase == 3) {
                    g.setFont(this.midlet.smallFont);
                    LorreRexMIDlet.drawShadowText(g, 255, 0, this.midlet.getString("User_Score"), 51, 58, Graphics.TOP | Graphics.RIGHT);
                    LorreRexMIDlet.drawShadowText(g, 65280, 0, GameState.pointsGained + "", 62, 58, Graphics.TOP | Graphics.LEFT);
                    LorreRexMIDlet.drawShadowText(g, 255, 0, this.midlet.getString("Total_User_Score"), 51, 77, Graphics.TOP | Graphics.RIGHT);
                    LorreRexMIDlet.drawShadowText(g, 65280, 0, GameState.score + "", 62, 77, Graphics.TOP | Graphics.LEFT);
                }
                g.setFont(this.midlet.smallFont);
                LorreRexMIDlet.drawShadowText(g, 10945026, 16776960, this.midlet.getString("Continue"), 240, 248, Graphics.BOTTOM | Graphics.RIGHT);
                return;
            default:
                return;
        }
    }

    /**
     * Also ends ScrollThread and EntryAnimationThread through their flags. Clearing newEntry only
     * in ranking mode keeps the row from being treated as new the next time the table is built.
     */
    public void stopThread() {
        this.hidden = true;
        super.stopThread();
        this.active = false;
        this.midlet.imagePool.clear();
        this.scrolling = false;
        this.timerRunning = false;
        this.backBuffer = null;
        if (this.mode == MODE_RANKING && this.selectedEntry != null) {
            this.selectedEntry.newEntry = false;
        }
        this.selectedEntry = null;
    }

    /**
     * countdown starts at 55 for the phase 2 descent. timerRunning keeps phase 3 going until the
     * back key or stopThread() clears it.
     */
    public void startEntryAnimation() {
        this.mode = MODE_RESULT;
        this.acceptingInput = false;
        this.countdown = 55;
        this.timerRunning = true;
        new EntryAnimationThread(this).start();
    }
}
