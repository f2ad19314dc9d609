/*
 * Carries out each parsed client message for one connected client. handleMsg is called by that
 * client's ServerThread once per received line and switches on the message type. It either answers
 * directly (a pong, or a one-string reply built by CommandFactory and sent back on the same
 * thread) or hands the message to the Server or to the Lobby the client is in. ServerThread calls
 * onInit before it reads any line, so the first thing a client gets is the nickname request. The
 * class keeps no state; all shared data is in the Server reached through the thread.
 */
package valbeVo.server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import valbeVo.common.Command;
import valbeVo.common.CommandFactory;
import valbeVo.common.JoinLobbyResult;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.IMessage;
import valbeVo.common.messages.NoParameterMessage;
import valbeVo.common.messages.SingleStringParameterMessage;

/**
 * this class interprets the commands from the networking protocol on the server side.
 * The coming in messages are parsed (invoked by ServerThread). Some messages are directly
 * executed here, the majority is forwarded to main classes, e.g. to the Server or to a Game with its lobby
 */
public class ServerProtocol {

    /**
     * protocol asks the client for its nick name as first message
     *
     * @param st the client thread
     */
    public void onInit(ServerThread st) {
        // GET_NICKNAME carries no values, hence the null parameter list; the client's answer
        // arrives later as a MY_NICKNAME message.
        st.send(CommandFactory.createMessage(Command.GET_NICKNAME, null));
    }

    /**
     * @return a human readable time stamp
     */
    private String toReadableTime(long timeInms) {
        // Only hours, minutes and seconds in the JVM's default time zone are kept, so two stamps a
        // day apart print the same, e.g. 13:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date resultDate = new Date(timeInms);
        return sdf.format(resultDate);
    }

    /**
     * interprets commands from client
     * is invoked from the ServerThread run() method
     * broadcasts are forwarded to the Server
     * other message types are forwarded the instance of the main classes Server or Game (with its lobby)
     *
     * @param thread from which the message should be handled
     * @param gameMsg to be handled
     * @throws IOException declared for the caller
     */
    public void handleMsg(ServerThread thread, IMessage gameMsg) throws IOException {
        // The thread id is the client socket's port, so log lines from several clients can be told
        // apart.
        System.out.println("Server " + thread.getThreadId() + " received: " + gameMsg);

        switch (gameMsg.getType())
        {
            case MY_NICKNAME:
                // The cast depends on CommandFactory.parseMessage having built this class for a
                // MY_NICKNAME line.
                SingleStringParameterMessage myNameMessage = (SingleStringParameterMessage) gameMsg;
                // The name returned by the Server, not the one the client asked for, is what gets
                // sent back in SET_NICKNAME.
                String acceptedName = thread.getServer().getAndSetName(thread, myNameMessage.getParamValue(), "");
                ArrayList<String> params = new ArrayList<>();
                params.add(acceptedName);
                IMessage response = CommandFactory.createMessage(Command.SET_NICKNAME, params);
                thread.send(response);
                break;
                case MESSAGE:
                    ChatMessage chatMessage = (ChatMessage) gameMsg;
                    thread.getServer().broadcast(thread, chatMessage);
                    break;
                case SEND_TO_ADDRESS:
                    ChatWithAddress chatMsg = (ChatWithAddress) gameMsg;
                    thread.getServer().handleChatWithAddress(thread, chatMsg);
                    break;
                case JOIN_LOBBY:
                    SingleStringParameterMessage joinLobbyMsg = (SingleStringParameterMessage) gameMsg;
                    // The JoinLobbyResult reaches the client only as its toString text, packed as
                    // the single parameter.
                    JoinLobbyResult lobby = thread.getServer().joinLobby(thread, joinLobbyMsg.getParamValue());
                    ArrayList<String> paramsJoinLobby = new ArrayList<>();
                    paramsJoinLobby.add(lobby.toString());
                    IMessage responseJoinLobby = CommandFactory.createMessage(Command.JOIN_LOBBY_RESPONSE, paramsJoinLobby);
                    thread.send(responseJoinLobby);
                    break;
                case CHANGE_DIRECTION:
                    SingleStringParameterMessage changeDirMsg = (SingleStringParameterMessage) gameMsg;
                    // findLobby gives null when this client is in no lobby; the direction change
                    // is then only logged and the client gets no reply.
                    Lobby lo = thread.getServer().findLobby(thread);
                    if (lo != null) {
                        lo.handleChangeDir(changeDirMsg.getParamValue(), thread);
                    }
                    else {
                        System.out.println("No lobby found for " + thread.getMyName());
                    }
                    break;
                case GET_LOBBY_INFO:
                    // This and the next three requests share one pattern: one string from the
                    // Server, wrapped in a one-element list and sent back under the matching reply
                    // command.
                    String serverInfo = thread.getServer().getLobbyInfoString();
                    ArrayList<String> paramsLobby = new ArrayList<>();
                    paramsLobby.add(serverInfo);
                    IMessage responseLobby = CommandFactory.createMessage(Command.LOBBY_INFO, paramsLobby);
                    thread.send(responseLobby);
                    break;
                case GET_CLIENT_INFO:
                    String clientInfo = thread.getServer().getClientInfoString();
                    ArrayList<String> paramsClients = new ArrayList<>();
                    paramsClients.add(clientInfo);
                    IMessage responseClients = CommandFactory.createMessage(Command.CLIENT_INFO, paramsClients);
                    thread.send(responseClients);
                    break;
                case GET_HIGHSCORE:
                    String highScoreInfo = thread.getServer().getHighScoreString();
                    ArrayList<String> paramsHS = new ArrayList<>();
                    paramsHS.add(highScoreInfo);
                    IMessage responseHS = CommandFactory.createMessage(Command.HIGHSCORE, paramsHS);
                    thread.send(responseHS);
                    break;
                case GET_MANUAL:
                    String manualText = thread.getServer().getManualText();
                    ArrayList<String> paramsManual = new ArrayList<>();
                    paramsManual.add(manualText);
                    IMessage responseManual = CommandFactory.createMessage(Command.MANUAL, paramsManual);
                    thread.send(responseManual);
                    break;
                case BEGIN_GAME:
                    // Unlike CHANGE_DIRECTION, which passes only the parameter text, the whole
                    // message goes to the lobby here.
                    Lobby l = thread.getServer().findLobby(thread);
                    if (l != null) {
                        l.handleMessage(gameMsg, thread);
                    }
                    else {
                        System.out.println("No lobby found for " + thread.getMyName());
                    }
                    break;
                case PING:
                    // A PING is answered at once and does not touch lastContact; only a received
                    // PONG does.
                    IMessage pongMsg = new NoParameterMessage(Command.PONG);
                    thread.send(pongMsg);
                    System.out.println("Pong sent as answer at: " + toReadableTime(System.currentTimeMillis()));
                    break;
                case PONG:
                    // Stamps the current time on the thread, which getServerTicks subtracts from
                    // the time of each read to measure the gap between messages.
                    thread.updateLastContact();
                    System.out.println("Server received a Pong from " + thread.getMyName() + " at " + toReadableTime(System.currentTimeMillis()));
                    break;
                // The parser's type for text it could not match; nothing is sent back and the
                // connection stays open.
                case UNKNOWN_MESSAGE:
                    System.out.println("This command is not defined: " + gameMsg + " and therefore will be ignored.");
                    break;
                // Reached by types the parser knows but this switch leaves out, such as reply
                // commands like SET_NICKNAME sent by a client; they are logged and dropped.
                default:
                    System.out.println("We should not be here! " + gameMsg);
                    break;
            }
    }
}
