/*
 * Ball subtype; eating one restarts the superPower countdown in GameLogic.
 */
package valbeVo.common.model;

import java.awt.geom.Point2D;

public class PowerBall extends Ball{

	public PowerBall(Point2D.Float point) {
		super(point);
	}

}
