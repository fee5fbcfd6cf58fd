/*
 * Checks, without the GUI, how a parameter list survives its XML file, how FileProgramJob expands
 * %tf% and %of% into a command line and output paths, and how MplayerJob turns mplayer status
 * lines into job bar values.
 */
package mpcf.job;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

import mpcf.Parameter.Parameter;
import mpcf.Parameter.ParameterList;
import mpcf.data.Constants;
import mpcf.data.MessageSink;
import mpcf.gui.ProgressWindow;

/** The rules the jobs rest on: the parameter file, %tf%/%of%, mplayer's status lines. */
public class RulesTest {

	@Test
	public void parameterFileRoundTrip() throws Exception {
		ParameterList list = new ParameterList();
		list.add(new Parameter("Play", " %tf%", Constants.MPLAYERCONSOLEJOB));
		Parameter wav = new Parameter("sound2wav", " -ao pcm:file=%of% %tf%", Constants.MPLAYERCONSOLEJOB);
		wav.setLokalOutput(true);
		wav.setFileExt(".wav");
		list.add(wav);
		File file = new File("rules.xpl");
		list.storeToXML(new FileWriter(file));

		ParameterList read = new ParameterList();
		read.loadFromXML(new FileReader(file));
		assertEquals(2, read.size());
		Parameter play = read.getParameter("Play");
		assertEquals(" %tf%", play.getParameter());
		// The mplayer console job constant reads back as the type name mplayer, and fields never
		// set read back as false and null.
		assertEquals("mplayer", play.getType());
		assertFalse(play.isLokalOutput());
		assertNull(play.getFileExt());
		Parameter back = read.getParameter(1);
		assertEquals(" -ao pcm:file=%of% %tf%", back.getParameter());
		assertTrue(back.isLokalOutput());
		assertEquals(".wav", back.getFileExt());

		// The file is cut inside the second record; loading must keep the complete first one and
		// drop the rest.
		FileWriter cut = new FileWriter(file);
		cut.write("<parameter>\n<name>Play</name>\n</parameter>\n<parameter>\n<name>wav");
		cut.close();
		read = new ParameterList();
		read.loadFromXML(new FileReader(file));
		assertEquals(1, read.size());
		assertEquals("Play", read.getParameter(0).getName());
	}

	@Test
	public void tfAndOfAreReplacedAndTheLocalResultIsMovedToTheInput() {
		Parameter p = new Parameter("x", "-i %tf% -o %of% %of%", Constants.CONSOLEJOB);
		p.setFileExt(".wav");
		p.setLokalOutput(true);
		File in = new File("/media/two words/song.mp3");
		FileProgramJob job = new FileProgramJob(in, p, null);
		// %tf% becomes the quoted full input path, and every %of% becomes the quoted input name
		// with the extension swapped, relative to the working directory because the output is
		// local.
		assertEquals("-i \"/media/two words/song.mp3\" -o \"song.wav\" \"song.wav\"", job.call);
		assertEquals(new File(System.getProperty("user.dir"), "song.wav"), job.outfile);
		// destPath is the input's directory with a trailing separator, where the local result is
		// moved.
		assertEquals("/media/two words" + File.separator, job.destPath);

		p.setFileExt(null);
		p.setLokalOutput(false);
		job = new FileProgramJob(in, p, null);
		// With no extension the output name is the bare song, and without local output there is no
		// outfile.
		assertEquals("-i \"/media/two words/song.mp3\" -o \"song\" \"song\"", job.call);
		assertNull(job.outfile);
	}

	@Test
	public void mplayerStatusLinesMoveTheJobBar() {
		final Vector values = new Vector();
		final Vector messages = new Vector();
		// Records each value the job sends to the job bar instead of drawing it.
		ProgressWindow pw = new ProgressWindow() {
			public void setActualJob(int value) {
				values.add(value);
			}
		};
		MessageSink sink = new MessageSink() {
			public void println(String output) {
				messages.add(output);
			}
		};
		MplayerJob job = new MplayerJob(new File("tone.wav"), new Parameter("Play", " %tf%", "mplayer"), sink);
		// Expected values: 1.0 of 3.0 gives 33, -0.0 gives 0, 3.0 of 3.0 gives 100, the line with
		// no total gives 50, and 86.0 of 641.9 gives 13 despite the spaced minus.
		job.parseOutput("A:   1.0 (01.0) of 3.0 (03.0)  0.2% \u001B[J", pw, sink);
		job.parseOutput("A:  -0.0 (unknown) of 3.0 (03.0) ??,?% ", pw, sink);
		job.parseOutput("A:  3.0 (02.9) of 3.0 (03.0)  0.1%", pw, sink);
		job.parseOutput("A: (unknown)", pw, sink);
		job.parseOutput("A: - 86.0 (70) of 641.9 (10:41.8)", pw, sink);
		// A line that is not a status line goes to the sink unchanged and moves no bar.
		job.parseOutput("Playing tone.wav.", pw, sink);
		pw.dispose();
		assertEquals("[33, 0, 100, 50, 13]", values.toString());
		assertEquals("[Playing tone.wav.]", messages.toString());
	}
}
