/*
 * Map queries that actors use while moving; GameLogic answers them from its Map and its player
 * list.
 */
package valbeVo.common.model;

import java.awt.geom.Point2D;

public interface INavigator {
	public Object getObjectAtPosition(Point2D.Float position);
	public float getMapSize();
	public Point2D.Float getPacmanPosition();
	public Point2D.Float getExitPosition();
	public boolean isInSpawn(Ghost ghost);
}
