/*
 * Shows an undecorated, non-modal window holding two progress bars, one for the whole run and one
 * for the current job, above a button whose action is a GoAction built with
 * GuiDefinitions.stopText. Callers report progress through the two setters.
 */
package mpcf.gui;

import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;

import mpcf.gui.actions.GoAction;

public class ProgressWindow extends JDialog{
	private static final long serialVersionUID = 1L;
	private int width = 200;
	private int heigth = 120;
	private JProgressBar completeProgressBar;
	private JProgressBar actualJobProgressBar;
	private JButton goButton;

	
	public ProgressWindow() {
		completeProgressBar = new JProgressBar();
		completeProgressBar.setString("complete");
		// With string painting on, the bar shows this fixed label instead of a percentage.
		completeProgressBar.setStringPainted(true);
		actualJobProgressBar = new JProgressBar();
		actualJobProgressBar.setString("actual");
		actualJobProgressBar.setStringPainted(true);
		goButton = new JButton(new GoAction(GuiDefinitions.stopText));
		
		setSize(width, heigth);
		setResizable(false);
		setUndecorated(true);
		setLayout(new GridLayout(3,1));
		add(completeProgressBar);
		add(actualJobProgressBar);
		add(goButton);
		
		setLocation(
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth()-width)/2),
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight()-heigth)/2)
		);
		setVisible(true);
	}
	
	public void setActualJob(int value) {
		// The bar keeps JProgressBar's default range of 0 to 100, and its model clamps values
		// outside that range.
		if(actualJobProgressBar != null)
			actualJobProgressBar.setValue(value);
	}
	public void setCompleteJob(int value) {
		// Same 0 to 100 default range as the current-job bar.
		if(completeProgressBar != null) 
			completeProgressBar.setValue(value);
	}

}
