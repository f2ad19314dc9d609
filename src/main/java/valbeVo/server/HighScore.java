package valbeVo.server;

/**
 * One line of the high score list: a player's name, the number of rounds won and the best score.
 */
public class HighScore {
	private final String name;
	private int number;
	private int highScore;

	public HighScore(String name, int number, int highScore) {
		this.name = name;
		this.number = number;
		this.highScore = highScore;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getHighScore() {
		return highScore;
	}

	public void setHighScore(int highScore) {
		this.highScore = highScore;
	}

	/**
	 * "name|wins|best", the line Server.loadHighScores reads.
	 */
	@Override
	public String toString() {
		return name + "|" + number + "|" + highScore;
	}
}
