/*
 * Asks the user, in a modal dialog, for the path to the mplayer executable, starting from the path
 * stored in the shared Data config. The constructor only reads that stored File, and showDialog
 * builds the window and blocks until Ok or Cancel disposes it. Afterwards getSelectedFile returns
 * the stored File or the one chosen through Browse.
 */
package mpcf.gui;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mpcf.data.Data;

public class MpSettingsGui extends JDialog {
	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JPanel pathPanel;
	private JButton browseButton;
	private JTextField pathField;
	private JPanel controlPanel;
	private JButton okButton;
	private JButton abortButton;
	/**
	 * Holds the stored mplayer path until Browse replaces it; it stays null when the config
	 * returns none.
	 */
	private File file = null;
	
	/** JFileChooser.CANCEL_OPTION once Cancel closed the dialog */
	private int returnValue = JFileChooser.APPROVE_OPTION;
	
	private int width;
	private int heigth;
	
	public MpSettingsGui() {
		file = Data.getInstance().getConfig().getMplayerFile();
	}
	
	public int showDialog() {
		
		label = new JLabel("Bitte den Pfad für den mPlayer angeben!\n Bitte verwenden Sie eine aktuelle \nVersion des mplayer.");
		pathPanel = new JPanel();
		browseButton = new JButton(new BrowseAction(this));
		pathField = new JTextField();
		if(file!=null) {
			pathField.setText(file.toString());
		}
		// The field is read only, so the path changes only through Browse.
		pathField.setEditable(false);
		pathPanel.setLayout(new GridLayout(1,2));
		pathPanel.add(pathField);
		pathPanel.add(browseButton);
		
		controlPanel = new JPanel();
		okButton = new JButton(new OkAction(this, this));
		abortButton = new JButton(new CancelAction(this, this));
		controlPanel.setLayout(new GridLayout(1,2));
		controlPanel.add(okButton);
		controlPanel.add(abortButton);
		
		width = 400;
		heigth = 250;
		
		setTitle("mPlayer Pfad angeben!");
		setModal(true);
		add(label);
		add(pathPanel);
		add(controlPanel);
		setLayout(new GridLayout(3,1));
		setSize(width, heigth);

		// Centres the window, e.g. on a 1920 pixel wide screen x is (1920 - 400) / 2 = 760.
		setLocation(
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - width) / 2),
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - heigth) / 2)
		);
		// Being modal, this call blocks until Ok or Cancel disposes the dialog; after Cancel
		// CANCEL_OPTION is returned, otherwise APPROVE_OPTION (0).
		setVisible(true);
		
		return returnValue;
	}
	
	public File getSelectedFile() {
		return file;
	}
	
	static class BrowseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final MpSettingsGui owner;
		
		public BrowseAction(MpSettingsGui gui) {
			super("Browse");
			this.owner = gui;
		}
		
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			int rc = fc.showOpenDialog(null);
			
			// Only an approved choice replaces the file; cancelling keeps the earlier path.
			if(rc == JFileChooser.APPROVE_OPTION) {
				owner.file = fc.getSelectedFile();
				owner.pathField.setText(owner.file.toString());
			}
		}
	}
	
	static class OkAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JDialog dialog;
		final MpSettingsGui owner;
		
		public OkAction(MpSettingsGui gui,JDialog dialog) {
			super("Ok");
			this.owner = gui;
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e) {
			dialog.dispose();
		}
	}
	
	static class CancelAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		JDialog dialog;
		final MpSettingsGui owner;
		
		public CancelAction(MpSettingsGui gui,JDialog dialog) {
			super("Cancel");
			this.owner = gui;
			this.dialog = dialog;
		}
		
		public void actionPerformed(ActionEvent e) {
			owner.returnValue = JFileChooser.CANCEL_OPTION;
			dialog.dispose();
		}
	}
}
