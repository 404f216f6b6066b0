/*
 * Shows a fixed list of instruction lines as a scrolling page of up to 11 rows, and hands control
 * back when the left soft key is pressed. showFrom() turns key handling back on and records which
 * screen to return to. keyPressed() moves scrollPos or leaves the screen, and drawContent() draws
 * from scrollPos, first putting it back to 0 when needsReset is set. release() stops key handling,
 * and only showFrom() turns it on again.
 */
package lorrerex;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * <p> Display the instruction page
 */
public class HelpScreen extends MotoObserverCanvas {

  // scroll cursor
  private int scrollPos;
  /**
   * One past the last line index drawn by the latest paint; drawContent() works it out again on
   * every paint.
   */
  private int visibleEnd;
  
  // if true, reset the cursor
  private boolean needsReset = true;

  // screen state
  private boolean active = true;

  // the content string
  private String[] lines;
  
  // indicates from which parent screen this screen is entered
  private boolean fromGame;
  
  private LorreRexMIDlet midlet;
  
  MotoObserverCanvas returnScreen;
  
  public HelpScreen(LorreRexMIDlet m) 
  {
    super(LorreRexMIDlet.screenWidth,LorreRexMIDlet.screenHeight);
    needsReset = true;
    scrollPos = 0;
    visibleEnd = 0;
    // There are 26 lines in all, so the down key stops at scrollPos 18.
    String s[] = 
    {
    	"[游戏说明]",
    	"你想作出各种美味的菜",
    	"肴吗, 你想过一把大厨",
    	"的瘾吗, 你是否一直为",
    	"没有合适的机会而苦恼,",
    	"本游戏正好为你提供一",
    	"展身手的好机会。在这",
    	"款游戏中, 玩家将面对",
    	"各种菜色, 根据不同难",
    	"度, 利用最短的时间把",
    	"他们切好, 做成可口美",
    	"味的菜肴. 玩家的操作",
    	"将直接影响到将来的发",
    	"展, 是成为默默无闻的",
    	"小厨还是成为一举成名",
    	"的食神呢, 就看你的了", 
    	"努力加油吧!!!      ", 
    	"",
    	"",
    	"[操作方式]",
    	"左-刀子向左移", 
    	"4 -刀子向左移",
    	"右-刀子向右移 ", 
    	"6 -刀子向右移", 
    	"下-切菜",
    	"5 -切菜"
  
    };
    lines = s;
    midlet = m;
  }

  // the param specifies whether the help screen is entered from the game
  public void showFrom(boolean from) {
    super.startThread();
    // true returns to midlet.cookingCanvas on back, and false returns to the main menu screen.
    fromGame = from;
    active = true;    
  }

  protected void keyPressed(int keycode) {
    try {
      if (!active) {
        return;
      }
      
       // remap the soft key codes
       switch (keycode)
     {
         case -5:
         {
             keycode = -20;
			 break;
         }
         case -4:
         {
             keycode = -5;
			 break;
         }
         case -3:
         {
             keycode = -2;
			 break;
         }
         case -2:
         {
             keycode = -6;
			 break;
         }
         case -1:
         {
             keycode = -1;
			 break;
         }
     }

       // The remapped code is negated before isLeftSoft() sees it, so a press of -5 is tested as
       // 20.
       if (LorreRexMIDlet.device.isLeftSoft(-keycode)) {
          if (!needsReset)
          {
              // Makes the next drawContent() put the page back at its first line, so the next
              // visit starts at the top.
              needsReset = true;
          }

        // Key handling stops before the screen changes, and showFrom() must run again to turn it
        // back on.
        release();
        if (fromGame) {
          midlet.cookingCanvas.startThread();
          Display.getDisplay(midlet).setCurrent(midlet.cookingCanvas);
        } else {
          midlet.menuScreen.startThread();
          midlet.menuScreen.returnScreen = midlet.splashScreen;
          Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
        }
      } else if(LorreRexMIDlet.device.isUp(keycode)) {
          if (scrollPos > 0) 
          {
              scrollPos--;
          }
      } 
      else if(LorreRexMIDlet.device.isDown(keycode)) 
      {
          if (scrollPos < lines.length-8) 
          {
              scrollPos++;
          }
      }    
    
    requestRepaint();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void drawContent(Graphics g) 
  {
    g.setColor(0,0,0);
    g.fillRect(0, 0, LorreRexMIDlet.screenWidth, LorreRexMIDlet.screenHeight);
    g.setColor(255, 255, 255);
    if (needsReset) {
        scrollPos = 0;
      needsReset = false;
    }
    // visibleEnd is scrollPos+11 capped at the line count: scrollPos 10 gives 21, and scrollPos 18
    // gives 26.
    if(scrollPos+11 > lines.length)
    visibleEnd = lines.length;
    else
    	visibleEnd = scrollPos+11;
    for (int i = scrollPos; i < visibleEnd; i++) 
    {
      // Rows are 20 pixels apart starting at y=1, so 11 rows end at y=201, above the Back label
      // anchored at y=248.
      g.drawString(lines[i], 1, 20*(i-scrollPos)+1, Graphics.LEFT | Graphics.TOP);
    }
    g.drawString(LorreRexMIDlet.getString("Back"), 1, 248, Graphics.LEFT | Graphics.BOTTOM);
  }


  public void release() {
    // stop handling keys
    
    active = false;
  }
}
