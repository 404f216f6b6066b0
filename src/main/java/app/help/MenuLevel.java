/*
 * Describes one level of a food-menu round and chooses the order in which levels are played. Each
 * instance holds per-step arrays of food ids, scores and name-skip counts plus three score
 * thresholds, all chosen by the level letter. Callers read nextFoodName and getFoodImage for the
 * current step, call advance, and stop when isFinished is true. advanceLevel moves the static
 * level letter to the next one and stores the new instance in current, which becomes null when the
 * run ends.
 */
package app.help;

public class MenuLevel {
	/**
	 * Shared by all instances: the constructor overwrites it and advanceLevel reads it, so
	 * constructing a MenuLevel directly changes where advanceLevel continues.
	 */
	private static char level = '0';
	/**
	 * The letter that was active before the last advanceLevel call; it is '0' when that call
	 * started a new run.
	 */
	public static char previousLevel = '0';
	
	/**
	 * Index shared by foodIds, foodScores and skipCounts; it is valid for those arrays only while
	 * it is below foodIds.length.
	 */
	public int step = 0;
	
	public String menuKey;
	public int[] foodIds;
	public int[] foodScores;
	private int[] skipCounts;
	
	public static int noLevel = -1;
	public int rating = 0;
	public static boolean hardMode = false;
	
