/*
 * Turns incoming text lines into IMessage objects, and builds outgoing IMessage objects from a
 * Command and its parameters. parseMessage reads the header up to the first '|', resolves it
 * through Command.getEnum, and hands the rest of the line to the message class that command
 * belongs to. createMessage picks the same classes from a parameter list instead. Neither method
 * returns null: anything it cannot map becomes a no-parameter UNKNOWN_MESSAGE.
 */
package valbeVo.common;

import java.util.ArrayList;

import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.GameFinishedMessage;
import valbeVo.common.messages.IMessage;
import valbeVo.common.messages.MapMessage;
import valbeVo.common.messages.NoParameterMessage;
import valbeVo.common.messages.SingleStringParameterMessage;

/**
 * Common CommandFactory manages the different message-types, which can be send over the
 * network
 * 
 */
public class CommandFactory {
	/**
	 * Decodes a given String to message
	 * 
	 * @param msg
	 * @return
	 */
	public static IMessage parseMessage(String msg) {
		if (msg != null && msg.length() != 0) {
			// Example: '#message|hi|there' gives index 8, header '#message' and remainder
			// 'hi|there'. With no '|', index is -1, so the whole line is the header and
			// substring(index + 1) below returns the whole line; a leading '|' (index 0) also
			// makes the whole line the header.
			int index = msg.indexOf("|");
			// If Actionstring was not found
			String header = index > 0 ? msg.substring(0, index) : msg;
			try {
				Command msgType = Command.getEnum(header);
				switch (msgType) {
				case GET_NICKNAME:
				case GET_LOBBY_INFO:
				case GET_CLIENT_INFO:
				case GET_MANUAL:
				case PING:
				case PONG:
				case GET_HIGHSCORE: 
				case BEGIN_FAILED:
				case CLOSE:
				case BEGIN_GAME:
					return new NoParameterMessage(msgType);

				case MAP: {
					// Special for MapMessage, splitting other than usual
					int indexToSplit;
					String[] parts = new String[6];
					// Splits off one field at the next '|' five times and keeps everything after
					// the fifth separator as the sixth, so '#Map|a|b|c|d|e|f|g' yields a, b, c, d,
					// e and 'f|g'.
					String toSplit = msg.substring(index + 1);
					for (int i = 0; i < 6; i++) {
						if (i < 5) {
							indexToSplit = toSplit.indexOf("|");
							parts[i] = toSplit.substring(0, indexToSplit);
							toSplit = toSplit.substring(indexToSplit + 1);
						} else {
							parts[5] = toSplit;
						}
					}
					return new MapMessage(msgType, parts[0], parts[1], parts[2], parts[3],
							parts[4], parts[5]);
				}
				case MESSAGE:
					// Chat payloads are passed unsplit; ChatMessage and ChatWithAddress interpret
					// the remainder themselves.
					return new ChatMessage(msg.substring(index + 1));

				case SEND_TO_ADDRESS:
					return new ChatWithAddress(msg.substring(index + 1));
					// Single string parameter
				case LOBBY_INFO:
				case CLIENT_INFO:
				case MANUAL:
				case HIGHSCORE:
				case JOIN_LOBBY:
					return new SingleStringParameterMessage(msgType, msg.substring(index
							+ 1));
				case JOIN_LOBBY_RESPONSE:
					return new SingleStringParameterMessage(msgType, msg.substring(index
							+ 1));
					
				case MY_NICKNAME:
					return new SingleStringParameterMessage(msgType, msg.substring(index
							+ 1));
				case GAME_FINISHED:
					return new GameFinishedMessage(msg.substring(index + 1));

				case ACTOR_POSITION:
				case REMOVE_OBJECT:
				case GAMESTATE:
				case INIT_GAMESTATE:
				case CHANGE_DIRECTION:
				case INIT_PLAYER:
					return new SingleStringParameterMessage(msgType, msg.substring(index
							+ 1));
					
				case SET_NICKNAME:
					return new SingleStringParameterMessage(msgType, msg.substring(index
							+ 1));

				// Every command except UNKNOWN_MESSAGE has a case above, so only a received
				// '#UNKN_MSG' header lands here.
				default:
					System.out.println("Cannot parse messages: " + msg);
					return new NoParameterMessage(Command.UNKNOWN_MESSAGE);
				}// switch(msgType)
			}// try(msgType)
			catch (IllegalArgumentException ex) {
				System.out.println("Unknown message " + header);
				System.out.println(ex.getMessage());
				return new NoParameterMessage(Command.UNKNOWN_MESSAGE);
			}
		}
		// A null or empty line skips parsing and also yields UNKNOWN_MESSAGE.
		return new NoParameterMessage(Command.UNKNOWN_MESSAGE);
	}

	/**
	 * Creates a IMessage from Command typen, which can send over the network
	 * 
	 * @param msgType
	 * @param params
	 * @return
	 */
	public static IMessage createMessage(Command msgType, ArrayList<String> params) {
		// Parameters are read by position: chat and game-finished messages take the first two, map
		// messages the first six, and single-string messages the first. The asserts only run when
		// assertions are enabled, so a short list otherwise surfaces as an
		// IndexOutOfBoundsException from get.
		switch (msgType) {
		case MESSAGE:
			assert params.size() > 1;
			return new ChatMessage(params.get(0), params.get(1));
		case SEND_TO_ADDRESS:
			assert params.size() > 1;
			return new ChatWithAddress(params.get(0), params.get(1));
		// No-parameter commands never read params, so an empty list or null works for them.
		case GET_NICKNAME:
		case GET_LOBBY_INFO:
		case GET_CLIENT_INFO:
		case GET_MANUAL:
		case PING:
		case PONG:
		case GET_HIGHSCORE: 
		case BEGIN_FAILED:
		case CLOSE:
		case BEGIN_GAME:
			return new NoParameterMessage(msgType);
		case LOBBY_INFO:
		case CLIENT_INFO:
		case MANUAL:
		case HIGHSCORE:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));
		case MAP:
			assert params.size() > 0;
			return new MapMessage(msgType, params.get(0), params.get(1), params.get(2),
					params.get(3), params.get(4), params.get(5));
		case JOIN_LOBBY:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));
		case GAME_FINISHED:
			assert params.size() > 1;

			return new GameFinishedMessage(params.get(0), params.get(1));

		case ACTOR_POSITION:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));
		case JOIN_LOBBY_RESPONSE:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));
		case MY_NICKNAME:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case REMOVE_OBJECT:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));
		case GAMESTATE:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case INIT_GAMESTATE:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case CHANGE_DIRECTION:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case INIT_PLAYER:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case SET_NICKNAME:
			assert params.size() > 0;
			return new SingleStringParameterMessage(msgType, params.get(0));

		case UNKNOWN_MESSAGE:
		default:
			return new NoParameterMessage(Command.UNKNOWN_MESSAGE);

		}// switch(msgType)
	}
}
