/*
 * Fixed program values: the version shown in the title bar, the save directory under the user's
 * home, and the job type keys.
 */
package mpcf.data;

public class Constants {
	/** Versionsnummer des Programms */
	public static final String VERSION = "0.3";

	/** Name des Jar-File Programmverzeichnisses */
	public static final String programmDirectory = "MPCF";

	/** Pfad, wo die Savefiles gespeichert werden */
	public static final String savePath = System.getProperties().getProperty("user.home")+System.getProperties().getProperty("file.separator")
													+ programmDirectory + System.getProperties().getProperty("file.separator");
	/**
	 * Konstante zur Definition der Kommunikationart mit ER
	 *  - Console : Programm wird ueber die Konsole gestartet
	 */
	public static final String CONSOLEJOB = "console";
	/**
	 * These must equal the type strings stored in parameters, because Data.processTask picks the
	 * job class by comparing against them.
	 */
	public static final String MPLAYERCONSOLEJOB = "mplayer";
	public static final String LAMECONSOLEJOB = "lame";
}
