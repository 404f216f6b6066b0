package app.help;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsCanvas extends Canvas implements CommandListener, Runnable {

	boolean locked;

	LorreRexMIDlet midlet;

	Thread sendThread;

	Command confirmCommand;

	Command cancelCommand;

	String message = "YX";

	String phoneNumber = "000000";

	/**
	 * Holds one of the STATE_ values. Each _ALT or _RETRY name has the same value as its
	 * neighbour, so commandAction() can use either name as a case label.
	 */
	byte state = STATE_CONFIRM;

	public static final byte STATE_CONFIRM = 0;

	public static final byte STATE_CONFIRM_ALT = 0;

	public static final byte STATE_FAILED = 1;

	public static final byte STATE_FAILED_RETRY = 1;

	public static final byte STATE_SUCCESS = 2;

	public static final byte STATE_SUCCESS_ALT = 2;

	public static final byte STATE_SENDING = 3;

	public static final byte STATE_SENDING_ALT = 3;

	/**
	 * 0 until the screen is left. It becomes 1 when confirm is pressed after a successful send,
	 * and 2 when the first notice is cancelled.
	 */
	public byte nextAction = 0;

	private String text = "";

	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	int lineHeight = font.getHeight();

	/**
	 * Cycles from 0 to 59 in animThread. paint() draws dotCount / 10 dots, so between 0 and 5 dots
	 * follow the sending text.
	 */
	private int dotCount;

	/**
	 * Top y of the text block. Every setState() resets it to 1, and each up or down key moves it
	 * by 10 pixels.
	 */
	private int scrollY = 1;

	/**
	 * Loop flag for animThread. stopAnimation() clears it, which ends the loop after the current
	 * sleep and repaint.
	 */
	private boolean animating = true;

	Thread animThread;

	public SmsCanvas(LorreRexMIDlet midlet, String sendText, String recipientNum) {
		this.midlet = midlet;
		message = sendText;
		phoneNumber = recipientNum;
		setCommandListener(this);
		// Starts on the charge notice, so the confirm and exit soft keys appear before anything is
		// sent.
		setState(STATE_CONFIRM);
	}

	/**
	 * Replaces the soft keys through setButtons(), resets scrolling and repaints at once through
	 * serviceRepaints(). sendThread also calls it, so it runs off the UI thread as well.
	 */
	public void setState(byte state) {
		this.state = state;
		scrollY = 1;
		switch (state) {
		case STATE_FAILED:
			text = "短信没有发送成功，扣除失败";
			setButtons("重试", "返回");
			break;
		case STATE_SUCCESS:
			text = "发送成功";
			setButtons("确定", "");
			break;
		case STATE_CONFIRM:
			text = "本条信息按提示收费，无需包月。";
			setButtons("确认", "退出");
			break;
		case STATE_SENDING:
			dotCount = 0;
			text = "正在发送短信，进行扣费，如果当中提示是否允许发送请选择是， 请等候";
			// No soft keys are offered while sending, so commandAction() cannot start a second
			// send until run() has set a new state.
			setButtons("", "");
			break;
		}
		repaint();
		serviceRepaints();
	}

	// set the button labels
	public void setButtons(String showConfirm, String showCancel) {
		clearCommands();

		if (showConfirm != null && showConfirm != "") {
			confirmCommand = new Command(showConfirm,
					Command.OK, 1);
			addCommand(confirmCommand);
		}
		if (showCancel != null && showCancel != "") {
			cancelCommand = new Command(showCancel,
					Command.BACK, 2);
			addCommand(cancelCommand);
		}

	}

	public void commandAction(Command c, Displayable d) {
		if (c == confirmCommand) {
			// Confirm in STATE_CONFIRM or after a failure starts a new send thread. In
			// STATE_SUCCESS it sets nextAction to 1 and hands over to highScoreCanvas.
			switch (state) {
			case STATE_CONFIRM:
			case STATE_FAILED_RETRY:
				setState(STATE_SENDING);
				// A new thread is made for each attempt. It is stored in sendThread before
				// start(), because run() recognises its work by comparing the current thread with
				// sendThread.
				sendThread = new Thread(this);
				sendThread.start();
				break;
			case STATE_SUCCESS:
				nextAction = 1;
				midlet.highScoreCanvas.afterSend();
				break;
			}
		} else if (c == cancelCommand) {
			// In STATE_SUCCESS no cancel command exists, because setState gave it an empty label.
			// After a failure, cancel returns to the notice; on the notice, it leaves with
			// nextAction 2.
			switch (state) {
			case STATE_FAILED_RETRY:
				setState(STATE_CONFIRM_ALT);
				break;
			case STATE_CONFIRM_ALT:
				nextAction = 2;
				midlet.highScoreCanvas.afterSend();
				break;
			}
		}

	}

	/**
	 * Wraps at " ,?!" and draws each line with an outline through GameScreen.drawOutlinedText, one
	 * font height apart. The anchor is TOP, so lines hang down from yCenter rather than centring
	 * on it.
	 */
	public static void drawCenteredText(Graphics g, String text,
			int xCenter, int yCenter, int maxWidth, int color, int borderColor) {
		Font f = g.getFont();
		String breakItems = " ,?!";

		Vector lines = SmsCanvas.wrapText(text, f, maxWidth, breakItems);

		for (int i = 0; i < lines.size(); i++) {

			String line = (String) lines.elementAt(i);
			GameScreen.drawOutlinedText(g, color, borderColor, line, xCenter, yCenter + f.getHeight() * i,
					Graphics.TOP
					| Graphics.HCENTER);

		}
		lines = null;
	}

	// normal multi-line drawing
	public static void drawWrappedText(Graphics g, String text,
			int xCenter, int yCenter, int maxWidth, int anchor, int color) {
		g.setColor(color);
		Font f = g.getFont();
		String breakItems = " ,?!";

		Vector lines = SmsCanvas.wrapText(text, f, maxWidth, breakItems);

		for (int i = 0; i < lines.size(); i++) {

			String line = (String) lines.elementAt(i);
			g.drawString(line, xCenter, yCenter + f.getHeight() * i, anchor);

		}
		lines = null;
	}

	// line wrapping method
	public static Vector wrapText(String text, Font f, int lineFeed,
			String breakingCharacters) {
		Vector v = new Vector();
		String leftoverChars = text;
		// The starting guess for each line's length. After the first line it becomes the previous
		// line's length, so the width search usually starts near the answer.
		int multiplier = 1;
		int i;
		try {

			while (!leftoverChars.equals("")) {
				int previousNewline = -1;
				boolean widthOk;

				previousNewline = leftoverChars.indexOf("\n");

				// Only a newline after index 0 is tested against the width. A leading newline
				// keeps index 0, which adds an empty line; for example, "\nab" yields "" and then
				// "ab".
				if (previousNewline > 0) {
					if (f.stringWidth(leftoverChars.substring(0,
							previousNewline)) >= lineFeed) {
						previousNewline = -1; // the text before the newline is too wide
					}
				}

				if (previousNewline == -1) {
					// make a line out of the leftover characters as needed.
					if (multiplier > leftoverChars.length()) {
						i = leftoverChars.length();
					} else {
						i = multiplier;

						// Sets the search direction: grow i if the guessed prefix fits, shrink it
						// if the prefix is already too wide.
						if (f.stringWidth(leftoverChars.substring(0, i)) > lineFeed) {
							// the starting length is already too wide
							widthOk = false;
						} else {
							widthOk = true;
						}

						// adjust the width of the string
						while (i < leftoverChars.length()) {

							// Check if current width is small enough
							if ((f.stringWidth(leftoverChars.substring(0, i)) <= lineFeed)
									&& (f.stringWidth(leftoverChars.substring(
											0, i + 1)) > lineFeed))
								break;

							if (widthOk) {
								i++;
							} else {
								i--;
							}
						}

					}

					// break the line up at the breaking characters.
					if (!breakingCharacters.equals("")) {
						// Scans back so that the line ends just after a breaking character, which
						// stays on the current line. For example, "ab cd" with room for four
						// characters first gives "ab c", then backs off to "ab ", leaving "cd".
						int j = i;
						// No break search is done when the whole remainder fits on one line.
						if (i < leftoverChars.length()) {
							do {
								if (breakingCharacters.indexOf(leftoverChars
										.substring(i - 1, i)) != -1) {
									// i is at a breaking character
									break;
								}

								i--;
							} while (i != 0);

							// no breaking character found, keep the full width
							if (i == 0) {
								i = j;
							}
						}
					}

				} else {
					i = previousNewline;
				}

				multiplier = i;
				v.addElement(leftoverChars.substring(0, i));

				if (i == leftoverChars.length()) {
					leftoverChars = "";
				} else {
					leftoverChars = leftoverChars.substring(i);

					// A newline that ended the line is consumed so that it does not begin the next
					// line.
					if (leftoverChars.substring(0, 1).equals("\n")) {
						leftoverChars = leftoverChars.substring(1);
					}
				}

			}
		} catch (Exception ex) {
			System.out.println("getSubsection:" + ex);
		}
		return v;
	}

	/**
	 * Up raises scrollY, which moves the text down. No repaint is requested here, so the shift
	 * appears at the next repaint from the animation or a state change.
	 */
	public void keyPressed(int keyCode) {
		if (keyCode == '2' || getGameAction(keyCode) == UP) {
			scrollY += 10;
		} else if (keyCode == '8' || getGameAction(keyCode) == DOWN) {
			scrollY -= 10;
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setFont(font);
		String dots = "";
		if (state == STATE_SENDING) {
			for (int i = 0; i < dotCount / 10; i++) {
				dots += '.';
			}

		}
		// The text is centred with a 2-pixel margin on each side and starts at scrollY.
		SmsCanvas.drawCenteredText(g, text + dots, getWidth() / 2, scrollY,
				getWidth() - 4, 20, 0xCCCCFF);
	}

	// remove navigation commands
	public void clearCommands() {

		if (confirmCommand != null) {
			removeCommand(confirmCommand);
		}
		confirmCommand = null;

		if (cancelCommand != null) {
			removeCommand(cancelCommand);
		}
		cancelCommand = null;

	}

	public void run() {

		Thread currentThread = Thread.currentThread();
		if (currentThread == animThread) {
			// Each tick sleeps 80 ms. Since paint() shows one dot per 10 ticks, the dots change
			// about every 800 ms and the count restarts about every 4.8 s.
			while (animating == true) {
				dotCount = (dotCount + 1) % 60;
				try {
					Thread.sleep(80);
				} catch (InterruptedException ire) {
				}

				repaint();
				serviceRepaints();
			}
		} else if (currentThread == sendThread) {

			MessageConnection smsconn = null;
			// An empty string means no error so far. Later checks compare against it to decide
			// whether an earlier message should be kept.
			String errorMessage = "";

			try {
				smsconn = (MessageConnection) Connector.open("sms://" + phoneNumber);

			} catch (IOException ioe) {
				errorMessage = "发送短信出错1" + ioe.getMessage();

			} catch (SecurityException se) {
				errorMessage = "发送短信出错2";

			} catch (NullPointerException npe) {
				errorMessage = "发送短信出错3";
			}

			try {
				TextMessage textmsg = (TextMessage) smsconn
						.newMessage(MessageConnection.TEXT_MESSAGE);

				// Set the payload text of the message
				textmsg.setPayloadText(message);

				// Set the address to send the message
				textmsg.setAddress("sms://" + phoneNumber);

				// send the message
				smsconn.send(textmsg);

				smsconn.close();

			} catch (IOException ioe) {
				errorMessage = "发送短信出错4";
			} catch (SecurityException se) {
				errorMessage = "发送短信出错5";
			} catch (NullPointerException npe) {
				if (errorMessage == "")
					errorMessage = "发送短信出错6";
			} finally {
				// The finally block closes the connection whether or not sending threw.
				if (smsconn != null) {
					try {
						smsconn.close();
					} catch (IOException e2) {
					}
				}
			}

			// Any run that recorded no error counts as a success. On failure, the error text is
			// appended to the failure notice so that it appears on screen.
			if (errorMessage == "")
				errorMessage = "success";
			if (errorMessage.equals("success") == true || errorMessage.equals("ordered") == true) {
				setState(STATE_SUCCESS);
			} else {
				setState(STATE_FAILED);

				text += " " + errorMessage;
			}
		}

	}

	public void startAnimation() {

		// Each call starts a fresh thread stored in animThread. run() animates only for the thread
		// equal to animThread.
		animThread = new Thread(this);
		animThread.start();

	}

	public void stopAnimation() {
		// stop the animation loop
		animating = false;

	}

}
