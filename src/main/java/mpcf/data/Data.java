/*
 * Central singleton state shared by the window and the jobs: the queued files, the parameter list,
 * the active parameter and the executable configuration. The window adds and removes files and
 * sets the active parameter. processTask then turns the queue into one job per file on a
 * JobThread. The parameter list is loaded lazily from its file or, failing that, filled with three
 * built-in defaults.
 */
package mpcf.data;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import mpcf.Parameter.Parameter;
import mpcf.Parameter.ParameterList;
import mpcf.gui.Gui;
import mpcf.job.FileProgramJob;
import mpcf.job.Job;
import mpcf.job.JobThread;
import mpcf.job.LameJob;
import mpcf.job.MplayerJob;

public class Data {
	private Vector filesToConv = null;
	private ParameterList paramList;
	private Parameter aktiveParameter = null;
	private Configuration config;

	private Data() {
		filesToConv = new Vector();
		// Creating Configuration here reads the properties file when the singleton is first
		// requested.
		config = new Configuration();
	}

	private static Data instance = null;

	public static Data getInstance() {
		if (instance == null)
			instance = new Data();
		return instance;
	}

	/**
	 * Returns null when no files are queued or no parameter is active. The active parameter's type
	 * picks the job: mplayer, lame, or console, which runs the parameter's own command line; any
	 * other type yields an empty JobThread. The queue is not cleared, so a second run processes
	 * the same files again.
	 */
	public JobThread processTask() {
		if (filesToConv == null)
			return null;
		if (filesToConv.size() == 0)
			return null;
		if (aktiveParameter == null)
			return null;
		JobThread jobthread = new JobThread();
		for (int i = 0; i < filesToConv.size(); i++) {
			File file = (File) filesToConv.elementAt(i);
			Job job = null;
			if(aktiveParameter.getType().equals(Constants.MPLAYERCONSOLEJOB))
				job = new MplayerJob(file,aktiveParameter,Gui.getInstance().getConsoleGui());
			if(aktiveParameter.getType().equals(Constants.LAMECONSOLEJOB))
				job = new LameJob(file,aktiveParameter,Gui.getInstance().getConsoleGui());
			if(aktiveParameter.getType().equals(Constants.CONSOLEJOB))
				job = new FileProgramJob(file,aktiveParameter,Gui.getInstance().getConsoleGui());
			if(job!=null)
				jobthread.addJob(job);
		}
		return jobthread;
	}

	public Vector getFilesToConvert() {
		return filesToConv;
	}

	public void addFilesToConvert(File[] filesToConvert) {
		for (int i = 0; i < filesToConvert.length; i++) {
			filesToConv.add(filesToConvert[i]);
		}
	}

	public void addFileToConvert(File file) {
		filesToConv.add(file);
	}

	public void removeFileToConvert(File file) {
		filesToConv.remove(file);
	}

	public ParameterList getParamList() {
		if (paramList == null) {
			paramList = new ParameterList();

			// Versuchte die Liste auszulesen, aus der XML-Datei
			File file = new File(ParameterList.filename);
			// A readable file, even one with no parameter elements, is returned as loaded and the
			// defaults are skipped. The defaults are used only when opening or reading throws.
			try {
				paramList.loadFromXML(new FileReader(file));
				return paramList;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}

			// Spielt nur ab
			Parameter playOnly = new Parameter("Play", " %tf%", Constants.MPLAYERCONSOLEJOB);
			// Wandelt den Sound in Wave um
			Parameter sound2wav = new Parameter("sound2wav"," -slave -ao pcm:file=%of% %tf%",Constants.MPLAYERCONSOLEJOB);
			sound2wav.setLokalOutput(true);
			sound2wav.setFileExt(".wav");
			// Wandelt das wav-File in MP3 um
			Parameter wav2mp3 = new Parameter("wav2mp3"," -V 2 --vbr-new %tf% %of%",Constants.LAMECONSOLEJOB);
			wav2mp3.setFileExt(".mp3");
			wav2mp3.setLokalOutput(true);

			paramList.add(playOnly);
			paramList.add(sound2wav);
			paramList.add(wav2mp3);
		}
		return paramList;
	}

	// Verwaltung der Parameter

	public Parameter getAktiveParameter() {
		return aktiveParameter;
	}

	public void setAktiveParameter(Parameter aktiveParameter) {
		this.aktiveParameter = aktiveParameter;
	}

	public Configuration getConfig() {
		return config;
	}
	
}
