package valbeVo.common.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The maze in tile coordinates: walls, the ghost house (Spawn), its gate and the balls.
 */
public class Map {
	public int xSize;
	public int ySize;
	/** The size of one tile on the screen, in pixels. */
	public int tSize = 20;
	public List<Wall> Walls = new ArrayList<Wall>();
	public List<Wall> Spawn = new ArrayList<Wall>();
	public List<PowerBall> PowerBalls = new ArrayList<PowerBall>();
	/** Its monitor guards both ball lists, which the client draws while its reader removes. */
	public List<Ball> Balls = new ArrayList<Ball>();
	public Gate gate;

	public int getMapSize() {
		return xSize;
	}

	public Point2D.Float Pos2DisplayPos(Point2D.Float p) {
		return new Point2D.Float(p.x * tSize, p.y * tSize);
	}

	/**
	 * What a one-tile actor at p touches, over the cells from floor to ceil of x and of y: a Wall
	 * before the Gate before a PowerBall before a Ball; null when nothing is there.
	 */
	public Object getObject(Point2D.Float p) {
		int x0 = (int) Math.floor(p.x), x1 = (int) Math.ceil(p.x);
		int y0 = (int) Math.floor(p.y), y1 = (int) Math.ceil(p.y);
		for (List<Wall> walls : List.of(Walls, Spawn))
			for (Wall w : walls)
				for (Point2D.Float q : w.points)
					if (touches(q, x0, x1, y0, y1))
						return w;
		if (gate != null && touches(gate.position, x0, x1, y0, y1))
			return gate;
		synchronized (Balls) {
			for (PowerBall b : PowerBalls)
				if (touches(b.position, x0, x1, y0, y1))
					return b;
			for (Ball b : Balls)
				if (touches(b.position, x0, x1, y0, y1))
					return b;
		}
		return null;
	}

	private boolean touches(Point2D.Float q, int x0, int x1, int y0, int y1) {
		return q.x >= x0 && q.x <= x1 && q.y >= y0 && q.y <= y1;
	}

	public boolean isFree(float x, float y) {
		return x >= 0 && x < xSize && y >= 0 && y < ySize
				&& getObject(new Point2D.Float(x, y)) == null;
	}

	public void removeBall(Ball b) {
		synchronized (Balls) {
			Balls.remove(b);
		}
	}

	public void removePowerBall(PowerBall b) {
		synchronized (Balls) {
			PowerBalls.remove(b);
		}
	}
}
