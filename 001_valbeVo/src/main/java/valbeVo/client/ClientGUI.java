package valbeVo.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.newdawn.slick.TrueTypeFont;
import org.newdawn.slick.opengl.Texture;
import org.newdawn.slick.opengl.TextureLoader;
import org.newdawn.slick.util.ResourceLoader;

import valbeVo.common.Lock;
import valbeVo.common.messages.ChatMessage;
import valbeVo.common.messages.ChatWithAddress;
import valbeVo.common.model.Ball;
import valbeVo.common.model.Gate;
import valbeVo.common.model.Ghost;
import valbeVo.common.model.Map;
import valbeVo.common.model.PacMan;
import valbeVo.common.model.PowerBall;
import valbeVo.common.model.Wall;
import valbeVo.server.GameState;
import valbeVo.server.Player;

import static org.lwjgl.opengl.GL11.*;

/**
 * The client GUI
 */

public class ClientGUI extends JFrame {
    /**
     * Swing frame for connecting, chatting and lobby control, with an embedded LWJGL canvas for
     * the game. All GL work, including texture and font creation, happens on the thread started in
     * startGL; the Swing handlers only flip buttons, append text or call the client.
     */
    private JPanel rootPanel;

    private JTextArea lobbyTextArea;
    private JTextArea clientsTextArea;

    private JButton btnSend;
    private JButton btnBroadcast;
    private JButton btnWhisper;
    private JButton btnChangeName;
    private JTextArea chatTextArea;

    private JTextField chatInputTextField;

    private JTextArea playerInfoTextArea;
    private JTextArea gameMasterTextArea;

    private JButton btnConnect;
    private JButton btnDisconnect;
    private JButton btnJoin;
    private JButton btnBegin;
    private JButton btnHighscore;
    private JButton btnManual;

    private Thread glThread;
    private Lock lock = new Lock();

    /**
     * Passed to Display.sync, so the render loop is capped at 25 frames per second.
     */
    final int FRAMES_PER_SECOND = 25;
    /**
     * Volatile because stopGL writes it on the AWT thread while the GL thread polls it.
     */
    private volatile boolean isRunning = false;

    private TrueTypeFont font;
    private TrueTypeFont font2;
    private boolean antiAlias = true;

    private Client client;
    private String myName;
    private Map map;

    private Texture tex;
    private float x;
    private float y;

    /**
     * Texture cache keyed by full resource path. Created in startGL and only touched from the GL
     * thread.
     */
    HashMap<String, Texture> textures;
    /**
     * Tile edge in pixels. Map coordinates are grid cells multiplied by this, so the 660 x 880
     * canvas holds 33 x 44 tiles.
     */
    private final int tSize = 20;
    private int WIDTH;
    private int HEIGHT;

    private boolean finish;
    private String finishResult;

    private static boolean closeRequested = false;
    /**
     * Hands resize events from the AWT thread to the GL thread. Only the latest size is kept, and
     * the GL thread takes it with getAndSet(null), so each resize changes the viewport once.
     */
    private static final AtomicReference<Dimension> newCanvasSize = new AtomicReference<>();

    private ClientGUI() {

        Font f = new Font("Arial", Font.BOLD, 14);
        setBounds(100, 100, 1160, 930);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);


        rootPanel = new JPanel();
        GroupLayout groupLayout = new GroupLayout(getContentPane());
        groupLayout.setHorizontalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(rootPanel, GroupLayout.DEFAULT_SIZE, 1160, Short.MAX_VALUE)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(rootPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
        );

        JPanel controlPanel = new JPanel();

        JPanel playingFieldPanel = new JPanel();

