package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.HashMap;
import java.util.Vector;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ---------------------------------------------------------------------------
// XMLTableConstraintsAccessor
//
// Accessor class to access elements of a table constraint XML document (sxml).
//
// This class provides easy access to frequently used nodes (getXxxx methods)
// and provides access to other nodes by using xPath expressions.
// ---------------------------------------------------------------------------
public class XMLTableConstraintsAccessor extends XMLAccessor
{
  // ---------------------------------------------------------------------------
  // Data Members
  // ---------------------------------------------------------------------------
  private static String TABLE        = "TABLE";

  /**
   * Held only in memory; never written to the XML node.
   */
  private boolean m_isNew = false;


  // ---------------------------------------------------------------------------
  // Parent Constructors
  // ---------------------------------------------------------------------------
  protected XMLTableConstraintsAccessor()
  {
    super();
  }

  protected XMLTableConstraintsAccessor(XMLNode xmlNode, XMLAccessorClient client) throws XMLAccessorException
  {
    super(xmlNode, client);
  }

  // ---------------------------------------------------------------------------
  // setXmlDoc()
  //
  // This method sets the accessor to a specific element of the xml doc.
  // Since a document accessor can access different objects of the same type
  // in one xml doc, this method sets the accessor to the specific child
  // element.
  //
  // The parameter is the constraint item element.
  // ---------------------------------------------------------------------------
  public void setXmlDoc(XMLNode consItemNode) throws XMLAccessorException
  {
    // Rebinds this accessor to another constraint item, so one instance can walk every constraint
    // in the document.
    setXmlNode(consItemNode);
  }

  // ---------------------------------------------------------------------------
  // applySchemaMap()
  //
  // Method used for remapping the constraint references (FKs) specified in
  // a schema map file
  //
  // @param  schemaMap    [IN] Map to apply to the XML Tree
  // ---------------------------------------------------------------------------
  public void applySchemaMap(HashMap schemaMap, int changeMode)
  {
    String onSchema;

    // foreign key constraints need to be fixed
    onSchema = getRefdSchema(null);
    // Only foreign key constraints carry REFERENCES/SCHEMA; for other types this returns null and
    // nothing changes.
    if (onSchema != null && schemaMap.containsKey(onSchema))
      setRefdSchema((String) schemaMap.get(onSchema), changeMode);

    // other types do not need fixups
  }


  // XPaths to select different types of constraints
  public static String X_CON_CK_LIST = "/sxml:" + TABLE + "/*" + "/sxml:CHECK_CONSTRAINT_LIST/sxml:CHECK_CONSTRAINT_LIST_ITEM";
  public static String X_CON_PK_LIST = "/sxml:" + TABLE + "/*" + "/sxml:PRIMARY_KEY_CONSTRAINT_LIST/sxml:PRIMARY_KEY_CONSTRAINT_LIST_ITEM";
  public static String X_CON_UK_LIST = "/sxml:" + TABLE + "/*" + "/sxml:UNIQUE_KEY_CONSTRAINT_LIST/sxml:UNIQUE_KEY_CONSTRAINT_LIST_ITEM";
  public static String X_CON_FK_LIST = "/sxml:" + TABLE + "/*" + "/sxml:FOREIGN_KEY_CONSTRAINT_LIST/sxml:FOREIGN_KEY_CONSTRAINT_LIST_ITEM";
  /**
   * Column NOT NULL constraints are selected as the NOT_NULL element inside each column item, not
   * as separate list items.
   */
  public static String X_CON_COL_NN_LIST = "/sxml:" + TABLE + "/*" + "/sxml:COL_LIST/" 
                                           + "sxml:COL_LIST_ITEM/sxml:NOT_NULL";


  // Return the type of constraint.
  public String getConstraintType()
  {
    String cType = "UNKNOWN";
    // The type is derived only from the element name of the bound node, so the accessor must point
    // at a list item or a NOT_NULL element.
    String nName = getXmlNode().getNodeName();
    if (nName != null)
    {
      if (nName.equals("CHECK_CONSTRAINT_LIST_ITEM"))
        cType = "CHECK";
      else if (nName.equals("PRIMARY_KEY_CONSTRAINT_LIST_ITEM"))
        cType = "PRIMARY";
      else if (nName.equals("UNIQUE_KEY_CONSTRAINT_LIST_ITEM"))
        cType = "UNIQUE";
      else if (nName.equals("FOREIGN_KEY_CONSTRAINT_LIST_ITEM"))
        cType = "FOREIGN";
      else if (nName.equals("NOT_NULL"))
        cType = "NOT_NULL";
    }

    return cType;
  }

