/*
 * Base for inspector models that show one workflow node's properties, with name and comment as
 * shared rows and edits written back to the node. The data of the first selected element, cast to
 * WorkflowNodeInspectorElement, is captured on construction and on each setContext, and setValueAt
 * passes name and comment changes to it through updateNode. Subclasses choose where the name and
 * comment rows sit through two abstract index methods and call addCommonProperties while building
 * their rows. The nested editor factory checks text typed into the name and comment rows before
 * storing it, and shows an error dialog instead of throwing when it rejects input.
 */
package oracle.dmt.dataminer.workflow.inspect;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.inspector.ActionGroup;
import oracle.bali.inspector.CustomEditorAction;
import oracle.bali.inspector.InspectorPropertyEditor;
import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.PreferencesLrb;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.inspector.IdePropertyModel;
import oracle.ide.model.Element;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Abstract Node Property Model
 * Base Class for Property Inspector
**/
public abstract class AbstractNodePropertyModel extends PropertyModel {
    /**
     * Stays null until a context with a selection is set; setValueAt dereferences it when the name
     * or comment is edited.
     */
    protected WorkflowNodeInspectorElement _workflowNodeInspectorElement = null;
    private static final int PROPERTY_START_INDEX = getInitialIndex();
    private Context context;
    
    protected static int getInitialIndex () {
        return 0;
    }

    /**
     * Must return the position at which addCommonProperties inserts the name row; setValueAt
     * compares against the same number, so the two have to agree.
     */
    protected abstract int getRowIndexforNAME();
    
    protected abstract int getRowIndexforCOMMENT();
    
    // Concrete Classes will instantiate the Property Groups
    protected static class Groups {
        /**
         * Group shared by the name and comment rows of every subclass.
         */
        public static final PropertyGroupImpl COMMON =
            new PropertyGroupImpl(PreferencesLrb.get("PI_ATTRUBUTES_NODE_DETAILS"));
    }

    protected static final Object[] COLUMNS =
        new Object[] { COLUMN_ID, COLUMN_VALUE, COLUMN_VALUE_CLASS, COLUMN_GROUP, 
                       COLUMN_DISPLAY_NAME, COLUMN_NAME, COLUMN_DESCRIPTION, COLUMN_EDITOR_FACTORY, COLUMN_EDITOR_FACTORY_2,
                       COLUMN_IS_READABLE, COLUMN_IS_WRITABLE, COLUMN_DISPLAY_VALUE,
                       COLUMN_ACTIONS, COLUMN_IS_HIDDEN, IdePropertyModel.COLUMN_HELP
        };

    private final List<Property> ROWS = new ArrayList<Property>();
    
    public AbstractNodePropertyModel(Context context) {
        this.context = context;
        // Captures the selected element now so that later edits in setValueAt have a node to
        // update.
        setInspector();
    }
    
    public void setContext(Context context) {
        this.context = context;
        // Re-reads the selection so that edits go to the newly selected node; if the new selection
        // is empty, the previously captured element is kept.
        setInspector();
    }
    
    private void setInspector() {
        // Uses only the first selected element; a missing or empty selection leaves no element.
        Element[] selections = getContext().getSelection();
        if (selections == null || selections.length == 0)
            return;
        // The element's data must be a WorkflowNodeInspectorElement, or the cast throws
        // ClassCastException.
        _workflowNodeInspectorElement =  (WorkflowNodeInspectorElement) selections[0].getData();
    }
    
    protected void addCommonProperties(NodeType node, List<Property> rows) {
        Property nameProp = new Property(propertyId("name"), PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME"), 
                                         node.getName(), PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME_DESCRIPTION"), 
                                         Groups.COMMON);
        // List.add at an index needs that index to be at most the current size, so subclasses must
        // add their rows in ascending index order first; the apply model adds rows 0 to 3, so name
        // lands at 4.
        rows.add(getRowIndexforNAME(), nameProp);
        
        Property commentProp = new Property(propertyId("comment"), PropertyLrb.get("PI_COMMON_GROUP_NODE_COMMENT"), 
                                            node.getAnnotation(), PropertyLrb.get("PI_COMMON_GROUP_NODE_COMMENT_DESCRIPTION"), 
                                            Groups.COMMON);
        rows.add(getRowIndexforCOMMENT(), commentProp);
    }
    
