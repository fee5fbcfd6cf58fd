/*
 * A background thread that runs queued jobs one after another and updates overall progress after
 * each one. When the queue is exhausted or stopJob clears the run flag, it tells the Gui that the
 * process has stopped.
 */
package mpcf.job;

import java.util.Vector;

import mpcf.gui.Gui;
import mpcf.gui.ProgressWindow;

public class JobThread extends Thread {
	private volatile boolean run;
	private Vector jobs=new Vector();
	private Job job;
	
	public JobThread() {
		run=true;
	}
	
	public void run() {
		int i=0;
		//einfache Endlosschleife, die solange abfärbt, bis "run" auf false gesetzt wird, oder alle jobs abglabbert sind.
		while (run) {
			if(i < jobs.size()) {
				job= (Job) jobs.elementAt(i);
				job.doIt();
				i++;
				
				ProgressWindow pw = Gui.getInstance().getProgressWindow();
				if (pw != null) {
					// Overall progress is the percentage of jobs finished: after 2 of 4, 100*2/4 =
					// 50.
					pw.setCompleteJob((int) (100.f * i / jobs.size()));
				}
				
			} else {
				// Fertig, also tschÃ¼ss sagen ^^
				run=false;
			}
		}
		Gui.getInstance().stopProcess();
	}
	
	/**
	 * Kills the current job's process; the loop then exits without starting the next job.
	 */
	public void stopJob() {
		System.out.println("#################  Abbruch durch benutzer  #################");
		//Alles, was noch drann dran hÃ¤ngt killen!
		run=false;
		
		//Alles anhalten!!
		job.kill();
	}
	
	public void addJob(Job job) {
		jobs.add(job);
	}
}
