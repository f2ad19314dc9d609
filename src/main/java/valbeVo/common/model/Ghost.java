package valbeVo.common.model;

import java.awt.geom.Point2D;

import valbeVo.server.Player;

/**
 * A ghost leaves the ghost house through its gate by itself; outside it goes the way its player
 * steers.
 */
public class Ghost extends Player {
	public GhostColor color;
	private boolean fear;

	public Ghost(Point2D.Float position, INavigator navigator, Point2D.Float startPoint) {
		this(position, navigator, startPoint, new Player());
	}

	/**
	 * Takes over the ServerThread of the lobby's player it replaces.
	 */
	public Ghost(Point2D.Float position, INavigator navigator, Point2D.Float startPoint,
			Player player) {
		super(player.getClient());
		this.position = position;
		this.navigator = navigator;
		this.startPoint = startPoint;
		speed = 0.5f;
		direction = Direction.none;
	}

	/**
	 * In the house it heads for the exit's row, then sideways to the exit.
	 */
	@Override
	public void nextMove() {
		if (navigator.isInSpawn(this)) {
			Point2D.Float exit = navigator.getExitPosition();
			if (position.y != exit.y)
				direction = position.y < exit.y ? Direction.down : Direction.up;
			else
				direction = position.x < exit.x ? Direction.right : Direction.left;
		}
		changePosition();
	}

	/**
	 * A ghost that becomes afraid turns round.
	 */
	public void setFear(boolean fear) {
		if (fear && !this.fear)
			direction = direction.Oposite();
		this.fear = fear;
	}
}
