/*
 * Makes an SQL-filled combo box whose entries are QualifiedIdentifier objects rather than raw
 * strings. The model wraps every String passed to add, remove, insert, select or contains, so
 * elements and lookups share one form. The renderer shows each identifier's getId() text. getValue
 * returns getId(delimitValue), so the output's delimiting follows a flag that the model's
 * constructor sets to true and delimitValue(Boolean) can change afterwards.
 */
package oracle.dbtools.scheduler.panels;

import java.awt.Component;
import java.sql.Connection;
import java.util.Map;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.controls.SqlComboBoxActionControl;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.QualifiedIdentifier;

public class IdSqlComboBoxActionControl extends SqlComboBoxActionControl {

    /**
     * Decorates the combo's existing renderer: identifiers are unwrapped to their id text before
     * delegating, and other values are passed through as they are.
     */
    protected class IdentifierListRenderer implements ListCellRenderer {
        /**
         * The renderer the combo had before wrapping, captured in initCombo.
         */
        protected ListCellRenderer defaultRenderer;
        
        public IdentifierListRenderer(final ListCellRenderer defaultRenderer) {
            super();
            this.defaultRenderer = defaultRenderer;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (value instanceof QualifiedIdentifier) {
                QualifiedIdentifier identifier = (QualifiedIdentifier)value;
                return defaultRenderer.getListCellRendererComponent(list, identifier.getId(), index, isSelected, cellHasFocus);
            }
            return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }
    }

    protected class IdSQLComboxModel extends SQLComboxModel {

        public IdSQLComboxModel(String controlName, String prompt, Map<String, Object> bindValues, String sql) {
            super(controlName, prompt, bindValues, sql);
            // identifiers are delimited by default
            IdSqlComboBoxActionControl.this.delimitValue = true;
        }

        /**
         * Strings become QualifiedIdentifier instances; anything else, including an identifier
         * that is already wrapped, is returned unchanged.
         */
        protected Object convertToElement(Object value) {
            if (value instanceof String) {
                return new QualifiedIdentifier((String)value);
            } 
             return value;
        }

        /**
         * All mutators and lookups go through convertToElement, so a String given to contains or
         * removeElement is compared in its wrapped form, not as text.
         */
        @Override
        public void addElement(Object o) {
            super.addElement(convertToElement(o));
        }

        @Override
        public void removeElement(Object o) {
            super.removeElement(convertToElement(o));
        }

        @Override
        public void insertElementAt(Object object, int i) {
            super.insertElementAt(convertToElement(object), i);
        }

        @Override
        public void setSelectedItem(Object o) {
            super.setSelectedItem(convertToElement(o));
        }

        @Override
        protected boolean contains(Object o) {
            return super.contains(convertToElement(o));
        }
    }
    
    /**
     * Set to true when the model is built and passed to getId in getValue to choose the returned
     * text's form.
     */
    private Boolean delimitValue;
    
    
    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql) {
        super(controlName, prompt, conn, sql);
    }

    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql,
                                        String defaultValue) {
        super(controlName, prompt, conn, sql, defaultValue);
    }

    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql,
                                        Map<String, Object> bindValues) {
        super(controlName, prompt, conn, sql, bindValues);
    }

    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql,
                                        Map<String, Object> bindValues, String defaultValue) {
        super(controlName, prompt, conn, sql, bindValues, defaultValue);
    }

    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql,
                                        Map<String, Object> bindValues, String defaultValue, boolean editable) {
        super(controlName, prompt, conn, sql, bindValues, defaultValue, editable);
    }

    public IdSqlComboBoxActionControl(String controlName, String prompt, Connection conn, String sql,
                                        Map<String, Object> bindValues, String defaultValue, boolean editable,
                                        boolean allowNoSelection) {
        super(controlName, prompt, conn, sql, bindValues, defaultValue, editable, allowNoSelection);
    }

    /**
     * Factory hook that returns the identifier-aware model, so every element added through it is
     * wrapped.
     */
    protected SQLComboxModel createModel(String controlName, String prompt, Map<String, Object> bindValues, String sql) {
        return new IdSQLComboxModel(controlName, prompt, bindValues, sql);
    }
    
    @Override
    protected void initCombo(String sql, SQLComboxModel model, boolean editable) {
        super.initCombo(sql, model, editable);
        // Runs after super.initCombo and wraps whatever renderer the combo has at that point, so
        // its normal look is kept.
        _combo.setRenderer(new IdentifierListRenderer(_combo.getRenderer()));
    }

    
    /**
     * Mirrors the model's conversion so a String selection matches the wrapped elements.
     */
    public void setSelected(Object value) {
        if (value instanceof String) {
            super.setSelected(new QualifiedIdentifier((String)value));
        } else {
            super.setSelected(value);
        }
    }
    
    @Override
    public Value getValue() {
        Value v = new Value();
        // Reads the selection straight from the model; a null selection gives a Value holding
        // null.
        Object selected = _combo.getModel().getSelectedItem();
        String val = null;
        if (selected != null) {
            if (selected instanceof QualifiedIdentifier) {
                val = ((QualifiedIdentifier)selected).getId(delimitValue);
            } else {
                // A non-identifier selection falls back to its toString text with no delimiting
                // applied.
                val = selected.toString();
            }
        }
        v.set(val);
        return v;
    }

    /**
     * Wrapped like any other element so the default matches the list entries.
     */
    protected void setDefaultValue(Object defaultValue) {
        if (defaultValue instanceof String) {
            super.setDefaultValue(new QualifiedIdentifier((String)defaultValue));
        } else {
            super.setDefaultValue(defaultValue);        
        }
    }
    
    /**
     * Overrides the true set by the model; the value given is passed unchanged to getId in
     * getValue.
     */
    public void delimitValue(Boolean delimitValue){
        this.delimitValue = delimitValue;
    }
}
