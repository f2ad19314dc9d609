/*
 * Game phases; GameLogic.doPlay branches on initialized, playing and sendingFinishInfo.
 */
package valbeVo.server;

public enum GameStatus {
	initialized, playing, sendingFinishInfo, done;
}
