package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.relational.TableViewPropertiesDialogEx;

/**
 * A ColumnView is used to represent a column within a view element container.
 */
public class ColumnView extends AbstractViewElement
{
  /**
   * Creates a new ColumnView object.
   * 
   * @param designPart
   */
  public ColumnView(DesignPart designPart)
  {
    super(designPart);
  }

  /**
   * Returns the string "ColumnView".
   * 
   * @return the string "ColumnView"
   */
  public String getObjectTypeName()
  {
    return "ColumnView";
  }

  /**
   * Returns the prefix for the ObjectID of this object type.
   * 
   * @return the prefix "CV"
   */
  public String getIDPrefix()
  {
    return "CV";
  }

  /**
   * Clones this column view, to the target ColumnView object.
   * 
   * @param target a column view to write this object to.
   */
  public void copy(DesignObject target)
  {
    ColumnView columnViewTarget = (ColumnView)target;
    // The superclass copies its own state first; the cast fails with ClassCastException if the
    // target is not a ColumnView.
    super.copy(columnViewTarget);
    // Every column property below is copied by reference through its setter, so the target shares
    // the referenced column, table and structured type objects.
    columnViewTarget.setDesign(getDesign());
    columnViewTarget.setTableAlias(getTableAlias());
    columnViewTarget.setAlias(getAlias());
    columnViewTarget.setExpression(getExpression());
    columnViewTarget.setDataType(getDataType());
    columnViewTarget.setReferencedColumn(getReferencedColumn());
    columnViewTarget.setTable(getTable());
    columnViewTarget.setScopeId(getScopeId());
    columnViewTarget.setReference(isReference());
    columnViewTarget.setStructuredType(getStructuredType());
  }

  /**
   * Shows the properties dialog of the container of this column view.
   */
  public void showPropertyDialog()
  {
    // Nothing opens when the column view has no container, and a second dialog is never opened
    // while the container's dialog is already visible.
    if (getContainer() != null && !getContainer().isDialogVisible())
    {
      // The dialog edits the container rather than this column view, so all column views of one
      // container share a single properties dialog.
      TableViewPropertiesDialogEx dialog = new TableViewPropertiesDialogEx(
          getDesign().getAppView(), getContainer());
      dialog.initProperties(getContainer());
      dialog.show();
    }
  }
}
