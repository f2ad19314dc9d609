package valbeVo.common.messages;

import valbeVo.common.Command;

/**
 * Message chat with ip
 */
public class ChatWithAddress implements IMessage {
	private final String info;
	private final Command cmdType = Command.SEND_TO_ADDRESS;
	private String address;
	
	/**
	 * Constructor that takes string and split it to ip, info
	 * @param content with separator
	 */
	public ChatWithAddress(String content) {
		// split takes a regex, so the separator is escaped. Fields past the second are dropped,
		// and fewer than two throws ArrayIndexOutOfBoundsException.
		String[] splitted = content.split("\\" + IMessage.separator);
		this.address = splitted[0];
		this.info = splitted[1];
	}
	
	/**
	 * Constructor that takes destine ip and information
	 * @param to ip of destination
	 * @param info 
	 */
	public ChatWithAddress(String to, String info) {
		this.info = info;
		this.address = to;
	}
	/**
	 * GetAddress
	 * @return string that contains from address
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * Just sets address
	 * @param fromOrTo to address or from address
	 */
	public void setAddress(String fromOrTo) {
		this.address = fromOrTo;
	}
	
	/**
	 * 
	 * @return returns information
	 */
	public String getInfo() {
		return info;
	}

	@Override
	public String toString() {
		// Serialises as "SEND_TO_ADDRESS|address|info", the field order the string constructor
		// reads back.
		return cmdType.toString() + IMessage.separator
			+ address + IMessage.separator
			+ info;
	}

	@Override
	public Command getType() {
		return cmdType;
	}
}
