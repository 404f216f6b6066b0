/*
 * Shows a titled form whose contact text is added by fillContactInfo and whose one command takes
 * the user back to the main menu canvas.
 */
package app.help;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {
	private LorreRexMIDlet midlet;
	private Command backCommand;

	public AboutForm(LorreRexMIDlet midlet) {
		super("关于");

		this.midlet = midlet;
		backCommand = new Command("返回", Command.OK, 1);

		addCommand(backCommand);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {

		// The form is emptied first so that a later fillContactInfo call does not append a second
		// copy of the text. The menu thread is restarted and its nextCanvas is set to the splash
		// canvas before the menu is made current.
		if (c == backCommand) {
			this.deleteAll();
			midlet.mainMenuCanvas.startThread();
			midlet.mainMenuCanvas.nextCanvas = midlet.splashCanvas;
			Display.getDisplay(midlet).setCurrent(midlet.mainMenuCanvas);
		}
	}

	public void fillContactInfo() {
		
		this.append("示例软件公司\n");
		this.append("客服电话：\n");
		this.append("000-12345678\n");
		this.append("客服邮箱:\n");
		this.append("service@\n");
		this.append("company.example\n");
	}

}
