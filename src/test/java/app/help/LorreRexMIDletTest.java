package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solrolia.Phone;

/**
 * The 128x128 version's jobs, each through the MIDlet running in the emulator.
 */
public class LorreRexMIDletTest {
	LorreRexMIDlet midlet;

	@Before
	public void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("app.help.LorreRexMIDlet", Phone.SMALL);
	}

	@After
	public void quit() {
		midlet.exitGame();
	}

	void toMenu() throws Exception {
		SplashCanvas title = (SplashCanvas) Phone.waitFor(SplashCanvas.class, 3000);
		Phone.press("5");
		assertEquals(SplashCanvas.STATE_WAITING, title.state);
		Phone.soft("确定");
		Phone.waitFor(MainMenuCanvas.class, 2000);
	}

	@Test
	public void titleLeadsToTheMenu() throws Exception {
		toMenu();
		assertSame(midlet.instructionScreen, Phone.current());
		assertEquals(128, Phone.current().getWidth());
	}
}