    public boolean isCellEditable(int row, int column) {
        // Checks the node of the editor that currently has focus, not this model's context, and
        // ignores row and column; it needs a current editor whose node is a WorkflowNode.
        Editor currentEditor = EditorManager.getEditorManager().getCurrentEditor();
        Context context = currentEditor.getContext();
        WorkflowNode node = (WorkflowNode) context.getNode();
        
        //If the node is read only then we do not allow editing.
        return !node.isReadOnly();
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
        // Unlike the document model, the label comes from the context element rather than from its
        // node.
        return this.context.getElement().getShortLabel();
    } //getTargetDisplayName

    public int getRowCount() {
        return ROWS.size();
    }

    protected String propertyId(String name) {
        return this.getClass().getName() + "." + name;
    } //propertyId(String)
    
    public abstract Object getValueAt(int rowIndex, int columnIndex);

    /**
     * Acts only on the value column of the name and comment rows; writes to any other cell are
     * ignored.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object column = getColumnMapping()[columnIndex];
        List<Property> rows = getRows();
        if (column == COLUMN_VALUE) {
            if (rowIndex == getRowIndexforNAME()) {
                // The row is updated before the node so the inspector shows the new text; the node
                // is then updated with the key "name", or "comment" for the other row.
                rows.get(rowIndex).value = aValue;
                _workflowNodeInspectorElement.updateNode("name", aValue);
            }
            else if (rowIndex == getRowIndexforCOMMENT()) {
                rows.get(rowIndex).value = aValue;
                _workflowNodeInspectorElement.updateNode("comment", aValue);
            }
        }
    }    
    
    /**
     * Unlike the document editor, it validates name and comment input and keeps the context to get
     * a database connection for the comment check.
     */
    public static class PropertyEditorFactory2 extends InspectorPropertyEditor {

        private final Property property;
        private Object value;
        private Context context = null;

        public PropertyEditorFactory2(Property prop, Context context) {
            this.property = prop;
            this.context = context;
        }
        
        private boolean isNameProperty() {
            // True when the id ends with "name": for "pkg.Model.name", of length 14, the last
            // match is at 10, which equals 14 minus 4.
            if (property.id.lastIndexOf("name") == property.id.length() - "name".length())
                return true;
            else 
                return false;
        }
        
        private boolean isCommentProperty() {
            // Same suffix test for "comment"; ids such as "applyScoreOutputColumns" match neither
            // test and fall through to plain storage.
            if (property.id.lastIndexOf("comment") == property.id.length() - "comment".length())
                return true;
            else 
                return false;
        }

        /**
         * Needs the current value to be a String, because of the cast; the duplicate lookup runs
         * only when the focused editor is a WorkflowEditor, and in any other case the name counts
         * as unique.
         */
        private boolean isDuplicateName(String name) {
            // if we're trying to set the name to the same as its old name then everything is fine; so in this case it is not a duplicate name
            if (((String) value).compareTo(name) == 0)
                return false;
            else {
                boolean duplicate = false;

                EditorManager manager = EditorManager.getEditorManager();
                Editor editor = manager.getCurrentEditor();
                if (editor instanceof WorkflowEditor) {
                    duplicate = ((WorkflowEditor) editor).doesNodeNameAlreadyExist(name);
                }
                
                return duplicate;
            }
        } //isDuplicateName
        
        private boolean doesNotContainForwardSlash(String name) {
            return (name.indexOf("/") == -1);
        } //doesNotContainForwardSlash
        
