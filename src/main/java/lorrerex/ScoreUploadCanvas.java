/*
 * A canvas that paints one of four text pages and gives its OK and back commands matching actions.
 * The page and actions are chosen by FoodMenu.level, the static smsMode and hasScore. OK fills the
 * shared SmsForm with a message and address and shows it through sendSms. At level 2 or more the
 * message asks for a lower difficulty; below that it carries the top HighScore score. resumeGame
 * reads smsForm.status and, on status 1 or 3, either lowers the difficulty and clears smsMode or
 * clears hasScore. It then resets the form and shows this canvas again.
 */
package lorrerex;

import app.help.HighScore;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Notice screen shown before sending a paid SMS. Which text it shows and what each command does
 * depend on smsMode, FoodMenu.level and hasScore.
 */
public class ScoreUploadCanvas extends Canvas implements CommandListener {
	
	/**
	 * Static, so once resumeGame clears it, it stays false for every instance. With it false, both
	 * commands restart cookingCanvas, and at level 2 or more paint shows the "difficulty lowered"
	 * page.
	 */
	public static boolean smsMode = true;
	
	LorreRexMIDlet midlet;
	
	Command okCommand = new Command("确定", Command.OK, 1);
	Command backCommand = new Command("返回", Command.BACK, 1);
	
	SmsForm smsForm;
	
	/**
	 * Refreshed from the first HighScore entry on every paint, so the upload message carries the
	 * value read by the latest paint.
	 */
	int score;
	
	byte state;
	
	byte step;
	
	TextBox textBox;
	
	public ScoreUploadCanvas(LorreRexMIDlet midlet) {
		this.midlet = midlet;
		// commandAction overwrites content and address before each send, so these constructor
		// values are replaced on both OK paths.
		smsForm = new SmsForm(this.midlet, "YX PACK", "558851");
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public void resumeGame() {
		// Only status 1 or 3 changes any flag. Status 2 or any other value just falls through to
		// the reset and redisplay below.
		if (smsForm.status == 3 || smsForm.status == 1) {
			
			// level + 1 >= 3 means level >= 2; that branch offers the difficulty SMS rather
			// than the score upload.
			if (FoodMenu.level + 1 >= 3) {
				
				// The stage drops by one per successful difficulty send but never goes below zero.
				if (GameState.stage > 0) {
					GameState.stage--;
				}
				
				smsMode = false;
				// Rises by one on each successful difficulty send, with no upper bound applied
				// here.
				CookingCanvas.difficulty++;
			
			} else {
				// Makes the next paint show the "sent" page with the score, and the next command
				// go back to splashScreen.
				hasScore = false;
			}
			
			
		} else if (smsForm.status == 2) {
		} else {
		}
		
		// Runs for every status value before this canvas is shown again.
		smsForm.reset();
		
		Display.getDisplay(midlet).setCurrent(midlet.scoreUploadCanvas);
		
	}
	
	/**
	 * Starts true. resumeGame clears it after a successful upload, and either command on the
	 * "sent" page sets it back to true.
	 */
	boolean hasScore = true;
	
	public void commandAction(Command command, Displayable displayable) {
		// With smsMode off, both commands skip any SMS and restart cookingCanvas, whatever the
		// level.
		if (!smsMode) {
			if (command == okCommand || command == backCommand) {
				midlet.cookingCanvas.restart();
				Display.getDisplay(midlet).setCurrent(midlet.cookingCanvas);
			}
		} else {
			// Same level test as paint(), so the commands match the text on screen.
			if (FoodMenu.level + 1 >= 3) {

				if (command == okCommand) {
					// Content and address are both set on each send, so a send on one branch never
					// reuses the other branch's values.
					smsForm.content = "YX PACK,30,10035,14";
					smsForm.address = "558899";
					sendSms();
					
				} else if (command == backCommand) {
					midlet.cookingCanvas.restart();
					Display.getDisplay(midlet).setCurrent(midlet.cookingCanvas);
				}
			} else {
				if (hasScore) {
					
					if (command == okCommand) {
						// The score is the one read by the last paint. For example, a top score of
						// 1200 makes the message end with ",1200".
						smsForm.content = "577 dcj_ms,30,10035,14,"+score;
						smsForm.address = "558851";
						sendSms();
						
					} else if (command == backCommand) {
						Display.getDisplay(midlet).setCurrent(midlet.splashScreen);
					}
				} else {
					// From the "sent" page, either command returns to splashScreen and restores
					// hasScore, so the next visit shows the upload offer again.
					if (command == okCommand || command == backCommand) {
						Display.getDisplay(midlet).setCurrent(midlet.splashScreen);
						hasScore = true;
					}
				}
			}
		}
	}
	
	/**
	 * Any key only triggers a repaint, which also rereads score from HighScore.
	 */
	public void keyPressed(int keyCode) {
		repaint();
	}
	
	protected void paint(Graphics g) {

		// Every page first fills the whole screen in this colour with fillRect, then draws its
		// lines at 20-pixel steps down from the top-left corner.
		g.setColor(0xFFFFFF);
		
		// HighScore.entries must hold at least one entry, or elementAt(0) throws while
		// painting.
		score = ((HighScore)HighScore.entries.elementAt(0)).score;
		
	
		// Uses the same level test as commandAction, so the page on screen matches what the
		// commands do.
		if (FoodMenu.level + 1 >= 3) {
			
			if (smsMode) {
			
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "现在您只要一键发送短信", 
				    0, 
				    0, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "就可以降低游戏难度，每", 
				    0, 
				    20, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "条只需2元，不会产生包.", 
				    0, 
				    40, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "月注意该功能只能使用2次.", 
				    0, 
				    60, 
				   Graphics.LEFT | Graphics.TOP);
			} else {
				
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "你的游戏难度已降低，现", 
				    0, 
				    0, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "在继续游戏。", 
				    0, 
				    20, 
				   Graphics.LEFT | Graphics.TOP);
			}
		
		} else {
			if (hasScore) {
				
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "您可以上传您的最高分到", 
				    0, 
				    0, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "服务器，如果您的分数连", 
				    0, 
				    20, 
				   Graphics.LEFT | Graphics.TOP);

				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "续一周为前十名，就会获", 
				    0, 
				    40, 
				   Graphics.LEFT | Graphics.TOP);

				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "得精美的礼品呦.每条只", 
				    0, 
				    60, 
				   Graphics.LEFT | Graphics.TOP);
				
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   		"需1元，不会产生包月. ", 
				    0, 
				    80, 
				   Graphics.LEFT | Graphics.TOP);
				
				
			} else {
				
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				
				// Shows the score read at the top of this same paint.
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "您的最高分是" + score, 
				    0, 
				    0, 
				   Graphics.LEFT | Graphics.TOP);
			
				CookingCanvas.drawOutlinedString(g, 
						   0xFF, 
						   0xF5F6FA,
				   "发送成功", 
				    0, 
				    20, 
				   Graphics.LEFT | Graphics.TOP);
			}
		}
		
	}
	
	/**
	 * The step is set to 0 and prepare runs before the form is shown, after commandAction has set
	 * its content and address.
	 */
	public void sendSms() {
		Display display = Display.getDisplay(midlet);
		smsForm.setStep((byte)0);
		smsForm.prepare();
		display.setCurrent(smsForm);
	}

}
