/*
 * Map gate with one position, which GameLogic reports as the exit.
 */
package valbeVo.common.model;

import java.awt.geom.Point2D;

public class Gate {

	public Point2D.Float position;

	public Gate(Point2D.Float point) {
		this.position = point;
	}
}
