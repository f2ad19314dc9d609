/*
 * Pairs each command with the token that marks it in network messages. toString returns that
 * token, so concatenating a Command into a message string writes the token, and getEnum maps a
 * received token back to its constant.
 */
package valbeVo.common;

public enum Command {
	MESSAGE("#message"), 
	SEND_TO_ADDRESS("#sendTO"),
	CLOSE("#close"), 
	HIGHSCORE("#hScore"), 
	GET_HIGHSCORE("#getHScore"), 
	GET_LOBBY_INFO("#getLInfo"), 
	LOBBY_INFO("#LInfo"), 
	MAP("#Map"), 
	GET_CLIENT_INFO("#getCInfo"), 
	CLIENT_INFO("#CInfo"), 
	GET_MANUAL("#getManu"), 
	MANUAL("#ManualGUI"), 
	PING("#ping"), 
	PONG("#pong"), 
	GET_NICKNAME("#getName"), 
	MY_NICKNAME("#myName"), 
	SET_NICKNAME("#setName"), 
	UNKNOWN_MESSAGE("#UNKN_MSG"),
	BEGIN_FAILED("#BegFail"),
	JOIN_LOBBY("#join@lby"), 
	JOIN_LOBBY_RESPONSE("#lbyRespo"), 
	ACTOR_POSITION("#actrPos"), 
	BEGIN_GAME("#begGame"), 
	INIT_PLAYER("#initPly"), 
	GAMESTATE("#gState"), 
	INIT_GAMESTATE("#initGSte"), 
	CHANGE_DIRECTION("#chgeDir"), 
	REMOVE_OBJECT("#remvObj"), 
	GAME_FINISHED("#gameFinish");

	private String txt;

	Command(String txt) {
		this.txt = txt;
	}

	/**
	 * Getter for the Enumeration
	 * 
	 * @param value
	 * @return
	 */
	public static Command getEnum(String value) {
		// Linear scan with an exact, case-sensitive match; a null or unmatched token throws
		// IllegalArgumentException, which parseMessage catches.
		for (Command v : values())
			if (v.txt.equals(value))
				return v;
		throw new IllegalArgumentException();
	}

	/**
	 * Overwritten ToString function
	 */
	@Override
	public String toString() {
		return txt;
	}
}
