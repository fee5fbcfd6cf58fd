/*
 * A FileProgramJob for mplayer that turns its status lines into a per-job percentage and sends all
 * other output to the message sink. Status lines begin with "A: " and hold the current position
 * and the total duration in seconds, separated by "of".
 */
package mpcf.job;

import java.io.File;

import mpcf.Parameter.Parameter;
import mpcf.data.MessageSink;
import mpcf.gui.ProgressWindow;

/**
 * Ruft mplayer mit den übergebenen Parametern auf, parsed die Ausgabe und erzeugt den Fortschrittsbalken.
 */

public class MplayerJob extends FileProgramJob {
	public MplayerJob(File file,Parameter parameter, MessageSink sink) {
		super(file, parameter, sink);
	}
	
	/**
	 * Status lines never reach the sink; without a progress window they are dropped.
	 */
	protected void parseOutput(String s, ProgressWindow pw,MessageSink sink) {
		/*  Normaler Output von mplayer sieht so aus: 
		 * 	A: - 86.0 (70) of 641.9 (10:41.8)$
		 * In viele Situationen aber so:
		 * A: - 86.0 (70) of 641.9 ??,?% (10:41.8)$
		 * Wieder andere so:
		 * A: (unknown)
		 * 
		 * Wir lesen also nur den ersten Wert (= aktuelle Position
		 * von der 2. Zahl (gesamt Mediendauer). 
		 * Dann berechnen wir: Aktuelle Position / Gesamtdauer = y% Progress
		 * 
		 * TODO: Achtung, Ausgabe bei 1h Mediendauer:
		 * 
		 * A:  3.2%) 1658.0 of 6557.7 (44:06.7) ??,?%
		 * A: 86.0 of 6441.5 (1:19:47.5) ??,?%$
		 * 
		 * */
		
		// Infos von mplayer -> Zeile in spalte ausschneiden.
		if(s.startsWith("A: ")) {
			if (pw != null) {
				pw.setActualJob(parseProgressLine(s)); 
			}
		} else {
			if (sink != null) {
				sink.println(s);
			}
		}
	}

	/**
	 * Strips everything except the two second counts and divides them. For "A: 86.0 of 641.9" this
	 * leaves "86" and "641", and 86/641*100 gives 13.
	 */
	private int parseProgressLine(String line){
		String backupLine = line;

		line=line.replaceAll("A:", "");
		line=line.replaceAll("\u001B\\[J", "");			// ESC[J am Zeilenende, wenn TERM gesetzt ist
		line=line.replaceAll("-", "");
		line=line.replaceAll("\\(unknown\\)","");
		line=line.replaceAll("\\?\\?,\\?%", "");			// ??,?%
		line=line.replaceAll("[0-9]*\\.[0-9]%", "");		// 12.1%),
		line=line.replaceAll("\\(([0-9][0-9]:)?[0-9][0-9]\\.[0-9]\\)", "");
		line=line.replaceAll("\\([0-9]+\\)", "");				// (70)
		
		String[] zahlen =line.split("of");
		// z.B. "A: (unknown)" enthält keine Gesamtdauer
		if (zahlen.length < 2) {
			System.err.println("Fehler beim Parsen der mplayer Ausgabe: "+backupLine);
			return 50;
		}
		zahlen[0]=zahlen[0].trim();
		zahlen[1]=zahlen[1].trim();
		//jetzt noch die .n entfernen:
		zahlen[0]=zahlen[0].replaceAll("\\.[0-9]", "");
		zahlen[1]=zahlen[1].replaceAll("\\.[0-9]", "");

		/*  Jetzt sehen zahlen[0] und zahlen[1] ungefär so aus:
		 * 
		 * 	zahlen[0]     | 100  86  86 
		 *  --------------+--------------
		 * 	zahlen[1]     | 654 641 641 
		 * 
		 */
		
		try {
			int act=Integer.parseInt(zahlen[0]);
			int max=Integer.parseInt(zahlen[1]);
			// Float division keeps the fraction, which integer division would truncate to 0 before
			// scaling.
			return (int) (((float)act/max)*100);
		} catch (NumberFormatException e) {
			System.err.println("Fehler beim Parsen der mplayer Ausgabe: "+backupLine);
			return 50;
		}
		
	}
	

}