        //An ampersand is not accepted in the name field
        private boolean doesNotContainAmpersand(String name) {
            return (name.indexOf("&") == -1);
        } //doesNotContainAmpersand
        
        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Name checks run in order (length, blank, duplicate, slash, ampersand), and the first one
         * to fail shows its dialog. A name over 30 characters is still stored, cut to its first
         * 30, while any other failure keeps the previous value. For example, a 35-character name
         * is saved as its first 30 characters.
         */
        public void setAsText(String value) throws IllegalArgumentException {
            if (isNameProperty()) {
                String name = value;
                if (name.length() > 30) {
                    this.value = name.substring(0, 30);

                    String Msg = PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME_TOO_LONG");
                    // MessageFormat inserts the limit 30 into the localized message pattern.
                    String msg = MessageFormat.format(Msg, 30);
                    MessageDialog.error(Ide.getMainWindow(), msg, PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                } 
                else if (name.trim().length() == 0) {
                    MessageDialog.error(Ide.getMainWindow(), PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME_SPACES"), PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                } 
                else if (isDuplicateName(name)) {
                    MessageDialog.error(Ide.getMainWindow(), WorkflowEditorLrb.get("NODE_NAME_NOT_UNIQUE_MSG"), WorkflowEditorLrb.get("NODE_NAME_NOT_UNIQUE_TITLE"), null);
                } 
                else if(!doesNotContainForwardSlash(name)) {
                    MessageDialog.error(Ide.getMainWindow(), PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME_SLASH"), PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                } 
                else if(!doesNotContainAmpersand(name)) {
                    MessageDialog.error(Ide.getMainWindow(), PropertyLrb.get("PI_COMMON_GROUP_NODE_NAME_AMPERSAND"), PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                } 
                else {
                    this.value = name;
                }
            } 
            else if (isCommentProperty()) {
                String comment = value;
                Connection dbConn = null;
                try {
                    // The connection is fetched before any check; if getting it or checking the
                    // length throws, an exception dialog appears and the value stays unchanged.
                    dbConn = Connections.getSharedConnection(context);

                    // First a limit of 4000 characters, where the text is cut and stored as for
                    // names; a shorter comment can still fail the second check, which is given the
                    // connection and the same 4000 limit, and then the old value is kept.
                    if (comment.length() > 4000) {
                        this.value = comment.substring(0, 4000);
                        
                        String Msg = PropertyLrb.get("PI_COMMON_GROUP_NODE_COMMENT_TOO_LONG");
                        String msg = MessageFormat.format(Msg, 4000);
                        MessageDialog.error(Ide.getMainWindow(), msg, PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                    } 
                    else if (!StringUtils.checkStringDBLengthMaxLong(comment, dbConn, 4000)) {
                        String Msg = PropertyLrb.get("PI_COMMON_GROUP_NODE_COMMENT_MAX_BYTES");
                        String msg = MessageFormat.format(Msg, 4000);
                        MessageDialog.error(Ide.getMainWindow(), msg, PropertyLrb.get("PI_COMMON_GROUP_NODE_SETTING_ERROR_TITLE"), null);
                    } 
                    else {
                        this.value = comment;
                    }
                } 
                catch (Exception e) {
                    ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, "Workflow Document Edit Error", "Unable update comment.", null);
                }
            } 
            else {
                // Properties other than name and comment are stored without any check.
                this.value = value;
            }
        } //setAsText(String)

        public String getAsText() {
            // A null value shows as an empty field instead of throwing.
            if (value == null) {
                return "";
            }
            else {
                return value.toString();
            }
        }

        public boolean isPaintable() {
            return false;
        }

        public void paintValue(Graphics gfx, Rectangle box) {
            // do nothing
        }

        public boolean hasInlineEditor() {
            /*The dataSourceTable property has no inline editor.*/
            
            if(this.property.id.equals("dataSourceTable")) {
               return false; 
            }
            else {
                return true;
            }
            
        }

        public List<ActionGroup> getActionGroups() {
            // A new empty list on each call, while hasActionGroups reports true.
            List<ActionGroup> actionGroup = new ArrayList<ActionGroup>();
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
            // Null means the property has no custom editor dialog.
            return null;
        }
    }
}
