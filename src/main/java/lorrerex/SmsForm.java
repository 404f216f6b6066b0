/*
 * A single Form that steps through confirm, sending, sent and failed, swapping its commands on
 * each step so only that step's actions are offered. Confirming starts a thread on this same
 * Runnable to open an SMS connection and send content. prepare starts a second thread on the same
 * run method to animate dots, and run tells the two apart by the current thread. The outcome stays
 * in status for ScoreUploadCanvas.resumeGame to read.
 */
package lorrerex;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Confirm, send and result form for one paid text message to sms://address. At the end status is
 * 1 after a sent message or 2 after leaving unsent, and ScoreUploadCanvas.resumeGame takes over.
 */
public class SmsForm extends Form implements CommandListener, Runnable {
	/**
	 * These step codes are what setStep switches on and what commandAction compares against step.
	 */
	public static final byte STEP_CONFIRM = 0;
	public static final byte STEP_FAILED = 1;
	public static final byte STEP_SENT = 2;
	public static final byte STEP_SENDING = 3;

	LorreRexMIDlet midlet;
	public String content;
	public String address;
	/**
	 * Stays 0 until a final command sets it; nothing in this class sets it back.
	 */
	public byte status = 0;
	byte step;
	/**
	 * Holds the step's base text without dots, so each animation tick rebuilds the shown text from
	 * it instead of appending to what is already shown.
	 */
	private String text = "";
	private StringItem textItem = new StringItem(null, "");
	private Command confirmCommand;
	private Command cancelCommand;
	private Thread sendThread;
	private Thread animThread;
	private boolean animating;
	private int dotCount;

	public SmsForm(LorreRexMIDlet midlet, String content, String address) {
		super(null);
		this.midlet = midlet;
		this.content = content;
		this.address = address;
		append(textItem);
		setCommandListener(this);
		setStep(STEP_CONFIRM);
	}

	/**
	 * Shows the step's text and swaps the commands; an empty label adds no command.
	 */
	public void setStep(byte step) {
		this.step = step;
		switch (step) {
		case STEP_FAILED:
			text = "短信没有发送成功，扣除失败";
			setButtons("重试", "返回");
			break;
		case STEP_SENT:
			text = "发送成功";
			setButtons("确定", "");
			break;
		case STEP_CONFIRM:
			text = "本条信息按提示收费，无需包月。";
			setButtons("确认", "退出");
			break;
		case STEP_SENDING:
			dotCount = 0;
			text = "正在发送短信，进行扣费，如果当中提示是否允许发送请选择是， 请等候";
			setButtons("", "");
			break;
		}
		textItem.setText(text);
	}

	/**
	 * Removes the previous pair before adding the new one, so only the current step's commands are
	 * attached. New Command objects are made on every call, which is why commandAction compares
	 * against the fields and not against labels.
	 */
	private void setButtons(String confirm, String cancel) {
		if (confirmCommand != null) {
			removeCommand(confirmCommand);
		}
		if (cancelCommand != null) {
			removeCommand(cancelCommand);
		}
		confirmCommand = confirm.equals("") ? null : new Command(confirm, Command.OK, 1);
		cancelCommand = cancel.equals("") ? null : new Command(cancel, Command.BACK, 2);
		if (confirmCommand != null) {
			addCommand(confirmCommand);
		}
		if (cancelCommand != null) {
			addCommand(cancelCommand);
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Identity comparison: a Command left over from an earlier step no longer matches either
		// field and is ignored.
		if (c == confirmCommand) {
			switch (step) {
			case STEP_CONFIRM:
			// Retrying from the failed step sends again at once, without going back through the
			// confirm text.
			case STEP_FAILED:
				setStep(STEP_SENDING);
				sendThread = new Thread(this);
				sendThread.start();
				break;
			case STEP_SENT:
				status = 1;
				midlet.scoreUploadCanvas.resumeGame();
				break;
			}
		} else if (c == cancelCommand) {
			switch (step) {
			// Cancel after a failure only returns to the confirm step, so leaving a failed send
			// takes two cancels.
			case STEP_FAILED:
				setStep(STEP_CONFIRM);
				break;
			case STEP_CONFIRM:
				status = 2;
				midlet.scoreUploadCanvas.resumeGame();
				break;
			}
		}
	}

	/**
	 * The send thread sends the message; the animation thread adds a dot every 800 ms while
	 * sending.
	 */
	public void run() {
		// Only the thread stored by prepare animates; any other thread that runs this method,
		// including the send thread, falls through to sending.
		if (Thread.currentThread() == animThread) {
			while (animating) {
				// dotCount cycles 0 to 59 at one tick per 80 ms and shows dotCount / 10 dots, so a
				// dot is added every 800 ms, up to 5, and the cycle restarts after 4.8 s.
				dotCount = (dotCount + 1) % 60;
				// In other steps the loop keeps running without touching the text until reset
				// clears animating.
				if (step == STEP_SENDING) {
					StringBuffer dots = new StringBuffer(text);
					for (int i = 0; i < dotCount / 10; i++) {
						dots.append('.');
					}
					textItem.setText(dots.toString());
				}
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
				}
			}
			return;
		}
		String error = null;
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open("sms://" + address);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(content);
			message.setAddress("sms://" + address);
			connection.send(message);
		} catch (Exception e) {
			error = "发送短信出错";
		} finally {
			// Errors from close are swallowed so they cannot change the outcome already decided
			// above.
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
			}
		}
		if (error == null) {
			setStep(STEP_SENT);
		} else {
			setStep(STEP_FAILED);
			// setStep has just replaced text with the failure message, so the error note is
			// appended after it.
			textItem.setText(text + " " + error);
		}
	}

	/**
	 * Each call starts a new animation thread; reset stops it by clearing animating, which the
	 * loop checks every 80 ms.
	 */
	public void prepare() {
		animating = true;
		animThread = new Thread(this);
		animThread.start();
	}

	public void reset() {
		animating = false;
	}
}
