/*
 * Builds every screen once in its constructor, fills a built-in string table, loads saved high
 * scores and the sound setting, then shows the splash screen and starts its thread. Static fields
 * act as shared globals for the other screens: the singleton instance, fonts, screen size, random
 * generator, record-store parameters, image cache and the string table read through getString.
 * getString throws a NullPointerException until the constructor has built the table. Static
 * helpers draw text with outlines, shadows or edges by drawing the same string several times at
 * small offsets, and tile an image across a clipped area.
 */
package app.help;

import solrolia.mot.device.V300Device;
import solrolia.rms.RMSParam;
import solrolia.ui.Device;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * startApp, pauseApp and destroyApp do nothing, so all setup happens once in the constructor and
 * nothing is rebuilt when the app is resumed.
 */
public class LorreRexMIDlet extends MIDlet {
    public static ImageCache imageCache = new ImageCache();
    /**
     * Set first in the constructor, so code that runs while the screens are being built can
     * already reach the MIDlet through it.
     */
    public static LorreRexMIDlet instance;
    /**
     * The constructor replaces this default with the saved setting, or with false when no record
     * exists.
     */
    public static boolean soundOn = true;
    /**
     * Stays null until loadStrings returns; keys and values are stored trimmed.
     */
    private static Hashtable strings;
    public static Font bigFont = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
            Font.SIZE_SMALL);

    public AboutForm aboutForm;

    public SplashCanvas splashCanvas;
    public GameScreen gameScreen;
    public HelpCanvas helpCanvas;

    /**
     * Built by a field initializer, so it exists before the constructor body runs, before instance
     * is set and before the string table is loaded.
     */
    public HighScoreCanvas highScoreCanvas = new HighScoreCanvas(this);
    public RankingCanvas rankingCanvas;
    public MainMenuCanvas mainMenuCanvas;
    // The title screen's state that HelpCanvas brings it back to, so OK leads on to the menu.
    public int currentState = SplashCanvas.STATE_WAITING;

    public static Random random;

    public static Device device;
    /**
     * Used to centre the quit dialog and to reset the clip after tiling.
     */
    public static int screenWidth = 128, screenHeight = 128;
    public static RMSParam rankingParam = new RMSParam("ranking");
    public static RMSParam soundParam = new RMSParam("sound");

    private static String defaultLanguage = "tc";
    /**
     * The constructor replaces this with the Lang application property when that property is
     * present and not empty.
     */
    public static String language = defaultLanguage;

    static {
        // Runs once when the class loads, before any constructor, so device and random are ready
        // for every screen; random is seeded with the current time.
        device = new V300Device();
        random = new Random(System.currentTimeMillis());
    }

    public LorreRexMIDlet() {
        // An exception anywhere in this block ends setup at that point, and the steps after it,
        // including showing the splash screen, do not run.
        try {
            instance = this;

            language = getAppProperty("Lang");
            if (language == null || language.equals(""))
                language = defaultLanguage;

            // The strings must be loaded before the screens below are built and before the default
            // high-score names are read.
            strings = loadStrings("/lang.txt");

            splashCanvas = new SplashCanvas(this);
            gameScreen = new GameScreen(this);
            rankingCanvas = new RankingCanvas(this, RankingCanvas.MODE_ENTRY);
            mainMenuCanvas = new MainMenuCanvas(this);
            helpCanvas = new HelpCanvas(this);
            aboutForm = new AboutForm(this);

            HighScore.load(rankingParam);
            // With no saved scores, ten default entries are added and saved at once. The loop
            // tests the list size, not i, so it stops at ten entries; scores run from 200 * 10 =
            // 2000 for i = 0 down to 200 * 1 = 200 for i = 9.
            if (HighScore.entries.size() == 0) {
                for (int i = 0; HighScore.entries.size() < 10; i++) {
                    HighScore.entries.addElement(new HighScore(getString("Default_User"), 200 * (10 - i), 0));
                }
                HighScore.save(rankingParam);
            }

            // A missing record means sound off; otherwise only the exact bytes for "y" turn it on,
            // and any other content turns it off.
            byte[] b = soundParam.readRecord();
            if (b == null)
                soundOn = false;
            else
                soundOn = new String(b).equals("y");

            // The state is set before startThread so that the thread's first frame already shows
            // the logo.
            splashCanvas.state = SplashCanvas.STATE_LOGO;
            splashCanvas.startThread();
            Display.getDisplay(this).setCurrent(splashCanvas);

        } catch (Exception e) {
        }
    }

    /**
     * Draws the string at all eight one-pixel neighbours in the outline colour, then the text on
     * top, giving a full one-pixel border that includes the corners.
     */
    public static void drawOutlineText(Graphics g, int color, int outlineColor,
            String s, int x, int y, int flag) {
        g.setColor(outlineColor);
        g.drawString(s, x + 1, y, flag);
        g.drawString(s, x - 1, y, flag);
        g.drawString(s, x, y + 1, flag);
        g.drawString(s, x, y - 1, flag);

        g.drawString(s, x - 1, y - 1, flag);
        g.drawString(s, x + 1, y - 1, flag);
        g.drawString(s, x - 1, y + 1, flag);
        g.drawString(s, x + 1, y + 1, flag);

        g.setColor(color);
        g.drawString(s, x, y, flag);
    }

    /**
     * Three layers are drawn: the shadow colour two pixels to the right on rows y to y + 2, color2
     * at x on the same rows, and the main colour at (x + 1, y + 1). For example, x 10 and y 20
     * give a shadow at x 12, a body at x 10 on rows 20 to 22 and the face at (11, 21).
     */
    public static void drawShadowText(Graphics g, int color, int shadowColor,
            int color2, String s, int x, int y, int flag) {
        g.setColor(shadowColor);
        g.drawString(s, x + 2, y, flag);
        g.drawString(s, x + 2, y + 1, flag);
        g.drawString(s, x + 2, y + 2, flag);

        g.setColor(color2);
        g.drawString(s, x, y, flag);
        g.drawString(s, x, y + 1, flag);
        g.drawString(s, x, y + 2, flag);

        g.setColor(color);
        g.drawString(s, x + 1, y + 1, flag);
    }

    /**
     * Like drawOutlineText but with only the four neighbours in line with the text, so the corners
     * of the border are not filled.
     */
    public static void drawEdgeText(Graphics g, int color, int colorEdge,
            String s, int x, int y, int flag) {
        g.setColor(colorEdge);
        g.drawString(s, x + 1, y, flag);
        g.drawString(s, x - 1, y, flag);
        g.drawString(s, x, y + 1, flag);
        g.drawString(s, x, y - 1, flag);

        g.setColor(color);
        g.drawString(s, x, y, flag);
    }

    /**
     * The box is the title width plus 30, and 40 px tall, centred on the screen. The frame is
     * built from three filled rectangles in different greens, then a white inner rectangle. For
     * example, a title 60 px wide on the 128 px screen gives a width of 90, a border starting at x
     * 16 and white from x 19 to 104. The width is measured with the Graphics object's current
     * font, so the caller's font sets the box size.
     */
    public void drawQuitDialog(Graphics g) {
        String title = getString("Quit_Game") + "?";
        int width = g.getFont().stringWidth(title);

        width += 30;

        g.setColor(146, 217, 85);
        g.fillRect((screenWidth - width) / 2 - 3, (screenHeight - 40) / 2 - 3,
                width, 40);
        g.setColor(63, 139, 69);
        g.fillRect((screenWidth - width) / 2 - 2, (screenHeight - 40) / 2 - 2,
                width, 40);
        g.setColor(111, 192, 84);
        g.fillRect((screenWidth - width) / 2 - 2, (screenHeight - 40) / 2 - 2,
                width - 1, 39);
        g.setColor(0xffffff);
        g.fillRect((screenWidth - width) / 2, (screenHeight - 40) / 2,
                width - 5, 35);
        g.setColor(0);
        g.drawString(title, screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.BASELINE);
    }

    /**
     * A single one-pixel shadow down and to the right, drawn first so that the text covers it.
     */
    public static void drawDropShadowText(Graphics g, int color, int color2, String s, int x, int y,
                                          int anchor) {
        g.setColor(color2);
        g.drawString(s, x + 1, y + 1, anchor);

        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    /**
     * With both offsets 0, even columns start at row 0 and odd columns are raised by half an image
     * height, which staggers the tiles.
     */
    public static void tileImage(Graphics g, Image image, int x, int y,
            int width, int height) {
        tileImageOffset(g, image, x, y, width, height, 0, 0);
    }

    /**
     * Even columns move up by offsetEven and odd columns start half a tile higher, then move down
     * by offsetOdd. A null image returns before the clip is changed.
     */
    public static void tileImageOffset(Graphics g, Image image, int x, int y,
                                       int width, int height, int offsetEven, int offsetOdd) {
        if (image == null)
            return;

        g.setClip(x, y, width, height);
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // The count (x + width) / imageWidth + 1 also covers a partial last tile. For example, x 0
        // and width 128 with imageWidth 30 gives 5 columns, or 150 px, and the clip trims the
        // overflow. Tiles start at 0,0 rather than at x,y, so the pattern stays aligned to the
        // screen.
        for (int i = 0; i < (x + width) / imageWidth + 1; i++) {
            for (int j = 0; j < (y + height) / imageHeight + 1; j++) {
                if (i % 2 == 0)
                    g.drawImage(image, i * imageWidth, j * imageHeight - offsetEven,
                            Graphics.TOP | Graphics.LEFT);
                else
                    g.drawImage(image, i * imageWidth, j * imageHeight - imageHeight / 2
                                    + offsetOdd,
                            Graphics.TOP | Graphics.LEFT);
            }
        }

        // The clip is reset to the full screen, not to the caller's clip.
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * All screens share the one static cache.
     */
    public static Image getImage(String fileName) {
        return imageCache.getImage(fileName);
    }

    /**
     * Returns null for a key that is not in the table.
     */
    public static String getString(String name) {
        return (String) strings.get(name);
    }

    // The string table is built in; the given file name is not read.
    public Hashtable loadStrings(String fileName) throws Exception {
        Hashtable ret = new Hashtable();

        String data = "Default_User=\u5927\u957f\u4eca\n"+
        "Select=\u786e\u5b9a\n"+
        "Change=\u6539\u53d8\n"+
        "Back=\u8fd4\u56de\n"+
        "Options=\u9009\u9879\n"+
        "New Game=\u5f00\u59cb\u6e38\u620f\n"+
        "Settings=\u6e38\u620f\u8bbe\u5b9a\n"+
        "Instruction=\u6e38\u620f\u8bf4\u660e\n"+
        "Hi-Score=\u6392\u884c\u699c\n"+
        "Sound=\u97f3\u6548\n"+
        "Vibration=\u632f\u52a8\n"+
        "On=\u5f00\n"+
        "Off=\u5173\n"+
        "Instruction_Content=\u8fd9\u662f\u5927\u957f\u4eca\u7684\u6e38\u620f\u8bf4\u660e\n"+
        "Quit_Game=\u79bb\u5f00\u6e38\u620f\n"+
        "Stage_Ok=\u6210\u529f!\n"+
        "Game_Over=\u65f6\u95f4\u5230\n"+
        "Quit=\u79bb\u5f00\n"+
        "Yes=\u662f\n"+
        "No=\u5426\n"+
        "Ready=\u51c6\u5907\n"+
        "Total=\u603b\u5171\n"+
        "Loading=\u8f7d\u5165\n"+
        "Form_Title=\u606d\u559c,\u8363\u767b\u6392\u884c\u699c\n"+
        "Cmd_Ok=\u786e\u5b9a\n"+
        "Your_Name=\u60a8\u7684\u5927\u540d\n"+
        "Ok=\u786e\u5b9a\n"+
        "Perfect=\u592a\u68d2\u4e86\n"+
        "Good=\u597d\n"+
        "Boo=\u5931\u8bef\n"+
        "Top10=\u5927\u53a8\u6392\u884c\u699c\n"+
        "Title00=\u521d\u7ea7\u5b66\u5f92\n"+
        "Title01=\u76d1\u5bdf\u5c1a\u5bab\n"+
        "Title02=\u504f\u6bbf\u5c1a\u5bab\n"+
        "Title03=\u4e1c\u6bbf\u5c1a\u5bab\n"+
        "Title04=\u6b63\u6bbf\u5c1a\u5bab\n"+
        "Title05=\u6700\u9ad8\u5c1a\u5bab\n"+
        "Title06=\u526f\u63d0\u8c03\u5c1a\u5bab\n"+
        "Title07=\u4e1c\u5bab\u6bbf\u63d0\u8c03\u5c1a\u5bab\n"+
        "Title08=\u63d0\u8c03\u5c1a\u5bab\n"+
        "Title09=\u5fa1\u7528\u53a8\u5e08\n"+
        "Foodstuff01=\u86cb\n"+
        "Foodstuff02=\u5927\u849c\n"+
        "Foodstuff03=\u767d\u83dc\n"+
        "Foodstuff04=\u6d0b\u8471\n"+
        "Foodstuff05=\u94f6\u9c7c\n"+
        "Foodstuff06=\u8471\n"+
        "Foodstuff07=\u80e1\u841d\u535c\n"+
        "Foodstuff08=\u897f\u7ea2\u67ff\n"+
        "Foodstuff09=\u725b\u8089,\u9ad8\u7ea7\u725b\u8089\n"+
        "Foodstuff10=\u8c46\u8150\n"+
        "Foodstuff11=\u8fa3\u6912\n"+
        "Foodstuff12=\u9c7f\u9c7c\n"+
        "Foodstuff13=\u9e21\u8089,\u4e0a\u7b49\u9e21\u8089\n"+
        "Foodstuff14=\u8304\u5b50\n"+
        "Foodstuff15=\u8783\u87f9,\u5e1d\u738b\u87f9,\u9ad8\u7ea7\u8783\u87f9\u8089\n"+
        "FoodMenu_a=\u86cb\u7092\u996d\n"+
        "FoodMenu_b=\u8304\u5b50\u62cc\u996d\n"+
        "FoodMenu_c=\u516b\u5b9d\u5168\u9e21\n"+
        "FoodMenu_d=\u8c46\u8150\u997c\n"+
        "FoodMenu_e=\u9e21\u8089\u7ca5\n"+
        "FoodMenu_f=\u8106\u76ae\u5ae9\u9e21\n"+
        "FoodMenu_g=\u5c16\u6912\u7096\u9c7c\n"+
        "FoodMenu_h=\u725b\u8089\u997c\n"+
        "FoodMenu_i=\u9e21\u86cb\u725b\u8089\u996d\n"+
        "FoodMenu_j=\u70e4\u9e21\u8089\n"+
        "FoodMenu_k=\u5496\u54e9\u9e21\u8089\u996d\n"+
        "FoodMenu_l=\u70e4\u725b\u8089\n"+
        "FoodMenu_m=\u70b8\u677f\u5168\u87f9\n"+
        "FoodMenu_n=\u8f6f\u70b8\u87f9\u6cb9\n"+
        "FoodMenu_o=\u5305\u9985\u7cd5\n"+
        "FoodMenu_p=\u4e09\u8272\u84b8\u7cd5\n"+
        "FoodMenu_q=\u8471\u7206\u725b\u8089\n"+
        "FoodMenu_r=\u7092\u9c7f\u9c7c\n"+
        "FoodMenu_s=\u8721\u77f3\u70e4\u725b\u8089\n"+
        "FoodMenu_t=\u87f9\u9ec4\u9c7f\u9c7c\n"+
        "FoodMenu_u=\u7c89\u84b8\u8089\n"+
        "FoodMenu_v=\u4e09\u9c9c\u6c64\n"+
        "FoodMenu_w=\u8fa3\u7092\u9c7f\u9c7c\u4e1d\n"+
        "FoodMenu_x=\u87f9\u91cc\u85cf\u73e0\n"+
        "FoodMenu_y=\u6ee1\u6c49\u5168\u5e2d\n"+


        "Cooking=\u5236\u4f5c\n"+
        "Start_Prepare_Foodstuff=\u51c6\u5907\u6750\u6599\n"+
        "End__Prepare_Foodstuff=\u51c6\u5907\u5b8c\u6210\n"+
        "Making_Menu=\u6599\u7406\u5236\u4f5c\u4e2d\n"+
        "Wait=\u8bf7\u7a0d\u540e\n"+
        "FoodMenu_Result_Bad=\u5931\u8d25\u7684\n"+
        "FoodMenu_Result_Soso=\u666e\u901a\u7684\n"+
        "FoodMenu_Result_Good=\u5927\u5e08\u7684\n"+

        "User_Score=\u4e1a\u7ee9\n"+
        "Total_User_Score=\u603b\u4e1a\u7ee9\n"+

        "Continue=\u7ee7\u7eed";

        // Each line must contain '=', or x[1] is out of range. Only the text between the first and
        // second '=' becomes the value. A repeated key keeps its last value.
        String s[] = splitString(data, '\n');

        String x[];

        for (int i = 0; i < s.length; i++) {
            x = splitString(s[i], '=');
            ret.put(x[0].trim(), x[1].trim());
        }

        return ret;
    }

    protected void pauseApp() {

    }

    protected void startApp() throws MIDletStateChangeException {
    }

    public void showHighScoreCanvas() {
        Display.getDisplay(this).setCurrent(highScoreCanvas);
    }

    /**
     * destroyApp runs before notifyDestroyed so that any cleanup happens before the system is told
     * the MIDlet has ended. An exception from either call is ignored.
     */
    public void exitGame() {
        try {
            this.destroyApp(true);
            this.notifyDestroyed();
        } catch (Exception e) {
        }
    }

    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {

    }

    /**
     * Adjacent delimiters produce empty strings, a trailing delimiter produces a trailing empty
     * string, and an empty input gives one empty string. For example, splitting "a=b" on '=' gives
     * "a" and "b", and splitting "a==" gives "a", "" and "".
     */
    private static String[] splitString(String str, char delimit) {
        Vector v = new Vector();
        int start = 0;
        int i = 0;

        for (i = 0; i < str.length(); i++) {
            if (str.charAt(i) == delimit) {
                v.addElement(str.substring(start, i));
                start = i + 1;
            }
        }

        // When the loop ends, i equals the length, so the text after the last delimiter is always
        // added.
        if (i >= str.length()) {
            v.addElement(str.substring(start));
        }

        String temp[] = new String[v.size()];

        for (i = 0; i < v.size(); i++) {
            temp[i] = (String) v.elementAt(i);
        }

        return temp;
    }
}
