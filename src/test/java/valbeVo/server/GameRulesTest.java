/*
 * Loads Map.txt through GameLoader into a GameLogic whose four players share one ServerThread on a
 * real local socket pair. The tests then drive moves, collisions and the superpower counter
 * directly and check positions, scores and the lines that arrive at the far socket. loadMap gives
 * each test a fresh map and connection, and close shuts the far end afterwards.
 */
package valbeVo.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valbeVo.common.model.Ball;
import valbeVo.common.model.Direction;
import valbeVo.common.model.Gate;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;

/**
 * The rules a round rests on, on the shipped Map.txt as GameLoader loads it, with GameLogic as the
 * actors' navigator. The actors' messages go out over one real connection.
 */
class GameRulesTest {
	GameLogic logic;
	Map map;
	PacMan pacMan;
	Ghost ghost;
	/**
	 * far is the client end of the socket; sent reads, as UTF-8 lines, what the ServerThread at
	 * the other end writes.
	 */
	Socket far;
	BufferedReader sent;

	@BeforeEach
	void loadMap() throws Exception {
		// The listener only has to accept one connection, so it closes at the end of the block
		// while both connected sockets stay open.
		try (ServerSocket listener = new ServerSocket(0)) {
			far = new Socket("127.0.0.1", listener.getLocalPort());
			// The Server is null, so any path that reaches server.remove would throw; far is kept
			// open until the test ends.
			ServerThread near = new ServerThread(null, listener.accept());
			// open must come before any send, because send drops a message while its output stream
			// is null.
			near.open();
			sent = new BufferedReader(new InputStreamReader(far.getInputStream(), "utf-8"));
			logic = new GameLogic();
			logic.players = new ArrayList<>();
			// All four players share one ServerThread, so a message sent to every player arrives
			// once per player on the far socket.
			for (int i = 0; i < 4; i++)
				logic.players.add(new Player(near));
		}
		// After load the tests expect a PacMan followed by three Ghosts in players, which is why
		// players.get(1) is cast to Ghost.
		new GameLoader(logic, logic.players).load("Map.txt", logic.map, logic.players);
		map = logic.map;
		pacMan = logic.getPacman();
		ghost = (Ghost) logic.players.get(1);
	}

	@AfterEach
	void close() throws Exception {
		far.close();
	}

	static Point2D.Float at(float x, float y) {
		return new Point2D.Float(x, y);
	}

	@Test
	void theLoadedMapHasFourPlayersFourPowerBallsAndAGateInTheHousesRightSide() {
		assertEquals(28, map.getMapSize());
		assertEquals(4, map.PowerBalls.size());
		assertEquals(List.of(PacMan.class, Ghost.class, Ghost.class, Ghost.class),
				logic.players.stream().map(Object::getClass).toList());
		assertEquals(at(15, 13), map.gate.position);
		assertTrue(logic.isInSpawn(ghost));
		assertEquals(Direction.left, pacMan.direction);
	}

	@Test
	void getObjectFindsWallsBeforeTheGateBeforePowerBallsBeforeBalls() {
		assertInstanceOf(Wall.class, map.getObject(at(0, 2)));
		assertInstanceOf(Wall.class, map.getObject(at(10, 13)));
		assertInstanceOf(Gate.class, map.getObject(at(15, 13)));
		assertInstanceOf(PowerBall.class, map.getObject(at(1, 5)));
		// (2, 3) holds nothing until createBall puts a ball there.
		assertNull(map.getObject(at(2, 3)));
		logic.createBall(at(2, 3));
		logic.createBall(at(1, 3));
		logic.createBall(at(1, 6));
		logic.createBall(at(16, 13));
		assertInstanceOf(Ball.class, map.getObject(at(2, 3)));
		// half a cell touches both neighbours
		assertEquals(at(2, 3), ((Ball) map.getObject(at(2.5f, 3))).position);
		assertInstanceOf(Wall.class, map.getObject(at(0.5f, 3)));
		assertInstanceOf(Gate.class, map.getObject(at(15.5f, 13)));
		assertInstanceOf(PowerBall.class, map.getObject(at(1, 5.5f)));

		assertFalse(map.isFree(2, 3));
		assertFalse(map.isFree(0, 2));
		assertTrue(map.isFree(27, 13));
		// The map is 28 wide, so x -1 and x 28 are outside it: isFree is false there and getObject
		// gives null.
		assertFalse(map.isFree(-1, 13));
		assertFalse(map.isFree(28, 13));
		assertNull(map.getObject(at(-1, 13)));
	}

