/*
 * Runs one game room for up to four players. Players are added as their server threads join, and
 * they mark themselves ready with BEGIN_GAME. A Timer tick every 100 ms, taken under the server's
 * lock, moves the lobby from Open to Playing to Closed, advances the GameLogic, ends a game after
 * about two minutes and reports winners to the server. The player and ready lists are guarded by
 * the lobby's own lock, which the public mutators and the tick's checkLobbyStatus take. Each tick
 * also times itself, and the average tick spacing is written to a file.
 */
package valbeVo.server;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import valbeVo.common.LobbyState;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.IMessage;
import valbeVo.common.model.Direction;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.PacMan;

public class Lobby {
	/**
	 * Period of the timer in ms; checkGameStatus adds it once per tick, so gameInterval counts
	 * playing time.
	 */
	private final int timerInterval = 100;
	private int gameInterval = 0;
	private LobbyState state;
	private String name;
	private ArrayList<Player> players = new ArrayList<Player>();
	/**
	 * Threads that sent BEGIN_GAME while the lobby was Open; a game starts only when this and
	 * players both hold four entries.
	 */
	private ArrayList<Thread> readyPlayer = new ArrayList<Thread>();
	/**
	 * Filled by findWinner with each winning player and that side's score; isWinner only tests for
	 * the key.
	 */
	private HashMap<Player,Integer> winner = new HashMap<>();
	private Timer timer;

	private Server server;

	private GameLogic gameLogic;
	
	/**
	 * Counts timer ticks for getServerTicks: tick 0 sets the baseline, ticks 1 to 100 record
	 * spacings, tick 101 writes the average.
	 */
	private int counter;
	private long diff;
	private long now;
	private long last = 0;
	private long avg;
	ArrayList<Long> messungen = new ArrayList<>();
	ArrayList<Long> averages = new ArrayList<>();

	private String messungenFileName = "messungen.txt";

