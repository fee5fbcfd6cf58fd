/*
 * A FileProgramJob whose output lines go to standard output instead of the message sink, with the
 * current job's bar fixed at 50.
 */
package mpcf.job;

import java.io.File;

import mpcf.Parameter.Parameter;
import mpcf.data.MessageSink;
import mpcf.gui.ProgressWindow;

public class LameJob extends FileProgramJob {

	public LameJob(File file,Parameter parameter, MessageSink sink) {
		super(file,parameter, sink);
	}
	
	protected void parseOutput(String s, ProgressWindow pw,MessageSink sink) {
		System.out.println(s);
		if (pw != null) {
			// Na, da mache ich nen eigenen Schritt im pw
			pw.setActualJob(50); 
		}
	}

}
