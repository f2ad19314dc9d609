/*
 * Routes each incoming message, by its command type, to the matching handler on the given
 * ClientThread, casting it first to the message class that type carries. A few types are answered
 * or acted on here: PING gets a PONG, GET_NICKNAME gets a MY_NICKNAME reply, PONG refreshes the
 * last contact, and CLOSE closes the thread. The class has no fields, so one instance can serve
 * any thread.
 */
package valbeVo.client;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import valbeVo.common.Command;
import valbeVo.common.CommandFactory;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.GameFinishedMessage;
import valbeVo.common.messages.IMessage;
import valbeVo.common.messages.MapMessage;
import valbeVo.common.messages.NoParameterMessage;
import valbeVo.common.messages.SingleStringParameterMessage;

/**
 * The ClientProtocol class implements an protocol which should be able to
 * handle the communication with the server.
 *
 */
public class ClientProtocol {

	/**
	 * Transforms a time from ms to a readable format. only shows hours, minutes, and s
	 * 
	 * @param timeInms the time in milliseconds
	 * @return the time as hours, minutes, and seconds
	 */
	private String toReadableTime(long timeInms) {
		// A new SimpleDateFormat is made on each call, so no formatter is shared between threads;
		// the time shows in the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date resultDate = new Date(timeInms);
		return sdf.format(resultDate);
	}

	void handleMsg(ClientThread thread, IMessage gameMsg) {
		// Each cast below assumes the message object matches its type; a mismatch throws
		// ClassCastException out of this method.
		switch (gameMsg.getType()) {
			case MESSAGE:
				ChatMessage chatMessage = (ChatMessage) gameMsg;
				thread.handleChat(chatMessage);
				break;
			case SEND_TO_ADDRESS:
				ChatWithAddress specificMessage = (ChatWithAddress) gameMsg;
				thread.handleChatToMeMessage(specificMessage);
				break;
			case GAME_FINISHED:
				GameFinishedMessage gameFinishedMessage = (GameFinishedMessage) gameMsg;
				thread.handleGameFinish(gameFinishedMessage);
				break;
			case PING:
				// This only sends the reply; getting a PING does not refresh the last contact,
				// only a PONG does.
				IMessage pongMsg = new NoParameterMessage(Command.PONG);
				thread.send(pongMsg);
				System.out.println("Pong sent as answer at: " + toReadableTime(System.currentTimeMillis()));
				break;
			case PONG:
				// The client's periodic check compares against this time: more than 5 s of silence
				// sends a ping, and more than 20 s closes the thread.
				thread.updateLastContact();
				System.out.println("Received a Pong from Server at: " + toReadableTime(System.currentTimeMillis()));
				break;
			case CLOSE:
				thread.close();
				break;
			case GET_NICKNAME:
				// The reply carries whatever name the thread holds now, using the same MY_NICKNAME
				// command that a rename request sends.
				String myName = thread.getMyName();
				ArrayList<String> params = new ArrayList<String>();
				params.add(myName);
				IMessage myNameMsg = CommandFactory.createMessage(Command.MY_NICKNAME, params);
				thread.send(myNameMsg);
				break;
			case HIGHSCORE:
				SingleStringParameterMessage hScoreMsg = (SingleStringParameterMessage) gameMsg;
				thread.handleServerHighScore(hScoreMsg.getParamValue());
				break;
			case MAP:
				MapMessage mapMessage = (MapMessage) gameMsg;
				// The client then builds a new map from this message and repaints, replacing any
				// earlier map.
				thread.handleMap(mapMessage);
				break;
			case MANUAL:
				SingleStringParameterMessage manualMsg = (SingleStringParameterMessage) gameMsg;
				thread.handleManual(manualMsg.getParamValue());
				break;
			case LOBBY_INFO:
				SingleStringParameterMessage lobbyInfoMsg = (SingleStringParameterMessage) gameMsg;
				thread.handleServerLobbyInfo(lobbyInfoMsg.getParamValue());
				break;
			case CLIENT_INFO:
				SingleStringParameterMessage clientInfoMsg = (SingleStringParameterMessage) gameMsg;
				thread.handleServerClientInfo(clientInfoMsg.getParamValue());
				break;
			case SET_NICKNAME:
				SingleStringParameterMessage newName = (SingleStringParameterMessage) gameMsg;
				// Later GET_NICKNAME replies and outgoing chat messages then carry this name.
				thread.setMyName(newName.getParamValue());
				break;
			case JOIN_LOBBY_RESPONSE:
				SingleStringParameterMessage joinLobby = (SingleStringParameterMessage) gameMsg;
				thread.handleJoinLobbyResponse(joinLobby.getParamValue());
				break;
			case INIT_PLAYER:
				SingleStringParameterMessage initPlayer = (SingleStringParameterMessage) gameMsg;
				thread.handleActorInit(initPlayer.getParamValue());
				break;
			case ACTOR_POSITION:
				SingleStringParameterMessage actorPos = (SingleStringParameterMessage) gameMsg;
				thread.handleActorPos(actorPos.getParamValue());
				break;
			case INIT_GAMESTATE:
				SingleStringParameterMessage initGameState = (SingleStringParameterMessage) gameMsg;
				thread.handleInitGameState(initGameState.getParamValue());
				break;
			case GAMESTATE:
				SingleStringParameterMessage gameState = (SingleStringParameterMessage) gameMsg;
				thread.handleGameState(gameState.getParamValue());
				break;
			case REMOVE_OBJECT:
				SingleStringParameterMessage removeObjectMsg = (SingleStringParameterMessage) gameMsg;
				thread.handleRemoveObject(removeObjectMsg.getParamValue());
				break;
			// Undefined and unmatched types are only logged, so the connection stays open.
			case UNKNOWN_MESSAGE:
				System.out.println("This Command is not defined: " + gameMsg);
				break;
			default:
				System.out.println("Unknown Command: " + gameMsg);
				break;
		}
	}
}
