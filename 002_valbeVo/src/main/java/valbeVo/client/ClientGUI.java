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
import java.awt.geom.Point2D;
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
 * GUI
 */
public class ClientGUI extends JFrame {
	/**
	 * Swing frame with control buttons on the left, chat and lobby lists on the right, and an
	 * LWJGL canvas in the middle that its own thread redraws.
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
	
	//openGL
	private Thread glThread;
	private Lock lock = new Lock();
	private Sound sound;
	final int FRAMES_PER_SECOND = 20;
	private volatile boolean isRunning = false;

	private TrueTypeFont font;
	private TrueTypeFont font2;
	private boolean antiAlias = true;
	
	private Client client;
	private String myName;
		
	private Map map;
	private Texture tex;
	private float x, y;
	HashMap<String, Texture> textures;
	private final int tSize = 20; //textures size
	
	private int WIDTH;
	private int HEIGHT;
	
	private boolean finish;
	private String finishResult;

	
	private static boolean closeRequested = false;
	private static final AtomicReference<Dimension> newCanvasSize = new AtomicReference<>();


	/**
	 * Create the frame.
	 */
	private ClientGUI() {
		// Builds three columns: controls 220 wide, playing field 660 and info 280, inside a 1160 x
		// 940 frame.
		sound = new Sound();
		Font f = new Font("Arial", Font.PLAIN, 13);
		Color yellow = new Color(253, 240, 0);
		Color blue = new Color(63, 72, 203);
		setBounds(100, 100, 1160, 940);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		UIManager.put("TabbedPane.contentAreaColor", Color.BLACK);
		UIManager.put("TabbedPane.selected", Color.BLACK);
		
		Insets insets = UIManager.getInsets("TabbedPane.contentBorderInsets");
		
		// These UI defaults are put before any JTabbedPane below is built, since a tabbed pane
		// reads them when created. insets is changed in place and put again after each side, so
		// the last put holds -1 on all four sides.
		insets.top = -1;
		UIManager.put("TabbedPane.contentBorderInsets", insets);
		
		insets.bottom = -1;
		UIManager.put("TabbedPane.contentBorderInsets", insets);
		
		insets.left = -1;
		UIManager.put("TabbedPane.contentBorderInsets", insets);
		
		insets.right = -1;
		UIManager.put("TabbedPane.contentBorderInsets", insets);
		
		
		rootPanel = new JPanel();
		rootPanel.setBackground(Color.BLACK);
		rootPanel.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		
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
		
		// Hiding and disposing removes the canvas, which calls removeNotify and so stops the GL
		// thread. The second close listener below only sets closeRequested.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				dispose();
			}
			
		});
		
		final Canvas canvas = new Canvas() {
			// The GL thread is started only once the canvas has a native peer, because the LWJGL
			// display is parented to this canvas and cannot be created before it is displayable.
			// The setVisible call in initGUI is what brings the canvas to this point.
			public void addNotify() {
				super.addNotify();
				startGL();
			}
			// stopGL runs before super.removeNotify so the GL thread can finish its frame and
			// destroy the display while the parent canvas still has its peer. Disposing the frame
			// in the close handler reaches this path.
			public void removeNotify() {
				stopGL();
				super.removeNotify();
			}	
		};
		
		// This runs on the AWT event thread, which does no GL work. It only hands the new size to
		// the GL thread through newCanvasSize.
		canvas.addComponentListener(new ComponentAdapter() { // <-- for resizing
		    @Override
		    public void componentResized(ComponentEvent e) {
		        // store new size in newCanvasSize
		        newCanvasSize.set(canvas.getSize());
		        
		    }
		});
		
		// Gives keyboard focus to the canvas whenever the frame gains focus, so the arrow keys are
		// read by the game rather than a Swing field.
		addWindowFocusListener(new WindowAdapter() {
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

		// Matches the WIDTH x HEIGHT set in startGL and the 660-wide middle column of the layout.
		canvas.setPreferredSize(new Dimension(660, 880));
		// The GL thread does all painting of the canvas, so AWT repaint requests are ignored.
		canvas.setIgnoreRepaint(true);
		
		// Parenting has to be set before Display.create, which happens later on the GL thread. If
		// it fails, the stack trace is printed and the constructor carries on.
		try {
			Display.setParent(canvas);
			Display.setVSyncEnabled(true);
		} catch (LWJGLException e) {
			e.printStackTrace();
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
		
		JScrollPane scrollPane_2 = new JScrollPane();
		scrollPane_2.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		scrollPane_2.setBackground(Color.BLACK);

		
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
		
		
		
		
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setForeground(yellow);
		tabbedPane.setBackground(Color.DARK_GRAY);
		getContentPane().setBackground(Color.BLACK);
		tabbedPane.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		scrollPane_2.setViewportView(tabbedPane);
		
		lobbyTextArea = new JTextArea();
		lobbyTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		lobbyTextArea.setDisabledTextColor(yellow);
		lobbyTextArea.setBackground(Color.BLACK);
		lobbyTextArea.setEnabled(false);
		lobbyTextArea.setEditable(false);
		lobbyTextArea.setFont(f);
		tabbedPane.addTab("Lobby", null, lobbyTextArea, null);
		
		clientsTextArea = new JTextArea();
		clientsTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		clientsTextArea.setBackground(Color.BLACK);
		clientsTextArea.setDisabledTextColor(yellow);
		clientsTextArea.setEnabled(false);
		clientsTextArea.setEditable(false);
		clientsTextArea.setFont(f);
		tabbedPane.addTab("Clients", null, clientsTextArea, null);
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
		lobby_clientPanel.setLayout(gl_lobby_clientPanel);
		
		
		
		JScrollPane scrollPane_1 = new JScrollPane();
		scrollPane_1.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		scrollPane_1.setBackground(Color.BLACK);
		JPanel chat_functionPanel = new JPanel();
		chat_functionPanel.setBackground(Color.BLACK);
		GroupLayout gl_chatPanel = new GroupLayout(chatPanel);
		gl_chatPanel.setHorizontalGroup(
			gl_chatPanel.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_chatPanel.createSequentialGroup()
					.addGroup(gl_chatPanel.createParallelGroup(Alignment.TRAILING)
						.addComponent(chat_functionPanel, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 263, Short.MAX_VALUE)
						.addComponent(scrollPane_1, GroupLayout.DEFAULT_SIZE, 263, Short.MAX_VALUE))
					.addGap(15))
		);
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
		chatInputTextField.setBackground(Color.black);
		chatInputTextField.setForeground(yellow);
		chatInputTextField.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		chatInputTextField.setColumns(10);
		
			btnSend = new JButton("Send");
			btnSend.setBackground(Color.BLACK);
			btnSend.setForeground(yellow);
			btnSend.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
			btnSend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					sendButtonGetClicked();
				} 
			});
		
			btnWhisper = new JButton("Whisper");
			btnWhisper.setBackground(Color.BLACK);
			btnWhisper.setForeground(yellow);
			btnWhisper.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
			btnWhisper.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					whisperButtonGetClicked();
				}
			});

		
			btnBroadcast = new JButton("Broadcast");
			btnBroadcast.setBackground(Color.BLACK);
			btnBroadcast.setForeground(yellow);
			btnBroadcast.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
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
		
		
		
		JTabbedPane tabbedPane_2 = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane_2.setForeground(yellow);
		tabbedPane_2.setBackground(Color.DARK_GRAY);
		scrollPane_1.setViewportView(tabbedPane_2);
		
		chatTextArea = new JTextArea();
		chatTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		chatTextArea.setDisabledTextColor(yellow);
		chatTextArea.setBackground(Color.BLACK);
		chatTextArea.setEnabled(false);
		chatTextArea.setEditable(false);
		chatTextArea.setFont(f);
		chatTextArea.setDisabledTextColor(yellow);
		tabbedPane_2.addTab("Chat", null, chatTextArea, null);
		
		chatPanel.setLayout(gl_chatPanel);
		
		
		
		
		
		infoPanel.setLayout(gl_infoPanel);
		
		
		
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(Color.BLACK);
		JPanel notePanel = new JPanel();
		notePanel.setBackground(Color.BLACK);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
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
		
		
		JTabbedPane tabbedPane_1 = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane_1.setForeground(yellow);
		tabbedPane_1.setBackground(Color.DARK_GRAY);
		scrollPane.setViewportView(tabbedPane_1);
		
		gameMasterTextArea = new JTextArea();
		gameMasterTextArea.setEnabled(false);
		gameMasterTextArea.setEditable(false);
		gameMasterTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		gameMasterTextArea.setDisabledTextColor(yellow);
		gameMasterTextArea.setBackground(Color.BLACK);
		gameMasterTextArea.setFont(f);
		tabbedPane_1.addTab("GameMaster", null, gameMasterTextArea, null);
		
		playerInfoTextArea = new JTextArea();
		playerInfoTextArea.setEnabled(false);
		playerInfoTextArea.setEditable(false);
		playerInfoTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		playerInfoTextArea.setDisabledTextColor(yellow);
		playerInfoTextArea.setBackground(Color.BLACK);
		playerInfoTextArea.setFont(f);
		tabbedPane_1.addTab("PlayerInfo", null, playerInfoTextArea, null);
		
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
		btnConnect.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				connectButtonGetClicked();
				
			}
		});
		
		btnDisconnect = new JButton("Disconnect");
		btnDisconnect.setBackground(Color.BLACK);
		btnDisconnect.setForeground(yellow);
		btnDisconnect.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnDisconnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disconnectButtonGetClicked();
			}
		});
		
		btnJoin = new JButton("Join");
		btnJoin.setBackground(Color.BLACK);
		btnJoin.setForeground(yellow);
		btnJoin.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnJoin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				joinButtonGetClicked();
			}
		});
		
		btnBegin = new JButton("Begin");
		btnBegin.setBackground(Color.BLACK);
		btnBegin.setForeground(yellow);
		btnBegin.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnBegin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				beginButtonGetClicked();
			}
		});
		
		btnHighscore = new JButton("Highscore");
		btnHighscore.setBackground(Color.BLACK);
		btnHighscore.setForeground(yellow);
		btnHighscore.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnHighscore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				highScoreButtonGetClicked();
			}
		});
		
		btnManual = new JButton("Manual");
		btnManual.setBackground(Color.BLACK);
		btnManual.setForeground(yellow);
		btnManual.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
		btnManual.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manualButtonGetClicked();
			}
		});
		
		btnChangeName = new JButton("Change Name");
		btnChangeName.setBackground(Color.BLACK);
		btnChangeName.setForeground(yellow);
		btnChangeName.setBorder(javax.swing.BorderFactory.createLineBorder(blue));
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
		
		initButtons();
	}

	
	//OpenGL
	private void startGL() {

		textures = new HashMap<String, Texture>();
		
		WIDTH = 660;
		HEIGHT = 880;
		// All GL work, including texture loading and keyboard polling, happens on this thread,
		// since it owns the context made by Display.create.
		this.glThread = new Thread(new Runnable() {
			public void run() {
				isRunning = true;
				try {
					Display.setDisplayMode(new DisplayMode(WIDTH, HEIGHT));
					Display.create();
				} catch (LWJGLException e) {
					e.printStackTrace();
				}
				
				GL11.glMatrixMode(GL11.GL_PROJECTION);
				GL11.glLoadIdentity();
				// Top and bottom are swapped so the origin is the top-left corner and y grows
				// downward, matching the 660 x 880 canvas pixels.
				GL11.glOrtho(0, WIDTH, HEIGHT, 0, 1, -1);
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
				GL11.glEnable(GL11.GL_TEXTURE_2D);
				
				GL11.glEnable(GL11.GL_BLEND);
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
				while (isRunning) {
					
					// getAndSet(null) consumes the size stored by the resize listener, so the
					// viewport changes once per resize. When several resizes happen between
					// frames, only the latest size counts.
					Dimension newDim = newCanvasSize.getAndSet(null);
			        if (newDim != null) {
			            GL11.glViewport(0, 0, newDim.width, newDim.height);
			           
			        }
			        
			        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
				
					try {
						// Until paintMap hands over a map, frames are only cleared.
						if (map != null)
							paint();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				
				
					
					
					Display.update();
					// Caps the loop at 20 frames per second, about 50 ms each. The keyboard
					// polling below runs at the same rate.
					Display.sync(FRAMES_PER_SECOND);
					checkKeyboard();
				}
				
				Display.destroy();
			}
		}, "LWJGL Thread");
		this.glThread.start();
	}

	/**
	 * Blocks the caller until the loop has seen the cleared flag and destroyed the display, which
	 * can take up to one frame.
	 */
	private void stopGL() {
		isRunning = false;
		try {
			glThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	/**
	 * Draw order sets the stacking: walls, spawn walls, gate, balls, actors, the game-over text
	 * and then the scores, each over the earlier ones. Corners from intersectionWalls go over the
	 * straight pieces drawn just before them.
	 */
	public synchronized void paint() throws IOException, InterruptedException {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		drawWalls(map.Walls);
		intersectionWalls(map.Walls);
		drawWalls(map.Spawn);
		intersectionWalls(map.Spawn);
		drawGate(map.gate);
		// The lock is taken before the Balls monitor and released in finally, so a failed texture
		// load cannot leave it held.
		lock.lock();
		synchronized (map.Balls) {
			try {
				drawPowerballs(map.PowerBalls);
				drawBall(map.Balls);
			} finally {
				lock.unlock();
			}
		}
		
		drawActors(client.getActors(), client.getGameState());
		if(finish) {
			handleGameFinish(finishResult);
		}
		initFont();
		render(client.getGameState().scorePacMan, client.getGameState().scoreGhost);

	}
	
	/**
	 * Player types other than PacMan and Ghost are not drawn.
	 */
	private void drawActors(HashMap<String, Player> actorsPos, GameState gameState) throws IOException {
		Set<String> keys = actorsPos.keySet();
		for(String k : keys) {
			Player actor = actorsPos.get(k);
			if(actor instanceof PacMan) {
				drawPacMan((PacMan)actor);
			}
			if(actor instanceof Ghost) {
				drawGhost((Ghost)actor, gameState);
			}
		}
	}
	
	private void drawPacMan(PacMan pacMan) throws IOException {
		tex = quickLoad("PacMan");
		float x = pacMan.position.x;
		float y = pacMan.position.y;
		
		// Angle 0 draws the texture as stored for right. Left is a half turn, and up and down are
		// quarter turns in opposite senses. Any other direction draws nothing this frame.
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

	private void drawGhost(Ghost ghost, GameState gameState) throws IOException {
		Texture tex = null;
		
		// While superPower is above zero, every ghost uses the fear texture whatever its colour.
		if (gameState.superPower > 0) {
			tex = quickLoad("Ghost_fear");
		} else {
			switch (ghost.color){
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
	
	private void drawGate(Gate gate) throws IOException {
		tex = quickLoad("Tor");
		float x = gate.position.x;
		float y = gate.position.y;
		drawQuadTex(tex, x, y, tSize, tSize);

	}
		
	/**
	 * Indexes by position and rereads the size on each pass. paint holds the lock and the Balls
	 * monitor while this runs.
	 */
	private synchronized void drawBall(List<Ball> pBalls) throws IOException {
		tex = quickLoad("Kleiner_Punkt");
		for(int i = 0; i < pBalls.size(); i++) {
			float x = pBalls.get(i).position.x;
			float y = pBalls.get(i).position.y;
			drawQuadTex(tex, x, y, tSize, tSize);
		}
		
	}
	
	private synchronized void drawPowerballs(List<PowerBall> pBalls) throws IOException {
		tex = quickLoad("Grosser_Punkt");
		for(PowerBall powerBall : pBalls) {
			float x = powerBall.position.x;
			float y = powerBall.position.y;
			drawQuadTex(tex, x, y, tSize, tSize);
		}
		
	}
	
	private void drawWalls(List<Wall> Walls) throws IOException {
		for(Wall w : Walls) {
			// The points are copied into an array first so each neighbour lookup is by index.
			Point2D.Float[] pointArray = new Point2D.Float[w.points.size()];
			for(int i = 0; i < pointArray.length; i++) {
				pointArray[i] = w.points.get(i);
			}
			
			for(int i = 0; i < pointArray.length; i++) {
				
				// Only a step of +1 along the list counts: a next point one to the right gives a
				// horizontal piece, and one below gives a vertical piece. Inner points are checked
				// against both neighbours, so they may be drawn twice with the same texture.
				if(i < pointArray.length-1) {
					
					if(pointArray[i].x + 1 == pointArray[i+1].x) {
						tex = quickLoad("Horizontal");
						x = pointArray[i].x;
						y = pointArray[i].y;
						
						drawQuadTex(tex, x, y, tSize, tSize);
					}else if(pointArray[i].y + 1  == pointArray[i+1].y) {
						tex = quickLoad("Vertical");
						x = pointArray[i].x;
						y = pointArray[i].y;
						
						drawQuadTex(tex, x, y, tSize, tSize);
					}
						
				}
				// Same rule seen from the previous point, which must be one to the left or one
				// above.
				if(i > 0) {
					
					if(pointArray[i].x - 1 == pointArray[i-1].x) {
						tex = quickLoad("Horizontal");
						x = pointArray[i].x;
						y = pointArray[i].y;
						
						drawQuadTex(tex, x, y, tSize, tSize);
					}else if(pointArray[i].y - 1 == pointArray[i-1].y) {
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
	 * Draws a curve on point3 when points holds both a horizontal and a vertical neighbour of it.
	 * Right and below gives Rechts_Unten_Kurve, right and above Oben_Rechts_Kurve, left and above
	 * Links_Oben_Kurve, and left and below Links_Unten_Kurve. Comparisons are exact float equality
	 * on whole tile coordinates.
	 */
	private void checkCorners(Point2D.Float point3, List<Point2D.Float> points) throws IOException {
		for(Point2D.Float point : points) {
			
			if(point.getX() == point3.getX() + 1 && point.getY() == point3.getY()) {
				for(Point2D.Float point1 : points) {
					
					if(point1.getX() == point3.getX() && point1.getY() == point3.getY() + 1) {
						tex = quickLoad("Rechts_Unten_Kurve");
						drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
					}
					if(point1.getX() == point3.getX() &&  point1.getY() + 1  == point3.getY()) {
						tex = quickLoad("Oben_Rechts_Kurve");
						drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
					}
					
				}
				
			}
			if(point.getX() == point3.getX() - 1 && point.getY() == point3.getY()) {
				for(Point2D.Float point2 : points) {
					
					if(point2.getX() == point3.getX() && point2.getY() + 1 == point3.getY()) {
						tex = quickLoad("Links_Oben_Kurve");
						drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
					}
					if(point2.getX() == point3.getX() &&  point2.getY() - 1  == point3.getY()) {
						tex = quickLoad("Links_Unten_Kurve");
						drawQuadTex(tex, point3.x, point3.y, tSize, tSize);
					}
					
				}
			}
			
		}
		
	}
	
	/**
	 * Points of all walls go into one list, so a corner formed by the ends of two different walls
	 * is also found.
	 */
	private void intersectionWalls(List<Wall> Walls) throws IOException {
		List<Point2D.Float> points = new ArrayList<Point2D.Float>();
		for(Wall w : Walls) {
			Point2D.Float[] pointArray = new Point2D.Float[w.points.size()];
			for(int i = 0; i < pointArray.length; i++) {
				pointArray[i] = w.points.get(i);
				points.add(pointArray[i]);
			}
		}
		for(Point2D.Float point: points) {
			int j = 0;
			for(int i = j; i < points.size(); i++) {
				// Identity check, which matches when the loop reaches this very point object.
				if(point == points.get(i)) {
					checkCorners(point, points);
					
				}
			}
			
			j++;
		}
	}
	
	
	
	
	
	/**
	 * Textures are cached by path, so each file is read once for as long as the map made in
	 * startGL lives. A new map is made on each startGL.
	 */
	private Texture loadTexture(String path, String fileType) throws IOException {
		
		if (textures.containsKey(path)) {
			return textures.get(path);
		}
		
		System.out.println(path);
		Texture tex = null;
		InputStream in = ResourceLoader.getResourceAsStream(path);
		
		tex = TextureLoader.getTexture(fileType,
				in);

		textures.put(path, tex);
		return tex;
	}
	
	private Texture quickLoad(String name) throws IOException {
		Texture tex = null;
		
		// Names map to resources/<name>.png, so "PacMan" loads resources/PacMan.png.
		tex = loadTexture("resources/" + name + ".png", "PNG");
		
		return tex;
	}
	
	private void drawQuadTex(Texture tex, float x, float y, float width, float height) {
		tex.bind(); 
		// Positions are in tiles, so tile (3, 5) lands at pixel (60, 100). A 660 x 880 canvas
		// holds 33 x 44 tiles.
		GL11.glTranslatef(x * tSize, y * tSize, 0);
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(0, 0);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(width, 0);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(width, height);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(0, height);
		GL11.glEnd();
		// Resets the modelview so the next quad's translation starts from the origin instead of
		// stacking on this one.
		GL11.glLoadIdentity();
	}
	
	/** Nutzt Standard Font */
	 public void initFont() {
	        
	       // Brauche eine Instanz von Java.awt.Font
	       Font awtFont = new Font("Times New Roman", Font.BOLD, 18);
	       // Both fonts are rebuilt on every call, and paint calls this each frame. If myfont.ttf
	       // cannot be read, the exception is swallowed and font2 keeps its previous value.
	       font = new TrueTypeFont(awtFont, antiAlias);
	      

	       // Nutze eigenen Font
	       try
	           {
	               // lade in Datenstrom
	               InputStream inputStream = ResourceLoader.getResourceAsStream("myfont.ttf");

	               // Java.awt.Font darstellen
	               Font awtFont2 = Font.createFont(Font.TRUETYPE_FONT, inputStream);
	            
	               awtFont2 = awtFont2.deriveFont(20f); // Größe 20
	               font2 = new TrueTypeFont(awtFont2, antiAlias);
	           }
	           catch (Exception e)
	           {
	           }
	   }
	 
	    /**
	     * Scores go at fixed pixel positions near the top corners: x 20 and x 520, both at y 20.
	     */
	    public void render (int scorePacMan, int scoreGhost)
	    {
	        // einige Linien Text in Java.awt.Font
	        org.newdawn.slick.Color.white.bind();
	        font.drawString(20, 20, "Score PacMan: " + Integer.toString(scorePacMan) , org.newdawn.slick.Color.white);
	        font.drawString(520, 20, "Score Ghost: " + Integer.toString(scoreGhost) , org.newdawn.slick.Color.white);
	    }
	    
	    private void gameOverText(int score, String text) {
	        render(score, text);
	    }
	    
	    /**
	     * Drawn near the middle of the 660 x 880 canvas, with the result at y 400 and the score 30
	     * pixels below it.
	     */
	    public void render (int score, String text)
	    {
	        // einige Linien Text in Java.awt.Font
	        org.newdawn.slick.Color.black.bind();
	        font.drawString(280, 400, text, org.newdawn.slick.Color.white);
	        font.drawString(280, 430, "Score: " + Integer.toString(score) , org.newdawn.slick.Color.white);
	    }
	    
	    
	    
	
	private void drawQuadTex(Texture tex, float x, float y, float width, float height, float rotation) {
		tex.bind(); 
		
		GL11.glTranslatef(x * tSize, y * tSize, 0);
		// Moves to the tile centre, rotates, and moves back, so the sprite turns about its centre
		// and stays inside its 20 x 20 cell. tSize / 2 is the integer 10.
		GL11.glTranslatef(tSize / 2, tSize / 2, 0);
		GL11.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
		GL11.glTranslatef(-tSize / 2, -tSize / 2, 0);
				
		GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(0, 0);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2f(width, 0);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2f(width, height);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2f(0, height);
		GL11.glEnd();
		GL11.glLoadIdentity();
	}
	
	private void initButtons() {
		// Only Connect is usable until a connection exists. disconnect returns the buttons to this
		// state.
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
	
	void initName(String myName) {
		this.myName = myName;
		updatePlayerInfo();
	}
	
	/**
	 * The client must be set through setClient before this is called.
	 */
	void updatePlayerInfo(){
		playerInfoTextArea.setText("");
		playerInfoTextArea.append("Name: "+myName + System.lineSeparator());
		playerInfoTextArea.append("Connection: "+client.isConnected() + System.lineSeparator());
		playerInfoTextArea.append("Lobby: "+client.getLobby() + System.lineSeparator());
	}
	
	/**
	 * The constructor is private, so frames come only from here. setVisible makes the canvas
	 * displayable and so starts the GL thread.
	 */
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
			String name = JOptionPane.showInputDialog(rootPanel, "Name: ", null);
			// A null result means the dialog was cancelled. Neither that nor an empty name sends
			// anything.
			if (name != null && !name.equals("")) {
				client.changeName(name);			
			}
		}
		else {
			gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
		}
		
	}
	
	private void beginButtonGetClicked() {
		if (client.isClientInLobby()) {
			client.sendBeginGame();
			// Begin is turned off either way. handleBeginFailed turns it on again when the server
			// refuses to start.
			btnBegin.setEnabled(false);
		}
		else {
			gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\nBitte wähle eine andere Lobby!" + System.lineSeparator());
			btnBegin.setEnabled(false);
		}
	}
	
	private void joinButtonGetClicked() {
		if(client.isConnected()) {			
			String lobby = JOptionPane.showInputDialog(rootPanel, "Lobby: ", null);
			if (lobby != null && !lobby.equals("")) {
				client.sendJoinLobbyMessage(lobby);
				// Clears the previous game's result so its text stops being drawn.
				finish = false;
				finishResult = "";
			}
		}
		else {
			gameMasterTextArea.append("Du musst dich mit dem Server verbinden!" + System.lineSeparator());
		}
		
	}
	
	private void sendButtonGetClicked() {
		String input = chatInputTextField.getText();
		if (input.length() > 0) {
			// Empty input is ignored, and the field is cleared before the text is handed to the
			// client.
			chatInputTextField.setText("");
			client.handleSendRequest(input);
		}
		
	}
	
	private void whisperButtonGetClicked() {
		String message = chatInputTextField.getText();
		String receiver = JOptionPane.showInputDialog(rootPanel, "Message should be send to?");
		
		if (message.length() > 0 && receiver != null && receiver.length() > 0) {
			chatInputTextField.setText("");
			// Receiver and message are sent as one string joined by a single space. If the dialog
			// is cancelled or left empty, the typed text is kept.
			client.handleWhisperRequest(receiver+" "+message);	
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
		if(!client.isConnected()){
			// On success, Connect goes off and the chat, info and name buttons come on. On
			// failure, only the message dialog is shown.
			if(client.connectToServer()) {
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
				JOptionPane.showMessageDialog(rootPanel, "Cannot established connection to "+client.serverAddress +" at port "+client.serverPort);
			}
		}
	}
	
	private void disconnectButtonGetClicked() {
		client.disconnectFromServer();
		disconnect();
	}
	
	///////////////////////// Client Methods /////////////////////////////
	public void setClient(Client client) {
		this.client = client;
	}
	
	/**
	 * Resets the buttons to their initial state and disables chat input.
	 */
	public void disconnect() {
		playerInfoTextArea.setText("");
		initButtons();
		gameMasterTextArea.setText("");
		gameMasterTextArea.append("Sie sind disconnected.");
		chatInputTextField.setEnabled(false);
	}
	
	///////////////////////// Server Methods /////////////////////////////
	
	void handleBeginFailed() {
		gameMasterTextArea.append("Du bist momentan alleine in der Lobby.\nWarte auf weiterne Spieler.");
		btnBegin.setEnabled(true);
	}
	
	void handleLobbyResponse(boolean response) {
		if (response == true) {
			// Join stays off while in a lobby, and setGameFinish turns it back on.
			btnBegin.setEnabled(true);
			btnJoin.setEnabled(false);
			updatePlayerInfo();
		}
		else {
			gameMasterTextArea.append("Die Lobby-Anfrage hat nicht geklappt.\nBitte wähle eine andere Lobby!" + System.lineSeparator());
		}
	}
	
	public void handleChat(ChatMessage chatMessage) { 
		chatTextArea.append(chatMessage.getFrom()+": "+chatMessage.getInfo() + System.lineSeparator());
		playSoundChat();
	}
	
	public void handleChatToMeMessage(ChatWithAddress chatToMeMessage) {
		chatTextArea.append(chatToMeMessage.getAddress()+": "+chatToMeMessage.getInfo() + System.lineSeparator());
		playSoundChat();
	}
	
	public void handleHighScore(String paramValue) {
		// size() is this frame's current size, passed on to the information window.
		InformationGUI.initInformationGUI(paramValue, size(), "High Score");
	}
	
	public void handleManual(String paramValue) {
		InformationGUI.initInformationGUI(paramValue, size(), "Manual");
	}
	
	/**
	 * WON shows the larger of the two scores and LOSE the smaller. With PacMan at 120 and Ghost at
	 * 80, a win shows 120 and a loss shows 80. Any other answer draws no text.
	 */
	public void handleGameFinish(String answer) {
		if(answer.equals("WON")){
		if(client.getGameState().scorePacMan > client.getGameState().scoreGhost)
			gameOverText(client.getGameState().scorePacMan, "You Win");
		if(client.getGameState().scorePacMan <= client.getGameState().scoreGhost)
			gameOverText(client.getGameState().scoreGhost, "You Win");
		
		}
		if(answer.equals("LOSE")){
			if(client.getGameState().scorePacMan <= client.getGameState().scoreGhost)
				gameOverText(client.getGameState().scorePacMan, "You Lose");
			if(client.getGameState().scorePacMan > client.getGameState().scoreGhost)
				gameOverText(client.getGameState().scoreGhost, "You Lose");
		}
	}
	
	public void playSoundFinishedGame() {
		try {
			 // Open an audio input stream.
	        File soundFile = new File("resources/personen_yeeaaa.wav");
	        playSound(soundFile);
			}catch (Exception e) {
			System.out.println("Sound could not be loaded");
		}
	}
	
	/**
	 * Clip.start returns at once and the sound plays in the background. Errors are printed, not
	 * thrown. The path is relative to the working directory, unlike textures, which are loaded
	 * through ResourceLoader.
	 */
	public void playSound(File soundFile) {
		try {
			 // Open an audio input stream.
	        AudioInputStream audioIn = AudioSystem.getAudioInputStream(soundFile);
	        // Get a sound clip resource.
	        Clip clip = AudioSystem.getClip();
	        // Open audio clip and load samples from the audio input stream.
	        clip.open(audioIn);
	        clip.start();
			}catch (Exception e) {
			System.out.println("Sound could not be played");
		}
	}
	
	public void playSoundChat() {
		try {
			 // Open an audio input stream.
	        File soundFile = new File("resources/personen_husten.wav");
	        playSound(soundFile);
			}catch (Exception e) {
			System.out.println("Sound could not be loaded");
		}
	}
	
	
	/////////////////////////////// Methods used by client///////////////////////////////////////
	
	public void setGameFinish(String answer) {
		// The flag stays set, so the result text is drawn every frame until a new lobby join
		// clears it.
		finish = true;
		finishResult = answer;
		playSoundFinishedGame();
		btnJoin.setEnabled(true);
	}
	
	public void setLobbyInfo(String serverInfo) {
		lobbyTextArea.setText(serverInfo);
	}
	
	public void setClientInfo(String serverInfo) {
		clientsTextArea.setText(serverInfo);
	}
	
	public void paintMap(Map map) {
		// The GL thread picks this up on its next frame.
		this.map = map;
		
	}
	
	public void checkKeyboard(){
		// Every held arrow key sends a request each frame, in the order left, right, up, down, so
		// with two keys held both are sent. This runs on the GL thread, where the LWJGL keyboard
		// is read.
		if(Keyboard.isKeyDown(Keyboard.KEY_LEFT))
        	client.tryToChangeDirection("left");
		if(Keyboard.isKeyDown(Keyboard.KEY_RIGHT))
        	client.tryToChangeDirection("right");
		if(Keyboard.isKeyDown(Keyboard.KEY_UP))
        	client.tryToChangeDirection("up");
		if(Keyboard.isKeyDown(Keyboard.KEY_DOWN))
        	client.tryToChangeDirection("down");
	}
}
