package valbeVo.server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import valbeVo.common.CommandFactory;
import valbeVo.common.messages.IMessage;

/**
 * One per connection. Reads UTF-8 lines, and each line is one message passed to ServerProtocol.
 */
public class ServerThread extends Thread{
    private Socket socket; //stellt eine Verbindung zwischen dem client und server her und ermöglicht den Austausch von Informationen
    private int id; //numerische Id
    private BufferedReader streamIn = null; // Nachrichten vom Client werden hier empfangen
    private BufferedWriter streamOut = null; // Nachrichten an den Client werden hier ausgegeben
    private ServerProtocol protocol = new ServerProtocol(); //notwendig für den onInit Befehl und den HandleMsg befehl
    private Server server; // Serverdaten (Spielernamen ect)
    private String myName;
    private long lastContact; // wird für den Ping und den Pong benötigt

    private int counter;
    private long diff;
    private long now;
    private long avg;
    ArrayList<Long> messungen = new ArrayList<>();
    private String messungenFileName = "messungen.txt"; // Dateiname für die Auswertung der Server-Ticks


    public ServerThread(Server server, Socket socket) { // Konstruktor
        this.server = server;
        this.socket = socket;
        // The id is the client's remote port number.
        id = socket.getPort();
        // The first sample measures from here, so lastContact is set before it.
        lastContact = System.currentTimeMillis();
        getServerTicks();
    }

    @Override
    public void run() {
        System.out.println("Server Thread " + id + " waiting for messages...");
        // The nickname request goes out before the first read.
        protocol.onInit(this);
        String msg;
        try {
            while (true) {
                getServerTicks();
                msg = streamIn.readLine();
                // readLine returns null when the client has closed its side.
                if (msg == null) {
                    break; // to close the connection
                }
                IMessage gameMsg = CommandFactory.parseMessage(msg);
                protocol.handleMsg(this, gameMsg);
            }
        } catch (IOException ioe) {

            System.out.println(id + " : " + ioe.getMessage());
        }
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println(id + " : removed!");
        server.remove(this);
    }

    // open und close ermöglichen das Verbinden und Öffnen eines Clienten zum Server und umgekehrt
    public void open() throws IOException {
        // Both directions use UTF-8. send writes one message per line to match readLine here.
        streamIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
        streamOut =  new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
    }
    public void close() throws IOException {
        // Each field is set to null after closing, so a second close does nothing.
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (streamIn != null) {
            streamIn.close();
            streamIn = null;
        }
        if (streamOut != null) {
            streamOut.close();
            streamOut = null;
        }
        // Removes itself from the server. Server.remove skips a client that is no longer listed,
        // which ends the mutual calls.
        server.remove(this);
    }

    public void send(IMessage msg) {
        // close drops the stream, so a send to a closed client goes nowhere.
        BufferedWriter out = streamOut;
        if (out == null)
            return;
        try {
            // The flush makes each message go out at once instead of waiting in the buffer. A
            // failed write removes this client.
            out.write(msg + System.lineSeparator());
            out.flush();
        }
        catch (IOException ioe) {
            System.out.println(id + " ERROR sending: " + ioe.getMessage());
            server.remove( this);
        }
    }

    /**
     * @return a human readable time stamp
     */
    private String toReadableTime(long timeInms) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date resultDate = new Date(timeInms);
        return sdf.format(resultDate);
    }
    public Server getServer(){
        return server;
    }
    public int getThreadId(){
        return id;
    }
    public String getMyName() {
        return myName;
    }
    public void setMyName(String myName) {
        this.myName = myName;
    }
    public long getLastContact() {
        return lastContact;
    }
    public void updateLastContact() {
        lastContact = System.currentTimeMillis();
    }
    public Socket getSocket() {
        return socket;
    }

    public void getServerTicks(){

        // Only the first 10 calls record a sample: milliseconds since lastContact. The 11th call
        // writes the file; later calls only count.
        if(counter<10){
            now = System.currentTimeMillis();
            diff = now - getLastContact();
            messungen.add(diff);
            System.out.println(diff);
        }
        if(counter == 10){
            writeServerTicks();
        }
        counter++;
    }

    public void writeServerTicks(){
        try {
            PrintWriter pw = new PrintWriter(new FileOutputStream(messungenFileName));
            long max = Collections.max(messungen);
            long min = Collections.min(messungen);
            // This is the midpoint of the range, not the mean. Example: max 300, min 100 gives
            // 200. Every thread overwrites the same file.
            avg = (max+min)/2;
            System.out.println(avg);
            pw.println(avg);
            pw.close();
        }
        catch (
                FileNotFoundException e) {
            System.out.println("Cannot write Server-Ticks: " + e.getMessage());
        }
    }
}
