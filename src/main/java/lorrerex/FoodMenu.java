/*
 * Builds the ingredient sequence for one lettered menu, walks through it step by step, and picks
 * the next menu letter. The constructor fills parallel per-step tables for its letter (ingredient
 * id, gauge value, list skip count) plus three thresholds, and stores that letter in the shared
 * static code. Callers check isFinished before each getStuffText or getStuffImage, because both
 * index the tables with step, and call nextStep to move on. The static advance reads code and
 * advanced to choose the following letter, keeps the new menu in current, and returns null once
 * the chain ends.
 */
package lorrerex;

public class FoodMenu {
	
	/**
	 * Index into stuffIds, stuffScores and stuffSkips; it is valid only while below
	 * stuffIds.length.
	 */
	public int step = 0;
	
	/**
	 * Read by getResultText: 0 gives the bad text, 1 the so-so text, and any other value the good
	 * text.
	 */
	public int rating = 0;
	
	/**
	 * The menu last returned by advance; while it is null, advance restarts the chain from '0'.
	 */
	public static FoodMenu current = null;
	
	/**
	 * Shared by all instances and written by both the constructor and advance, so constructing any
	 * FoodMenu changes the letter that advance continues from; '0' marks the start and '1' the end
	 * of the chain.
	 */
	public static char code = '0';
	
	/**
	 * For every letter these three arrays have the same length, from 2 to 5, and that length is
	 * the number of steps.
	 */
	public int[] stuffIds;
	public int[] stuffScores;
	/**
	 * How many comma-separated entries of the ingredient string getStuffText drops before it keeps
	 * one.
	 */
	private int[] stuffSkips;
	/**
	 * Chooses the larger jump in advance and keeps the chain going past 'h', 'l', 'p' and 'v'.
	 */
	public static boolean advanced = false;
	public String menuKey;
	public static int level = -1;
	/**
	 * Set by advance to the letter in effect before its switch, so it holds the letter of the menu
	 * being left.
	 */
	public static char lastCode = '0';
	
	/**
	 * Three values per letter, ascending in every case, for example 50, 100 and 150 for 'a'.
	 */
	public int[] thresholds;
	
