/*
 * Storage-level Oracle settings for a table check constraint: deferrable, initially, enable,
 * validate and an exceptions table. The constraint is tied to a table proxy. Its object ID doubles
 * as the constraint ID and finds the matching logical check constraint on the proxied table.
 * Unless renamed here, the name is taken from that logical constraint.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.TableCheckConstraintPropertyDialogOracle;

public abstract class TableCheckConstraintOracle extends AbstractStorageObjectOracle
{
  private TableProxyOracle table;
  /**
   * deferrable, enable and validate hold yes/no strings checked by ConstantsOracle.checkYesNo.
   */
  private String deferrable = "NO";
  private static final String[] INITIALLY = { "IMMEDIATE", "DEFERRED" };
  private static Set initiallySet = null;
  /**
   * Starts as "IMMEDIATE", and setInitially accepts only values from INITIALLY.
   */
  private String initially = INITIALLY[0];
  private String enable = "YES";
  private String validate = "YES";
  private TableProxyOracle exceptionsTable = null;

  

  public void showPropertyDialog() {
    if(!isDialogVisible())
    {
      new TableCheckConstraintPropertyDialogOracle(getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }

  public String getObjectTypeName() {
    return "TableCheckConstraint";
  }

  public String getIDPrefix()
  {
    return "TCC";
  }

  /**
   * A name of its own is used only after a rename and only when it is not empty. Otherwise the
   * name is that of the logical constraint with the same object ID. With no table or no match, the
   * result is "".
   */
  public String getName() {
    if (isNameChanged()) {
      String name = super.getName();
      if (!"".equals(name)) {
        return name;
      }
    }
    TableLevelConstraint con = getTableConstraint();
    if (con != null) {
      return con.getName();
    }
    return "";
  }

  /**
   * If the new name differs, the superclass sets it, and on success the rename flag and dirty flag
   * are set. The data-field event fires even if the superclass refused. Renaming back to the
   * logical name clears the flag. Example: logical CK_A renamed to CK_B is flagged, and
   * setName("CK_A") unflags it, so getName follows the logical constraint again.
   */
  public boolean setName(String name)
  {
    boolean result = true;
    if (!getName().equals(name)) {
      result = super.setName(name);
      if (result) {
        setNameChanged(true);
        setDirty(true);
      }
      fireDataFieldChange();
    }

    if (isNameChanged()) {
      TableLevelConstraint con = getTableConstraint();
      if ((con != null) && (getName().equals(con.getName()))) {
        setNameChanged(false);
        setDirty(true);
      }
    }
    return result;
  }

  /**
   * Fixed limit of 30 characters for the constraint name.
   */
  public int getMaxNameLength() {
    return 30;
  }

  /**
   * Scans the check constraints of the logical table behind the proxy, so the proxy's object must
   * be a Table. The match is on object ID, and the result is null when there is no table or no
   * match.
   */
  public TableLevelConstraint getTableConstraint() {
    if (this.table != null) {
      Iterator it = ((Table)this.table.getObject()).getCheckConstraints().iterator();
      while (it.hasNext()) {
        TableLevelConstraint con = (TableLevelConstraint)it.next();
        if (con.getObjectID().equals(getObjectID())) {
          return con;
        }
      }
    }
    return null;
  }

  public TableProxyOracle getTable() {
    return this.table;
  }

  /**
   * Registers this constraint with the new table and makes the table its PAC element. A null table
   * only sets the PAC element to null.
   */
  public void setTable(TableProxyOracle table) {
    this.table = table;
    if (table != null) table.addObject(this);
    setPAC_Element(table);
  }

  public static String[] getInitiallyChoices() { return INITIALLY; }

  /**
   * The set is built on first use from INITIALLY; matching is exact and case-sensitive.
   */
  protected boolean checkInitially(String initially)
  {
    if (initiallySet == null) {
      initiallySet = new HashSet();
      initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
    }
    return initiallySet.contains(initially);
  }

  public void setInitially(String initially) {
    if (checkInitially(initially)) {
      this.initially = initially;
      fireDataFieldChange();
    }
  }

  public String getInitially() {
    return this.initially;
  }

  public void setDeferrable(String deferrable) {
    if (ConstantsOracle.checkYesNo(deferrable)) {
      this.deferrable = deferrable;
      fireDataFieldChange();
    }
  }

  public String getDeferrable() {
    return this.deferrable;
  }

  public void setEnable(String enable) {
    if (ConstantsOracle.checkYesNo(enable)) {
      this.enable = enable;
      fireDataFieldChange();
    }
  }

  public String getEnable() {
    return this.enable;
  }

  public void setValidate(String validate) {
    if (ConstantsOracle.checkYesNo(validate)) {
      this.validate = validate;
      fireDataFieldChange();
    }
  }

  public String getValidate() {
    return this.validate;
  }

  public TableProxyOracle getExceptionsTable() {
    return this.exceptionsTable;
  }

  public void setExceptionsTable(TableProxyOracle exceptionsTable) {
    this.exceptionsTable = exceptionsTable;
    fireDataFieldChange();
  }

  public String getConstraintID()
  {
    return getObjectID();
  }

  /**
   * Changing the ID changes which logical constraint getTableConstraint and getName resolve to.
   */
  public void setConstraintID(String constraintID) {
    setObjectID(constraintID);
  }

  public Icon getIcon() {
	  GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("CONSTRAINT_ICON", 16);
	    return ret;
  }

}
