/*
 * Drives GameState on the emulated phone. Three tests press keys through the host and wait on the
 * menu's state or the game's phase. The rule tests set fields and call keyPressed and tick
 * directly. The last one checks the score table both in memory and as reloaded from the record
 * store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class GameStateTest {

	private Phone phone;
	private GameState game;

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void singleEventIsThreeAttemptsThenTheTableAndTheQuestion() {
		phone = Phone.atMenu(Phone.POUND);
		game = phone.midlet.gameScreen;
		// The same key path as Phone.playShot, leading to event 3, the shot.
		phone.press(Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitUntil(phone::gameShown);
		assertEquals(3, game.eventNumber);
		assertFalse(game.imagesReleased);
		for (int i = 0; i < 3; i++) {
			phone.attempt(30);
			assertEquals(i, game.round);
			phone.press(Phone.FIRE);
		}
		phone.waitUntil(() -> game.phase == 4);
		// Thirty alternating presses would give 30 × 8 = 240, capped at 100. Ticks before 0 can
		// drop power a little, so the bound is loose: above 1500 means power above 68.
		assertTrue(game.result > 1500 && game.result <= 2200);
		assertEquals(game.result, phone.midlet.menuCanvas.scores[0]);
		phone.press(Phone.FIRE);
		phone.waitFor(13);
		assertSame(phone.midlet.menuCanvas, phone.shown());
	}

	@Test
	public void championshipPlaysAllFiveEventsToOneTotal() {
		phone = Phone.atMenu(Phone.POUND);
		game = phone.midlet.gameScreen;
		phone.press(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		int sum = 0;
		for (int event = 1; event <= 5; event++) {
			phone.waitUntil(phone::gameShown);
			assertEquals(event, game.eventNumber);
			assertEquals(1, game.championship);
			for (int i = 0; i < 3; i++) {
				phone.attempt(30);
				// Only the third attempt adds, using max(best, mark), because nextAttempt adds the
				// best once per event. At phase 3 the mark is set but best is not yet updated.
				sum += i < 2 ? 0 : Math.max(game.best, game.mark);
				phone.press(Phone.FIRE);
			}
			// After the third FIRE an event ends either with the next event at round 0 or, after
			// the fifth, with phase 4.
			phone.waitUntil(() -> game.phase == 4 || game.round == 0);
		}
		assertEquals(sum, game.result);
		assertTrue(game.result > 0);
		phone.press(Phone.FIRE);
		phone.waitFor(13);
		assertEquals(0, game.championship);
		assertEquals(sum, phone.midlet.menuCanvas.scores[0]);
	}

	@Test
	public void pauseMenuContinuesStartsANewGameOrGoesToTheMainMenu() {
		phone = Phone.atMenu(Phone.POUND);
		game = phone.midlet.gameScreen;
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.attempt(30);
		phone.press(Phone.FIRE, Phone.POUND);
		phone.waitFor(100);
		// The images are expected to be released while the pause menu is up, and loaded again when
		// play resumes.
		assertTrue(game.imagesReleased);
		phone.press(Phone.FIRE);
		phone.waitUntil(() -> phone.gameShown() && !game.imagesReleased);
		// The FIRE before # ran nextAttempt, so the finished attempt counts and resuming keeps
		// round 1.
		assertEquals(1, game.round);

		// -7 pauses like #, as keyPressed shows.
		phone.press(-7);
		phone.waitFor(100);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitFor(2);
		phone.press(Phone.FIRE);
		phone.waitUntil(() -> phone.gameShown() && !game.imagesReleased);
		assertEquals(1, game.round);

		phone.press(Phone.POUND);
		phone.waitFor(100);
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitFor(20);
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitUntil(phone::gameShown);
		// A new championship chosen from the pause menu starts again at round 0.
		assertEquals(0, game.round);
		assertEquals(1, game.championship);
	}

	/** The rules, played on the real game screen while the menu is shown, so its loop stays still. */
	private GameState event(int eventNumber) {
		if (phone == null) {
			phone = new Phone();
		}
		game = phone.midlet.gameScreen;
		game.eventNumber = eventNumber;
		game.round = 0;
		// round is zeroed first, so resetEvent also clears best; phase 0 skips the ready screen.
		game.resetEvent();
		game.phase = 0;
		return game;
	}

	@Test
	public void onlyFourAndSixInTurnGatherPowerAndItFallsEveryTick() {
		event(3);
		// Digit characters work as key codes because KEY_NUM0 to KEY_NUM9 equal their ASCII codes.
		// Three 4s add 8 only once.
		game.keyPressed('4');
		game.keyPressed('4');
		game.keyPressed('4');
		assertEquals(8, game.power);
		game.keyPressed('6');
		game.keyPressed('4');
		// 6 and then 4 each differ from the last key: 8 + 8 + 8 = 24.
		assertEquals(24, game.power);
		game.tick();
		assertEquals(23, game.power);
		for (int i = 0; i < 20; i++) {
			game.keyPressed(i % 2 == 0 ? '6' : '4');
		}
		// 23 plus twenty alternating presses of 8 would pass 100; the cap keeps power at 100.
		assertEquals(100, game.power);
		game.keyPressed('0');
		assertEquals(2, game.phase);
		// 2200 × 100 / 100 = 2200.
		assertEquals(2200, game.mark);
	}

	@Test
	public void javelinReachingTheLineIsAFoulAndZeroBeforeItThrows() {
		event(1);
		while (game.phase == 0) {
			game.tick();
		}
		// With no power each tick moves one step, so after 200 ticks the run-up reaches LINE and
		// ends as a foul with no mark.
		assertEquals(3, game.phase);
		assertEquals(GameState.LINE, game.position);
		assertEquals(0, game.mark);

		event(1);
		game.keyPressed('4');
		game.tick();
		game.keyPressed('0');
		assertEquals(2, game.phase);
		// One press gives 8 and one tick drops it to 7, so the mark is 9000 × 7 / 100 = 6300.
		assertEquals(9000 * 7 / 100, game.mark);
	}

	@Test
	public void poleVaultClearsOnlyFromTheWindowBeforeTheBarrier() {
		event(5);
		game.keyPressed('4');
		game.keyPressed('0');
		// Taking off before LINE − WINDOW = 170 ends the attempt with no mark.
		assertEquals(3, game.phase);
		assertEquals(0, game.mark);

		event(5);
		for (int i = 0; game.position < GameState.LINE - GameState.WINDOW; i++) {
			game.keyPressed(i % 2 == 0 ? '4' : '6');
			game.tick();
		}
		game.keyPressed('0');
		assertEquals(2, game.phase);
		// Alternating presses add 8 each while a tick takes 1, so power is high at take-off; a
		// mark above 500 needs power above 83.
		assertTrue(game.mark > 500);
	}

	@Test
	public void discusTurnsOnTheFirstZeroAndFliesOnTheSecond() {
		event(2);
		game.keyPressed('4');
		game.keyPressed('6');
		game.keyPressed('0');
		assertEquals(1, game.phase);
		assertEquals(0, game.mark);
		game.keyPressed('4');
		game.tick();
		game.keyPressed('0');
		assertEquals(2, game.phase);
		// The two presses gave 16. In phase 1 the 4 adds nothing, and the tick takes 1, leaving
		// 15, so the mark is 7000 × 15 / 100 = 1050.
		assertEquals(7000 * 15 / 100, game.mark);
	}

	@Test
	public void aResultGoesIntoTheFiveBestHighestFirst() {
		event(4);
		int[] scores = phone.midlet.menuCanvas.scores;
		System.arraycopy(new int[] { 500, 400, 300, 200, 100, 0 }, 0, scores, 0, 6);
		int[] expected = { 500, 400, 350, 300, 200, 100 };
		for (int mark : new int[] { 350, 50, 600 }) {
			// round 2 with phase 3 makes the next FIRE end this single event, so the mark becomes
			// the result.
			game.round = 2;
			game.mark = mark;
			game.phase = 3;
			game.keyPressed(Phone.FIRE);
			assertEquals(4, game.phase);
			assertEquals(mark, game.result);
			if (mark == 50) {
				// 50 is below all five, so it stays only in the spare sixth slot.
				expected[5] = 50;
			} else if (mark == 600) {
				// 600 bubbles from the spare slot to the top, moving each entry down one and
				// pushing 50 out.
				expected = new int[] { 600, 500, 400, 350, 300, 200 };
			}
			assertArrayEquals(expected, scores);
			// nextAttempt keeps max(best, mark), so without clearing best, 350 would carry into
			// the next result.
			game.best = 0;
		}
		// nextAttempt saves, so a fresh Records reading the store must give the same table.
		assertArrayEquals(scores, loadedScores());
	}

	private int[] loadedScores() {
		int[] loaded = new int[6];
		new Records(loaded);
		return loaded;
	}
}
