/*
 * The MIDlet entry point: its constructor records the instance in a static field, picks a
 * language, builds the string table, creates every screen, loads or seeds the ranking table, reads
 * the sound setting and shows the splash screen. Static helpers give other classes shared fonts,
 * screen size, strings, images, outlined or shadowed text and tiled backgrounds. One MIDI Player
 * at a time is managed through playMusic and stopMusic, and quitGame stops it before the MIDlet
 * ends. The string table must be loaded before getString is called, which is why the constructor
 * loads it first.
 */
package lorrerex;

import app.help.HighScore;
import solrolia.mot.device.V300Device;
import solrolia.rms.RMSParam;
import solrolia.ui.Device;
import solrolia.util.ImagePool;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Registers itself as the PlayerListener of each player it creates, but playerUpdate ignores every
 * event.
 */
public class LorreRexMIDlet
  extends MIDlet
  implements PlayerListener
{
  public AboutForm aboutForm;
  /**
   * Starts as defaultLanguage through the static block; the constructor replaces it with the Lang
   * application property unless that property is missing or empty.
   */
  public static String language;
  private static String defaultLanguage = "tc";
  public static Device device = new V300Device();
  public CookingCanvas cookingCanvas;
  public HelpScreen helpScreen;
  public static ImagePool imagePool = new ImagePool();
  public static LorreRexMIDlet instance;
  /**
   * Stream backing the current player; it is closed when the player is stopped or replaced.
   */
  private InputStream musicStream = null;
  public static boolean soundEnabled;
  /**
   * Null until the constructor calls loadStrings, so getString before then throws a
   * NullPointerException.
   */
  private static Hashtable strings;
  /**
   * Used to centre the quit dialog and to reset the clip after tiling.
   */
  public static int screenWidth = 240;
  public static int screenHeight = 249;
  public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static Font bigFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public MenuScreen menuScreen;
  public Player player;
  private PlayerListener playerListener;
  public static Random random = new Random(System.currentTimeMillis());
  public RankingCanvas rankingCanvas;
  public static RMSParam rankingParam = new RMSParam("ranking");
  public static RMSParam soundParam = new RMSParam("sound");
  /**
   * Field initialisers run before the constructor body, so this canvas is built before instance is
   * assigned.
   */
  public ScoreUploadCanvas scoreUploadCanvas = new ScoreUploadCanvas(this);
  public SplashScreen splashScreen;
  
  static
  {
    language = defaultLanguage;
  }
  
  public LorreRexMIDlet()
  {
    // Any exception skips the remaining steps with no message, so later screens stay null and the
    // splash screen is not shown.
    try
    {
      instance = this;
      this.playerListener = instance;
      language = getAppProperty("Lang");
      if ((language == null) || (language.equals(""))) {
        language = defaultLanguage;
      }
      // Loaded before the screens and the default ranking names, which both rely on getString.
      strings = loadStrings("/lang.txt");
      this.splashScreen = new SplashScreen(this);
      this.cookingCanvas = new CookingCanvas(this);
      this.rankingCanvas = new RankingCanvas(this, RankingCanvas.MODE_ENTRY);
      this.menuScreen = new MenuScreen(this);
      this.helpScreen = new HelpScreen(this);
      this.aboutForm = new AboutForm(this);
      HighScore.load(rankingParam);
      // With no saved ranking, ten entries are added whose scores fall from 2000 (i = 0) to 200 (i
      // = 9) in steps of 200, and the table is saved at once.
      if (HighScore.entries.size() == 0)
      {
        int i = 0;
        while (HighScore.entries.size() < 10)
        {
          HighScore.entries.addElement(new HighScore(getString("Default_User"), 200 * (10 - i), 0));
          i++;
        }
        HighScore.save(rankingParam);
      }
      // A missing record turns sound off; only the exact bytes "y" turn it on.
      byte[] b = soundParam.readRecord();
      if (b == null) {
        soundEnabled = false;
      } else {
        soundEnabled = new String(b).equals("y");
      }
      // The splash phase is set before its thread starts and before it is made current, so the
      // first frame already sees that phase.
      this.splashScreen.phase = SplashScreen.STATE_HIDDEN;
      this.splashScreen.startThread();
      Display.getDisplay(this).setCurrent(this.splashScreen);
    }
    catch (Exception e) {}
  }
  
  public void destroyApp(boolean unconditional)
    throws MIDletStateChangeException
  {
    stopMusic("");
  }
  
  /**
   * Draws four copies one pixel right, below, left and above in the outline colour, then the text
   * over them.
   */
  public static void drawOutlineText(Graphics g, int color, int outlineColor, String text, int x, int y, int anchor)
  {
    g.setColor(outlineColor);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.drawString(text, x - 1, y, anchor);
    g.drawString(text, x, y - 1, anchor);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
  
  /**
   * Three copies at x + 2 and three at x, each stacked over rows y to y + 2, then the main colour
   * at x + 1, y + 1 between them.
   */
  public static void drawBevelText(Graphics g, int color, int rightColor, int leftColor, String text, int x, int y, int anchor)
  {
    g.setColor(rightColor);
    g.drawString(text, x + 2, y, anchor);
    g.drawString(text, x + 2, y + 1, anchor);
    g.drawString(text, x + 2, y + 2, anchor);
    g.setColor(leftColor);
    g.drawString(text, x, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.drawString(text, x, y + 2, anchor);
    g.setColor(color);
    g.drawString(text, x + 1, y + 1, anchor);
  }
  
  public static void drawShadowText(Graphics g, int color, int shadowColor, String text, int x, int y, int anchor)
  {
    g.setColor(shadowColor);
    g.drawString(text, x + 1, y, anchor);
    g.drawString(text, x, y + 1, anchor);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
  
  /**
   * The box is 30 pixels wider than the text; with a 90-pixel string, i is 120 and the outer
   * rectangle starts at x 57, y 101 ((249 - 40) / 2 - 3 with integer division).
   */
  public void drawQuitDialog(Graphics g)
  {
    String str = getString("Quit_Game") + "?";
    int i = g.getFont().stringWidth(str) + 30;
    g.setColor(146, 217, 85);
    g.fillRect((screenWidth - i) / 2 - 3, (screenHeight - 40) / 2 - 3, i, 40);
    g.setColor(63, 139, 69);
    g.fillRect((screenWidth - i) / 2 - 2, (screenHeight - 40) / 2 - 2, i, 40);
    g.setColor(111, 192, 84);
    g.fillRect((screenWidth - i) / 2 - 2, (screenHeight - 40) / 2 - 2, i - 1, 39);
    g.setColor(255, 255, 255);
    g.fillRect((screenWidth - i) / 2, (screenHeight - 40) / 2, i - 5, 35);
    g.setColor(0);
    // The text is centred horizontally and its baseline is 5 pixels below the screen centre.
    g.drawString(str, screenWidth / 2, screenHeight / 2 + 5, Graphics.HCENTER | Graphics.BASELINE);
  }
  
  /**
   * A single shadow copy one pixel right and down gives a diagonal shadow.
   */
  public static void drawDropShadowText(Graphics g, int color, int shadowColor, String text, int x, int y, int anchor)
  {
    g.setColor(shadowColor);
    g.drawString(text, x + 1, y + 1, anchor);
    g.setColor(color);
    g.drawString(text, x, y, anchor);
  }
  
  public static void tileImage(Graphics g, javax.microedition.lcdui.Image image, int x, int y, int width, int height)
  {
    // With both offsets 0, even columns sit on row boundaries and odd columns are raised by
    // exactly half a tile.
    tileImageWithOffset(g, image, x, y, width, height, 0, 0);
  }
  
  // Fills the clip area with the image; odd columns are shifted by half a tile
  public static void tileImageWithOffset(Graphics g, javax.microedition.lcdui.Image image, int x, int y, int width, int height, int evenOffset, int oddOffset)
  {
    if (image == null) {
      return;
    }
    g.setClip(x, y, width, height);
    int imageWidth = image.getWidth();
    int imageHeight = image.getHeight();
    // Tiles start at 0,0, so (x + width) / imageWidth + 1 columns reach the right edge and cover
    // a partly visible last column. For x 0, width 240 and 32-pixel tiles that is 8 columns, 256
    // pixels. Rows go one further (<=) so the half-tile upward shift of odd columns still leaves
    // no gap at the bottom.
    for (int col = 0; col < (x + width) / imageWidth + 1; col++) {
      for (int row = 0; row <= (y + height) / imageHeight + 1; row++) {
        // Even columns move up by evenOffset; odd columns move up half a tile and then down by
        // oddOffset, so with 32-pixel tiles and oddOffset 4, row 0 of an odd column starts at y
        // -12.
        if (col % 2 == 0) {
          g.drawImage(image, col * imageWidth, row * imageHeight - evenOffset, Graphics.LEFT | Graphics.TOP);
        } else {
          g.drawImage(image, col * imageWidth, row * imageHeight - imageHeight / 2 + oddOffset, Graphics.LEFT | Graphics.TOP);
        }
      }
    }
    g.setClip(0, 0, screenWidth, screenHeight);
  }
  
  public static javax.microedition.lcdui.Image getImage(String name)
  {
    return imagePool.get(name);
  }
  
  public static String getString(String key)
  {
    // Returns null for a key that is not in the table.
    return (String)strings.get(key);
  }
  
  // The path is not read; the strings are built in
  public Hashtable loadStrings(String path)
    throws Exception
  {
    Hashtable table = new Hashtable();
    // Each newline-separated entry has the form key=value.
    String[] lines = splitString("Default_User=\u5927\u957f\u4eca\nSelect=\u786e\u5b9a\nChange=\u6539\u53d8\nBack=\u8fd4\u56de\nOptions=\u9009\u9879\nNew Game=\u5f00\u59cb\u6e38\u620f\nSettings=\u6e38\u620f\u8bbe\u5b9a\nInstruction=\u6e38\u620f\u8bf4\u660e\nHi-Score=\u6392\u884c\u699c\nSound=\u97f3\u6548\nVibration=\u632f\u52a8\nOn=\u5f00\nOff=\u5173\nInstruction_Content=\u8fd9\u662f\u5927\u957f\u4eca\u7684\u6e38\u620f\u8bf4\u660e\nQuit_Game=\u79bb\u5f00\u6e38\u620f\nStage_Ok=\u6210\u529f!\nGame_Over=\u65f6\u95f4\u5230\nQuit=\u79bb\u5f00\nYes=\u662f\nNo=\u5426\nReady=\u51c6\u5907\nTotal=\u603b\u5171\nLoading=\u8f7d\u5165\nForm_Title=\u606d\u559c,\u8363\u767b\u6392\u884c\u699c\nCmd_Ok=\u786e\u5b9a\nYour_Name=\u60a8\u7684\u5927\u540d\nOk=\u786e\u5b9a\nPerfect=\u592a\u68d2\u4e86\nGood=\u597d\nBoo=\u5931\u8bef\nTop10=\u5927\u53a8\u6392\u884c\u699c\nTitle00=\u521d\u7ea7\u5b66\u5f92\nTitle01=\u76d1\u5bdf\u5c1a\u5bab\nTitle02=\u504f\u6bbf\u5c1a\u5bab\nTitle03=\u4e1c\u6bbf\u5c1a\u5bab\nTitle04=\u6b63\u6bbf\u5c1a\u5bab\nTitle05=\u6700\u9ad8\u5c1a\u5bab\nTitle06=\u526f\u63d0\u8c03\u5c1a\u5bab\nTitle07=\u4e1c\u5bab\u6bbf\u63d0\u8c03\u5c1a\u5bab\nTitle08=\u63d0\u8c03\u5c1a\u5bab\nTitle09=\u5fa1\u7528\u53a8\u5e08\nFoodstuff01=\u86cb\nFoodstuff02=\u5927\u849c\nFoodstuff03=\u767d\u83dc\nFoodstuff04=\u6d0b\u8471\nFoodstuff05=\u94f6\u9c7c\nFoodstuff06=\u8471\nFoodstuff07=\u80e1\u841d\u535c\nFoodstuff08=\u897f\u7ea2\u67ff\nFoodstuff09=\u725b\u8089,\u9ad8\u7ea7\u725b\u8089\nFoodstuff10=\u8c46\u8150\nFoodstuff11=\u8fa3\u6912\nFoodstuff12=\u9c7f\u9c7c\nFoodstuff13=\u9e21\u8089,\u4e0a\u7b49\u9e21\u8089\nFoodstuff14=\u8304\u5b50\nFoodstuff15=\u8783\u87f9,\u5e1d\u738b\u87f9,\u9ad8\u7ea7\u8783\u87f9\u8089\nFoodMenu_a=\u86cb\u7092\u996d\nFoodMenu_b=\u8304\u5b50\u62cc\u996d\nFoodMenu_c=\u516b\u5b9d\u5168\u9e21\nFoodMenu_d=\u8c46\u8150\u997c\nFoodMenu_e=\u9e21\u8089\u7ca5\nFoodMenu_f=\u8106\u76ae\u5ae9\u9e21\nFoodMenu_g=\u5c16\u6912\u7096\u9c7c\nFoodMenu_h=\u725b\u8089\u997c\nFoodMenu_i=\u9e21\u86cb\u725b\u8089\u996d\nFoodMenu_j=\u70e4\u9e21\u8089\nFoodMenu_k=\u5496\u54e9\u9e21\u8089\u996d\nFoodMenu_l=\u70e4\u725b\u8089\nFoodMenu_m=\u70b8\u677f\u5168\u87f9\nFoodMenu_n=\u8f6f\u70b8\u87f9\u6cb9\nFoodMenu_o=\u5305\u9985\u7cd5\nFoodMenu_p=\u4e09\u8272\u84b8\u7cd5\nFoodMenu_q=\u8471\u7206\u725b\u8089\nFoodMenu_r=\u7092\u9c7f\u9c7c\nFoodMenu_s=\u8721\u77f3\u70e4\u725b\u8089\nFoodMenu_t=\u87f9\u9ec4\u9c7f\u9c7c\nFoodMenu_u=\u7c89\u84b8\u8089\nFoodMenu_v=\u4e09\u9c9c\u6c64\nFoodMenu_w=\u8fa3\u7092\u9c7f\u9c7c\u4e1d\nFoodMenu_x=\u87f9\u91cc\u85cf\u73e0\nFoodMenu_y=\u6ee1\u6c49\u5168\u5e2d\nCooking=\u5236\u4f5c\nStart_Prepare_Foodstuff=\u51c6\u5907\u6750\u6599\nEnd__Prepare_Foodstuff=\u51c6\u5907\u5b8c\u6210\nMaking_Menu=\u6599\u7406\u5236\u4f5c\u4e2d\nWait=\u8bf7\u7a0d\u540e\nFoodMenu_Result_Bad=\u5931\u8d25\u7684\nFoodMenu_Result_Soso=\u666e\u901a\u7684\nFoodMenu_Result_Good=\u5927\u5e08\u7684\nUser_Score=\u4e1a\u7ee9\nTotal_User_Score=\u603b\u4e1a\u7ee9\nContinue=\u7ee7\u7eed", '\n');
    for (int j = 0; j < lines.length; j++)
    {
      // Only the text between the first and second '=' becomes the value, a line without '='
      // throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last value.
      String[] keyValue = splitString(lines[j], '=');
      table.put(keyValue[0].trim(), keyValue[1].trim());
    }
    return table;
  }
  
  protected void pauseApp() {}
  
  public void playMusic(String resource, int loopCount)
  {
    // With sound off, no player is created or touched.
    if (!soundEnabled) {
      return;
    }
    try
    {
      if (this.player != null)
      {
        // While a track is playing a new request is ignored, not queued.
        if (this.player.getState() == Player.STARTED) {
          return;
        }
        // The old player is released in order (deallocate if prefetched, drop the listener, close
        // it and its stream) before a new one is made.
        if (this.player.getState() == Player.PREFETCHED) {
          this.player.deallocate();
        }
        this.player.removePlayerListener(this.playerListener);
        this.player.close();
        this.musicStream.close();
        this.player = null;
      }
      this.musicStream = getClass().getResourceAsStream(resource);
      if (this.musicStream == null) {
        System.out.println("the input stream is null!!!");
      }
      this.player = javax.microedition.media.Manager.createPlayer(this.musicStream, "audio/midi");
      // Realize and prefetch run only from the states that allow them, so start is reached only
      // once the player is PREFETCHED.
      if (this.player.getState() == Player.UNREALIZED) {
        this.player.realize();
      }
      if (this.player.getState() == Player.REALIZED) {
        this.player.prefetch();
      }
      this.player.addPlayerListener(this.playerListener);
      // Under MMAPI a count of -1 loops without end, and 0 throws IllegalArgumentException, which
      // the catch below prints.
      this.player.setLoopCount(loopCount);
      VolumeControl volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
      if (volumeControl != null) {
        // VolumeControl levels run from 0 to 100, so 25 is a quarter of full volume.
        volumeControl.setLevel(25);
      }
      if (this.player.getState() == Player.PREFETCHED) {
        this.player.start();
      }
    }
    catch (Exception e)
    {
      // A failure is only printed, and player keeps whatever value it had reached.
      e.printStackTrace();
    }
  }
  
  public void playerUpdate(Player player, String event, Object eventData) {}
  
  public void quitGame()
  {
    try
    {
      // destroyApp calls stopMusic again; stopping a player that is no longer started has no
      // effect under MMAPI.
      stopMusic("");
      destroyApp(true);
      notifyDestroyed();
    }
    catch (Exception e) {}
  }
  
  /**
   * Splits on every separator, keeping empty parts: "a=b=c" gives three parts, "a=" gives "a" and
   * "", and an empty string gives one empty part.
   */
  private static String[] splitString(String text, char separator)
  {
    Vector parts = new Vector();
    int i = 0;
    int j = 0;
    for (; i < text.length(); i++) {
      if (text.charAt(i) == separator)
      {
        parts.addElement(text.substring(j, i));
        j = i + 1;
      }
    }
    // The loop leaves i equal to the length, so the text after the last separator is always added.
    if (i >= text.length()) {
      parts.addElement(text.substring(j));
    }
    String[] result = new String[parts.size()];
    for (int k = 0; k < parts.size(); k++) {
      result[k] = ((String)parts.elementAt(k));
    }
    return result;
  }
  
  /**
   * Nothing happens here because the constructor has already made the splash screen current.
   */
  protected void startApp()
    throws MIDletStateChangeException
  {}
  
  /**
   * The argument is not used; the player is stopped but not closed, so the next playMusic closes
   * it and its stream.
   */
  public void stopMusic(String resource)
  {
    try
    {
      if (this.player != null)
      {
        this.player.stop();
        this.musicStream.close();
      }
    }
    catch (Exception e) {}
  }
  
  public void showScoreUploadCanvas()
  {
    Display.getDisplay(this).setCurrent(this.scoreUploadCanvas);
  }
}
