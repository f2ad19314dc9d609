/*
 * Runs the server-side game and answers the INavigator queries that actors make. Construction
 * loads Map.txt through GameLoader, fills balls outward from PacMan's cell, marks the game as
 * playing and sends each player the roster, the state and the map. Each playing doPlay tick checks
 * collisions, then nextMove counts superPower down, moves and broadcasts each actor, and checks
 * collisions again. Scores, the countdown and the status live in gameState, which is changed here
 * and sent to players.
 */
package valbeVo.server;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import valbeVo.common.model.Ball;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.INavigator;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;

public class GameLogic implements INavigator {
	public GameState gameState;
	public Map map;

	public ArrayList<Player> players;

	public GameLogic(ArrayList<Player> players, Server server) {
		try {
			map = new Map();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.players = players;
		this.server = server;
		gameState = new GameState(0, 0);
		// Must come before the sends below, so that players holds the loaded actors and map holds
		// the walls and balls.
		loadMap("Map.txt");
		this.setGameStatus(GameStatus.playing);

		for (Player p : players) {
			p.sendInitPlayer(players);
			p.sendInitGameState(gameState);
			p.sendMap(map);
		}
	}

	public GameLogic() {
		gameState = new GameState(0, 0);
		try {
			map = new Map();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMap(String path) {
		try {
			GameLoader loader = new GameLoader(this, players);
			loader.load(path, map, players);
			// Runs after load because the fill starts from the loaded PacMan's position; any
			// exception is printed and swallowed.
			createBalls();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void nextMove() {
		checkSuperPower();
		for (Player actor : players) {
			// Positions are sent inside the loop, so an update from an earlier actor carries the
			// positions later actors had before their own move.
			actor.nextMove();
			actor.sendActorPosition(players);
			actor.sendGameState(gameState);
		}
		detectCollisions();
	}

	private List<Point2D> actorPosition() {
		List<Point2D> pos = new ArrayList<Point2D>();
		for (Player actor : players) {
			pos.add(actor.position);
		}
		return pos;
	}

	public void detectCollisions() {
		for (Player p : players) {
			// Ghosts collect balls only while superPower is running, and PacMan only while it is
			// zero.
			if (p instanceof Ghost && gameState.superPower > 0) {
				Object o = getObjectAtPosition(p.position);
				// PowerBall is tested before Ball because it is a subclass; swapping the checks
				// would score power balls as ordinary balls.
				if (o instanceof PowerBall) // colision PowerBall
				{
					collisionWithPowerballGhost((PowerBall) o);
				} else if (o instanceof Ball) // colision Ball
				{
					collisionWithBallGhost((Ball) o);
				}

			}
			if (p instanceof PacMan && gameState.superPower == 0) {
				Object o = getObjectAtPosition(p.position);
				if (o instanceof PowerBall) // colision PowerBall
				{
					collisionWithPowerballPacMan((PowerBall) o);
				} else if (o instanceof Ball) // colision Ball
				{
					collisionWithBallPacMan((Ball) o);
				}

			}
			detectActorsCollisions(p);

		}
	}

	private void detectActorsCollisions(Player p) {

		for (Player actor : players) {
			if (actor != p && actor instanceof Ghost && p instanceof PacMan) {
				if (intersect(p, actor)) {
					collisionWithGhost(p, actor);
				}
			}
		}

	}

	private void collisionWithGhost(Player p, Player actor) {
		// Without superPower the ghosts score 50 and PacMan returns to its start point; during
		// superPower PacMan scores 50 and the ghost is reset instead.
		if (gameState.superPower == 0) {
			gameState.scoreGhost += 50;
			p.setPosition(p.startPoint);
		} else {
			actor.position = actor.startPoint;
			gameState.scorePacMan += 50;
		}

	}

	/**
	 * Picks a random integer point inside the bounding box of all spawn points, moved off the
	 * minimum edge: for x from 10 to 14, nextInt(4) gives 10..13, and 10 becomes 11. Spawn must
	 * hold a point, and max must exceed min on each axis.
	 */
	private Point2D.Float findGhostPosition(List<Wall> spawn) {
		List<Point2D.Float> points = new ArrayList<>();
		for (Wall w : spawn) {
			for (int i = 0; i < w.points.size(); i++) {
				points.add(w.points.get(i));
			}
		}
		float maxX = 0;
		float maxY = 0;
		float minX = points.get(0).x;
		float minY = points.get(0).y;
		
		
		for (Point2D.Float point : points) {
			if ( point.getX()>maxX){
				maxX = (int) point.getX();
			}
			if ( point.getY()>maxY){
				maxY = (int) point.getY();
			}
			if ( point.getX()<minX){
				minX = (int) point.getX();
			}
			if ( point.getY()<minY){
				minY = (int) point.getY();
			}
		}
			Random rand = new Random();
		
			
			float x = rand.nextInt((int) (maxX - minX)) + minX;
			if (x==maxX){
				x--;
			}
			else if (x==minX){
				x++;
			}
			float y = rand.nextInt((int) (maxY - minY)) + minY;
			
			if (y==maxY){
				y--;
			}
			else if (y==minY){
				y++;
			}
			Point2D.Float position=new Point2D.Float(x, y);
			
			return position;
	}

	/**
	 * Compares squares of side tSize - 6, each placed at an actor's display position minus 3; with
	 * tSize 20, two actors touch when their display coordinates differ by less than 14 on both
	 * axes.
	 */
	private boolean intersect(Player p, Player actor) {
		Point2D.Float displayActorPos = map.Pos2DisplayPos(p.position);
		double ppX = displayActorPos.getX();
		double ppY = displayActorPos.getY();
		Rectangle2D.Double pRect = new Rectangle2D.Double(ppX - 3, ppY - 3,
				map.tSize - 6, map.tSize - 6);
		Point2D displayPoint = map.Pos2DisplayPos(actor.position);
		double dpX = displayPoint.getX();
		double dpY = displayPoint.getY();
		Rectangle2D.Double actorRect = new Rectangle2D.Double(dpX - 3, dpY - 3,
				map.tSize - 6, map.tSize - 6);
		if (actorRect.intersects(pRect)) {
			return true;
		}
		return false;
	}

	public void collisionWithPowerballPacMan(PowerBall o) {
		gameState.scorePacMan += 10;
		map.removePowerBall(o);
		// Eating any power ball restarts the countdown at 300 instead of adding to it.
		gameState.superPower = 300;
		removeObject(o);

	}

	public void collisionWithPowerballGhost(PowerBall o) {
		gameState.scoreGhost += 10;
		map.removePowerBall(o);
		gameState.superPower = 300;
		removeObject(o);

	}

	public void removeObject(Ball o) {
		for (Player actor : players) {
			actor.sendRemoveObject(o);
		}
	}

	public void collisionWithBallPacMan(Ball o) {
		gameState.scorePacMan++;
		map.removeBall(o);
		removeObject(o);
	}

	public void collisionWithBallGhost(Ball o) {
		gameState.scoreGhost++;
		map.removeBall(o);
		removeObject(o);
	}

	/**
	 * Returns the first PacMan in players, or null; getPacmanPosition then throws if there is
	 * none.
	 */
	public PacMan getPacman() {
		for (Player actor : players) {
			if (actor instanceof PacMan) {
				return ((PacMan) actor);
			}
		}
		return null;

	}

	/**
	 * Called once per tick: a countdown of 300 keeps the ghosts frightened for the next 300 calls,
	 * including the one that reaches 0, and the call after that clears fear.
	 */
	public void checkSuperPower() {
		if (gameState.superPower > 0) {
			gameState.superPower--;
			for (Player actor : players) {
				if (actor instanceof Ghost) {
					((Ghost) actor).setFear(true);

				}
			}
		} else {
			for (Player actor : players) {
				if (actor instanceof Ghost) {
					((Ghost) actor).setFear(false);

				}
			}
		}
	}

	private void createBalls() {
		float xStart = 0;
		float yStart = 0;
		for (Player actor : players) {
			if (actor instanceof PacMan) {
				xStart = actor.position.x;
				yStart = actor.position.y;
				break;
			}
		}
		findNextBall(xStart, yStart);

	}

	/**
	 * Depth-first fill over the four neighbours that puts a ball on each cell isFree accepts and
	 * recurses from it; it ends only if isFree rejects a cell once that cell holds a ball, and the
	 * recursion depth grows with the reachable free area.
	 */
	private void findNextBall(float xStart, float yStart) {
		if (map.isFree(xStart + 1, yStart)) {
			Point2D.Float point = new Point2D.Float(xStart + 1, yStart);
			createBall(point);
			findNextBall(xStart + 1, yStart);
		}
		if (map.isFree(xStart - 1, yStart)) {
			Point2D.Float point = new Point2D.Float(xStart - 1, yStart);
			createBall(point);
			findNextBall(xStart - 1, yStart);
		}
		if (map.isFree(xStart, yStart - 1)) {
			Point2D.Float point = new Point2D.Float(xStart, yStart - 1);
			createBall(point);
			findNextBall(xStart, yStart - 1);
		}
		if (map.isFree(xStart, yStart + 1)) {
			Point2D.Float point = new Point2D.Float(xStart, yStart + 1);
			createBall(point);
			findNextBall(xStart, yStart + 1);
		}

	}

	public void createBall(Point2D.Float point) {
		Ball ball = new Ball(point);
		this.map.Balls.add(ball);

	}

	/**
	 * Synchronized so that two callers never run ticks on this object at once; the status checks
	 * are separate ifs, so a status changed in one branch is handled by a later branch in the same
	 * call.
	 */
	public synchronized void doPlay() {
		if (gameState.gameStatus == GameStatus.initialized) {
			doInitialized();
		}
		if (gameState.gameStatus == GameStatus.playing) {
			// nextMove checks collisions again at its end, so each playing tick tests them twice.
			detectCollisions();
			nextMove();
		}
		if (gameState.gameStatus == GameStatus.sendingFinishInfo) {
			this.doSendFinishInfo();
		}
	}

	private void doSendFinishInfo() {
	}

	private void doInitialized() {
		for (int i = 0; i < players.size(); i++) {
			Player p = players.get(i);
			p.setState(PlayerState.playing);
		}
	}

	public boolean isDone() {
		return (gameState.gameStatus == GameStatus.done);
	}

	// Accessor and mutator
	public GameStatus getGameStatus() {
		return gameState.gameStatus;
	}

	public void setGameStatus(GameStatus s) {
		this.gameState.gameStatus = s;
	}

	private Server server;

	@Override
	public Object getObjectAtPosition(Point2D.Float position) {
		return this.map.getObject(position);
	}

	@Override
	public float getMapSize() {
		return this.map.getMapSize();
	}

	@Override
	public Point2D.Float getPacmanPosition() {
		return this.getPacman().position;
	}

	@Override
	public Point2D.Float getExitPosition() {

		return this.map.gate.position;
	}

	/**
	 * Uses the same spawn bounding box with strict bounds, so the border is outside: for x from 10
	 * to 14, only values strictly between them count. An empty Spawn list makes get(0) throw.
	 */
	@Override
	public boolean isInSpawn(Ghost ghost) {
		List<Point2D.Float> points = new ArrayList<>();
		for (Wall w : map.Spawn) {
			for (int i = 0; i < w.points.size(); i++) {
				points.add(w.points.get(i));
			}
		}
		float maxX = 0;
		float maxY = 0;
		float minX = points.get(0).x;
		float minY = points.get(0).y;
		
		
		for (Point2D.Float point : points) {
			if ( point.getX()>maxX){
				maxX = (int) point.getX();
			}
			if ( point.getY()>maxY){
				maxY = (int) point.getY();
			}
			if ( point.getX()<minX){
				minX = (int) point.getX();
			}
			if ( point.getY()<minY){
				minY = (int) point.getY();
			}
		}
			if(ghost.position.getX()<maxX && ghost.position.getX()>minX
					&& ghost.position.getY()<maxY && ghost.position.getY()>minY){
				return true;
				
			}
		return false;
	}
	
	public GameState getGameState(){
		return gameState;
	}

}
