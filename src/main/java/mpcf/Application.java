/*
 * Starts the program by creating the singleton main window.
 */
package mpcf;

import mpcf.gui.Gui;

public class Application {

	public static void main(String[] args) {
		Gui.getInstance();
	}

}
