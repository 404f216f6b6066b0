/*
 * Runs the 128x128 build end to end in the emulator, with a fresh MIDlet for every test, driven by
 * key presses and soft-key labels. The helpers go from the title to the main menu, open menu
 * entries by position, start a game, and place the knife exactly by setting its speed to 0 before
 * pressing fire. Each step waits for a visible state instead of sleeping for a fixed time. The
 * after-method resets shared statics and the ranking store so one test's run cannot leak into the
 * next.
 */
package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import solrolia.Phone;

/**
 * The 128x128 version's jobs, each through the MIDlet running in the emulator.
 */
public class LorreRexMIDletTest {
	LorreRexMIDlet midlet;

	@Before
	public void start() throws Exception {
		midlet = (LorreRexMIDlet) Phone.start("app.help.LorreRexMIDlet", Phone.SMALL);
	}

	/**
	 * Ends the loops that a phone would end with the process, and leaves the record store and the
	 * run as a new install would find them.
	 */
	@After
	public void quit() throws Exception {
		midlet.gameScreen.stopThread();
		midlet.rankingCanvas.stopThread();
		midlet.exitGame();
		// Gives the stopped threads a moment to finish their current pass before the shared
		// statics below are reset.
		Thread.sleep(100);
		LorreRexMIDlet.rankingParam.clear();
		MenuLevel.current = null;
		// -1 means no game; newGame expects level 0 once play starts.
		MenuLevel.noLevel = -1;
		// paidDifficultyOfferLowersTheLevel clears this flag, so it is set back for the tests that
		// follow.
		HighScoreCanvas.promptPhase = true;
	}

	void toMenu() throws Exception {
		// Pressing 5 on the title moves it to its waiting state, and only then does the soft key
		// lead to the menu.
		final SplashCanvas title = (SplashCanvas) Phone.waitFor(SplashCanvas.class, 3000);
		Phone.press("5");
		Phone.waitUntil("the title", 1000, () -> title.state == SplashCanvas.STATE_WAITING);
		Phone.soft("确定");
		Phone.waitFor(MainMenuCanvas.class, 2000);
	}

	/** From the menu, moves down to the entry and opens it. */
	void open(int entry) throws Exception {
		// Each 8 moves down one entry. The entries are 0 new game, 1 instructions, 2 about, 3
		// ranking and 4 quit.
		for (int i = 0; i < entry; i++) {
			Phone.press("8");
		}
		Phone.press("5");
	}

	GameScreen newGame() throws Exception {
		toMenu();
		open(0);
		GameScreen game = (GameScreen) Phone.waitFor(GameScreen.class, 2000);
		waitForAiming(game);
		return game;
	}

	void waitForAiming(final GameScreen game) throws Exception {
		Phone.waitUntil("aiming", 15000, () -> game.state == GameScreen.STATE_AIMING);
	}

	/**
	 * Holds the knife still at offset from the left end of the strip, cuts, waits out the cut and
	 * returns what it showed.
	 */
	String cutAt(final GameScreen game, int offset) throws Exception {
		// A speed of 0 freezes the knife where knifeX is set; offsets are measured from minKnifeX,
		// the strip's left end.
		GameScreen.knifeSpeed = 0;
		GameScreen.knifeX = GameScreen.minKnifeX + offset;
		Phone.press("5");
		// result appears once the cut is judged; the second wait lets the judging state end so the
		// next cut starts from aiming.
		Phone.waitUntil("the verdict", 3000, () -> game.result != null);
		String shown = game.result;
		Phone.waitUntil("the cut", 3000, () -> game.state != GameScreen.STATE_JUDGING);
		return shown;
	}

	/** Cuts every mark of the current food, left to right, dead centre. */
	void cutFood(GameScreen game) throws Exception {
		waitForAiming(game);
		int width = SliceTrack.current.trackImage.getWidth();
		int count = MenuLevel.current.foodScores[MenuLevel.current.step];
		for (int k = 0; k < count; k++) {
			waitForAiming(game);
			// Aims at mark k at width*(k+1)/(count+1), plus 6 px for each mark already cut: with
			// width 83 and two marks, the knife goes to 27 and then 61.
			cutAt(game, width * (k + 1) / (count + 1) + 6 * k);
		}
	}

