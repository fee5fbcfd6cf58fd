/*
 * Holds one conversion setting: a display name, a command-line argument string, a job type, and
 * optional output flags. It is built either from explicit values or from a saved attribute string.
 * getSaveString writes the same attributes back, so a saved parameter can be read again by the
 * string constructor. toString returns the name, which the combo box uses as its label.
 */
package mpcf.Parameter;

import myXML.XML;

public class Parameter {
	/**
	 * Attribute keys shared by the reading constructor and getSaveString; renaming one stops
	 * previously saved parameters from loading that value.
	 */
	private final String ATTRIBUTE_NAME = "name";
	private final String ATTRIBUTE_PARAM = "param" ;
	private final String ATTRIBUTE_LOKALOUT = "lokalout";
	private final String ATTRIBUTE_TYPE = "type";
	private final String ATTRIBUTE_FILEEXT = "fileExt";
	
	//Variablen
	private String name,parameter,type,fileExt;
	private boolean lokalOutput;
	
	
	public Parameter() {
		
	}

	/**
	 * Each value is read and then its attribute is removed from the working string before the next
	 * one is read. A missing lokalout attribute gives false, because Boolean.parseBoolean returns
	 * false for null or anything other than "true".
	 */
	public Parameter(String XMLstring) {
		this.name = XML.readAttribute(XMLstring,ATTRIBUTE_NAME);
		XMLstring = XML.removeAttribute(XMLstring, ATTRIBUTE_NAME);
		this.parameter=XML.readAttribute(XMLstring, ATTRIBUTE_PARAM);
		XMLstring = XML.removeAttribute(XMLstring, ATTRIBUTE_PARAM);
		this.type=XML.readAttribute(XMLstring, ATTRIBUTE_TYPE);
		XMLstring = XML.removeAttribute(XMLstring, ATTRIBUTE_TYPE);
		this.lokalOutput = Boolean.parseBoolean(XML.readAttribute(XMLstring, ATTRIBUTE_LOKALOUT));
		XMLstring = XML.removeAttribute(XMLstring, ATTRIBUTE_LOKALOUT);
		this.fileExt =XML.readAttribute(XMLstring, ATTRIBUTE_FILEEXT);
		XMLstring = XML.removeAttribute(XMLstring, ATTRIBUTE_FILEEXT);
	}
		
	public Parameter(String name, String parameter,String type) {
		this.name = name;
		this.parameter = parameter;
		this.type = type;
	}
	
	// liefert die XML-Abspeicherungs-Repräsentation als String
	public String getSaveString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(XML.getAttributeString(ATTRIBUTE_NAME,name));
		buffer.append(XML.getAttributeString(ATTRIBUTE_PARAM,parameter));
		buffer.append(XML.getAttributeString(ATTRIBUTE_TYPE, type));
		// lokalout and fileExt are written only when set, so a false flag or an empty extension is
		// simply absent and reads back as false or missing.
		if(isLokalOutput())
			buffer.append(XML.getAttributeString(ATTRIBUTE_LOKALOUT, lokalOutput+""));
		if(fileExt!=null && fileExt.length()>0)
			buffer.append(XML.getAttributeString(ATTRIBUTE_FILEEXT, fileExt));
		return buffer.toString();
	}

	// liefert die Darstellung in der ComboBox
	public String toString() {
		return this.name;
	}
	
	// Getter
	public String getType() {
		return type;
	}
	public String getParameter() {
		return parameter;
	}
	public String getName() {
		return name;
	}
	public String getFileExt() {
		return fileExt;
	}
	public boolean isLokalOutput() {
		return lokalOutput;
	}

	// Setter
	public void setName(String name) {
		this.name = name;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	public void setLokalOutput(boolean lokalOutput) {
		this.lokalOutput = lokalOutput;
	}	
	
}
