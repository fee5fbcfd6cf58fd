/*
 * Swing action that asks the Gui singleton to start processing when it fires; its label is
 * GuiDefinitions.goText unless a text is passed in.
 */
package mpcf.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import mpcf.gui.Gui;
import mpcf.gui.GuiDefinitions;

public class GoAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	
	public GoAction() {
		super(GuiDefinitions.goText);
	}
	
	public GoAction(String text) {
		super(text);
	}
	
	public void actionPerformed(ActionEvent e) {
		Gui.getInstance().startProcess();
	}
	
}
