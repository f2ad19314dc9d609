/*
 * Message that carries only a Command type, with no payload; its text form is just the command's
 * toString, with no separator.
 */
package valbeVo.common.messages;

import valbeVo.common.Command;

public class NoParameterMessage implements IMessage {
    private Command msgType;

    /**
     * Creates a message of the given type
     */
    public NoParameterMessage(Command msgType) {
        this.msgType = msgType;
    }

    @Override
    public Command getType() {
        return msgType;
    }

    @Override
    public String toString() {
        return msgType.toString();
    }
}
