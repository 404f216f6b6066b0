/*
 * Start-up flow: startThread() starts a timer only in STATE_LOGO, and the timer or any key moves
 * the screen on to STATE_WAITING. In STATE_WAITING, a confirm (the -6 soft key, '5' or FIRE) hides
 * this screen and shows midlet.mainMenuCanvas with this splash as its nextCanvas. The pound key
 * opens the high score screen in any state, even while input is otherwise inactive.
 */
package app.help;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Start-up screen. It moves from STATE_LOGO to STATE_WAITING by key or by timeout, and a confirm
 * in STATE_WAITING opens the main menu.
 */
public class SplashCanvas extends MotoObserverCanvas implements CommandListener {
    public static final int STATE_LOGO = -1;

    public static final int STATE_MESSAGE = 0;

    public static final int STATE_READY = 1;

    public static final int STATE_WAITING = 2;

    public static final int STATE_DONE = 3;

    /**
     * Not initialised here, so it starts at 0, which is STATE_MESSAGE, unless a caller sets it.
     * The timer runs only for STATE_LOGO.
     */
    public int state;

    private LorreRexMIDlet midlet;

    private Thread timerThread = null;

    /**
     * Set by startThread() and cleared by hide(). While it is false, keys other than pound are
     * ignored.
     */
    private boolean active = false;

    /**
     * Static and shared by every instance. The constructor nulls it, and the first paint in
     * STATE_WAITING creates it.
     */
    public static Command okCommand;

    public SplashCanvas(LorreRexMIDlet midlet) {
        super(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
        this.midlet = midlet;
        okCommand = null;
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == okCommand) {
            keyPressed(-6);
        }
    }

    public void startThread() {
        // The superclass start runs first, then the logo timer, and input is enabled last.
        super.startThread();
        if (state == STATE_LOGO) {
            startTimer();
        }
        active = true;
    }

    protected void keyPressed(int keyCode) {
        // Pound is checked before the active test, so it works even before startThread() or after
        // hide().
        switch (keyCode) {
            case Canvas.KEY_POUND:
                midlet.showHighScoreCanvas();
                break;
        }

        if (keyCode != -6) {
            switch (getGameAction(keyCode)) {
                case Canvas.FIRE:
                    keyCode = '5';
                    break;
            }
        }
        try {
            if (!active) {
                return;
            }

            // Any key in these states only jumps ahead to STATE_WAITING and is consumed; it never
            // confirms in the same press.
            if (state == STATE_LOGO || state == STATE_MESSAGE
                    || state == STATE_READY) {
                state = STATE_WAITING;
                requestRepaint();
                return;
            }
            if (state == STATE_LOGO) {

                state = STATE_WAITING;
                requestRepaint();
                return;
            }
            if (state == STATE_WAITING) {
                if (keyCode == -6 || keyCode == '5') {
                    hide();
                    midlet.mainMenuCanvas.startThread();
                    // Sets this splash as the menu's next screen after the menu has been
                    // restarted.
                    midlet.mainMenuCanvas.nextCanvas = midlet.splashCanvas;
                    Display.getDisplay(midlet).setCurrent(
                            midlet.mainMenuCanvas);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawContent(Graphics gg) {
        gg.setColor(0xFFFFFF);
        gg.fillRect(0, 0, LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);

        if (state == STATE_LOGO) {
            gg.drawImage(midlet.getImage("/monternet_logo_s.png"),
                    LorreRexMIDlet.screenWidth / 2, LorreRexMIDlet.screenHeight / 2 - 15,
                    Graphics.HCENTER | Graphics.VCENTER);
        } else {
            gg.setFont(midlet.smallFont);
            gg.setColor(0xFFFFFF);
            gg.fillRect(0, 0, LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
            gg.drawImage(midlet.getImage("/report_bg1.png"), 0, 0, Graphics.TOP | Graphics.LEFT);
            gg.drawImage(midlet.getImage("/title.png"), 8, 5, Graphics.TOP | Graphics.LEFT);

            if (state == STATE_WAITING) {
                GameScreen.drawOutlinedText(gg, 0xFF, 0xF5F6FA, "按#号键上传积分", 0, 1, Graphics.LEFT
                        | Graphics.TOP);

                // The OK soft key is added on the first paint in STATE_WAITING, so it is not
                // offered while the logo is showing.
                if (okCommand == null) {
                    okCommand = new Command(midlet.getString("Cmd_Ok"), Command.OK, 1);
                    addCommand(okCommand);
                    setCommandListener(this);
                }
            }

        }

    }

    /**
     * Only disables input and empties the shared image cache. state is left unchanged, so a later
     * startThread() resumes in STATE_WAITING.
     */
    public void hide() {
        active = false;
        LorreRexMIDlet.imageCache.clear();
    }

    /**
     * Polls every 200 ms and sets STATE_WAITING once more than 1800 ms have passed, so the logo
     * lasts at most about 2000 ms. The loop also ends early if a key has already set
     * STATE_WAITING, and then it repaints once.
     */
    public void startTimer() {
        timerThread = new Thread() {
            public void run() {
                long startTime = System.currentTimeMillis();
                while (state != STATE_WAITING) {
                    try {
                        long currentTime = System.currentTimeMillis();

                        if (currentTime - startTime > 1800) {
                            state = STATE_WAITING;

                        }
                        Thread.sleep(200);
                    } catch (Exception e) {
                    }
                }
                requestRepaint();
            }
        };
        timerThread.start();
    }
}