        // Disposing the frame removes the canvas, so removeNotify runs stopGL and the GL thread
        // can destroy the Display before EXIT_ON_CLOSE ends the process.
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });
        // The GL thread starts only once the canvas has a native peer, and it is joined before the
        // peer goes away. Display renders into this peer, so the order of super calls around start
        // and stop matters.
        final Canvas canvas = new Canvas() {
            public void addNotify() {
                super.addNotify();
                startGL();
            }

            public void removeNotify() {
                stopGL();
                super.removeNotify();
            }

        };
        canvas.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                newCanvasSize.set(canvas.getSize());
            }
        });
        // Keeps keyboard focus on the canvas so LWJGL's Keyboard sees the arrow keys that
        // checkKeyboard polls.
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                canvas.requestFocusInWindow();
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeRequested = true;
            }
        });
        // Must stay equal to the WIDTH and HEIGHT set in startGL, or the orthographic projection
        // no longer maps one unit to one pixel.
        canvas.setPreferredSize(new Dimension(660, 880));
        // Painting is done only by the GL thread; AWT repaints would draw over the GL output.
        canvas.setIgnoreRepaint(true);
        try {
            // Must happen before Display.create in the GL thread, so the Display attaches to this
            // canvas and does not open its own window.
            Display.setParent(canvas);
            Display.setVSyncEnabled(true);
        } catch (LWJGLException e) {
            e.printStackTrace();
        }
        playingFieldPanel.add(canvas);

        JPanel infoPanel = new JPanel();

        GroupLayout gl_rootPanel = new GroupLayout(rootPanel);
        // Default widths 220 + 660 + 280 add up to 1160, the frame width given to setBounds.
        gl_rootPanel.setHorizontalGroup(
                gl_rootPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_rootPanel.createSequentialGroup()
                                .addComponent(controlPanel, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(playingFieldPanel, GroupLayout.DEFAULT_SIZE, 660, Short.MAX_VALUE)
                                .addGap(13)
                                .addComponent(infoPanel, GroupLayout.PREFERRED_SIZE, 280, Short.MAX_VALUE))
        );
        gl_rootPanel.setVerticalGroup(
                gl_rootPanel.createParallelGroup(Alignment.LEADING)
                        .addComponent(controlPanel, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
                        .addGroup(gl_rootPanel.createSequentialGroup()
                                .addComponent(playingFieldPanel, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
                                .addContainerGap())
                        .addComponent(infoPanel, GroupLayout.DEFAULT_SIZE, 880, Short.MAX_VALUE)
        );


        JPanel chatPanel = new JPanel();


        JPanel lobby_clientPanel = new JPanel();

        GroupLayout gl_infoPanel = new GroupLayout(infoPanel);
        gl_infoPanel.setHorizontalGroup(
                gl_infoPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_infoPanel.createSequentialGroup()
                                .addGroup(gl_infoPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(lobby_clientPanel, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                                        .addComponent(chatPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 278, Short.MAX_VALUE))
                                .addGap(2)
                        ));
        gl_infoPanel.setVerticalGroup(
                gl_infoPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_infoPanel.createSequentialGroup()
                                .addComponent(chatPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lobby_clientPanel, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE))
        );

        JScrollPane scrollPane_2 = new JScrollPane();
        GroupLayout gl_lobby_clientPanel = new GroupLayout(lobby_clientPanel);
        gl_lobby_clientPanel.setHorizontalGroup(
                gl_lobby_clientPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_lobby_clientPanel.createSequentialGroup()
                                .addComponent(scrollPane_2, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                .addContainerGap())
        );
        gl_lobby_clientPanel.setVerticalGroup(
                gl_lobby_clientPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_lobby_clientPanel.createSequentialGroup()
                                .addComponent(scrollPane_2, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                                .addContainerGap())
        );

        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        scrollPane_2.setViewportView(tabbedPane);

        lobbyTextArea = new JTextArea();
        // Disabled rather than only read-only, so the user cannot select or focus the area. The
        // disabled text colour is set to black to keep the text readable.
        lobbyTextArea.setEnabled(false);
        lobbyTextArea.setEditable(false);
        lobbyTextArea.setFont(f);
        lobbyTextArea.setDisabledTextColor(new Color(0, 0, 0));
        tabbedPane.addTab("Lobby", null, lobbyTextArea, null);

        clientsTextArea = new JTextArea();
        clientsTextArea.setEnabled(false);
        clientsTextArea.setEditable(false);
        clientsTextArea.setFont(f);
        clientsTextArea.setDisabledTextColor(new Color(0, 0, 0));
        tabbedPane.addTab("Clients", null, clientsTextArea, null);
        lobby_clientPanel.setLayout(gl_lobby_clientPanel);

        JScrollPane scrollPane_1 = new JScrollPane();

        JPanel chat_functionPanel = new JPanel();
        GroupLayout gl_chatPanel = new GroupLayout(chatPanel);
        gl_chatPanel.setHorizontalGroup(
                gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_chatPanel.createSequentialGroup()
                                .addGroup(gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(chat_functionPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 263, Short.MAX_VALUE)
                                        .addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
                                .addGap(15)
                        ));
        gl_chatPanel.setVerticalGroup(
                gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_chatPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(chat_functionPanel, GroupLayout.PREFERRED_SIZE, 110, Short.MAX_VALUE)
                                .addGap(4))
        );

        chatInputTextField = new JTextField();
        chatInputTextField.setColumns(10);

        btnSend = new JButton("Send");
        btnSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sendButtonGetClicked();
            }
        });

        btnWhisper = new JButton("Whisper");
        btnWhisper.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                whisperButtonGetClicked();
            }
        });

        btnBroadcast = new JButton("Broadcast");
        btnBroadcast.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                broadcastButtonGetClicked();
            }
        });
        GroupLayout gl_chat_functionPanel = new GroupLayout(chat_functionPanel);
        gl_chat_functionPanel.setHorizontalGroup(
                gl_chat_functionPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_chat_functionPanel.createSequentialGroup()
                                .addGroup(gl_chat_functionPanel.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_chat_functionPanel.createSequentialGroup()
                                                .addComponent(chatInputTextField)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(btnSend, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE))
                                        .addGroup(gl_chat_functionPanel.createSequentialGroup()
                                                .addComponent(btnWhisper, GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(btnBroadcast, GroupLayout.DEFAULT_SIZE, 110, Short.MAX_VALUE)
                                                .addPreferredGap(ComponentPlacement.RELATED))
                                )
                                .addGap(0))
        );
        gl_chat_functionPanel.setVerticalGroup(
                gl_chat_functionPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_chat_functionPanel.createSequentialGroup()
                                .addGap(6)
                                .addGroup(gl_chat_functionPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(btnSend, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                                        .addComponent(chatInputTextField))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(gl_chat_functionPanel.createParallelGroup(Alignment.BASELINE)
                                        .addComponent(btnWhisper, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                                        .addComponent(btnBroadcast, GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE))
                                .addGap(22))
        );
        chat_functionPanel.setLayout(gl_chat_functionPanel);

        JTabbedPane tabbedPane_2 = new JTabbedPane(JTabbedPane.TOP);
        scrollPane_1.setViewportView(tabbedPane_2);

        chatTextArea = new JTextArea();
        chatTextArea.setEnabled(false);
        chatTextArea.setEditable(false);
        chatTextArea.setFont(f);
        chatTextArea.setDisabledTextColor(new Color(0, 0, 0));
        tabbedPane_2.addTab("Chat", null, chatTextArea, null);
        chatPanel.setLayout(gl_chatPanel);
        infoPanel.setLayout(gl_infoPanel);

        JPanel buttonPanel = new JPanel();
        JPanel notePanel = new JPanel();

        JScrollPane scrollPane = new JScrollPane();

        GroupLayout gl_notePanel = new GroupLayout(notePanel);
        gl_notePanel.setHorizontalGroup(
                gl_notePanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, gl_notePanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE))
        );
        gl_notePanel.setVerticalGroup(
                gl_notePanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_notePanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE))
        );

        JTabbedPane tabbedPane_1 = new JTabbedPane(JTabbedPane.TOP);
        scrollPane.setViewportView(tabbedPane_1);

        gameMasterTextArea = new JTextArea();
        gameMasterTextArea.setEnabled(false);
        gameMasterTextArea.setEditable(false);
        gameMasterTextArea.setFont(f);
        gameMasterTextArea.setDisabledTextColor(new Color(0, 0, 0));
        tabbedPane_1.addTab("GameMaster", null, gameMasterTextArea, null);

        playerInfoTextArea = new JTextArea();
        playerInfoTextArea.setEnabled(false);
        playerInfoTextArea.setEditable(false);
        playerInfoTextArea.setFont(f);
        playerInfoTextArea.setDisabledTextColor(new Color(0, 0, 0));
        tabbedPane_1.addTab("PlayerInfo", null, playerInfoTextArea, null);
        notePanel.setLayout(gl_notePanel);
        GroupLayout gl_controlPanel = new GroupLayout(controlPanel);
        gl_controlPanel.setHorizontalGroup(
                gl_controlPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_controlPanel.createSequentialGroup()
                                .addGroup(gl_controlPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(notePanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                                        .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                                )
                                .addGap(2))
        );
        gl_controlPanel.setVerticalGroup(
                gl_controlPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, gl_controlPanel.createSequentialGroup()
                                .addComponent(notePanel, GroupLayout.DEFAULT_SIZE, 393, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, 422, Short.MAX_VALUE))
        );

        btnConnect = new JButton("Connect");
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connectButtonGetClicked();
            }
        });

        btnDisconnect = new JButton("Disconnect");
        btnDisconnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disconnectButtonGetClicked();
            }
        });
        btnJoin = new JButton("Join");
        btnJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                joinButtonGetClicked();
            }
        });

        btnBegin = new JButton("Begin");
        btnBegin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                beginButtonGetClicked();
            }
        });

        btnHighscore = new JButton("Highscore");
        btnHighscore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                highScoreButtonGetClicked();
            }
        });

        btnManual = new JButton("Manual");
        btnManual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manualButtonGetClicked();
            }
        });

        btnChangeName = new JButton("Change Name");
        btnChangeName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeNameButtonGetClicked();
            }
        });

        GroupLayout gl_buttonPanel = new GroupLayout(buttonPanel);
        gl_buttonPanel.setHorizontalGroup(
                gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_buttonPanel.createSequentialGroup()
                                .addContainerGap(27, Short.MAX_VALUE)
                                .addGroup(gl_buttonPanel.createParallelGroup(Alignment.LEADING, false)
                                        .addComponent(btnChangeName, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnManual, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnHighscore, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnJoin, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnDisconnect, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(btnConnect, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnBegin, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addContainerGap())
        );
        gl_buttonPanel.setVerticalGroup(
                gl_buttonPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_buttonPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(btnConnect, GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnDisconnect, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnJoin, GroupLayout.PREFERRED_SIZE, 39, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnBegin, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnHighscore, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnManual, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(btnChangeName, GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
                                .addGap(70))
        );
        buttonPanel.setLayout(gl_buttonPanel);
        controlPanel.setLayout(gl_controlPanel);
        rootPanel.setLayout(gl_rootPanel);
        getContentPane().setLayout(groupLayout);

        initButtons();
    }

    /**
     * Starts the render thread. The Display is created on that thread, so every later GL call,
     * texture load and font build must run on it too.
     */
    private void startGL() {
        textures = new HashMap<>();
        WIDTH = 660;
        HEIGHT = 880;
        glThread = new Thread(new Runnable() {
            public void run() {
                isRunning = true;
                try {
                    Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
                    Display.create();
                } catch (LWJGLException ex) {
                    ex.printStackTrace();
                }
                glMatrixMode(GL_PROJECTION);
                glLoadIdentity();
                // Top and bottom are swapped, so the origin is the top-left corner and y grows
                // downward, matching the map grid.
                glOrtho(0, WIDTH, HEIGHT, 0, 1, -1);
                glMatrixMode(GL_MODELVIEW);
                glEnable(GL_TEXTURE_2D);
                // Alpha blending lets transparent PNG pixels show what was drawn earlier, such as
                // curves over straight wall pieces.
                glEnable(GL_BLEND);
                glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

                while (isRunning) {

                    // A null result means no resize since the last frame, and the viewport is left
                    // as it is.
                    Dimension newDim = newCanvasSize.getAndSet(null);
                    if (newDim != null) {
                        glViewport(0, 0, newDim.width, newDim.height);
                    }

                    glClear(GL_COLOR_BUFFER_BIT);                // setzt den Pufferspeicher zurück

                    try {
                        // Nothing is drawn until paintMap has supplied a map. The loop still
                        // updates and polls the keyboard, so the window stays live.
                        if (map != null) {
                            paint();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Display.update also processes input, so the keyboard state read afterwards
                    // in checkKeyboard is current.
                    Display.update();
                    Display.sync(FRAMES_PER_SECOND);
                    checkKeyboard();
                }
                Display.destroy();
            }
        }, "LWJGL Thread");
        glThread.start();
    }

    /**
     * Blocks the AWT thread until the render loop has finished and destroyed the Display.
     */
    private void stopGL() {
        isRunning = false;
        try {
            glThread.join();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Draw order matters: walls, then corner curves over them, then gate, balls, actors, the
     * game-over text, and the scores last so they stay on top.
     */
    public synchronized void paint() throws IOException, InterruptedException {
        glClear(GL_COLOR_BUFFER_BIT);
        // Zeichnet die Map
        drawWalls(map.Walls);
        // Must come after drawWalls so the corner textures cover the straight pieces drawn at the
        // same cells.
        intersectionWalls(map.Walls);
        drawWalls(map.Spawn);
        intersectionWalls(map.Spawn);
        drawGate(map.gate);


        // Zeichnet die Balls -------------------------------------------
        lock.lock();
        // Both the shared lock and the monitor on map.Balls are held while the two ball lists are
        // iterated. Code that changes these lists under the same lock or monitor cannot run at the
        // same time. The lock is released in finally, so an exception while drawing cannot leave
        // it held.
        synchronized (map.Balls) {
            try {
                drawPowerballs(map.PowerBalls);
                drawBall(map.Balls);
            } finally {
                lock.unlock();
            }
        }
        // zeichnet die Actors
        drawActors(client.getActors(), client.getGameState());
        if (finish) {
            handleGameFinish(finishResult);
        }

        // Zeichnet Text
        initFont();
        // initFont builds a new font on every frame, on the GL thread, right before the scores are
        // drawn.
        render(client.getGameState().scorePacMan, client.getGameState().scoreGhost);
    }

    // Methode um Actoeren zu zeichnen
    private void drawActors(HashMap<String, Player> actorsPos, GameState gameState) throws IOException {

        // PacMan und Ghost werden gezeichnet
        Set<String> keys = actorsPos.keySet();
        // Each player is drawn by runtime type. An entry that is neither PacMan nor Ghost is
        // skipped.
        for (String k : keys) {
            Player actor = actorsPos.get(k);
            if (actor instanceof PacMan) {
                drawPacMan((PacMan) actor);
            }
            if (actor instanceof Ghost) {
                drawGhost((Ghost) actor, gameState);
            }

        }
    }

    private void drawPacMan(PacMan pacMan) throws IOException {
        tex = quickLoad("PacMan");
        float x = pacMan.position.x;
        float y = pacMan.position.y;
        // Right uses 0 degrees, so the sprite faces right. With y pointing down, positive angles
        // turn clockwise: 90 faces down, -90 faces up, -180 faces left.
        switch (pacMan.direction) {
            case left:
                drawQuadTex(tex, x, y, tSize, tSize, -180);
                break;
            case right:
                drawQuadTex(tex, x, y, tSize, tSize, 0);
                break;
            case up:
                drawQuadTex(tex, x, y, tSize, tSize, -90);
                break;
            case down:
                drawQuadTex(tex, x, y, tSize, tSize, 90);
                break;
        }
    }

    private void drawGhost(Ghost ghost, GameState gameState) throws IOException {
        Texture tex = null;
        // While superPower is above zero, every ghost uses the fear texture, whatever its colour.
        if (gameState.superPower > 0) {
            tex = quickLoad("Ghost_fear");
        } else {
            switch (ghost.color) {
                case blue:
                    tex = quickLoad("Ghost_blue");
                    break;
                case red:
                    tex = quickLoad("Ghost_red");
                    break;
                case pink:
                    tex = quickLoad("Ghost_pink");
                    break;
                case yellow:
                    tex = quickLoad("Ghost_yellow");
                    break;
            }
        }

        float x = ghost.position.x;
        float y = ghost.position.y;
        drawQuadTex(tex, x, y, tSize, tSize);
    }

    private void drawGate(Gate gate) throws IOException {
        tex = quickLoad("Tor");
        float x = gate.position.x;
        float y = gate.position.y;
        drawQuadTex(tex, x, y, tSize, tSize);
    }

    private synchronized void drawBall(List<Ball> pBalls) throws IOException {
        tex = quickLoad("Kleiner_Punkt");
        // Each ball position is a grid cell. For example, cell (3, 5) lands at pixel (60, 100).
        for (int i = 0; i < pBalls.size(); i++) {
            float x = pBalls.get(i).position.x;
            float y = pBalls.get(i).position.y;
            drawQuadTex(tex, x, y, tSize, tSize);
        }
    }

    private synchronized void drawPowerballs(List<PowerBall> pBalls) throws IOException {
        tex = quickLoad("Grosser_Punkt");
        for (PowerBall powerBall : pBalls) {
            float x = powerBall.position.x;
            float y = powerBall.position.y;
            drawQuadTex(tex, x, y, tSize, tSize);
        }
    }

    /**
     * A point gets a straight piece when the next or previous point is one cell to the right or
     * below it. Example: for points (2,5), (3,5), (4,5) all three get "Horizontal", and (3,5) is
     * drawn twice, once for each neighbour. A point with no such neighbour gets nothing here.
     */
    private void drawWalls(List<Wall> Walls) throws IOException {
        for (Wall w : Walls) {
            Point2D.Float[] pointArray = new Point2D.Float[w.points.size()];

            for (int i = 0; i < pointArray.length; i++) {
                pointArray[i] = w.points.get(i);
            }

            for (int i = 0; i < pointArray.length; i++) {

                if (i < pointArray.length - 1) {
                    // Exact float comparison only works because wall points sit on whole-number
                    // grid cells.
                    if (pointArray[i].x + 1 == pointArray[i + 1].x) {

                        tex = quickLoad("Horizontal");

                        // Writes the shared x and y fields, not locals.
                        x = pointArray[i].x;
                        y = pointArray[i].y;
                        drawQuadTex(tex, x, y, tSize, tSize);
                    } else if (pointArray[i].y + 1 == pointArray[i + 1].y) {

                        tex = quickLoad("Vertical");
                        x = pointArray[i].x;
                        y = pointArray[i].y;
                        drawQuadTex(tex, x, y, tSize, tSize);
                    }
                }
                if (i > 0) {
                    if (pointArray[i].x - 1 == pointArray[i - 1].x) {

                        tex = quickLoad("Horizontal");
                        x = pointArray[i].x;
                        y = pointArray[i].y;
                        drawQuadTex(tex, x, y, tSize, tSize);
                    } else if (pointArray[i].y - 1 == pointArray[i - 1].y) {

                        tex = quickLoad("Vertical");
                        x = pointArray[i].x;
                        y = pointArray[i].y;
                        drawQuadTex(tex, x, y, tSize, tSize);
                    }
                }
            }
        }
    }

    /**
     * Draws a curve at point3 when it has a horizontal neighbour and a vertical neighbour: right
     * and below gives Rechts_Unten_Kurve, right and above gives Oben_Rechts_Kurve, left and above
     * gives Links_Oben_Kurve, left and below gives Links_Unten_Kurve. Neighbours are searched in
     * all given points, so corners formed by two different walls are found too.
     */
    private void checkCorners(Point2D.Float point3, List<Point2D.Float> points) throws IOException {

        for (Point2D.Float point : points) {
            if (point.getX() == point3.getX() + 1 && point.getY() == point3.getY()) {
                for (Point2D.Float point1 : points) {
                    if (point1.getX() == point3.getX() && point1.getY() == point3.getY() + 1) {
                        tex = quickLoad("Rechts_Unten_Kurve");
                        drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
                    }
                    if (point1.getX() == point3.getX() && point1.getY() + 1 == point3.getY()) {
                        tex = quickLoad("Oben_Rechts_Kurve");
                        drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
                    }
                }
            }
            if (point.getX() == point3.getX() - 1 && point.getY() == point3.getY()) {
                for (Point2D.Float point2 : points) {
                    if (point2.getX() == point3.getX() && point2.getY() + 1 == point3.getY()) {
                        tex = quickLoad("Links_Oben_Kurve");
                        drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
                    }
                    if (point2.getX() == point3.getX() && point2.getY() - 1 == point3.getY()) {
                        tex = quickLoad("Links_Unten_Kurve");
                        drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
                    }
                }
            }
        }
    }

    // Methode um Schnittpunkte der Trennwaende zu finden
    private void intersectionWalls(List<Wall> Walls) throws IOException {

        // All points of all walls are pooled into one list, so checkCorners can see neighbours
        // across wall boundaries.
        List<Point2D.Float> points = new ArrayList<>();

        for (Wall w : Walls) {
            Point2D.Float[] pointArray = new Point2D.Float[w.points.size()];

            for (int i = 0; i < pointArray.length; i++) {
                pointArray[i] = w.points.get(i);
                points.add(pointArray[i]);
            }
        }

        for (Point2D.Float point : points) {
            // j is reset to 0 on every outer pass, so the inner loop always scans the whole list.
            // checkCorners runs once for each entry that is the very same object as point
            // (reference comparison, not equals).
            int j = 0;
            for (int i = j; i < points.size(); i++) {
                if (point == points.get(i)) {
                    checkCorners(point, points);
                }
            }
            j++;
        }
    }

    /**
     * Each path is decoded and uploaded only once. Later calls return the cached texture, so the
     * per-frame quickLoad calls stay cheap. Must run on the GL thread because it creates a GL
     * texture.
     */
    private Texture loadTexture(String path, String fileType) throws IOException {
        if (textures.containsKey(path)) {
            return textures.get(path);
        } else {
            System.out.println(path);
            Texture tex = null;
            InputStream in = ResourceLoader.getResourceAsStream(path);
            tex = TextureLoader.getTexture(fileType, in);
            textures.put(path, tex);
            return tex;
        }
    }

    private Texture quickLoad(String name) throws IOException {
        Texture tex = null;
        // Resource names map to "resources/<name>.png", e.g. "Tor" becomes "resources/Tor.png".
        tex = loadTexture("resources/" + name + ".png", "PNG");
        return tex;
    }

    private void drawQuadTex(Texture tex, float x, float y, float width, float height) {

        tex.bind();
        // Converts grid cells to pixels: cell (3, 5) becomes a translation of (60, 100).
        glTranslatef(x * tSize, y * tSize, 0);

        glBegin(GL_QUADS);
        glTexCoord2f(0, 0);
        glVertex2f(0, 0);
        glTexCoord2f(1, 0);
        glVertex2f(width, 0);
        glTexCoord2f(1, 1);
        glVertex2f(width, height);
        glTexCoord2f(0, 1);
        glVertex2f(0, height);
        glEnd();

        // Resets the modelview matrix after each quad so translations do not add up across draws.
        // This relies on the matrix mode still being GL_MODELVIEW from startGL.
        glLoadIdentity();
    }

    public void initFont() {
        java.awt.Font awtFont = new java.awt.Font("Times New Roman", java.awt.Font.BOLD, 18);
        font = new TrueTypeFont(awtFont, antiAlias);


        // If "myfont.ttf" cannot be loaded, the exception is dropped and font2 keeps its previous
        // value. Only font is used for drawing.
        try {
            InputStream inputStream = ResourceLoader.getResourceAsStream("myfont.ttf");

            Font awtFont2 = Font.createFont(Font.TRUETYPE_FONT, inputStream);
            awtFont2 = awtFont2.deriveFont(20f);
            font2 = new TrueTypeFont(awtFont2, antiAlias);

        } catch (Exception e) {

        }
    }

    public void render(int scorePacMan, int scoreGhost) {
        org.newdawn.slick.Color.white.bind();

        // The PacMan score is drawn near the top-left corner and the Ghost score at x = 520 on the
        // 660-pixel-wide canvas.
        font.drawString(20, 20, "Score PacMan: " + Integer.toString(scorePacMan), org.newdawn.slick.Color.white);
        font.drawString(520, 20, "Score Ghost: " + Integer.toString(scoreGhost), org.newdawn.slick.Color.white);
    }

    private void gameOverText(int score, String text) {
        render(score, text);
    }

    public void render(int score, String text) {
        org.newdawn.slick.Color.black.bind();
        // Game-over text and score are drawn at the fixed pixel positions (280, 400) and (280,
        // 430).
        font.drawString(280, 400, text, org.newdawn.slick.Color.white);

        font.drawString(280, 430, "Score: " + Integer.toString(score), org.newdawn.slick.Color.white);
    }

    private void drawQuadTex(Texture tex, float x, float y, float width, float height, float rotation) {
        tex.bind();
        glTranslatef(x * tSize, y * tSize, 0);
        // Moves the origin to the tile centre (tSize / 2 = 10 pixels), rotates, then moves back,
        // so the sprite turns about its own centre instead of its top-left corner.
        glTranslatef(tSize / 2, tSize / 2, 0);
        glRotatef(rotation, 0.0f, 0.0f, 1.0f);
        glTranslatef(-tSize / 2, -tSize / 2, 0);
        glBegin(GL_QUADS);
        glTexCoord2f(0, 0);
        glVertex2f(0, 0);
        glTexCoord2f(1, 0);
        glVertex2f(width, 0);
        glTexCoord2f(1, 1);
        glVertex2f(width, height);
        glTexCoord2f(0, 1);
        glVertex2f(0, height);
        glEnd();
        glLoadIdentity();
    }

    /**
     * Disconnected state: only Connect is usable. Other buttons are enabled by
     * connectButtonGetClicked and the lobby handlers.
     */
    private void initButtons() {
        btnConnect.setEnabled(true);
        btnJoin.setEnabled(false);
        btnBegin.setEnabled(false);
        btnSend.setEnabled(false);
        btnDisconnect.setEnabled(false);
        btnBroadcast.setEnabled(false);
        btnWhisper.setEnabled(false);
        btnHighscore.setEnabled(false);
        btnManual.setEnabled(false);
        btnChangeName.setEnabled(false);
    }

    void initName(String name) {
        myName = name;
        updatePlayerInfo();
    }

    void updatePlayerInfo() {
        playerInfoTextArea.setText("");
        playerInfoTextArea.append("Name: " + myName + System.lineSeparator());
        playerInfoTextArea.append("Connection: " + client.isConnected() + System.lineSeparator());
        playerInfoTextArea.append("Lobby: " + client.getLobby() + System.lineSeparator());
    }

    static ClientGUI initGUI() {
        ClientGUI frame = new ClientGUI();
        frame.setTitle("PacMan Reloaded");
        frame.setVisible(true);
        return frame;
    }

    private void manualButtonGetClicked() {
        client.sendGetManual();
    }

    private void highScoreButtonGetClicked() {
        client.sendGetHighScore();
    }

    private void changeNameButtonGetClicked() {
        if (client.isConnected()) {
            String name;
            // Null means the dialog was cancelled. Both cancel and an empty name send nothing.
            name = JOptionPane.showInputDialog(rootPanel, "Name: ", null);
            if (name != null) {
                if (!name.equals("")) {
                    client.changeName(name);
                }
            }
        } else {
            gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
        }
    }

    private void beginButtonGetClicked() {
        //Wenn man sich in einer Lobby befindet ueberprueft
        if (client.isClientInLobby()) {
            // Begin is disabled in both branches. It comes back on through handleBeginFailed or a
            // successful handleLobbyResponse.
            client.sendBeginGame();
            btnBegin.setEnabled(false);
        } else {
            gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\n" +
                    "Bitte wähle eine andere Lobby!" + System.lineSeparator());
            btnBegin.setEnabled(false);
        }

    }

    private void joinButtonGetClicked() {
        if (client.isConnected()) {
            String lobby;
            lobby = JOptionPane.showInputDialog(rootPanel, "Lobby: ", null);
            if (lobby != null) {
                if (!lobby.equals("")) {
                    // Clearing finish stops the game-over text from the last game being drawn over
                    // the next one.
                    client.sendJoinLobbyMessage(lobby);
                    finish = false;
                    finishResult = "";
                }
            }
        } else {
            gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
        }
    }

    private void sendButtonGetClicked() {
        String input = chatInputTextField.getText();
        if (input.length() > 0) {
            chatInputTextField.setText("");
            //Fuer eigenen Handler
            client.handleSendRequest(input);
        }
    }

    private void whisperButtonGetClicked() {
        String message = chatInputTextField.getText();
        String receiver = JOptionPane.showInputDialog(rootPanel, "Message should be send to?");
        // Nothing is sent and the input is kept if either the message or the receiver is empty, or
        // the dialog was cancelled.
        if (message.length() > 0 && receiver != null && receiver.length() > 0) {
            chatInputTextField.setText("");
            // The receiver and message travel as one string separated by a single space, e.g.
            // "<receiver> <message>".
            client.handleWhisperRequest(receiver + " " + message);
        }
    }

    private void broadcastButtonGetClicked() {
        String input = chatInputTextField.getText();
        if (input.length() > 0) {
            chatInputTextField.setText("");
            client.sendChatMessage(input);
        }
    }

    private void connectButtonGetClicked() {
        if (!client.isConnected()) {
            // try to established a connection to the server
            if (client.connectToServer()) {
                // Everything except Begin is enabled. Begin waits for a successful lobby join.
                JOptionPane.showMessageDialog(rootPanel, "Connection established!");
                gameMasterTextArea.setText("");
                btnDisconnect.setEnabled(true);
                btnJoin.setEnabled(true);
                btnConnect.setEnabled(false);
                btnSend.setEnabled(true);
                btnBroadcast.setEnabled(true);
                btnWhisper.setEnabled(true);
                chatInputTextField.setEnabled(true);
                btnHighscore.setEnabled(true);
                btnManual.setEnabled(true);
                btnChangeName.setEnabled(true);
                updatePlayerInfo();
            } else {
                JOptionPane.showMessageDialog(rootPanel, "Cannot established connection to " + client.serverAddress + " at port " + client.serverPort);
            }
        }
    }

    private void disconnectButtonGetClicked() {
        client.disconnectFromServer();
        disconnect();
    }

    public void setClient(Client client) {
        this.client = client;
    }

    /**
     * Returns the buttons to the initial disconnected state and also disables the chat input
     * field, which initButtons leaves unchanged.
     */
    public void disconnect() {
        playerInfoTextArea.setText("");
        initButtons();
        gameMasterTextArea.setText("");
        gameMasterTextArea.append("Sie sind disconnected.");
        chatInputTextField.setEnabled(false);
    }

    void handleBeginFailed() {
        gameMasterTextArea.append("Du bist momentan alleine in der Lobby.\nWarte auf weiterne Spieler.");
        btnBegin.setEnabled(true);
    }

    void handleLobbyResponse(boolean response) {
        if (response) {
            btnBegin.setEnabled(true);
            btnJoin.setEnabled(false);
            // update the lobby informative
            updatePlayerInfo();
        } else {
            gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\n" +
                    "Bitte wähle eine andere Lobby!" + System.lineSeparator());
        }
    }

    public void handleChat(ChatMessage chatMessage) {
        chatTextArea.append("Received messages '" + chatMessage.getInfo() + "' from " + chatMessage.getFrom() + System.lineSeparator());
    }

    public void handleChatToMeMessage(ChatWithAddress chatToMeMessage) {
        chatTextArea.append("Received chat to me message '" + chatToMeMessage.getInfo() + "' from " + chatToMeMessage.getAddress() + System.lineSeparator());
    }

    public void handleHighScore(String content) {
        InformationGUI.initInformationGUI(content, this.size(), "High Score");
    }

    public void handleManual(String content) {
        InformationGUI.initInformationGUI(content, this.size(), "Manual");
    }

    /**
     * Called every frame while finish is set. "WON" shows the higher of the two scores and "LOSE"
     * the lower one; on a tie, WON shows scoreGhost and LOSE shows scorePacMan. Any other answer
     * draws nothing.
     */
    public void handleGameFinish(String answer) {
        if (answer.equals("WON")) {
            if (client.getGameState().scorePacMan > client.getGameState().scoreGhost) {
                gameOverText(client.getGameState().scorePacMan, "You Win");
            }
            if (client.getGameState().scorePacMan <= client.getGameState().scoreGhost) {
                gameOverText(client.getGameState().scoreGhost, "You Win");
            }
        }
        if (answer.equals("LOSE")) {
            if (client.getGameState().scorePacMan <= client.getGameState().scoreGhost) {
                gameOverText(client.getGameState().scorePacMan, "You Lose");
            }
            if (client.getGameState().scorePacMan > client.getGameState().scoreGhost) {
                gameOverText(client.getGameState().scoreGhost, "You Lose");
            }
        }
    }

    /**
     * Join is enabled again so a new lobby can be entered. The game-over text stays up until
     * joinButtonGetClicked clears finish.
     */
    public void setGameFinish(String answer) {
        this.finish = true;
        this.finishResult = answer;
        btnJoin.setEnabled(true);
    }

    public void setLobbyInfo(String serverInfo) {
        lobbyTextArea.setText(serverInfo);
    }

    public void setClientInfo(String serverInfo) {
        clientsTextArea.setText(serverInfo);
    }

    public void paintMap(Map map) {
        this.map = map;
    }

    /**
     * Polled once per frame on the GL thread. Every held arrow key sends a request, in the order
     * left, right, up, down, so pressing two at once sends two.
     */
    public void checkKeyboard() {
        if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
            client.tryToChangeDirection("left");
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
            client.tryToChangeDirection("right");
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
            client.tryToChangeDirection("up");
        }
        if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
            client.tryToChangeDirection("down");
        }
    }
}
