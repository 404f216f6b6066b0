/*
 * Shows a fixed list of twenty help lines, eight at a time on a black screen, and scrolls them
 * with up and down. The OK command or key code -6 leaves the screen. Key handling only changes the
 * offset and calls requestRepaint; the parent's render thread later calls drawContent. show must
 * run first to start that thread and to re-enable keys.
 */
package app.help;

import solrolia.mot.MotoObserverCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class HelpCanvas extends MotoObserverCanvas   implements CommandListener{
	private int scrollOffset;
	private String[] helpLines;
	/**
	 * When true, the next drawContent puts the view back at the first line. It is set on exit so
	 * that a later showing starts at the top.
	 */
	private boolean resetScroll;
	private boolean active;
	/**
	 * Chooses the exit target: the main menu when true, otherwise the splash canvas with the
	 * midlet's current state copied into it.
	 */
	private boolean returnToMenu;
	private LorreRexMIDlet midlet;
    MotoObserverCanvas canvas;
    private Command okCommand;
	private   int visibleEnd;
	public HelpCanvas( LorreRexMIDlet midlet) {
	    super( midlet.screenWidth, midlet.screenHeight);
		active = true;
		resetScroll = true;
		scrollOffset = 0;
		visibleEnd=0;
		helpLines = new String[]{
			"[游戏说明]",
			"你想作出各种美味的菜肴吗, 你想过一",
			"把大厨的瘾吗, 你是否一直为没有合适",
			"的机会而苦恼本游戏正好为你提供一展",
			"身手的好机会。在这款游戏中, 玩家将",
			"面对各种菜色, 根据不同难度, 利用最",
			"短的时间把他们切好, 做成可口美味的",
			"菜肴. 玩家的操作将直接影响到将来的",
			"发展, 是成为默默无闻的小厨还是成为",
			"一举成名的食神呢, 就看你的了努力加",
			"油吧!!!                       ",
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
		this.midlet = midlet;

 		this.okCommand = new Command(midlet.getString("Cmd_Ok"), Command.OK,1);
        this.addCommand(this.okCommand); 
		
		this.setCommandListener(this);		
	}

    public void commandAction(Command c, Displayable d){
 		// The OK command goes through the same path as key -6, so both leave the screen the same
 		// way.
 		if (c == this.okCommand) 			this.keyPressed(-6);
	}

	public void show(boolean returnToMenu) {
		super.startThread();
		this.returnToMenu = returnToMenu;
		this.active = true;
	}

	protected void keyPressed(int key) {
		if (key == -6) { 
			// soft keys are passed through unchanged
		} else if (key == -7) {
	 
		} else {
		     
		    // Game actions become number keys so that the arrow keys and 2/8 share one branch
		    // below. FIRE becomes 5, which has no branch of its own and only repaints.
		    int k=this.getGameAction(key);
		
                        if(k==UP)key=KEY_NUM2;
                        else if(k==DOWN)key=KEY_NUM8;
		     else if(k==FIRE)key=KEY_NUM5;
		  
		}

		try {

			// Once stopThread clears active, keys are ignored until show runs again.
			if (!active) return;
			if (key == -6) {
                if (!resetScroll) {
                    resetScroll = true;
                }
                this.stopThread();
                if(returnToMenu) {
                    midlet.mainMenuCanvas.startThread();

                    Display d=Display.getDisplay( midlet); 
                    d.setCurrent( midlet.mainMenuCanvas);
                } else {
                    midlet.splashCanvas.startThread();
                    midlet.splashCanvas.state=midlet.currentState;

                    Display d=Display.getDisplay( midlet); 
                    d.setCurrent( midlet.splashCanvas);
                }   
			} else if (key == KEY_NUM2) {  

					if (scrollOffset > 0) scrollOffset--;
				 
			} else if (key == KEY_NUM8) {
				if (scrollOffset < helpLines.length-8) scrollOffset++;
			}  
			requestRepaint();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void drawContent( Graphics g) {
		g.setColor(0,0,0); 
        g.fillRect(0, 0,  midlet.screenWidth, midlet.screenHeight);
		g.setColor(255,255,255);
		
		if (resetScroll) {
			scrollOffset = 0; 
			resetScroll = false;
		}
		

			// visibleEnd is the smaller of offset + 8 and the line count, so a list shorter than a
			// page never indexes past its end.
			if (scrollOffset +8 > helpLines.length) {

				visibleEnd = helpLines.length;
			} else {
				visibleEnd = scrollOffset + 8;
			}
		 
		for (int i = scrollOffset; i < visibleEnd; i++) {
			// Row n is drawn at y = 1 + 20n.
			g.drawString(helpLines[i] , 1, 1+ 20* (i - scrollOffset  ), Graphics.TOP | Graphics.LEFT);
		}

		
	}
	
	/**
	 * Overrides the parent version without calling it, so only key handling is switched off here.
	 */
	public void stopThread() {
		active = false;
	}
}
