/*
 * Runs the 240x249 build end to end on the emulated V300, with a fresh MIDlet for every test,
 * driven mostly by SOFT1 and SOFT2 presses. The helpers reach the menu, open entries by position,
 * start a game, and cut at chosen offsets by setting the knife's speed to 0. Checks wait for
 * visible states and record-store contents. The after-method stops the canvas threads and resets
 * the ranking and sound stores and the shared statics so tests stay independent.
 */
package lorrerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.help.HighScore;
import solrolia.Phone;

/**
 * The 240x249 version's jobs, each through the MIDlet running in the emulator on the V300 device.
 */
public class LorreRexMIDletTest {
	LorreRexMIDlet midlet;

	@Before
	public void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
	}

	/**
	 * Ends the loops that a phone would end with the process, and leaves the record stores and the
	 * run as a new install would find them.
	 */
	@After
	public void quit() throws Exception {
		midlet.cookingCanvas.stopThread();
		midlet.rankingCanvas.stopThread();
		midlet.quitGame();
		// Gives the stopped threads a moment before the stores and statics below are reset.
		Thread.sleep(100);
		LorreRexMIDlet.rankingParam.clear();
		LorreRexMIDlet.soundParam.clear();
		FoodMenu.current = null;
		FoodMenu.level = -1;
		// paidDifficultyOfferLowersTheStage clears smsMode, so it is set back here.
		ScoreUploadCanvas.smsMode = true;
	}

	void toMenu() throws Exception {
		final SplashScreen title = (SplashScreen) Phone.waitFor(SplashScreen.class, 3000);
		Phone.press("5");
		// The title must reach its prompt state before SOFT2 leads to the menu.
		Phone.waitUntil("the prompt", 1000, () -> title.phase == SplashScreen.STATE_PROMPT);
		Phone.press("SOFT2");
		Phone.waitFor(MenuScreen.class, 2000);
	}

	/** From the menu, moves down to the entry and opens it. */
	void open(int entry) throws Exception {
		// Entries here are 0 new game, 1 sound, 2 instructions, 3 about, 4 ranking and 5 quit.
		for (int i = 0; i < entry; i++) {
			Phone.press("8");
		}
		Phone.press("5");
	}

	CookingCanvas newGame() throws Exception {
		toMenu();
		open(0);
		final CookingCanvas game = (CookingCanvas) Phone.waitFor(CookingCanvas.class, 2000);
		waitForAiming(game);
		return game;
	}

	void waitForAiming(final CookingCanvas game) throws Exception {
		Phone.waitUntil("aiming", 15000, () -> game.state == CookingCanvas.STATE_AIMING);
	}

	/**
	 * Holds the knife still at offset from the left end of the strip, cuts, waits out the cut and
	 * returns what it showed.
	 */
	String cutAt(final CookingCanvas game, int offset) throws Exception {
		CookingCanvas.speed = 0;
		CookingCanvas.knifeX = CookingCanvas.minKnifeX + offset;
		Phone.press("5");
		// resultText appears once the cut is judged; the second wait lets the throwing state end
		// before the next cut.
		Phone.waitUntil("the verdict", 3000, () -> game.resultText != null);
		String shown = game.resultText;
		Phone.waitUntil("the cut", 3000, () -> game.state != CookingCanvas.STATE_THROWING);
		return shown;
	}

	/** Cuts every mark of the current food, left to right, dead centre. */
	void cutFood(CookingCanvas game) throws Exception {
		waitForAiming(game);
		int width = SliceGauge.current.image.getWidth();
		int count = FoodMenu.current.stuffScores[FoodMenu.current.step];
		for (int k = 0; k < count; k++) {
			waitForAiming(game);
			// Mark centres sit 5 px further right than in the 128x128 build, plus 6 px for each
			// mark already cut: with width 77 and two marks, the knife goes to 30 and then 62.
			cutAt(game, width * (k + 1) / (count + 1) + 5 + 6 * k);
		}
	}

	@Test
	public void titleLeadsToTheMenu() throws Exception {
		toMenu();
		assertSame(midlet.menuScreen, Phone.current());
		assertEquals(240, Phone.current().getWidth());
		assertEquals(249, Phone.current().getHeight());
	}

	@Test
	public void menuMovesWrapsAndOpens() throws Exception {
		toMenu();
		open(2);
		assertSame(midlet.helpScreen, Phone.waitFor(HelpScreen.class, 1000));
		Phone.press("SOFT1");
		Phone.waitFor(MenuScreen.class, 1000);
		// UP from the first entry wraps to quit, and 2 moves up once more to the ranking.
		Phone.press("UP");
		Phone.press("2");
		Phone.press("5");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
	}

	@Test
	public void gameCutsFoodsAndCooksTheDish() throws Exception {
		CookingCanvas game = newGame();
		assertEquals(0, FoodMenu.level);
		int before = GameState.remainingMs;
		long start = System.currentTimeMillis();
		int width = SliceGauge.current.image.getWidth();
		int count = FoodMenu.current.stuffScores[0];
		// A cut at the first mark's centre is Perfect and sets off the +2 bonus sprite; the clock
		// keeps running while it rises, so the bound below subtracts the elapsed time.
		assertEquals("Perfect", cutAt(game, width / (count + 1) + 5));
		Thread.sleep(1500);
		assertTrue("the +2 sprite adds two seconds",
				GameState.remainingMs >= before + 2000 - (System.currentTimeMillis() - start));
		for (int k = 1; k < count; k++) {
			waitForAiming(game);
			// 4 px off centre is still judged Good.
			assertEquals("Good", cutAt(game, width * (k + 1) / (count + 1) + 5 + 6 * k + 4));
		}
		Phone.waitUntil("the next food", 8000, () -> FoodMenu.current.step == 1);
		cutFood(game);
		final RankingCanvas result = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 15000);
		assertEquals(RankingCanvas.MODE_RESULT, result.mode);
		assertTrue(GameState.score > 0);
		Phone.waitUntil("the points", 8000, () -> result.phase == 3);
		Phone.press("SOFT2");
		assertSame(game, Phone.waitFor(CookingCanvas.class, 2000));
		assertFalse("the points stop counting", result.timerRunning);
		waitForAiming(game);
		assertEquals(1, FoodMenu.level);
	}

	@Test
	public void timeOverLeadsToTheSummary() throws Exception {
		CookingCanvas game = newGame();
		// Offset 0 is judged Boo. Forcing the clock to 0 then leads to the zoomed time-over
		// picture, where SOFT1 opens the summary in entry mode.
		assertEquals("Boo", cutAt(game, 0));
		GameState.remainingMs = 0;
		Phone.waitUntil("the time-over picture", 8000, () -> game.state == CookingCanvas.STATE_ZOOMED);
		Phone.press("SOFT1");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
		assertEquals(RankingCanvas.MODE_ENTRY, midlet.rankingCanvas.mode);
	}

	@Test
	public void topScoreEntersItsNameIntoTheRanking() throws Exception {
		CookingCanvas game = newGame();
		GameState.score = 5000;
		// SOFT1 opens the quit dialog and SOFT2 confirms it; 5000 then beats the table's top of
		// 2000.
		Phone.press("SOFT1");
		Phone.press("SOFT2");
		Phone.waitFor(RankingCanvas.class, 2000);
		Phone.press("SOFT1");
		Phone.waitFor(Form.class, 1000);
		Phone.soft("确定");
		RankingCanvas ranking = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 1000);
		assertEquals(RankingCanvas.MODE_RANKING, ranking.mode);
		HighScore first = (HighScore) HighScore.entries.elementAt(0);
		assertEquals(LorreRexMIDlet.getString("Default_User"), first.name);
		assertEquals(5000, first.score);
		assertTrue(first.newEntry);
		// Reloading from the record store shows the new entry was saved, not only held in memory.
		HighScore.load(LorreRexMIDlet.rankingParam);
		assertEquals(5000, ((HighScore) HighScore.entries.elementAt(0)).score);
		Phone.press("SOFT1");
		Phone.waitFor(MenuScreen.class, 1000);
	}

	@Test
	public void rankingScrollsInAndSurvivesARestart() throws Exception {
		toMenu();
		open(4);
		final RankingCanvas ranking = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 1000);
		assertEquals(10, HighScore.entries.size());
		assertEquals(2000, ((HighScore) HighScore.entries.elementAt(0)).score);
		assertEquals(200, ((HighScore) HighScore.entries.elementAt(9)).score);
		// The table slides in until scrollY settles at 38.
		Phone.waitUntil("the table in place", 8000, () -> ranking.scrollY == 38);
		// After a restart the added 3000 is first and the size is still 10, so the lowest entry
		// dropped and the store kept the change.
		HighScore.add(new HighScore("ABC", 3000, 0), LorreRexMIDlet.rankingParam);
		midlet.quitGame();
		HighScore.entries.removeAllElements();
		midlet = (LorreRexMIDlet) Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
		assertEquals("ABC", ((HighScore) HighScore.entries.elementAt(0)).name);
		assertEquals(10, HighScore.entries.size());
	}

	@Test
	public void instructionsScrollAndGoBack() throws Exception {
		toMenu();
		open(2);
		final HelpScreen help = (HelpScreen) Phone.waitFor(HelpScreen.class, 1000);
		Phone.press("8");
		Phone.press("8");
		Phone.press("2");
		Phone.waitUntil("one line down", 1000, () -> Phone.field(help, "scrollPos").equals(1));
		Phone.press("SOFT1");
		Phone.waitFor(MenuScreen.class, 1000);
	}

	@Test
	public void aboutListsTheContactOnce() throws Exception {
		toMenu();
		for (int visit = 0; visit < 2; visit++) {
			open(3);
			AboutForm about = (AboutForm) Phone.waitFor(AboutForm.class, 1000);
			// Six items on both visits show that reopening the form does not append its contents
			// again.
			assertEquals(6, about.size());
			Phone.soft("返回");
			Phone.waitFor(MenuScreen.class, 1000);
		}
	}

	@Test
	public void quitDialogAndInGameMenu() throws Exception {
		final CookingCanvas game = newGame();
		Phone.press("SOFT1");
		Phone.waitUntil("the quit dialog", 1000, () -> game.state == CookingCanvas.STATE_MENU);
		Thread.sleep(200);
		Phone.press("SOFT1");
		waitForAiming(game);
		// Two presses of the same key sent straight to the canvas, with no delay between them; the
		// clock must still be running afterwards.
		game.keyPressed(-21);
		game.keyPressed(-21);
		final int left = GameState.remainingMs;
		Phone.waitUntil("the clock going on after an instant resume", 1000, () -> GameState.remainingMs < left);
		// SOFT2 in a game opens the main menu, and 5 on its first entry resumes the same canvas.
		Phone.press("SOFT2");
		Phone.waitFor(MenuScreen.class, 1000);
		Phone.press("5");
		assertSame(game, Phone.waitFor(CookingCanvas.class, 1000));
		waitForAiming(game);
		Phone.press("SOFT2");
		Phone.waitFor(MenuScreen.class, 1000);
		Phone.press("8");
		Phone.press("5");
		Phone.waitUntil("the main menu", 1000, () -> !game.inGame);
		Phone.press("5");
		assertSame(game, Phone.waitFor(CookingCanvas.class, 1000));
		waitForAiming(game);
		Phone.press("SOFT1");
		Phone.press("SOFT2");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
		assertEquals(RankingCanvas.MODE_ENTRY, midlet.rankingCanvas.mode);
	}

	void waitForSound(final String setting) throws Exception {
		Phone.waitUntil("sound saved as " + setting, 3000, () -> {
			// Polls the sound record store until it holds the expected single-letter setting.
			byte[] saved = LorreRexMIDlet.soundParam.readRecord();
			return saved != null && new String(saved).equals(setting);
		});
	}

	@Test
	public void soundSettingPlaysAndIsKept() throws Exception {
		toMenu();
		open(1);
		// In the sound menu, 2 then 5 turns sound on and saves "y"; later, 8 then 5 turns it off
		// and saves "n".
		Phone.press("2");
		Phone.press("5");
		waitForSound("y");
		assertTrue(LorreRexMIDlet.soundEnabled);
		// Read by reflection: a non-null stream shows that the music was opened.
		assertNotNull("opens /test.mid", Phone.field(midlet, "musicStream"));
		open(1);
		Phone.press("8");
		Phone.press("5");
		waitForSound("n");
		assertFalse(LorreRexMIDlet.soundEnabled);
		assertTrue(midlet.player == null || midlet.player.getState() != Player.STARTED);
		// A setting written straight to the store is read back at start-up, so sound is on after
		// the restart.
		LorreRexMIDlet.soundParam.writeRecord("y".getBytes());
		midlet.quitGame();
		midlet = (LorreRexMIDlet) Phone.start("lorrerex.LorreRexMIDlet", Phone.V300);
		assertTrue(LorreRexMIDlet.soundEnabled);
	}

	/** Confirms the SMS form, waits for the emulator's refusal, and leaves the form. */
	void refusedSms() throws Exception {
		SmsForm sms = (SmsForm) Phone.waitFor(SmsForm.class, 1000);
		Phone.soft("确认");
		// The emulator refuses the send. The first back returns to the confirm step, and quitting
		// from there sets status 2 and shows the upload canvas again.
		Phone.waitUntil("the refusal", 5000, () -> sms.step == SmsForm.STEP_FAILED);
		Phone.soft("返回");
		Phone.soft("退出");
		assertEquals(2, sms.status);
		assertSame(midlet.scoreUploadCanvas, Phone.waitFor(ScoreUploadCanvas.class, 1000));
	}

	@Test
	public void scoreUploadIsRefusedUnpaid() throws Exception {
		Phone.waitFor(SplashScreen.class, 3000);
		Phone.press("POUND");
		assertSame(midlet.scoreUploadCanvas, Phone.waitFor(ScoreUploadCanvas.class, 1000));
		Phone.soft("确定");
		refusedSms();
		// The upload order and the difficulty offer send to different addresses, so each flow is
		// checked against its own.
		assertEquals("558851", midlet.scoreUploadCanvas.smsForm.address);
		Phone.soft("返回");
		assertSame(midlet.splashScreen, Phone.waitFor(SplashScreen.class, 1000));
	}

	/** Plays on as from stage 3, where '*' opens the offer to lower the difficulty. */
	CookingCanvas difficultyOffer() throws Exception {
		CookingCanvas game = newGame();
		FoodMenu.level = 2;
		GameState.stage = 1;
		Phone.press("ASTERISK");
		Phone.waitFor(ScoreUploadCanvas.class, 1000);
		return game;
	}

	@Test
	public void lowerDifficultyOfferIsRefusedUnpaid() throws Exception {
		CookingCanvas game = difficultyOffer();
		Phone.soft("确定");
		refusedSms();
		assertEquals("558899", midlet.scoreUploadCanvas.smsForm.address);
		// An unpaid offer leaves the difficulty at 0.
		assertEquals(0, CookingCanvas.difficulty);
		Phone.soft("返回");
		assertSame(game, Phone.waitFor(CookingCanvas.class, 1000));
		waitForAiming(game);
	}

	@Test
	public void paidDifficultyOfferLowersTheStage() throws Exception {
		CookingCanvas game = difficultyOffer();
		// Status 1 stands for a sent message; resumeGame then lowers the stage to 0, sets
		// difficulty to 1 and clears smsMode.
		midlet.scoreUploadCanvas.smsForm.status = 1;
		midlet.scoreUploadCanvas.resumeGame();
		assertEquals(0, GameState.stage);
		assertEquals(1, CookingCanvas.difficulty);
		assertFalse(ScoreUploadCanvas.smsMode);
		Phone.soft("确定");
		assertSame(game, Phone.waitFor(CookingCanvas.class, 1000));
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		toMenu();
		// The last entry quits; the emulator drops the MIDlet's context once it is destroyed.
		open(5);
		Phone.waitUntil("the end", 2000, () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
