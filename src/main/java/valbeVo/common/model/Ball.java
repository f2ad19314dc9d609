/*
 * Collectible ball on the map, holding its mutable grid position.
 */
package valbeVo.common.model;

import java.awt.geom.Point2D;

public class Ball {
	public Ball(Point2D.Float point) {
		this.position = point;
	}

	public Point2D.Float position;
}
