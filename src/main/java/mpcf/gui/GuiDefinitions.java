/*
 * Labels that the Gui puts on its button when starting and stopping runs.
 */
package mpcf.gui;

public class GuiDefinitions {
	public static String goText = "Go";
	public static String stopText = "Stop";
}
