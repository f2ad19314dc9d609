package valbeVo.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

import valbeVo.common.Command;
import valbeVo.common.CommandFactory;
import valbeVo.common.JoinLobbyResult;
import valbeVo.common.LobbyState;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.IMessage;

/**
 * Accepts connections on one thread, drops silent clients from a timer thread, and keeps lobbies
 * and the high score list. Text sent to clients uses '|' as its line separator.
 */
public class Server implements Runnable {
	private ArrayList<ServerThread> clients;
	private ArrayList<Lobby> lobbies;
	private ServerSocket server;
	private Thread thread;
	private Timer timer;

	private final int pingInterval = 5000;

	private String highScoreFileName = "hs.txt";
	private ArrayList<HighScore> highScores;
	private String manualFileName = "manual.txt";
	private String manualText = "";

	public Server(int port) {
		clients = new ArrayList<>();
		lobbies = new ArrayList<>();
		thread = null;

		InetAddress ipAddress = null;
		try {
			ipAddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			ipAddress = InetAddress.getLoopbackAddress();
		}

		Path currentRelativePath = Paths.get("");
		String s = currentRelativePath.toAbsolutePath().toString();
		System.out.println("Current relative path is: " + s);
		System.out.println("Your IP-Address is: " + ipAddress.getHostAddress());

		try {
			System.out.println("Binding to port " + port + ", please wait  ...");
			// A failed bind or a failed manual load ends the process with exit code 1.
			server = new ServerSocket(port);
			loadHighScores();
			loadManual();

			System.out.println("Server started: " + server);
		} catch (IOException ioe) {
			System.err.println(ioe.toString());
			System.exit(1);
		}
		// Starting last means the socket, high scores and manual are ready before the first
		// accept.
		start();
	}

