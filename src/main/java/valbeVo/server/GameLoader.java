/*
 * Builds a level from a classpath text resource: two size lines, then sections headed Wall:,
 * PowerBall:, Gate:, PacMan:, Ghost: and Spawn:, each holding "x,y" pairs separated by ";". load
 * walks through the sections and passes each line to a create method, which fills the Map and
 * swaps the parsed PacMan and Ghost objects into the actor list. The navigator and players given
 * to the constructor are passed to each actor it creates.
 */
package valbeVo.server;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import valbeVo.common.model.Gate;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.GhostColor;
import valbeVo.common.model.INavigator;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;

public class GameLoader {

	private INavigator navigator;
	private ArrayList<Player> players;

	public GameLoader(INavigator nav, ArrayList<Player> players) {
		navigator = nav;
		this.players = players;
	}

	/**
	 * Leaves navigator and players null, so createGhost and createPacMan would throw on
	 * players.get(0); the other create methods still work.
	 */
	public GameLoader() {
	}

	public boolean load(String path, Map map, ArrayList<Player> actors)
			throws IOException {
		// A missing resource gives a null stream, and building the reader from it then throws
		// NullPointerException.
		InputStream is = getClass().getClassLoader().getResourceAsStream(path);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String line = br.readLine();
		map.xSize = Integer.parseInt(line);
		line = br.readLine();
		map.ySize = Integer.parseInt(line);
		// Sections must come in exactly this order, because each inner loop stops only at the next
		// header; the Spawn loop reads to end of file, which leaves line null and ends the outer
		// loop.
		while (line != null) {
			line = br.readLine();
			if (line.contains("Wall:")) {
				line = br.readLine();
				while (!(line.contains("PowerBall:"))) {
					Wall w = createWall(line);
					map.Walls.add(w);
					line = br.readLine();
				}
			}
			if (line.contains("PowerBall:")) {
				line = br.readLine();
				while (!(line.contains("Gate:"))) {
					List<PowerBall> pb = createPowerBalls(line);
					map.PowerBalls.addAll(pb);
					line = br.readLine();
				}
			}
			if (line.contains("Gate:")) {
				line = br.readLine();
				while (!(line.contains("PacMan:"))) {
					Gate g = createGate(line);
					// Each Gate line overwrites map.gate, so the last one wins.
					map.gate = g;
					line = br.readLine();
				}
			}
			if (line.contains("PacMan:")) {
				line = br.readLine();
				while (!(line.contains("Ghost:"))) {
					PacMan p = createPacMan(line);
					// Each actor replaces the head of the list and goes to the back, so the list
					// needs one existing entry per parsed actor; five entries with one PacMan and
					// four ghosts end up as PacMan followed by the ghosts in file order.
					actors.remove(0);
					actors.add(p);
					line = br.readLine();
				}
			}
			if (line.contains("Ghost:")) {
				line = br.readLine();
				int i = 0;
				while (!(line.contains("Spawn:"))) {
					Ghost g = createGhost(line);

					// Colours cycle in enum order, so the fifth ghost (i = 4) gets the first
					// colour again.
					g.color = GhostColor.values()[i % 4];
					actors.remove(0);
					actors.add(g);
					line = br.readLine();
					i++;
				}
			}
			if (line.contains("Spawn:")) {
				line = br.readLine();
				while (line != null) {
					Wall sp = createWall(line);
					map.Spawn.add(sp);
					line = br.readLine();
				}
			}
		}
		br.close();
		return true;
	}

	public Gate createGate(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		String[] coordinated = line.split(",");
		x = Integer.parseInt(coordinated[0]);
		y = Integer.parseInt(coordinated[1]);
		point = new Point2D.Float(x, y);
		Gate gate = new Gate(point);
		return gate;
	}

	/**
	 * Only the last ";"-separated pair is kept: "3,4;5,6" gives a ghost at (5,6), and that same
	 * point object is passed as both the first and the third constructor argument.
	 */
	public Ghost createGhost(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		String[] pointcoordinates = line.split(";");
		List<String[]> coordinates = new ArrayList<>();
		for (int i = 0; i < pointcoordinates.length; i++) {
			coordinates.add(pointcoordinates[i].split(","));
		}
		for (String[] strings : coordinates) {
			x = Integer.parseInt(strings[0]);
			y = Integer.parseInt(strings[1]);
			point = new Point2D.Float(x, y);
		}
		Ghost g = new Ghost(point, this.navigator, point, players.get(0));
		return g;

	}

	/**
	 * Each pair becomes one PowerBall: "1,1;2,3" gives balls at (1,1) and (2,3); a blank or
	 * malformed pair throws NumberFormatException.
	 */
	public List<PowerBall> createPowerBalls(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		List<PowerBall> allBalls = new ArrayList<PowerBall>();
		String[] points = line.split(";");
		for (int i = 0; i < points.length; i++) {
			String[] coordinates = points[i].split(",");
			x = Integer.parseInt(coordinates[0]);
			y = Integer.parseInt(coordinates[1]);
			point = new Point2D.Float(x, y);
			PowerBall powerBall = new PowerBall(point);
			allBalls.add(powerBall);
		}
		return allBalls;
	}

	/**
	 * Keeps every pair, in order, as the wall's points.
	 */
	public Wall createWall(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		List<Point2D.Float> Points = new ArrayList<>();
		String[] pointcoordinates = line.split(";");
		List<String[]> coordinates = new ArrayList<>();
		for (int i = 0; i < pointcoordinates.length; i++) {
			coordinates.add(pointcoordinates[i].split(","));
		}
		for (String[] strings : coordinates) {
			x = Integer.parseInt(strings[0]);
			y = Integer.parseInt(strings[1]);
			point = new Point2D.Float(x, y);
			Points.add(point);
		}
		Wall wall = new Wall(Points);
		return wall;
	}

	public PacMan createPacMan(String line) {
		int x = 0;
		int y = 0;
		Point2D.Float point = null;
		String[] pointcoordinates = line.split(";");
		List<String[]> coordinates = new ArrayList<>();
		for (int i = 0; i < pointcoordinates.length; i++) {
			coordinates.add(pointcoordinates[i].split(","));
		}
		for (String[] strings : coordinates) {
			x = Integer.parseInt(strings[0]);
			y = Integer.parseInt(strings[1]);
			point = new Point2D.Float(x, y);
		}
		// Like createGhost, it keeps only the last pair; when GameLogic calls it, players is the
		// same list that load is changing, so get(0) is whatever entry is at the head at that
		// moment.
		PacMan pacMan = new PacMan(point, this.navigator, point, players.get(0));
		pacMan.setStartPoint(point);
		return pacMan;
	}
}
