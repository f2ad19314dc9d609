/*
 * Ghost colours, which GameLoader assigns in load order, cycling every four ghosts.
 */
package valbeVo.common.model;

public enum GhostColor {
	blue, red, pink, yellow
}
