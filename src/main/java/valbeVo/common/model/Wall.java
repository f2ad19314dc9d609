/*
 * Ordered list of grid points; GameLoader also uses it to describe the ghost spawn area.
 */
package valbeVo.common.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

public class Wall {
	public List<Point2D.Float> points = new ArrayList<Point2D.Float>();
	

	public Wall(List<Point2D.Float> points) {
		this.points=points;
	}
}
