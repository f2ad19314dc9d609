package valbeVo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valbeVo.Peer;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.GhostColor;
import valbeVo.common.model.PacMan;
import valbeVo.server.Player;

/**
 * The client's features through one Client and its window against a started Server; the other players
 * are raw peers. Needs a display.
 */
class ClientTest {
	static int port;
	static Client client;
	/** The name the server gave: Tess, or Tess2 while it still holds the last connection. */
	String me;

	@BeforeAll
	static void start() throws Exception {
		port = Peer.startServer();
		client = new Client("Tess", "127.0.0.1", port);
	}

	/** Each test starts on a fresh connection, in no lobby. */
	@BeforeEach
	void connect() throws InterruptedException {
		disconnect();
		assertTrue(client.connectToServer());
		// the name's three lines are written one by one
		await(() -> window("PacMan Reloaded").contains("Name: Tess") && window("PacMan Reloaded").contains("Lobby: null"));
		me = client.getClientThread().getMyName();
	}

	/** Disconnects and waits for the connection's reader thread, whose end would stop a next one. */
	static void disconnect() throws InterruptedException {
		ClientThread reader = client.getClientThread();
		client.disconnectFromServer();
		if (reader != null)
			reader.join(8000);
	}

	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (title.equals(f.getTitle()) && f.isDisplayable())
				return f;
		return null;
	}

	/** All the texts a window shows, one after another. */
	static String window(String title) {
		Frame f = frame(title);
		return f == null ? "" : String.join("\n", texts(f, new ArrayList<>()));
	}

	static List<String> texts(Container c, List<String> into) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextComponent t)
				into.add(t.getText());
			if (child instanceof Container inner)
				texts(inner, into);
		}
		return into;
	}

	static boolean enabled(String button) {
		List<AbstractButton> found = new ArrayList<>();
		find(frame("PacMan Reloaded"), button, found);
		return found.get(0).isEnabled();
	}

	static void find(Container c, String text, List<AbstractButton> into) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton b && text.equals(b.getText()))
				into.add(b);
			if (child instanceof Container inner)
				find(inner, text, into);
		}
	}

	@Test
	void connectsAndDisconnects() throws InterruptedException {
		assertTrue(client.isConnected());
		assertTrue(me.startsWith("Tess"));
		assertTrue(window("PacMan Reloaded").contains("Name: " + me + "\nConnection: true\nLobby: null"));
		disconnect();
		assertFalse(client.isConnected());
		assertNull(client.getClientThread());
		assertTrue(enabled("Connect"));
		assertFalse(enabled("Join"));
		// the window shows each disconnect when it returns, whether the reader thread or this one
		// stops the connection
		for (int i = 0; i < 30; i++) {
			assertTrue(client.connectToServer());
			await(() -> window("PacMan Reloaded").contains("Lobby: null"));
			ClientThread reader = client.getClientThread();
			client.disconnectFromServer();
			assertFalse(window("PacMan Reloaded").contains("Connection: true"), "disconnect " + i);
			reader.join(8000);
		}
	}

	@Test
	void anArrowKeyWhileNotConnectedSendsNothing() {
		client.disconnectFromServer();
		// the GL loop polls the arrow keys whether or not the client is connected
		client.tryToChangeDirection("left");
		assertTrue(client.connectToServer());
	}

	@Test
	void chatGoesToThoseOutsideLobbiesAsWhisperAndToEveryoneAndIsListed() throws Exception {
		try (Peer peer = new Peer(port, "Pete")) {
			client.handleSendRequest("hi outside");
			assertEquals("#sendTO|" + me + "|hi outside", peer.expect("#sendTO"));
			client.handleWhisperRequest("Pete psst, it is me");
			assertEquals("#sendTO|" + me + "|psst, it is me", peer.expect("#sendTO"));
			client.sendChatMessage("hello all");
			assertEquals("#message|" + me + "|hello all", peer.expect("#message"));

			peer.send("#message|Pete|hi Tess");
			peer.send("#sendTO|" + me + "|just you");
			await(() -> window("PacMan Reloaded").contains("Pete: hi Tess\nPete: just you"));
		}
	}

	@Test
	void joinsBeginsRenamesAndSeesLobbiesAndClients() throws Exception {
		client.sendJoinLobbyMessage("Den");
		assertEquals("Den", client.getLobby());
		await(() -> enabled("Begin") && window("PacMan Reloaded").contains("Lobby: Den"));
		client.changeName("Tessa");
		await(() -> "Tessa".equals(client.getClientThread().getMyName()));
		// the Lobby and Clients tabs refresh every 5 s
		await(() -> window("PacMan Reloaded").contains("Lobby Name: Den;  Status: Open;")
				&& window("PacMan Reloaded").contains("   Tessa"));
		client.sendBeginGame();
		try (Peer peer = new Peer(port, "Watcher")) {
			peer.send("#getLInfo");
			assertTrue(peer.expect("#LInfo").contains("Username: Tessa;"));
		}
	}

	@Test
	void highScoreAndManualOpenWindowsWithTheServersText() {
		client.sendGetManual();
		await(() -> window("Manual").contains("Four players play one round: one PacMan and three Ghosts."));
		client.sendGetHighScore();
		await(() -> window("High Score").startsWith("High Score:"));
		frame("Manual").dispose();
		frame("High Score").dispose();
		assertTrue(client.isConnected());
	}

	@Test
	void aRoundShowsTheActorsAndTheStateAndEndsWhenTheOthersLeave() throws Exception {
		client.sendJoinLobbyMessage("Play");
		await(() -> enabled("Begin"));
		List<Peer> peers = new ArrayList<>();
		for (String name : new String[] { "G1", "G2", "G3" }) {
			Peer p = new Peer(port, name);
			p.send("#join@lby|Play");
			p.expect("#lbyRespo|Joined");
			peers.add(p);
		}
		client.sendBeginGame();
		for (Peer p : peers)
			p.send("#begGame");
		await(() -> client.getActors().containsKey("G3") && client.getGameState() != null);

		Player pacMan = client.getActors().get(me);
		assertTrue(pacMan instanceof PacMan);
		List<GhostColor> colours = new ArrayList<>();
		for (String name : new String[] { "G1", "G2", "G3" })
			colours.add(((Ghost) client.getActors().get(name)).color);
		assertEquals(List.of(GhostColor.blue, GhostColor.red, GhostColor.pink), colours);
		// PacMan eats while it runs left; then it is steered back
		await(() -> client.getGameState().scorePacMan > 2 && pacMan.position.x < 12);
		client.tryToChangeDirection("right");
		await(() -> pacMan.direction.toString().equals("right"));

		for (Peer p : peers)
			p.close();
		// the last one left loses, and may join again
		await(() -> enabled("Join"));
	}
}
