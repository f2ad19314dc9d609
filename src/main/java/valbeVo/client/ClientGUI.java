package valbeVo.client;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D.Float;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.BorderFactory;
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
import javax.swing.UIManager;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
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
import valbeVo.common.model.Sound;
import valbeVo.common.model.Wall;
import valbeVo.server.GameState;
import valbeVo.server.Player;

/**
 * GUI for the client.
 * Implemented with swing and lwjgl.
 */
public class ClientGUI extends JFrame {

    //GUI fields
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

    //Thread and lock for lwjgl
    private Thread glThread;
    private Lock lock = new Lock();
    //Instance for soundmanagement
    private Sound sound;

    //GameLoop and render fps
    final int FRAMES_PER_SECOND = 20;
    /**
     * Written by stopGL on another thread and read by the GL loop, hence volatile; without it the
     * loop might never see the stop.
     */
    private volatile boolean isRunning = false;
    //Font and basic glEnvironment
    private TrueTypeFont font;
    private TrueTypeFont font2;
    private boolean antiAlias = true;

    //Concrete fields for the logic and the rendering of the game
    private Client client;
    private String myName;
    private Map map;
    private Texture tex;
    /**
     * Scratch fields used only by drawWalls; the other draw methods use locals with the same
     * names.
     */
    private float x;
    private float y;
    HashMap<String, Texture> textures;

    /**
     * Tile size in pixels, used for the grid step, the sprite size and the rotation centre.
     */
    private final int tSize = 20;
    private int WIDTH;
    private int HEIGHT;

    private boolean finish;
    private String finishResult;

    private static boolean closeRequested = false;
    //To check if the canvas has been resized

    private static final AtomicReference<Dimension> newCanvasSize = new AtomicReference<>();

