package valbeVo.client;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import valbeVo.common.Command;
import valbeVo.common.CommandFactory;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.GameFinishedMessage;
import valbeVo.common.messages.IMessage;
import valbeVo.common.messages.MapMessage;
import valbeVo.common.model.Ball;
import valbeVo.common.model.Direction;
import valbeVo.common.model.Gate;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.GhostColor;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;
import valbeVo.server.GameState;
import valbeVo.server.Player;

/**
 * The Client with the UI.
 * If you don't specify a Nickname the name of the system user will be used.
 *
 */
public class Client {
	/**
	 * the socket on which this client connects to the server
	 */
	private Socket socket;
	/**
	 * every (pingInterval) ms client pings server
	 */
	private final int pingInterval = 5000;
	/**
	 * the server's address
	 */
	String serverAddress;
	/**
	 * the port number the server listens on
	 */
	int serverPort;
	/**
	 * boolean to indicate if this client is connected to a server
	 */
	private boolean isConnected;
	/**
	 * the clients graphical user interface
	 */
	private ClientGUI clientGUI;
	/**
	 * the thread that listens for incoming messages and send messages to the server
	 */
	private ClientThread clientThread;
	/**
	 * the timer of the current connection, cancelled when its thread stops
	 */
	private Timer timer;

	private String tempNickname;
	
	private Map map;

	private GameState gameState;
	private HashMap<String, Player> actors;

	/**
	 * Constructs this client, but does not connect it to the server yet Connect
	 * first by using the connectToServer() method
	 * 
	 * @param nickname   the initial name for the player using this client gui
	 * @param ipAddress  the IP of the server to which it needs to connect
	 * @param port       the port of the server application
	 */
	public Client(String nickname, String ipAddress, int port) {
		// A null, empty or whitespace-only nickname falls back to the OS user name, so the player
		// always starts with a non-blank name.
		tempNickname = (nickname == null || nickname.trim().length() == 0) ? (System.getProperty("user.name"))
				: (nickname);
		serverAddress = ipAddress;
		serverPort = port;
		clientGUI = ClientGUI.initGUI();
		clientGUI.setClient(this);
		actors = new HashMap<>();
	}

	/**
	 * Disconnects this client from the server: Shutting down the play thread
	 */
	public void disconnectFromServer() {
		System.out.println("Disconnecting from server");
		// With no thread nothing happens, and isConnected keeps its current value.
		if (clientThread != null) {
			clientThread.close();
			System.out.println("Thread stopped");
			isConnected = false;
		}
	}

	/**
	 * Sending a message to the lobby of this client.
	 * 
	 * @param message the chat message
	 */
	public void sendChatMessage(String message) {
		System.out.println("Sending chat: " + message);
		ArrayList<String> params = new ArrayList<String>();
		// The parameter order is the sender's own name first, then the text.
		params.add(clientThread.getMyName());
		params.add(message);
		IMessage gameMessage = CommandFactory.createMessage(Command.MESSAGE, params);
		clientThread.send(gameMessage);
	}

	/**
	 * Establish a connection to the server, which will continue by a thread
	 */
	public boolean connectToServer() {
		// An existing thread counts as connected, so no second socket is opened.
		if (clientThread != null) {
			isConnected = true;
			return true;
		}
		System.out.println("Establishing connection. Please wait ...");
		try {
			socket = new Socket(serverAddress, serverPort);
			System.out.println("Connected: " + socket);
			start(socket);
			isConnected = true;
			return true;
		} catch (IOException e) {
			isConnected = false;
			System.out.println("Unexpected exception: " + e.getMessage());
			return false;
		}
	}

