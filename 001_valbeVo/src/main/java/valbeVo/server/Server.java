package valbeVo.server;

import java.io.BufferedReader;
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
 * Accepts sockets on its own thread and gives each client a ServerThread. Also keeps the lobbies
 * and high scores, and runs a timer that pings quiet clients and drops silent ones.
 */
public class Server implements Runnable {
    // list of clients
    private ArrayList<ServerThread> clients = new ArrayList<>();
    private ArrayList<Lobby> lobbies = new ArrayList<>();

    private ServerSocket server;
    private Thread thread = null;
    private Timer timer; // checks the ping pong messages

    /**
     * Milliseconds. Used as the timer period and as the ping threshold; four times this value
     * (20000 ms) is the removal threshold.
     */
    private final int pingInterval = 5000; // change to your needs
    private String highScoreFileName = "hs.txt"; // the file name of the high score file
    private ArrayList<HighScore> highScores; // list of high scores
    private String manualFileName = "manual.txt"; // the file name of the online manual file
    private String manualText = ""; // the full text of the manual.txt file

    public Server(int port) {
        InetAddress iP = null;
        try {
            iP = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // An empty path resolves to the working directory. High scores are read from the classpath
        // but saved relative to this directory.
        Path currentRelativePath = Paths.get("");
        String s = currentRelativePath.toAbsolutePath().toString();
        System.out.println("Current relative path is: " + s);

        System.out.println("Your IP-Address is: " + iP.getHostAddress());
        try {
            System.out.println("Binding to port " + port + ", please wait  ...");
            server = new ServerSocket(port);
            // Both loads run only after the port is bound. An IOException from loadManual exits
            // the process. loadHighScores catches its own errors and may leave an empty or partial
            // list.
            loadHighScores();
            loadManual();
            System.out.println("Server started: " + server);
        }
        catch (IOException ioe) {
            System.err.println(ioe.toString());
            System.exit(1);
        }

        // Called last, so clients are accepted only once the socket is bound and the resources are
        // loaded.
        start();
    }

    private void start() {
        // The null check lets start run its body only once, so only one accept thread and one
        // timer exist.
        if (thread == null) {
            thread = new Thread(this);
            timer = new Timer();
            // The Timer runs on its own thread, which is why checkPingPong and remove are
            // synchronized. The first check comes one interval after start.
            timer.schedule(new TimerTask() {   // Ping Pong checking timer
                @Override
                public void run() {
                    if (clients.size() > 0) {
                        checkPingPong();
                    }
                }
            }, pingInterval, pingInterval);

            thread.start();
        }
    }

    @Override
    public void run() {
        try {
            // accept blocks until a client connects. An IOException from it goes to the outer
            // catch, so the close block below runs only when the loop ends normally.
            while (thread != null) {
                System.out.println("Waiting for a client");
                addThread(server.accept());
            }

            try {
                server.close();
                for (ServerThread serverThread : clients) {
                    try {
                        serverThread.close();
                    } catch (IOException ignored) {
                    }
                }

            } catch (IOException e2) {
                System.out.println("Error occured during closing the Server! (IOException)");
            }
        } catch (IOException e1) {
            System.out.println("connection failed");
        }

    }

    /**
     * This is entered again from ServerThread.close. By then the client is gone from the list, so
     * the contains check ends that second call.
     */
    public synchronized void remove(ServerThread threadToTerminate) {
        if (!clients.contains(threadToTerminate)) {
            return; // someone else has removed it previously
        }
        System.out.println("Removing client thread " + threadToTerminate.getThreadId());
        if (threadToTerminate.getSocket() != null) {
            // CLOSE is sent while the socket is still open, before the thread is taken out of the
            // list and its lobbies.
            IMessage closeMsg = CommandFactory.createMessage(Command.CLOSE, null);
            threadToTerminate.send(closeMsg);
        }

        clients.remove(threadToTerminate);
        for (Lobby lobby : lobbies) {
            lobby.removePlayer(threadToTerminate);
        }

        System.out.println("Client thread " + threadToTerminate.getThreadId() + " removed");
        try {
            threadToTerminate.close(); // calls server.remove(this) itself
        } catch (IOException ioe) {
            System.out.println("Error closing thread: " + ioe);
        }
    }

    /**
     * goes through the list of clients and checks the last time a
     * pong message was received
     */
    private synchronized void checkPingPong() {
        ArrayList<ServerThread> toRemove = new ArrayList<>();
        long now = System.currentTimeMillis();
        System.out.println("Ping-pong check..." + toReadableTime(now));
        IMessage pingMsg = CommandFactory.createMessage(Command.PING, null);
        for (ServerThread client : clients) {
            // Example: contact 12 s ago gets a ping, 21 s ago gets removed, 3 s ago gets nothing.
            if (now - client.getLastContact() > 4 * pingInterval) {
                toRemove.add(client);
                System.out.println("Client to remove: " + client.getMyName() + "last time: " + toReadableTime(client.getLastContact()));
            }
            else if (now - client.getLastContact() > pingInterval) {
                client.send(pingMsg);
                System.out.println("Ping sent to client " + client.getMyName() + " at " + toReadableTime(now));
            }
        }
        // Removal happens after the loop because remove changes clients, which would break the
        // iteration above.
        for (ServerThread client : toRemove) {
            remove(client);
        }
    }

    /**
     * @return a human readable time stamp
     */
    private String toReadableTime(long timeInms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date resultDate = new Date(timeInms);
        return sdf.format(resultDate);
    }

    /**
     * creates and starts a client thread for the accepted socket
     */
    private void addThread(Socket socket) {
        // The client is listed before open. If the streams cannot be opened it is taken out again
        // and no thread is started.
        ServerThread st = new ServerThread(this, socket);
        clients.add(st);

        System.out.println("Client accepted: " + socket + ". Connected " + clients.size() + " clients");
        try {
            st.open();
            st.start(); // calls the run() method
        }
        catch (IOException ioe) {
            System.out.println("Error opening thread: " + ioe);
            clients.remove(st);
        }
    }

    /**
     * is called during login process to ger a unique user name
     * when myName is already in user, a number is appended to myName and checked again
     * myName is set on the calling client thread
     *
     * @param thread  the client thread, its name will be set
     * @param myName  any valid string as chosen by the user
     * @param suffix  a numeric suffix (or empty string), which will be appended to the user name if necessary
     * @return a unique user name
     */
    public synchronized String getAndSetName(ServerThread thread, String myName, String suffix) {
        // The suffix must be empty or a decimal number, because it is passed to Integer.parseInt
        // below.
        String newName = myName + suffix;
        // "|" is the protocol's field separator, so it is stripped. A name that ends up empty
        // becomes "ABC".
        newName = newName.replace("|", ""); // just in case
        if (newName.length() == 0) {
            newName = "ABC";
        }

        String checkName = newName;
        // With only one client listed there is no one else to clash with, so the check is skipped.
        // Example: "Bob" and "Bob2" taken gives "Bob3".
        if (clients.size() > 1 && clients.stream().anyMatch(c -> c.getMyName() != null && c.getMyName().equals(checkName))) {
            // not unique name -> recursive call with increased suffix
            String newSuffix = suffix.length() == 0 ? "2" : String.valueOf(Integer.parseInt(suffix) + 1);
            newName = getAndSetName(thread, myName, newSuffix);
            thread.setMyName(newName);
        }
        // Only the outermost call has an empty suffix, so the name is always set once the
        // recursion has returned.
        if (suffix.length() == 0) {
            // suffix is empty at the outermost call
            thread.setMyName(newName);
        }

        return newName;
    }

    /**
     * returns the highsores list as a single string, one result per line
     * The message format is used in class ClientProtocol
     *
     * @return a String starting with "High Score:||" followed by one entry per high score
     */
    public String getHighScoreString() {
        // Each "|" stands for a line break on the client side. Example entry: "Client Name: Ann;
        // \t Score: 3;|".
        String result = "High Score:||";
        for (HighScore h : highScores) {
            result += "Client Name: " + h.getName() + "; \t Score: " + h.getResult() +  ";" + "|";
        }
        return result;
    }

    /**
     * returns the lobby info list as a single string, one result per line
     * The message format is used in class ClientProtocol
     *
     * @return a String starting with "Lobbies: |" followed by the name, state and users of all lobbies
     */
    public String getLobbyInfoString() {
        String result = "Lobbies: |";
        for (Lobby l : lobbies) {
            result += "  Lobby Name: " + l.getName() + ";  Status: " + l.getState() + ";" + "|";
            result += "    Users:|";
            for (Player p : l.getPlayers()) {
                result += "      Username: " + p.getClient().getMyName() +";  State: " + p.getState() + ";" + "|";
            }
            result += "|";
        }
        return result;
    }

    /**
     * returns the client info list as a single string, one result per line
     * The message format is used in class ClientProtocol
     *
     * @return a String starting with "Connected users: |" followed by the names of all connected clients
     */
    public String getClientInfoString() {
        String result = "Connected users: |";
        for (ServerThread st : clients) {
            result += "   " + st.getMyName() +"|";
        }
        return result;
    }


    private void loadManual() throws IOException {
        // Each line keeps a line separator here; getManualText turns those separators into "|"
        // when it sends the text.
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(manualFileName);
        BufferedReader in = new BufferedReader(new InputStreamReader(is));

        String line;
        while ((line = in.readLine()) != null) {
            manualText += line + System.lineSeparator();
        }
        in.close();
    }


    /**
     * load the high scores from the resource file "hs.txt"
     * The name and result are written as Strings in one line
     * according to the format <b>Name|Result</b>
     * for Example <b>Hänschen|10</b>
     */
    private void loadHighScores() {
        highScores = new ArrayList<>();
        InputStream is = this.getClass().getClassLoader().getResourceAsStream(highScoreFileName);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            String line = in.readLine();
            while (line != null) {
                // split takes a regex, so "|" has to be escaped. "Ann|3" gives ["Ann", "3"]. A
                // malformed line throws, which stops loading but keeps the entries read before it.
                String[] splitted = line.split("\\|"); // writing | into resource file works fine
                HighScore hs = new HighScore(splitted[0], Integer.parseInt(splitted[1]));
                highScores.add(hs);
                line = in.readLine();
            }
            in.close();
        }
        catch (Exception e) {
            System.out.println("Cannot load high scores: " + e.getMessage());
        }
    }

