/*
 * Checks the 240x249 build's scoring, timing, clock text, title, route, food-name and cut rules,
 * plus the top-ten table kept in a record store. One emulated MIDlet serves the whole class,
 * because the rules load strings, pictures and stores through it. GameState and FoodMenu keep
 * their state in shared statics, so each test first sets the fields it depends on.
 */
package lorrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.help.HighScore;
import solrolia.Phone;
import solrolia.rms.RMSParam;

/**
 * The rules the 240x249 version's jobs rest on. The MIDlet runs for its strings, pictures and
 * record stores.
 */
public class GameRulesTest {
	static LorreRexMIDlet midlet;

	@BeforeClass
	public static void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
	}

	@AfterClass
	public static void quit() {
		midlet.quitGame();
	}

	@Test
	public void ratingAndPointsFollowTimeLeftAndMisses() {
		FoodMenu.current = new FoodMenu('a');
		FoodMenu.level = 0;
		GameState.computeTimeLimit();
		GameState.score = 0;
		GameState.remainingMs = 6000;
		GameState.mistakes = 2;
		// Same bounds as the 128x128 build: 6000 ms and two mistakes rate 2 and set advanced;
		// pointsGained also shows the per-call award of 150, 100 or 50.
		GameState.updateScore();
		assertEquals(2, FoodMenu.current.rating);
		assertEquals(150, GameState.pointsGained);
		assertTrue(FoodMenu.advanced);
		GameState.remainingMs = 5999;
		GameState.updateScore();
		assertEquals(1, FoodMenu.current.rating);
		assertFalse(FoodMenu.advanced);
		GameState.remainingMs = 6000;
		GameState.mistakes = 3;
		GameState.updateScore();
		assertEquals(1, FoodMenu.current.rating);
		assertEquals(100, GameState.pointsGained);
		GameState.mistakes = 6;
		GameState.updateScore();
		assertEquals(0, FoodMenu.current.rating);
		GameState.mistakes = 0;
		GameState.remainingMs = 3999;
		GameState.updateScore();
		assertEquals(0, FoodMenu.current.rating);
		assertEquals(50, GameState.pointsGained);
		assertEquals(150 + 100 + 100 + 50 + 50, GameState.score);
	}

	@Test
	public void timeLimitShrinksEveryTwoStages() {
		FoodMenu.current = new FoodMenu('a');
		// This build's limit drops faster, from 12000 to 6000, 3200 and 2000 ms per pair of
		// levels; 2000 is the floor.
		int[] limits = { 12000, 12000, 6000, 6000, 3200, 3200, 2000, 2000 };
		for (int level = 0; level < 8; level++) {
			FoodMenu.level = level;
			GameState.computeTimeLimit();
			assertEquals(limits[level], GameState.remainingMs);
			assertEquals(level / 2, GameState.stage);
		}
		FoodMenu.level = 8;
		GameState.computeTimeLimit();
		assertEquals(2000, GameState.remainingMs);
	}

	@Test
	public void clockShowsMinutesAndSeconds() {
		// 125400 ms is 125 whole seconds, shown as 02:05. Parts of a second are dropped, and a
		// negative value shows as 00:00.
		GameState.remainingMs = 125400;
		assertEquals("02:05", GameState.formatTime());
		GameState.remainingMs = 59999;
		assertEquals("00:59", GameState.formatTime());
		GameState.remainingMs = -5;
		assertEquals("00:00", GameState.formatTime());
	}

	@Test
	public void titlesFollowTheLastMenuAndSomePromote() {
		// 'c' reports a new title 2; 'e' moves to title 3 without reporting; 'h' keeps 3 and
		// returns false; 'w' reports Title09.
		FoodMenu.lastCode = 'c';
		assertTrue(GameState.updateTitle());
		assertEquals(2, GameState.titleIndex);
		assertEquals(LorreRexMIDlet.getString("Title02"), GameState.currentTitle);
		FoodMenu.lastCode = 'e';
		assertFalse(GameState.updateTitle());
		assertEquals(3, GameState.titleIndex);
		FoodMenu.lastCode = 'h';
		assertFalse(GameState.updateTitle());
		assertEquals(3, GameState.titleIndex);
		FoodMenu.lastCode = 'w';
		assertTrue(GameState.updateTitle());
		assertEquals(LorreRexMIDlet.getString("Title09"), GameState.currentTitle);
	}

	String route(boolean advanced) {
		FoodMenu.current = null;
		FoodMenu.advanced = advanced;
		StringBuffer codes = new StringBuffer();
		// FoodMenu.code holds the letter of the menu that advance has just moved to.
		while (FoodMenu.advance() != null) {
			codes.append(FoodMenu.code);
		}
		return codes.toString();
	}

	@Test
	public void menusFollowTheBasicOrAdvancedRoute() {
		assertTrue(route(false).matches("[ab]ceh"));
		assertTrue(route(true).matches("[ab]dgkoswy"));
		assertNull(FoodMenu.current);
		assertEquals('y', FoodMenu.lastCode);
	}

	@Test
	public void foodNameIsPickedFromItsList() {
		// Food names come from comma-separated Foodstuff lists by step: 'k' starts with all of
		// Foodstuff05 and then takes the second entry of Foodstuff13; 'y' at step 2 takes the
		// second entry of Foodstuff15, and at step 3 all of Foodstuff07.
		FoodMenu menu = new FoodMenu('k');
		assertEquals(LorreRexMIDlet.getString("Foodstuff05"), menu.getStuffText());
		menu.nextStep();
		assertEquals(LorreRexMIDlet.getString("Foodstuff13").split(",")[1], menu.getStuffText());
		menu = new FoodMenu('y');
		menu.step = 2;
		assertEquals(LorreRexMIDlet.getString("Foodstuff15").split(",")[1], menu.getStuffText());
		menu.step = 3;
		assertEquals(LorreRexMIDlet.getString("Foodstuff07"), menu.getStuffText());
	}

	@Test
	public void cutsScoreCloseHitsHitsMissesAndRepeats() {
		FoodMenu.current = new FoodMenu('a');
		SliceGauge gauge = new SliceGauge(midlet, "/foodstuff_01.png", 2, 0);
		assertSame(gauge, SliceGauge.current);
		// The strip picture is 77 px wide before any cut and 83 px after the first hit.
		assertEquals(77, gauge.image.getWidth());
		GameState.mistakes = 0;
		// 0 is a miss worth -1 that counts a mistake. 30 is a close hit worth 2, 33 repeats a cut
		// mark and returns 0 with no mistake, and 66 is a hit that completes the gauge.
		assertEquals(-1, gauge.hitTest(0));
		assertEquals(1, GameState.mistakes);
		assertEquals(2, gauge.hitTest(30));
		assertEquals(83, gauge.image.getWidth());
		assertEquals(0, gauge.hitTest(33));
		assertFalse(gauge.isComplete());
		assertEquals(1, gauge.hitTest(66));
		assertTrue(gauge.isComplete());
		assertEquals(1, GameState.mistakes);
	}

	HighScore score(String name, int score) {
		return new HighScore(name, score, 0);
	}

	@Test
	public void topTenKeepsOrderTiesAndLimitThroughTheStore() throws Exception {
		// A store of its own keeps this test away from the game's ranking store.
		RMSParam store = new RMSParam("ranking-test");
		HighScore.entries.removeAllElements();
		HighScore.add(score("A", 100), store);
		HighScore.add(score("B", 300), store);
		HighScore.add(score("C", 200), store);
		HighScore.add(score("D", 200), store);
		assertEquals("B", ((HighScore) HighScore.entries.elementAt(0)).name);
		assertEquals("C", ((HighScore) HighScore.entries.elementAt(1)).name);
		// Equal scores keep their arrival order: D came after C at 200, so D ranks after C.
		assertEquals("D", ((HighScore) HighScore.entries.elementAt(2)).name);
		for (int i = 0; i < 6; i++) {
			HighScore.add(score("E" + i, 50), store);
		}
		assertEquals(10, HighScore.entries.size());
		// F ties the last entry and stays out, while 51 would qualify. G at 400 pushes out E5,
		// which leaves E4 last.
		assertFalse(HighScore.qualifies(score("F", 50)));
		HighScore.add(score("F", 50), store);
		assertTrue(HighScore.qualifies(score("G", 51)));
		HighScore.add(score("G", 400), store);
		assertEquals(10, HighScore.entries.size());
		assertEquals("E4", ((HighScore) HighScore.entries.lastElement()).name);
		HighScore.entries.removeAllElements();
		// Reloading from the store gives the same table, with G first.
		HighScore.load(store);
		assertEquals(10, HighScore.entries.size());
		assertEquals("G", ((HighScore) HighScore.entries.elementAt(0)).name);
		assertEquals(400, ((HighScore) HighScore.entries.elementAt(0)).score);
	}
}
