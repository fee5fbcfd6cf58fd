/*
 * Adapts ConsoleJob to programs that process one input file. In the parameter string, %tf% becomes
 * the quoted input path and %of% the quoted output name derived from it. With local output
 * enabled, outfile and destPath are also set, so ConsoleJob can move the result from the working
 * directory to the input's folder.
 */
package mpcf.job;

import java.io.File;

import mpcf.Parameter.Parameter;
import mpcf.data.MessageSink;

public class FileProgramJob extends ConsoleJob{

	protected String program;
	
	public FileProgramJob(File file, Parameter parameter, MessageSink sink) {
		super(parameter, sink);
		// Replaces the command the super constructor took; a null file leaves call null, and doIt
		// then does nothing.
		call = getCall(file);
	}

	private String getCall(File file) {
		if (file==null) {
			return null;
		}
		else {
			// of: Output-File: Quelle + FileExt falls eins angegeben wurde
			String fn=file.getName();
			if(fn.lastIndexOf('.') > 0)
				fn=fn.substring(0, fn.lastIndexOf('.'));

			String of=fn;
			if(parameter.getFileExt()!=null) {
				of+=parameter.getFileExt();
			}
			String tf=file.toString();
		
			String param=parameter.getParameter();
			param=replace(param,"%of%","\""+of+"\"");
			param=replace(param,"%tf%","\""+tf+"\"");

			if (parameter.isLokalOutput()) {
				String workingDir=System.getProperties().getProperty("user.dir");
				String fileSeparator=System.getProperties().getProperty("file.separator");
				//Nun Schreiben wir einfach alle Files die das Programm bearbeitet, nach der Bearbeitung
				//in das mpcf-Verzeichnis, damit überall verfügbar ^^
				outfile = new File(workingDir+fileSeparator+of); 	//Wir müssen wissen, wo dann das Ergebnis landet
				destPath=file.getParent()+fileSeparator; 				//Ort, wo es landen soll
			}

			return param;
		}
	}

	/**
	 * Replaces every occurrence by searching again from the start after each substitution.
	 */
	private String replace(String string,String pattern,String value){
    	int index=string.indexOf(pattern);
		while(index >=0){
			String infront=string.substring(0,index);
			String behind=string.substring(index+pattern.length());
	
			string=infront+value+behind;
			index=string.indexOf(pattern);
		}
	
		return string;
	}

}
