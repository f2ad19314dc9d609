package valbeVo.common.messages;

import valbeVo.common.Command;

/**
 * Message with information about end game
 */
public class GameFinishedMessage implements IMessage {
	private final Command commandType = Command.GAME_FINISHED;
	private final String answer;
	private final String balance;

	/**
	 * Takes content of message with or without separator
	 * @param content string with all parameters
	 */
	public GameFinishedMessage(String content) {
		// The separator is escaped because split takes a regex. Trailing empty fields are dropped,
		// so "|" yields no fields and a null answer.
		String[] splitted = content.split("\\" + IMessage.separator);
		this.answer = splitted.length > 0 ? splitted[0] : null;
		// A missing balance defaults to "0", so "win" gives answer "win" and balance "0".
		this.balance = splitted.length > 1 ? splitted[1] : "0";
	}

	/**
	 * Takes correct information
	 * @param answer who's win
	 * @param balance player's balance
	 */
	public GameFinishedMessage(String answer, String balance) {
		this.answer = answer;
		this.balance = balance;
	}

	@Override
	public String toString() {
		// A null answer is written out as the text "null".
		return commandType.toString() + IMessage.separator 
				+ answer + IMessage.separator + balance;
	}

	@Override
	public Command getType() {
		return commandType;
	}

	/**
	 * 
	 * @return return String with value of player's balance
	 */
	public String getBalance() {
		return balance;
	}

	/**
	 * 
	 * @return who is win
	 */
	public String getAnswer() {
		return answer;
	}

}