    /**
     * Constructor, which initiate all visible components
     */
    private ClientGUI() {
        //Create instance for the sounds
        sound = new Sound();

        //Create fonts and colors for the following GUI components
        Font labelFont = new Font("Arial", Font.PLAIN, 13);
        Color yellow = new Color(253, 240, 0);
        Color blue = new Color(63, 72, 203);

        //Initiate the start-window of the whole game and set the standard-closer
        setBounds(100, 100, 1160, 940);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        /*
         * Deletes the top bar of the panels of our tabbedPane
         */
        UIManager.put("TabbedPane.contentAreaColor", java.awt.Color.BLACK);
        UIManager.put("TabbedPane.selected", java.awt.Color.BLACK);
        // The Insets object from the UI defaults is changed in place, and every put stores that
        // same object. The final value is -1 on all four sides, which pulls the tab content over
        // its border. These defaults are read when a tabbed pane is created, so they must be set
        // before the JTabbedPanes below.
        Insets insets = UIManager.getInsets("TabbedPane.contentBorderInsets");
        insets.top = -1;
        UIManager.put("TabbedPane.contentBorderInsets", insets);
        insets.bottom = -1;
        UIManager.put("TabbedPane.contentBorderInsets", insets);
        insets.left = -1;
        UIManager.put("TabbedPane.contentBorderInsets", insets);
        insets.right = -1;
        UIManager.put("TabbedPane.contentBorderInsets", insets);

        //Initialize some necessary panels
        rootPanel = new JPanel();
        rootPanel.setBackground(Color.BLACK);
        rootPanel.setBorder(BorderFactory.createLineBorder(blue));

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
        controlPanel.setBackground(Color.BLACK);

        JPanel playingFieldPanel = new JPanel();
        playingFieldPanel.setBackground(Color.BLACK);

        // This listener and the one below both run on close. dispose removes the canvas, whose
        // removeNotify stops the GL thread before EXIT_ON_CLOSE ends the program.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });

        //Whole playing field
        // Our canvas for rendering our environment
        final Canvas canvas = new Canvas() {
            // addNotify runs once the canvas has a native peer, which Display.create needs to
            // attach to the parent set by Display.setParent. The GL thread therefore starts when
            // the frame is made visible, not in the constructor.
            public void addNotify() {
                super.addNotify();
                startGL();
            }

            // The GL thread is stopped and joined before the peer goes away, so Display.destroy
            // runs while the canvas still exists. The join blocks the caller until the loop
            // finishes its current frame.
            public void removeNotify() {
                stopGL();
                super.removeNotify();
            }
        };
        canvas.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                //Remember the new canvas size for the GL thread
                newCanvasSize.set(canvas.getSize());
            }
        });
        // The arrow keys reach the display inside the canvas once the canvas is clicked; it keeps
        // the keyboard until another component, such as the chat field, is clicked.

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeRequested = true;
            }
        });
        // 660 x 880 matches WIDTH and HEIGHT in startGL, which is 33 by 44 tiles of 20 pixels.
        canvas.setPreferredSize(new Dimension(660, 880));
        // LWJGL sizes the display after the canvas, which has no size of its own before layout
        canvas.setSize(canvas.getPreferredSize());
        // Stops AWT from painting over the canvas; everything on it is drawn by the GL thread.
        canvas.setIgnoreRepaint(true);

        try {
            Display.setParent(canvas);
            Display.setVSyncEnabled(true);
        } catch (LWJGLException e1) {
            e1.printStackTrace();
        }

        playingFieldPanel.add(canvas);

        JPanel infoPanel = new JPanel();
        infoPanel.setBackground(Color.BLACK);

        GroupLayout gl_rootPanel = new GroupLayout(rootPanel);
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
        chatPanel.setBackground(Color.BLACK);

        JPanel lobby_clientPanel = new JPanel();
        lobby_clientPanel.setBackground(Color.BLACK);

        GroupLayout gl_infoPanel = new GroupLayout(infoPanel);
        gl_infoPanel.setHorizontalGroup(
                gl_infoPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_infoPanel.createSequentialGroup()
                                .addGroup(gl_infoPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(lobby_clientPanel, Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                                        .addComponent(chatPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 278, Short.MAX_VALUE))
                                .addGap(2))
        );
        gl_infoPanel.setVerticalGroup(
                gl_infoPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_infoPanel.createSequentialGroup()
                                .addComponent(chatPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(lobby_clientPanel, GroupLayout.DEFAULT_SIZE, 347, Short.MAX_VALUE))
        );

        JScrollPane lobbyScrollPane = new JScrollPane();
        lobbyScrollPane.setBorder(BorderFactory.createLineBorder(blue));
        lobbyScrollPane.setBackground(Color.BLACK);

        GroupLayout gl_lobby_clientPanel = new GroupLayout(lobby_clientPanel);
        gl_lobby_clientPanel.setHorizontalGroup(
                gl_lobby_clientPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_lobby_clientPanel.createSequentialGroup()
                                .addComponent(lobbyScrollPane, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE)
                                .addContainerGap())
        );
        gl_lobby_clientPanel.setVerticalGroup(
                gl_lobby_clientPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_lobby_clientPanel.createSequentialGroup()
                                .addComponent(lobbyScrollPane, GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                                .addContainerGap())
        );

        //The lobby tab
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        tabbedPane.setForeground(yellow);
        tabbedPane.setBackground(Color.DARK_GRAY);
        this.getContentPane().setBackground(Color.BLACK);
        tabbedPane.setBorder(BorderFactory.createLineBorder(blue));
        lobbyScrollPane.setViewportView(tabbedPane);

        //Tab for the lobby. There you can see the informations about all lobbies.
        lobbyTextArea = new JTextArea();
        lobbyTextArea.setBorder(BorderFactory.createLineBorder(blue));
        // A disabled text area ignores user input and draws its text in the disabled text colour.
        // This is why each read-only area sets that colour to yellow.
        lobbyTextArea.setDisabledTextColor(yellow);
        lobbyTextArea.setBackground(Color.BLACK);
        lobbyTextArea.setEnabled(false);
        lobbyTextArea.setEditable(false);
        lobbyTextArea.setFont(labelFont);
        tabbedPane.addTab("Lobby", null, lobbyTextArea, null);

        //Tab for all other clients and all unassigned clients
        clientsTextArea = new JTextArea();
        clientsTextArea.setBorder(BorderFactory.createLineBorder(blue));
        clientsTextArea.setBackground(Color.BLACK);
        clientsTextArea.setDisabledTextColor(yellow);
        clientsTextArea.setEnabled(false);
        clientsTextArea.setEditable(false);
        clientsTextArea.setFont(labelFont);
        tabbedPane.addTab("Clients", null, clientsTextArea, null);
        lobby_clientPanel.setLayout(gl_lobby_clientPanel);

        JScrollPane chatScrollPane = new JScrollPane();
        chatScrollPane.setBorder(BorderFactory.createLineBorder(blue));
        chatScrollPane.setBackground(Color.BLACK);

        JPanel chat_functionPanel = new JPanel();
        chat_functionPanel.setBackground(Color.BLACK);

        GroupLayout gl_chatPanel = new GroupLayout(chatPanel);
        gl_chatPanel.setHorizontalGroup(
                gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_chatPanel.createSequentialGroup()
                                .addGroup(gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(chat_functionPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 263, Short.MAX_VALUE)
                                        .addComponent(chatScrollPane, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
                                .addGap(15))
        );
        gl_chatPanel.setVerticalGroup(
                gl_chatPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_chatPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(chatScrollPane, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(chat_functionPanel, GroupLayout.PREFERRED_SIZE, 110, Short.MAX_VALUE)
                                .addGap(4))
        );

        //The textfield for the user input
        chatInputTextField = new JTextField();
        chatInputTextField.setBackground(Color.black);
        chatInputTextField.setForeground(yellow);
        chatInputTextField.setBorder(BorderFactory.createLineBorder(blue));
        chatInputTextField.setColumns(10);

        //Send button to handle broadcast and whisper messages
        btnSend = new JButton("Send");
        btnSend.setBackground(Color.BLACK);
        btnSend.setForeground(yellow);
        btnSend.setBorder(BorderFactory.createLineBorder(blue));
        btnSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sendButtonGetClicked();
            }
        });

        //Button to send whisper messages
        btnWhisper = new JButton("Whisper");
        btnWhisper.setBackground(Color.BLACK);
        btnWhisper.setForeground(yellow);
        btnWhisper.setBorder(BorderFactory.createLineBorder(blue));
        btnWhisper.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                whisperButtonGetClicked();
            }
        });

        //Button to send broadcast messages
        btnBroadcast = new JButton("Broadcast");
        btnBroadcast.setBackground(Color.BLACK);
        btnBroadcast.setForeground(yellow);
        btnBroadcast.setBorder(BorderFactory.createLineBorder(blue));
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
                                                .addPreferredGap(ComponentPlacement.RELATED)))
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


        JTabbedPane chatTabbedPane = new JTabbedPane(JTabbedPane.TOP);
        chatTabbedPane.setForeground(yellow);
        chatTabbedPane.setBackground(Color.DARK_GRAY);
        chatScrollPane.setViewportView(chatTabbedPane);

        //Tab for the chat. With this text area you see all received broadcast and whisper messages
        chatTextArea = new JTextArea();
        chatTextArea.setBorder(BorderFactory.createLineBorder(blue));
        chatTextArea.setDisabledTextColor(yellow);
        chatTextArea.setBackground(Color.BLACK);
        chatTextArea.setEnabled(false);
        chatTextArea.setEditable(false);
        chatTextArea.setFont(labelFont);
        chatTextArea.setDisabledTextColor(yellow);
        chatTabbedPane.addTab("Chat", null, chatTextArea, null);

        chatPanel.setLayout(gl_chatPanel);
        infoPanel.setLayout(gl_infoPanel);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setBackground(Color.BLACK);

        JPanel notePanel = new JPanel();
        notePanel.setBackground(Color.BLACK);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(BorderFactory.createLineBorder(blue));
        scrollPane.setBackground(Color.BLACK);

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

        JTabbedPane noteTabbedPane = new JTabbedPane(JTabbedPane.TOP);
        noteTabbedPane.setForeground(yellow);
        noteTabbedPane.setBackground(Color.DARK_GRAY);
        scrollPane.setViewportView(noteTabbedPane);

        //Tab for messages from the game master that includes interesting status information
        gameMasterTextArea = new JTextArea();
        gameMasterTextArea.setEnabled(false);
        gameMasterTextArea.setEditable(false);
        gameMasterTextArea.setBorder(BorderFactory.createLineBorder(blue));
        gameMasterTextArea.setDisabledTextColor(yellow);
        gameMasterTextArea.setBackground(Color.BLACK);
        gameMasterTextArea.setFont(labelFont);
        noteTabbedPane.addTab("GameMaster", null, gameMasterTextArea, null);

        //Tab with player-specific information.
        // E.g. you can see there your current lobby or if you are already ready to start a game.
        playerInfoTextArea = new JTextArea();
        playerInfoTextArea.setEnabled(false);
        playerInfoTextArea.setEditable(false);
        playerInfoTextArea.setBorder(BorderFactory.createLineBorder(blue));
        playerInfoTextArea.setDisabledTextColor(yellow);
        playerInfoTextArea.setBackground(Color.BLACK);
        playerInfoTextArea.setFont(labelFont);
        noteTabbedPane.addTab("PlayerInfo", null, playerInfoTextArea, null);
        notePanel.setLayout(gl_notePanel);

        GroupLayout gl_controlPanel = new GroupLayout(controlPanel);
        gl_controlPanel.setHorizontalGroup(
                gl_controlPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_controlPanel.createSequentialGroup()
                                .addGroup(gl_controlPanel.createParallelGroup(Alignment.TRAILING)
                                        .addComponent(notePanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
                                        .addComponent(buttonPanel, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE))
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
        btnConnect.setBackground(Color.BLACK);
        btnConnect.setForeground(yellow);
        btnConnect.setBorder(BorderFactory.createLineBorder(blue));
        btnConnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                connectButtonGetClicked();
            }
        });

        btnDisconnect = new JButton("Disconnect");
        btnDisconnect.setBackground(Color.BLACK);
        btnDisconnect.setForeground(yellow);
        btnDisconnect.setBorder(BorderFactory.createLineBorder(blue));
        btnDisconnect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disconnectButtonGetClicked();
            }
        });

        //Button: Join a lobby
        btnJoin = new JButton("Join");
        btnJoin.setBackground(Color.BLACK);
        btnJoin.setForeground(yellow);
        btnJoin.setBorder(BorderFactory.createLineBorder(blue));
        btnJoin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                joinButtonGetClicked();
            }
        });

        //Button: Tells the server that you are ready to play in joined lobby when enough players are in the same lobby
        btnBegin = new JButton("Begin");
        btnBegin.setBackground(Color.BLACK);
        btnBegin.setForeground(yellow);
        btnBegin.setBorder(BorderFactory.createLineBorder(blue));
        btnBegin.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                beginButtonGetClicked();
            }
        });

        //Button: Query the server to get the current highScore-list
        btnHighscore = new JButton("Highscore");
        btnHighscore.setBackground(Color.BLACK);
        btnHighscore.setForeground(yellow);
        btnHighscore.setBorder(BorderFactory.createLineBorder(blue));
        btnHighscore.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                highScoreButtonGetClicked();
            }
        });

        //Button: Query the server to get the current game instructions of this game
        btnManual = new JButton("Manual");
        btnManual.setBackground(Color.BLACK);
        btnManual.setForeground(yellow);
        btnManual.setBorder(BorderFactory.createLineBorder(blue));
        btnManual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                manualButtonGetClicked();
            }
        });

        //Change the current name of the client
        btnChangeName = new JButton("Change Name");
        btnChangeName.setBackground(Color.BLACK);
        btnChangeName.setForeground(yellow);
        btnChangeName.setBorder(BorderFactory.createLineBorder(blue));
        btnChangeName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                changeNameButtonGetClicked();
            }
        });

        GroupLayout gl_buttonPanel = new GroupLayout(buttonPanel);
        gl_buttonPanel.setHorizontalGroup(
                gl_buttonPanel.createParallelGroup(Alignment.TRAILING)
                        .addGroup(gl_buttonPanel.createSequentialGroup()
                                .addGap(33)
                                .addGroup(gl_buttonPanel.createParallelGroup(Alignment.LEADING)
                                        .addComponent(btnChangeName, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnManual, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnHighscore, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnJoin, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnDisconnect, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnConnect, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                                        .addComponent(btnBegin, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE))
                                .addContainerGap())
        );
        gl_buttonPanel.setVerticalGroup(
                gl_buttonPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_buttonPanel.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(btnConnect, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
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
                                .addComponent(btnChangeName, GroupLayout.DEFAULT_SIZE, 50, Short.MAX_VALUE)
                                .addGap(70))
        );
        buttonPanel.setLayout(gl_buttonPanel);
        controlPanel.setLayout(gl_controlPanel);
        rootPanel.setLayout(gl_rootPanel);
        getContentPane().setLayout(groupLayout);

        //Initiate the buttons to define which of these should be enabled or not.
        initButtons();
    }

    //***********************************************__GL-SECTION__*************************************************

    /**
     * Start the OpenGL-part of the client
     */
    private void startGL() {
        //Here will be loaded the loaded Textures saved to work only with the what you need and not to load each time new images
        textures = new HashMap<String, Texture>();

        //Constants for the width and height of the GUI that will be determinated by the size of the playingfield
        WIDTH = 660;
        HEIGHT = 880;

        // All GL calls, texture loads and keyboard polling run on this thread, which owns the
        // context made by Display.create. paint and the draw methods must not be called from
        // anywhere else.
        glThread = new Thread(new Runnable() {
            public void run() {
                //create the Displaymodus
                try {
                    Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
                    Display.create();
                } catch (LWJGLException e) {
                    e.printStackTrace();
                    // Without a display there is no context for the GL calls below.
                    return;
                }
                //setup projection
                GL11.glMatrixMode(GL11.GL_PROJECTION);
                GL11.glLoadIdentity();
                // Top and bottom are swapped so the origin is the top-left corner and y grows
                // downwards, like Swing coordinates and the map rows. With y pointing down, a
                // positive glRotatef angle turns clockwise on screen.
                GL11.glOrtho(0, WIDTH, HEIGHT, 0, 1, -1);
                GL11.glMatrixMode(GL11.GL_MODELVIEW);

                //Enable the loaded textures -> Transparent background
                GL11.glEnable(GL11.GL_TEXTURE_2D);
                // Alpha blending lets transparent parts of the PNG textures show what was drawn
                // before. This is why the map is drawn first and the actors and text go on top.
                GL11.glEnable(GL11.GL_BLEND);
                GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);

                //When the game is running, it will refreshes
                while (isRunning) {
                    //Update the size of the canvas
                    final Dimension newDim = newCanvasSize.getAndSet(null);
                    if (newDim != null) {
                        GL11.glViewport(0, 0, newDim.width, newDim.height);
                    }
                    GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

                    try {
                        // Nothing is drawn until paintMap has supplied a map; until then each
                        // frame is only cleared.
                        if (map != null) {
                            paint();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Display.update();
                    // Caps the loop at 20 frames per second. Keyboard polling runs at the same
                    // rate, so a held arrow key sends one direction request per frame.
                    Display.sync(FRAMES_PER_SECOND);

                    //check the input-keys
                    checkKeyboard();
                    //Slick's sound store plays only while it is polled
                    sound.play();
                }
                // Reached only after isRunning turns false, so the display is destroyed on the
                // same thread that created it.
                Display.destroy();
            }
        }, "LWJGL Thread");
        // Set before the start, so a stopGL that comes first is not undone.
        //set to is running
        isRunning = true;
        glThread.start();

    }

    /**
     * Stop the OpenGL thread and wait for it to end
     */
    private void stopGL() {
        isRunning = false;
        try {
            glThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*
     * The business-logic part of the client is implemented in Client.java.
     * There will be called all methods from the server the client should use to get some new information.
     */

    //********************************************************************************************************

    /* The renderer part of the code, which consists of many methods. At top the main-renderer is implemented,
    * where is called this below from.
    */
    public synchronized void paint() throws IOException, InterruptedException {
        // paint is synchronized on this, and so are drawBall and drawPowerballs. They are called
        // from here on the same thread, so the monitor is simply re-entered.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);

        //You can modify the render method in order to give the render things to draw
        drawWalls(map.Walls);

        intersectionWalls(map.Walls);

        drawWalls(map.Spawn);

        intersectionWalls(map.Spawn);

        drawGate(map.gate);

        //Important to recognize the existing balls
        lock.lock();
        synchronized (map.Balls) {
            try {
                drawPowerballs(map.PowerBalls);
                drawBall(map.Balls);
            } finally {
                lock.unlock();
            }
        }

        //Draws the players either as ghost or as pacman
        drawActors(client.getActors(), client.getGameState());

        //Important to check if this game is finished or not
        if (finish) {
            handleGameFinish(finishResult);
        }

        //At least initiate the font and as it drawn the result is drawn
        initFont();
        render(client.getGameState().scorePacMan, client.getGameState().scoreGhost);
    }

    /**
     * Handles the drawing of pac man or ghost.
     *
     * @param actorsPos The actual position of the pac man/ghost
     * @param gameState The current state of the game
     * @throws IOException
     */
    private void drawActors(HashMap<String, Player> actorsPos, GameState gameState) throws IOException {
        Set<String> keys = actorsPos.keySet();
        for (String k : keys) {
            Player actor = actorsPos.get(k);
            //Checks the types of the player
            if (actor instanceof PacMan) {
                drawPacMan((PacMan) actor);
            }
            if (actor instanceof Ghost) {
                drawGhost((Ghost) actor, gameState);
            }
        }
    }

    /**
     * Draws pac man at his position, rotated according to his direction
     *
     * @param pacMan
     * @throws IOException
     */
    private void drawPacMan(PacMan pacMan) throws IOException {
        tex = quickLoad("PacMan");

        //find out the position
        float x = pacMan.position.x;
        float y = pacMan.position.y;

        //uses switch to check to which direction it should be drawn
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
            default:
                break;
        }
    }

    /**
     * Draws a ghost in its color, or frightened while the super power is active
     *
     * @param ghost
     * @param gameState
     * @throws IOException
     */
    private void drawGhost(Ghost ghost, GameState gameState) throws IOException {
        Texture tex = null;
        // While superPower is above zero, every ghost uses Ghost_fear regardless of its colour.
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
                default:
                    break;
            }
        }

        float x = ghost.position.x;
        float y = ghost.position.y;
        drawQuadTex(tex, x, y, tSize, tSize);
    }

    /**
     * Drawing the gate
     *
     * @param g
     * @throws IOException
     */
    private void drawGate(Gate g) throws IOException {
        tex = quickLoad("Tor");

        float x = g.position.x;
        float y = g.position.y;
        drawQuadTex(tex, x, y, tSize, tSize);

    }

    /**
     * Drawing the playingfield - in this case the normal balls -> little points
     *
     * @param pBalls
     * @throws IOException
     */
    private synchronized void drawBall(List<Ball> pBalls) throws IOException {

        tex = quickLoad("Kleiner_Punkt");

        for (int i = 0; i < pBalls.size(); i++) {
            float x = pBalls.get(i).position.x;
            float y = pBalls.get(i).position.y;
            drawQuadTex(tex, x, y, tSize, tSize);
        }
    }

    /**
     * Drawing the playingfield - in this case the powerballs -> big points
     *
     * @param pBalls
     * @throws IOException
     */
    private synchronized void drawPowerballs(List<PowerBall> pBalls) throws IOException {
        tex = quickLoad("Grosser_Punkt");

        for (PowerBall ball : pBalls) {
            float x = ball.position.x;
            float y = ball.position.y;
            drawQuadTex(tex, x, y, tSize, tSize);
        }
    }

    /**
     * Drawing the whole walls and spawn and so on
     *
     * @param Walls
     * @throws IOException
     */
    private void drawWalls(List<Wall> Walls) throws IOException {
        for (Wall w : Walls) {

            // Float is java.awt.geom.Point2D.Float from the imports, a point with x and y, not
            // java.lang.Float.
            Float[] pointArray = new Float[w.points.size()];
            for (int i = 0; i < pointArray.length; i++) {
                pointArray[i] = w.points.get(i);
            }

            for (int i = 0; i < pointArray.length; i++) {

                // Each point is compared with the next point here and with the previous point
                // below. It gets the Horizontal piece when x differs by exactly one tile,
                // otherwise Vertical when y differs by one. Only steps to the right or downward
                // from earlier to later points match. For example, (2, 4) followed by (3, 4) draws
                // Horizontal at both points, while (3, 4) followed by (2, 4) draws nothing. A wall
                // with a single point draws nothing.
                if (i < pointArray.length - 1) {
                    if (pointArray[i].x + 1 == pointArray[i + 1].x) {
                        tex = quickLoad("Horizontal");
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
                // Inner points of a straight run pass both checks, so the same piece is drawn
                // twice on the same tile.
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
     * Pick the corners of the walls and draw them like you can see in the game
     *
     * @param corner
     * @param points
     * @throws IOException
     */
    private void checkCorners(Float corner, List<Float> points) throws IOException {
        for (Float point : points) {
            // With y growing downwards, neighbour.y == corner.y + 1 is the tile below and
            // neighbour.y + 1 == corner.y is the tile above. A point with a neighbour to its right
            // gets Rechts_Unten_Kurve when one lies below and Oben_Rechts_Kurve when one lies
            // above. A point with both gets both textures drawn over each other.
            if (point.getX() == corner.getX() + 1 && point.getY() == corner.getY()) {
                for (Float neighbour : points) {
                    if (neighbour.getX() == corner.getX() && neighbour.getY() == corner.getY() + 1) {
                        tex = quickLoad("Rechts_Unten_Kurve");
                        drawQuadTex(tex, corner.x, corner.y, tSize, tSize);
                    }
                    if (neighbour.getX() == corner.getX() && neighbour.getY() + 1 == corner.getY()) {
                        tex = quickLoad("Oben_Rechts_Kurve");
                        drawQuadTex(tex, corner.x, corner.y, tSize, tSize);
                    }
                }
            }
            // Mirror of the case above for a neighbour on the left: above gives Links_Oben_Kurve
            // and below gives Links_Unten_Kurve. Coordinates are compared with exact float
            // equality, which matches only whole tile numbers.
            if (point.getX() == corner.getX() - 1 && point.getY() == corner.getY()) {
                for (Float neighbour : points) {
                    if (neighbour.getX() == corner.getX() && neighbour.getY() + 1 == corner.getY()) {
                        tex = quickLoad("Links_Oben_Kurve");
                        drawQuadTex(tex, corner.x, corner.y, tSize, tSize);
                    }
                    if (neighbour.getX() == corner.getX() && neighbour.getY() - 1 == corner.getY()) {
                        tex = quickLoad("Links_Unten_Kurve");
                        drawQuadTex(tex, corner.x, corner.y, tSize, tSize);
                    }
                }
            }
        }
    }

    /**
     * Get the intersection of the walls and draw them like in the game
     *
     * @param Walls
     * @throws IOException
     */
    private void intersectionWalls(List<Wall> Walls) throws IOException {
        List<Float> points = new ArrayList<Float>();
        // Points of all walls go into one list, so a corner is found even when its two arms belong
        // to different Wall objects.
        for (Wall w : Walls) {
            Float[] pointArray = new Float[w.points.size()];
            for (int i = 0; i < pointArray.length; i++) {
                pointArray[i] = w.points.get(i);
                points.add(pointArray[i]);
            }
        }

        for (Float point : points) {
            int j = 0;
            for (int i = j; i < points.size(); i++) {
                // This is a reference comparison, and j is 0 on every pass, so the inner loop
                // always scans the whole list. checkCorners therefore runs for each point once per
                // time that same object occurs in points. Each run loops over all points twice
                // nested, and the whole check repeats every frame.
                if (point == points.get(i)) {
                    checkCorners(point, points);
                }
            }
            j++;
        }
    }

    /**
     * Loading the textures, cache it - it will not be loaded twice as a texture already exists
     *
     * @param path
     * @param fileType
     * @return the loaded Texture
     * @throws IOException
     */
    private Texture loadTexture(String path, String fileType) throws IOException {

        // The cache key is the full path, so each texture is loaded and printed once and then
        // reused. textures is created in startGL, so this only works after the GL thread has been
        // started.
        if (textures.containsKey(path)) {
            return textures.get(path);
        }

        System.out.println(path);

        InputStream in = ResourceLoader.getResourceAsStream(path);
        // TextureLoader creates a GL texture, so this must run on the GL thread with a current
        // context.
        Texture tex = TextureLoader.getTexture(fileType, in);
        in.close();
        textures.put(path, tex);
        return tex;
    }

    /**
     * @param name
     * @return loadTexture
     * @throws IOException
     */
    private Texture quickLoad(String name) throws IOException {
        // A name such as "PacMan" becomes "resources/PacMan.png".
        return loadTexture("resources/" + name + ".png", "PNG");
    }

    /**
     * Draw a Quad with the texture
     *
     * @param tex
     * @param x
     * @param y
     * @param width
     * @param height
     */
    private void drawQuadTex(Texture tex, float x, float y, float width, float height) {

        // tex must be non-null; bind makes it the current texture for the quad below.
        tex.bind();
        // Map positions are tile coordinates and one tile is 20 pixels, so tile (3, 5) lands at
        // pixel (60, 100).
        GL11.glTranslatef(x * tSize, y * tSize, 0);
        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(0, 0);
            GL11.glTexCoord2f(1, 0);
            GL11.glVertex2f(width, 0);
            GL11.glTexCoord2f(1, 1);
            GL11.glVertex2f(width, height);
            GL11.glTexCoord2f(0, 1);
            GL11.glVertex2f(0, height);
        }
        GL11.glEnd();
        // Resets the modelview matrix after each quad. Without it every glTranslatef would add to
        // the previous one, and each quad would be offset by all earlier positions.
        GL11.glLoadIdentity();
    }

    //********************************************************************************************************

    /*
     * Implementation of the Text rendering important for showing the score and so on
     */

    /**
     * Initiate the fonts; the second one is loaded from myfont.ttf among the resources
     */
    public void initFont() {
        // Made once: each TrueTypeFont holds a texture that is never freed, and paint calls this every frame
        if (font != null) {
            return;
        }
        Font awtFont = new Font("Times New Roman", Font.BOLD, 18);
        font = new TrueTypeFont(awtFont, antiAlias);

        try {
            InputStream inputStream = ResourceLoader.getResourceAsStream("myfont.ttf");

            // If myfont.ttf is missing or unreadable, the exception is swallowed and font2 keeps
            // its previous value. font is already set by this point.
            Font derivedFont = Font.createFont(Font.TRUETYPE_FONT, inputStream);
            inputStream.close();
            derivedFont = derivedFont.deriveFont(20f);

            font2 = new TrueTypeFont(derivedFont, antiAlias);
        } catch (Exception e) {
        }
    }


    /**
     * Render the score with font
     *
     * @param scorePacMan
     * @param scoreGhost
     */
    public void render(int scorePacMan, int scoreGhost) {

        org.newdawn.slick.Color.white.bind();
        //Draw Font in the corners
        font.drawString(20, 20, "Score PacMan: " + Integer.toString(scorePacMan), org.newdawn.slick.Color.white);
        font.drawString(520, 20, "Score Ghost: " + Integer.toString(scoreGhost), org.newdawn.slick.Color.white);
    }

    /**
     * Just render the final score
     *
     * @param score
     */
    private void gameOverText(int score, String text) {
        render(score, text);
    }

    /**
     * Render the final score with font
     *
     * @param score
     */
    public void render(int score, String text) {

        org.newdawn.slick.Color.black.bind();

        // The result line sits at y 400 and the score 30 pixels below it, both starting at x 280.
        font.drawString(280, 400, text, org.newdawn.slick.Color.white);
        font.drawString(280, 430, "Score: " + Integer.toString(score), org.newdawn.slick.Color.white);
    }

    /**
     * Same as the first Quad-draw, but with rotation
     *
     * @param tex
     * @param x
     * @param y
     * @param width
     * @param height
     * @param rotation
     */
    private void drawQuadTex(Texture tex, float x, float y, float width, float height, float rotation) {

        tex.bind();

        GL11.glTranslatef(x * tSize, y * tSize, 0);
        // Moves the origin to the tile centre before rotating and back afterwards, so the sprite
        // turns in place. tSize / 2 is integer division, 20 / 2 = 10 pixels.
        GL11.glTranslatef(tSize / 2, tSize / 2, 0);
        GL11.glRotatef(rotation, 0f, 0f, 1f);
        GL11.glTranslatef(-(tSize / 2), -(tSize / 2), 0);

        GL11.glBegin(GL11.GL_QUADS);
        {
            GL11.glTexCoord2f(0, 0);
            GL11.glVertex2f(0, 0);
            GL11.glTexCoord2f(1, 0);
            GL11.glVertex2f(width, 0);
            GL11.glTexCoord2f(1, 1);
            GL11.glVertex2f(width, height);
            GL11.glTexCoord2f(0, 1);
            GL11.glVertex2f(0, height);
        }
        GL11.glEnd();
        GL11.glLoadIdentity();
    }

    //********************************************************************************************************

    /*
     * The GUI-part
     */

    /**
     * method to init the status of the ClientGUI-Buttons
     */
    private void initButtons() {
        // Only Connect is usable before a connection. Join turns on after a successful connect,
        // and Begin only after handleLobbyResponse(true).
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

    /**
     * Init the clients name for the server.
     *
     * @param myName
     */
    void initName(String myName) {
        this.myName = myName;
        updatePlayerInfo();
    }

    /**
     * Updates the information of a player. E.g. if he is ready to play and which lobby he has joined.
     */
    void updatePlayerInfo() {
        playerInfoTextArea.setText("");
        playerInfoTextArea.append("Name: " + myName + System.lineSeparator());
        // client must already be set here, since it is used without a check.
        playerInfoTextArea.append("Connection: " + client.isConnected() + System.lineSeparator());
        playerInfoTextArea.append("Lobby: " + client.getLobby() + System.lineSeparator());
    }

    /**
     * Initialize the GUI with a specific title.
     *
     * @return frame
     */
    static ClientGUI initGUI() {
        // The constructor is private, so frames are made only here. setVisible makes the canvas
        // displayable, which starts the GL thread through addNotify.
        ClientGUI frame = new ClientGUI();
        frame.setTitle("PacMan Reloaded");
        frame.setVisible(true);
        return frame;
    }

    /**
     * Initiate an action if the manual-button is clicked
     */
    private void manualButtonGetClicked() {
        client.sendGetManual();
    }

    /**
     * Initiate an action if the high-score-button is clicked
     */
    private void highScoreButtonGetClicked() {
        client.sendGetHighScore();
    }

    /**
     * Initiate an action if the change-name-button is clicked
     */
    private void changeNameButtonGetClicked() {
        if (client.isConnected()) {

            String name = JOptionPane.showInputDialog(rootPanel, "Name: ", null);
            // Cancel returns null; a null or empty name is ignored.
            if (name != null && !name.equals("")) {
                client.changeName(name);
            }
        } else {
            gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
        }
    }

    /**
     * Initiate an action if the begin-button is clicked
     */
    private void beginButtonGetClicked() {
        if (client.isClientInLobby()) {
            client.sendBeginGame();
            // The appended READY lasts only until the next updatePlayerInfo, which paintMap calls
            // with each map update.
            playerInfoTextArea.setText(playerInfoTextArea.getText() + "READY");
            btnBegin.setEnabled(false);
        } else {
            gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\n" +
                    "Bitte w\u00e4hle eine andere Lobby!" + System.lineSeparator());
            btnBegin.setEnabled(false);
        }
    }

    /**
     * Initiate an action if the join-button is clicked
     */
    private void joinButtonGetClicked() {
        if (client.isConnected()) {
            String lobby = JOptionPane.showInputDialog(rootPanel, "Lobby: ", null);
            if (lobby != null && !lobby.equals("")) {
                client.sendJoinLobbyMessage(lobby);

                // Clears the previous result so paint stops drawing the game-over text.
                synchronized (this) {
                    finish = false;
                    finishResult = "";
                }
            }
        } else {
            gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
        }
    }

    /**
     * Initiate an action if the send-button is clicked
     */
    private void sendButtonGetClicked() {
        String input = chatInputTextField.getText();
        // An empty field sends nothing; the field is cleared only when something is sent.
        if (input.length() > 0) {
            chatInputTextField.setText("");
            client.handleSendRequest(input);
        }
    }

    /**
     * Initiate an action if the whisper-button is clicked
     */
    private void whisperButtonGetClicked() {
        String message = chatInputTextField.getText();
        String receiver = JOptionPane.showInputDialog(rootPanel, "Message should be send to?");
        // Cancelling the dialog gives null and an empty name has length 0. In both cases nothing
        // is sent and the typed text stays in the field.
        if (message.length() > 0 && receiver != null && receiver.length() > 0) {
            chatInputTextField.setText("");
            // The receiver name and the text are joined with one space, name first.
            client.handleWhisperRequest(receiver + " " + message);
        }
    }

    /**
     * Initiate an action if the broadcast-button is clicked
     */
    private void broadcastButtonGetClicked() {
        String input = chatInputTextField.getText();
        if (input.length() > 0) {
            chatInputTextField.setText("");
            client.sendChatMessage(input);
        }
    }

    /**
     * Initiate an action if the connection-button is clicked
     */
    private void connectButtonGetClicked() {
        if (!client.isConnected()) {
            if (client.connectToServer()) {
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
            } else { //no connection
                JOptionPane.showMessageDialog(rootPanel, "Cannot established connection to " + client.serverAddress +
                        " at port " + client.serverPort);
            }
        }
    }

    /**
     * Initiate an action if the disconnection-button is clicked
     */
    private void disconnectButtonGetClicked() {
        client.disconnectFromServer();
        disconnect();
    }

    /**
     * Set the client as a new one.
     *
     * @param client
     */
    public void setClient(Client client) {
        // Must be called before the user can click Connect, because every handler and
        // updatePlayerInfo use client without a null check.
        this.client = client;
    }

    /**
     * Disconnecting the Client and make the GUI usable for a new game to connect a server and start it again.
     */
    public void disconnect() {
        playerInfoTextArea.setText("");
        initButtons();
        gameMasterTextArea.setText("");
        gameMasterTextArea.append("Sie sind disconnected.");
        // initButtons does not touch the input field, so it is disabled here separately. It is
        // turned back on by the next successful connect.
        chatInputTextField.setEnabled(false);
    }

    /**
     * set the text of an push on the begin-button
     */
    void handleBeginFailed() {
        gameMasterTextArea.append("Du bist momentan alleine in der Lobby.\nWarte auf weiterne Spieler.");
        // Begin was turned off when it was pressed; this turns it back on so the player can try
        // again.
        btnBegin.setEnabled(true);
    }

    /**
     * handle if already in the lobby
     *
     * @param response
     */
    void handleLobbyResponse(boolean response) {
        if (response) {
            // After a successful join only Begin is offered; setGameFinish turns Join back on when
            // the game ends.
            this.btnBegin.setEnabled(true);
            this.btnJoin.setEnabled(false);
            updatePlayerInfo();
        } else {
            gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\n" +
                    "Bitte w\u00e4hle eine andere Lobby!" + System.lineSeparator());
        }
    }

    /**
     * Handle all incoming broadcasted chat-messages and add it to the chat-textarea with the name of the user
     * and the 'sender:'-statement
     *
     * @param chatMessage
     */
    public void handleChat(ChatMessage chatMessage) {
        chatTextArea.append(chatMessage.getFrom() + ": " + chatMessage.getInfo() + System.lineSeparator());
        playSoundChat();
    }

    /**
     * Handle all incoming whispered-chat-messages and add it to the chat-textarea with the address of the sender
     *
     * @param chatToMeMessage
     */

    public void handleChatToMeMessage(ChatWithAddress chatToMeMessage) {
        chatTextArea.append(chatToMeMessage.getAddress() + ": " + chatToMeMessage.getInfo() + System.lineSeparator());
        playSoundChat();
    }

    /**
     * @param content
     */
    public void handleHighScore(String content) {
        // Passes this frame's current size, taken from the old Component.size(), to
        // InformationGUI.
        InformationGUI.initInformationGUI(content, this.size(), "High Score");
    }

    /**
     * Opens a new gui where a new instruction section is added with the information-statement
     *
     * @param content
     */
    public void handleManual(String content) {
        InformationGUI.initInformationGUI(content, this.size(), "Manual");
    }

    /**
     * Defines which part wins in case of their score-information
     *
     * @param answer
     */
    public void handleGameFinish(String answer) {
        // For WON the larger score is shown and for LOSE the smaller one. With PacMan 120 and
        // Ghost 80, a win shows 120 and a loss shows 80, and a tie shows the same number either
        // way. Each pair of conditions are exact complements, so one text is drawn per frame. Any
        // other answer draws nothing.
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

    //*******************************************************************************************************
    /*
    * Sounds are added here
    */

    /**
     * play sound for finished game
     */
    public void playSoundFinishedGame() {
        try {
            File soundFile = new File("resources/personen_yeeaaa.wav");
            playSound(soundFile);
        } catch (Exception e) {
            System.out.println("Sound could not be loaded");
        }
    }

    /**
     * generic method to play a sound file
     *
     * @param soundFile name of the sound file
     */
    public void playSound(File soundFile) {
        try {
            // The file path is relative to the working directory, unlike textures, which are
            // loaded through ResourceLoader. Each call opens a new Clip, so sounds can overlap.
            // Any failure prints a message and is otherwise ignored.
            AudioInputStream audioIn = AudioSystem.getAudioInputStream(soundFile);
            Clip clip = AudioSystem.getClip();
            clip.open(audioIn);
            // The clip holds the sound now; its line is given back once it has played.
            audioIn.close();
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP) {
                    clip.close();
                }
            });
            clip.start();
        } catch (Exception e) {
            System.out.println("Sound could not be played");
        }
    }

    /**
     * play sound when chat message receive
     */
    public void playSoundChat() {
        try {
            File soundFile = new File("resources/personen_husten.wav");
            playSound(soundFile);
        } catch (Exception e) {
            System.out.println("Sound could not be loaded");
        }
    }


    //************************************************************************************************************

    /**
     * method to inform GUI that game is finished
     */
    public void setGameFinish(String answer) {
        // finish and finishResult are picked up by the GL thread on its next frame.
        // Both are set under the lock that paint holds, so it sees them together.
        synchronized (this) {
            finish = true;
            finishResult = answer;
        }
        playSoundFinishedGame();
        if (answer.equals("WON")) {
            sound.playWin();
        } else {
            sound.playLose();
        }
        btnJoin.setEnabled(true);
    }

    /**
     * Update information about server and lobbies
     *
     * @param serverInfo lobby information from server
     */
    public void setLobbyInfo(String serverInfo) {
        lobbyTextArea.setText(serverInfo);
    }

    /**
     * Update information about server-attendances
     */
    public void setClientInfo(String serverInfo) {
        clientsTextArea.setText(serverInfo);
    }

    /**
     * method to paint Map on the panel
     *
     * @param map Map which should be painted, include walls, actors, items
     */

    public void paintMap(Map map) {
        updatePlayerInfo();
        this.map = map;
    }

    /**
     * Handle the input of the player by pressing the corresponding button - changes the direction of the player
     */
    public void checkKeyboard() {

        // With several arrow keys held, each one sends a request in the same frame, left first and
        // down last.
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
