/*
 * Exercises the chat and game server end to end. One server is started once for the whole class,
 * and each test opens Peer clients over real sockets, sends pipe-separated commands such as
 * #join@lby or #sendTO, and waits with expect for the matching reply. Every test shares that
 * server, so each uses its own nicknames and lobby names to avoid clashing with the others.
 * Try-with-resources closes each test's peers so the server sees them leave.
 */
package valbeVo.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.opentest4j.AssertionFailedError;

import valbeVo.Peer;

/**
 * The server's features over real sockets against a started Server.
 */
class ServerTest {
	static int port;

	@BeforeAll
	static void startServer() throws Exception {
		port = Peer.startServer();
	}

	@Test
	void nicknamesAreMadeUniqueAndCanBeChanged() throws Exception {
		try (Peer a = new Peer(port, "Bob"); Peer b = new Peer(port, "Bob"); Peer c = new Peer(port, "Bob");
				Peer d = new Peer(port, "|")) {
			assertEquals("Bob", a.name);
			// Duplicate nicknames get a numeric suffix starting at 2, so the third Bob becomes
			// Bob3.
			assertEquals("Bob2", b.name);
			assertEquals("Bob3", c.name);
			// "|" is the protocol's separator: it is stripped, and an empty name becomes ABC
			assertEquals("ABC", d.name);
			b.send("#myName|Carol");
			assertEquals("#setName|Carol", b.expect("#setName"));
			// c is Bob3 asking for Bob, which a still holds, so it is given Bob2, which became
			// free when b renamed itself to Carol.
			c.send("#myName|Bob");
			assertEquals("#setName|Bob2", c.expect("#setName"));
		}
	}