	private void start() {
		// only one thread and timer
		if (thread == null) {
			thread = new Thread(this);

			// schedule a timer task to process ping-pongs every 5 seconds
			timer = new Timer();
			// The first check runs one interval after start, then every 5000 ms, on the timer's
			// own thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (clients.size() > 0)
						checkPingPong();
				}
			}, pingInterval, pingInterval);

			// start main thread
			thread.start();
		}
	}

	public void run() {
		try {
			// accept blocks until a client connects; each client then reads on its own
			// ServerThread.
			while (thread != null) {
				System.out.println("Waiting for a client");
				// if a client arrives, open a new thread
				addThread(server.accept());
			}
			try {
				server.close();

				// also close all server threads
				for (ServerThread serverThread : clients) {
					try {
						serverThread.close();
					} catch (IOException e) {

					}
				}
			} catch (IOException ex) {
				System.out.println("Error occured during closing the Server! (IOException)");
			}
		} catch (IOException e1) {
			System.out.println("connection failed");
		}
	}

	public synchronized void remove(ServerThread threadToTerminate) {
		// Makes repeated removal a no-op; ServerThread.close and send call back into here,
		// including from the close below.
		if (!clients.contains(threadToTerminate))
			return;

		System.out.println("Removing client thread " + threadToTerminate.getThreadId());
		clients.remove(threadToTerminate);
		// inform the client to close the server thread
		if (threadToTerminate.getSocket() != null) {
			IMessage closeMsg = CommandFactory.createMessage(Command.CLOSE, null);
			threadToTerminate.send(closeMsg);
		}
		for (Lobby lobby : lobbies) {
			lobby.removePlayer(threadToTerminate);
		}
		System.out.println("Client thread " + threadToTerminate.getThreadId() + " removed");
		// last action - we close the socket with the server thread itself
		try {
			// By now the client is out of the list, so the remove call made inside close returns
			// at once.
			threadToTerminate.close();
		} catch (IOException ioe) {
			System.out.println("Error closing thread: " + ioe);
		}
	}

	// check if the clients are still sending ping-pong
	private synchronized void checkPingPong() {
		// Removal changes clients, so clients to drop are collected here and removed after the
		// loop, avoiding a ConcurrentModificationException.
		ArrayList<ServerThread> toRemove = new ArrayList<>();
		long now = System.currentTimeMillis();
		System.out.println("Ping-pong check..." + toReadableTime(now));

		IMessage pingMsg = CommandFactory.createMessage(Command.PING, null);

		// A failed send removes its client from the list, so the loop walks a copy of it.
		ArrayList<ServerThread> clients = new ArrayList<>(this.clients);
		for (ServerThread client : clients) {
			// Silent for more than 20000 ms (4 × 5000) means the client is dropped; more than 5000
			// ms means it is pinged. For example, 7 s of silence gets a ping and 21 s gets
			// removal.
			if (now - client.getLastContact() > (pingInterval * 4)) {
				toRemove.add(client);
				System.out.println("Client to remove: " + client.getMyName() + "last time: "
						+ toReadableTime(client.getLastContact()));
			} else if (now - client.getLastContact() > pingInterval) {
				client.send(pingMsg);
				System.out.println("Ping sent to client " + client.getMyName() + " at " + toReadableTime(now));
			}
		}

		for (ServerThread client : toRemove) {
			remove(client);
		}
	}

	private String toReadableTime(long timeInms) {
		// A new formatter per call, since a SimpleDateFormat must not be shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date resultDate = new Date(timeInms);
		return sdf.format(resultDate);
	}

	private void addThread(Socket socket) {
		// The timer and the client threads walk the list under the same lock.
		synchronized (this) {
			ServerThread st = new ServerThread(this, socket);
			// Listed before open, and taken out again if the streams cannot be opened, so the list
			// keeps no thread without streams.
			clients.add(st);
			System.out.println("Client accepted: " + socket + ". Connected " + clients.size() + " clients");

			try {
				st.open();
				st.start();
			} catch (IOException ioe) {
				System.out.println("Error opening thread: " + ioe);
				clients.remove(st);
			}
		}
	}

	// appends an increasing numeric suffix until the name is unique among the clients
	public synchronized String getAndSetName(ServerThread thread, String myName, String suffix) {
		String newName = myName + suffix;
		// '|' is the separator in protocol text, so it is stripped; a name left empty becomes
		// "ABC".
		newName = newName.replace("|", "");
		if (newName.length() == 0)
			newName = "ABC";

		final String checkName = newName;

		// The check includes the caller's own current name, so a single client has nothing to
		// compare against. Asking for "Bob" while "Bob" is taken tries "Bob2", then "Bob3", and so
		// on.
		if (clients.size() > 1)
			if (clients.stream().anyMatch(c -> c.getMyName() != null && c.getMyName().equals(checkName))) {
				// The suffix is either empty or a number produced by this line.
				String newSuffix = suffix.length() == 0 ? "2" : String.valueOf(Integer.parseInt(suffix) + 1);
				newName = getAndSetName(thread, myName, newSuffix);
				thread.setMyName(newName);
			}

		// Only the outermost call, with an empty suffix, sets the name when no conflict occurred.
		if (suffix.length() == 0)
			thread.setMyName(newName);
		return newName;
	}

	public String getHighScoreString() {
		// '|' marks a line break for the client, so "||" gives a blank line.
		String result = "High Score:||";
		synchronized (highScores) {
			for (HighScore h : highScores)
				result += "Client Name: " + h.getName() + "; \t Number: " + h.getNumber() + "; \t HighScore: "
						+ h.getHighScore() + ";|";
		}
		return result;
	}

	public String getLobbyInfoString() {
		String result = "Lobbies: |";
		synchronized (this) {
			for (Lobby l : lobbies) {
				result += "  Lobby Name: " + l.getName() + ";  Status: " + l.getState() + ";|";
				result += "    Users:|";
				for (Player p : l.getPlayers()) {
					result += "      Username: " + p.getClient().getMyName() + ";  State: " + p.getState() + ";|";
				}
				result += "|";
			}
		}
		return result;
	}

	public String getClientInfoString() {
		String result = "Connected users: |";
		synchronized (this) {
			for (ServerThread st : clients) {
				result += "   " + st.getMyName() + "|";
			}
		}
		return result;
	}

	// load manual
	private void loadManual() throws IOException {
		// Read from the classpath; platform line separators are kept and later turned into '|' by
		// getManualText.
		InputStream is = getClass().getClassLoader().getResourceAsStream(manualFileName);
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		String line;
		while ((line = in.readLine()) != null)
			manualText += line + System.lineSeparator();
		in.close();
	}

	// load the high scores from the files
	private void loadHighScores() {
		// The list exists before reading, so a missing or malformed file leaves an empty or
		// partial list rather than null.
		highScores = new ArrayList<>();
		try {
			// The file that saveHighScores writes comes first; the classpath resource serves until
			// there is one.
			InputStream is = new File(highScoreFileName).exists() ? new FileInputStream(highScoreFileName)
					: getClass().getClassLoader().getResourceAsStream(highScoreFileName);
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Each line is "name|wins|highscore"; a line with too few fields or a non-numeric
				// count stops loading there.
				String[] splitted = line.split("\\|");
				HighScore hs = new HighScore(splitted[0], Integer.parseInt(splitted[1]), Integer.parseInt(splitted[2]));
				highScores.add(hs);
			}
			in.close();

		} catch (Exception e) {
			System.out.println("Cannot load high scores: " + e.getMessage());
		}
	}

	// save high scores on the server
	private void saveHighScores() {
		try {
			// Rewrites the whole file in the working directory, which loading reads back.
			PrintWriter pw = new PrintWriter(new FileOutputStream(highScoreFileName));
			for (HighScore hs : highScores)
				pw.println(hs.toString());
			pw.close();
		} catch (Exception e) {
			System.out.println("Cannot save high scores: " + e.getMessage());
		}
	}

	// replace the line breaks with |-sign for sending over network
	public String getManualText() {
		return manualText.replace(System.lineSeparator(), "|");
	}

	public void broadcast(ServerThread thread, ChatMessage chatMessage) {
		synchronized (this) {
			chatMessage.setFrom(thread.getMyName());
			System.out.println("Broadcasting info from " + thread.getMyName());
			// A failed send removes its client from the list, so the loop walks a copy of it.
			ArrayList<ServerThread> clients = new ArrayList<>(this.clients);
			for (ServerThread client : clients)
				if (client != thread) {
					client.send(chatMessage);
					System.out.println("Chat sent to " + client.getMyName());
				}
		}
	}

	public synchronized void handleChatWithAddress(ServerThread thread, ChatWithAddress msg) {
		System.out.println("Forward chat message from " + thread.getMyName());
		String address = msg.getAddress();

		// user wants to communicate outside lobby
		if (address.equals("NotInLobby")) {
			// Recipients see the sender's name in the address field.
			msg.setAddress(thread.getMyName());

			ArrayList<ServerThread> clientsIsInLobby = new ArrayList<>();
			// A failed send removes its client from the list, so the loop walks a copy of it.
			ArrayList<ServerThread> clients = new ArrayList<>(this.clients);
			// check all the clients
			for (ServerThread c : clients) {
				// check all the lobbies
				for (Lobby l : lobbies) {
					// if the client is already in lobby, put it into the arraylist
					if (l.hasPlayer(c.getMyName()))
						clientsIsInLobby.add(c);
				}
				// if the current client is not in lobby and is not the thread that sends out the
				// message, send the message to that client
				if (!clientsIsInLobby.contains(c) && c != thread)
					c.send(msg);
			}
			return;
		} else {
			// find lobby and send message to all the clients in the lobby
			Optional<Lobby> optionalLobby = lobbies.stream()
					.filter(l -> l.getName().equalsIgnoreCase(address) && l.hasPlayer(thread.getMyName())).findFirst();
			// Only a lobby the sender is in can be addressed; any other address is tried as a
			// client name.
			if (optionalLobby.isPresent()) {
				Lobby lo = optionalLobby.get();
				lo.handleMessage(msg, thread);
				System.out.println("Chat broadcasted in lobby" + thread.getMyName());
				return;
			}
		}

		// find client
		Optional<ServerThread> optionalCl = clients.stream().filter(c -> address.equals(c.getMyName())).findFirst();
		// Whisper: the recipient sees the sender's name as the address.
		if (optionalCl.isPresent()) {
			ServerThread cl = optionalCl.get();
			msg.setAddress(thread.getMyName());
			cl.send(msg);
			System.out.println("Whisper chat to " + cl.getMyName());
			return;
		}

		// no valid address found

		System.out.println("Client " + address + " not found!");
	}

	public String getToReadableTime(long timeInms) {
		return toReadableTime(timeInms);
	}

	public synchronized JoinLobbyResult joinLobby(ServerThread thread, String lobbyName) {
		// '|' would split the protocol line, so it becomes '_'. Lobby names match
		// case-insensitively.
		lobbyName = lobbyName.replace('|', '_');

		Lobby shouldJoin = null;
		for (Lobby lobby : lobbies) {
			// A player in any lobby cannot join or create another, even if that lobby comes later
			// in the list than the match.
			if (lobby.hasPlayer(thread.getMyName()))
				return JoinLobbyResult.AlreadyPlaying;

			if (lobby.getName().equalsIgnoreCase(lobbyName)) {
				// Only Open lobbies accept players.
				if (lobby.getState() != LobbyState.Open)
					return JoinLobbyResult.Rejected;

				shouldJoin = lobby;
			}
		}

		if (shouldJoin != null) {
			if (shouldJoin.addPlayer(thread))
				return JoinLobbyResult.Joined;
			return JoinLobbyResult.Rejected;
		}

		Lobby newLobby = new Lobby(lobbyName, this);
		// A new lobby is listed only if its first player was accepted.
		if (!newLobby.addPlayer(thread))
			return JoinLobbyResult.Rejected;

		lobbies.add(newLobby);
		return JoinLobbyResult.Created;
	}

	public Lobby findLobby(ServerThread thread) {
		synchronized (this) {
			for (Lobby lobby : lobbies)
				if (lobby.hasPlayer(thread.getMyName()))
					return lobby;
		}
		// null means the client is in no lobby.
		return null;
	}

	// high score modification if the player won
	public void playerWon(String playerName, int score) {
		// Names match case-insensitively. The win count goes up by one, the best score is kept,
		// and the file is rewritten on every win.
		synchronized (highScores) {
			for (HighScore highScore : highScores)
				if (highScore.getName().equalsIgnoreCase(playerName)) {
					highScore.setNumber(highScore.getNumber() + 1);
					if (highScore.getHighScore() < score)
						highScore.setHighScore(score);
					saveHighScores();
					return;
				}
			// A first win creates an entry with a count of 1.
			highScores.add(new HighScore(playerName, 1, score));
			saveHighScores();
		}
	}
}