	public FoodMenu(char code)
	{
		// The static letter is overwritten here on every construction, before the tables are
		// chosen.
		FoodMenu.code = code;
		thresholds = new int[3];
		// A letter outside 'a' to 'y' matches no case, so the three step arrays stay null, the
		// thresholds stay zero, and the later indexing methods throw NullPointerException.
		switch(code)
		{
			case 'a':
			stuffIds = new int[2];
			stuffIds[0] = 1;
			stuffIds[1] = 2;
			stuffScores = new int[2];
			stuffScores[0] = 2;
			stuffScores[1] = 2;
			stuffSkips = new int[2];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			thresholds[0] = 50;
			thresholds[1] = 100;
			thresholds[2] = 150;
			break;
			
			case 'b':
			stuffIds = new int[2];
			stuffIds[0] = 14;
			stuffIds[1] = 1;
			stuffScores = new int[2];
			stuffScores[0] = 2;
			stuffScores[1] = 2;
			stuffSkips = new int[2];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			thresholds[0] = 50;
			thresholds[1] = 100;
			thresholds[2] = 150;
			break;
			
			case 'c':
			stuffIds = new int[2];
			stuffIds[0] = 13;
			stuffIds[1] = 6;
			stuffScores = new int[2];
			stuffScores[0] = 3;
			stuffScores[1] = 2;
			stuffSkips = new int[2];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			thresholds[0] = 60;
			thresholds[1] = 110;
			thresholds[2] = 180;
			break;
			
			case 'd':
			stuffIds = new int[3];
			stuffIds[0] = 1;
			stuffIds[1] = 6;
			stuffIds[2] = 10;
			stuffScores = new int[3];
			stuffScores[0] = 2;
			stuffScores[1] = 2;
			stuffScores[2] = 2;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 80;
			thresholds[1] = 150;
			thresholds[2] = 200;
			break;
			
			case 'e':
			stuffIds = new int[3];
			stuffIds[0] = 13;
			stuffIds[1] = 3;
			stuffIds[2] = 3;
			stuffScores = new int[3];
			stuffScores[0] = 2;
			stuffScores[1] = 2;
			stuffScores[2] = 2;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 100;
			thresholds[1] = 180;
			thresholds[2] = 230;
			break;
			
			case 'f':
			stuffIds = new int[3];
			stuffIds[0] = 4;
			stuffIds[1] = 13;
			stuffIds[2] = 4;
			stuffScores = new int[3];
			stuffScores[0] = 2;
			stuffScores[1] = 3;
			stuffScores[2] = 2;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 120;
			thresholds[1] = 200;
			thresholds[2] = 280;
			break;
			
			case 'g':
			stuffIds = new int[3];
			stuffIds[0] = 11;
			stuffIds[1] = 5;
			stuffIds[2] = 6;
			stuffScores = new int[3];
			stuffScores[0] = 3;
			stuffScores[1] = 2;
			stuffScores[2] = 3;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 150;
			thresholds[1] = 220;
			thresholds[2] = 300;
			break;
			
			case 'h':
			stuffIds = new int[3];
			stuffIds[0] = 6;
			stuffIds[1] = 6;
			stuffIds[2] = 9;
			stuffScores = new int[3];
			stuffScores[0] = 3;
			stuffScores[1] = 4;
			stuffScores[2] = 2;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 180;
			thresholds[1] = 250;
			thresholds[2] = 330;
			break;
			
			case 'i':
			stuffIds = new int[3];
			stuffIds[0] = 9;
			stuffIds[1] = 4;
			stuffIds[2] = 1;
			stuffScores = new int[3];
			stuffScores[0] = 3;
			stuffScores[1] = 3;
			stuffScores[2] = 3;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 200;
			thresholds[1] = 300;
			thresholds[2] = 400;
			break;
			
			case 'j':
			stuffIds = new int[3];
			stuffIds[0] = 13;
			stuffIds[1] = 3;
			stuffIds[2] = 13;
			stuffScores = new int[3];
			stuffScores[0] = 3;
			stuffScores[1] = 4;
			stuffScores[2] = 3;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 250;
			thresholds[1] = 350;
			thresholds[2] = 450;
			break;
			
			case 'k':
			stuffIds = new int[4];
			stuffIds[0] = 5;
			stuffIds[1] = 13;
			stuffIds[2] = 2;
			stuffIds[3] = 3;
			stuffScores = new int[4];
			stuffScores[0] = 3;
			stuffScores[1] = 2;
			stuffScores[2] = 3;
			stuffScores[3] = 3;
			// Steps 1 and 3 take the second entry of their ingredient lists instead of the first.
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 1;
			stuffSkips[2] = 0;
			stuffSkips[3] = 1;
			thresholds[0] = 280;
			thresholds[1] = 380;
			thresholds[2] = 480;
			break;
			
			case 'l':
			stuffIds = new int[4];
			stuffIds[0] = 2;
			stuffIds[1] = 9;
			stuffIds[2] = 7;
			stuffIds[3] = 9;
			stuffScores = new int[4];
			stuffScores[0] = 3;
			stuffScores[1] = 3;
			stuffScores[2] = 3;
			stuffScores[3] = 3;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 310;
			thresholds[1] = 430;
			thresholds[2] = 550;
			break;
			
			case 'm':
			stuffIds = new int[3];
			stuffIds[0] = 4;
			stuffIds[1] = 8;
			stuffIds[2] = 15;
			stuffScores = new int[3];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 5;
			stuffSkips = new int[3];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			thresholds[0] = 350;
			thresholds[1] = 480;
			thresholds[2] = 600;
			break;
			
			case 'n':
			stuffIds = new int[4];
			stuffIds[0] = 5;
			stuffIds[1] = 2;
			stuffIds[2] = 8;
			stuffIds[3] = 15;
			stuffScores = new int[4];
			stuffScores[0] = 5;
			stuffScores[1] = 4;
			stuffScores[2] = 3;
			stuffScores[3] = 2;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 1;
			thresholds[0] = 400;
			thresholds[1] = 600;
			thresholds[2] = 800;
			break;
			
			case 'o':
			stuffIds = new int[4];
			stuffIds[0] = 10;
			stuffIds[1] = 11;
			stuffIds[2] = 3;
			stuffIds[3] = 11;
			stuffScores = new int[4];
			stuffScores[0] = 3;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 3;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 500;
			thresholds[1] = 700;
			thresholds[2] = 900;
			break;
			
			case 'p':
			stuffIds = new int[4];
			stuffIds[0] = 10;
			stuffIds[1] = 11;
			stuffIds[2] = 12;
			stuffIds[3] = 13;
			stuffScores = new int[4];
			stuffScores[0] = 3;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 4;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 1;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 600;
			thresholds[1] = 800;
			thresholds[2] = 1000;
			break;
			
			case 'q':
			stuffIds = new int[4];
			stuffIds[0] = 7;
			stuffIds[1] = 2;
			stuffIds[2] = 9;
			stuffIds[3] = 6;
			stuffScores = new int[4];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 3;
			stuffScores[3] = 4;
			stuffSkips = new int[4];
			stuffSkips[0] = 1;
			stuffSkips[1] = 1;
			stuffSkips[2] = 0;
			stuffSkips[3] = 1;
			thresholds[0] = 700;
			thresholds[1] = 900;
			thresholds[2] = 1100;
			break;
			
			case 'r':
			stuffIds = new int[4];
			stuffIds[0] = 14;
			stuffIds[1] = 13;
			stuffIds[2] = 12;
			stuffIds[3] = 14;
			stuffScores = new int[4];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 4;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 800;
			thresholds[1] = 1000;
			thresholds[2] = 1200;
			break;
			
			case 's':
			stuffIds = new int[4];
			stuffIds[0] = 2;
			stuffIds[1] = 2;
			stuffIds[2] = 9;
			stuffIds[3] = 9;
			stuffScores = new int[4];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 5;
			stuffSkips = new int[4];
			stuffSkips[0] = 1;
			stuffSkips[1] = 1;
			stuffSkips[2] = 2;
			stuffSkips[3] = 2;
			thresholds[0] = 850;
			thresholds[1] = 1100;
			thresholds[2] = 1300;
			break;
			
			case 't':
			stuffIds = new int[4];
			stuffIds[0] = 5;
			stuffIds[1] = 15;
			stuffIds[2] = 12;
			stuffIds[3] = 12;
			stuffScores = new int[4];
			stuffScores[0] = 4;
			stuffScores[1] = 5;
			stuffScores[2] = 4;
			stuffScores[3] = 5;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 900;
			thresholds[1] = 1300;
			thresholds[2] = 1500;
			break;
			
			case 'u':
			stuffIds = new int[4];
			stuffIds[0] = 8;
			stuffIds[1] = 9;
			stuffIds[2] = 12;
			stuffIds[3] = 15;
			stuffScores = new int[4];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 5;
			stuffScores[3] = 5;
			stuffSkips = new int[4];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			thresholds[0] = 1000;
			thresholds[1] = 1500;
			thresholds[2] = 2000;
			break;
			
			case 'v':
			stuffIds = new int[5];
			stuffIds[0] = 8;
			stuffIds[1] = 9;
			stuffIds[2] = 13;
			stuffIds[3] = 12;
			stuffIds[4] = 15;
			stuffScores = new int[5];
			stuffScores[0] = 4;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 4;
			stuffScores[4] = 4;
			stuffSkips = new int[5];
			stuffSkips[0] = 0;
			stuffSkips[1] = 0;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			stuffSkips[4] = 0;
			thresholds[0] = 1200;
			thresholds[1] = 1800;
			thresholds[2] = 2500;
			break;
			
			case 'w':
			stuffIds = new int[5];
			stuffIds[0] = 13;
			stuffIds[1] = 2;
			stuffIds[2] = 5;
			stuffIds[3] = 9;
			stuffIds[4] = 12;
			stuffScores = new int[5];
			stuffScores[0] = 5;
			stuffScores[1] = 4;
			stuffScores[2] = 4;
			stuffScores[3] = 5;
			stuffScores[4] = 4;
			stuffSkips = new int[5];
			stuffSkips[0] = 0;
			stuffSkips[1] = 1;
			stuffSkips[2] = 0;
			stuffSkips[3] = 0;
			stuffSkips[4] = 0;
			thresholds[0] = 1500;
			thresholds[1] = 2000;
			thresholds[2] = 3000;
			break;
			
			case 'x':
			stuffIds = new int[5];
			stuffIds[0] = 7;
			stuffIds[1] = 9;
			stuffIds[2] = 2;
			stuffIds[3] = 13;
			stuffIds[4] = 15;
			stuffScores = new int[5];
			stuffScores[0] = 5;
			stuffScores[1] = 4;
			stuffScores[2] = 5;
			stuffScores[3] = 5;
			stuffScores[4] = 5;
			stuffSkips = new int[5];
			// Step 0 drops three list entries, so it shows the fourth entry of ingredient 7's
			// list, or its last entry if the list is shorter.
			stuffSkips[0] = 3;
			stuffSkips[1] = 0;
			stuffSkips[2] = 1;
			stuffSkips[3] = 0;
			stuffSkips[4] = 1;
			thresholds[0] = 1800;
			thresholds[1] = 2500;
			thresholds[2] = 4000;
			break;
			
			case 'y':
			stuffIds = new int[5];
			stuffIds[0] = 13;
			stuffIds[1] = 9;
			stuffIds[2] = 15;
			stuffIds[3] = 7;
			stuffIds[4] = 13;
			stuffScores = new int[5];
			stuffScores[0] = 5;
			stuffScores[1] = 5;
			stuffScores[2] = 5;
			stuffScores[3] = 5;
			stuffScores[4] = 5;
			stuffSkips = new int[5];
			stuffSkips[0] = 1;
			stuffSkips[1] = 2;
			stuffSkips[2] = 1;
			stuffSkips[3] = 3;
			stuffSkips[4] = 1;
			thresholds[0] = 2000;
			thresholds[1] = 3000;
			thresholds[2] = 5000;
			break;
		}
		// Looks up the menu's text under the key "FoodMenu_" followed by the letter, for example
		// "FoodMenu_c".
		menuKey = LorreRexMIDlet.getString("FoodMenu_" + FoodMenu.code);
	}
	
