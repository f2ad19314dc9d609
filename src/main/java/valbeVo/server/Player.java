/*
 * Holds a connected player on the server: its position, direction, speed and state, plus the
 * ServerThread it talks through. The send methods flatten map, player, game-state and removal data
 * into comma- and semicolon-separated parameter strings, wrap them with CommandFactory into
 * messages and pass each to client.send. Movement goes through changePosition, which asks the
 * INavigator what lies one step ahead before moving and wraps the x coordinate across the map
 * edges. nextMove is empty here, so actual moving is left to overriding classes.
 */
package valbeVo.server;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import valbeVo.common.Command;
import valbeVo.common.CommandFactory;
import valbeVo.common.messages.IMessage;
import valbeVo.common.model.Ball;
import valbeVo.common.model.Direction;
import valbeVo.common.model.Gate;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.INavigator;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;

/**Main Player class which holds information about the connected client, its position, points and so on. It also
 * has a navigator to navigate through the map. It is also responsible for sending the information which are needed
 * from the client. 
 */
public class Player {
    /**
     * Selects the branch in changePosition, so it must be set before the first move, since a
     * switch on a null enum throws NullPointerException.
     */
    public Direction direction;
    public Point2D.Float position;
    /**
     * Distance of one changePosition step, used both to probe the target spot and to move.
     */
    protected float speed;
    /**
     * Must be assigned before changePosition runs; it supplies the object at a spot and the map
     * size used for wrapping.
     */
    protected INavigator navigator;
    public Point2D.Float startPoint;
    /**
     * Stays null when the no-argument constructor is used, so any send on such a player, or
     * reading its name in another player's list, throws NullPointerException.
     */
    private ServerThread client;
    private PlayerState state;
    /**
     * Epoch milliseconds of the last gameFinished send; 0 until that happens.
     */
    private long msgSentTime;
    private int points;

    public Player(ServerThread client){
        this.client = client;
    }

    public Player(){}

    public ServerThread getClient(){
        return client;
    }

    public PlayerState getState(){
        return state;
    }

    /**
     * Sends six parameters in fixed order: map metadata, walls, spawn shapes, power balls, balls
     * and gate. Each wall or spawn shape lists its points as "x,y;" and ends with "!", so a wall
     * through (1,2) and (1,3) becomes "1.0,2.0;1.0,3.0;!".
     */
    public void sendMap(Map map) {
        ArrayList<String> params = new ArrayList<String>();
     
        // Metadata od map
   
 		String object = map.xSize+","+map.ySize+","+map.tSize+";";
 		params.add(object);

       //Walls as object 
        object = "";
        for(Wall w : map.Walls)
        {
        	for (Point2D p : w.points) {
				object += p.getX()+","+p.getY()+";";
			}
        	//! mark the endpoint 
        	object += "!";
        }
        params.add(object);

        
       //Spawnpoint as object 
        object = "";
        for(Wall s : map.Spawn)
        {
        	for (Point2D p : s.points) {
				object += p.getX()+","+p.getY()+";";
			}
        	//! mark the endpoint 
        	object += "!";
        }
        params.add(object);
        
     //PowerBalls as object 
        object = "";
        for(PowerBall b : map.PowerBalls){
			object += b.position.getX()+","+b.position.getY()+";";
        }
        params.add(object);
        
        //Ball as object 
        object = "";
        for(Ball b : map.Balls){
			object += b.position.getX()+","+b.position.getY()+";";
        }
        params.add(object);
        
        //Gate as object
        object = map.gate.position.x+","+map.gate.position.y+";";     
        params.add(object);
        
        IMessage mapMsg = CommandFactory.createMessage(Command.MAP, params);

        client.send(mapMsg);
    }

    /**
     * Packs every player into one parameter, as "name,PacMan,x,y;" or "name,Ghost,color,x,y;".
     */
    public void sendInitPlayer(ArrayList<Player> players) {

        ArrayList<String> params = new ArrayList<String>();

        // attribute for each client

        String parm = "";
        for (Player p : players) {
            parm += p.client.getMyName();
            // Any player that is not a PacMan is cast to Ghost, so the list may hold only those
            // two kinds or a ClassCastException follows.
            if (p instanceof PacMan) {
               
                parm += ",PacMan" + "," + p.position.getX() + "," + p.position.getY()+";";
            } else {
                
                parm += ",Ghost" + "," + ((Ghost)p).color + "," + p.position.getX() + "," + p.position.getY()+";";
            }
        }
        params.add(parm);
        IMessage initplayerMsg = CommandFactory.createMessage(Command.INIT_PLAYER, params);

        client.send(initplayerMsg);
    }

    /**
     * Same payload as sendGameState, only under the INIT_GAMESTATE command.
     */
    public void sendInitGameState(GameState gameState){
        ArrayList<String> params = new ArrayList<String>();
        params.add(parmsGameState(gameState));
        IMessage gameStateMsg = CommandFactory.createMessage(Command.INIT_GAMESTATE, params);
        client.send(gameStateMsg);
    }


