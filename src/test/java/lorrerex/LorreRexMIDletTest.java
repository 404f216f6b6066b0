package lorrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solrolia.Phone;

/**
 * The 240x249 version's jobs, each through the MIDlet running in the emulator on the V300 device.
 */
public class LorreRexMIDletTest {
	LorreRexMIDlet midlet;

	@Before
	public void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
	}

	@After
	public void quit() {
		midlet.quitGame();
	}

	void toMenu() throws Exception {
		SplashScreen title = (SplashScreen) Phone.waitFor(SplashScreen.class, 3000);
		Phone.press("5");
		assertEquals(SplashScreen.STATE_PROMPT, title.phase);
		Phone.press("SOFT2");
		Phone.waitFor(MenuScreen.class, 2000);
	}

	@Test
	public void titleLeadsToTheMenu() throws Exception {
		toMenu();
		assertSame(midlet.screen, Phone.current());
		assertEquals(240, Phone.current().getWidth());
		assertEquals(249, Phone.current().getHeight());
	}
}
