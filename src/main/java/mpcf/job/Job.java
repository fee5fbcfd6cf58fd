/*
 * A unit of work for JobThread: doIt runs it and kill aborts it.
 */
package mpcf.job;

public interface Job {
	public void doIt();
	public void stop();
	public void kill();
}
