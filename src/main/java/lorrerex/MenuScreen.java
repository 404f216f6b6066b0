/*
 * Draws and drives the option menu: a six-entry main list, a sound on/off sublist, or a two-entry
 * pause list while midlet.cookingCanvas.inGame is set. startThread() must run before the screen is
 * shown, because it rebuilds the cached background, goes back to the main level and fills items.
 * keyPressed() then moves the highlight or acts on the chosen entry, and drawContent() paints
 * items over the cached image. An entry that leaves the menu calls release(), which turns keys off
 * and drops items and the image until startThread() runs again.
 */
package lorrerex;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p> The option/pause/menu screen
 */
public class MenuScreen extends MotoObserverCanvas implements CommandListener {

    // level constants
    public static final int LEVEL_MAIN = 0;
    /**
     * menuLevel is either LEVEL_MAIN or LEVEL_SOUND, and buildItems() sizes items by it.
     */
    public static final int LEVEL_SOUND = 1;

    // screen state
    private boolean active = true;
    /**
     * Set by release so that drawContent() returns before it reads items, which release leaves null.
     */
    private boolean hidden = false;

    /**
     * Background and frame are rendered once by startThread() and then copied to the screen on every paint.
     */
    private Image screenImage;
    private LorreRexMIDlet midlet;

    // currently selected item
    private int selectedIndex = 0;

    // currently displayed level
    private int menuLevel = LEVEL_MAIN;

    // the option items list
    private String[] items;
    /**
     * The highlighted row of the sound sublist: 1 for on, 2 for off. Row 0 is the title and can
     * never be chosen.
     */
    private int soundIndex = 1;

    /**
     * The screen shown when play resumes from the pause list; it is also handed to the help and
     * ranking screens opened from here.
     */
    public MotoObserverCanvas returnScreen;

