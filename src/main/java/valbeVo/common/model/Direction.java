/*
 * Movement directions; Oposite maps each one to its reverse and none to none.
 */
package valbeVo.common.model;

public enum Direction {
	none, right, left, up, down;
	public Direction Oposite(){
		switch (this) {
			case right: return left;
			case left: return right;
			case up:return down;
			case down:return up;
			default:return none;
		}
	}
}
