/*
 * Resizes an MIDP image with nearest-neighbour sampling in two passes: one builds an intermediate
 * image at the target width and the source height, and the other stretches that image vertically
 * to the target height. The display methods have empty bodies.
 */
package solrolia.mot;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeviceUtil {
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    public static Hashtable cache = new Hashtable();

    public void showText(String message) {
    }

    public void showMessage(String message, int flag) {
    }

    public void drawImage(Graphics g, Image img, int width, int height, int flag) {
    }

    // Nearest-neighbour scaling using 16.16 fixed-point steps, first horizontally, then vertically.
    public static Image scaleImage(Image img, int image_width, int image_height) {
        int width = img.getWidth();
        int height = img.getHeight();
        Image timg = Image.createImage(image_width, height);
        Graphics g2 = timg.getGraphics();
        // Source pixels per destination column in 16.16 fixed point. For a width of 100 scaled to
        // 50, this is 2<<16. A zero target width throws ArithmeticException.
        int sx = (width << 16) / image_width;
        // Starting at half a step samples the centre of each span, so that example picks source
        // columns 1, 3, 5 and so on.
        int cx = sx / 2;
        for (int x = 0; x < image_width; x++) {
            g2.setClip(x, 0, 1, height);
            // Shifting left by the source index puts that column under the one-pixel clip at x.
            g2.drawImage(img, x - (cx >> 16), 0, Graphics.TOP | Graphics.LEFT);
            cx += sx;
        }
        // The second pass reads timg, so it must run after the horizontal pass has filled it.
        Image image = Image.createImage(image_width, image_height);
        Graphics g3 = image.getGraphics();
        int sy = (height << 16) / image_height;
        int cy = sy / 2;
        for (int y = 0; y < image_height; y++) {
            g3.setClip(0, y, image_width, 1);
            g3.drawImage(timg, 0, y - (cy >> 16), Graphics.TOP | Graphics.LEFT);
            cy += sy;
        }
        return image;
    }
}
