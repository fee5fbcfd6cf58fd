/*
 * Output target for text lines; ConsoleGui shows them in a dialog.
 */
package mpcf.data;

public interface MessageSink {

	/** sollte jeden string auf der Konsole ausgeben */
	public void println(String output);
	
}
