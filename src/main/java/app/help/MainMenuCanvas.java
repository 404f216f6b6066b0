/*
 * Runs the main menu and the in-game pause menu. startThread() tiles a background into an
 * off-screen image, builds the entry list and turns on input. drawContent() copies that image,
 * draws a rounded panel and draws the entries. keyPressed() moves the highlight or, on confirm,
 * hides this menu and gives the display to another screen of the midlet. midlet.gameScreen.canExit
 * picks the list; this class sets it when a game starts and clears it on the way back to the main
 * menu. Callers set nextCanvas after startThread() so that resume, help and high scores know which
 * screen comes next.
 */
package app.help;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu canvas with two layouts: the five-entry list from buildItems(), and a two-entry list used
 * while midlet.gameScreen.canExit is true. That flag, not menuMode, picks the layout at paint time.
 */
public class MainMenuCanvas extends MotoObserverCanvas implements CommandListener {
    private LorreRexMIDlet midlet;
    /**
     * Index of the highlighted entry in items. keyPressed wraps it at both ends, and buildItems()
     * and hide() reset it to 0.
     */
    private int selectedIndex = 0;
    private String[] items;
    /**
     * In MODE_MENU a confirm runs the action for selectedIndex. In any other mode a confirm only
     * switches back to MODE_MENU and rebuilds the five entries.
     */
    private int menuMode = MODE_MENU;
    /**
     * Screen to resume or hand on to the help and ranking screens. Callers assign it, and index 0
     * replaces it with the game screen when a new game starts.
     */
    public MotoObserverCanvas nextCanvas;
    /**
     * Set by hide() and cleared by startThread(). While it is true, drawContent() draws nothing,
     * because hide() has released menuImage and items.
     */
    private boolean hidden;
    /**
     * Gates both key and soft-key input. It is true only between startThread() and hide().
     */
    private boolean active;
    private Image menuImage;
    private Command okCommand;

    public static final int MODE_MENU = 0;
    public static final int MODE_SUBMENU = 1;

    /**
     * Highlight for the submenu layout. The up and down branches keep it in the range 1 to 2.
     */
    private int subSelectedIndex = 1;

