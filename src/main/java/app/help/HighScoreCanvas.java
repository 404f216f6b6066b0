/*
 * Draws one of four text screens and maps the OK and back commands to matching actions. The screen
 * depends on whether MenuLevel.noLevel + 1 is at least 3 and on the promptPhase and firstTry
 * flags. A command either opens the shared SmsCanvas or returns to the game screen or the splash
 * canvas. commandAction sets smsOrder's message and phoneNumber before calling showOrderScreen.
 * After a send, afterSend changes the flags so that the next paint and command take the post-send
 * branch.
 */
package app.help;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public class HighScoreCanvas extends Canvas implements CommandListener {
	LorreRexMIDlet midlet;
	SmsCanvas smsOrder;
	Command okCommand = new Command("确定", Command.OK, 1);
	Command backCommand = new Command("返回", Command.BACK, 1);

	TextBox textBox;
	int highScore;

	public HighScoreCanvas(LorreRexMIDlet midlet) {

		this.midlet = midlet;
		// The message and number given here are overwritten in commandAction before each send.
		smsOrder = new SmsCanvas(this.midlet, "YX PACK", "558851");

		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * It stays true until afterSend runs below level 3. Either command in that state then goes to
	 * the splash canvas and sets it back to true.
	 */
	boolean firstTry = true;

	/**
	 * Runs after an SMS attempt. With nextAction 1 or 3 on the level-3 branch, it lowers
	 * GameData.stage by one (never below 0), ends the prompt phase and bumps hintState. Otherwise
	 * it marks the first try as used. Every path then stops the animation and shows highScoreCanvas.
	 */
	public void afterSend() {

		// nextAction 2, or any other value, changes no flag and only falls through to the shared
		// tail.
		if (smsOrder.nextAction == 3
				|| smsOrder.nextAction == 1) {
			// The same test appears in commandAction and paint. Example: noLevel 2 gives 3, so
			// this takes the difficulty branch.
			if ((MenuLevel.noLevel + 1) >= 3) {
				if (GameData.stage > 0) {
					GameData.stage--;
				}

				promptPhase = false;
				GameScreen.hintState += 1;
			} else {
				firstTry = false;
			}
		} else if (smsOrder.nextAction == 2) {

		}
		smsOrder.stopAnimation();
		Display.getDisplay(midlet).setCurrent(midlet.highScoreCanvas);
	}

	/**
	 * Because the field is static, every instance shares one flag. Nothing in this class sets it
	 * back to true once afterSend clears it.
	 */
	public static boolean promptPhase = true;

	public void commandAction(Command c, Displayable d) {

		// After the prompt phase, both commands restart the round and return to the game screen.
		if (!promptPhase) {

			if (c == okCommand || c == backCommand) {
				midlet.gameScreen.restartRound();
				Display.getDisplay(midlet).setCurrent(midlet.gameScreen);
			}

		} else {

			if ((MenuLevel.noLevel + 1) >= 3) {
				if (c == okCommand) {

					smsOrder.message = "YX PACK,30,10035,23";
					smsOrder.phoneNumber = "558899";
					showOrderScreen();

				} else if (c == backCommand) {
					midlet.gameScreen.restartRound();
					Display.getDisplay(midlet).setCurrent(midlet.gameScreen);

				}
			} else {
				if (!firstTry) {
					if (c == okCommand || c == backCommand) {
						Display.getDisplay(midlet).setCurrent(
								midlet.splashCanvas);
						firstTry = true;

					}
				} else {

					if (c == okCommand) {

						// highScore holds the value read by the latest paint call.
						smsOrder.message = "577 dcj_ms,30,10035,23,"
								+ highScore;
						smsOrder.phoneNumber = "558851";
						showOrderScreen();

					} else if (c == backCommand) {
						Display.getDisplay(midlet)
								.setCurrent(midlet.splashCanvas);
					}
				}
			}
		}

	}

	/**
	 * Keys change no state here; they only force a redraw.
	 */
	public void keyPressed(int keyCode) {
		repaint();
	}

	protected void paint(Graphics g) {

		g.setColor(0xFFFFFF);

		// HighScore.entries must hold at least one record, or elementAt(0) throws.
		HighScore highScoreRecord = (HighScore) HighScore.entries.elementAt(0);
		highScore = highScoreRecord.score;

		// This uses the same branch order as commandAction, so the text shown matches what the OK
		// command does.
		if ((MenuLevel.noLevel + 1) >= 3) {
			if (promptPhase) {

				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				GameScreen
						.drawOutlinedText(g, 0xff, 0xF5F6FA, "现在只要发送短信", 0, 0,
								Graphics.LEFT | Graphics.TOP);
				GameScreen
						.drawOutlinedText(g, 0xff, 0xF5F6FA, "就可以降低游戏难", 0,
								20, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "度，每条只需2元",
						0, 40, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "，不会产生包月.", 0,
						60, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "该功能只能用2次.",
						0, 80, Graphics.LEFT | Graphics.TOP);

			} else {
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "你的游戏难度已降",
						0, 0, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "低，现在继续游戏。",
						0, 20, Graphics.LEFT | Graphics.TOP);
			}
		} else {
			if (firstTry) {
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "上传最高分到服务",
						0, 0, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "器，如果连续一周",
						0, 20, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "为前十名，将获得",
						0, 40, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "礼品.每条只需1", 0,
						60, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "元，不会产生包月. ", 0,
						80, Graphics.LEFT | Graphics.TOP);
			} else {
				g.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "您的最高分是"
						+ highScore, 0, 0, Graphics.LEFT | Graphics.TOP);
				GameScreen.drawOutlinedText(g, 0xff, 0xF5F6FA, "发送成功", 0, 20,
						Graphics.LEFT | Graphics.TOP);

			}
		}
	}

	/**
	 * The SMS screen is reset to state 0 and its animation is started before it is shown, so it
	 * always opens from its first state.
	 */
	public void showOrderScreen() {
		Display display = Display.getDisplay(midlet);
		smsOrder.setState((byte) 0);
		smsOrder.startAnimation();
		display.setCurrent(smsOrder);
	}
}
