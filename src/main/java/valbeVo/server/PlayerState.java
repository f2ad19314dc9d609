/*
 * Lifecycle states a player carries through getState and setState.
 */
package valbeVo.server;

public enum PlayerState {
    doNothing,
    playing,
    done
}