	@Test
	void wallsStopMovesTheGatePassesOnlyRightwardAndTheTunnelWraps() {
		// Moving left from (6, 20) is blocked, while a step right moves half a cell, from 6 to
		// 6.5.
		pacMan.setPosition(at(6, 20));
		pacMan.nextMove();
		assertEquals(at(6, 20), pacMan.position);
		pacMan.direction = Direction.right;
		pacMan.nextMove();
		assertEquals(at(6.5f, 20), pacMan.position);

		// Coming from the right at 16, a leftward move stays put; from 14, two half steps right
		// reach the gate cell at 15.
		pacMan.setPosition(at(16, 13));
		pacMan.direction = Direction.left;
		pacMan.nextMove();
		assertEquals(at(16, 13), pacMan.position);
		pacMan.setPosition(at(14, 13));
		pacMan.direction = Direction.right;
		pacMan.nextMove();
		pacMan.nextMove();
		assertEquals(at(15, 13), pacMan.position);

		// In row 13 a step right from 27 lands on 0, and a step left from 0 lands on 27, with no
		// half-cell stop between.
		pacMan.setPosition(at(27, 13));
		pacMan.nextMove();
		assertEquals(at(0, 13), pacMan.position);
		pacMan.direction = Direction.left;
		pacMan.nextMove();
		assertEquals(at(27, 13), pacMan.position);
	}

	@Test
	void aGhostLeavesTheHouseByItselfAndTurnsRoundWhenAfraid() {
		// Ten half steps take the ghost from (12, 12) to (16, 13), past the gate, even though its
		// direction was set to left.
		assertEquals(at(12, 12), ghost.position);
		ghost.direction = Direction.left;
		for (int i = 0; i < 10; i++)
			ghost.nextMove();
		assertEquals(at(16, 13), ghost.position);
		assertFalse(logic.isInSpawn(ghost));
		// outside its player steers it
		ghost.direction = Direction.up;
		ghost.nextMove();
		assertEquals(at(16, 12.5f), ghost.position);

		// The first checkSuperPower with the counter set turns the ghost from up to down, and a
		// second call does not turn it again.
		logic.gameState.superPower = 2;
		logic.checkSuperPower();
		assertEquals(Direction.down, ghost.direction);
		logic.checkSuperPower();
		assertEquals(Direction.down, ghost.direction);
		// the fear ends: no turn; it comes again: it turns again
		logic.checkSuperPower();
		assertEquals(Direction.down, ghost.direction);
		// A new value of 1 counts as the fear coming again, so the ghost flips from down to up.
		logic.gameState.superPower = 1;
		logic.checkSuperPower();
		assertEquals(Direction.up, ghost.direction);
	}

	@Test
	void pacManEatsBallsAndPowerBallsAndEveryPlayerIsTold() throws Exception {
		// A ball gives PacMan 1 point and is removed, and the removal reaches all four players,
		// hence four identical lines.
		logic.createBall(at(2, 3));
		pacMan.setPosition(at(2, 3));
		logic.detectCollisions();
		assertEquals(1, logic.gameState.scorePacMan);
		assertNull(map.getObject(at(2, 3)));
		for (int i = 0; i < 4; i++)
			assertEquals("#remvObj|2.0,3.0", sent.readLine());

		// The power ball at (1, 5) adds 10 points (from 1 to 11), sets superPower to 300 and
		// leaves 3 of the 4 power balls.
		pacMan.setPosition(at(1, 5));
		logic.detectCollisions();
		assertEquals(11, logic.gameState.scorePacMan);
		assertEquals(300, logic.gameState.superPower);
		assertEquals(3, map.PowerBalls.size());
		// Only the first of the four removal lines is read here.
		assertEquals("#remvObj|1.0,5.0", sent.readLine());

		// with the superpower the ghosts eat and PacMan does not
		logic.createBall(at(3, 3));
		pacMan.setPosition(at(3, 3));
		logic.detectCollisions();
		assertEquals(11, logic.gameState.scorePacMan);
		pacMan.setPosition(at(6, 6));
		ghost.setPosition(at(3, 3));
		logic.detectCollisions();
		assertEquals(1, logic.gameState.scoreGhost);
	}

	@Test
	void aGhostCatchesPacManUnlessTheSuperpowerLasts() {
		// The ghost's start point is saved first, so the test can check that the ghost is sent
		// back to it.
		Point2D.Float ghostStart = ghost.startPoint;
		pacMan.setPosition(at(6, 6));
		// Half a cell apart counts as a catch: without superPower the ghosts gain 50 and PacMan
		// returns to its start point.
		ghost.setPosition(at(6.5f, 6));
		logic.detectCollisions();
		assertEquals(50, logic.gameState.scoreGhost);
		assertEquals(pacMan.startPoint, pacMan.position);

		// With superPower 10 the roles swap: PacMan gains 50, the ghost goes back to its start and
		// PacMan stays where it is.
		logic.gameState.superPower = 10;
		pacMan.setPosition(at(6, 6));
		ghost.setPosition(at(6, 6.5f));
		logic.detectCollisions();
		assertEquals(50, logic.gameState.scorePacMan);
		assertEquals(ghostStart, ghost.position);
		assertEquals(at(6, 6), pacMan.position);
	}
}