	/**
	 * start method Creates a ClientThread which forwards messages to this
	 * client and schedules the periodic ping check and info requests
	 * 
	 * @param socket     the socket on which this client connects to the server
	 * @throws IOException
	 */
	private void start(Socket socket) throws IOException {
		// The first run comes after pingInterval (5000 ms), then every 5000 ms, on the timer's own
		// thread. Each run does the ping check first, then the lobby request, then the client
		// request.
		// The timer is made first, so a thread that stops at once cancels this one.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkPingPong();
				activeLobbiesRequest();
				activeClientsRequest();
			}
		}, pingInterval, pingInterval);
		clientThread = new ClientThread(this, socket, tempNickname);
	}

	// request information to all clients
	private void activeClientsRequest() {
		// stopThread sets clientThread to null, so timer runs after a disconnect send nothing.
		if (clientThread == null)
			return;
		long now = System.currentTimeMillis();
		System.out.println("active clients request... " + toReadableTime(now));

		IMessage requestMsg = CommandFactory.createMessage(Command.GET_CLIENT_INFO, null);

		clientThread.send(requestMsg);
	}

	// request information to all lobby's
	private void activeLobbiesRequest() {
		if (clientThread == null)
			return;
		long now = System.currentTimeMillis();
		System.out.println("active lobbies request... " + toReadableTime(now));

		IMessage requestMsg = CommandFactory.createMessage(Command.GET_LOBBY_INFO, null);

		clientThread.send(requestMsg);

	}

	/**
	 * Interrupts the thread, drops it and tells the GUI. The null check makes repeated calls
	 * no-ops.
	 * The connection's timer is cancelled too; the next connect makes a new one.
	 * A Disconnect and the reader thread can both get here; the lock lets one through and has
	 * the other wait until the GUI shows the disconnect. The reader thread does not interrupt
	 * itself, since Swing's text lock in disconnect would then fail.
	 */
	void stopThread() {
		synchronized (this) {
			if (clientThread != null) {
				if (clientThread != Thread.currentThread())
					clientThread.interrupt();
				clientThread = null;
				timer.cancel();
				clientGUI.disconnect();
			}
		}
	}

//	request to change the nickname
	public void changeName(String name) {

		ArrayList<String> params = new ArrayList<String>();
		params.add(name);

		IMessage myNameMsg = CommandFactory.createMessage(Command.MY_NICKNAME, params);

		clientThread.send(myNameMsg);
	}

