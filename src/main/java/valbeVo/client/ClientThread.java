package valbeVo.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import valbeVo.common.CommandFactory;
import valbeVo.common.JoinLobbyResult;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.GameFinishedMessage;
import valbeVo.common.messages.IMessage;
import valbeVo.common.messages.MapMessage;

/**
 * Handels messages sent by the server and received by the client.
 * 
 */
public class ClientThread extends Thread {
	/**
	 * Set once in the constructor and closed and nulled by close(), so it is null after close().
	 */
	private Socket socket;
	private Client client;

	private BufferedReader streamIn = null;
	private BufferedWriter streamOut = null;

	// Protocol which handels the communication with the server
	private ClientProtocol protocol;
	/**
	 * Milliseconds from System.currentTimeMillis(), refreshed by updateLastContact() and reset to
	 * 0 by clearInfo().
	 */
	private long lastContact;
	private String nickname;
	/**
	 * Null while no lobby is held; a rejected or unrecognised join response sets it back to null.
	 */
	private String myLobby;

	/**
	 * Constructor of the Clinetthread-class. Initialize the different attributes and start
	 * the thread.
	 * 
	 * @param _client
	 * @param _socket
	 * @param myName
	 */
	public ClientThread(Client _client, Socket _socket, String myName) {
		protocol = new ClientProtocol();

		client = _client;
		socket = _socket;
		nickname = myName;
		myLobby = null;
		// The streams must exist before start(), because run() reads streamIn straight away.
		open(); // Open streams used
		start(); // start this thread

		lastContact = System.currentTimeMillis();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		try {
			while (true) {
				// blocking waits for messages from server
				String msg = streamIn.readLine();
				// readLine() returns null once the server closes its side, which ends the loop
				// normally.
				if (msg == null)
					break;
				System.out.println("Message received: " + msg + " at: " + toReadableTime(System.currentTimeMillis()));
				// decode Message
				IMessage gameMsg = CommandFactory.parseMessage(msg);
				// call handleMethod
				protocol.handleMsg(this, gameMsg);
			} // while
			System.out.println("End of stream reached!");
		} catch (IOException ioe) {
			System.out.println("Listening error: " + ioe.getMessage());
		}
		// Runs after both a clean end of stream and a read error, so resources are always released
		// when the loop stops.
		close();
	}

	/**
	 * Sends the given message to the server
	 * 
	 * @param msg
	 */
	public void send(IMessage msg) {
		try {
			// Each message is one line, because the receiver splits on line ends; flush() makes it
			// leave at once instead of waiting in the buffer.
			streamOut.write(msg + System.lineSeparator());
			streamOut.flush();
		} catch (IOException ioe) {
			System.out.println("ERROR sending: " + ioe.getMessage());
		}
	}

