/*
 * Names four lobby states: Open, StartPlaying, Playing and Closed.
 */
package valbeVo.common;

public enum LobbyState {

	Open, StartPlaying, Playing, Closed

}