	public void nextStep()
	{
		// There is no bound check; once step reaches the table length, isFinished turns true and
		// the indexing methods must not be called.
		step++;
	}
	
	public String getStuffText()
	{
		// Precondition: isFinished() is false, or this index throws
		// ArrayIndexOutOfBoundsException.
		int stuffId = stuffIds[step];
		// Ids below 10 get a leading zero, so 7 looks up "Foodstuff07" and 13 looks up
		// "Foodstuff13".
		String stuffs = LorreRexMIDlet.getString("Foodstuff" + (stuffId < 10 ? ("0" + stuffId) : (stuffId + "")));
		// skip leading entries of the comma-separated list, then keep only the next one
		for(int i=0;i<stuffSkips[step];i++)
		{
			int cp;
			// When no comma is left, the remaining passes leave the string unchanged, so a skip
			// larger than the list lands on the last entry; for "A,B,C", skip 1 leaves "B,C" and
			// skip 3 leaves "C".
			if ((cp = stuffs.indexOf(",")) != -1)
			{
				stuffs = stuffs.substring(cp + 1);
			}
		}
		int i;
		// A string without a comma is returned whole; otherwise only the text before the first
		// remaining comma is kept, so "B,C" becomes "B".
		if ((i = stuffs.indexOf(",")) != -1) {
			stuffs = stuffs.substring(0, i);
		}
		return stuffs;
	}
	
