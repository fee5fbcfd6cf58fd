/*
 * Keeps the ordered list of conversion parameters and moves it to and from the parameter file.
 * storeToXML wraps each parameter's attribute string in a parameter element. loadFromXML
 * repeatedly takes out the first parameter element and builds a Parameter from its content, until
 * none is left.
 */
package mpcf.Parameter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import mpcf.data.Constants;

import myXML.XML;

public class ParameterList {
	private final String PARAMETERTAG="parameter";
	/**
	 * Resolves to parmlist.xpl inside Constants.savePath, for example <home>/MPCF/parmlist.xpl.
	 */
	public static final String filename = Constants.savePath+"parmlist.xpl";
	
	private Vector parameters;
	
	public ParameterList() {
		parameters = new Vector();
	}
	
	public void add(Parameter parameter) {
		parameters.add(parameter);
	}
	
	public void storeToXML(FileWriter file) throws IOException {
		if(file==null)
			return;
		StringBuffer buffer = new StringBuffer();
		for(int i=0;i<parameters.size();i++) {
			Parameter tmp = (Parameter)parameters.elementAt(i);
			buffer.append(XML.getStartTag(PARAMETERTAG)+"\n");
			buffer.append(tmp.getSaveString());
			buffer.append(XML.getEndTag(PARAMETERTAG));
		}
		file.write(buffer.toString());
		// The writer is closed here, so the caller cannot write anything more to it after storing.
		file.close();
	}
	
	public void loadFromXML(FileReader file) throws IOException {
		if(file==null)
			return;
		BufferedReader br = new BufferedReader(file);
		StringBuffer inputbuffer = new StringBuffer();
		String XMLInputString = br.readLine();
		// readLine strips line ends and the lines are joined with nothing between them, so the
		// newline written after each start tag is gone on reading.
		while (XMLInputString!=null) {
			inputbuffer.append(XMLInputString);
			XMLInputString = br.readLine();
		}
		br.close();
		XMLInputString = inputbuffer.toString();
		String compString = XML.readAttribute(XMLInputString,PARAMETERTAG);
		while(compString!=null) {
			XMLInputString = XML.removeAttribute(XMLInputString,PARAMETERTAG);
			parameters.add(new Parameter(compString));
			compString = XML.readAttribute(XMLInputString,PARAMETERTAG);
		}
	}
	
	public void remove(Parameter parameter) {
		parameters.remove(parameter);
	}
	
	public int size() {
		return parameters.size();
	}
	
	public Parameter getParameter(int index) {
		return (Parameter)parameters.elementAt(index);
	}
	
	public Parameter getParameter(String name) {
		for(int i=0;i<parameters.size();i++) {
			Parameter tmp = (Parameter)parameters.elementAt(i);
			// The first parameter with an equal name wins; later duplicates are never returned by
			// this method.
			if(tmp.getName().equals(name))
				return tmp;
		}
		return null;
	}
}
