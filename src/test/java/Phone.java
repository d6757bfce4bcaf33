import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet started in MicroEmulator's Headless host, driven through the host's keys.
 */
class Phone {

	static final int UP = -1, DOWN = -2, FIRE = -5, STAR = 42, POUND = 35;
	final MedalChase2 midlet;

	Phone(String... options) {
		String[] args = new String[options.length + 5];
		System.arraycopy(options, 0, args, 0, options.length);
		System.arraycopy(new String[] { "--appclassloader", "system", "--device",
				"org/microemu/device/large/device.xml", "MedalChase2" }, 0, args, options.length, 5);
		Headless.main(args);
		midlet = (MedalChase2) MIDletBridge.getCurrentMIDlet();
	}

	/** Loading bar, sound prompt answered with soundKey, intro, main menu. */
	static Phone atMenu(int soundKey, String... options) {
		Phone phone = new Phone(options);
		phone.waitFor(-1);
		phone.press(soundKey, FIRE);
		phone.waitFor(2);
		return phone;
	}

	DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	void press(int... keys) {
		for (int i = 0; i < keys.length; i++) {
			access().keyPressed(keys[i]);
		}
	}

	/** The screen the host shows now. */
	Displayable shown() {
		return access().getCurrent();
	}

	void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out in state " + MedalChase2.state + ", game phase " + midlet.gameScreen.phase);
			}
			Thread.yield();
		}
	}

	void waitFor(int state) {
		waitUntil(() -> MedalChase2.state == state);
	}

	boolean gameShown() {
		return shown() == midlet.gameScreen;
	}

	/**
	 * One attempt: a key to start, power from 4 and 6 in turn, then 0 as the event's rule wants;
	 * it ends with the mark shown.
	 */
	void attempt(int presses) {
		GameState game = midlet.gameScreen;
		waitUntil(() -> gameShown() && game.phase == 22);
		press(FIRE);
		for (int i = 0; i < presses; i++) {
			press(i % 2 == 0 ? '4' : '6');
		}
		if (game.eventNumber == 5) {
			waitUntil(() -> game.position >= GameState.LINE - GameState.WINDOW);
		}
		press(game.eventNumber == 2 ? new int[] { '0', '0' } : new int[] { '0' });
		waitUntil(() -> game.phase == 3);
	}

	/** Main menu, O'YIN, "Tanlab o'ynash", the shot (third event), three attempts, the final screen. */
	void playShot() {
		press(FIRE, FIRE, DOWN, DOWN, FIRE);
		for (int i = 0; i < 3; i++) {
			attempt(30);
			press(FIRE);
		}
		waitUntil(() -> midlet.gameScreen.phase == 4);
		press(FIRE);
		waitFor(13);
	}

	/** The shown menu as it is painted now. */
	int[] screen() {
		Image image = Image.createImage(240, 320);
		midlet.menuCanvas.paint(image.getGraphics());
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		return rgb;
	}

	void close() {
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}
}