	public String getResultText()
	{
		// Only 0 and 1 are tested, so a rating of 2, a larger value or a negative value all give
		// the good text.
		return rating == 0 ? LorreRexMIDlet.getString("FoodMenu_Result_Bad") : 
		(rating == 1 ? LorreRexMIDlet.getString("FoodMenu_Result_Soso") : LorreRexMIDlet.getString("FoodMenu_Result_Good"));
	}
	
	public boolean isFinished()
	{
		// With the two steps of 'a', this becomes true after nextStep has been called twice.
		return step >= stuffIds.length;
	}
	
	public SliceGauge getStuffImage()
	{
		int stuffId = stuffIds[step];
		// Uses the same zero padding as getStuffText, for example "/foodstuff_13.png" for id 13,
		// and passes this step's score and a constant 0 to the gauge.
		return new SliceGauge(LorreRexMIDlet.instance, "/foodstuff_" + (stuffId < 10 ? ("0" + stuffId) : (stuffId + "")) + ".png", stuffScores[step], 0);
	}
	
	// Moves on to the next menu code; '1' means there is no further menu.
	public static FoodMenu advance()
	{
		// A null current means no chain is running or the last one ended, so the letter is reset
		// to the start marker whatever value it held.
		if (current == null)
		{
			code = '0';
		}
		lastCode = code;
		switch(code)
		{
			case '0':
			// The parity of a random int picks 'a' or 'b'; Math.abs(Integer.MIN_VALUE) stays
			// negative but is even, so it still gives remainder 0 and picks 'a'.
			if (Math.abs(LorreRexMIDlet.random.nextInt()) % 2 == 0)
			{
				code = 'a';
			}
			else
			{
				code = 'b';
			}
			break;
			
			case 'a':
			case 'b':
			if (advanced)
			{
				code = 'd';
			}
			else
			{
				code = 'c';
			}
			break;
			
			case 'c':
			case 'd':
			// Compound assignment on a char narrows back to char, so 'c' becomes 'e' or 'f' and
			// 'd' becomes 'f' or 'g'.
			code += (advanced ? 3 : 2);
			break;
			
			case 'e':
			case 'f':
			case 'g':
			// 'e' goes to 'h' or 'i', 'f' to 'i' or 'j', and 'g' to 'j' or 'k'.
			code += (advanced ? 4 : 3);
			break;
			
			case 'h':
			case 'i':
			case 'j':
			case 'k':
			// Without advanced, the chain stops at 'h'; the break leaves the switch before the
			// jump below.
			if (code == 'h' && !advanced)
			{
				code = '1';
				break;
			}
			// 'h' with advanced goes to 'l'; 'i' goes to 'l' or 'm', and 'k' goes to 'n' or 'o'.
			code += (advanced ? 4 : 3);
			break;
			
			case 'l':
			case 'm':
			case 'n':
			case 'o':
			// 'l' ends the chain unless advanced is set; with it, 'l' goes to 'p', and 'o' goes to
			// 'r' or 's'.
			if (code == 'l' && !advanced)
			{
				code = '1';
				break;
			}
			code += (advanced ? 4 : 3);
			break;
			
			case 'p':
			case 'q':
			case 'r':
			case 's':
			// 'p' ends the chain unless advanced is set; with it, 'p' goes to 't', and 's' goes to
			// 'v' or 'w'.
			if (code == 'p' && !advanced)
			{
				code = '1';
				break;
			}
			code += (advanced ? 4 : 3);
			break;
			
			case 't':
			case 'u':
			// 't' and 'u' always end the chain, whatever advanced holds.
			code = '1';
			break;
			
			case 'v':
			case 'w':
			if (code == 'v' && !advanced)
			{
				code = '1';
				break;
			}
			// The jump here is smaller: 'w' becomes 'x' or 'y', and 'v' with advanced becomes 'x'.
			code += (advanced ? 2 : 1);
			break;
			
			case 'x':
			case 'y':
			code = '1';
			break;
			
		}
		// Traced from a null current, advanced false gives a, c, e, h and then null, while
		// advanced true from 'b' gives b, d, g, k, o, s, w, y and then null; the constructor
		// writes the same letter back into code.
		return (current = code == '1' ? null : new FoodMenu(code));
	}
	
	
}
