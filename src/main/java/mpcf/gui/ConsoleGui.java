/*
 * A hidden, scrollable dialog that collects output lines; each println appends the line and a
 * newline to its text area. Gui creates it lazily and shows or hides it from the menu.
 */
package mpcf.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import mpcf.data.MessageSink;

public class ConsoleGui extends JDialog implements MessageSink {
	private static final long serialVersionUID = 1L;
	private JScrollPane scrollpane;
	private JTextArea textArea;

	public ConsoleGui() {
		textArea = new JTextArea();
		scrollpane = new JScrollPane(textArea);
		setSize(400, 300);
		setLayout(new BorderLayout());
		add(scrollpane);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(false);
	}

	public void println(String line) {
		textArea.append(line + "\n");
	}

}