    public MenuScreen(LorreRexMIDlet m) {
        super(LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
        midlet = m;
    }

    /**
     * Any BACK command delivered to this listener, from whichever Displayable it is attached to,
     * puts this menu back on the display.
     */
    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    /**
     * Rebuilds items for the current menuLevel and moves the highlight to the first row. The main
     * level gets six entries, and the sound level gets a title row plus on and off.
     */
    public void buildItems() {
        selectedIndex = 0;
        if (menuLevel == LEVEL_MAIN) {
            items = new String[6];
            items[0] = LorreRexMIDlet.getString("New Game");
            items[1] = LorreRexMIDlet.getString("Settings");
            items[2] = LorreRexMIDlet.getString("Instruction");
            items[3] = "关于";
            items[4] = LorreRexMIDlet.getString("Hi-Score");
            items[5] = LorreRexMIDlet.getString("Quit_Game");
        } else {
            items = new String[3];
            items[0] = "音效设定";

            items[1] = "开启";
            items[2] = "关闭";

        }
    }

    /**
     * Runs each time the menu is about to be shown, and always returns to the main level, so a
     * visit never reopens the sound sublist.
     */
    public void startThread() {
        active = true;
        hidden = false;
        menuLevel = LEVEL_MAIN;

        int w = LorreRexMIDlet.screenWidth;
        // Tiles the background and centres the frame 26 pixels above the middle in an offscreen
        // image, so drawContent() copies just one image per paint.
        screenImage = Image.createImage(w, LorreRexMIDlet.screenHeight);
        Graphics g = screenImage.getGraphics();
        Image tile = LorreRexMIDlet.getImage("/option_tile.png");
        LorreRexMIDlet.tileImage(g, tile, 0, 0, w, LorreRexMIDlet.screenHeight);

        Image menu = LorreRexMIDlet.getImage("/option_frame.png");
        g.drawImage(menu, LorreRexMIDlet.screenWidth / 2, LorreRexMIDlet.screenHeight / 2 - 26, Graphics.HCENTER | Graphics.VCENTER);

        g.setColor(0, 0, 0);
        buildItems();
        // Picks the sound row that matches the current setting, so the sublist opens with on or
        // off highlighted as it stands.
        if (LorreRexMIDlet.soundEnabled) {
            soundIndex = 1;
        } else {
            soundIndex = 2;
        }
    }

    protected void keyPressed(int keycode) {
        // map device key codes onto the codes handled below
        switch (keycode) {
            case -22: {
                keycode = 22;
                break;
            }
            case -21: {
                keycode = 21;
                break;
            }
            // Code 23 is left as it is and never goes through getGameAction().
            case 23: {
                break;
            }
            default: {
                // Up and down are turned into the numeric keys tested below.
                switch (getGameAction(keycode)) {
                    case Canvas.UP: {
                        keycode = Canvas.KEY_NUM2;
                        break;
                    }
                    case Canvas.DOWN: {
                        keycode = Canvas.KEY_NUM8;
                        break;
                    }
                    case Canvas.FIRE: {
                        keycode = Canvas.KEY_NUM5;
                    }
                }
            }
        }
        try {
            // The remapping above still runs, but nothing after it does while the menu is
            // released.
            if (!active) {
                return;
            }

            // The right soft key or fire/5 acts on the highlighted row, and what it does depends
            // on menuLevel and inGame.
            if (LorreRexMIDlet.device.isRightSoft(keycode) || keycode == Canvas.KEY_NUM5) {
                if (menuLevel == LEVEL_MAIN) {
                    switch (selectedIndex) {
                        case 0:
                            // In game, drawContent() has replaced items with two entries: index 0 resumes
                            // play and index 1 leaves for the main menu.
                            if (midlet.cookingCanvas.inGame) {
                                active = false;
                                try {
                                    String s;
                                    if (LorreRexMIDlet.soundEnabled) {
                                        s = "y";
                                    } else {
                                        s = "n";
                                    }

                                    // Resuming saves the sound setting too, as "y" or "n". A failed
                                    // save is logged and play still resumes.
                                    LorreRexMIDlet.soundParam.writeRecord(s.getBytes());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                // release() comes before returnScreen.startThread(), so this menu
                                // stops taking keys before the other screen is shown.
                                release();
                                returnScreen.startThread();
                                Display.getDisplay(midlet).setCurrent(returnScreen);
                            } else {
                                release();
                                // The flags are reset before cookingCanvas.startThread() so the new game starts
                                // afresh instead of resuming the last one.
                                midlet.cookingCanvas.hidden = false;
                                midlet.cookingCanvas.inGame = true;
                                midlet.cookingCanvas.startThread();
                                Display.getDisplay(midlet).setCurrent(midlet.cookingCanvas);
                            }


                            break;
                        case 1:
                            // In a game this row is the second pause entry, which ends the game
                            // and reopens the main menu.
                            if (midlet.cookingCanvas.inGame) {
                                // Cleared before midlet.menuScreen.startThread() so the menu shown next is not
                                // treated as in game.
                                midlet.cookingCanvas.inGame = false;
                                release();
                                // Sets up the menu screen at its main level again, with
                                // returnScreen pointing at the splash screen.
                                midlet.menuScreen.startThread();
                                midlet.menuScreen.returnScreen = midlet.splashScreen;
                                Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
                            } else {
                                // Outside a game the second row opens the sound sublist in place,
                                // without release().
                                menuLevel = LEVEL_SOUND;
                                buildItems();
                            }
                            break;
                        case 2:
                            // instruction screen
                            release();
                            // The help screen returns to the game when opened during a game, and
                            // to the main menu otherwise.
                            midlet.helpScreen.showFrom(midlet.cookingCanvas.inGame);
                            midlet.helpScreen.returnScreen = returnScreen;
                            Display.getDisplay(midlet).setCurrent(midlet.helpScreen);
                            break;
                        case 3:
                            // about screen
                            release();
                            midlet.aboutForm.addContactInfo();
                            Display.getDisplay(midlet).setCurrent(midlet.aboutForm);
                            break;
                        case 4:
                            release();
                            midlet.rankingCanvas.startThread();
                            midlet.rankingCanvas.buildRankingImage();
                            midlet.rankingCanvas.nextScreen = returnScreen;
                            Display.getDisplay(midlet).setCurrent(midlet.rankingCanvas);
                            break;
                        case 5:
                            // exit game
                            midlet.quitGame();
                            break;
                    }
                } else {
                    // Only soundIndex 1 or 2 does anything, and the up and down keys keep it in
                    // that range.
                    switch (soundIndex) {
                        case 1:
                            LorreRexMIDlet.soundEnabled = true;
                            midlet.playMusic("/test.mid", -1);
                            System.out.println("open");
                            break;
                        case 2:
                            LorreRexMIDlet.soundEnabled = false;
                            midlet.stopMusic("");
                            System.out.println("close");
                            break;
                    }
                    // The choice is kept for the next start.
                    LorreRexMIDlet.soundParam.writeRecord((LorreRexMIDlet.soundEnabled ? "y" : "n").getBytes());
                    // Goes back to the main level with the first row highlighted, since
                    // buildItems() resets selectedIndex.
                    menuLevel = LEVEL_MAIN;
                    buildItems();
                }
            } else if (LorreRexMIDlet.device.isDown(keycode) || keycode == Canvas.KEY_NUM8) {
                if (menuLevel == LEVEL_MAIN) {
                    // The main list wraps around: with six entries, down from row 5 goes to 0 and
                    // up from row 0 goes to 5. In a game, items has two entries once painted, so
                    // the highlight wraps between 0 and 1.
                    selectedIndex = selectedIndex < items.length - 1 ? selectedIndex + 1 : 0;
                } else {
                    // The sound sublist does not wrap and stays between rows 1 and 2.
                    if (soundIndex >= 2) {
                        soundIndex = 2;
                    } else {
                        soundIndex++;
                    }
                }
            } else if (LorreRexMIDlet.device.isUp(keycode) || keycode == Canvas.KEY_NUM2) {
                if (menuLevel == LEVEL_MAIN) {
                    selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : items.length - 1;
                } else {
                    if (soundIndex <= 1) {
                        soundIndex = 1;
                    } else {
                        soundIndex--;
                    }
                }
            }
            // This repaint runs even after a screen switch; drawContent() then returns at once
            // because release() set hidden.
            repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p> Draw the menu graphics
     */
    public void drawContent(Graphics g) {

        if (hidden) {
            return;
        }

        g.drawImage(screenImage, 0, 0, Graphics.LEFT | Graphics.TOP);

        Font f = LorreRexMIDlet.smallFont;
        g.setFont(f);
        int i;
        String s;
        if (menuLevel == LEVEL_MAIN) {
            // in-game menu items
            if (midlet.cookingCanvas.inGame) {
                // items is replaced on every paint during a game, so the key handler sees two
                // entries once the menu has been painted.
                items = null;
                items = new String[2];
                items[0] = "回到游戏";
                items[1] = "返回主菜单";
            }

        }
        // In the sound sublist selectedIndex is 0 after buildItems(), but the soundIndex test
        // below overrides that colour, so only the on or off row is blue.
        for (i = 0; i < items.length; i++) {

            if (selectedIndex == i) {
                g.setColor(0, 0, 255);
            } else {
                g.setColor(0, 0, 0);
            }
            s = "";

            // Row spacing depends on the mode: in a game rows start at y=42 and are 35 pixels
            // apart, the main list starts at y=35 with 20 pixels, and the sound list starts at
            // y=40 with 30 pixels. For example, main row 5 is drawn at y=135.
            if (midlet.cookingCanvas.inGame) {
                s = items[i];
                g.drawString(s, LorreRexMIDlet.screenWidth / 2, 42 + (35 * i), Graphics.HCENTER | Graphics.TOP);
            } else {
                if (menuLevel == LEVEL_MAIN) {
                    s = items[i];
                    g.drawString(s, LorreRexMIDlet.screenWidth / 2, 35 + (20 * i), Graphics.HCENTER | Graphics.TOP);
                } else {
                    if (soundIndex == i) {
                        g.setColor(0, 0, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    s = items[i];
                    g.drawString(s, LorreRexMIDlet.screenWidth / 2, 40 + 30 * i, Graphics.HCENTER | Graphics.TOP);
                }
            }

        }
        LorreRexMIDlet.drawShadowText(g, 0, 0xffffff, LorreRexMIDlet.getString("Select"), 240, 244, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /**
     * Drops the cached image and text, so startThread() must run before this screen is shown again.
     */
    public void release() {
        // release the resources
        active = false;
        hidden = true;
        screenImage = null;
        // The pool is a static of LorreRexMIDlet, so clearing it here affects every screen that
        // uses it.
        LorreRexMIDlet.imagePool.clear();
        // This walks items, so release() needs items already built by startThread() or
        // buildItems().
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }

        items = null;
        selectedIndex = 0;
    }


}
