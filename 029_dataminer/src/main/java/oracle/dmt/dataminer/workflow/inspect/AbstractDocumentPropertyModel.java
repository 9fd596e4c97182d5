/*
 * Supplies shared plumbing for an inspector property model tied to an IDE context: a fixed column
 * mapping, a row list that subclasses fill, and a target name taken from the context's node. Row
 * values come only from the subclass's getValueAt, and setValueAt discards edits, so rows cannot
 * be changed through this model. The nested editor factory keeps one value, which setValue and
 * setAsText overwrite without checks and getValue and getAsText read back.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.ActionGroup;
import oracle.bali.inspector.CustomEditorAction;
import oracle.bali.inspector.InspectorPropertyEditor;
import oracle.bali.inspector.PropertyModel;
import oracle.diagram.sdm.inspector.SDMDiagramContextPropertyModel;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.Context;
import oracle.ide.inspector.IdePropertyModel;

/**
 * Abstract Document Property Model
 * Base Class for Property Inspector
 **/
public abstract class AbstractDocumentPropertyModel extends SDMDiagramContextPropertyModel {

    /**
     * Set once by the constructor; getTargetDisplayName needs its node to be a WorkflowNode, or
     * the cast throws ClassCastException.
     */
    private Context context;

    interface RowIndex {
        // nothing for now
    }

    /**
     * The position of each entry defines what a columnIndex means to getValueAt, so reordering the
     * array changes which column every index addresses.
     */
    protected static final Object[] COLUMNS =
        new Object[] { PropertyModel.COLUMN_ID, PropertyModel.COLUMN_VALUE, PropertyModel.COLUMN_VALUE_CLASS, PropertyModel.COLUMN_GROUP,
                       PropertyModel.COLUMN_DISPLAY_NAME, PropertyModel.COLUMN_NAME, PropertyModel.COLUMN_DESCRIPTION, PropertyModel.COLUMN_EDITOR_FACTORY, PropertyModel.COLUMN_EDITOR_FACTORY_2,
                       PropertyModel.COLUMN_IS_READABLE, PropertyModel.COLUMN_IS_WRITABLE, PropertyModel.COLUMN_DISPLAY_VALUE,
                       PropertyModel.COLUMN_ACTIONS, PropertyModel.COLUMN_IS_HIDDEN, IdePropertyModel.COLUMN_HELP
        };

    // Concrete Classes will instantiate the Property Groups
    protected static class Groups {
    }
    /**
     * Starts empty and getRowCount reports its size, so the inspector shows no rows until a
     * subclass adds Property objects; getRows hands out this same list, not a copy.
     */
    private final List<Property> ROWS = new ArrayList<Property>();
    
    public AbstractDocumentPropertyModel(Context context) {
        this.context = context;
    }

    public void invalidateValueData() {
    }

    public Context getContext() {
        return this.context;
    }

    public Object[] getColumnMapping() {
        return COLUMNS;
    }

    public List<Property> getRows() {
        return ROWS;
    }

    public String getTargetDisplayName() {
        return ((WorkflowNode) this.context.getNode()).getShortLabel();
    } //getTargetDisplayName

    public int getRowCount() {
        return ROWS.size();
    }

    protected String propertyId(String name) {
        // Uses the runtime class, so the same name yields a different id in each concrete
        // subclass, for example "pkg.MyModel.name".
        return this.getClass().getName() + "." + name;
    } //propertyId(String)
    
    public abstract Object getValueAt(int rowIndex, int columnIndex);

    /**
     * Edits from the inspector are dropped, so every row shows the value its subclass reports.
     */
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // do nothing.        
    }
    
    /**
     * Editor bound to one Property; it has no custom editor, no painting and no listeners, and
     * edits its value inline as text.
     */
    public static class PropertyEditorFactory2 extends InspectorPropertyEditor {

        private final Property property;
        private Object value;

        public PropertyEditorFactory2(Property prop) {
            this.property = prop;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        public void setAsText(String value) throws IllegalArgumentException {            
                // Stores the raw string with no validation, replacing any earlier value of another
                // type.
                this.value = value; 
        } //setAsText(String)

        public String getAsText() {
            // Requires a value to have been set first; with no value it throws
            // NullPointerException.
            return value.toString();
        }

        public boolean isPaintable() {
            return false;
        }

        public void paintValue(Graphics gfx, Rectangle box) {
            // do nothing
        }

        public boolean hasInlineEditor() {
            return true;
        }

        protected Property getProperty() {
            return property;
        }

        public List<ActionGroup> getActionGroups() {
            List<ActionGroup> actionGroup = new ArrayList<ActionGroup>();
            // A new empty list on each call, even though hasActionGroups reports true.
            return actionGroup;
        }

        public boolean hasActionGroups() {
            return true;
        }

        public String[] getTags() {
            return new String[0];
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            // do nothing
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            // do nothing
        }

        public void applyValueFrom(Component component) {
            // do nothing
        }

        public CustomEditorAction customEditorAction() {
            return null;
        }
    }
    
    
}
