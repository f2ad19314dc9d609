/*
 * Common contract for messages, whose text fields are joined by "|".
 */
package valbeVo.common.messages;

import valbeVo.common.Command;

/**
 * Standard message interface
 */
public interface IMessage {
	public final static String separator = "|";
	public Command getType();
}