	// Initiates input and output stream
	private void open() {
		try {
			// Both directions use UTF-8 so nicknames and chat text decode the same on both ends.
			streamIn = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					"utf-8"));
			streamOut = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),
					"utf-8"));

		} catch (IOException ioe) {
			System.out.println("Error getting input stream: " + ioe);
			client.stopThread();
		}
	}

	/**
	 * Closes the different streams.
	 */
	public void close() {
		System.out.println("Goodbye.");
		// Clears the nickname and sets lastContact to 0 before the streams are closed.
		clearInfo();
		try {
			// Each resource is nulled after closing, so a second call to close() skips the ones
			// already done.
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
			client.stopThread();
		} catch (IOException ioe) {
			System.out.println("Error closing input stream: " + ioe);
		}
	}

	/**
	 * Clears the attributes
	 */
	private void clearInfo() {
		nickname = null;
		lastContact = 0;
	}

	// Return a timestring in a readable format
	private String toReadableTime(long timeInms) {
		// A new formatter per call, because SimpleDateFormat is not thread-safe; it uses the
		// default time zone, for example "14:05:09".
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date resultDate = new Date(timeInms);
		return sdf.format(resultDate);
	}

	/**
	 * Forwards the given chat message
	 * 
	 * @param chatMessage
	 */
	public void handleChat(ChatMessage chatMessage) {
		client.forwardChat(chatMessage);
		System.out.println("Received messages '" + chatMessage.getInfo() + "' from "
				+ chatMessage.getFrom());
	}

	/**
	 * handels a received map message
	 * 
	 * @param mapMessage
	 */
	public void handleMap(MapMessage mapMessage) {
		try {
			client.handleMap(mapMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards information about the gamestate
	 * 
	 * @param position
	 */
	public void handleActorPos(String position) {
		client.handleActorPos(position);
	}

	/**
	 * Forwards information to init players
	 * 
	 * @param init
	 */
	public void handleActorInit(String init) {
		client.handleActorInit(init);
	}

	/**
	 * Handels a message which is send directly to this client
	 * 
	 * @param chatToMeMessage
	 */
	public void handleChatToMeMessage(ChatWithAddress chatToMeMessage) {
		client.forwardChatToMeMessage(chatToMeMessage);
		System.out.println("Received chat to me message '" + chatToMeMessage.getInfo()
				+ "' from " + chatToMeMessage.getAddress());
	}

	/**
	 * Forwards information about the currently open lobbies
	 * 
	 * @param serverInfo
	 */
	public void handleServerLobbyInfo(String serverInfo) {
		System.out.println("Server info...");
		// The payload travels as one line with "|" between rows; each "|" becomes a line break, so
		// "a|b" shows as two lines.
		serverInfo = serverInfo.replace("|", System.lineSeparator());
		client.forwardLobbyInfo(serverInfo);
		System.out.println(serverInfo);
	}

	/**
	 * Forwards information an the connected clients
	 * 
	 * @param serverInfo
	 */
	public void handleServerClientInfo(String serverInfo) {
		System.out.println("Server info...");
		serverInfo = serverInfo.replace("|", System.lineSeparator());
		client.forwardClientInfo(serverInfo);
		System.out.println(serverInfo);
	}

	/**
	 * Handels the result of a joinLobby requests
	 * 
	 * @param lobbyResponseResult
	 */
	public void handleJoinLobbyResponse(String lobbyResponseResult) {

		try {
			// valueOf needs the exact, case-sensitive constant name; any other text throws
			// IllegalArgumentException, handled below.
			JoinLobbyResult lobbyState = JoinLobbyResult.valueOf(lobbyResponseResult);
			switch (lobbyState) {
			case Created:
			case Joined:
				client.forwardJoinLobbyResponse(true);
				System.out.println("Joined lobby: " + lobbyResponseResult);
				break;
			case Rejected:
			case AlreadyPlaying:
				client.forwardJoinLobbyResponse(false);
				// myLobby is logged before it is cleared, so the message still names the requested
				// lobby.
				System.out.println("Cannot join lobby " + myLobby + ": "
						+ lobbyResponseResult);
				myLobby = null;
				break;
			// Not reached, because all four JoinLobbyResult values are handled above.
			default:
				break;
			}
		} catch (IllegalArgumentException ex) {
			System.out.println("Unknown lobby response: " + lobbyResponseResult);
			myLobby = null;
		}
	}

	/**
	 * Forwards information about the server's highscore
	 * 
	 * @param highScore
	 */
	public void handleServerHighScore(String highScore) {
		System.out.println("Server info...");
		highScore = highScore.replace("|", System.lineSeparator());
		client.forwardHighScore(highScore);
		System.out.println(highScore);
	}

	/**
	 * Handels the Manuel
	 * 
	 * @param manual
	 */
	public void handleManual(String manual) {
		manual = manual.replace("|", System.lineSeparator());
		client.forwardManual(manual);
	}

	/**
	 * Forwards information about the inital gamestate
	 * 
	 * @param initState
	 */
	public void handleInitGameState(String initState) {
		client.handleInitGameState(initState);
	}

	/**
	 * Forwards information about the current gamestate
	 * 
	 * @param state
	 */
	public void handleGameState(String state) {
		client.handleGameState(state);
	}

	/**
	 * Forwards information about removed object
	 * 
	 * @param objectInfo
	 */
	public void handleRemoveObject(String objectInfo) {
		client.handleRemoveObject(objectInfo);
	}

	/**
	 * Forwards information about an failed game start
	 */
	public void handleBeginFailed() {
		client.forwardBeginFailed();
	}

	/**
	 * Forwards information about the ending game
	 * 
	 * @param gameFinishedMessage
	 */
	public void handleGameFinish(GameFinishedMessage gameFinishedMessage) {
		client.handleGameFinish(gameFinishedMessage);
	}

	/**
	 * Updates the client thread with current system time
	 */
	public void updateLastContact() {
		lastContact = System.currentTimeMillis();
	}

	/**
	 * Getter for the nickname
	 * 
	 * @return
	 */
	public String getMyName() {
		return nickname;
	}

	/**
	 * Getter for the LastContact-time
	 * 
	 * @return
	 */
	public long getLastContact() {
		return lastContact;
	}

	/**
	 * Setter for the nickname
	 * 
	 * @param myName
	 */
	public void setMyName(String myName) {
		nickname = myName;
		// The new name is also passed on to the client, not only stored here.
		client.forwardName(myName);
	}

	public String getMyLobby() {
		return myLobby;
	}

	/**
	 * Setter for the Lobby
	 * 
	 * @param myLobby
	 */
	public void setMyLobby(String myLobby) {
		this.myLobby = myLobby;
	}

}
