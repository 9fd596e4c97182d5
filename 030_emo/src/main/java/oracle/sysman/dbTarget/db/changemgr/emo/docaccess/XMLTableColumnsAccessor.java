package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.HashMap;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

/**
 * Accessor for one COL_LIST_ITEM element of a table's SXML document; XPath queries below are
 * relative to that column node.
 */
public class XMLTableColumnsAccessor extends XMLColumnAccessor
{
  private static String COL_LIST      = "COL_LIST";
  private static String COL_LIST_ITEM = "COL_LIST_ITEM";


  // ---------------------------------------------------------------------------
  // Data Members
  // ---------------------------------------------------------------------------
  private boolean m_isPKColumn        = false;                                      // column part of PK?


  // ---------------------------------------------------------------------------
  // Parent Constructors
  // ---------------------------------------------------------------------------
  protected XMLTableColumnsAccessor()
  {
    super();
  }

  protected XMLTableColumnsAccessor(XMLNode xmlNode, XMLAccessorClient client) throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  // ---------------------------------------------------------------------------
  // applySchemaMap()
  //
  // Method used for remapping the columns named type attribute specified in
  // a schema map file
  //
  // @param  schemaMap    [IN] Map to apply to the XML Tree
  // ---------------------------------------------------------------------------
  public void applySchemaMap(HashMap schemaMap, int changeMode)
  {
    // object type columns need to be fixed
    String onSchema = getColumnTypeSchema();
    // Only schemas that appear as keys in the map are rewritten; columns without
    // TYPE_PROPERTIES/SCHEMA return null here and are left alone.
    if (onSchema != null && schemaMap.containsKey(onSchema))
      setColumnTypeSchema((String) schemaMap.get(onSchema), changeMode);
  }

  // ---------------------------------------------------------------------------
  // getColumnItemsPath()
  //
  // Returns the path for a table column list item in the table 
  // ---------------------------------------------------------------------------
  public static String getColumnItemsPath()
  {
    // Absolute path from the document root, for example
    // "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:COL_LIST/sxml:COL_LIST_ITEM", used to select every
    // column item in one table.
    return "/sxml:TABLE/sxml:RELATIONAL_TABLE/sxml:" + COL_LIST + "/sxml:" + COL_LIST_ITEM;
  }


  // ---------------------------------------------------------------------------
  // getColumnDataType()
  //
  // Returns the column datatype
  //
  // @return datatype specified for the column
  // ---------------------------------------------------------------------------
  public String getColumnDataType()
  {
    return selectTextValue(X_COLUMN_DATATYPE);
  }


  // ---------------------------------------------------------------------------
  // isLOBType()
  //
  // Returns true if the column is a LOB type
  //
  // @return true if the column is a LOB type
  // ---------------------------------------------------------------------------
  public boolean isLOBType()
  {
    String dt = getColumnDataType();
    // A missing DATATYPE element counts as not a LOB; the comparison is exact and case sensitive.
    if (dt != null)
      return (dt.equals("CLOB") || dt.equals("NCLOB") || dt.equals("BLOB"));

    return false;
  }


  // ---------------------------------------------------------------------------
  // getColumnLength()
  //
  // Returns the column size
  //
  // @return size of a column
  // ---------------------------------------------------------------------------
  public String getColumnLength()
  {
    String sn = selectTextValue(X_COLUMN_LENGTH);
    // A missing or blank LENGTH becomes "0", so callers always get a parsable number rather than
    // null.
    if ((sn == null) || (sn.trim().equals(""))) {
      sn = "0";
    }

    return sn;
  }

  public short getLength()
  {
    String length;

    length = getColumnLength();
    // Throws NumberFormatException when LENGTH holds text outside the short range, such as
    // "40000", or any non-integer text.
    return Short.parseShort(length);
  }


  // ---------------------------------------------------------------------------
  // getColumnScale()
  //
  // Returns the column scale
  //
  // @return scale of a column
  // ---------------------------------------------------------------------------
  public String getColumnScale()
  {
    return selectTextValue(X_COLUMN_SCALE);
  }


