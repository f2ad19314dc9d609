package valbeVo.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows a text from the server, such as the high scores or the manual.
 */
public class InformationGUI extends JFrame {

	private InformationGUI(String content, Dimension size, String title) {
		Color yellow = new Color(253, 240, 0);
		Color blue = new Color(63, 72, 203);
		setTitle(title);
		setSize(size);
		// Closing it leaves the client running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JTextArea textArea = new JTextArea(content);
		textArea.setEditable(false);
		textArea.setBackground(Color.BLACK);
		textArea.setForeground(yellow);
		textArea.setFont(new Font("Arial", Font.PLAIN, 13));
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(BorderFactory.createLineBorder(blue));
		getContentPane().add(scrollPane);
	}

	static InformationGUI initInformationGUI(String content, Dimension size, String title) {
		InformationGUI frame = new InformationGUI(content, size, title);
		frame.setVisible(true);
		return frame;
	}
}
