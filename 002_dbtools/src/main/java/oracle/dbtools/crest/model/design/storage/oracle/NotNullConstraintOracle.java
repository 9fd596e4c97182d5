/*
 * Models the Oracle options of a NOT NULL constraint on one column proxy. These are the INITIALLY
 * mode, the DEFERRABLE, ENABLE, VALIDATE and RELY flags as YES/NO strings, and an optional
 * exceptions table. Setters validate their input, ignore rejected values, and otherwise fire a
 * data-field change. setColumn binds the constraint to a column and removes any other constraint
 * that the storage design's NotNullConstraintSet reports for that column. The owning table is
 * derived from the column each time rather than stored.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.NotNullConstraintPropertyDialogOraclev9i;

/**
 * Represents Ooracle NOT NULL constraint object.
 *
 */
public class NotNullConstraintOracle extends AbstractStorageObjectOracle {
  /**
   * Null until setColumn is called. While it is null, getTable returns null.
   */
  private ColumnProxyOracle column = null;

  /**
   * These are the allowed INITIALLY values. Index 0, IMMEDIATE, is the default.
   */
  private static final String[] INITIALLY = new String[] {"IMMEDIATE", "DEFERRED"};
  /**
   * Filled from getInitiallyChoices on the first checkInitially call and shared by all instances.
   */
  private static Set initiallySet = null;
  private String initially = INITIALLY[0];

  /**
   * These YES/NO flags are checked by ConstantsOracle.checkYesNo. Their defaults are deferrable
   * NO, enable YES, validate YES and rely NO.
   */
  private String deferrable = "NO";
  private String enable     = "YES";
  private String validate   = "YES";
  private String rely       = "NO";

  /**
   * Null means no exceptions table is set.
   */
  private TableProxyOracle exceptionsTable = null;

  /**
   * Looks up the constraint the set already holds for col and removes it if it is a different
   * object, so col ends up with this constraint. It then stores col and gets a fresh ID. No
   * data-field change is fired. Requires getStorageDesignOracle to return a design.
   */
  public void setColumn(ColumnProxyOracle col) {
    NotNullConstraintSetOracle set = getStorageDesignOracle().getNotNullConstraintSet();
    NotNullConstraintOracle fkc = set.getNotNullConstraint(col);
    if (fkc != null && fkc != this) {
      set.remove(fkc);
    }
    column = col;
    // resetID calls createGlobalID, so every call to setColumn gives the constraint a new ID.
    resetID(col);
  }

  public String getIDPrefix(){
    return "NNC";
  }


  public static final String TYPE_NAME = "NotNullConstraint";
  public String getObjectTypeName(){
    return TYPE_NAME;
  }

  /**
   * Return the column associated with this constraint.
   *
   * @return  the column associated with this constraint.
   */
  public ColumnProxyOracle getColumn() {
    return this.column;
  }

  /**
   * Return the table associated with this constraint.
   *
   * @return  the table associated with this constraint.
   */
  public TableProxyOracle getTable() {
    if (column != null) {
      return column.getTableProxy();
    } else {
      return null;
    }
  }
  
  public static String[] getInitiallyChoices() {
    return INITIALLY;
  }
  
  /**
   * Builds initiallySet on first use. For example, DEFERRED passes, while deferred or null does
   * not.
   */
  protected boolean checkInitially(String select) {
    if (initiallySet == null){
      initiallySet = new HashSet();
      initiallySet.addAll(Arrays.asList(getInitiallyChoices()));
    }
    return initiallySet.contains(select);
  }

  public void setInitially(String val) {
    if (checkInitially(val)) {
      initially = val;
      fireDataFieldChange();
    }
  }
  public String getInitially() {
    return initially;
  }

  public void setDeferrable(String val) {
    if (ConstantsOracle.checkYesNo(val)) {
      deferrable = val;
      fireDataFieldChange();
    }
  }
  public String getDeferrable() {
    return deferrable;
  }

  public void setRely(String val) {
    if (ConstantsOracle.checkYesNo(val)) {
      rely = val;
      fireDataFieldChange();
    }
  }
  public String getRely() {
    return rely;
  }

  public void setEnable(String val) {
    if (ConstantsOracle.checkYesNo(val)) {
      enable = val;
      fireDataFieldChange();
    }
  }
  public String getEnable() {
    return enable;
  }

  public void setValidate(String val) {
    if (ConstantsOracle.checkYesNo(val)) {
      validate = val;
      fireDataFieldChange();
    }
  }
  public String getValidate() {
    return validate;
  }

  public TableProxyOracle getExceptionsTable() {
    return exceptionsTable;
  }
  public void setExceptionsTable(TableProxyOracle table) {
    // Compares by reference, so setting the same table again fires no change.
    if (exceptionsTable != table) {
      exceptionsTable = table;
      fireDataFieldChange();
    }
  }

  /**
   * Display the Not Null Constraint editor dialog box.
   */
  public void showPropertyDialog() {
    // This check prevents a second editor from opening while one is already visible.
    if (!isDialogVisible()) {
    	new NotNullConstraintPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }
  }

  private void resetID( final ColumnProxyOracle col) {
    createGlobalID();
  }

}
