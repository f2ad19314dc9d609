/*
 * Carries one round's map as six string params plus its command type, all set once in the
 * constructor and never changed, and turns them back into protocol text with toString.
 */
package valbeVo.common.messages;

import valbeVo.common.Command;

/**
 * The map of a round in six params: size, walls, spawn, power balls, balls and gate. Serialised
 * as "#Map|size|walls|spawn|powerBalls|balls|gate", which CommandFactory.parseMessage reads back.
 */
public class MapMessage implements IMessage {
	private final Command commandType;
	private final String size;
	private final String walls;
	private final String spawn;
	private final String powerBalls;
	private final String balls;
	private final String gate;

	/**
	 * Stores each value as given, with no parsing or checks.
	 */
	public MapMessage(Command commandType, String size, String walls, String spawn,
			String powerBalls, String balls, String gate) {
		this.commandType = commandType;
		this.size = size;
		this.walls = walls;
		this.spawn = spawn;
		this.powerBalls = powerBalls;
		this.balls = balls;
		this.gate = gate;
	}

	public String getParamValueSize() {
		return size;
	}

	public String getParamValueWalls() {
		return walls;
	}

	public String getParamValueSpawn() {
		return spawn;
	}

	public String getParamValuePowerBalls() {
		return powerBalls;
	}

	public String getParamValueBalls() {
		return balls;
	}

	public String getParamValueGate() {
		return gate;
	}

	@Override
	public Command getType() {
		return commandType;
	}

	@Override
	public String toString() {
		// Params go out in constructor order, one separator between each and none after the last;
		// a null param is written as the text "null", while a null commandType throws
		// NullPointerException.
		return commandType.toString() + IMessage.separator + size + IMessage.separator + walls
				+ IMessage.separator + spawn + IMessage.separator + powerBalls
				+ IMessage.separator + balls + IMessage.separator + gate;
	}
}
