package oracle.dbtools.raptor.controls.grid.editableheader;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose column names can be edited in place.
 */
public class EditableHeader extends JTableHeader {

    /**
     * Serialization version of this Swing component; change it only when the serialized form
     * changes.
     */
    private static final long serialVersionUID = 1L;

    public EditableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }
}