	@Test
	void clientsConnectingAtOnceAllGetNamesWhileChatIsBroadcast() throws Exception {
		// With eight threads, the 48 joins run in overlapping waves while the talker floods 200
		// messages, testing name assignment under concurrent broadcasts.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		try (Peer talker = new Peer(port, "Talker")) {
			List<Future<Peer>> joining = new ArrayList<>();
			for (int i = 0; i < 48; i++)
				joining.add(pool.submit(() -> new Peer(port, "Crowd")));
			for (int i = 0; i < 200; i++)
				talker.send("#message|Talker|" + i);
			Set<String> names = new HashSet<>();
			for (Future<Peer> f : joining)
				names.add(f.get().name);
			// get returns the Peer already built by the earlier loop, so this closes every joiner.
			for (Future<Peer> f : joining)
				f.get().close();
			// Forty-eight distinct names shows that no two concurrent joiners received the same
			// suffix.
			assertEquals(48, names.size());
			// the broadcasts did not end the talker's thread
			talker.send("#ping");
			talker.expect("#pong");
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void chatGoesToEveryoneToThoseOutsideLobbiesToTheLobbyAndAsWhisper() throws Exception {
		try (Peer ann = new Peer(port, "Ann"); Peer cid = new Peer(port, "Cid"); Peer ben = new Peer(port, "Ben");
				Peer dan = new Peer(port, "Dan")) {
			ann.send("#join@lby|ChatRoom");
			ann.expect("#lbyRespo|Created");
			// Cid joins under another case, and the client addresses its lobby chat by that name
			cid.send("#join@lby|chatroom");
			cid.expect("#lbyRespo|Joined");

			ann.send("#message|Ann|hello all");
			assertEquals("#message|Ann|hello all", ben.expect("#message"));
			assertEquals("#message|Ann|hello all", cid.expect("#message"));

			// NotInLobby addresses every client outside a lobby, so Dan gets it, and so does Ben,
			// while Ann and Cid do not.
			ben.send("#sendTO|NotInLobby|outside");
			assertEquals("#sendTO|Ben|outside", dan.expect("#sendTO"));
			cid.send("#sendTO|chatroom|inside");
			// Ann is in a lobby, so the first chat to reach her is her lobby's, not Ben's
			assertEquals("#sendTO|Cid|inside", ann.expect("#sendTO"));
			dan.send("#sendTO|Ann|psst");
			assertEquals("#sendTO|Dan|psst", ann.expect("#sendTO"));
			// the whisper went to Ann alone
			ben.send("#sendTO|Dan|marker");
			// Had the whisper also reached Dan, expect would return it before the marker.
			assertEquals("#sendTO|Ben|marker", dan.expect("#sendTO"));
		}
	}

	@Test
	void lobbiesAreCreatedJoinedAndFullAtFour() throws Exception {
		try (Peer p1 = new Peer(port, "L1"); Peer p2 = new Peer(port, "L2"); Peer p3 = new Peer(port, "L3");
				Peer p4 = new Peer(port, "L4"); Peer p5 = new Peer(port, "L5")) {
			p1.send("#join@lby|Arena");
			assertEquals("#lbyRespo|Created", p1.expect("#lbyRespo"));
			p2.send("#join@lby|Arena");
			assertEquals("#lbyRespo|Joined", p2.expect("#lbyRespo"));
			// A player already seated in a lobby cannot join a second one.
			p2.send("#join@lby|Elsewhere");
			assertEquals("#lbyRespo|AlreadyPlaying", p2.expect("#lbyRespo"));
			// names match whatever their case
			p3.send("#join@lby|ARENA");
			assertEquals("#lbyRespo|Joined", p3.expect("#lbyRespo"));
			p4.send("#join@lby|Arena");
			assertEquals("#lbyRespo|Joined", p4.expect("#lbyRespo"));
			p5.send("#join@lby|Arena");
			// Arena already holds four players, so the fifth is refused.
			assertEquals("#lbyRespo|Rejected", p5.expect("#lbyRespo"));

			// a ready player who leaves is ready no more: the round waits for the one who took the seat
			p1.send("#begGame");
			// The ping round trip confirms that #begGame was handled before p1 disconnects.
			p1.send("#ping");
			p1.expect("#pong");
			p1.close();
			// Gives the server time to notice the closed socket and free p1's seat.
			Thread.sleep(1000);
			p5.send("#join@lby|Arena");
			assertEquals("#lbyRespo|Joined", p5.expect("#lbyRespo"));
			p2.send("#begGame");
			p3.send("#begGame");
			p4.send("#begGame");
			// p5 has not sent #begGame, so the round must not start; expect signals its 1500 ms
			// timeout by failing an assertion.
			assertThrows(AssertionFailedError.class, () -> p5.expect("#initPly", 1500));
			p5.send("#begGame");
			p5.expect("#initPly");
		}
	}

	@Test
	void lobbyClientHighScoreAndManualAreAnswered() throws Exception {
		try (Peer p = new Peer(port, "Info")) {
			p.send("#join@lby|InfoRoom");
			p.expect("#lbyRespo");
			p.send("#getLInfo");
			String lobbies = p.expect("#LInfo|");
			// In these replies, | separates the lines of the text.
			assertTrue(lobbies.contains("Lobby Name: InfoRoom;  Status: Open;|    Users:|      Username: Info;"), lobbies);
			p.send("#getCInfo");
			assertTrue(p.expect("#CInfo|").contains("|   Info|"));
			p.send("#getHScore");
			// the test classpath's hs.txt
			assertTrue(p.expect("#hScore|").startsWith(
					"#hScore|High Score:||Client Name: Zed; \t Number: 3; \t HighScore: 120;|"));
			p.send("#getManu");
			String manual = p.expect("#ManualGUI|");
			assertTrue(manual.contains("|Four players play one round: one PacMan and three Ghosts.|"), manual);
		}
	}

	@Test
	void pingIsAnsweredAndASilentClientIsDroppedAfterTwentySeconds() throws Exception {
		try (Peer p = new Peer(port, "Pinger"); Socket silent = new Socket("127.0.0.1", port)) {
			p.send("#ping");
			p.expect("#pong");
			// after ten reads the client's thread writes the middle of its times between messages
			for (int i = 0; i < 9; i++) {
				p.send("#ping");
				p.expect("#pong");
			}
			// The first line of messungen.txt, read as milliseconds, must stay under the
			// twenty-second drop limit.
			assertTrue(Long.parseLong(Files.readAllLines(Path.of("messungen.txt")).get(0)) < 20000);

			BufferedReader in = new BufferedReader(
					new InputStreamReader(silent.getInputStream(), StandardCharsets.UTF_8));
			silent.setSoTimeout(30000);
			long start = System.currentTimeMillis();
			// A raw socket receives the name request first and then only pings, since it never
			// answers.
			assertEquals("#getName", in.readLine());
			assertEquals("#ping", in.readLine());
			String line;
			// Reads pings until the server sends #close or the stream ends.
			while ((line = in.readLine()) != null && !line.equals("#close"))
				assertEquals("#ping", line);
			assertEquals("#close", line);
			long silentFor = System.currentTimeMillis() - start;
			// The window of 20 to 26 seconds leaves slack for scheduling around the twenty-second
			// limit.
			assertTrue(silentFor > 20000 && silentFor < 26000, "dropped after " + silentFor + " ms");
		}
	}
}