    /**
     * Sends the ball position as a single "x,y" with no trailing semicolon, unlike the list
     * formats.
     */
    public void sendRemoveObject(Ball o){
        ArrayList<String> params = new ArrayList<String>();
        String parm = o.position.getX()+","+o.position.getY();
        params.add(parm);
        IMessage gameStateMsg = CommandFactory.createMessage(Command.REMOVE_OBJECT, params);
        client.send(gameStateMsg);
    }

    public void sendGameState(GameState gameState) {
        ArrayList<String> params = new ArrayList<String>();
        params.add(parmsGameState(gameState));
        IMessage gameStateMsg = CommandFactory.createMessage(Command.GAMESTATE, params);
        client.send(gameStateMsg);
    }

    //Used to get the parameters out of the gamestate objects to build the params list for messages
    private String parmsGameState(GameState gameState){
        return gameState.superPower + "," + gameState.scoreGhost + "," + gameState.scorePacMan;
    }

    /**
     * One parameter with an entry per player, such as "p1,right,3.0,4.5;", where the direction is
     * printed by its enum name.
     */
    public void sendActorPosition(ArrayList<Player> players) {
        ArrayList<String> params = new ArrayList<String>();

        String parm = "";
        for (Player p : players) {
                parm += p.client.getMyName();
                parm += "," + p.direction + "," + p.position.getX() + "," + p.position.getY()+";";
        }
        params.add(parm);
        IMessage actorPosMsg = CommandFactory.createMessage(Command.ACTOR_POSITION, params);
        client.send(actorPosMsg);
    }
    
    public void setState(PlayerState state) {
        this.state = state;
    }

    public long getMsgSentTime() {
        return msgSentTime;
    }
    
    /**
     * Passes null instead of a parameter list, as the message carries no data.
     */
    public void sendBeginFailed() {
        IMessage beginFailedMsg = CommandFactory.createMessage(Command.BEGIN_FAILED, null);
        client.send(beginFailedMsg);

    }
    
    /**
     * Sends "WON" or "LOSE" followed by an empty second parameter, then stamps the send time.
     */
    public void gameFinished(boolean gameResult) {
        ArrayList<String> params = new ArrayList<String>();
        if(gameResult)
        	params.add("WON");
        else
        	params.add("LOSE");
        
        params.add("");
        
    	IMessage msg = CommandFactory.createMessage(Command.GAME_FINISHED, params);

        client.send(msg);
        msgSentTime = System.currentTimeMillis();
    }
    
    /**
     * Probes the spot one speed step away in the current direction and moves only if no Wall is
     * there; left, up and down also refuse a Gate. Each accepted step builds a new Point2D rather
     * than changing the old one in place.
     */
    protected void changePosition(){
        switch (direction) {

            case right:
                Object o = navigator.getObjectAtPosition(new Point2D.Float(position.x + speed, position.y));
                if(!(o instanceof Wall)){
                    position = new Point2D.Float(position.x + speed, position.y);
                    //Abfangen wenn an anderen Kartenrand geteleportiert wird
                    if(position.x > navigator.getMapSize() -1) {
                    	position.x = 0;
                    }else if(position.x < 0){
                        position.x = navigator.getMapSize() - 1 ;
                    }
                }
                break;

            case left:
                o = navigator.getObjectAtPosition(new Point2D.Float(position.x - speed, position.y));
                if(!(o instanceof Wall) && !(o instanceof Gate)){
                    position = new Point2D.Float(position.x - speed, position.y);
                    //Abfangen wenn an anderen Kartenrand geteleportiert wird
                    if(position.x > navigator.getMapSize() -1) {
                    	position.x = 0;
                    }else if(position.x < 0){
                        position.x = navigator.getMapSize() - 1 ;
                    }
                }
                break;

            case up:
                o = navigator.getObjectAtPosition(new Point2D.Float(position.x, position.y - speed));
                if(!(o instanceof Wall) && !(o instanceof Gate)){
                    position = new Point2D.Float(position.x, position.y - speed);
                    //Abfangen wenn an anderen Kartenrand geteleportiert wird
                    if(position.x > navigator.getMapSize() -1) {
                    	position.x = 0;
                    }else if(position.x < 0){
                        position.x = navigator.getMapSize() - 1 ;
                    }
                }
                break;
            case down:
                o = navigator.getObjectAtPosition(new Point2D.Float(position.x, position.y + speed));
                if(!(o instanceof Wall) && !(o instanceof Gate)){
                    position = new Point2D.Float(position.x, position.y + speed);
                    //Abfangen wenn an anderen Kartenrand geteleportiert wird
                    if(position.x > navigator.getMapSize() -1) {
                    	position.x = 0;
                    }else if(position.x < 0){
                        position.x = navigator.getMapSize() - 1 ;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Left empty; a subclass supplies the per-tick movement.
     */
    public void nextMove() {
        // In each class implemented
    }

    public void setStartPoint(Point2D.Float point) {
        startPoint = point;
    }

    /**
     * Stores the given object itself, but changePosition swaps in a new point on each step, so
     * later moves do not alter the caller's point.
     */
    public void setPosition(Point2D.Float point) {
        position = point;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }
}