	@Test
	public void titleLeadsToTheMenu() throws Exception {
		toMenu();
		assertSame(midlet.mainMenuCanvas, Phone.current());
		assertEquals(128, Phone.current().getWidth());
	}

	@Test
	public void menuMovesWrapsAndOpens() throws Exception {
		toMenu();
		// UP from the first entry wraps to quit, and 2 moves up once more to the ranking. After
		// coming back, one DOWN reaches the instructions, so the selection is on the first entry
		// again.
		Phone.press("UP");
		Phone.press("2");
		Phone.soft("确定");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
		Phone.soft("返回");
		Phone.waitFor(MainMenuCanvas.class, 1000);
		Phone.press("DOWN");
		Phone.press("5");
		assertSame(midlet.helpCanvas, Phone.waitFor(HelpCanvas.class, 1000));
	}

	@Test
	public void gameCutsFoodsAndCooksTheDish() throws Exception {
		GameScreen game = newGame();
		assertEquals(0, MenuLevel.noLevel);
		assertNotSame("the clock and the level have their own digits", LorreRexMIDlet.getImage("time1"),
				LorreRexMIDlet.getImage("stage1"));
		int before = GameData.timeLeft;
		long start = System.currentTimeMillis();
		int width = SliceTrack.current.trackImage.getWidth();
		int count = MenuLevel.current.foodScores[0];
		// Cutting the first mark at its exact centre is judged Perfect and sets off the +5 bonus
		// sprite.
		assertEquals("Perfect", cutAt(game, width / (count + 1)));
		Thread.sleep(1500);
		// The clock keeps running while the sprite rises, so the lower bound subtracts the wall
		// time that has passed.
		assertTrue("the +5 sprite adds five seconds",
				GameData.timeLeft >= before + 5000 - (System.currentTimeMillis() - start));
		for (int k = 1; k < count; k++) {
			waitForAiming(game);
			// 4 px away from a centre is still judged Good.
			assertEquals("Good", cutAt(game, width * (k + 1) / (count + 1) + 6 * k + 4));
		}
		Phone.waitUntil("the next food", 8000, () -> MenuLevel.current.step == 1);
		cutFood(game);
		final RankingCanvas result = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 15000);
		assertEquals(RankingCanvas.MODE_RESULT, result.mode);
		assertTrue(GameData.score > 0);
		// Phase 3 is reached once the points have finished counting up; continuing returns to the
		// same GameScreen, on the next level.
		Phone.waitUntil("the points", 8000, () -> result.phase == 3);
		Phone.soft("继续");
		assertSame(game, Phone.waitFor(GameScreen.class, 2000));
		assertFalse("the points stop counting", result.counting);
		waitForAiming(game);
		assertEquals(1, MenuLevel.noLevel);
	}

	@Test
	public void timeUpLeadsToTheSummary() throws Exception {
		final GameScreen game = newGame();
		// -20 px lies left of the strip and is judged Boo. Forcing the clock to 0 then brings the
		// second time-up state, where 5 leads to the summary in entry mode.
		assertEquals("Boo", cutAt(game, -20));
		GameData.timeLeft = 0;
		Phone.waitUntil("time up", 3000, () -> game.state == GameScreen.STATE_TIME_UP_SECOND);
		Phone.press("5");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
		assertEquals(RankingCanvas.MODE_ENTRY, midlet.rankingCanvas.mode);
	}

	@Test
	public void topScoreEntersItsNameIntoTheRanking() throws Exception {
		newGame();
		// 5000 beats the table's top score of 2000, so leaving the game, going back from the
		// summary and confirming the name form puts the default name first.
		GameData.score = 5000;
		Phone.soft("离开");
		Phone.soft("是");
		Phone.waitFor(RankingCanvas.class, 1000);
		Phone.soft("返回");
		Phone.waitFor(Form.class, 1000);
		Phone.soft("确认并查看排行");
		RankingCanvas ranking = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 1000);
		assertEquals(RankingCanvas.MODE_RANKING, ranking.mode);
		HighScore first = (HighScore) HighScore.entries.elementAt(0);
		assertEquals(LorreRexMIDlet.getString("Default_User"), first.name);
		assertEquals(5000, first.score);
		assertTrue(first.newEntry);
		// Reloading from the record store shows that the entry was written to the store, not only
		// kept in memory.
		HighScore.load(LorreRexMIDlet.rankingParam);
		assertEquals(5000, ((HighScore) HighScore.entries.elementAt(0)).score);
		Phone.soft("返回");
		Phone.waitFor(MainMenuCanvas.class, 1000);
	}

	@Test
	public void rankingScrollsInAndSurvivesARestart() throws Exception {
		toMenu();
		open(3);
		final RankingCanvas ranking = (RankingCanvas) Phone.waitFor(RankingCanvas.class, 1000);
		// A new install's table holds ten entries, from 2000 down to 200.
		assertEquals(10, HighScore.entries.size());
		assertEquals(2000, ((HighScore) HighScore.entries.elementAt(0)).score);
		assertEquals(200, ((HighScore) HighScore.entries.elementAt(9)).score);
		// The table slides in until listY settles at 38.
		Phone.waitUntil("the table in place", 12000, () -> ranking.listY == 38);
		// After a restart the added 3000 is first and the size is still 10, so the lowest entry
		// dropped off and the store kept the change.
		HighScore.add(new HighScore("ABC", 3000, 0), LorreRexMIDlet.rankingParam);
		midlet.exitGame();
		HighScore.entries.removeAllElements();
		midlet = (LorreRexMIDlet) Phone.start("app.help.LorreRexMIDlet", Phone.SMALL);
		assertEquals("ABC", ((HighScore) HighScore.entries.elementAt(0)).name);
		assertEquals(10, HighScore.entries.size());
	}

	@Test
	public void instructionsScrollAndLeadBackToTheMenu() throws Exception {
		toMenu();
		open(1);
		final HelpCanvas help = (HelpCanvas) Phone.waitFor(HelpCanvas.class, 1000);
		// Two moves down and one up leave the text one line down.
		Phone.press("8");
		Phone.press("8");
		Phone.press("2");
		Phone.waitUntil("one line down", 1000, () -> Phone.field(help, "scrollOffset").equals(1));
		Phone.soft("确定");
		// Confirming on the instructions goes to the title screen, not straight back to the menu.
		assertSame(midlet.splashCanvas, Phone.waitFor(SplashCanvas.class, 1000));
		Phone.soft("确定");
		Phone.waitFor(MainMenuCanvas.class, 1000);
	}

	@Test
	public void aboutListsTheContactOnce() throws Exception {
		toMenu();
		for (int visit = 0; visit < 2; visit++) {
			open(2);
			AboutForm about = (AboutForm) Phone.waitFor(AboutForm.class, 1000);
			// Six items on both visits show that reopening the form does not append its contents
			// again.
			assertEquals(6, about.size());
			Phone.soft("返回");
			Phone.waitFor(MainMenuCanvas.class, 1000);
		}
	}

	@Test
	public void quitDialogAndInGameMenu() throws Exception {
		final GameScreen game = newGame();
		Phone.soft("离开");
		Phone.waitUntil("the quit dialog", 1000, () -> game.state == GameScreen.STATE_MENU);
		Thread.sleep(200);
		Phone.soft("否");
		waitForAiming(game);
		// Sends the quit and no commands directly, with no delay between them; the clock must
		// still run afterwards.
		game.commandAction((Command) Phone.field(game, "cmdQuit"), game);
		game.commandAction((Command) Phone.field(game, "cmdNo"), game);
		final int left = GameData.timeLeft;
		Phone.waitUntil("the clock going on after an instant No", 1000, () -> GameData.timeLeft < left);
		// The options soft key opens the main menu in the middle of a game, and 5 on its first
		// entry resumes the same GameScreen.
		Phone.soft("选项");
		Phone.waitFor(MainMenuCanvas.class, 1000);
		Phone.press("5");
		assertSame(game, Phone.waitFor(GameScreen.class, 1000));
		waitForAiming(game);
		Thread.sleep(900);
		Phone.soft("选项");
		Phone.waitFor(MainMenuCanvas.class, 1000);
		// The second entry clears canExit; pressing 5 afterwards still returns to the same
		// GameScreen.
		Phone.press("8");
		Phone.press("5");
		Phone.waitUntil("the main menu", 1000, () -> !game.canExit);
		Phone.press("5");
		assertSame(game, Phone.waitFor(GameScreen.class, 1000));
		waitForAiming(game);
		Phone.soft("离开");
		Phone.soft("是");
		assertSame(midlet.rankingCanvas, Phone.waitFor(RankingCanvas.class, 1000));
		assertEquals(RankingCanvas.MODE_ENTRY, midlet.rankingCanvas.mode);
	}

	/** Confirms the SMS screen, waits for the emulator's refusal, and leaves the screen. */
	void refusedSms() throws Exception {
		final SmsCanvas sms = (SmsCanvas) Phone.waitFor(SmsCanvas.class, 1000);
		Phone.soft("确认");
		// The emulator refuses the send, so the screen reaches its failed state. The first back
		// returns to the confirm step, and quitting from there leaves nextAction at 2.
		Phone.waitUntil("the refusal", 5000, () -> sms.state == SmsCanvas.STATE_FAILED);
		Phone.soft("返回");
		Phone.soft("退出");
		assertEquals(2, sms.nextAction);
		assertSame(midlet.highScoreCanvas, Phone.waitFor(HighScoreCanvas.class, 1000));
	}

	@Test
	public void scoreUploadIsRefusedUnpaid() throws Exception {
		Phone.waitFor(SplashCanvas.class, 3000);
		// POUND on the title opens the score-upload offer.
		Phone.press("POUND");
		assertSame(midlet.highScoreCanvas, Phone.waitFor(HighScoreCanvas.class, 1000));
		Phone.soft("确定");
		refusedSms();
		// The upload order and the difficulty offer use different numbers, so each flow is checked
		// against its own.
		assertEquals("558851", midlet.highScoreCanvas.smsOrder.phoneNumber);
		Phone.soft("返回");
		assertSame(midlet.splashCanvas, Phone.waitFor(SplashCanvas.class, 1000));
	}

	/** Plays on as from level 3, where '*' opens the offer to lower the difficulty. */
	GameScreen difficultyOffer() throws Exception {
		GameScreen game = newGame();
		// Level 2 with stage 1 stands for the third level, where '*' is offered.
		MenuLevel.noLevel = 2;
		GameData.stage = 1;
		Phone.press("ASTERISK");
		Phone.waitFor(HighScoreCanvas.class, 1000);
		return game;
	}

	@Test
	public void lowerDifficultyOfferIsRefusedUnpaid() throws Exception {
		GameScreen game = difficultyOffer();
		Phone.soft("确定");
		refusedSms();
		assertEquals("558899", midlet.highScoreCanvas.smsOrder.phoneNumber);
		// An unpaid offer leaves hintState at 0.
		assertEquals(0, GameScreen.hintState);
		Phone.soft("返回");
		assertSame(game, Phone.waitFor(GameScreen.class, 1000));
		waitForAiming(game);
	}

	@Test
	public void paidDifficultyOfferLowersTheLevel() throws Exception {
		GameScreen game = difficultyOffer();
		// nextAction 1 stands for a sent message; afterSend then lowers the stage to 0, sets
		// hintState to 1 and ends the prompt phase.
		midlet.highScoreCanvas.smsOrder.nextAction = 1;
		midlet.highScoreCanvas.afterSend();
		assertEquals(0, GameData.stage);
		assertEquals(1, GameScreen.hintState);
		assertFalse(HighScoreCanvas.promptPhase);
		Phone.soft("确定");
		assertSame(game, Phone.waitFor(GameScreen.class, 1000));
	}

	@Test
	public void quitEndsTheMidlet() throws Exception {
		toMenu();
		open(4);
		// The last entry quits; the emulator drops the MIDlet's context once it is destroyed.
		Phone.waitUntil("the end", 2000, () -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
