/*
 * Unique key column panel that narrows the column check of IndexColumnsPanel, so that a column is
 * usable only when LogicalDatatype.canBeUsedForPK also accepts the name of its data type.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

public class UKColumnsPanel extends IndexColumnsPanel {

  public UKColumnsPanel(Index index, boolean readOnly, int tableType, boolean assignAllowed) {
    super(index, readOnly, tableType, assignAllowed);
  }

  protected boolean canBeUsed(Column col) {
    return super.canBeUsed(col) && LogicalDatatype.canBeUsedForPK(col.getDataType().getName());
  }
}
