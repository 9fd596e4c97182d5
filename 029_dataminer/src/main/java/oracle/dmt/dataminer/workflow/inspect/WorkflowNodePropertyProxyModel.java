package oracle.dmt.dataminer.workflow.inspect;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.SampleSettingsProperties;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;

/**
 * The property model registered for a workflow inspector element class. It shows, one after the
 * other, the rows of the component property models the selected element makes, and passes edits
 * on to the component model that holds the row. Panels of the inspector and of the node dialogs
 * change the node through it, naming each component row by its index.
 */
public class WorkflowNodePropertyProxyModel extends PropertyModel {

    public static final String CACHE_SETTINGS = AbstractDataNode.CACHE_SETTINGS;
    public static final String SAMPLE_SETTINGS = SampleSettingsProperties.SAMPLE_SETTINGS;

    /**
     * Both are filled lazily. setSelectionContext clears the models so they are rebuilt for the
     * new selection.
     */
    private Context _selectionContext = null;
    private List<PropertyModel> _models = null;

    public WorkflowNodePropertyProxyModel() {
        super();
    }

    /**
     * The context whose single selected element is the inspected workflow element; until one is
     * set it is the current editor's context.
     */
    public Context getSelectionContext() {
        // The editor's context is kept after the first call, so it no longer follows the current
        // editor; only setSelectionContext replaces it.
        if (_selectionContext == null) {
            Editor editor = EditorManager.getEditorManager().getCurrentEditor();
            if (editor != null) {
                _selectionContext = editor.getContext();
            }
        }
        return _selectionContext;
    }

    public void setSelectionContext(Context context) {
        _selectionContext = context;
        // The structure event makes the inspector re-read rows and columns, which rebuilds the
        // model list.
        _models = null;
        fireTableStructureChanged();
    }

    /**
     * The index, in the component model, of the row a panel names by its key (e.g. CACHE_SETTINGS):
     * the row of that id; -1 when the node has no such row. Subclasses map keys of their own.
     */
    public int getRowMapping(String rowKey) {
        // Only the first component model is searched. The key is compared with each row's id
        // column value.
        List<PropertyModel> models = getComponentModels();
        PropertyModel model = models.isEmpty() ? null : models.get(0);
        for (int row = 0; model != null && row < model.getRowCount(); row++) {
            if (rowKey.equals(model.getValueAt(row, idColumn(model)))) {
                return row;
            }
        }
        return -1;
    }

    protected List<PropertyModel> getComponentModels() {
        if (_models == null) {
            _models = new ArrayList<PropertyModel>();
            Context context = getSelectionContext();
            Element[] selection = context != null ? context.getSelection() : null;
            // Models are made only for exactly one selected workflow element. With no, several or
            // other selections the list stays empty and the table has no rows.
            if (selection != null && selection.length == 1 &&
                selection[0].getData() instanceof WorkflowNodeInspectorElement) {
                WorkflowNodeInspectorElement element = (WorkflowNodeInspectorElement)selection[0].getData();
                _models.addAll(element.getComponentPropertyModels(context));
            }
        }
        return _models;
    }

    /**
     * Without component models the default node columns are still returned, so the table keeps a
     * column layout. Otherwise the first model's columns apply to all.
     */
    public Object[] getColumnMapping() {
        List<PropertyModel> models = getComponentModels();
        if (models.isEmpty()) {
            return AbstractNodePropertyModel.COLUMNS;
        }
        return models.get(0).getColumnMapping();
    }

    public int getRowCount() {
        int count = 0;
        for (PropertyModel model : getComponentModels()) {
            count += model.getRowCount();
        }
        return count;
    }

    /**
     * Rows of the component models follow one another. For example, with models of 3 and 2 rows,
     * row 4 is row 1 of the second model. A row past the end gives DOES_NOT_EXIST.
     */
    public Object getValueAt(int row, int column) {
        for (PropertyModel model : getComponentModels()) {
            if (row < model.getRowCount()) {
                return model.getValueAt(row, column);
            }
            row -= model.getRowCount();
        }
        return DOES_NOT_EXIST;
    }

    public boolean isCellEditable(int row, int column) {
        for (PropertyModel model : getComponentModels()) {
            if (row < model.getRowCount()) {
                return model.isCellEditable(row, column);
            }
            row -= model.getRowCount();
        }
        return false;
    }

    /**
     * The row is reduced to the index within the model that holds it before it is passed on.
     */
    public void setValueAt(Object value, int row, int column) {
        for (PropertyModel model : getComponentModels()) {
            if (row < model.getRowCount()) {
                model.setValueAt(value, row, column);
                fireTableRowsUpdated(row, row);
                return;
            }
            row -= model.getRowCount();
        }
    }

    /**
     * Changes one row of the node's component model: the value (mostly a ComplexProperty holding
     * the old and new data) goes to the row's id column, which writes it to the node.
     *
     * @param description what the change is, as the user sees it
     * @param node        the node the change is for
     * @param value       the new value
     * @param row         the row index in the component model
     */
    public void setValueAt(String description, Object node, Object value, int row) {
        // A negative row, such as the -1 from getRowMapping for an unknown key, is ignored, as is
        // a missing node model. Only the first component model is written.
        List<PropertyModel> models = getComponentModels();
        if (row < 0 || models.isEmpty()) {
            return;
        }
        PropertyModel model = models.get(0);
        model.setValueAt(value, row, idColumn(model));
        fireTableDataChanged();
    }

    /**
     * Changes several rows of the node's component model; each property's id is the row index and
     * its value the new value.
     */
    public void setValueAt(String description, Object node, List<Property> properties) {
        // Each id must be a decimal row index; any other id throws NumberFormatException and stops
        // the remaining rows.
        for (Property property : properties) {
            setValueAt(description, node, property.getValue(), Integer.parseInt(property.getId()));
        }
    }

    /**
     * Columns are matched by identity with COLUMN_ID. When the model has no such column, the first
     * column is used.
     */
    private static int idColumn(PropertyModel model) {
        Object[] columns = model.getColumnMapping();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == COLUMN_ID) {
                return i;
            }
        }
        return 0;
    }
}