  public String getType()
  {
    return getConstraintType();
  }

  // ---------------------------------------------------------------------------
  // getConstraintName()
  //
  // This method returns the constraint name.
  //
  // @return the name of the constraint.
  // ---------------------------------------------------------------------------
  public String getConstraintName()
  {
    return selectTextValue(X_NAME);
  }

  public String getName()
  {
    return getConstraintName();
  }


  // ---------------------------------------------------------------------------
  // setName()
  //
  // This method sets the constraint name.
  // ---------------------------------------------------------------------------
  public void setName(String name)
  {
    // If there is a name element, set it, else create it
    if (getName() != null)
      setTextValue(X_NAME, name);
    else
      createTextNode(X_NAME, "NAME", name);
  }


  // ---------------------------------------------------------------------------
  // setIsNew()
  //
  // Set or reset the isNew flag for this constraint
  // ---------------------------------------------------------------------------
  public void setIsNew(boolean isNew)
  {
    m_isNew = isNew;
  }


  // ---------------------------------------------------------------------------
  // getIsNew()
  //
  // Return whether this was a new constraint or not.
  // ---------------------------------------------------------------------------
  public boolean getIsNew()
  {
    return m_isNew;
  }


  // ---------------------------------------------------------------------------
  // getIsGeneratedName()
  //
  // Return whether a generated name was used for the constraint.
  //
  // @return true if the constraint name is generated.
  // ---------------------------------------------------------------------------
  public boolean getIsGeneratedName()
  {
    // A constraint with no NAME element is treated as having a system-generated name.
    return !nodeExists(X_NAME);
  }

  // ---------------------------------------------------------------------------
  // getCheckCondition()
  //
  // This method returns the check condition for an check constraint.
  //
  // @return the check condition or null if condition is not present.
  // ---------------------------------------------------------------------------
  public String getCheckCondition(String conType)
  {
    return selectTextValue(X_CK_CONS_CONDITION);
  }

  public String getCheckCondition()
  {
    return selectTextValue(X_CK_CONS_CONDITION);
  }

  // ---------------------------------------------------------------------------
  // getRefdSchema()
  //
  // This method returns the schema of the referenced table.
  //
  // @param  conType    [IN] Constraint type.
  // @return schema name.
  // ---------------------------------------------------------------------------
  public String getRefdSchema(String conType)
  {
    return selectTextValue(X_FK_CONS_REFD_SCHEMA);
  }

  public void setRefdSchema(String schema)
  {
    setTextValue(X_FK_CONS_REFD_SCHEMA, schema);
  }

  private void setRefdSchema(String schema, int changeMode)
  {
    setTextValue(X_FK_CONS_REFD_SCHEMA, schema, changeMode);
  }


  public String getParentTableSchema()
  {
    return selectTextValue(X_FK_CONS_REFD_SCHEMA);
  }

  // ---------------------------------------------------------------------------
  // getRefdTableName()
  //
  // This method returns the name of the referenced table.
  //
  // @return referenced table name.
  // ---------------------------------------------------------------------------
  public String getRefdTableName()
  {
    return selectTextValue(X_FK_CONS_REFD_NAME);
  }

  public String getParentTableName()
  {
    return selectTextValue(X_FK_CONS_REFD_NAME);
  }
  
  public void setParentTableName(String newName)
  {
    setTextValue(X_FK_CONS_REFD_NAME, newName);
  }

  
  // ---------------------------------------------------------------------------
  // getRefdConsName()
  //
  // This method returns the referenced constraint name (always null).
  //
  // @param  conType    [IN] Constraint type.
  // @return constraint name.
  // ---------------------------------------------------------------------------
  public String getRefdConsName(String conType)
  {
    String sn = null;

    // The branch is empty, so this always returns null; conType must not be null or this throws
    // NullPointerException.
    if (conType.equals("FOREIGN")) {
    }

    return sn;
  }


  // ---------------------------------------------------------------------------
  // getCascadeOnDelete()
  //
  // This method returns true if Delete rule is set to CASCADE DELETE.
  //
  // @param  conType    [IN] Constraint type.
  // @return true for cascade delete rule.
  // ---------------------------------------------------------------------------
  public boolean getCascadeOnDelete(String conType)
  {
    String od = selectTextValue(X_FK_CONS_ON_DELETE);
    return (od != null && od.equals("CASCADE"));
  }

