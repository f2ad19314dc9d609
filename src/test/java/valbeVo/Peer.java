package valbeVo;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import valbeVo.server.Server;

/**
 * A player that speaks the wire protocol over a real socket, for the tests. It answers pings.
 */
public class Peer implements AutoCloseable {
	private final Socket socket;
	private final BufferedReader in;
	private final PrintWriter out;
	public final String name;

	/** Starts a Server on a free port of this machine and returns the port. */
	public static int startServer() throws IOException {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		new Server(port);
		return port;
	}

	/** Connects and goes through the nickname handshake. */
	public Peer(int port, String nickname) throws IOException {
		socket = new Socket("127.0.0.1", port);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		expect("#getName");
		send("#myName|" + nickname);
		name = expect("#setName|").substring("#setName|".length());
	}

	public void send(String line) {
		out.println(line);
	}

	/** The next line that starts with prefix, skipping others; fails after timeoutMs. */
	public String expect(String prefix, long timeoutMs) throws IOException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
			String line;
			try {
				line = in.readLine();
			} catch (SocketTimeoutException e) {
				break;
			}
			if (line == null)
				fail("connection closed while waiting for " + prefix);
			if (line.equals("#ping"))
				send("#pong");
			if (line.startsWith(prefix))
				return line;
		}
		return fail("no " + prefix + " within " + timeoutMs + " ms");
	}

	public String expect(String prefix) throws IOException {
		return expect(prefix, 5000);
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
