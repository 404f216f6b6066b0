/*
 * Caches images by resource name in a Hashtable. getImage returns the cached entry or loads the
 * resource once with Image.createImage and stores it. A failed load is swallowed and returns null,
 * and null is never stored, so the next call tries again. clear swaps in an empty table unless
 * clearable is false.
 */
package app.help;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class ImageCache {
	private Hashtable cache;
	private Image lastImage = null;
	public boolean clearable = true;
	private static int maxLoadAttempts = 2;

	public ImageCache() {
		cache = new Hashtable();
	}

	public Image getImage(String name) {
		lastImage = null;

		lastImage = (Image) cache.get(name);
		if (lastImage != null)
			return lastImage;

		int loadAttempts = 0;
		if (lastImage == null) {
			/*
			 * if the image is not in the cache, try loading it from the
			 * resources
			 */
			if (lastImage == null && loadAttempts < maxLoadAttempts) {
				try {
					lastImage = Image.createImage(name);
					loadAttempts++;
				} catch (Exception ex) {
				}
			}
		}

		if (lastImage != null) {
			cache.put(name, lastImage);
		}
		return lastImage;
	}

	/**
	 * A null image is ignored, and an existing entry with the same name is replaced.
	 */
	public void putImage(String name, Image image) {
		if (image != null)
			cache.put(name, image);

		image = null;
		System.gc();
	}

	public void clear() {
		if (!clearable)
			return;

		lastImage = null;
		for (Enumeration en = cache.elements(); en.hasMoreElements();) {
			Image m = (Image) en.nextElement();
			m = null;
		}
		cache = null;
		cache = new Hashtable();
		System.gc();
	}

	public void remove(String name) {
		if (name != null)
			cache.remove(name);
	}
}