  // EMODeclaration types for ::getDeleteRule()
  public static final short DELETE_RULE_NO_ACTION = 0;    // (RESTRICT or NO ACTION)
  public static final short DELETE_RULE_CASCADE = 1;
  public static final short DELETE_RULE_SET_NULL = 2;

  public short getDeleteRule()
  {
    short odRule = DELETE_RULE_NO_ACTION;

    String od = selectTextValue(X_FK_CONS_ON_DELETE);
    if (od != null)
    {
      // Both "SET_NULL" and "SET NULL" spellings map to SET_NULL; any other value, including a
      // missing element, gives NO_ACTION.
      if (od.equals("CASCADE"))
        odRule = DELETE_RULE_CASCADE;
      else if (od.equals("SET_NULL") || od.equals("SET NULL"))
        odRule = DELETE_RULE_SET_NULL;      
    }

    return odRule;
  }

  // ---------------------------------------------------------------------------
  // getDisable()
  //
  // This method returns true if constraint enforcement is disabled.
  //
  // @return true for disabled constraints.
  // ---------------------------------------------------------------------------
  public boolean getDisable()
  {
    return nodeExists(X_CONS_DISABLE);
  }


  // ---------------------------------------------------------------------------
  // setDisable()
  //
  // This method sets constraint enforcement to be disabled.
  // ---------------------------------------------------------------------------
  public void setDisable(boolean disable)
  {
    // Only edits the tree when the requested state differs, so repeated calls never add a second
    // DISABLE element.
    if (disable && !getDisable())
      createNode(X_CONS_DISABLE, "DISABLE");
    else if (!disable && getDisable())
      removeNode(X_CONS_DISABLE);
  }


  // ---------------------------------------------------------------------------
  // getDeferrable()
  //
  // This method returns true if constraint deferrence is enabled
  //
  // @return true for deferrable constraints.
  // ---------------------------------------------------------------------------
  public boolean getDeferrable()
  {
    return nodeExists(X_CONS_DEFERRABLE);
  }


  // ---------------------------------------------------------------------------
  // getDeferred()
  //
  // This method returns true if constraint enforcement is deferred.
  //
  // @return true for deferred constraints.
  // ---------------------------------------------------------------------------
  public boolean getDeferred()
  {
    return nodeExists(X_CONS_INITIALLY_DEFERRED);
  }


  // ---------------------------------------------------------------------------
  // getValidate()
  //
  // Returns true if constraint enforcement has been verified.
  // ---------------------------------------------------------------------------
  public boolean getValidate()
  {
    return !nodeExists(X_CONS_NOVALIDATE);
  }


  // ---------------------------------------------------------------------------
  // getNovalidate()
  //
  // Return true if constraint validation disabled.
  // ---------------------------------------------------------------------------
  public boolean getNovalidate()
  {
    return nodeExists(XMLTableConstraintsAccessor.X_CONS_NOVALIDATE);
  }


  // ---------------------------------------------------------------------------
  // setNovalidate()
  //
  // This method sets logic validation.
  // ---------------------------------------------------------------------------
  public void setNovalidate(boolean noValidate)
  {
    // As with setDisable, NOVALIDATE is added or removed only on an actual change.
    if (noValidate && !getNovalidate())
      createNode(X_CONS_NOVALIDATE, "NOVALIDATE");
    else if (!noValidate && getNovalidate())
      removeNode(X_CONS_NOVALIDATE);
  }


  // ---------------------------------------------------------------------------
  // getEnforceConstraint()
  //
  // This method returns true if constraint is enforced.
  //
  // @return true for enforced constraints.
  // ---------------------------------------------------------------------------
  public boolean getEnforceConstraint()
  {
    // Enforcement is read as the absence of RELY.
    return !nodeExists(X_CONS_RELY);
  }

  public boolean getRely() 
  {
    return nodeExists(X_CONS_RELY);
  }

  public boolean getGeneratedName()
  {
    return getIsGeneratedName();
  }

  // ---------------------------------------------------------------------------
  // getRefConstraintId()
  //
  // This method always returns 0.
  // ---------------------------------------------------------------------------
  public long getRefConstraintId(String conType)
  {
    long sn = 0;

    // The branch is empty, so this always returns 0; conType must not be null.
    if (conType.equals("FOREIGN")) {
    }

    return sn;
  }

