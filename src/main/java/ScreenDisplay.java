import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The MIDlet's Display, switched only when the screen really changes. The menu sets itself current
 * again from many states; MicroEmulator answers that with a showNotify and then a late hideNotify,
 * which would stop the music and the game screen's loop.
 */
public final class ScreenDisplay {

	private Display display;
	private Displayable current;

	public ScreenDisplay(Display display) {
		this.display = display;
	}

	public void setCurrent(Displayable next) {
		if (next != current) {
			current = next;
			display.setCurrent(next);
		}
	}

	public Displayable getCurrent() {
		return current;
	}
}