	public static MenuLevel current = null;
	
	
	public MenuLevel(char level) {
		super( );
		MenuLevel.level = level;		// static
		// In each case the three per-step arrays get equal lengths and the thresholds rise. A
		// letter outside 'a' to 'y' leaves the arrays null.
		thresholds = new int[3];
		switch(level)  {
		case 'a':
			foodIds = new int[] { 1, 2};
			foodScores = new int[] {2,2};
			skipCounts = new int[]{0,0};
			thresholds[0] = 50;
			thresholds[1] = 100;
			thresholds[2] = 150;
			break;
		case 'b':
			foodIds = new int[] { 14,1};
			foodScores = new int[] {2,2};
			skipCounts = new int[]{0,0};
			thresholds[0] = 50;
			thresholds[1] = 100;
			thresholds[2] = 150;
			break;
		case 'c':
			foodIds = new int[] { 13,6};
			foodScores = new int[] {3,2};
			skipCounts = new int[]{0,0};
			thresholds[0] = 60;
			thresholds[1] = 110;
			thresholds[2] = 180;
			break;
		case 'd':
			foodIds = new int[] { 1,6,10};
			foodScores = new int[] {2,2,2};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 80;
			thresholds[1] = 150;
			thresholds[2] = 200;
			break;
		case 'e':
			foodIds = new int[] { 13,3,3};
			foodScores = new int[] {2,2,2};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 100;
			thresholds[1] = 180;
			thresholds[2] = 230;
			break;
		case 'f':
			foodIds = new int[] { 4,13,4};
			foodScores = new int[] {2,3,2};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 120;
			thresholds[1] = 200;
			thresholds[2] = 280;
			break;
		case 'g':
			foodIds = new int[] { 11,5,6};
			foodScores = new int[] {3,2,3};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 150;
			thresholds[1] = 220;
			thresholds[2] = 300;
			break;
		case 'h':
			foodIds = new int[] { 6,6,9};
			foodScores = new int[] {3,4,2};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 180;
			thresholds[1] = 250;
			thresholds[2] = 330;
			break;
		case 'i':
			foodIds = new int[] { 9,4,1};
			foodScores = new int[] {3,3,3};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 200;
			thresholds[1] = 300;
			thresholds[2] = 400;
			break;
		case 'j':
			foodIds = new int[] { 13,3,13};
			foodScores = new int[] {3,4,3};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 250;
			thresholds[1] = 350;
			thresholds[2] = 450;
			break;
		case 'k':
			foodIds = new int[] { 5,13,2,3};
			foodScores = new int[] {3,2,3,3};
			skipCounts = new int[]{0,1,0,1};
			thresholds[0] = 280;
			thresholds[1] = 380;
			thresholds[2] = 480;
			break;
		case 'l':
			foodIds = new int[] { 2,9,7,9};
			foodScores = new int[] {3,3,3,3};
			skipCounts = new int[]{0,0,0,0};
			thresholds[0] = 310;
			thresholds[1] = 430;
			thresholds[2] = 550;
			break;
		case 'm':
			foodIds = new int[] { 4,8,15};
			foodScores = new int[] {4,4,5};
			skipCounts = new int[]{0,0,0};
			thresholds[0] = 350;
			thresholds[1] = 480;
			thresholds[2] = 600;
			break;
		case 'n':
			foodIds = new int[] { 5,2,8,15};
			foodScores = new int[] {5,4,3,2};
			skipCounts = new int[]{0,0,0,1};
			thresholds[0] = 400;
			thresholds[1] = 600;
			thresholds[2] = 800;
			break;
		case 'o':
			foodIds = new int[] { 10,11,3,11};
			foodScores = new int[] {3,4,4,3};
			skipCounts = new int[]{0,0,0,0};
			thresholds[0] = 500;
			thresholds[1] = 700;
			thresholds[2] = 900;
			break;
		case 'p':
			foodIds = new int[] { 10,11,12,13};
			foodScores = new int[] {3,4,4,4};
			skipCounts = new int[]{0,1,0,0};
			thresholds[0] = 600;
			thresholds[1] = 800;
			thresholds[2] = 1000;
			break;
		case 'q':
			foodIds = new int[] { 7,2,9,6};
			foodScores = new int[] {4,4,3,4};
			skipCounts = new int[]{1,1,0,1};
			thresholds[0] = 700;
			thresholds[1] = 900;
			thresholds[2] = 1100;
			break;
		case 'r':
			foodIds = new int[] { 14,13,12,14};
			foodScores = new int[] {4,4,4,4};
			skipCounts = new int[]{0,0,0,0};
			thresholds[0] = 800;
			thresholds[1] = 1000;
			thresholds[2] = 1200;
			break;
		case 's':
			foodIds = new int[] { 2,2,9,9};
			foodScores = new int[] {4,4,4,5};
			skipCounts = new int[]{1,1,2,2};
			thresholds[0] = 850;
			thresholds[1] = 1100;
			thresholds[2] = 1300;
			break;
		case 't':
			foodIds = new int[] {5,15,12,12};
			foodScores = new int[] {4,5,4,5};
			skipCounts = new int[]{0,0,0,0};
			thresholds[0] = 900;
			thresholds[1] = 1300;
			thresholds[2] = 1500;
			break;
		case 'u':
			foodIds = new int[] {8,9,12,15};
			foodScores = new int[] {4,4,5,5};
			skipCounts = new int[]{0,0,0,0};
			thresholds[0] = 1000;
			thresholds[1] = 1500;
			thresholds[2] = 2000;
			break;
		case 'v':
			foodIds = new int[] {8,9,13,12,15};
			foodScores = new int[] {4,4,4,4,4};
			skipCounts = new int[]{0,0,0,0,0};
			thresholds[0] = 1200;
			thresholds[1] = 1800;
			thresholds[2] = 2500;
			break;
		case 'w':
			foodIds = new int[] {13,2,5,9,12};
			foodScores = new int[] {5,4,4,5,4};
			skipCounts = new int[]{0,1,0,0,0};
			thresholds[0] = 1500;
			thresholds[1] = 2000;
			thresholds[2] = 3000;
			break;
		case 'x':
			foodIds = new int[] {7,9,2,13,15};
			foodScores = new int[] {5,4,5,5,5};
			skipCounts = new int[]{3,0,1,0,1};
			thresholds[0] = 1800;
			thresholds[1] = 2500;
			thresholds[2] = 4000;
			break;
		case 'y':
			foodIds = new int[] {13,9,15,7,13};
			foodScores = new int[] {5,5,5,5,5};
			skipCounts = new int[]{1,2,1,3,1};
			thresholds[0] = 2000;
			thresholds[1] = 3000;
			thresholds[2] = 5000;
			break;
			
		}
		
		// Reads the static field just set from the argument, so level 'c' looks up "FoodMenu_c".
		menuKey = LorreRexMIDlet.getString("FoodMenu_" + MenuLevel.level);
	}

	public void advance() {
		step++;
	}
	
