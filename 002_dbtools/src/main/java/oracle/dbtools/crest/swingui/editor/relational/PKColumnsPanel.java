/*
 * Column panel for primary keys. It offers a column only if the inherited check accepts it and
 * LogicalDatatype allows its data type name for a primary key.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;

public class PKColumnsPanel extends IndexColumnsPanel
{

	public PKColumnsPanel(Index index, boolean editable, int swapIndex, boolean showMemento)
	{
		super(index, editable, swapIndex, showMemento);
	}
	
	
	protected boolean canBeUsed(Column column)
	{
		return super.canBeUsed(column) && LogicalDatatype.canBeUsedForPK(column.getDataType().getName());
	}
	
}
