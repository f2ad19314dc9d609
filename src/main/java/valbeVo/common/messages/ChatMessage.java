/*
 * Chat message that splits a raw "sender|text" buffer at the first separator and serializes back
 * as command, sender and text joined by separators.
 */
package valbeVo.common.messages;

import valbeVo.common.Command;

public class ChatMessage implements IMessage {

	private final String info;
	private final Command commandType = Command.MESSAGE;
	private String from;

	public ChatMessage(String buffer) {
		int index = buffer.indexOf(IMessage.separator);
		// With no separator index is -1, so from and info both become the whole buffer; a
		// separator at position 0 also leaves from as the whole buffer.
		from = index > 0 ? buffer.substring(0, index) : buffer;
		info = buffer.length() > index ? buffer.substring(index + 1) : "";
	}

	public ChatMessage(String from, String info) {
		this.from = from;
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@Override
	public String toString() {
		return commandType.toString() + IMessage.separator + from
				+ IMessage.separator + info;
	}

	@Override
	public Command getType() {
		return commandType;
	}

}
