/*
 * Remembers where the mplayer and lame executables are and persists them as Java properties in XML
 * form under Constants.savePath. The constructor loads the file once. Each setter updates both the
 * field and the property, then rewrites the whole file. getProgram turns a program key into the
 * command prefix used to launch it.
 */
package mpcf.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Configuration {

	private static final String PROPERTY_MPLAYERFILE = "mplayer";
	private static final String PROPERTY_LAMEFILE = "lame";
	
	private File mplayerFile = null;
	private File lameFile = null;
	private Properties properties;
	/**
	 * propertiesFile becomes <home>/MPCF/properties.txt once loadProperties has run.
	 */
	private String propertiesFile,fileSeparator;
	

	public Configuration() {
		loadProperties();
	}

	private void storeProperties() {
		FileOutputStream propOutFile;
		try {
			propOutFile = new FileOutputStream(propertiesFile);
			properties.storeToXML(propOutFile,null);
			propOutFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadProperties() {
		fileSeparator = System.getProperties().getProperty("file.separator");
		propertiesFile = Constants.savePath + "properties.txt";
		System.out.println(propertiesFile);
		FileInputStream propInFile;
		// loadProperties runs only from the constructor, so this branch loads the file once per
		// instance.
		if (properties == null) {
			properties = new Properties();
			try {
				propInFile = new FileInputStream(propertiesFile);
				properties.loadFromXML(propInFile);
			} catch (FileNotFoundException e) {
				// When the file is missing, the program directory and an empty file are created so
				// that later stores have somewhere to write. properties stays empty and both
				// executables stay null.
				System.out.println("No Properties File, try to create one");
				try {
					String pathStr=System.getProperties().getProperty(
							"user.home")
							+ fileSeparator + Constants.programmDirectory;
					File path = new File(pathStr);
					path.mkdir();
					File f = new File(propertiesFile);
					f.createNewFile();
					System.out.println("Properties File created");
				} catch (IOException e1) {
					System.out.println("couln't create Properties File");
				}
			} catch (IOException e) {
				System.out.println("couldn't read Properties File");
			}
		}
		if (properties.getProperty(PROPERTY_MPLAYERFILE) != null)
			mplayerFile = new File(properties.getProperty(PROPERTY_MPLAYERFILE));
		if (properties.getProperty(PROPERTY_LAMEFILE) != null)
			lameFile = new File(properties.getProperty(PROPERTY_LAMEFILE));
	}

	public File getMplayerFile() {
		return mplayerFile;
	}

	public File getLameFile() {
		return lameFile;
	}
	
	/**
	 * For "lame", returns the path plus " -S"; for example, /usr/bin/lame becomes "/usr/bin/lame
	 * -S". Any key other than "lame" or "mplayer" gives null.
	 */
	public String getProgram(String prog) {
		if(prog.equals("lame"))
			return lameFile+" -S";
		else if(prog.equals("mplayer"))
			return mplayerFile.toString();
		return null;
	}

	public void setMplayerFile(File mplayerFile) {
		this.mplayerFile = mplayerFile;
		properties.setProperty(PROPERTY_MPLAYERFILE, mplayerFile.toString());
		storeProperties();
	}

	public void setLameFile(File lameFile) {
		this.lameFile = lameFile;
		properties.setProperty(PROPERTY_LAMEFILE, lameFile.toString());
		storeProperties();
	}
}
