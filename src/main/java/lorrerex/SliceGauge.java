/*
 * Builds a sliceable strip image and tests knife positions against it. The strip is the image at
 * imagePath drawn one, two or three times by stuff type, with count cut spots evenly spaced inside
 * it. hitTest maps a knife x to the first spot within tolerance and marks it notched. buildImage
 * then redraws the strip with a spacing-wide gap after each cut and resets the CookingCanvas knife
 * range. draw paints the strip and a cut marker over each uncut spot. The constructor stores
 * itself in the static current, and loadCurrent replaces current from FoodMenu.
 */
package lorrerex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SliceGauge
{
    private LorreRexMIDlet midlet;
    public Image image;
    /**
     * Width of the uncut strip; cut spot positions are fractions of this value.
     */
    private int width = 0;
    private int cutCount = 0;
    private boolean notched[];
    public int index;
    /**
     * Gap in pixels opened at each cut. The built image grows by this much per cut.
     */
    private int spacing = 6;
    public static SliceGauge current;
    private String imagePath;
    private int count;    
    /**
     * Half-width of the hit window in pixels. Within 3 pixels of a spot counts as a close hit.
     */
    private int tolerance = (5);
    
    public SliceGauge(LorreRexMIDlet midlet, String imagePath, int count, int index)
    {
		this.midlet = midlet;
	    this.imagePath = imagePath;
		this.index = index;
		this.count = count;

		notched = new boolean[this.count];
	
		for (int i = 0; i < this.count; i++)
		    notched[i] = false;
	
		// Stored before buildImage runs; buildImage reads FoodMenu.current, not this field.
		current = this;
		
		buildImage();
    }
    
    // Returns -1 on a miss, 0 if the spot was already cut, 1 for a hit and 2 for a close hit.
    public int hitTest(int x)
    {
		int ret = -1;
		
		int idx = 0;
		int j = 0;
		int hit = -1;
		int nOffset = 0;
        for (int i = 0; i < count; i++) {
		
			// Spot i lies at width*(i+1)/(count+1)+5, shifted by spacing for each earlier notched
			// spot, plus half a spacing if it is notched itself. For example, with width 90, count
			// 2 and spot 0 cut, spot 0 is at 38 and spot 1 at 71.
			idx = ((width * (i + 1)) / (count + 1)) + 5 + (j * spacing);
			if (notched[i]) {
				j++;
				nOffset = spacing / 2;
				idx += nOffset;
			}
	
		    System.out.println("i:" + i + " x:" + x + " idx:" + idx);
	
		    // Spots are checked in index order and the loop breaks, so the first spot inside the
		    // window wins.
		    if (x <= idx + tolerance && x >= idx - tolerance) {
				ret = 1;
				hit = i;
				
				if ((x <= idx + 3 && x >= idx - 3))
					ret = 2;
			    
				break;
		    }
		}

		if (hit == -1) {
		    ret = -1;
		    // Only misses advance GameState.mistakes.
		    GameState.mistakes++;
		} else if (notched[hit]) {
		    // Hitting a spot that is already cut returns 0 and, unlike a miss, adds no mistake.
		    ret = 0;
		} else {
            // Each spot adds to cutCount only once, so isComplete becomes true only after every
            // spot is cut.
            cutCount++;
            notched[hit] = true;
            buildImage();
        }

	
		return (ret);
    }
    
    public Image getImage()
    {
		return (image);
    }
    
    public boolean isComplete()
    {
		return (cutCount == count);
    }
    
    public static void loadCurrent()
    {
		FoodMenu foodMenu = FoodMenu.current;
	
		// Advances to the next menu when none is set or the current one is finished. If advance
		// returns null, current keeps its old value.
		if (foodMenu == null || foodMenu.isFinished())
		    foodMenu = FoodMenu.advance();
	
		if (foodMenu != null)
		    current = foodMenu.getStuffImage();	
    }
    
    public void buildImage() {
		int stuffType;
		int numImages = 1;
	
		// Needs FoodMenu.current to be non-null and on its current step whenever a gauge is built
		// or rebuilt.
		stuffType = FoodMenu.current.stuffIds[FoodMenu.current.step];
	
		if (stuffType == 1 || stuffType == 2 || stuffType == 6 || stuffType == 8 || stuffType == 11) {
		    // Copies overlap by 3 pixels. A 40-pixel image gives width 77, and with three copies
		    // (below) 114.
		    width = midlet.getImage(imagePath).getWidth() * 2 - 3;
		    numImages = 2;
		} else if (stuffType == 12) {
		    width = midlet.getImage(imagePath).getWidth() * 3 - 3 - 3;
		    numImages = 3;
		} else {
		    width = midlet.getImage(imagePath).getWidth();
		}
	
		// For example, width 77 with two cuts gives an 89-pixel image.
		int totalWidth = width + (cutCount * spacing);
	
		image = Image.createImage(totalWidth, midlet.getImage(imagePath).getHeight());

		Graphics g = image.getGraphics();
	
		int chunkWidth = width / (count + 1);

		int cx = 0;
		int j = 0;
		// Draws count+1 pieces, each clipped to its slice. The source copies are shifted right by
		// spacing for each cut before the slice, which opens the gaps.
		for (int i = 0; i < count + 1; i++) {
		    g.setClip(cx, 0, chunkWidth + 1, image.getHeight());

		    g.drawImage(midlet.getImage(imagePath), j * spacing, 0, Graphics.TOP | Graphics.LEFT);

		    if (numImages >= 2) {
			g.drawImage(midlet.getImage(imagePath), (j * spacing) + midlet.getImage(imagePath).getWidth() - 3, 0, Graphics.TOP | Graphics.LEFT);
		    }
	
		    if (numImages >= 3) {
			g.drawImage(midlet.getImage(imagePath), (j * spacing) + (midlet.getImage(imagePath).getWidth() * 2) - 6, 0, Graphics.TOP | Graphics.LEFT);
		    }
	
		    if (i < count && notched[i]) {
			j++;
		    }
	
		    cx = ((width * (i + 1)) / (count + 1)) + (j * spacing);
		}

	
		// Centres the image on screen and lets the knife start one knife-width to its left.
		// maxKnifeX works out to 6 pixels short of the image's right edge.
		CookingCanvas.minKnifeX = ((midlet.screenWidth - image.getWidth()) / 2) - midlet.getImage("/knife.png").getWidth();
		CookingCanvas.maxKnifeX = CookingCanvas.minKnifeX + image.getWidth() + midlet.getImage("/knife.png").getWidth() - 6;

		// The knife returns to the left end only before the first cut.
		if (cutCount == 0)
		    CookingCanvas.knifeX = CookingCanvas.minKnifeX;
    }
    
    public void draw(Graphics g, int x, int y, int anchor)
    {
		// The strip is drawn 32 pixels below the given y, and the cut markers use the same shifted
		// y.
		y += 32;
	
		g.drawImage(image, x, y, anchor);

		int j = 0;
		
		for (int i = 0; i < count; i++)	{
			if (notched[i]) {
			    j++;
			} else {
			    int noffset = 0;
			    noffset = (j * spacing);
		
			    int cx = (width * (i + 1)) / (count + 1) + noffset;
		
			    // Markers sit at x minus half the image width plus the spot offset, so they line
			    // up only when x is the image's horizontal centre.
			    g.drawImage(midlet.getImage("/cut.png"), x - image.getWidth() / 2 + cx, y - 4, Graphics.TOP | Graphics.LEFT);
			}
		}
    }
}