    private void saveHighScores() {
        try {
            // Overwrites the whole file in the working directory each time, one
            // HighScore.toString() per line.
            PrintWriter pw = new PrintWriter(new FileOutputStream(highScoreFileName));
            for (HighScore hs : highScores) {
                pw.println(hs.toString());
            }
            pw.close();
        }
        catch (Exception e) {
            System.out.println("Cannot save high scores: " + e.getMessage());
        }
    }

    public String getManualText() {
        // Messages are sent one per line, so the manual's line breaks are carried as "|".
        String result = manualText.replace(System.lineSeparator(), "|");
        return result;
    }

    /**
     * broadcast the message to all clients
     * invoked in the ServerTread run loop
     *
     * @param thread the client thread, invoking the broadcast (to know username)
     * @param chatMessage  the message to distribute
     */
    public void broadcast(ServerThread thread, ChatMessage chatMessage) {
        // The sender never receives its own message. The from field is set to its current name.
        chatMessage.setFrom(thread.getMyName());
        System.out.println("Broadcasting info from " + thread.getMyName());
        for (ServerThread client : clients) {
            if (client != thread) {
                client.send(chatMessage);
                System.out.println("Chat sent to " + client.getMyName());
            }
        }
    }

    /**
     * whisper to a specific player only OR broadcast to all Players in the same Lobby
     * @param thread that gives the msg and has the client
     * @param msg SEND_TO_ADDRESS message object
     * */
    public synchronized void handleChatWithAddress(ServerThread thread, ChatWithAddress msg) {
        //check if other client exists and is in same lobby, otherwise log that it was not found
        System.out.println("Forward chat message from " + thread.getMyName());
        String address = msg.getAddress();
        // "NotInLobby" sends the message to every client who is in no lobby, except the sender.
        // The address is replaced by the sender's name so the receiver sees who sent it.
        if (address.equals("NotInLobby")) {
            msg.setAddress(thread.getMyName());
            ArrayList<ServerThread> clientsIsInLobby = new ArrayList<>();
            for (ServerThread c : clients) {
                for (Lobby l : lobbies) {
                    if (l.hasPlayer(c.getMyName())) {
                        clientsIsInLobby.add(c);
                    }
                }
                if (!clientsIsInLobby.contains(c) && c != thread) {
                    c.send(msg);
                }
            }
            return;

        } else {
            // A lobby name counts only if the sender is in that lobby. Otherwise the address is
            // looked up below as a user name.
            Optional<Lobby> optionalLobby = lobbies.stream().filter(l -> l.getName().equals(address) && l.hasPlayer(thread.getMyName())).findFirst();

            if (optionalLobby.isPresent()) {
                // is in a lobby, recipient is a lobby name
                Lobby lo = optionalLobby.get();
                lo.handleMessage(msg, thread);
                System.out.println("Chat broadcasted in lobby" + thread.getMyName());
                return;
            }
        }

        Optional<ServerThread> optionalCl = clients.stream().filter(c -> c.getMyName().equals(address)).findFirst();
        if (optionalCl.isPresent()) {
            // is connected, recipient is a thread, whisper chat
            ServerThread cl = optionalCl.get();
            // The receiver sees the sender's name in the address field, not its own.
            msg.setAddress(thread.getMyName());
            cl.send(msg);
            System.out.println("Whisper chat to " + cl.getMyName());
        }
        else {
            // recipient not found
            System.out.println("Client " + address + " not found!");
        }
    }