  // ---------------------------------------------------------------------------
  // getColumnPrecision()
  //
  // Returns the column precision
  //
  // @return precision of a column
  // ---------------------------------------------------------------------------
  public String getColumnPrecision()
  {
    return selectTextValue(X_COLUMN_PRECISION);
  }


  // ---------------------------------------------------------------------------
  // getColumnDefault()
  //
  // Returns the default value for a column
  //
  // @return default value specified for the column
  // ---------------------------------------------------------------------------
  public String getColumnDefault()
  {
    return selectTextValue(X_COLUMN_DEFAULT);
  }

  public String getDefaultValue()
  {
    return getColumnDefault();
  }
 

  // ---------------------------------------------------------------------------
  // getColumnAllowNull()
  //
  // Returns if the column allows null values (no not null constraint)
  //
  // @return true if the column can have null values
  // ---------------------------------------------------------------------------
  public boolean getColumnAllowNull()
  {
    // A primary key column never allows null, even without its own NOT_NULL element, so the PK
    // flag must be set before this is read.
    return !getIsPrimaryKeyColumn() && !nodeExists(X_COLUMN_NOT_NULL_CONSTRAINT);
  }

  public boolean getAllowNull()
  {
    return getColumnAllowNull();
  }


  // ---------------------------------------------------------------------------
  // getColumnTypeSchema()
  //
  // Returns the schema for an object type column
  //
  // @return schema of the object type
  // ---------------------------------------------------------------------------
  public String getColumnTypeSchema()
  {
    return selectTextValue(X_COLUMN_TYPE_SCHEMA);
  }


  // ---------------------------------------------------------------------------
  // setColumnTypeSchema()
  //
  // Sets the schema for an object type column
  // ---------------------------------------------------------------------------
  public void setColumnTypeSchema(String schema)
  {
    setTextValue(X_COLUMN_TYPE_SCHEMA, schema);
  }

  /**
   * Private variant used by applySchemaMap so the edit is recorded with the caller's change mode.
   */
  private void setColumnTypeSchema(String schema, int changeMode)
  {
    setTextValue(X_COLUMN_TYPE_SCHEMA, schema, changeMode);
  }


  // ---------------------------------------------------------------------------
  // getColumnTypeName()
  //
  // Returns the name for an object type column
  //
  // @return name of the object type
  // ---------------------------------------------------------------------------
  public String getColumnTypeName()
  {
    return selectTextValue(X_COLUMN_TYPE_NAME);
  }


  // ---------------------------------------------------------------------------
  // getColumnColID()
  //
  // Returns the column number
  //
  // @return the column number
  // ---------------------------------------------------------------------------
  public String getColumnColID()
  {
    return selectTextValue(X_COLUMN_NUMBER);
  }


  // ---------------------------------------------------------------------------
  // getColumnSort()
  //
  // Returns if the column has a SORT element
  //
  // @return true if the SORT element exists
  // ---------------------------------------------------------------------------
  public boolean getColumnSort()
  {
    return nodeExists(X_COLUMN_SORT);
  }


  // ---------------------------------------------------------------------------
  // getTypePathElement()
  //
  // Returns the path element under the object folder element that builds the
  // full path for this object type.
  //
  // @return path folder element for an object type (eg. TABLE, CONSTRAINT)
  // ---------------------------------------------------------------------------
  protected String getTypePathElement()
  {
    return "TABLE";
  }