  public boolean getColumnLevelConstraint()
  {
    return getIsColumnLevelConstraint();
  }

  // ---------------------------------------------------------------------------
  // getIsColumnLevelConstraint()
  //
  // This method returns if the constraint was created inline with the column.
  //
  // @return true if the constraint was created inline with the column
  // ---------------------------------------------------------------------------
  public boolean getIsColumnLevelConstraint()
  {
    return getIsNotNullConstraint();
  }


  // ---------------------------------------------------------------------------
  // getIsNotNullConstraint()
  //
  //
  // @return true if the constraint is a not null constraint
  // ---------------------------------------------------------------------------
  public boolean getIsNotNullConstraint()
  {
    // Reference comparison works only because getConstraintType returns string literals, which are
    // interned.
    return (getConstraintType() == "NOT_NULL");
  }

  // ---------------------------------------------------------------------------
  // getConstrainedColumn()
  //
  // Get the column for a column level constraint (return null otherwise)
  //
  // @return column name for a constrained column (or null)
  // ---------------------------------------------------------------------------
  public String getConstrainedColumn()
  {
    String onCol = null;

    if (getIsColumnLevelConstraint())
      onCol = selectTextValue(X_CONSTRAINED_COLUMN_NAME);

    return onCol;
  } 


  // ---------------------------------------------------------------------------
  // getConstraintColumns()
  //
  // This method returns the set of columns of the constraint.
  //
  // @return NodeList (DOM iterator) of columns.
  // ---------------------------------------------------------------------------
  public NodeList getConstraintColumns()
  {
    return selectNodes(X_COLUMN_LIST);
  }


  // ---------------------------------------------------------------------------
  // getConsColumnsVector()
  //
  // This method returns the list of columns involved in a constraint 
  // as a Java Vector.
  //
  // @return a vector containing the columns names
  // ---------------------------------------------------------------------------
  public Vector getConsColumnsVector()
  {
    return getColumnNamesVector(getConstraintColumns());
  }


  // ---------------------------------------------------------------------------
  // getConstraintReferencedColumns()
  //
  // This method returns the set of columns of the referenced parent table
  //
  // @return NodeList (DOM iterator) of columns.
  // ---------------------------------------------------------------------------
  public  NodeList getConstraintReferencedColumns()
  {
    return selectNodes(X_CONS_REFD_COLUMNS);
  }


  // ---------------------------------------------------------------------------
  // getParentColumnsVector()
  //
  // This method returns the set of columns of the parent table
  // in a FK reference
  //
  // @return a vector containing the columns names
  // ---------------------------------------------------------------------------
  public Vector getParentColumnsVector()
  {
    return getColumnNamesVector(getConstraintReferencedColumns());
  }


  // ---------------------------------------------------------------------------
  // getColumnName()
  //
  // Returns the value of the name tag for specified column node.
  //
  // @return the column name
  // ---------------------------------------------------------------------------
  public static String getColumnName(Node col)
  {
    // The NAME path is relative to the given column node, not to this accessor's node.
    return selectTextValue((XMLNode)col, X_NAME);
  }


  public static String getColumnID(Node col)
  {
    return selectTextValue((XMLNode)col, "sxml:COL_NUM");
  }


  // ---------------------------------------------------------------------------
  // getConstraintBody()
  //
  // Returns the SQL DDL text for the constraint body
  //
  // @return DDL text for the constraint body
  // ---------------------------------------------------------------------------
  String getConstraintBody()
  {
    XMLDocument constraintDoc = new XMLDocument();

    // copy the constraint node into a document of its own
    XMLNode importable = (XMLNode)constraintDoc.importNode(getXmlNode(), true);
    constraintDoc.appendChild(importable);

    // build DDL for constraint
    String ddl = generateDDL(4, 1, constraintDoc);

    return ddl;
  }


  // ---------------------------------------------------------------------------
  // remove()
  //
  // Remove the constraint node from the document, along with the parent element
  // that contains the node being removed when it has no more constraints
  // ---------------------------------------------------------------------------
  public void remove()
  {
    // Get the containing node for the constraint being edited
    XMLNode parentNode = (XMLNode)getXmlNode().getParentNode();

    // Remove the constraint item
    parentNode.removeChild(getXmlNode());
    // Read after detaching, but the node name is unchanged by removal.
    String cType = getXmlNode().getNodeName();

    // If the removed constraint is NOT a column level NOT NULL constraint
    // then the list container for the constraint's type may be removed
    if (!getIsColumnLevelConstraint())
    {
      //if there are no more elements in this TYPE container remove the container from the doc
      if (parentNode.getChildNodes().getLength() == 2) // two for text
      {
        parentNode.getParentNode().removeChild(parentNode);
      }
    }
  }


