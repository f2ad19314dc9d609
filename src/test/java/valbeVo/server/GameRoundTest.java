package valbeVo.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valbeVo.Peer;
import valbeVo.common.CommandFactory;
import valbeVo.common.messages.MapMessage;

/**
 * Rounds through a started Server, four players on real sockets.
 */
class GameRoundTest {
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		// the high scores that an earlier run saved in the working directory are not this run's
		Files.deleteIfExists(Path.of("hs.txt"));
		port = Peer.startServer();
	}

	static List<Peer> readyLobby(String lobby, String... names) throws Exception {
		List<Peer> peers = new ArrayList<>();
		for (String name : names) {
			Peer p = new Peer(port, name);
			p.send("#join@lby|" + lobby);
			p.expect("#lbyRespo|");
			peers.add(p);
		}
		for (Peer p : peers)
			p.send("#begGame");
		return peers;
	}

	/** The x of the named player in an ACTOR_POSITION line. */
	static float x(String positions, String name) {
		for (String entry : positions.substring("#actrPos|".length()).split(";"))
			if (entry.startsWith(name + ","))
				return Float.parseFloat(entry.split(",")[2]);
		throw new AssertionError(name + " not in " + positions);
	}

	@Test
	void aWholeRoundIsPlayedAndWonByTheTeamScore() throws Exception {
		List<Peer> peers = readyLobby("Round", "Pac", "Blue", "Red", "Pink");
		Peer pac = peers.get(0);
		for (Peer p : peers) {
			assertEquals("#initPly|Pac,PacMan,13.0,20.0;Blue,Ghost,blue,12.0,12.0;Red,Ghost,red,12.0,13.0;"
					+ "Pink,Ghost,pink,12.0,14.0;", p.expect("#initPly"));
			assertEquals("#initGSte|0,0,0", p.expect("#initGSte"));
			MapMessage map = (MapMessage) CommandFactory.parseMessage(p.expect("#Map|"));
			assertEquals("28,26,20;", map.getParamValueSize());
			assertEquals(4, map.getParamValuePowerBalls().split(";").length);
			assertEquals("15.0,13.0;", map.getParamValueGate());
			assertTrue(map.getParamValueBalls().split(";").length > 200);
		}

		// PacMan runs left along its row and eats; each player hears of it
		long start = System.currentTimeMillis();
		for (Peer p : peers) {
			assertEquals("#remvObj|13.0,20.0", p.expect("#remvObj"));
			assertEquals("#remvObj|12.0,20.0", p.expect("#remvObj"));
			assertTrue(p.expect("#gState|").matches("#gState\\|0,0,[1-9][0-9]*"));
		}
		// every 100 ms
		String first = pac.expect("#actrPos");
		long tick = System.currentTimeMillis();
		for (int i = 0; i < 10; i++)
			pac.expect("#actrPos");
		assertTrue(System.currentTimeMillis() - tick < 1500);
		assertTrue(x(pac.expect("#actrPos"), "Pac") < x(first, "Pac"));

		// it stops at the wall at x 5, then turns right and stops at the wall at x 22
		String positions;
		do
			positions = pac.expect("#actrPos");
		while (x(positions, "Pac") != 6);
		pac.send("#chgeDir|right");
		do
			positions = pac.expect("#actrPos");
		while (x(positions, "Pac") != 21);
		for (int i = 0; i < 5; i++)
			positions = pac.expect("#actrPos");
		assertEquals(21, x(positions, "Pac"));
		// the ghosts came out through the gate
		assertTrue(x(positions, "Blue") >= 16 && x(positions, "Red") >= 16 && x(positions, "Pink") >= 16, positions);

		// after two minutes the side with more points wins; each player reads on its own thread
		List<CompletableFuture<String[]>> ends = new ArrayList<>();
		ExecutorService readers = Executors.newFixedThreadPool(4);
		for (Peer p : peers)
			ends.add(CompletableFuture.supplyAsync(() -> {
				try {
					String line, state = null;
					while (!(line = p.expect("#", 125000)).startsWith("#gameFinish|"))
						if (line.startsWith("#gState|"))
							state = line;
					return new String[] { line, state };
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}, readers));
		String[] results = new String[4];
		for (int i = 0; i < 4; i++)
			results[i] = ends.get(i).get()[0];
		String state = ends.get(0).get()[1];
		assertTrue(System.currentTimeMillis() - start >= 119000);
		String[] scores = state.substring("#gState|".length()).split(",");
		int ghosts = Integer.parseInt(scores[1]), pacMan = Integer.parseInt(scores[2]);
		assertNotEquals(ghosts, pacMan);
		String pacResult = pacMan > ghosts ? "WON" : "LOSE", ghostResult = pacMan > ghosts ? "LOSE" : "WON";
		assertEquals("#gameFinish|" + pacResult + "|", results[0]);
		for (int i = 1; i < 4; i++)
			assertEquals("#gameFinish|" + ghostResult + "|", results[i]);

		pac.send("#getHScore");
		String highScores = pac.expect("#hScore|");
		String winner = pacMan > ghosts ? "Pac" : "Blue";
		assertTrue(highScores.contains("Client Name: " + winner + "; \t Number: 1; \t HighScore: "
				+ Math.max(pacMan, ghosts) + ";"), highScores);
		for (Peer p : peers)
			p.close();
		// a server started again reads them back
		try (Peer p = new Peer(Peer.startServer(), "Later")) {
			p.send("#getHScore");
			assertTrue(p.expect("#hScore|").contains("Client Name: " + winner + "; \t Number: 1;"));
		}
	}

	@Test
	void theLastPlayerLeftInARoundLoses() throws Exception {
		// the others leave once they have the map, and also with the round's first messages still
		// unread, while the server is sending them
		for (String read : new String[] { "#Map|", "#initPly" }) {
			List<Peer> peers = readyLobby("Leavers" + read.length(), "Stay", "Go1", "Go2", "Go3");
			for (Peer p : peers)
				p.expect(read);
			for (Peer p : peers.subList(1, 4))
				p.close();
			assertEquals("#gameFinish|LOSE|", peers.get(0).expect("#gameFinish"));
			peers.get(0).close();
		}
	}
}
