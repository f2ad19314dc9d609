package valbeVo.server;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import valbeVo.common.LobbyState;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.messages.IMessage;
import valbeVo.common.model.Direction;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.PacMan;

/**
 * A lobby holds at most four players and moves through Open, StartPlaying, Playing and Closed on
 * its own timer, one check every 100 ms.
 */
public class Lobby {
	private final int timerInterval=100;
	private int gameInterval=0;
	private LobbyState state;
	private String name;
	private ArrayList<Player> players=new ArrayList<Player>();
	private ArrayList<Player> winner = new ArrayList<Player>();
	private Timer timer;
	private Server server;
	private GameLogic gameLogic;

	public Lobby(String name,Server server) {
		this.server = server;
		state = LobbyState.Open;
		this.name = name;
		timer=new Timer();
		// Runs on the timer's thread; checkLobbyStatus is synchronized like handleMessage and
		// hasPlayer, so ticks and messages do not interleave there.
		timer.schedule(new TimerTask() {
		       public void run() {
		    	   if(state == LobbyState.Playing)
		    		   checkGameStatus();
		    	   checkLobbyStatus();
		       }
		   }, timerInterval, timerInterval);
	}
	
	private void checkGameStatus() {
		// Only ticks spent in Playing count. At 100 ms a tick the limit of 120000 is first passed
		// on the 1201st tick, at 120100 ms.
		gameInterval+=timerInterval;
		//if 2 min is over, game is over 
		if(gameInterval>120000)
			gameLogic.setGameStatus(GameStatus.done);
	}


	private static boolean isInteger(String s) {
	    if(s == null || s.isEmpty()){
	        return false;
	    }


	    for (int i = 0; i < s.length(); i++) {
	        if(i == 0 && s.charAt(i) == '-') {
	            if(s.length() == 1) return false;
	            else continue;
	        }
	        if(!Character.isDigit(s.charAt(i))){
	            return false;
	        }
	    }
	    return true;
	}
	
	private synchronized void checkLobbyStatus() {
		//close the lobby when nobody is left
		if(players.size()==0) {
			state=LobbyState.Closed; 
			gameLogic = null;
		}
		else if(state==LobbyState.Playing) {
			//remove all inactive players 
			ArrayList<Player> toRemove=players.stream().filter(p->p.getState()==PlayerState.done)
					.collect(Collectors.toCollection(ArrayList::new));
			// Leavers are told they lost before any win check runs, so they can never be counted
			// as winners.
			toRemove.forEach(p->{
				p.gameFinished(false);
				players.remove(p);
			});

			// A lone remaining player gets a loss and the lobby closes; gameLogic becomes null, so
			// the done check below is skipped.
			if(players.size()==1) {
				Player p=players.get(0);
				players.remove(0);
				state=LobbyState.Closed; 
				gameLogic = null;
				p.gameFinished(false);
			}
			
			if(gameLogic!=null && gameLogic.getGameStatus()==GameStatus.done) {
				//send all clients they have finished the game 
				state=LobbyState.Closed; 
				// Must run before gameLogic is cleared, because it reads the scores from it.
				this.findWinner();
				gameLogic=null;	
				players.forEach(p ->{
					p.gameFinished(isWinner(p));
					if(isWinner(p))
						server.playerWon(p.getClient().getMyName());
				});
				// A new empty list, so the closed lobby reports no players afterwards.
				players =  new ArrayList<>();
			} 
		}
		else if(state==LobbyState.Open) {
			// Four players start the game at once, whether or not BEGIN_GAME arrived.
			if(players.size()==4) {

				state=LobbyState.Playing;
				gameLogic=new GameLogic(players, this.server);
			}
		}else if(state==LobbyState.StartPlaying) {
			// if player leaved the game, when countdown running
			// back to open
			if(players.size()<4) {
				state=LobbyState.Open;
				// An empty lobby is caught by the first branch, so get(0) always has an element
				// here.
				players.get(0).sendBeginFailed();
			}
		}
		// Also runs in the tick that switched to Playing, right after GameLogic is built.
		if(gameLogic!=null)
			gameLogic.doPlay();
	}
	
	//calculate who won 
	private void findWinner() {
		// A tied score goes to the ghosts.
		if(gameLogic.getGameState().scorePacMan<=gameLogic.getGameState().scoreGhost) 
		{
			for(Player pa :players) {
				if(pa instanceof Ghost)
					winner.add(pa);
			}
		}
		else
		{
			for(Player pa :players) {
				if(pa instanceof PacMan)
					winner.add(pa);
			}
		}
	}
	
	private boolean isWinner(Player p) {
		if(winner.contains(p))
			return true;
		else
			return false;
	}

	public String getName() {
		return name;
	}

	public LobbyState getState() {
		return state;
	}

	public void setState(LobbyState state) {
		this.state = state;
	}
	
	public synchronized boolean hasPlayer(String playerName) {
		for (Player player : players) {
			if(player.getClient().getMyName().equals(playerName)) {
				return true;
			}
		}
		return false;
	}

	public boolean addPlayer(ServerThread thread) {
		if(players.size()>=4) 
			return false;

		Player newPlayer = new Player(thread);
		
		players.add(newPlayer);
		
		return true;
	}
	
	public void removePlayer(ServerThread thread) {
		Player p = null; 
		for (Player player : players) {
			if(player.getClient()==thread) {
				p = player;
				break;
			}
		}
		if(p!= null)
			players.remove(p);
	}

	/**
	 * BEGIN_GAME only moves an Open lobby to StartPlaying; message types other than BEGIN_GAME and
	 * SEND_TO_ADDRESS are ignored.
	 */
	public synchronized void handleMessage(IMessage gameMsg, ServerThread thread) {
		switch (gameMsg.getType()) {
		case BEGIN_GAME:	
			if(state==LobbyState.Open)
				state=LobbyState.StartPlaying;
			break;
		case SEND_TO_ADDRESS:
			handleBroadcastLobby((ChatWithAddress) gameMsg, thread);
			break;
		default:
			break;
		}
	}
	
	private void handleBroadcastLobby(ChatWithAddress msg, ServerThread thread) {
		System.out.println("Lobby handle broadcast " + thread.getMyName());
		// The sender's name goes into the address, and the message goes to every other player but
		// not back to the sender.
		msg.setAddress(thread.getMyName());	
		players.stream().forEach(p->{
			if(p.getClient() != thread)
				p.getClient().send(msg);
		});
	}
	
	
	public void handleChangeDir(String changeDirMsg, ServerThread thread) {
		for (Player p : players) {
			// valueOf needs the exact constant name; any other text throws
			// IllegalArgumentException.
			if(p.getClient() == thread)
				p.direction=Direction.valueOf(changeDirMsg);
		}
	}

	public ArrayList<Player> getPlayers() {
		return players;
	}
	
	
}