  // ---------------------------------------------------------------------------
  // markAsRemoved()
  //
  // Mark constraint to be deleted in the facade
  //
  // ---------------------------------------------------------------------------
  void markAsRemoved()
  {
    markAsRemoved(getXmlNode());
  }


  // ---------------------------------------------------------------------------
  // getTypePathElement()
  //
  // Returns the path element for this object type.
  // ---------------------------------------------------------------------------
  protected String getTypePathElement()
  {
    return "CONSTRAINTS";
  }


  // ---------------------------------------------------------------------------
  // getObjType()
  //
  // Return the type for this accessor
  // 
  // @return the type of this accessor
  // ---------------------------------------------------------------------------
  protected int getObjType()
  {
    // Same object type value as the columns accessor.
    return 102;
  }


  // ---------------------------------------------------------------------------
  // toString()
  //
  // Debugging method that describes this constraint.
  // ---------------------------------------------------------------------------
  public String toString()
  {
    String cType = getConstraintType();
    String constrs = "   Name: " + getConstraintName() + "\n" +
                     "    Type: " + cType + "\n";
    // equals is safe because getConstraintType never returns null.
    if (cType.equals("CHECK"))
    {
      constrs += "    Condition: " + getCheckCondition("CHECK") + "\n";
    }
    else if (cType.equals("NOT_NULL"))
    {
      constrs += "    Not Null column: " + getConstrainedColumn() + "\n";
    }
    else // everything but check & not null has columns
    {
      constrs += "    Columns: ";
      NodeList cols = getConstraintColumns();
      // Columns are joined with ", ", for example "A, B"; the first flag prevents a leading
      // separator.
      if (cols != null)
      {
        boolean first = true;
        for (int i = 0; i < cols.getLength(); i++)
        {
          if (!first)  constrs += ", ";

          constrs += getColumnName(cols.item(i));
          first = false;
        }
      }
      constrs += "\n";

      if (cType.equals("FOREIGN"))
      {
        // The referenced schema or table name is printed as "null" when its element is missing.
        constrs += "    On table: " + getRefdSchema("FOREIGN") +
                    "." + getRefdTableName() + " (";
        cols = getConstraintReferencedColumns();
        if (cols != null)
        {
          boolean first = true;
          for (int i = 0; i < cols.getLength(); i++)
          {
            if (!first)  constrs += ", ";

            constrs += getColumnName(cols.item(i));
            first = false;
          }
        }
        constrs += ")\n";

        if (nodeExists(X_FK_CONS_ON_DELETE))
          constrs += "    On delete: " + selectTextValue(X_FK_CONS_ON_DELETE) + "\n";
      }
    }

    // Generates DDL on every call, so toString is not cheap.
    constrs += "    Body: " + getConstraintBody() + "\n";

    return constrs;
  }


  // ---------------------------------------------------------------------------
  // XPaths for query
  // ---------------------------------------------------------------------------
  private static String X_CK_CONS_CONDITION = "sxml:CONDITION";

  private static String X_FK_CONS_REFD_SCHEMA = "sxml:REFERENCES/sxml:SCHEMA";

  private static String X_FK_CONS_REFD_NAME = "sxml:REFERENCES/sxml:NAME";

  private static String X_FK_CONS_ON_DELETE = "sxml:REFERENCES/sxml:ON_DELETE";

  private static String X_CONS_DISABLE = "sxml:DISABLE";

  private static String X_CONS_DEFERRABLE = "sxml:DEFERRABLE";

  private static String X_CONS_INITIALLY_DEFERRED = "sxml:INITIALLY_DEFERRED";

  private static String X_CONS_NOVALIDATE = "sxml:NOVALIDATE";

  private static String X_CONS_RELY = "sxml:RELY";

  private static String X_CONS_REFD_COLUMNS = "sxml:REFERENCES/sxml:COL_LIST/sxml:COL_LIST_ITEM";
  /**
   * Relative to a NOT_NULL node, this resolves to the enclosing column's NAME.
   */
  private static String X_CONSTRAINED_COLUMN_NAME = "../sxml:NAME";
}
