package valbeVo.common.messages;

import valbeVo.common.Command;

/**
 * Serialises as "TYPE|value". The value is not escaped, so a separator inside it is read back as a
 * field break.
 */
public class SingleStringParameterMessage implements IMessage {
	private final String paramValue;
	private Command commandType;

	/**
	 * Creates a message of the given type with one parameter
	 * 
	 * @param commandType type of command
	 * @param paramValue parameter of message
	 */
	public SingleStringParameterMessage(Command commandType, String paramValue) {
		this.commandType = commandType;
		this.paramValue = paramValue;
	}
	
	/**
	 * 
	 * @return Parameter of message
	 */
	public String getParamValue() {
		return paramValue;
	}

	@Override
	public Command getType() {
		return commandType;
	}

	@Override
	public String toString() {
		return commandType.toString() + IMessage.separator + paramValue;
	}
}