    /**
     * returns a readable time
     */
    public String getToReadableTime(long timeInms) {
        return toReadableTime(timeInms);
    }

    /**
     * return the result of joining a lobby
     * @param thread that take the msg
     * @param lobbyName sent from thread
     * */
    public synchronized JoinLobbyResult joinLobby(ServerThread thread, String lobbyName) {
        // "|" would split the name on the wire. Example: "a|b" becomes "a_b".
        lobbyName = lobbyName.replace('|', '_'); // just for sending reasons (| is separator)
        Lobby shouldJoin = null;
        for (Lobby lobby : lobbies) {
            // A player already in any lobby is refused, even when the name matches the lobby they
            // are in.
            if (lobby.hasPlayer(thread.getMyName())) {
                return JoinLobbyResult.AlreadyPlaying;
            }
            // Lobby names match ignoring case. A lobby that is not Open refuses everyone.
            if (lobby.getName().equalsIgnoreCase(lobbyName)) {
                if (lobby.getState() != LobbyState.Open) {
                    return JoinLobbyResult.Rejected;
                }
                shouldJoin = lobby;
            }
        }

        if (shouldJoin != null) {
            if (shouldJoin.addPlayer(thread)) {
                return JoinLobbyResult.Joined;
            } else {
                return JoinLobbyResult.Rejected;
            }
        }
        else {
            // A new lobby is listed only if its first player was added, so a lobby never enters
            // the list empty.
            Lobby newLobby = new Lobby(lobbyName, this);
            if (newLobby.addPlayer(thread)) {
                lobbies.add(newLobby);
                return JoinLobbyResult.Created;
            }
            else {
                return JoinLobbyResult.Rejected;
            }
        }
    }

    /**
     * return lobby that thread is in
     * @param thread to search lobby for
     * */
    public Lobby findLobby(ServerThread thread) {
        // Returns the first lobby holding this name, or null if there is none; callers check for
        // null.
        for (Lobby lobby : lobbies) {
            if (lobby.hasPlayer(thread.getMyName())) {
                return lobby;
            }
        }
        return null;
    }

    /**
     * search for player to set his result as highscore
     * @param playerName to set result from
     * */
    public void playerWon(String playerName) {
        // Names match ignoring case. Each win adds 1 and is saved immediately; a new player starts
        // at 1.
        for (HighScore highScore : highScores) {
            if (highScore.getName().equalsIgnoreCase(playerName)) {
                highScore.setResult(highScore.getResult() + 1);
                saveHighScores();
                return;
                }
            }
        highScores.add(new HighScore(playerName,1));
        saveHighScores();
    }
}
