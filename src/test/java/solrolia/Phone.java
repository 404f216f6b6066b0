/*
 * Test helper that starts a MIDlet inside the headless MicroEmulator and drives it from JUnit by
 * finding the device's buttons and feeding press and release events into its input method. The
 * start call must come first, because every other method reads the running MIDlet or the device
 * set up by that call. The press, soft and wait helpers poll with short sleeps so that the
 * MIDlet's own threads can react before the test checks the screen. On failure they throw through
 * JUnit's fail, and the message names the screen that was showing.
 */
package solrolia;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: runs a MIDlet in the emulator with no window and works its keys the way the
 * emulator's keypad does.
 */
public class Phone {
	/**
	 * Device descriptions to pass as the device argument of start; they are resolved by the
	 * emulator when it starts.
	 */
	public static final String V300 = "stubs/v300/device.xml";
	public static final String SMALL = "stubs/128x128/device.xml";

	/**
	 * Runs the emulator with no window, record stores held in memory and the system class loader,
	 * then returns the MIDlet instance the bridge now holds.
	 */
	public static MIDlet start(String midletClass, String device) throws Exception {
		Headless.main(new String[] { "--device", device, "--rms", "memory", "--appclassloader", "system",
				midletClass });
		return MIDletBridge.getMIDletAccess().midlet;
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases a key by its name on the device: "5", "POUND", "SOFT1", "UP"... */
	public static void press(String name) throws Exception {
		// Walks the device's button list and sends the first button whose name matches exactly;
		// names are case-sensitive.
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		for (int i = 0; i < DeviceFactory.getDevice().getButtons().size(); i++) {
			J2SEButton button = (J2SEButton) DeviceFactory.getDevice().getButtons().elementAt(i);
			if (button.getName().equals(name)) {
				input.buttonPressed(button, '\0');
				input.buttonReleased(button, '\0');
				// Gives the MIDlet time to handle the key before the caller checks the screen.
				Thread.sleep(150);
				return;
			}
		}
		// Reached only when no button carries this name, so a misspelt key fails the test instead
		// of being ignored.
		fail("no key " + name);
	}

	/** Presses the soft key under the command with this label. */
	public static void soft(String label) throws Exception {
		// Soft-key commands can appear after a screen change, so this polls every 50 ms for up to
		// three seconds before giving up.
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			for (int i = 0; i < DeviceFactory.getDevice().getSoftButtons().size(); i++) {
				SoftButton button = (SoftButton) DeviceFactory.getDevice().getSoftButtons().elementAt(i);
				Command command = button.getCommand();
				// Soft buttons with no command attached are skipped; the label must match exactly.
				if (command != null && command.getLabel().equals(label)) {
					press(button.getName());
					return;
				}
			}
			Thread.sleep(50);
		}
		fail("no soft key labelled " + label + " on " + current());
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * The condition is checked before the clock, so one that already holds returns without
	 * sleeping, even when millis is zero.
	 */
	public static void waitUntil(String what, long millis, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			// Fails only once the deadline has passed, and the condition is checked again after
			// each 20 ms sleep.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " on " + current());
			}
			Thread.sleep(20);
		}
	}

	/** Reads a field the screen keeps to itself. */
	public static Object field(Object owner, String name) throws Exception {
		// Looks only at fields declared on the object's own class, so a field inherited from a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Waits until the current screen is of this class, and returns it. */
	public static Object waitFor(Class screen, long millis) throws Exception {
		// Polls every 50 ms and accepts subclasses of the given class, since isInstance is used.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (screen.isInstance(current())) {
				return current();
			}
			Thread.sleep(50);
		}
		fail("expected " + screen.getName() + " but the screen is " + current());
		// Never reached at run time, because fail throws; it is there so that the method compiles.
		return null;
	}
}
