import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The game screen: one event of three attempts, or a championship of all five in turn. 4 and 6
 * pressed in turn gather power, 0 throws or takes off; # pauses.
 */
public final class GameState extends GameCanvas implements Runnable {

	Image javelinImage, discusImage, shotImage, stoneImage, poleImage;
	Image stadiumImage, trackImage, crowdImage;
	Image powerBarImage, powerFrameImage, arrowImage;
	Image flagImage, markerImage, shadowImage;
	Image digitsImage, medalImage, podiumImage, scoreboardImage;
	Image skyImage, groundImage, lineImage, pauseImage;
	boolean imagesReleased = true;
	boolean pauseRequested;

	// 1..5 in MenuCanvas.eventNames order: javelin, discus, shot, stone, pole vault.
	int eventNumber = 1;
	// The attempt, 0..2.
	int round;
	// 1 while a championship runs.
	int championship;
	// 22 get ready, 0 power and run-up, 1 discus turn, 2 flight, 3 mark shown, 4 final screen.
	int phase = 22;
	// The last game's result, in centimetres, for the score form to send.
	int result;
	int power;
	int position;
	int mark;
	int best;
	int total;
	private int flight;
	private int rank;
	private int lastKey;
	private Thread loop;
	private MedalChase2 midlet;

	// The foul line or the barrier, in run-up steps.
	static final int LINE = 200;
	// How close before the barrier a pole vault take-off clears it.
	static final int WINDOW = 30;
	static final int FLIGHT = 20;
	// Marks at full power, in centimetres, in eventNames order.
	static final int[] FULL_MARKS = { 9000, 7000, 2200, 3000, 600 };
	private static final int TL = Graphics.TOP | Graphics.LEFT;
	private static final int BC = Graphics.BOTTOM | Graphics.HCENTER;
	private static final int CENTER = Graphics.VCENTER | Graphics.HCENTER;
	private static final int LINE_X = 90;
	private static final int GROUND_Y = 250;

	public GameState(MedalChase2 midlet) {
		super(false);
		this.midlet = midlet;
		setFullScreenMode(true);
	}

