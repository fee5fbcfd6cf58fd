/*
 * Drives the whole program through its Swing main window the way a user would, with each test
 * method building on the state the previous one left: the queue, the active parameter set, the
 * stored program paths and the saved parameter file. start() wipes the user home, writes two
 * silent WAV files into a sibling media directory, launches Application.main and keeps the visible
 * frame. Most GUI actions go through the event dispatch thread via onEdt or invokeLater, and
 * waitFor polls until a window, file chooser, process or list state appears. waitRun joins the job
 * threads so a test sees a finished run, and later tests rely on the paths stored in t05 and the
 * sets created in t09.
 */
package mpcf.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mpcf.Application;
import mpcf.Parameter.ParameterList;
import mpcf.data.Configuration;
import mpcf.data.Constants;
import mpcf.data.Data;
import mpcf.job.JobThread;

/**
 * Each job of the program, clicked through the main window as a user does, with the real mplayer
 * and lame. The methods run in name order, as one session of the program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {
	/**
	 * media holds every test input and most outputs; tone is a 3 second silent WAV and twoWords a
	 * 2 second one whose name contains a space.
	 */
	static File media, tone, twoWords;
	/**
	 * The visible main window found after startup; menu, list, box and Go lookups all start from
	 * it.
	 */
	static JFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Everything under user.home is removed so the session starts with nothing stored; t05
		// depends on the mplayer path still being null at that point.
		File home = new File(System.getProperty("user.home"));
		delete(home);
		home.mkdirs();
		media = new File(home.getParentFile(), "media");
		delete(media);
		media.mkdirs();
		tone = wav("tone.wav", 3);
		twoWords = wav("two words.wav", 2);
		// After main returns, the visible frame is kept; if several are visible the last one wins,
		// and if none is, frame stays null.
		Application.main(new String[0]);
		for (Frame f : Frame.getFrames())
			if (f.isVisible())
				frame = (JFrame) f;
	}

	@Test
	public void t01StartShowsTheMainWindow() throws Exception {
		assertTrue(frame.getTitle().startsWith("MPCF"));
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Settings", frame.getJMenuBar().getMenu(1).getText());
		// The box starts with the three default parameter sets, and the queue list starts empty.
		assertEquals("[Play, sound2wav, wav2mp3]", boxItems(box(frame)).toString());
		assertEquals(0, list().getModel().getSize());
		assertNotNull(find(frame, "Go"));
		assertTrue(new File(Constants.savePath, "properties.txt").exists());
	}

	@Test
	public void t02AddQueuesFiles() throws Exception {
		queue(tone, twoWords);
		assertEquals("[" + tone + ", " + twoWords + "]", Data.getInstance().getFilesToConvert().toString());
	}

	@Test
	public void t03RemoveUnqueuesTheSelected() throws Exception {
		// Selecting index 0 and removing it drops tone, which was queued first, and leaves only
		// twoWords.
		onEdt(() -> list().setSelectedIndex(0));
		onEdt(() -> menu("Remove...").doClick());
		assertEquals("[" + twoWords + "]", Data.getInstance().getFilesToConvert().toString());
		assertEquals(1, list().getModel().getSize());
	}

	@Test
	public void t04BoxChoosesTheActiveParameter() throws Exception {
		choose("wav2mp3");
		assertEquals("wav2mp3", Data.getInstance().getAktiveParameter().getName());
	}

	@Test
	public void t05ProgramPathsAreStoredOnOkOnly() throws Exception {
		// Cancel must not store anything, so a new Configuration still has no mplayer path.
		setPath("mPlayer", new File("/usr/bin/lame"), "Cancel");
		assertNull(new Configuration().getMplayerFile());
		setPath("mPlayer", new File("/usr/bin/mplayer"), "Ok");
		// The Lame dialog is cancelled with the mplayer path, so only the later Ok with the lame
		// path may be kept.
		setPath("Lame", new File("/usr/bin/mplayer"), "Cancel");
		setPath("Lame", new File("/usr/bin/lame"), "Ok");
		Configuration next = new Configuration();
		assertEquals(new File("/usr/bin/mplayer"), next.getMplayerFile());
		assertEquals(new File("/usr/bin/lame"), next.getLameFile());
	}

	@Test
	public void t06ConsoleShowsAndHides() throws Exception {
		onEdt(() -> menu("Console").doClick());
		assertTrue(Gui.getInstance().getConsoleGui().isVisible());
		onEdt(() -> menu("Console").doClick());
		assertFalse(Gui.getInstance().getConsoleGui().isVisible());
	}

	@Test
	public void t07GoRunsLameAndMplayerOnEachFile() throws Exception {
		// With the queue emptied, Go must start nothing and the button must keep reading Go.
		onEdt(() -> Data.getInstance().getFilesToConvert().clear());
		go();
		assertEquals("Go", goButton().getText());

		choose("wav2mp3");
		run(tone, twoWords);
		File out = new File(media, "out");
		out.mkdir();
		for (String name : new String[] { "tone", "two words" }) {
			// wav2mp3 must leave no mp3 in the working directory; the results sit beside the
			// inputs in media and are copied to out as input for sound2wav.
			assertFalse(new File(name + ".mp3").exists());
			Files.copy(new File(media, name + ".mp3").toPath(), new File(out, name + ".mp3").toPath());
		}
		choose("sound2wav");
		run(new File(out, "tone.mp3"), new File(out, "two words.mp3"));
		// Each decoded file must be well above a bare WAV header; 10000 bytes is far below the
		// 88200 bytes of PCM in two silent seconds.
		assertTrue(new File(out, "tone.wav").length() > 10000);
		assertTrue(new File(out, "two words.wav").length() > 10000);

		// -ao null lets mplayer play without a sound device.
		Data.getInstance().getParamList().getParameter("Play").setParameter(" -ao null %tf%");
		choose("Play");
		// The console is opened so its text area collects the run's output, which is checked at
		// the end.
		onEdt(() -> menu("Console").doClick());
		final ConsoleGui console = Gui.getInstance().getConsoleGui();
		queue(tone);
		go();
		ProgressWindow pw = (ProgressWindow) waitFor(() -> window(ProgressWindow.class));
		assertEquals("Stop", goButton().getText());
		waitRun();
		Vector bars = findAll(pw, JProgressBar.class);
		// After the 3 second tone, the first bar must be full and the second past half.
		assertEquals(100, ((JProgressBar) bars.get(0)).getValue());
		assertTrue(((JProgressBar) bars.get(1)).getValue() > 50);
		assertFalse(pw.isShowing());
		assertEquals("Go", goButton().getText());
		assertTrue(((JTextArea) findAll(console, JTextArea.class).get(0)).getText().contains("Playing " + tone));
	}

	@Test
	public void t08StopKillsMplayerAndEndsTheRun() throws Exception {
		queue(tone, twoWords);
		go();
		ProgressWindow pw = (ProgressWindow) waitFor(() -> window(ProgressWindow.class));
		// The test waits until an mplayer child process exists, so that Stop hits a running
		// process.
		waitFor(() -> mplayerRuns() ? pw : null);
		long start = System.currentTimeMillis();
		onEdt(() -> find(pw, "Stop").doClick());
		waitRun();
		waitFor(() -> mplayerRuns() ? null : start);
		// Playing tone and then twoWords would take about 5 seconds, so mplayer being gone within
		// 1500 ms shows that Stop ended it.
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertEquals("Go", goButton().getText());
	}

	@Test
	public void t09JobsDialogEditsAndSavesTheParameterSets() throws Exception {
		// onEdt would not return until the click handler returns, so the click is posted instead
		// and the dialog is found by polling.
		SwingUtilities.invokeLater(() -> menu("Jobs").doClick());
		final JobSettingsGui d = (JobSettingsGui) waitFor(() -> window(JobSettingsGui.class));
		onEdt(() -> {
			// Index 1 is sound2wav, whose defaults are the .wav extension with move selected.
			d.parameterBox.setSelectedIndex(1);
			assertEquals(".wav", d.optFileExt.getText());
			assertTrue(d.optMove.isSelected());
			d.optParam.setText(" -ao pcm:file=%of% -af volume=0 %tf%");
			d.optApply.doClick();
			assertEquals(" -ao pcm:file=%of% -af volume=0 %tf%", Data.getInstance().getParamList().getParameter("sound2wav").getParameter());

			find(d, "new").doClick();
			d.optName.setText("mine");
			d.optParam.setText("cp %tf% %of%");
			d.optFileExt.setText(".bak");
			d.optMove.setSelected(true);
			d.optApply.doClick();
			find(d, "new").doClick();
			d.optApply.doClick();
			// A second set named mine ends up as noname1, as does a set applied with no name
			// (noname0), per the expected names below; deleting index 0 then removes Play.
			find(d, "new").doClick();
			d.optName.setText("mine");
			d.optApply.doClick();
			d.parameterBox.setSelectedIndex(0);
			find(d, "del").doClick();
			find(d, "close").doClick();
		});
		String names = "[sound2wav, wav2mp3, mine, noname0, noname1]";
		waitFor(() -> boxItems(box(frame)).toString().equals(names) ? names : null);
		ParameterList next = new ParameterList();
		// The parameter file is read back from disk to show the dialog saved it.
		next.loadFromXML(new FileReader(ParameterList.filename));
		assertEquals(names, boxItems(next).toString());
		assertEquals("console", next.getParameter("mine").getType());
	}

	@Test
	public void t10GoRunsAConsoleParameter() throws Exception {
		choose("mine");
		run(tone, twoWords);
		// cp copies byte for byte, so each .bak has the size of its input, and with move set it
		// lands in media rather than the working directory.
		assertEquals(tone.length(), new File(media, "tone.bak").length());
		assertEquals(twoWords.length(), new File(media, "two words.bak").length());
		assertFalse(new File("tone.bak").exists());

		// seq writes 20000 lines to stderr; the console must hold the last complete line,
		// "\n20000\n".
		Data.getInstance().getParamList().getParameter("mine").setParameter("sh -c \"seq 20000 >&2\"");
		ConsoleGui console = Gui.getInstance().getConsoleGui();
		run(tone);
		assertEquals("Go", goButton().getText());
		assertTrue(((JTextArea) findAll(console, JTextArea.class).get(0)).getText().contains("\n20000\n"));
	}

	@Test
	public void t11ExitStopsTheRunningJob() throws Exception {
		// Records each status passed to System.exit.
		final Vector exits = new Vector();
		// The manager allows every permission but turns exit into a SecurityException, so the JVM
		// survives both the Exit menu and the window close.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit");
			}
		});
		try {
			// noname0 becomes an mplayer set playing without a sound device, so there is a live
			// process for Exit to stop.
			Data.getInstance().getParamList().getParameter("noname0").setType("mplayer");
			Data.getInstance().getParamList().getParameter("noname0").setParameter(" -ao null %tf%");
			choose("noname0");
			queue(tone);
			go();
			waitFor(() -> mplayerRuns() ? exits : null);
			long start = System.currentTimeMillis();
			SwingUtilities.invokeLater(() -> menu("Exit").doClick());
			waitFor(() -> exits.size() == 1 ? exits : null);
			waitRun();
			waitFor(() -> mplayerRuns() ? null : start);
			assertTrue(System.currentTimeMillis() - start < 1500);
			// Closing the main window must also exit with status 0, which gives the second
			// recorded exit.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			waitFor(() -> exits.size() == 2 ? exits : null);
			assertEquals("[0, 0]", exits.toString());
		} finally {
			// The manager is cleared even on failure, so exit calls behave normally again.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void t12JobsDialogAndGoWithNoParameterSet() throws Exception {
		SwingUtilities.invokeLater(() -> menu("Jobs").doClick());
		JobSettingsGui d = (JobSettingsGui) waitFor(() -> window(JobSettingsGui.class));
		onEdt(() -> {
			// Each del removes the selected set until the box is empty.
			while (d.parameterBox.getItemCount() > 0)
				find(d, "del").doClick();
			find(d, "close").doClick();
		});
		waitFor(() -> box(frame).getItemCount() == 0 ? d : null);
		queue(tone);
		// With no parameter set, Go must leave the button reading Go.
		go();
		assertEquals("Go", goButton().getText());

		SwingUtilities.invokeLater(() -> menu("Jobs").doClick());
		JobSettingsGui empty = (JobSettingsGui) waitFor(() -> window(JobSettingsGui.class));
		onEdt(() -> {
			empty.optName.setText("again");
			empty.optApply.doClick();
			find(empty, "close").doClick();
		});
		waitFor(() -> boxItems(box(frame)).toString().equals("[again]") ? d : null);
	}

	// Helpers

	interface EdtTask {
		/**
		 * Unlike Runnable, this may throw checked exceptions.
		 */
		void run() throws Exception;
	}

	/**
	 * Runs the task on the EDT and waits; exceptions are carried back to the test thread, and an
	 * AssertionError inside surfaces through invokeAndWait as an InvocationTargetException, so
	 * failures still reach JUnit.
	 */
	static void onEdt(EdtTask task) throws Exception {
		Exception[] thrown = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				thrown[0] = e;
			}
		});
		if (thrown[0] != null)
			throw thrown[0];
	}

	/**
	 * Calls condition on the test thread up to 200 times, 50 ms apart (about 10 s), and returns
	 * the first non-null result.
	 */
	static Object waitFor(Callable<Object> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			Object o = condition.call();
			if (o != null)
				return o;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Returns the first showing window of the type, or null.
	 */
	static Window window(Class<?> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return w;
		return null;
	}

	/**
	 * Collects matches depth first, with each component ahead of its descendants.
	 */
	static Vector findAll(Container c, Class<?> type) {
		Vector found = new Vector();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(child);
			if (child instanceof Container)
				found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	/**
	 * First button whose text matches exactly; null when none does.
	 */
	static AbstractButton find(Container c, String text) {
		for (Object o : findAll(c, AbstractButton.class))
			if (((AbstractButton) o).getText().equals(text))
				return (AbstractButton) o;
		return null;
	}

	/**
	 * Searches only the direct items of each top-level menu.
	 */
	static JMenuItem menu(String text) {
		for (int m = 0; m < frame.getJMenuBar().getMenuCount(); m++)
			for (Component item : frame.getJMenuBar().getMenu(m).getMenuComponents())
				if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text))
					return (JMenuItem) item;
		return null;
	}

	/**
	 * The first combo box in depth-first order; throws if there is none.
	 */
	static JComboBox box(Container c) {
		return (JComboBox) findAll(c, JComboBox.class).get(0);
	}

	/**
	 * Accepts a JComboBox, giving each item's toString, or a ParameterList, giving each name; any
	 * other object fails the cast.
	 */
	static Vector boxItems(Object box) {
		Vector items = new Vector();
		if (box instanceof JComboBox)
			for (int i = 0; i < ((JComboBox) box).getItemCount(); i++)
				items.add(((JComboBox) box).getItemAt(i).toString());
		else
			for (int i = 0; i < ((ParameterList) box).size(); i++)
				items.add(((ParameterList) box).getParameter(i).getName());
		return items;
	}

	static JList list() {
		return (JList) findAll(frame, JList.class).get(0);
	}

	static JButton goButton() {
		// Relies on Go being the second component of the content pane.
		return (JButton) frame.getContentPane().getComponent(1);
	}

	static void choose(String name) throws Exception {
		// The box holds Parameter objects, so the selection is made with the object, not its name.
		onEdt(() -> box(frame).setSelectedItem(Data.getInstance().getParamList().getParameter(name)));
	}

	/** Clears the queue through File > Remove..., then queues the files through File > Add.... */
	static void queue(File... files) throws Exception {
		// Selects the whole list; Math.max keeps the interval at 0..0 when the list is empty.
		onEdt(() -> list().setSelectionInterval(0, Math.max(0, list().getModel().getSize() - 1)));
		onEdt(() -> menu("Remove...").doClick());
		// Add opens a file chooser that holds its handler until closed, so the click is posted and
		// the chooser picked up by polling.
		SwingUtilities.invokeLater(() -> menu("Add...").doClick());
		choose(files);
		// Returns once the list shows exactly as many entries as files were chosen.
		waitFor(() -> list().getModel().getSize() == files.length ? files : null);
	}

	/** Picks the files in the file chooser that the program opened. */
	static void choose(File[] files) throws Exception {
		JFileChooser fc = (JFileChooser) waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !findAll(w, JFileChooser.class).isEmpty())
					return findAll(w, JFileChooser.class).get(0);
			return null;
		});
		onEdt(() -> {
			fc.setSelectedFiles(files);
			// Acts as the chooser's approve button with the selection set just before.
			fc.approveSelection();
		});
	}

	static void setPath(String menuText, File file, String button) throws Exception {
		SwingUtilities.invokeLater(() -> menu(menuText).doClick());
		// The Lame item opens LameSettingsGui; any other text is expected to open MpSettingsGui.
		Window d = (Window) waitFor(() -> window(menuText.equals("Lame") ? LameSettingsGui.class : MpSettingsGui.class));
		SwingUtilities.invokeLater(() -> find(d, "Browse").doClick());
		choose(new File[] { file });
		onEdt(() -> find(d, button).doClick());
		waitFor(() -> d.isShowing() ? null : d);
		// The empty task lets events already queued on the EDT run before the caller checks what
		// was stored.
		onEdt(() -> {});
	}

	static void go() throws Exception {
		onEdt(() -> goButton().doClick());
	}

	static void run(File... files) throws Exception {
		queue(files);
		go();
		waitRun();
	}

	static void waitRun() throws Exception {
		// Joins each JobThread alive at this moment for up to 20 s; a thread started afterwards is
		// not waited for.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof JobThread)
				t.join(20000);
		onEdt(() -> {});
	}

	static boolean mplayerRuns() {
		// True when any descendant process's command ends with mplayer; a process whose command is
		// unknown counts as not mplayer.
		return ProcessHandle.current().descendants().anyMatch(p -> p.info().command().orElse("").endsWith("mplayer"));
	}

	static File wav(String name, int seconds) throws Exception {
		File f = new File(media, name);
		// 22050 samples per second times 2 bytes per sample, so 3 seconds is 132300 zero bytes of
		// silence.
		byte[] silence = new byte[22050 * 2 * seconds];
		AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
		// The length is in frames, and one 16-bit mono frame is 2 bytes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length / 2),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	/**
	 * Deletes depth first; failures are ignored.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		f.delete();
	}
}
