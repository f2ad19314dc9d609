package valbeVo.common.model;

import java.awt.geom.Point2D;

import valbeVo.server.Player;

/**
 * The player who eats the balls. It goes the way its player steers.
 */
public class PacMan extends Player {

	public PacMan(Point2D.Float position, INavigator navigator, Point2D.Float startPoint) {
		this(position, navigator, startPoint, new Player());
	}

	/**
	 * Takes over the ServerThread of the lobby's player it replaces.
	 */
	public PacMan(Point2D.Float position, INavigator navigator, Point2D.Float startPoint,
			Player player) {
		super(player.getClient());
		this.position = position;
		this.navigator = navigator;
		this.startPoint = startPoint;
		speed = 0.5f;
		direction = Direction.left;
	}

	@Override
	public void nextMove() {
		changePosition();
	}
}
