package oracle.dbtools.crest.swingui.editor.viewbuilder;

import com.adbs.ast.MetadataObject;

/**
 * Helper class data source selection for various functions
 */
public class DSHelper {
	/**
	 * Tabular Data Flow Object
	 */
	MetadataObject mo;
	/**
	 * Id of Query in ViewDocument 
	 */
	String queryNbr;
	/**
	 * Table in Query
	 */
	int number;
	/**
	 * Position and size of the table box, in the same units as the other layout values; the
	 * capital in Left is part of the field name.
	 */
	int top;
	int Left;
	int width;
	int height;
}