    public MainMenuCanvas(LorreRexMIDlet m) {
        super(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
        hidden = false;
        active = false;
        midlet = m;
        // The OK soft key is routed through keyPressed(-6), so it runs the same branch as the -6
        // key code.
        okCommand = new Command(LorreRexMIDlet.getString("Cmd_Ok"), Command.OK, 1);
        addCommand(okCommand);
        setCommandListener(this);
    }

    /**
     * Ignored while inactive, that is before startThread() has run or after hide().
     */
    public void commandAction(Command cmd, Displayable d) {
        if (active) {
            if (cmd == okCommand) {
                keyPressed(-6);
            }
        }
    }

    /**
     * Index positions are what keyPressed switches on. Reordering these entries changes which
     * action each confirm runs.
     */
    public void buildItems() {
        selectedIndex = 0;
        items = new String[5];
        items[0] = LorreRexMIDlet.getString("New Game");
        items[1] = LorreRexMIDlet.getString("Instruction");
        // Unlike the other entries, this one is a fixed literal and is not looked up through
        // getString.
        items[2] = "关于";
        items[3] = LorreRexMIDlet.getString("Hi-Score");
        items[4] = LorreRexMIDlet.getString("Quit_Game");
    }

    /**
     * Must run before this canvas is shown or painted, because drawContent() and keyPressed() read
     * menuImage and items, and hide() nulls both.
     */
    public void startThread() {
        hidden = false;
        menuMode = MODE_MENU;
        // Off-screen buffer filled once with the tiled background; drawContent() copies it each frame
        // instead of retiling.
        menuImage = Image.createImage(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
        Graphics g = menuImage.getGraphics();
        LorreRexMIDlet.tileImage(g, LorreRexMIDlet.getImage("/option_tile.png"), 0, 0,
                LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);

        g.setColor(0, 0, 0);
        buildItems();
        // Input is enabled only after the buffer and the list exist.
        active = true;
    }

    protected void keyPressed(int keyCode) {
        // -6 is kept as is. Other keys are mapped from game action to keypad digits so both input
        // styles reach the same branches.
        if (keyCode != -6) {
            switch (getGameAction(keyCode)) {
                case UP:
                    keyCode = '2';
                    break;
                case DOWN:
                    keyCode = '8';
                    break;
                case LEFT:
                    keyCode = '4';
                    break;
                case RIGHT:
                    keyCode = '6';
                    break;
                case FIRE:
                    keyCode = '5';
                    break;
            }
        }
        // Any exception from a screen switch is printed and the key is dropped, so the menu stays
        // current.
        try {
            if (!active) {
                return;
            }
            // Confirm is the -6 soft key or FIRE, which was mapped to '5' above.
            if (keyCode == -6 || keyCode == '5') {
                if (menuMode == MODE_MENU) // main menu
                {
                    switch (selectedIndex) {
                        case 0: // new game
                            // With canExit set, index 0 returns to nextCanvas. Otherwise the game
                            // screen becomes nextCanvas and is shown with canExit set, so this
                            // menu uses the two-entry list next time.
                            if (midlet.gameScreen.canExit) {
                                active = false;
                                // hide() nulls items and the background buffer, and drawContent() then
                                // returns early until startThread() runs again.
                                hide();
                                // The target's startThread() runs before setCurrent, so it is
                                // ready before it becomes visible.
                                nextCanvas.startThread();
                                GameScreen.pauseRequested = true;
                                Display.getDisplay(midlet).setCurrent(
                                        nextCanvas);
                            } else {
                                hide();
                                // Setting canExit here makes every later paint of this menu use
                                // the two-entry list.
                                midlet.gameScreen.paused = false;
                                midlet.gameScreen.canExit = true;
                                nextCanvas = midlet.gameScreen;
                                nextCanvas.startThread();
                                Display.getDisplay(midlet).setCurrent(
                                        nextCanvas);

                            }
                            break;

                        case 1:
                            // With canExit set, index 1 clears canExit and shows this
                            // menu again, leading on to splashCanvas. In the five-entry list it opens
                            // the help screen, which is given nextCanvas.
                            if (midlet.gameScreen.canExit) {
                                midlet.gameScreen.canExit = false;
                                hide();
                                // Restarts this same menu instance after hide(), which restores
                                // the buffer and the five entries. drawContent() still shows two
                                // entries until canExit is false, which is why canExit is cleared
                                // first.
                                midlet.mainMenuCanvas.startThread();
                                midlet.mainMenuCanvas.nextCanvas = midlet.splashCanvas;
                                Display.getDisplay(midlet).setCurrent(
                                        midlet.mainMenuCanvas);
                            } else {
                                hide();
                                midlet.helpCanvas
                                        .show(midlet.gameScreen.canExit);
                                midlet.helpCanvas.canvas = nextCanvas;
                                Display.getDisplay(midlet).setCurrent(
                                        midlet.helpCanvas);
                            }
                            break;
                        case 2:
                            hide();
                            // Contact info is filled before the about form is made current.
                            midlet.aboutForm.fillContactInfo();
                            Display.getDisplay(midlet).setCurrent(midlet.aboutForm);
                            break;
                        case 3: // high scores
                            hide();
                            midlet.rankingCanvas.startThread();
                            // The ranking image is built after the ranking canvas starts.
                            // nextScreen receives nextCanvas, so the ranking screen leads to
                            // whatever screen this menu would have led to.
                            midlet.rankingCanvas.buildRankingImage();
                            midlet.rankingCanvas.nextScreen = nextCanvas;
                            Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                            break;
                        case 4: // quit
                            midlet.exitGame();
                            break;
                    }
                } else // in sub menu
                {
                    // Leaving the submenu runs no action. It only restores the five-entry list
                    // with the first entry selected.
                    menuMode = MODE_MENU;
                    buildItems();
                }
            } else if (keyCode == '8') {
                if (menuMode == MODE_MENU) {
                    // Wraps downward. For example, with five entries selectedIndex 4 gives 4 < 4
                    // as false, so it becomes 0. With the two-entry list it alternates between 0
                    // and 1.
                    selectedIndex = (selectedIndex < items.length - 1) ? selectedIndex + 1 : 0;
                } else {
                    // Clamps instead of wrapping: 1 becomes 2, and 2 stays 2.
                    subSelectedIndex = subSelectedIndex >= 2 ? 2 : subSelectedIndex + 1;
                }
            } else if (keyCode == '2') {
                if (menuMode == MODE_MENU) {
                    // Wraps upward: 0 becomes items.length - 1, which is 4 for the five-entry list
                    // and 1 for the two-entry list.
                    selectedIndex = (selectedIndex > 0) ? selectedIndex - 1 : items.length - 1;
                } else {
                    subSelectedIndex = subSelectedIndex <= 1 ? 1 : subSelectedIndex - 1;
                }
            }

            // Repaints after every key that passes the active check, including keys that matched
            // no branch.
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws in three layers: the buffered background, a panel sized for the current layout, then
     * the entries with the selected one in blue.
     */
    public void drawContent(Graphics gg) {
        if (hidden) {
            return;
        }
        gg.drawImage(menuImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (midlet.gameScreen.canExit) {
            gg.setColor(0xFFFFFF);
            // Two-entry panel. For example, on a 176-pixel-wide screen x is 176/5 - 1 = 34 with
            // width 81. The border below starts at 33 with width 82, so the outline sits one pixel
            // outside the fill.
            gg.fillRoundRect(LorreRexMIDlet.screenWidth / 5 - 1, LorreRexMIDlet.screenHeight / 8, 81, 46, 16, 16);
            gg.setColor(0xFF00FF);
            gg.drawRoundRect(LorreRexMIDlet.screenWidth / 5 - 2, LorreRexMIDlet.screenHeight / 8, 82, 47, 16, 16);
        } else {
            gg.setColor(0xFFFFFF);
            // Five-entry panel, 91 pixels tall, starting 11 pixels above screenHeight/10 so that
            // it covers rows beginning at y = 7.
            gg.fillRoundRect(LorreRexMIDlet.screenWidth / 5 - 1,
                    LorreRexMIDlet.screenHeight / 10 - 10 - 1, 81, 91, 16,
                    16);
            gg.setColor(0xFF00FF);
            gg.drawRoundRect(LorreRexMIDlet.screenWidth / 5 - 2,
                    LorreRexMIDlet.screenHeight / 10 - 10 - 2, 82, 92, 16,
                    16);
        }
        gg.setFont(LorreRexMIDlet.smallFont);

        // during a running game the menu only offers resume / back to main menu
        if (menuMode == MODE_MENU && midlet.gameScreen.canExit) {
            for (int i = 0; i < items.length; i++) {
                items[i] = null;
            }
            items = null;
            items = new String[2];
            items[0] = "回到游戏";
            items[1] = "返回主菜单";
        }
        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == i) {
                gg.setColor(0x0000FF);
            } else {
                gg.setColor(0x000000);
            }
            String str = "";
            // Row spacing depends on the layout: two entries at 21 + i*25 give rows at 21 and 46,
            // and five entries at 7 + i*14 give rows at 7, 21, 35, 49 and 63.
            if (midlet.gameScreen.canExit) {
                gg.drawString(items[i], LorreRexMIDlet.screenWidth / 2, 21 + i * 25,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                if (menuMode == MODE_MENU) {
                    gg.drawString(items[i], LorreRexMIDlet.screenWidth / 2, 7 + i * 14,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    // In the submenu layout, subSelectedIndex decides the colour instead,
                    // replacing the colour chosen from selectedIndex above. Rows there are 30
                    // pixels apart, starting at 0.
                    if (subSelectedIndex == i) {
                        gg.setColor(0x0000FF);
                    } else {
                        gg.setColor(0x000000);
                    }

                    gg.drawString(items[i], LorreRexMIDlet.screenWidth / 2, 0 + i * 30,
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
        }

        // Resets GameScreen's static painted counter after each menu frame.
        GameScreen.painted = 0;
    }

    /**
     * Turns off input and drawing, empties the shared image cache, and drops the buffer and list
     * to free memory. startThread() must run again before this canvas is reused.
     */
    public void hide() {
        active = false;
        hidden = true;
        LorreRexMIDlet.imageCache.clear();
        menuImage = null;
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
        items = null;
        selectedIndex = 0;
    }
}