	public Lobby(String name, Server server) {
		this.server = server;
		this.state = LobbyState.Open;
		this.name = name;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// The server's threads hold the server's lock when they reach into a lobby, and a
				// failed send in a tick calls back into the server, so a tick takes that lock first.
				synchronized (server) {
					getServerTicks();
					if(state == LobbyState.Playing){
						checkGameStatus();
					}
					checkLobbyStatus();
				}
			}
		}, this.timerInterval, this.timerInterval);
	}

	/**
	 * After 1200 ticks gameInterval is 120000, which is not greater, so the 1201st tick sets done;
	 * checkLobbyStatus runs later in that same tick and sees it.
	 */
	private void checkGameStatus() {
		gameInterval += timerInterval;
		if(gameInterval > 120000)
			gameLogic.setGameStatus(GameStatus.done);
	}

	/**
	 * Accepts an optional leading minus followed by digits: "-12" is true, "-" and "" are false.
	 * Values too large for an int are still accepted.
	 */
	private static boolean isInteger(final String s) {
		if(s == null || s.isEmpty()) {
			return false;
		}
		for(int i = 0; i < s.length(); i++) {
			if(i == 0 && s.charAt(i) == '-') {
				if(s.length() == 1) {
					return false;
				} else {
					continue;
				}
			}
			if(!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	//regelmäßig ausgeführte Methode
	synchronized private void checkLobbyStatus() {
		if (this.players.size() == 0){
			this.state = LobbyState.Closed;
			this.gameLogic = null;
			// A closed lobby takes no players again, so its timer ends here.
			this.timer.cancel();
		}
		else if(this.state == LobbyState.Playing){
			// Collected first and removed afterwards, because removing during the stream over
			// players would break it.
			ArrayList<Player> toRemove = this.players.stream().filter(p -> p.getState() == PlayerState.done).collect(Collectors.toCollection(ArrayList::new));
			toRemove.forEach(p -> {
				p.gameFinished(false);
				players.remove(p);
			});
			// A player left alone ends the lobby as a non-winner; the list is then empty, so the
			// next tick closes the lobby and cancels the timer.
			if(this.players.size() == 1){
				Player p = this.players.get(0);
				this.players.remove(0);
				this.state = LobbyState.Closed;
				this.gameLogic = null;
				p.gameFinished(false);
			}
			if(this.gameLogic != null && this.gameLogic.getGameStatus() == GameStatus.done){
				this.state = LobbyState.Closed;
				this.findWinner();
				this.gameLogic = null;
				this.players.forEach(p ->{
					p.gameFinished(this.isWinner(p));
					if(this.isWinner(p)){
						this.server.playerWon(p.getClient().getMyName(), this.winner.get(p));
					}
				});
				// A fresh empty list makes the next tick take the size-zero branch, which cancels
				// the timer.
				this.players = new ArrayList<>();
			}
		}
		else if (this.state == LobbyState.Open && this.players.size() == 4 && this.readyPlayer.size() == 4){
			this.state = LobbyState.Playing;
			this.gameLogic = new GameLogic(this.players, this.server);
		}
		else if (this.state == LobbyState.StartPlaying && this.players.size() < 4){
			this.state = LobbyState.Open;
			this.players.get(0).sendBeginFailed();
		}
		// Runs once per tick after the state changes, whatever the state, as long as a GameLogic
		// exists.
		if(this.gameLogic != null)
			this.gameLogic.doPlay();
	}

	private void findWinner() {
		// A tie counts for the ghosts, because the comparison is <=.
		if(this.gameLogic.getGameState().scorePacMan <= this.gameLogic.getGameState().scoreGhost){
			for(Player pa : this.players){
				if(pa instanceof Ghost){
					winner.put(pa, this.gameLogic.getGameState().scoreGhost);
				}
			}
		}else{
			for(Player pa : this.players){
				if(pa instanceof PacMan){
					winner.put(pa, this.gameLogic.getGameState().scorePacMan);
				}
			}
		}
	}

	private boolean isWinner(Player p) {
		if(this.winner.containsKey(p)){
			return true;
		}
		return false;
	}

	public String getName() {
		return this.name;
	}

	public LobbyState getState() {
		return this.state;
	}

	public void setState(LobbyState state) {
		this.state = state;
	}

	synchronized public boolean hasPlayer(String playerName) {
		for (Player player : players) {
			if (player.getClient().getMyName().equals(playerName))
				return true;
		}
		return false;
	}

	//wenn Spieler joint, prüfen ob noch Platz ist
	public boolean addPlayer(ServerThread thread) {
		// The timer walks the players under the same lock.
		synchronized (this) {
			if(this.players.size() >= 4)
				return false;
			Player newPlayer = new Player(thread);
			this.players.add(newPlayer);
			return true;
		}
	}

	public void removePlayer(ServerThread thread) {
		synchronized (this) {
			Player p = null;
			for(Player player : this.players){
				if(player.getClient() == thread){
					p = player;
					break;
				}
			}
			// Once the lobby is no longer open, the timer walks the list, so it takes out a player
			// marked done itself.
			if(p != null)
				if(this.state == LobbyState.Open)
					this.players.remove(p);
				else
					p.setState(PlayerState.done);
			// A player who leaves is no longer ready.
			this.readyPlayer.remove(thread);
		}
	}

	//Konsequenzen abhängig vom Message-Inhalt
	synchronized public void handleMessage(IMessage gameMsg, ServerThread thread) {
		// BEGIN_GAME counts only while Open, and a repeat from the same thread is ignored.
		switch (gameMsg.getType()) {
			case BEGIN_GAME:
				if(this.state == LobbyState.Open){
					if(!this.readyPlayer.contains(thread)){
						this.readyPlayer.add(thread);
					}
				}
				break;
			case SEND_TO_ADDRESS:
				this.handleBroadcastLobby((ChatWithAddress)gameMsg, thread);
				break;
			default:
				break;
		}
	}

	//schickt die Message an alle anderen Spieler der Lobby
	private void handleBroadcastLobby(ChatWithAddress msg, ServerThread thread) {
		System.out.println("Lobby handle broadcast " + thread.getMyName());
		msg.setAddress(thread.getMyName());
		// A failed send removes its player from the list, so this walks a copy of it.
		new ArrayList<>(this.players).forEach(p -> {
			if(p.getClient() != thread){
				p.getClient().send(msg);
			}
		});
	}

	//Pacman/Ghost ändert Richtung
	public void handleChangeDir(String changeDirMsg, ServerThread thread) {
		synchronized (this) {
			for(Player p : this.players){
				if(p.getClient() == thread){
					p.direction = Direction.valueOf(changeDirMsg);
				}
			}
		}
	}

	public ArrayList<Player> getPlayers() {
		return this.players;
	}

	//misst die ServerTicks und schreibt den Durchschnitt in eine Datei
	public void getServerTicks() {
		if(this.counter == 0){
			last = System.currentTimeMillis();
		}
		if(this.counter > 0 && this.counter < 101){
			now = System.currentTimeMillis();
			diff = now - last;
			last = now;
			messungen.add(diff);
			System.out.println("Messung:" + diff);
		}
		if(this.counter == 101) {
			try {
				// FileOutputStream without append truncates the file, so each write replaces it
				// with this lobby's list of averages.
				PrintWriter pw = new PrintWriter(new FileOutputStream(this.messungenFileName));
				long sum = 0;
				for (Long d : messungen) {
					sum += d;
				}
				avg = sum / messungen.size();
				System.out.println("Average:" + avg);
				averages.add(avg);
				for (Long a : averages) {
					pw.println(a.toString());
				}
				pw.close();
			} catch (FileNotFoundException e) {
				System.out.println("Cannot write Server-Ticks: " + e.getMessage());
			}
		}
		counter++;
	}
}
