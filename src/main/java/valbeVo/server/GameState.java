/*
 * Mutable score and status record that GameLogic updates each tick and sends to players; it starts
 * as initialized with superPower 0.
 */
package valbeVo.server;

public class GameState {
	
	public GameState (int scorePacMan, int scoreGhost){
		this.scorePacMan = scorePacMan;
		this.scoreGhost = scoreGhost;
		superPower=0;
		gameStatus = GameStatus.initialized;
	}
	public int scorePacMan;
	public int scoreGhost;
	/**
	 * Number of remaining ticks in which ghosts are frightened; GameLogic sets it to 300 and
	 * lowers it by one per tick.
	 */
	public int superPower;
	public GameStatus gameStatus;
	
	public GameStatus getGameStatus() {
		return gameStatus;
	}

	public void setGameStatus(GameStatus gameStatus) {
		this.gameStatus = gameStatus;
	}
	
}
