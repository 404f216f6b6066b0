/*
 * Checks the 128x128 build's scoring, timing, title, route, food-name, cut, text-wrap and
 * image-cache rules by calling its classes directly. One emulated MIDlet serves the whole class,
 * because these rules load strings and images through it. GameData and MenuLevel keep their state
 * in statics shared by every test, so each test first sets the fields it depends on.
 */
package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import solrolia.Phone;

/**
 * The rules the 128x128 version's jobs rest on where its code is its own. The MIDlet runs for its
 * strings, fonts and pictures.
 */
public class GameRulesTest {
	static LorreRexMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("app.help.LorreRexMIDlet", Phone.SMALL);
	}

	@AfterClass
	public static void quit() {
		midlet.exitGame();
	}

	@Test
	public void ratingAndPointsFollowTimeLeftAndMistakes() {
		// computeTimeLimit at level 0 starts the clock at 12000 ms, as the next test shows, before
		// timeLeft is overridden.
		MenuLevel.current = new MenuLevel('a');
		MenuLevel.noLevel = 0;
		GameData.computeTimeLimit();
		GameData.score = 0;
		// 6000 ms left with two mistakes is the weakest case that still rates 2; each following
		// case steps just past one bound: 5999 ms, then 3 mistakes, then 6 mistakes, then 3999 ms.
		GameData.timeLeft = 6000;
		GameData.mistakes = 2;
		GameData.updateScore();
		assertEquals(2, MenuLevel.current.rating);
		assertEquals(150, GameData.stepScore);
		// Only a rating of 2 sets hardMode, and a lower rating clears it again.
		assertTrue(MenuLevel.hardMode);
		GameData.timeLeft = 5999;
		GameData.updateScore();
		assertEquals(1, MenuLevel.current.rating);
		assertFalse(MenuLevel.hardMode);
		GameData.timeLeft = 6000;
		GameData.mistakes = 3;
		GameData.updateScore();
		assertEquals(1, MenuLevel.current.rating);
		GameData.mistakes = 6;
		GameData.updateScore();
		assertEquals(0, MenuLevel.current.rating);
		GameData.mistakes = 0;
		GameData.timeLeft = 3999;
		GameData.updateScore();
		assertEquals(0, MenuLevel.current.rating);
		// updateScore adds to score on every call: 150 for rating 2, 100 for rating 1 and 50 for
		// rating 0, totalling 450 over the five calls.
		assertEquals(150 + 100 + 100 + 50 + 50, GameData.score);
	}

	@Test
	public void timeLimitShrinksEveryTwoLevels() {
		MenuLevel.current = new MenuLevel('a');
		// The limit drops every two levels, from 12000 to 8000, 6000 and 4000 ms; level 8 stays at
		// 4000, the floor.
		int[] limits = { 12000, 12000, 8000, 8000, 6000, 6000, 4000, 4000 };
		for (int level = 0; level < 8; level++) {
			MenuLevel.noLevel = level;
			GameData.computeTimeLimit();
			assertEquals(limits[level], GameData.timeLeft);
			assertEquals(level / 2, GameData.stage);
		}
		MenuLevel.noLevel = 8;
		GameData.computeTimeLimit();
		assertEquals(4000, GameData.timeLeft);
	}

	@Test
	public void categoriesFollowTheLastLevelAndSomeUnlock() {
		// Only some last levels report a new title: 'd' and 's' return true, while 'l' moves the
		// category to 3 and still returns false.
		MenuLevel.previousLevel = 'd';
		assertTrue(GameData.updateCategory());
		assertEquals(2, GameData.category);
		assertEquals(LorreRexMIDlet.getString("Title02"), GameData.title);
		MenuLevel.previousLevel = 'f';
		assertFalse(GameData.updateCategory());
		MenuLevel.previousLevel = 'l';
		assertFalse(GameData.updateCategory());
		assertEquals(3, GameData.category);
		MenuLevel.previousLevel = 's';
		assertTrue(GameData.updateCategory());
		assertEquals(LorreRexMIDlet.getString("Title08"), GameData.title);
	}

	/** The levels one run goes through, by the letters their dish names stand under. */
	String route(boolean hard) {
		// Starting from a null current level makes advanceLevel begin a fresh run, and it returns
		// null once the run is over.
		MenuLevel.current = null;
		MenuLevel.hardMode = hard;
		StringBuffer levels = new StringBuffer();
		MenuLevel level;
		while ((level = MenuLevel.advanceLevel()) != null) {
			// Maps each level back to the letter whose FoodMenu_ string equals its menuKey.
			for (char c = 'a'; c <= 'y'; c++) {
				if (level.menuKey.equals(LorreRexMIDlet.getString("FoodMenu_" + c))) {
					levels.append(c);
				}
			}
		}
		return levels.toString();
	}

	@Test
	public void levelsFollowTheNormalOrHardRoute() {
		// The first level may be 'a' or 'b'; the normal route then always goes c, e, h, and the
		// hard route goes d, g, k, o, s, w, y.
		assertTrue(route(false).matches("[ab]ceh"));
		assertTrue(route(true).matches("[ab]dgkoswy"));
		assertNull(MenuLevel.current);
		// After the run, previousLevel keeps the last letter, which is what updateCategory reads.
		assertEquals('y', MenuLevel.previousLevel);
	}

	@Test
	public void foodNameIsPickedFromItsList() {
		// A level's food names come from comma-separated Foodstuff lists indexed by step: 'x'
		// starts with all of Foodstuff07, then the first entry of Foodstuff09, and three steps
		// later the second entry of Foodstuff15.
		MenuLevel level = new MenuLevel('x');
		assertEquals(LorreRexMIDlet.getString("Foodstuff07"), level.nextFoodName());
		level.advance();
		assertEquals(LorreRexMIDlet.getString("Foodstuff09").split(",")[0], level.nextFoodName());
		level.advance();
		level.advance();
		level.advance();
		assertEquals(LorreRexMIDlet.getString("Foodstuff15").split(",")[1], level.nextFoodName());
	}

	@Test
	public void cutsScoreCloseHitsHitsMissesAndRepeats() {
		MenuLevel.current = new MenuLevel('a');
		// The constructor registers the new track as SliceTrack.current.
		SliceTrack track = new SliceTrack(midlet, "/foodstuff_01.png", 2, 0);
		assertSame(track, SliceTrack.current);
		GameData.mistakes = 0;
		// Offset 0 is a miss: it returns -1 and counts a mistake. 25 is a close hit worth 2, 28
		// lands on an already-cut mark and returns 0 with no mistake, and 61 is a plain hit that
		// completes the track.
		assertEquals(-1, track.checkHit(0));
		assertEquals(1, GameData.mistakes);
		assertEquals(2, track.checkHit(25));
		assertEquals(83, track.trackImage.getWidth());
		assertEquals(0, track.checkHit(28));
		assertFalse(track.isComplete());
		assertEquals(1, track.checkHit(61));
		assertTrue(track.isComplete());
		assertEquals(1, GameData.mistakes);
	}

	@Test
	public void smsTextWrapsAtBreaksNewlinesOrFullWidth() {
		Font font = Font.getDefaultFont();
		// Lines break after a break character once the width runs out, and the space stays on the
		// first line. A newline forces a break, text with no break character is cut at the full
		// width, and null gives an empty list.
		assertEquals("[aaa , bbb]", SmsCanvas.wrapText("aaa bbb", font, font.stringWidth("aaa b"), " ,?!").toString());
		assertEquals("[ab, cd]", SmsCanvas.wrapText("ab\ncd", font, 100, " ,?!").toString());
		assertEquals("[abc, def]", SmsCanvas.wrapText("abcdef", font, font.stringWidth("abc"), " ,?!").toString());
		assertEquals(0, SmsCanvas.wrapText(null, font, 100, " ,?!").size());
	}

	@Test
	public void cacheLoadsOnceForgetsAndClears() {
		// The cache returns the same Image on a repeat load and null for a missing file or a
		// stored null. clear does nothing while clearable is false; after a real clear the next
		// load creates a new Image.
		ImageCache cache = new ImageCache();
		Image knife = cache.getImage("/knife.png");
		assertNotNull(knife);
		assertSame(knife, cache.getImage("/knife.png"));
		assertNull(cache.getImage("/no-such-picture.png"));
		cache.putImage("blank", null);
		assertNull(cache.getImage("blank"));
		cache.clearable = false;
		cache.clear();
		assertSame(knife, cache.getImage("/knife.png"));
		cache.clearable = true;
		cache.clear();
		assertFalse(knife == cache.getImage("/knife.png"));
	}
}
