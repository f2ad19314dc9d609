package valbeVo.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import valbeVo.common.CommandFactory;
import valbeVo.common.messages.IMessage;

/**
 * One per connection: reads lines, parses each into a message and hands it to the protocol.
 */
public class ServerThread extends Thread {
	private Socket socket;
	private int id;
	private BufferedReader streamIn = null;
	private BufferedWriter streamOut = null;
	private ServerProtocol protocol = new ServerProtocol();

	private Server server;
	private String myName;
	private long lastContact;

	public ServerThread(Server server, Socket socket) {
		super();
		this.server = server;
		this.socket = socket;
		// The remote port serves as the id, so two clients from different hosts can share one.
		id = socket.getPort();
		// Starting the clock here gives a new client a full interval before the first ping.
		lastContact = System.currentTimeMillis();
	}

	public void run() {
		System.out.println("Server Thread " + id + " waiting for messages...");

		protocol.onInit(this);

		while (true) {
			try {

				String msg = streamIn.readLine();
				// null means the peer closed the stream.
				if (msg == null)
					break;
				IMessage gameMsg = CommandFactory.parseMessage(msg);
				protocol.handleMsg(this, gameMsg);
			} catch (IOException ioe) {
				System.out.println(id + " : " + ioe.getMessage());
				break;
			}
		}
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(id + " : removed!");
		// Repeating the removal here has no effect, because remove ignores threads no longer
		// listed.
		server.remove(this);
	}

	public void open() throws IOException {
		// Must run before start or send, which both use these streams; both directions are UTF-8.
		streamIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
		streamOut = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
	}

	public void close() throws IOException {
		// Each field is nulled after closing, so a second close skips it and only repeats the
		// remove call.
		if (socket != null) {
			socket.close();
			socket = null;
		}
		if (streamIn != null) {
			streamIn.close();
			streamIn = null;
		}
		if (streamOut != null) {
			streamOut.close();
			streamOut = null;
		}
		server.remove(this);
	}

	public void send(IMessage msg) {
		try {
			// One message per line, flushed so it goes out at once.
			streamOut.write(msg + System.lineSeparator());
			streamOut.flush();
		} catch (IOException ioe) {
			System.out.println(id + " ERROR sending: " + ioe.getMessage());
			// A failed write drops the client.
			server.remove(this);
		}
	}

	private String toReadableTime(long timeInms) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date resultDate = new Date(timeInms);
		return sdf.format(resultDate);
	}

	public Server getServer() {
		return server;
	}

	public int getThreadId() {
		return id;
	}

	public String getMyName() {
		return myName;
	}

	public void setMyName(String myName) {
		this.myName = myName;
	}

	public long getLastContact() {
		return lastContact;
	}

	public void updateLastContact() {
		lastContact = System.currentTimeMillis();
	}

	public Socket getSocket() {
		return socket;
	}

}
