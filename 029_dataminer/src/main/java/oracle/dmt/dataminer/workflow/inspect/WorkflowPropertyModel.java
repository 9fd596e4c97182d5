/*
 * Builds the property inspector's rows for a workflow document and serves them one cell at a time.
 * The constructor adds a comment row only when exactly one workflow document inspector element is
 * selected. getValueAt answers each inspector column from that row's Property. setValueAt stores
 * an edited comment in the row and passes it to the element's updateDocument. The element found at
 * construction is the state these methods share: while it is null, this class adds no row and
 * reports every cell as not writable.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;

/**
 * The workflow document's rows in the property inspector: its comment, which is written back
 * through the document element.
 */
public class WorkflowPropertyModel extends AbstractDocumentPropertyModel {

    /**
     * COMMENT is both the index the constructor inserts the comment row at and the only row number
     * setValueAt accepts, so the two must stay in step.
     */
    public static interface RowIndex {
        int COMMENT = 0;
    }

    protected static class Groups {
        public static final PropertyGroupImpl WORKFLOW = new PropertyGroupImpl(PropertyLrb.get("PI_WORKFLOW_COMMENT"));
    }

    /**
     * Set only when the selection passes the constructor's check; null means no edit from the
     * inspector is written anywhere.
     */
    private WorkflowDocumentInspectorElement _element = null;

    public WorkflowPropertyModel(Context context) {
        super(context);
        Element[] selection = context.getSelection();
        // rows are only built for a single selected document
        if (selection == null || selection.length != 1 ||
            !(selection[0].getData() instanceof WorkflowDocumentInspectorElement))
            return;
        _element = (WorkflowDocumentInspectorElement)selection[0].getData();
        WorkflowProcess wp = _element.getWorkflowProcess();
        // Inserting at index COMMENT (0) puts the comment first. Its starting value is the
        // process's comment as it stood when the model was built.
        getRows().add(RowIndex.COMMENT,
                      new Property(propertyId("comment"), PropertyLrb.get("PI_WORKFLOW_COMMENT"), wp.getComment(),
                                   PropertyLrb.get("PI_WORKFLOW_COMMENT_ADA"), Groups.WORKFLOW));
    }

    public Object getValueAt(int row, int col) {
        Object[] colMapping = getColumnMapping();
        // A row or column out of range answers DOES_NOT_EXIST instead of throwing. For example,
        // row 1 is out of range when only the comment row exists.
        if (row < 0 || row >= getRowCount() || col < 0 || col >= colMapping.length) {
            return PropertyModel.DOES_NOT_EXIST;
        }
        Property prop = getRows().get(row);
        Object columnID = colMapping[col];
        // Columns are matched by identity against the PropertyModel constants. Both id and name
        // return the property id, and further down both value and display value return the stored
        // value.
        if (columnID == PropertyModel.COLUMN_ID || columnID == PropertyModel.COLUMN_NAME) {
            return prop.getId();
        } else if (columnID == PropertyModel.COLUMN_GROUP) {
            return prop.getGroup();
        } else if (columnID == PropertyModel.COLUMN_DISPLAY_NAME) {
            return prop.getDisplayName();
        } else if (columnID == PropertyModel.COLUMN_VALUE || columnID == PropertyModel.COLUMN_DISPLAY_VALUE) {
            return prop.getValue();
        } else if (columnID == PropertyModel.COLUMN_DESCRIPTION) {
            return prop.getDescription();
        } else if (columnID == PropertyModel.COLUMN_EDITOR_FACTORY_2) {
            // A new editor factory wrapping the row's Property is made on every request.
            return new PropertyEditorFactory2(prop);
        } else if (columnID == PropertyModel.COLUMN_IS_WRITABLE) {
            // Cells are writable exactly when a document element was found at construction.
            return Boolean.valueOf(_element != null);
        } else if (columnID == PropertyModel.COLUMN_IS_HIDDEN) {
            return Boolean.FALSE;
        } else if (columnID == IdePropertyModel.COLUMN_HELP) {
            // Every row answers the same help topic id.
            return "workflow_pi";
        }
        return PropertyModel.DOES_NOT_EXIST;
    }

    /**
     * A new comment goes to the document through the diagram model.
     */
    public void setValueAt(Object value, int row, int col) {
        List<Property> rows = getRows();
        // Only the value column of the comment row is accepted, and only when an element exists;
        // any other edit is dropped without notice. The row's copy is set first, so getValueAt
        // returns the new value without reading the document again.
        if (_element != null && getColumnMapping()[col] == PropertyModel.COLUMN_VALUE && row == RowIndex.COMMENT) {
            rows.get(row).setValue(value);
            _element.updateDocument("comment", value);
        }
    }
}
