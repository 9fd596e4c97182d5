/*
 * Popup editor for an external destination grid cell that wraps a DBDestinationCellEditor.
 * setRowData must run before the editor is shown. It asks the wrapped editor for a component built
 * from cell 1 of the row, lays out an optional translated label from cell 4 above it with
 * GridBagLayout, and sets the help topic. getValue and isNULL both read from the wrapped editor,
 * so they reflect the component created in the latest setRowData.
 */
package oracle.dbtools.scheduler.oviewer.exdestination;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.AbstractPopupCellEditor;
import oracle.dbtools.raptor.controls.grid.RaptorGridCell;
import oracle.dbtools.raptor.controls.grid.RaptorGridRowModel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.oviewer.dbdestination.DBDestinationCellEditor;

public class ExternalDestinationPopupCellEditor extends AbstractPopupCellEditor {
  
  /**
   * One wrapped editor is reused across setRowData calls; its last created component is where
   * values are read from.
   */
  transient DBDestinationCellEditor cellEditor = new DBDestinationCellEditor();
  transient JComponent editorComponent = null;
  transient Object cellValue = null;
  private String helpTopicId = null;
  
  public ExternalDestinationPopupCellEditor() {
    setLayout(new GridBagLayout());
  }
  
  @Override
  public Object getValue() {
    return cellEditor.getValue();
  }
  
  @Override
  public void setValue(Object cv) {
    cellValue = cv;
  }
  
  @Override
  public boolean isNULL() {
    // True when the wrapped editor currently has no value.
    return (cellEditor == null ? null : cellEditor.getValue()) == null;
  }
  
  @Override
  public JComponent getDefaultComponent() {
    // Stays null until setRowData has built the component.
    return editorComponent;
  }
  
  @Override
  public JComponent getComponent() {
    return this;
  }
  
  @Override
  public void dismissPopupEditor() {
  }
  
  @Override
  public String getHelpTopicId() {
    return helpTopicId;
  }
  
  @Override
  public String validateValue() {
    return null;
  }
  
  @Override
  public void setPopupDialog(JEWTDialog popupDialog) {
  }
  
  @Override
  public void setRowData(RaptorGridRowModel row) {
    int i = 0;
    String destName = null;
    super.setRowData(row);
    // Cell 1's value and the row's index go to the wrapped editor with no JTable and column 1.
    editorComponent = cellEditor.getComponent(null, ((RaptorGridCell)this.getRowData().getRow().get(1)).getCellData(), this.getRowData().getRowIndex(), 1);
    // Clears widgets from an earlier setRowData so repeated calls do not stack labels and editors.
    removeAll();
    String attachName = ((RaptorGridCell)this.getRowData().getRow().get(4)).getCellData().toString();
    // A non-empty cell 4 text is used as a SchedulerArb key and replaced by its translated string
    // before being shown.
    if ((attachName != null) && (attachName.length() > 0)) {
      attachName = SchedulerArb.get(attachName);
    }
    if ((attachName != null) && (attachName.length() > 0)) {
      // When a label exists it takes grid row 0 and i moves to 1, so the editor lands below it;
      // otherwise the editor takes row 0. Anchor 17 is GridBagConstraints.WEST and fill 0 is NONE.
      add(new JLabel(attachName), new GridBagConstraints(0, i++, 1, 1, 1.0D, 1.0D, 17, 0, new Insets(4, 4, 4, 4), 0, 0));
    }
    helpTopicId = "f1_extendeddataedit_html";
    // Fill 1 is GridBagConstraints.HORIZONTAL, so the editor stretches across the width while the
    // label keeps its natural size.
    add(editorComponent, new GridBagConstraints(0, i, 1, 1, 1.0D, 1.0D, 17, 1, new Insets(4, 4, 4, 4), 0, 0));
  }
  
}