	void loadImages() {
		try {
			javelinImage = Image.createImage("/javelin.png");
			discusImage = Image.createImage("/discus.png");
			shotImage = Image.createImage("/shot.png");
			stoneImage = Image.createImage("/stone.png");
			poleImage = Image.createImage("/pole.png");
			stadiumImage = Image.createImage("/stadium.png");
			trackImage = Image.createImage("/track.png");
			crowdImage = Image.createImage("/crowd.png");
			powerBarImage = Image.createImage("/powerBar.png");
			powerFrameImage = Image.createImage("/powerFrame.png");
			arrowImage = Image.createImage("/arrow.png");
			flagImage = Image.createImage("/flag.png");
			markerImage = Image.createImage("/marker.png");
			shadowImage = Image.createImage("/shadow.png");
			digitsImage = Image.createImage("/digits.png");
			medalImage = Image.createImage("/medal.png");
			podiumImage = Image.createImage("/podium.png");
			scoreboardImage = Image.createImage("/scoreboard.png");
			skyImage = Image.createImage("/sky.png");
			groundImage = Image.createImage("/ground.png");
			lineImage = Image.createImage("/line.png");
			pauseImage = Image.createImage("/pause.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		imagesReleased = false;
	}

	/**
	 * Readies the next attempt; the first attempt of an event also clears its best mark, and the
	 * first event of a game the total.
	 */
	void resetEvent() {
		power = 0;
		position = 0;
		mark = 0;
		flight = 0;
		lastKey = 0;
		if (round == 0) {
			best = 0;
			if (eventNumber == 1) {
				total = 0;
			}
		}
	}

	void resume() {
		if (imagesReleased) {
			loadImages();
		}
	}

	protected void showNotify() {
		resume();
		loop = new Thread(this);
		loop.start();
	}

	protected void hideNotify() {
		loop = null;
	}

	public void run() {
		Thread me = Thread.currentThread();
		while (loop == me) {
			tick();
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	private boolean runUp() {
		return eventNumber == 1 || eventNumber == 5;
	}

	/**
	 * One step of the loop: power falls, the run-up moves faster with more power, the implement flies.
	 */
	void tick() {
		if (phase == 0 || phase == 1) {
			if (power > 0) {
				power--;
			}
			if (phase == 0 && runUp()) {
				position += 1 + power / 25;
				if (position >= LINE) {
					// Reaching the javelin's foul line or the barrier without 0: no mark.
					position = LINE;
					phase = 3;
				}
			}
		} else if (phase == 2 && ++flight >= FLIGHT) {
			phase = 3;
		}
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_POUND || keyCode == -7) {
			pauseRequested = true;
			MedalChase2.state = 15;
			midlet.display.setCurrent(midlet.menuCanvas);
		} else if (phase == 22) {
			phase = 0;
		} else if (phase == 0 && (keyCode == KEY_NUM4 || keyCode == KEY_NUM6)) {
			// Only 4 and 6 in turn add power; the same key twice adds nothing.
			if (keyCode != lastKey) {
				power = Math.min(100, power + 8);
			}
			lastKey = keyCode;
		} else if (phase <= 1 && keyCode == KEY_NUM0) {
			if (eventNumber == 2 && phase == 0) {
				// The first 0 starts the discus turn, the second releases it.
				phase = 1;
			} else if (eventNumber == 5 && position < LINE - WINDOW) {
				// Took off too early.
				phase = 3;
			} else {
				mark = FULL_MARKS[eventNumber - 1] * power / 100;
				phase = 2;
			}
		} else if (phase == 3) {
			nextAttempt();
		} else if (phase == 4) {
			MedalChase2.state = championship == 1 ? 16 : 19;
			championship = 0;
			midlet.display.setCurrent(midlet.menuCanvas);
		}
	}

	/**
	 * After three attempts the event's best mark counts; a game's result goes into the table of the
	 * five best, highest first, whose sixth slot is the spare.
	 */
	private void nextAttempt() {
		best = Math.max(best, mark);
		if (++round < 3) {
			resetEvent();
			phase = 22;
			return;
		}
		total += best;
		if (championship == 1 && eventNumber < 5) {
			eventNumber++;
			round = 0;
			resetEvent();
			phase = 22;
			return;
		}
		result = championship == 1 ? total : best;
		int[] scores = midlet.menuCanvas.scores;
		scores[5] = result;
		for (rank = 5; rank > 0 && scores[rank] > scores[rank - 1]; rank--) {
			scores[rank] = scores[rank - 1];
			scores[rank - 1] = result;
		}
		midlet.records.save();
		phase = 4;
	}

	private static String metres(int cm) {
		return cm / 100 + (cm % 100 < 10 ? ".0" : ".") + cm % 100 + " m";
	}

	public void paint(Graphics g) {
		int full = FULL_MARKS[eventNumber - 1];
		int x = runUp() ? 10 + position * (LINE_X - 10) / LINE : LINE_X - 10;
		int landX = LINE_X + mark * 140 / full;
		Image implement = new Image[] { javelinImage, discusImage, shotImage, stoneImage, poleImage }[eventNumber - 1];
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(skyImage, 0, 0, TL);
		g.drawImage(stadiumImage, 0, 60, TL);
		g.drawImage(crowdImage, 0, 90, TL);
		g.drawImage(groundImage, 0, 120, TL);
		g.drawImage(trackImage, 0, 240, TL);
		g.drawImage(lineImage, LINE_X, GROUND_Y, BC);
		if (best > 0) {
			g.drawImage(flagImage, LINE_X + best * 140 / full, GROUND_Y, BC);
		}
		g.drawImage(arrowImage, x, GROUND_Y - 25, BC);
		if (phase == 2) {
			int fx = x + (landX - x) * flight / FLIGHT;
			g.drawImage(shadowImage, fx, GROUND_Y, CENTER);
			g.drawImage(implement, fx, GROUND_Y - 320 * flight * (FLIGHT - flight) / (FLIGHT * FLIGHT), BC);
		} else if (phase == 3 && mark > 0) {
			g.drawImage(markerImage, landX, GROUND_Y, BC);
			g.drawImage(implement, landX, GROUND_Y, BC);
		} else if (phase != 3) {
			g.drawImage(implement, x, GROUND_Y - 30, BC);
		}

		g.drawImage(scoreboardImage, 0, 0, TL);
		g.drawImage(digitsImage, getWidth() - 4, 20, Graphics.TOP | Graphics.RIGHT);
		midlet.font.drawString(g, midlet.menuCanvas.eventNames[eventNumber - 1], 8, 4, TL);
		midlet.font.drawString(g, "Urinish " + Math.min(round + 1, 3) + "/3", 8, 22, TL);
		midlet.font.drawString(g, metres(best), getWidth() - 8, 22, Graphics.TOP | Graphics.RIGHT);
		if (championship == 1) {
			midlet.font.drawString(g, "Tur " + eventNumber + "/5", 8, 40, TL);
			midlet.font.drawString(g, "Jami " + metres(total), getWidth() - 8, 40, Graphics.TOP | Graphics.RIGHT);
		}
		g.drawImage(powerFrameImage, 10, 290, TL);
		g.setClip(12, 292, power, 10);
		g.drawImage(powerBarImage, 12, 292, TL);
		g.setClip(0, 0, getWidth(), getHeight());
		g.drawImage(pauseImage, getWidth() - 4, getHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
		midlet.font.drawString(g, "Pauza(#)", getWidth() - 30, getHeight() - 12, CENTER);

		if (phase == 22) {
			midlet.font.drawString(g, "Tayyor? Tugmani bosing", getWidth() / 2, 150, CENTER);
		} else if (phase == 3) {
			midlet.font.drawString(g, mark > 0 ? metres(mark) : "Xato!", getWidth() / 2, 150, CENTER);
		} else if (phase == 4) {
			if (rank < 3) {
				g.drawImage(podiumImage, getWidth() / 2, 200, BC);
				g.drawImage(medalImage, getWidth() / 2, 120, BC);
			}
			midlet.font.drawString(g, "Natija: " + metres(result), getWidth() / 2, 150, CENTER);
		}
	}
}
