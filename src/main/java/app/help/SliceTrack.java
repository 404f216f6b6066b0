/*
 * Tracks the cuts on a strip image of the current food item. checkHit finds the slot under the
 * knife with the same spacing formula that buildTrack and paintTrack use. It marks that slot cut
 * and rebuilds the strip, which grows by slotSpacing for each cut so the pieces spread apart.
 * buildTrack also sets the knife range in GameScreen, so it must run whenever the strip width
 * changes. Each new instance becomes SliceTrack.current.
 */
package app.help;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SliceTrack {

	private String imageName;

	private int hitCount = 0;

	public int pieceLength;

	public static SliceTrack current;

	private boolean[] slotCut;

	private int slotSpacing = 6;

	private int trackWidth = 0;

	private int slotCount;

	private int tolerance = 5;

	public Image trackImage;

	private LorreRexMIDlet midlet;

	public SliceTrack(LorreRexMIDlet midlet, String image, int noOfCuts,
			int pieceLength) {

		this.midlet = midlet;
		imageName = image;
		this.pieceLength = pieceLength;
		this.slotCount = noOfCuts;
		
		slotCut = new boolean[slotCount];
		for (int i = 0; i < slotCount; i++) {
			slotCut[i] = false;
		}

		SliceTrack.current = this;

		// buildTrack reads MenuLevel.current, so a level must be set before construction.
		buildTrack();
	}

	// returns -1 on a miss, 0 on a slot already cut, 1 on a hit and 2 on a close hit
	public int checkHit(int knifeX) {

		int hitSlot = -1;
		int slotX = 0;
		int hits = 0;
		int slotCenterX = 0;
		
		int result = -1;

		// Slots are scanned left to right, and the first one within tolerance wins. Example:
		// trackWidth 60, two slots, slot 0 cut. Slot 0's centre is 20+3=23 and slot 1's is
		// 6+40=46. A knife at 50 is within 5 of 46 but not within 3, so it gives 1.
		for (int i = 0; i < slotCount; i++) {
			slotCenterX = hits * slotSpacing + slotX
					+ trackWidth * (i + 1) / (slotCount + 1);

			if (slotCut[i]) {
				hits++;
				slotCenterX += slotSpacing / 2;

			}

			if (knifeX <= slotCenterX + tolerance) {
				if (knifeX >= slotCenterX - tolerance) {
					hitSlot = i;

					result = 1;
					if (knifeX <= slotCenterX + 3) {
						if (knifeX >= slotCenterX - 3) {
							result = 2;
						}
					}
					break;
				}
			}

		}

		// A miss counts a mistake. A slot that is already cut returns 0 and counts nothing.
		if (hitSlot == -1) {

			result = -1;
			GameData. mistakes++;

		} else {

			if (slotCut[hitSlot]){
				result=0;			
			}
				
			 else {
				hitCount++;
				slotCut[hitSlot] = true;
				buildTrack();
			}
			
		}
		return result;
 
	}

	public Image getTrackImage() {
		return trackImage;
	}

	public boolean isComplete() {
		// hitCount rises only on uncut slots, so it equals slotCount only when every slot is cut.
		return hitCount == slotCount;
	}

	/**
	 * If advanceLevel returns null, current keeps its old track.
	 */
	public static void updateCurrent() {

		MenuLevel level = MenuLevel.current;

		if (level == null || level.isFinished()) {
			level = MenuLevel.advanceLevel();
		}

		if (level != null) {
			current = level.getFoodImage();
		}
	}

	public void buildTrack() {

		boolean smallFoodItem = false;
		boolean largeFoodItem = false;

		int foodId =MenuLevel.current.foodIds[MenuLevel.current.step];

		// Food ids 1, 2, 6, 8 and 11 tile the image twice, and id 12 tiles it three times,
		// overlapping 3 px at each join. Example: a 40 px image gives 77 or 114.
		if (foodId == 1 || foodId == 2 || foodId == 6 || foodId == 8
			|| foodId == 11)  {
			smallFoodItem = true;
		}else if(foodId == 12){
			largeFoodItem = true;
		}

		int imageTimes = 1;

		if (smallFoodItem || largeFoodItem) {
			if (smallFoodItem) {
				imageTimes = 2;
				trackWidth = LorreRexMIDlet.getImage(imageName).getWidth()
						* imageTimes - 3;
			} else {
				imageTimes = 3;
				trackWidth = LorreRexMIDlet.getImage(imageName).getWidth()
						* imageTimes - 3 - 3;
			}

		} else {
			trackWidth = LorreRexMIDlet.getImage(imageName).getWidth();
		}

		int trackBuilderImageWidth = trackWidth + hitCount * slotSpacing;
		final int trackBuilderImageHeight = LorreRexMIDlet
				.getImage(imageName).getHeight();

		trackImage = Image.createImage(trackBuilderImageWidth,
				trackBuilderImageHeight);

		Graphics trackBuilder = trackImage.getGraphics();

		int slotEndXs = 0;
		int slotStartX = 0;
		// This local count of cuts left of the segment being drawn shadows the field.
		int hitCount = 0;
		int slotWidth = trackWidth / (slotCount + 1);

		// The strip is drawn as slotCount+1 clipped segments. Each shows the source shifted right
		// by 6 px per earlier cut, leaving gaps at the cuts. Example: 60 wide, slot 0 cut, giving
		// segments at 0–21, 26–47 and 46–67 and a width of 66.
		for (int i = 0; i < slotCount + 1; i++) {
			slotStartX = slotEndXs;
			trackBuilder.setClip(slotStartX, 0, slotWidth + 1, trackImage
					.getHeight());


			trackBuilder.drawImage(LorreRexMIDlet.getImage(imageName), hitCount
					* slotSpacing, 0, Graphics.LEFT | Graphics.TOP);

			if (imageTimes >= 2) {
				trackBuilder.drawImage(LorreRexMIDlet.getImage(imageName),
						hitCount * slotSpacing
								+ LorreRexMIDlet.getImage(imageName).getWidth()
								- 3, 0, Graphics.LEFT | Graphics.TOP);

			}

			if (imageTimes >= 3) {
				trackBuilder.drawImage(LorreRexMIDlet.getImage(imageName),
						hitCount * slotSpacing
								+ LorreRexMIDlet.getImage(imageName).getWidth()
								* 2 - 6, 0, Graphics.LEFT | Graphics.TOP);

			}



			if (i < slotCount && slotCut[i]) {
				hitCount++;
			}

			slotEndXs = trackWidth * (i + 1) / (slotCount + 1) + hitCount
					* slotSpacing;

		}

		// The knife range centres the strip on screen. Example: screen 176, strip 66, knife 10
		// gives min 45 and max 115.
		GameScreen.minKnifeX = (midlet.screenWidth - trackImage.getWidth()) / 2
				- LorreRexMIDlet.getImage("/knife.png").getWidth();

		GameScreen.maxKnifeX = GameScreen.minKnifeX
				+ trackImage.getWidth()
				+ LorreRexMIDlet.getImage("/knife.png").getWidth() - 6;

		// The knife returns to the left end only on a strip with no cuts.
		if (this.hitCount == 0) {
			GameScreen.knifeX = GameScreen.minKnifeX;
		}
	}

	/**
	 * The line positions assume x is the strip's horizontal centre. Red guides run from y-4 down
	 * to the fixed y 95, for uncut slots only.
	 */
	public void paintTrack(Graphics g, int x, int y, int anchor) {
		int hitCount = 0;

		y += 32;

		g.drawImage(trackImage, x, y, anchor);

		for (int i = 0; i < slotCount; i++) {
			if (slotCut[i]) {
				hitCount++;
			} else {
				int slotX = hitCount * slotSpacing + trackWidth * (i + 1)
						/ (slotCount + 1);

				g.setColor(255, 0, 0);
				g.drawLine(x - trackImage.getWidth() / 2 + slotX, y - 4, x
						- trackImage.getWidth() / 2 + slotX, 95);
			}
		}
	}

}
