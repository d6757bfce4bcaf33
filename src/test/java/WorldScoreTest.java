/*
 * Checks the world high-score exchange against a local HTTP server run as a separate process. The
 * game's requests reach it through the http.proxy properties. One test submits through ScoreForm
 * and reads the listing back, one fetches and lists the table, and one points the proxy at an
 * unused port so that the request fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.device.ui.CommandUI;

public class WorldScoreTest {

	private static Process server;
	private static String port;
	private Phone phone;

	private static String freePort() throws IOException {
		// Binding port 0 lets the system choose a free port, which is closed again before the
		// server takes it.
		try (ServerSocket socket = new ServerSocket(0)) {
			return String.valueOf(socket.getLocalPort());
		}
	}

	/** The stand-in server, with the game's host pointed at it through the proxy setting. */
	@BeforeClass
	public static void startServer() throws Exception {
		port = freePort();
		server = new ProcessBuilder("java", "stubs/HighscoreServer.java", port).inheritIO().start();
		// Polls every 100 ms until a connection succeeds; if the server process dies first, the
		// assertion ends the wait with a failure.
		for (boolean up = false; !up; Thread.sleep(100)) {
			try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(port))) {
				up = true;
			} catch (IOException e) {
				assertTrue(server.isAlive());
			}
		}
		// Requests made through the host's HTTP stack then go to the local server, whatever host
		// the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	@After
	public void close() {
		// The failing-request test changes the proxy port, so it is restored after each test.
		System.setProperty("http.proxyPort", port);
		phone.close();
	}

	private static String ask(String query) throws IOException {
		try (InputStream in = new URL(MenuCanvas.HIGHSCORE_URL + query).openStream()) {
			// With the \A delimiter, next returns the whole body as one token.
			return new Scanner(in, "US-ASCII").useDelimiter("\\A").next();
		}
	}

	/**
	 * Fires the current screen's command with this label through the host, as choosing it would.
	 */
	private void command(String label) {
		DisplayAccess access = phone.access();
		Vector commands = access.getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			if (((CommandUI) commands.elementAt(i)).getCommand().getLabel().equals(label)) {
				access.commandAction(((CommandUI) commands.elementAt(i)).getCommand(), access.getCurrent());
			}
		}
	}

	private TextField field(int index) {
		// Index 0 is the name field and 1 the email field, the order in which ScoreForm appends
		// them.
		return (TextField) phone.midlet.scoreForm.get(index);
	}

	@Test
	public void resultIsSentWithNameAndEmailOrTheFormIsCleared() throws Exception {
		phone = Phone.atMenu(Phone.POUND);
		phone.playShot();
		phone.press(Phone.STAR);
		phone.waitUntil(() -> phone.shown() == phone.midlet.scoreForm);
		field(0).setString("J\u00f6rg Vo");
		field(1).setString("jorg@example.org");
		command("OK");
		assertEquals(24, MedalChase2.state);
		phone.waitUntil(() -> phone.shown() == phone.midlet.menuCanvas);
		// The listing is expected to hold the name, with its non-ASCII letter as a backslash-u
		// escape, then the score, then ~~.
		assertTrue(ask("x&email=").contains("J\\u00f6rg Vo " + phone.midlet.gameScreen.result + "~~"));

		phone.press(Phone.POUND);
		phone.waitFor(2);
		phone.playShot();
		phone.press(Phone.POUND);
		phone.waitFor(2);
		// After the second game both fields are expected to be empty again.
		assertEquals("", field(0).getString());
		assertEquals("", field(1).getString());
	}

	private String[] listed() throws Exception {
		// decodedEntries is private, so reflection reads it.
		Field entries = MenuCanvas.class.getDeclaredField("decodedEntries");
		entries.setAccessible(true);
		return (String[]) entries.get(phone.midlet.menuCanvas);
	}

	@Test
	public void worldScoreFetchesAndShowsTenLines() throws Exception {
		// Submits a score directly before the phone starts, so that it tops the table fetched
		// below; the name is sent percent-encoded as UTF-8.
		ask("%C3%96lga&email=o%40example.org&score=99999");
		phone = Phone.atMenu(Phone.POUND);
		phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
		phone.waitFor(24);
		phone.press(Phone.STAR);
		phone.waitFor(255);
		String[] lines = listed();
		assertEquals("1. \u00d6lga 99999", lines[0]);
		// The tenth line holds only its rank.
		assertEquals("10.", lines[9]);
		phone.screen();
		phone.press(Phone.STAR);
		phone.waitFor(2);
	}

	@Test
	public void failedRequestGoesBackToTheMainMenu() throws Exception {
		System.setProperty("http.proxyPort", freePort());
		phone = Phone.atMenu(Phone.POUND);
		phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.FIRE);
		phone.waitFor(24);
		phone.press(Phone.STAR);
		boolean[] handled = new boolean[1];
		// The wait is on a callSerially run queued after the key press, before the state and
		// entries are checked.
		Display.getDisplay(phone.midlet).callSerially(() -> handled[0] = true);
		phone.waitUntil(() -> handled[0]);
		assertEquals(2, MedalChase2.state);
		// After a failed request, the entry array's first slot is null.
		assertTrue(Arrays.asList(listed()).indexOf(null) == 0);
	}
}