  // ---------------------------------------------------------------------------
  // hasNamedColLevelConstraint()
  //
  // Returns whether this column has a named NOT NULL constraint
  //
  // @return true - if column has a named NOT NULL constraint
  //        false - otherwise
  // ---------------------------------------------------------------------------
  public boolean hasNamedColLevelConstraint()
  {
    boolean hasNCLC = false;
    
    String consName = selectTextValue(X_COLUMN_NOT_NULL_CONSTRAINT_NAME);
    // Only a NAME under NOT_NULL counts; an unnamed NOT_NULL element returns false here.
    if (consName != null)
    {
      hasNCLC = true;
    }
    
    return hasNCLC;
  }
  
  
  // ---------------------------------------------------------------------------
  // getConstraintName()
  //
  // Returns the NOT NULL constraint name for this column
  //
  // @return the constraint name for this column
  // ---------------------------------------------------------------------------
  public String getConstraintName()
  {
    return selectTextValue(X_COLUMN_NOT_NULL_CONSTRAINT_NAME);
  }
  
  
  // ---------------------------------------------------------------------------
  // setConstraintName()
  //
  // Sets the name of the NOT NULL constraint for this column
  // ---------------------------------------------------------------------------
  public void setConstraintName(String cName)
  {
    setTextValue(X_COLUMN_NOT_NULL_CONSTRAINT_NAME, cName);
  }
  
  
  // ---------------------------------------------------------------------------
  // getDatatypeClause()
  //
  // Returns the datatype clause for this column
  //
  // @return the datatype clause the specified for the column
  // ---------------------------------------------------------------------------
  public String getDatatypeClause()
  {
    XMLDocument columnDoc = new XMLDocument();

    // copy the column node into a document of its own
    XMLNode importable = (XMLNode)columnDoc.importNode(getXmlNode(), true);
    // The column is copied into a standalone document so DDL generation sees only this column, and
    // the live tree is not modified.
    columnDoc.appendChild(importable);

    // build DDL for column
    String ddl = generateDDL(4, 1, columnDoc);

    return ddl;
  }


  // ---------------------------------------------------------------------------
  // Debugging method that describes this column.
  // ---------------------------------------------------------------------------
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    sb.append("   Name: ").append(getColumnName()).append("\n");
    // Generates DDL on every call, so toString is not cheap.
    sb.append("    Datatype: ").append(getDatatypeClause()).append("\n");
    sb.append("    Default: ").append(nin(getColumnDefault())).append("\n");
    sb.append("    Allow null: ").append(YorN(getColumnAllowNull())).append("\n");

    return sb.toString();
  }


  // ---------------------------------------------------------------------------
  // getObjType()
  //
  // Return the type for this accessor
  // 
  // @return type for this accessor
  // ---------------------------------------------------------------------------
  protected int getObjType()
  {
    // Same object type value as the constraints accessor.
    return 102;
  }


  // ---------------------------------------------------------------------------
  // setIsPrimaryKeyColumn()
  //
  // Sets whether column is part of PK
  // ---------------------------------------------------------------------------
  void setIsPrimaryKeyColumn(boolean isPKCol)
  {
    // Not read from the XML; whoever builds the column accessors must set it, or
    // getColumnAllowNull reports only the NOT_NULL element.
    m_isPKColumn = isPKCol;
  }

  
  // ---------------------------------------------------------------------------
  // getIsPrimaryKeyColumn()
  //
  // Returns whether column is part of PK
  // 
  // @return whether the column is part of the PK
  // ---------------------------------------------------------------------------
  boolean getIsPrimaryKeyColumn()
  {
    return m_isPKColumn;
  }

  
  // ---------------------------------------------------------------------------
  // XPaths for query
  // ---------------------------------------------------------------------------
  private static String X_COLUMN_DATATYPE               = "sxml:DATATYPE";
  private static String X_COLUMN_LENGTH                 = "sxml:LENGTH";
  private static String X_COLUMN_PRECISION              = "sxml:PRECISION";
  private static String X_COLUMN_SCALE                  = "sxml:SCALE";
  private static String X_COLUMN_DEFAULT                = "sxml:DEFAULT";
  private static String X_COLUMN_CONSTRAINT_TYPE        = "sxml:CONSTRAINT/sxml:TYPE";
  private static String X_COLUMN_NOT_NULL_CONSTRAINT    = "sxml:NOT_NULL";
  private static String X_COLUMN_NOT_NULL_CONSTRAINT_NAME    = "sxml:NOT_NULL/sxml:NAME";
  private static String X_COLUMN_TYPE_SCHEMA            = "sxml:TYPE_PROPERTIES/sxml:SCHEMA";
  private static String X_COLUMN_TYPE_NAME              = "sxml:TYPE_PROPERTIES/sxml:NAME";
  private static String X_COLUMN_NUMBER                 = "sxml:COL_NUM";
  private static String X_COLUMN_SORT                   = "sxml:SORT";
}
