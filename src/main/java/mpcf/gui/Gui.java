/*
 * Builds and runs the main window: a parameter combo box, the queued file list, a Go/Stop button,
 * and the File and Settings menus. Menu actions keep the visible file list and Data's queue in
 * step, and the combo box listener pushes the chosen Parameter into Data. The button toggles
 * between starting a JobThread from Data.processTask and stopping it. stopProcess and killProcess
 * reset the window, and the progress window and console dialog are created on demand and dropped
 * after each run.
 */
package mpcf.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import mpcf.Parameter.Parameter;
import mpcf.Parameter.ParameterList;
import mpcf.data.Constants;
import mpcf.data.Data;
import mpcf.gui.actions.GoAction;
import mpcf.job.JobThread;

public class Gui {

	private JFrame mainFrame;

	private JMenuBar menuBar;
	private JMenu fileMenu,settingsMenu;
	private JMenuItem addMI,removeMI,exitMI,mplayerMI,lameMI,consoleMI,jobMI;
	private JButton goButton;
	private JList fileList;
	private DefaultListModel fileListModel;
	private JComboBox parameterBox;
	private ParameterBoxActionListener paramBoxLis;
	private JScrollPane scrollpane;
	
	/**
	 * Non-null while a run started by startProcess counts as active; startProcess uses it to
	 * decide between starting and stopping.
	 */
	private JobThread thread=null;
	private ProgressWindow progressWindow=null;
	private ConsoleGui consoleGui=null;
	
	// Der Singleton
	private static Gui instance = null;
	
	/**
	 * Liefert ein Gui zurueck (Singleton)
	 * 
	 * @return Gui
	 */
	public static Gui getInstance() {
		if (instance == null)
			instance = new Gui();
		return instance;
	}
	
	/**
	 * Runs once through getInstance; updateParamBox reads Data's parameter list here, so the
	 * parameter file is loaded before the window appears.
	 */
	private Gui() {
		menuBar = new JMenuBar();
		fileMenu = new JMenu("File");
		settingsMenu = new JMenu("Settings");
		
		addMI = new JMenuItem(new AddAction(this));
		exitMI = new JMenuItem(new ExitAction(this));
		mplayerMI = new JMenuItem(new MpAction(this));
		lameMI = new JMenuItem(new LameAction(this));
		removeMI = new JMenuItem(new RemoveAction(this));
		consoleMI = new JMenuItem(new ShowConsoleAction(this));
		jobMI = new JMenuItem(new JobSettingsAction(this));
		
		menuBar.add(fileMenu);
		menuBar.add(settingsMenu);
		fileMenu.add(addMI);
		fileMenu.add(removeMI);
		fileMenu.addSeparator();
		fileMenu.add(exitMI);
		settingsMenu.add(mplayerMI);
		settingsMenu.add(lameMI);
		settingsMenu.addSeparator();
		settingsMenu.add(jobMI);
		settingsMenu.addSeparator();
		settingsMenu.add(consoleMI);
		
		goButton = new JButton(new GoAction());
		
		fileListModel = new DefaultListModel();
		fileList = new JList(fileListModel);
		scrollpane = new JScrollPane();
		scrollpane.getViewport().setView(fileList);
		
		paramBoxLis = new ParameterBoxActionListener();
		parameterBox = new JComboBox();
		parameterBox.setEditable(false);
		parameterBox.setMaximumRowCount(5);
		// The listener is attached before the box is filled. When the first item is added, the
		// combo box selects it and the listener makes it Data's active parameter, instead of
		// leaving nothing active until the user picks one.
		parameterBox.addActionListener(paramBoxLis);
		updateParamBox();

		mainFrame = new JFrame("MPCF - mPlayer Console Frontend V "+Constants.VERSION);
		mainFrame.setJMenuBar(menuBar);
		mainFrame.setLayout(new BorderLayout());
		mainFrame.add(parameterBox, BorderLayout.NORTH);
		mainFrame.add(goButton, BorderLayout.SOUTH);
		mainFrame.add(scrollpane, BorderLayout.CENTER);
		mainFrame.setSize(400, 400);
		
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.setLocation(20, 20);

		// Windows Look'n'Feel übernehmen
		try {
		    UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		    SwingUtilities.updateComponentTreeUI(mainFrame);
		} catch(Exception e) {
			System.out.println("Probleme mit dem Look and Feel!");
		}

		
		mainFrame.setVisible(true);
	}
	
	/**
	 * Aktualisiert die ParameterBox und fuellt sie mit Parametern aus der Liste
	 */
	private void updateParamBox() {
		// Clears the box, then adds every parameter in list order.
		if(parameterBox!=null) {
			parameterBox.removeAllItems();
			ParameterList list = Data.getInstance().getParamList();
			for(int i=0;i<list.size();i++) {
				parameterBox.addItem(list.getParameter(i));
			}
		}
	}
	
