/*
 * Runs one external console command built from a Parameter and passes each output or error line
 * to parseOutput, which subclasses override to interpret it. Afterwards it can copy a
 * locally written result file to a target directory. The constructor sets call, and subclasses may
 * replace it before doIt runs. doIt adds the configured program path, runs the command and reads
 * until the output ends, then copies. kill can destroy the running process from another thread
 * while doIt is still reading.
 */
package mpcf.job;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mpcf.Parameter.Parameter;
import mpcf.data.Data;
import mpcf.data.MessageSink;
import mpcf.gui.Gui;
import mpcf.gui.ProgressWindow;

/**
 * Dient zum starten von einfachen Konsolenprogrammen
 */

public class ConsoleJob implements Job{
	protected Parameter parameter;
	protected File outfile;										// In dies File wird die mpcf-Datei geschrieben. Evtl. kopiert wird diese Datei an den Ort von destPath.
	protected String destPath;									// Pad, wo die mpcf-Datei landen soll
	protected String call;										// Hierin ist der Befehl gespeichert, der / die Programme anspricht bzw. in den entsprechenden Wert für Parameter geändert wurde.
	private Process p=null;
    private final MessageSink messageSink; 


	/**
	 * Starts with the raw parameter string as the command; subclass constructors may overwrite
	 * call after this returns.
	 */
	public ConsoleJob(Parameter parameter, MessageSink sink) {
		this.parameter=parameter;
        messageSink = sink;
		call = parameter.getParameter();
	}
	
	
	public void kill() {
		if(p!=null) {
			p.destroy();
		}
		System.out.println("ConvertJob beendet");
	}
	
	public void stop() {
	}
	
	/**
	 * Blocks the calling thread until the process closes its standard output; standard error is
	 * read with it.
	 */
	public void doIt() {
		String s;
		
		if(call == null) {
			return;
		}

		//ProgramPath auslesen und zum call hinzufügen
		String program=Data.getInstance().getConfig().getProgram(parameter.getType());
		// The program path is joined to the command with no separator, so any needed space must
		// already be in the configured path or the parameter string.
		if(program!=null) {
			call=program+call;
		}
		
		System.out.println(call);

		//Aufruf starten
		try {
			// The process is kept in a field so kill, called from another thread, can destroy it
			// while the loop below is reading.
			p=new ProcessBuilder(splitCall(call)).redirectErrorStream(true).start();

			//Programm gibt irgendwas zurück, also einlesen.
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			ProgressWindow pw=Gui.getInstance().getProgressWindow();
			
			while ((s = in.readLine()) != null) {
				parseOutput(s,pw,messageSink);
			}
			in.close();
			
		} catch (IOException e1) {
			System.err.println("Error beim ausführen von: "+call);
			return;
		}
		
		// Lokal erzeugte Datei ins Zielverzeichnis kopieren
		if (parameter.isLokalOutput() && (outfile != null || destPath!= null)) {
			// The local file is deleted only after a successful copy, so a failed copy leaves it
			// in place.
			if (copyToDestdir(outfile, destPath)) {
				outfile.delete();
			}
		}
		
	}

	/**
	 * Splits the command at spaces; a part in quotes, also one inside a word as in
	 * pcm:file="a b.wav", stays one argument, without its quotes.
	 */
	private String[] splitCall(String command) {
		Vector args = new Vector();
		Matcher m = Pattern.compile("([^\\s\"]|\"[^\"]*\")+").matcher(command);
		while (m.find())
			args.add(m.group().replaceAll("\"", ""));
		return (String[]) args.toArray(new String[0]);
	}

	/**
	 * Plain console output gives no measurable progress, so each line goes to the sink and the
	 * current job's bar is set to a fixed 50.
	 */
	protected void parseOutput(String s, ProgressWindow pw,MessageSink sink) {
		if (sink != null) {
			sink.println(s);
		}
		
		if(pw!=null) {
			// Na, da mache ich nen eigenen Schritt im pw
			pw.setActualJob(50); 
		}
	}


	/******************************************
	 * Diese Methode kopiert eine von "outfile" angegebene Datei in das Verzeichnis "destFolder"
	 * @param file
	 * @param destFolder
	 * @return : true if successfull, false if not
	 */
	private boolean copyToDestdir(File file, String destFolder) {
		if (file.exists() == false) {
			System.err.println("The outfile is not existing! " + file);
			return false;
		}
	
		// The target path is destPath joined directly to the file name, so destPath must end with
		// a separator. An existing target is never overwritten.
		File newFile = new File(destPath+outfile.getName());
		
		if (newFile.exists()) {
			System.err.println("The destination file is existing! " +newFile);
			return false;
		}

		try {
			newFile.createNewFile();
		} catch (IOException e1) {
			System.err.println("Couldn't create target File: " +newFile);
			return false;
		}

		try (FileInputStream is = new FileInputStream(file);
				FileOutputStream os = new FileOutputStream(newFile)) {
			
			FileChannel source = is.getChannel();
			FileChannel destination = os.getChannel();

			source.transferTo(0, source.size(), destination);
	
			source.close();
			destination.close();
			return true;
		} catch (FileNotFoundException e) {
			System.err.println("Copy to Destination fails!");
		} catch (IOException e) {
			System.err.println("Copy to Destination fails!(Chanel)");
		}
		return false;
	}
}
