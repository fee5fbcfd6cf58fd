/*
 * Static helpers that build and read simple one-line XML elements by plain string matching,
 * without an XML parser.
 */
package myXML;

/**
 * 
 * Enthält mehrere Methoden, die zum Erzeugen und lesen von XML-Dateien dient. 
 */

public class XML {

	public static String getStartTag(String element) {
		return "<"+ element +">";
	} 

	/**
	 * End tags carry a newline, so every element built by getAttributeString ends its own line.
	 */
	public static String getEndTag(String element) {
		return "</"+ element +">\n";
	} 

	public static String getAttributeString(String name, String value) {
		return getStartTag(name) + value + getEndTag(name);
	}

	/**
	 * Returns the text between the first start tag and the first end tag, or null when a tag is
	 * missing or the content is empty.
	 */
	public static String readAttribute(String line, String name) {
		String begin = "<"+ name +">";
		String end = "</"+ name +">";
		int startIndex = line.indexOf(begin);
		int endIndex = line.indexOf(end);

		String ret = "";
		if(startIndex >= 0 && endIndex >= 0) {
			ret = line.substring(startIndex + begin.length(),endIndex);
		}
		if(ret.length() == 0) {
			return null;
		} else { 
			return ret;
		}
	} 
	
	/**
	 * Cuts out the first element together with its tags, but only when both tags are found;
	 * otherwise the line comes back unchanged.
	 */
	public static String removeAttribute(String line, String name) {
		String begin = "<"+ name +">";
		String end = "</"+ name +">";
		int startIndex = line.indexOf(begin);
		int endIndex = line.indexOf(end);

		if(startIndex >= 0 && endIndex >= 0) {
			String before = line.substring(0, startIndex);
			String after = line.substring(endIndex + end.length());
			return before + after; 
		}
		return line;
	}
}
