/*
 * Reads the first argument to start a server on the given port or a client that connects to
 * host:port, and prints the usage line for anything else.
 */
package valbeVo;

import valbeVo.client.Client;
import valbeVo.server.Server;

/**
 * Starts either program: "server &lt;port&gt;" or "client &lt;host&gt;:&lt;port&gt; [&lt;nickname&gt;]".
 */
public class Main {
	public static void main(String[] args) {
		if (args.length >= 2 && args[0].equals("server")) {
			new Server(Integer.parseInt(args[1]));
		} else if (args.length >= 2 && args[0].equals("client")) {
			String[] address = args[1].split(":");
			// The nickname is null when no third argument is given.
			new Client(args.length > 2 ? args[2] : null, address[0], Integer.parseInt(address[1]));
		} else {
			System.out.println("Usage: server <port> | client <host>:<port> [<nickname>]");
		}
	}
}
