/*
 * Builds all screens, both fonts, the score table and the looping MIDI player on the first
 * startApp only, since display stays non-null afterwards; every startApp starts a fresh repaint
 * thread, which pauseApp or destroyApp ends by clearing loop. The thread repaints the menu only
 * while ScreenDisplay reports it current. The static state is shared with the other screens, which
 * set it before switching back to the menu.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. startApp builds the screens once; a loop then repaints the menu while it is shown,
 * since its paint drives the menu's states.
 */
public final class MedalChase2 extends MIDlet implements Runnable {

	static int state;
	ScreenDisplay display;
	MenuCanvas menuCanvas;
	GameState gameScreen;
	ScoreForm scoreForm;
	Records records;
	Player player;
	GameFont font = new GameFont(0xffffff);
	GameFont selectedFont = new GameFont(0xffcc00);
	int width;
	int height;
	private Thread loop;

	protected void startApp() {
		if (display == null) {
			display = new ScreenDisplay(Display.getDisplay(this));
			menuCanvas = new MenuCanvas(this);
			menuCanvas.setFullScreenMode(true);
			width = menuCanvas.getWidth();
			height = menuCanvas.getHeight();
			// Records fills menuCanvas.scores in place, so the table that is shown and the table
			// that is saved are one array.
			records = new Records(menuCanvas.scores);
			gameScreen = new GameState(this);
			scoreForm = new ScoreForm(this);
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
				// A loop count of -1 repeats the music without end.
				player.setLoopCount(-1);
				player.realize();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = 0;
			display.setCurrent(menuCanvas);
		}
		loop = new Thread(this);
		loop.start();
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (loop == me) {
			if (display.getCurrent() == menuCanvas) {
				menuCanvas.repaint();
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void pauseApp() {
		stop();
	}

	protected void destroyApp(boolean unconditional) {
		stop();
	}

	private void stop() {
		// Clearing loop fails run's identity check, so that thread ends after its current sleep;
		// the next startApp starts a new one.
		loop = null;
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
