/*
 * JUnit tests for the library's record-store parameter, image pool, observer and image scaling
 * classes. The emulator is started once before all the tests so that images, record stores and
 * graphics are available, and the game is quit once after them. Each test builds its own objects,
 * but they all share the one running MIDlet and its in-memory record stores.
 */
package solrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import solrolia.mot.DeviceUtil;
import solrolia.rms.RMSParam;
import solrolia.util.ImagePool;
import solrolia.util.Observable;
import solrolia.util.Observer;

/**
 * The library under both versions. A MIDlet runs for the emulator's images and record stores.
 */
public class SolroliaTest {
	static MIDlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		// Only the emulator environment is needed here, not the game's own behaviour.
		midlet = Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
	}

	/**
	 * Quits the game so that it does not keep running after the test class ends.
	 */
	@AfterClass
	public static void quit() {
		((lorrerex.LorreRexMIDlet) midlet).quitGame();
	}

	@Test
	public void paramKeepsOneRecordAndItsDefaultOnlyOnce() throws Exception {
		// With an empty store, the default given to the constructor is what readRecord returns.
		RMSParam param = new RMSParam("single", "d".getBytes());
		assertEquals("d", new String(param.readRecord()));
		param.writeRecord("x".getBytes());
		param.writeRecord("y".getBytes());
		// A fresh RMSParam with a default still reads the last written value, so the default is
		// stored only when the store is empty.
		assertEquals("y", new String(new RMSParam("single", "d".getBytes()).readRecord()));
		assertEquals(1, RecordStore.openRecordStore("single", false).getNumRecords());
		// Record store names are limited to 32 characters, so this store is never opened, with or
		// without a default.
		assertFalse(new RMSParam("a-store-name-longer-than-thirty-two").isOpen());
		assertFalse(new RMSParam("a-store-name-longer-than-thirty-two", "d".getBytes()).isOpen());
	}

	@Test
	public void poolLoadsOnceForgetsAndClears() {
		ImagePool pool = new ImagePool();
		Image knife = pool.get("/knife.png");
		assertNotNull(knife);
		// A second get returns the cached instance rather than loading the image again.
		assertSame(knife, pool.get("/knife.png"));
		assertNull(pool.get("/no-such-picture.png"));
		pool.put("blank", null);
		assertNull(pool.get("blank"));
		pool.remove("/knife.png");
		Image again = pool.get("/knife.png");
		assertNotSame(knife, again);
		// While clearable is false, clear keeps the cached images.
		pool.clearable = false;
		pool.clear();
		assertSame(again, pool.get("/knife.png"));
		pool.clearable = true;
		pool.clear();
		assertNotSame(again, pool.get("/knife.png"));
	}

	@Test
	public void observersHearOnlyChangesNewestFirst() {
		final Vector heard = new Vector();
		Observable observable = new Observable();
		for (int i = 0; i < 2; i++) {
			final String name = "o" + i;
			Observer observer = new Observer() {
				public void update(Observable o, Object arg) {
					heard.addElement(name + arg);
				}
			};
			// Each observer is added twice, yet below each one is heard once, so duplicate
			// additions are ignored.
			observable.addObserver(observer);
			observable.addObserver(observer);
		}
		observable.notifyObservers("repaint");
		// Without setChanged, notifyObservers delivers nothing.
		assertEquals(0, heard.size());
		observable.setChanged();
		observable.notifyObservers("repaint");
		// o1 was added last and is heard first.
		assertEquals("[o1repaint, o0repaint]", heard.toString());
		assertFalse(observable.hasChanged());
	}

	@Test
	public void scalingSamplesColumnAndRowCentres() {
		Image image = Image.createImage(4, 2);
		Graphics g = image.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 2, 2);
		g.setColor(0x0000FF);
		g.fillRect(2, 0, 2, 2);
		// The left half of the image is red and the right half is blue. Sampling at column centres
		// for width 2 maps x0 to source column 1, which is red, and x1 to column 3, which is blue.
		Image small = DeviceUtil.scaleImage(image, 2, 1);
		assertEquals(2, small.getWidth());
		assertEquals(1, small.getHeight());
		int[] pixels = new int[2];
		small.getRGB(pixels, 0, 2, 0, 0, 2, 1);
		// The mask drops the alpha byte so that only the colour is compared.
		assertEquals(0xFF0000, pixels[0] & 0xFFFFFF);
		assertEquals(0x0000FF, pixels[1] & 0xFFFFFF);
		Image big = DeviceUtil.scaleImage(image, 8, 4);
		pixels = new int[8];
		// This reads the bottom row of the 8 by 4 result. Column 3 centres at 3.5 × 4/8 = 1.75,
		// which gives source column 1 (red), and column 4 at 2.25, which gives column 2 (blue),
		// right at the colour boundary.
		big.getRGB(pixels, 0, 8, 0, 3, 8, 1);
		assertEquals(0xFF0000, pixels[3] & 0xFFFFFF);
		assertEquals(0x0000FF, pixels[4] & 0xFFFFFF);
	}
}
