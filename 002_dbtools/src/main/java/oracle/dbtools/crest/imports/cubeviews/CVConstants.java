/*
 * Shared string constants for the Cube Views import. The type is an interface, so its fields are
 * implicitly public, static and final, and any class that implements it can use the names
 * unqualified. Each value is a short lower-camel-case word such as cubeModel, attributeRef or
 * sqlExpression.
 */
package oracle.dbtools.crest.imports.cubeviews;

/**
 * Class with all constants used for CubeViews import.
 */
public interface CVConstants {
	
	
	
	/**
	 * Values keep their exact case, as in cubeModel and sqlExpression. Changing a value changes it
	 * at every use of the constant.
	 */
	public static final String CV_NAME 				= "name";
	
	public static final String CV_ATTRIBUTE 		= "attribute";
	
	public static final String CV_MEASURE 			= "measure";
	
	public static final String CV_JOIN 		 		= "join";
	
	public static final String CV_FACTS 		 	= "facts";	
	
	public static final String CV_LEVEL 		 	= "level";
	
	public static final String CV_HIERARCHY 	 	= "hierarchy";
	
	public static final String CV_DIMENSION 	 	= "dimension";
	
	public static final String CV_CUBEMODEL  		= "cubeModel";

	public static final String CV_BUSINESSNAME  	= "businessName";
	
	public static final String CV_SCHEMA  			= "schema";
	
	public static final String CV_SQLEXPRESSION  	= "sqlExpression";
	
	public static final String CV_TEMPLATE  		= "template";
	
	public static final String CV_COLUMN	  		= "column";
	
	public static final String CV_TABLENAME	  		= "tableName";

	public static final String CV_UNKNOWN	  		= "unknown";
	
	public static final String CV_DATATYPE	  		= "datatype";
	
	public static final String CV_ATTRIBUTEREF	  	= "attributeRef";
	
	public static final String CV_HIRARCHYREF	  	= "hierarchyRef";
	
	public static final String CV_LENGTH	  		= "length";
	
	public static final String CV_SCALE	  			= "scale";
	
	public static final String CV_NULLABLE	  		= "nullable";
	
	public static final String CV_MEASUREREF	  		= "measureRef";


}
