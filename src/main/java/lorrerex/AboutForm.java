/*
 * A form with one back command. Back removes all of the form's items, restarts the menu screen's
 * thread, sets the menu's returnScreen to the splash screen and shows the menu. addContactInfo
 * fills the form with text lines.
 */
package lorrerex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener
{
    private LorreRexMIDlet midlet;
    
    private Command backCommand;

    public AboutForm(LorreRexMIDlet midlet)
    {
	super("关于");
	this.midlet = midlet;
        
        backCommand = new Command("返回", Command.BACK, 1);
        
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public void commandAction(Command command, Displayable displayable)
    {
        if (command == backCommand)
        {
            // Back removes the appended lines first, so a later addContactInfo call starts from an
            // empty form and does not stack a second copy.
            deleteAll();
            
            midlet.menuScreen.startThread();
            midlet.menuScreen.returnScreen = midlet.splashScreen;
                
            Display.getDisplay(midlet).setCurrent(midlet.menuScreen);
            
        }
    }
    
    /**
     * Appends six string items in order without checking for earlier ones, so two calls without a
     * back in between show every line twice.
     */
    public void addContactInfo() {
    	append("示例公司\n");
    	append("客服电话：\n");
    	append("000-00000000\n");
    	append("客服邮箱:\n");
    	append("service@\n");
    	append("company.example\n");
    }
}