// check if the Server is connected and working correctly	
	private synchronized void checkPingPong() {
		if (clientThread == null) {
			return;
		}
		long now = System.currentTimeMillis();
		System.out.println("Ping check..." + toReadableTime(now));

		IMessage pingMsg = CommandFactory.createMessage(Command.PING, null);

		// The thresholds are counted from the last contact. For example, 12 s of silence sends a
		// ping, 21 s closes the thread, and 5 s or less does nothing.
		if (now - clientThread.getLastContact() > 4 * pingInterval) { // 20s
			clientThread.close();
		} else if (now - clientThread.getLastContact() > pingInterval) {
			clientThread.send(pingMsg);
			System.out.println("Ping sent to server at:" + toReadableTime(now));
		}
	}

	/**
	 * Sends a Begin-game message over a socket-stream
	 */
	void sendBeginGame() {
		System.out.println("Sending begin game message");

		IMessage beginGame = CommandFactory.createMessage(Command.BEGIN_GAME, null);

		clientThread.send(beginGame);
	}

	/**
	 * Sending a message to a specific client in this clients lobby.
	 * 
	 * @param receiver the name of the receiver
	 * @param msg      the message itself
	 */
	private void sendChatMessageToReceiver(String receiver, String msg) {
		System.out.println("Sending chat message: " + msg);
		ArrayList<String> params = new ArrayList<String>();
		params.add(receiver);
		params.add(msg);
		IMessage gameMessage = CommandFactory.createMessage(Command.SEND_TO_ADDRESS, params);
		clientThread.send(gameMessage);
		
	}

	/**
	 * Trying to change the direction of the own actor
	 * 
	 * @param direction
	 */
	public void tryToChangeDirection(String direction) {
		if (clientThread == null)
			return;
		System.out.println("Sending directionChange: " + direction);
		ArrayList<String> params = new ArrayList<String>();
		params.add(direction);
		IMessage gameMessage = CommandFactory.createMessage(Command.CHANGE_DIRECTION, params);
		clientThread.send(gameMessage);
	}

	/**
	 * Trying to change lobby and join lobby
	 * 
	 * @param lobbyName
	 */
	void sendJoinLobbyMessage(String lobbyName) {
		// The lobby name never carries '|'. For example, "a|b" is sent and stored as "a_b".
		lobbyName = lobbyName.replace("|", "_");
		System.out.println("Sending join lobby message: " + lobbyName);
		// The lobby is recorded locally before the server's JOIN_LOBBY_RESPONSE arrives.
		clientThread.setMyLobby(lobbyName);
		ArrayList<String> params = new ArrayList<String>();
		params.add(lobbyName);
		IMessage gameMessage = CommandFactory.createMessage(Command.JOIN_LOBBY, params);
		clientThread.send(gameMessage);
	}

	/**
	 * Sends the Command to the Server which means that Server
	 * to send the manual back
	 */
	public void sendGetManual() {
		System.out.println("Sending GET_MANUAL");
		IMessage getManual = CommandFactory.createMessage(Command.GET_MANUAL, null);
		clientThread.send(getManual);
	}

	
	
	/**
	 * Sends the Command to the Server which means that Server
	 * to send the HighScore back
	 */
	public void sendGetHighScore() {
		System.out.println("Sending GET_HIGHSCORE");
		IMessage getHighScore = CommandFactory.createMessage(Command.GET_HIGHSCORE, null);
		clientThread.send(getHighScore);
	}

	/**
	 * Transforms a time from ms to a readable format. only shows hours, minutes, and s
	 * 
	 * @param timeInms the time in milliseconds
	 * @return the time as hours, minutes, and seconds
	 */
	private String toReadableTime(long timeInms) {
		// A new formatter is made on each call, because SimpleDateFormat is not safe to share
		// between the timer thread and other threads. It uses the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date resultDate = new Date(timeInms);
		return sdf.format(resultDate);
	}

	/**
	 * Inside a lobby the receiver is the lobby name; otherwise the literal "NotInLobby" is sent as
	 * the receiver.
	 */
	void handleSendRequest(String input) {
		if (isClientInLobby()) {
			String receiver = clientThread.getMyLobby();
			sendChatMessageToReceiver(receiver, input);
		} else {
			sendChatMessageToReceiver("NotInLobby", input);
		}

	}

	/**
	 * Sending a message to a specific client in this clients lobby.
	 * @param input the chat message
	 */
	void handleWhisperRequest(String input) {
		// The first word is the receiver and the remaining words are joined with single spaces.
		// For example, "bob hi there" sends "hi there" to "bob". Input with a single word sends
		// nothing.
		String[] splitted = input.split(" ");
		String receiver = splitted[0];
		if (splitted.length >= 2) {			
			String msg = splitted[1];
			for(int i=2; i < splitted.length; i++) {
				msg = msg + " " + splitted[i];
			}
			sendChatMessageToReceiver(receiver, msg);

		}
		
	}

	/**
	 * 1.Parses the incoming message and creates a map object
	 * 2.Sends the map to the ClientGUI
	 * @param mapMessage the incoming message that contains
	 * 					 the layout of the map and the size
	 */
	public synchronized void handleMap(MapMessage mapMessage) throws Exception {

		// The whole map is replaced before it is painted. The synchronized modifier keeps
		// handleRemoveObject from working on a half-built map.
		map = new Map();

		// Read the size of the map
		String input = mapMessage.getParamValueSize();
		// The size has the form "x,y,t;". For example, "20,15,32;" gives xSize 20, ySize 15 and
		// tSize 32, with the ';' stripped first.
		String[] parts = input.split(",");
		map.xSize = Integer.parseInt(parts[0]);
		map.ySize = Integer.parseInt(parts[1]);
		map.tSize = Integer.parseInt(parts[2].replace(";", ""));

		// read all the walls
		input = mapMessage.getParamValueWalls();
		// Walls are separated by '!', and each wall is a ';'-separated list of "x,y" points.
		String[] walls = input.split("!");
		for (String w : walls) {
			map.Walls.add(createWall(w));
		}

		// read all the spawnPoints
		input = mapMessage.getParamValueSpawn();
		String[] spawn = input.split("!");
		for (String s : spawn) {
			// Spawn points use the same format as walls and are built with createWall.
			map.Spawn.add(createWall(s));
		}

		// read all the powerballs
		input = mapMessage.getParamValuePowerBalls();
		map.PowerBalls.addAll(createPowerBalls(input));

		// read all the balls
		input = mapMessage.getParamValueBalls();
		map.Balls.addAll(createBalls(input));

		// read the gate
		input = mapMessage.getParamValueGate();
		map.gate = createGate(input);
		
		// will update the map that the client has
		clientGUI.paintMap(map);
	}
	
	/**
	 * 1.Instantiates each actors and puts them in a data structure
	 * @param paramValue the incoming string that contains the actor
	 * 					 with the initial position
	 */
	public void handleActorInit(String paramValue)
	{
		// Entries are separated by ';'. A PacMan entry is "name,PacMan,x,y" and a Ghost entry is
		// "name,Ghost,COLOR,x,y". Other types are ignored, and a repeated name replaces the
		// earlier actor.
		String[] entries = paramValue.split(";");		
		
		for(String p : entries)
		{
			String[] parts = p.split(",");
			if(parts[1].equals("PacMan"))
			{
				Point2D.Float point2D = new Point2D.Float(Float.parseFloat(parts[2]),Float.parseFloat(parts[3]));
				// The same point instance is passed for both position arguments.
				actors.put(parts[0], new PacMan(point2D,null, point2D));
			}
			else if(parts[1].equals("Ghost"))
			{
				Point2D.Float point2D = new Point2D.Float(Float.parseFloat(parts[3]),Float.parseFloat(parts[4]));
				// The colour must be a GhostColor constant name, or valueOf throws
				// IllegalArgumentException.
				actors.put(parts[0], new Ghost(point2D,null, point2D));
				((Ghost)actors.get(parts[0])).color = GhostColor.valueOf(parts[2]);
			}
		}
	}
	
	/**
	 * Sets the initial gameState including the super power status
	 * @param paramValue the incoming string with the initial game state values
	 */
	public void handleInitGameState(String paramValue)
	{
		String[] parts = paramValue.split(",");
		// The constructor receives parts[2] first, then parts[1]; parts[0] is superPower.
		gameState = new GameState(Integer.parseInt(parts[2]),Integer.parseInt(parts[1]));
		gameState.superPower = Integer.parseInt(parts[0]);		
	}
	
	/**
	 * Sets the gameState which means the super power status and the points
	 * @param paramValue the incoming string with the super power status and the points
	 */
	public void handleGameState(String paramValue)
	{
		// The format is "superPower,scoreGhost,scorePacMan". gameState is null until
		// handleInitGameState has run.
		String[] parts = paramValue.split(",");
		gameState.superPower = Integer.parseInt(parts[0]);
		gameState.scoreGhost = Integer.parseInt(parts[1]);
		gameState.scorePacMan = Integer.parseInt(parts[2]);
	}
	
	/**
	 * Sets the position of each actor
	 * @param parm the incoming string with the position of each actor
	 */
	public void handleActorPos(String parm)
	{
		// Entries have the form "name,DIRECTION,x,y". Each name must already be in actors from
		// handleActorInit, otherwise ply is null. Coordinates stay floats here and are not
		// truncated.
		String[] entries = parm.split(";");		
		
		for(String p : entries)
		{
			String[] parts = p.split(",");
			Player ply = actors.get(parts[0]);
			ply.direction = Direction.valueOf(parts[1]);
			Point2D.Float point2D = new Point2D.Float(Float.parseFloat(parts[2]),Float.parseFloat(parts[3]));
			ply.setPosition(point2D);
		}
	}
	
	
	/**
	 * This function will remove a object from the map, this can be a
	 * power ball or a common ball.<br>
	 * The function is called if Pac-Man eats the object
	 * @param paramValue information about the object to be deleted
	 */
	public synchronized void handleRemoveObject(String paramValue)
	{		
		// The format is "x,y". The map must already exist from handleMap.
		String[] parts = paramValue.split(",");			
		Point2D.Float point = new Point2D.Float(Float.parseFloat(parts[0]),Float.parseFloat(parts[1]));
		
		Object o = map.getObject(point);		
		if(o instanceof Ball)
			map.removeBall((Ball)o);
		
		if(o instanceof PowerBall)
			map.removePowerBall((PowerBall)o);
		
		// The map is repainted even when nothing at that point was removed.
		clientGUI.paintMap(map);
	}

	private Gate createGate(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;

		String[] coordinated = line.split(",");
		x = (int) Float.parseFloat(coordinated[0]);
		// The gate has the form "x,y;". The ';' is stripped before parsing, and floats are
		// truncated, so "3.7" becomes 3.
		y = (int) Float.parseFloat(coordinated[1].replace(";", ""));
		point = new Point2D.Float(x, y);
		Gate gate = new Gate(point);

		return gate;
	}

	private List<Ball> createBalls(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		List<Ball> allBalls = new ArrayList<Ball>();

		// Points are separated by ';' and each one is "x,y", truncated to int.
		String[] points = line.split(";");
		for (int i = 0; i < points.length; i++) {
			String[] coordinates = points[i].split(",");
			x = (int) Float.parseFloat(coordinates[0]);
			y = (int) Float.parseFloat(coordinates[1]);
			point = new Point2D.Float(x, y);
			Ball ball = new Ball(point);
			allBalls.add(ball);
		}

		return allBalls;
	}

	private List<PowerBall> createPowerBalls(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		List<PowerBall> allBalls = new ArrayList<PowerBall>();

		String[] points = line.split(";");
		for (int i = 0; i < points.length; i++) {
			String[] coordinates = points[i].split(",");
			x = (int) Float.parseFloat(coordinates[0]);
			y = (int) Float.parseFloat(coordinates[1]);
			point = new Point2D.Float(x, y);
			PowerBall powerBall = new PowerBall(point);
			allBalls.add(powerBall);
		}

		return allBalls;
	}

	private Wall createWall(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		List<Point2D.Float> Points = new ArrayList<Point2D.Float>();

		String[] pointcoordinates = line.split(";");

		List<String[]> coordinates = new ArrayList<String[]>();

		// The first pass splits each point; the second parses and truncates the coordinates to
		// int.
		for (int i = 0; i < pointcoordinates.length; i++) {
			coordinates.add(pointcoordinates[i].split(","));
		}

		for (String[] strings : coordinates) {
			x = (int) Float.parseFloat(strings[0]);
			y = (int) Float.parseFloat(strings[1]);
			point = new Point2D.Float(x, y);
			Points.add(point);
		}

		Wall wall = new Wall(Points);
		return wall;
	}

	public void forwardJoinLobbyResponse(boolean b) {
		clientGUI.handleLobbyResponse(b);

	}

	void forwardChatToMeMessage(ChatWithAddress chatToMeMessage) {
		clientGUI.handleChatToMeMessage(chatToMeMessage);

	}

	void forwardChat(ChatMessage chatMessage) {
		clientGUI.handleChat(chatMessage);

	}

	/**
	 * shows an error message if the game could not been started
	 */
	public void forwardBeginFailed() {
		clientGUI.handleBeginFailed();

	}

	void forwardName(String myName) {
		clientGUI.initName(myName);
	}

	void forwardLobbyInfo(String serverInfo) {
		clientGUI.setLobbyInfo(serverInfo);
	}

	void forwardClientInfo(String serverInfo) {
		clientGUI.setClientInfo(serverInfo);
	}

	/**
	 * sending the highScore to the ClientGUI
	 */
	public void forwardHighScore(String paramValue) {
		clientGUI.handleHighScore(paramValue);
	}

	/**
	 * sending the manual to the ClientGUI
	 */
	public void forwardManual(String paramValue) {
		clientGUI.handleManual(paramValue);

	}

	/**
	 * shows winner page after game is finished
	 * 
	 * @param gameFinishedMessage contains information for players, if they are
	 *                            winner or looser
	 */
	public void handleGameFinish(GameFinishedMessage gameFinishedMessage) {
		clientGUI.setGameFinish(gameFinishedMessage.getAnswer());
	}

	/**
	 * 
	 * @return true if this client is connected to the server.
	 */
	public boolean isConnected() {
		return isConnected;
	}

	boolean isClientInLobby() {
		// A null lobby means the client is not in a lobby.
		if (clientThread.getMyLobby() != null) {
			return true;
		} else {
			return false;
		}
	}

	public ClientThread getClientThread() {
		return clientThread;
	}

	public String getLobby() {
		return clientThread.getMyLobby();
	}

	/**
	 * This is the live map, so updates from handleActorInit and handleActorPos are visible through
	 * it.
	 */
	public HashMap<String, Player> getActors() {
		return actors;
	}

	public GameState getGameState() {
		return gameState;
	}

}
