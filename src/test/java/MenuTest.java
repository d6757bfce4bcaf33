/*
 * Walks the menu on the emulated phone: start-up, row wrapping, the help and about pages, the
 * table kept across a restart, the sound row, exit from the pause menu, the trial counter and the
 * music. Most steps press keys and then wait for MedalChase2.state or for the painted menu to
 * change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

	private Phone phone;

	@After
	public void close() {
		phone.close();
	}

	@Test
	public void startsThroughLoadingSoundPromptAndIntroToTheMenu() {
		phone = new Phone();
		assertEquals(0, MedalChase2.state);
		phone.waitUntil(() -> phone.shown() == phone.midlet.menuCanvas);
		phone.waitFor(-1);
		phone.press(Phone.STAR);
		phone.waitFor(1);
		// Answering the sound prompt with * leaves the music playing.
		assertEquals(Player.STARTED, phone.midlet.player.getState());
		phone.press(Phone.FIRE);
		phone.waitFor(2);
	}

	@Test
	public void menuRowsWrapBothWays() {
		phone = Phone.atMenu(Phone.POUND);
		phone.press(Phone.UP, Phone.UP, Phone.FIRE);
		phone.waitFor(25);
		phone.press(Phone.STAR);
		phone.waitFor(2);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitFor(20);
	}

	@Test
	public void highScoreTableShowsTheResultAndKeepsItAcrossARestart() {
		// Deleting the file-backed store gives an empty table; --rms file keeps records on disk so
		// they survive the restart below.
		new File("target/home/.microemulator/suite-null/MedalChase2.rs").delete();
		phone = Phone.atMenu(Phone.POUND, "--rms", "file");
		phone.playShot();
		int result = phone.midlet.gameScreen.result;
		assertTrue(result > 0);
		phone.press(Phone.POUND, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitFor(23);
		assertEquals(result, phone.midlet.menuCanvas.scores[0]);
		phone.press(Phone.STAR);
		phone.waitFor(2);
		phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		// The exit row ends the MIDlet, after which the host no longer reports it as current.
		phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);

		phone = new Phone("--rms", "file");
		assertEquals(result, phone.midlet.menuCanvas.scores[0]);
		// Only one game was played, so the reloaded table has the result first and 0 after it.
		assertEquals(0, phone.midlet.menuCanvas.scores[1]);
	}

	@Test
	public void helpShowsAPagePerEventPagedWithUpAndDown() {
		phone = Phone.atMenu(Phone.POUND);
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.waitFor(21);
		phone.press(Phone.FIRE);
		phone.waitFor(210);
		// screen paints the menu into an offscreen 240 × 320 image, so pages can be compared pixel
		// by pixel.
		int[] first = phone.screen();
		phone.press(Phone.DOWN);
		phone.waitUntil(() -> !Arrays.equals(first, phone.screen()));
		phone.press(Phone.UP);
		phone.waitUntil(() -> Arrays.equals(first, phone.screen()));
		phone.press(Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE);
		phone.waitFor(211);
		assertFalse(Arrays.equals(first, phone.screen()));
		phone.press(Phone.STAR);
		phone.waitFor(2);
	}

	@Test
	public void aboutIsPaged() {
		phone = Phone.atMenu(Phone.POUND);
		phone.press(Phone.UP, Phone.UP, Phone.FIRE);
		phone.waitFor(25);
		int[] first = phone.screen();
		phone.press(Phone.DOWN);
		phone.waitUntil(() -> !Arrays.equals(first, phone.screen()));
		phone.press(Phone.UP);
		phone.waitUntil(() -> Arrays.equals(first, phone.screen()));
		phone.press(Phone.FIRE);
		phone.waitFor(2);
	}

	@Test
	public void soundRowStopsAndStartsTheMusic() {
		phone = Phone.atMenu(Phone.STAR);
		assertEquals(Player.STARTED, phone.midlet.player.getState());
		phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		phone.waitUntil(() -> phone.midlet.player.getState() != Player.STARTED);
		phone.press(Phone.FIRE);
		phone.waitUntil(() -> phone.midlet.player.getState() == Player.STARTED);
		assertEquals(2, MedalChase2.state);
	}

	@Test
	public void exitFromThePauseMenuSavesAndDestroysTheMidlet() {
		phone = Phone.atMenu(Phone.STAR);
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.waitUntil(phone::gameShown);
		phone.press(Phone.POUND);
		phone.waitFor(100);
		// Set only in memory, this value reaches the store only if exit saves, which the fresh
		// Records below checks.
		phone.midlet.records.sessionCount = 3;
		phone.press(Phone.UP, Phone.FIRE);
		phone.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
		// Exit also stops the music.
		assertTrue(phone.midlet.player.getState() != Player.STARTED);
		assertEquals(3, new Records(new int[6]).sessionCount);
	}

	@Test
	public void trialCountsSingleEventStartsAndStopsTheEighth() {
		phone = Phone.atMenu(Phone.POUND);
		phone.midlet.records.playCount = 6;
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.waitUntil(phone::gameShown);
		// Starting a single event raises playCount from 6 to 7 and saves it at once, as a fresh
		// Records shows.
		assertEquals(7, new Records(new int[6]).playCount);
		phone.press(Phone.POUND);
		phone.waitFor(100);
		phone.press(Phone.DOWN, Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.waitFor(7777);
		assertSame(phone.midlet.menuCanvas, phone.shown());
		// The next start is refused: the menu stays shown and the count stays at 7.
		assertEquals(7, phone.midlet.records.playCount);
	}

	@Test
	public void musicFollowsTheMenusVisibility() {
		phone = Phone.atMenu(Phone.STAR);
		phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		phone.waitUntil(phone::gameShown);
		// The music stops while the game screen is shown and plays again once the menu returns.
		phone.waitUntil(() -> phone.midlet.player.getState() != Player.STARTED);
		phone.press(Phone.POUND);
		phone.waitUntil(() -> phone.shown() == phone.midlet.menuCanvas);
		phone.waitUntil(() -> phone.midlet.player.getState() == Player.STARTED);
	}
}
