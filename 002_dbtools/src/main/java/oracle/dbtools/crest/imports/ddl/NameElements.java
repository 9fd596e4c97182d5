/*
 * Holds the string keys used to store and read the parts of a parsed column definition and of its
 * constraints, for example in the map that SHColumnElements returns, from which the domain
 * handlers read datatype, precision, scale and size.
 */
package oracle.dbtools.crest.imports.ddl;

/**
 * Names of the elements in a create table sentence
 */
 public class NameElements {

//	 Column sentence
	public static final String COL_NAME      = "columnname";
     public static final String COL_TYPE_NAME      = "typename";
	public static final String COL_DATATYPE = "datatype";
	public static final String COL_PRECISION      = "precision";
	public static final String COL_SCALE    = "scale";
	public static final String COL_SIZE    = "size";

	public static final String COL_COLLATE = "collate";
	public static final String COL_NULLS = "nulls";
	/**
	 * Declared as Object although the values are strings; as map keys they still match equal
	 * strings through equals and hashCode.
	 */
	public static final Object COL_DEFAULT = "default";
     public static final Object COL_STRUCTURED_TYPE = "structuredtype";
     public static final Object XML_COLLECTION_TYPE = "xmlCollectionType";
     public static final Object XML_COLLECTION_NAME = "xmlCollectionName";

	// Constraints sentence
	public static final String CHK_DEFERRABLE = "CHK_DEFERRABLE";
	public static final String CHK_DISABLE = "CHK_DISABLE";
	public static final String CHK_EXCEPTIONS = "CHK_EXCEPTIONS";
	public static final String CHK_INITIALLY = "CHK_INITIALLY";
	public static final String CHK_NOVALIDATE = "CHK_NOVALIDATE";

     /**
      * Each key in the constraint groups has a value equal to its own constant name, unlike the
      * lowercase column keys above. Only the NN and PKUK groups have a constraint-name key.
      */
     public static final String NN_CONSTRAINT_NAME = "NN_CONSTRAINT_NAME";
	public static final String NN_DEFERRABLE = "NN_DEFERRABLE";
	public static final String NN_DISABLE = "NN_DISABLE";
	public static final String NN_EXCEPTIONS = "NN_EXCEPTIONS";
	public static final String NN_INITIALLY = "NN_INITIALLY";
	public static final String NN_NOVALIDATE = "NN_NOVALIDATE";
	public static final String NN_RELY = "NN_RELY";
	public static final String PKUK_CONSTRAINT_NAME = "PKUK_CONSTRAINT_NAME";

	public static final String PKUK_DEFERRABLE = "PKUK_DEFERRABLE";
	public static final String PKUK_DISABLE = "PKUK_DISABLE";
	public static final String PKUK_EXCEPTIONS = "PKUK_EXCEPTIONS";
	public static final String PKUK_INITIALLY = "PKUK_INITIALLY";
	public static final String PKUK_NOVALIDATE = "PKUK_NOVALIDATE";

}