	/**
	 * Startet den eigentlichen Prozess des Converting
	 */
	public void startProcess() {
		// First press: asks Data for a job thread. With no files queued or no parameter set it
		// gets null and the button stays on Go. A press while running closes any progress window,
		// then stops the job and forgets the thread; as in killProcess, the window is disposed
		// before the job thread wakes up and disposes it too in stopProcess.
		if(thread==null) {
			thread = Data.getInstance().processTask();
			if(thread!=null) {
				thread.start();
				goButton.setText(GuiDefinitions.stopText);
			}
		} else {
			goButton.setText(GuiDefinitions.goText);
			if(progressWindow!=null) {
				progressWindow.dispose();
			}
			thread.stopJob();
			thread=null;
		}
	}

	
	/**
	 * Setzt die Gui zurueck
	 */
	public void stopProcess() {
		// Resets the window after a run without calling stopJob, unlike killProcess. Dropping
		// consoleGui makes the next getConsoleGui call build a fresh dialog.
		if(progressWindow!=null) {
			progressWindow.dispose();
			progressWindow=null;
		}
		if(thread!=null) {
			thread=null;
		}
		consoleGui=null;
		goButton.setText(GuiDefinitions.goText);
	}

	public void killProcess() {
		if(progressWindow!=null) {
			progressWindow.dispose();
			progressWindow=null;
		}
		// A still-running thread is told to stop before being forgotten; ExitAction relies on this
		// before calling System.exit.
		if(thread!=null) {
			thread.stopJob();
			thread=null;
		}
		consoleGui=null;
		goButton.setText(GuiDefinitions.goText);
	}
	

	
	// Action fuer die Menueeintraege etc.
	
	static class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public AddAction(Gui gui) {
			super("Add...");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			JFileChooser fc = new JFileChooser();
			fc.setMultiSelectionEnabled(true);
			int rc = fc.showOpenDialog(null);
			// The selected files go both to Data's queue, which processTask reads, and to the list
			// model the user sees; the two must change together.
			if (rc == fc.APPROVE_OPTION) {
				Data.getInstance().addFilesToConvert(fc.getSelectedFiles());
				File[] files = fc.getSelectedFiles();
				for (int i = 0; i < files.length; i++) {
					owner.fileListModel.addElement(files[i]);
				}
			}
		}
	}

	static class ExitAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public ExitAction(Gui gui) {
			super("Exit");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// killProcess runs first, so an active job thread is told to stop before the JVM
			// exits.
			owner.killProcess();
			System.exit(0);
		}

	}
	
	static class MpAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public MpAction(Gui gui) {
			super("mPlayer");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			MpSettingsGui gui = new MpSettingsGui();
			// Unless Cancel closed the dialog, the file it reports is handed to Configuration, which
			// stores it and rewrites the properties file.
			if(gui.showDialog() == JFileChooser.APPROVE_OPTION)
				Data.getInstance().getConfig().setMplayerFile(gui.getSelectedFile());
		}

	}
	
	static class LameAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public LameAction(Gui gui) {
			super("Lame");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			LameSettingsGui gui = new LameSettingsGui();
			// Works like MpAction, but for the lame executable path.
			if(gui.showDialog() == JFileChooser.APPROVE_OPTION)
				Data.getInstance().getConfig().setLameFile(gui.getSelectedFile());
		}

	}
	
	static class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public RemoveAction(Gui gui) {
			super("Remove...");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Removes each selected file from both Data's queue and the list model. Vector.remove
			// and removeElement drop only the first equal entry, so a file added twice stays once
			// in each.
			Object[] obj = owner.fileList.getSelectedValues();
			for(int i=0;i<obj.length;i++) {
				File file = (File)obj[i];
				Data.getInstance().removeFileToConvert(file);
				owner.fileListModel.removeElement(file);
			}			
		}
	}
	 
	class ParameterBoxActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Fires on every selection change, including the automatic selection of the first item
			// while the box is being filled.
			Data.getInstance().setAktiveParameter((Parameter)parameterBox.getSelectedItem());
		}
		
	}
	
	static class ShowConsoleAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public ShowConsoleAction(Gui gui) {
			super("Console");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Toggles the console's visibility; getConsoleGui creates a new dialog if a previous
			// stop or kill dropped it.
			if(!owner.getConsoleGui().isVisible())
				owner.getConsoleGui().setVisible(true);
			else
				owner.getConsoleGui().setVisible(false);
		}
		
	}

	static class JobSettingsAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		final Gui owner;
		
		public JobSettingsAction(Gui gui) {
			super("Jobs");
			owner = gui;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// Opens a new job settings window each time the menu item is chosen; once it is closed,
			// the box shows the list as it now is.
			new JobSettingsGui();
			owner.updateParamBox();
		}
		
	}
	
	/**
	 * @return liefert das ein Progress-Window. wird es noch nicht benutzt,
	 *         wird es erzeugt
	 */
	public ProgressWindow getProgressWindow() {
		// Created lazily. stopProcess and killProcess dispose it, and stopProcess also clears it
		// so the next call builds a new one.
		if (progressWindow == null)
			progressWindow = new ProgressWindow();
		return progressWindow;
	}
	
	/**
	 * @return liefert die Consolen Gui
	 */
	public ConsoleGui getConsoleGui() {
		// One dialog serves a whole run, because processTask passes this same instance to every
		// job it creates.
		if (consoleGui == null)
			consoleGui = new ConsoleGui();
		return consoleGui;
	}
	
}
