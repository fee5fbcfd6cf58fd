/*
 * Shows a modal dialog for viewing and editing the job parameter sets held in the shared Data
 * parameter list. Choosing an entry in the top combo box copies its fields into the option form.
 * Apply writes the form back into a Parameter, and the close button saves the whole list as XML to
 * ParameterList.filename. New-entry mode is a shared flag: the new button clears the form and
 * locks the combo box, and Apply then creates, adds and selects a fresh Parameter before unlocking
 * it. The dialog is modal and made visible at the end of the constructor, so the constructor
 * returns only after the dialog is disposed.
 */
package mpcf.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import mpcf.Parameter.Parameter;
import mpcf.Parameter.ParameterList;
import mpcf.data.Data;

public class JobSettingsGui extends JDialog {
	private static final long serialVersionUID = 1L;
	JComboBox parameterBox;
	JPanel selectParamPanel;
	
	JPanel optionPanel;
	JComboBox optProgramBox;
	JTextField optName;
	JTextField optParam;
	JTextField optFileExt;
	JCheckBox optMove;
	JButton optApply;
	
	/**
	 * True from pressing new until Apply is pressed; it decides whether Apply edits the selected
	 * Parameter in place or creates a new one.
	 */
	boolean newMode = false;
	
	public JobSettingsGui() {
		parameterBox = new JComboBox();
		parameterBox.setEditable(false);
		parameterBox.setMaximumRowCount(5);
		// The box is filled before its listener is attached, because adding the first item selects
		// it and fires an action event, which would run updateOptions while the text fields are
		// still null.
		updateParamBox();
		parameterBox.addActionListener(new ParameterListActionListener());
		
		optProgramBox = new JComboBox();
		optProgramBox.setEditable(false);
		optProgramBox.setMaximumRowCount(5);
		// These strings are the only program types the form can select; a Parameter whose type
		// matches none of them leaves the previous choice shown, since a non-editable combo box
		// ignores unknown items.
		optProgramBox.addItem("console");
		optProgramBox.addItem("mplayer");
		optProgramBox.addItem("lame");
		
		
		selectParamPanel = new JPanel();
		selectParamPanel.setLayout(new BorderLayout());
		selectParamPanel.add(parameterBox, BorderLayout.CENTER);
		selectParamPanel.add(new JButton(new newAction(this)), BorderLayout.WEST);
		selectParamPanel.add(new JButton(new delAction(this)), BorderLayout.EAST);
		
		
		
		optName = new JTextField();
		optParam = new JTextField();
		optFileExt = new JTextField();
		optMove = new JCheckBox("move");
		optApply = new JButton(new ApplyAction(this));
		
		optionPanel = new JPanel();
		optionPanel.setLayout(new GridLayout(0,2));
		optionPanel.add(new JLabel("Name:"));
		optionPanel.add(optName);
		optionPanel.add(new JLabel("Program:"));
		optionPanel.add(optProgramBox);
		optionPanel.add(new JLabel("Parameter:"));
		optionPanel.add(optParam);
		optionPanel.add(new JLabel("File Extension:"));
		optionPanel.add(optFileExt);
		optionPanel.add(new JLabel("Output File:"));
		optionPanel.add(optMove);
		optionPanel.add(new JLabel(" "));
		optionPanel.add(optApply);
		
		setLayout(new BorderLayout());
		add(selectParamPanel, BorderLayout.NORTH);
		add(new JButton(new OkAction(this, this)), BorderLayout.SOUTH);
		add(optionPanel, BorderLayout.CENTER);
		// Closing through the window frame does nothing, so the close button is the only way out
		// and leaving always passes through the save in OkAction.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("JobSettings");
		
		setSize(300, 220);
		setResizable(false);
		// Centres the dialog, e.g. on a 1920 pixel wide screen the x position is (1920 - 300) / 2
		// = 810.
		setLocation(
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getWidth() - getWidth()) / 2),
				(int) ((Toolkit.getDefaultToolkit().getScreenSize().getHeight() - getHeight()) / 2)
		);
		
		setModal(true);
		// Loads the initially selected entry into the form before the blocking setVisible call
		// below.
		updateOptions();
		
		setVisible(true);
	}
	
	/**
	 * Copies every field of the selected Parameter into the form; it also runs whenever the combo
	 * box fires, including after Apply selects an item. With no entry selected the form stays as
	 * it is.
	 */
	private void updateOptions() {
		Parameter param = (Parameter) parameterBox.getSelectedItem();
		if(param == null)
			return;
		
		optName.setText(param.getName());
		optParam.setText(param.getParameter());
		optMove.setSelected(param.isLokalOutput());
		optProgramBox.setSelectedItem(param.getType());
		optFileExt.setText(param.getFileExt());
	}
	
	private void updateParamBox() {
		// Appends every entry of the shared list in index order without clearing the box first.
		if(parameterBox != null) {
			ParameterList list = Data.getInstance().getParamList();
			for(int i=0; i<list.size(); i++) {
				parameterBox.addItem(list.getParameter(i));
			}
		}
	}
	
	class ParameterListActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateOptions();
		}
		
	}
	
	static class OkAction extends AbstractAction {
		JDialog dialog;
		
		private static final long serialVersionUID = 1L;
        final JobSettingsGui owner;
        public OkAction(JobSettingsGui gui, JDialog dialog){
            super("close");
            this.owner = gui;
            this.dialog= dialog;
        }
        public void actionPerformed(ActionEvent e) {
            // Disposing first lets the blocked constructor return, while the save below still runs
            // afterwards in this handler.
            dialog.dispose();
            
            try{
            	// A failed write is only reported on standard error, and the in-memory list keeps
            	// its edits.
            	Data.getInstance().getParamList().storeToXML(new FileWriter(new File(ParameterList.filename)));
            }
            catch (IOException e1) {
				System.err.println("couldn't save parameters!");
			}
        }
	}
	
	static class ApplyAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        final JobSettingsGui owner;
        public ApplyAction(JobSettingsGui gui){
            super("Apply");
            this.owner = gui;
        }
        public void actionPerformed(ActionEvent e) {
        	Parameter param = null;
        	// In new mode, or when the list is empty, a fresh Parameter is filled from the form;
        	// otherwise the selected one is changed in place.
        	if(owner.parameterBox.getSelectedItem() == null)
        		owner.newMode = true;
        	if(owner.newMode) {
        		param = new Parameter();
        	}
        	else {
        		param = (Parameter) owner.parameterBox.getSelectedItem();
        	}
        	
        	String name = owner.optName.getText();
        	// empty or already used names are replaced by the first free "noname<i>"
        	if((param.getName()==null || !param.getName().equals(name))&& (name.length()==0 || Data.getInstance().getParamList().getParameter(name)!=null)) {
        		String wildcard = "noname";
        		for(int i=0; ; i++) {
        			if(Data.getInstance().getParamList().getParameter(wildcard+i) == null) {
        				name = wildcard+i;
        				break;
        			}
        		}
        	}
        	param.setName(name);
        	param.setParameter(owner.optParam.getText());
        	param.setLokalOutput(owner.optMove.isSelected());
        	param.setType(owner.optProgramBox.getSelectedItem().toString());
        	param.setFileExt(owner.optFileExt.getText());
        	
        	// Only a new Parameter needs registering, both in the shared list that gets saved and
        	// in the combo box that shows it.
        	if(owner.newMode) {
    			Data.getInstance().getParamList().add(param);
    			owner.parameterBox.addItem(param);
    		}
        	
        	// Selecting fires the combo box listener, so the form is reloaded from the stored
        	// values and shows, for example, a noname name chosen above.
        	owner.parameterBox.setSelectedItem(param);
        	owner.newMode = false;
        	owner.parameterBox.setEnabled(true);
        }
	}
	
	static class newAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        final JobSettingsGui owner;
        public newAction(JobSettingsGui gui){
            super("new");
            this.owner = gui;
        }
        public void actionPerformed(ActionEvent e) {
        	owner.optName.setText("");
        	owner.optMove.setSelected(false);
        	owner.optParam.setText("");
        	owner.optProgramBox.setSelectedItem("console");
        	owner.optFileExt.setText("");
        	
        	owner.newMode = true;
        	// Locking the box stops a selection change from overwriting the cleared form through
        	// updateOptions before Apply is pressed.
        	owner.parameterBox.setEnabled(false);
        }
	}
	
	static class delAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        final JobSettingsGui owner;
        public delAction(JobSettingsGui gui){
            super("del");
            this.owner = gui;
        }
        public void actionPerformed(ActionEvent e) {
        	Parameter param = (Parameter) owner.parameterBox.getSelectedItem();
        	Data.getInstance().getParamList().remove(param);
        	owner.parameterBox.removeItem(param);
        }
	}
}
