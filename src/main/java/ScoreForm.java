/*
 * Shows a name field and an email field with OK and back commands. OK copies both fields and sends
 * them with gameScreen.result in one HTTP request, then sets state 24; back clears the fields and
 * sets state 2. Either way the menu is shown again.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Takes a name and an email and sends the last game's result to the world high scores.
 */
public final class ScoreForm extends Form implements CommandListener {

	String playerName = "";
	String playerEmail = "";
	private TextField nameField = new TextField("Ism", "", 20, TextField.ANY);
	private TextField emailField = new TextField("E-mail", "", 40, TextField.EMAILADDR);
	private Command okCommand = new Command("OK", Command.OK, 1);
	private Command backCommand = new Command("Orqaga", Command.BACK, 1);
	private MedalChase2 midlet;

	public ScoreForm(MedalChase2 midlet) {
		super("DUNYO ACHKOSI");
		this.midlet = midlet;
		append(nameField);
		append(emailField);
		addCommand(okCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * The back command clears both fields here; after OK they keep their text for the next
	 * submission.
	 */
	void reset() {
		nameField.setString("");
		emailField.setString("");
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			playerName = nameField.getString();
			playerEmail = emailField.getString();
			try {
				HttpConnection connection = (HttpConnection) Connector.open(MenuCanvas.HIGHSCORE_URL
						+ MenuCanvas.encodeParam(playerName) + "&email=" + MenuCanvas.encodeParam(playerEmail)
						+ "&score=" + midlet.gameScreen.result);
				// Asking for the response code makes the request go out and waits for the answer;
				// the body is never read.
				connection.getResponseCode();
				connection.close();
			} catch (Exception e) {
				// Any failure, including no network, is only printed, and the menu still comes
				// back.
				e.printStackTrace();
			}
			MedalChase2.state = 24;
		} else {
			reset();
			MedalChase2.state = 2;
		}
		midlet.display.setCurrent(midlet.menuCanvas);
	}
}