	public String nextFoodName() {
		int foodId = foodIds[step];
		// Pads ids below 10 to two digits: id 6 gives "Foodstuff06", id 13 gives "Foodstuff13".
		String key = "Foodstuff" + (foodId < 10 ? ("0" + foodId) : (foodId + ""));
		String result = LorreRexMIDlet.getString( key );
		int nextIndex = -1;
		// skip the first skipCounts[step] comma-separated names, then keep the next one
		for (int i = 0; i < skipCounts[step]; ++i) {
			// If the string has fewer commas than the skip count, the extra skips do nothing. With
			// "A,B,C" and a count of 1, the loop leaves "B,C" and the cut below returns "B".
			if ((nextIndex = result.indexOf(",")) != -1) {
				result = result.substring(nextIndex + 1);
			}
		}
		if ((nextIndex = result.indexOf(",")) != -1) {
			result = result.substring(0, nextIndex);
		}
		return result;
	}
	
	public String getResultText() {
		// Any rating other than 0 or 1 yields the good text.
		if (rating == 0) {
			return LorreRexMIDlet.getString("FoodMenu_Result_Bad");
		} else if (rating == 1) {
			return LorreRexMIDlet.getString("FoodMenu_Result_Soso");
		} else {
			return LorreRexMIDlet.getString("FoodMenu_Result_Good");
		}
	}
	
	public boolean isFinished() {
		return step >= foodIds.length;
	}
	
	public SliceTrack getFoodImage() {
		int foodId = foodIds[step];
		// Uses the same two-digit padding as nextFoodName, so id 4 loads "/foodstuff_04.png", and
		// passes the current step's foodScores value to SliceTrack.
		return new SliceTrack(LorreRexMIDlet.instance, "/foodstuff_" + (foodId < 10 ? ("0" + foodId) : (foodId + "")) + ".png", foodScores[step], 0);
	}
	
	// '1' marks that no further level follows
	public static MenuLevel advanceLevel() {
		// A null current means no run is active or the last one ended with '1', so the sequence
		// restarts from '0'.
		if (current == null) {
			level = '0';
		} 
		
		
		previousLevel = level;
		switch(level) {
		case '0':
			// Picks 'a' or 'b' by the parity of the next random int.
			if (Math.abs(LorreRexMIDlet.random.nextInt()) % 2 == 0) {
				level = 'a';
			} else {
				level = 'b';
			}
			break;
		case 'a' : case 'b' : 
			if (hardMode) level = 'd';
			else level = 'c';
			break;
		case 'c' : case 'd' : 
			// Letter arithmetic: normal mode goes c to e and d to f, hard mode c to f and d to g.
			level += hardMode ? 3 : 2;
			break;
		case 'e': case 'f':case 'g':  
			level += hardMode ? 4 : 3;
			break;
		case 'h' : case 'i': case 'j': case 'k':
			// Normal mode ends after 'h' and goes i to l, j to m, k to n; hard mode goes h to l
			// through k to o.
			if (level == 'h' && !hardMode) level = '1';
			else level += hardMode ? 4 : 3;
			break;
		case 'l' : case 'm': case 'n': case 'o':
			if (level == 'l' && !hardMode) level = '1';
			else level += hardMode ? 4 : 3;
			break;
		case 'p' : case 'q': case 'r': case 's':
			if (level == 'p' && !hardMode) level = '1';
			else level += hardMode ? 4 : 3;
			break;
		case 't' : case 'u': 
			level = '1';
			break;
		case 'v' : case 'w':
			// Normal mode ends after 'v' and goes w to x; hard mode goes v to x and w to y.
			if (level == 'v' && !hardMode) level = '1';
			else level += hardMode ? 2 : 1;			
			break;
		case 'x': case 'y': 
			level = '1';
			break;
		}
		
		// Traced through the cases with a fixed mode, a normal run plays a or b, then c, e, h and
		// ends, while a hard run plays a or b, then d, g, k, o, s, w, y. The null returned at the
		// end makes the next call start over.
		current = level == '1' ? null : new MenuLevel(level);
		return current;
	}
	
	
	/**
	 * Three score limits per level, set in the constructor and rising in each case, for example
	 * 50, 100, 150 for 'a'.
	 */
	public int[] thresholds;
}
