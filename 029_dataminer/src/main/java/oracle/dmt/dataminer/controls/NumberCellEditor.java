package oracle.dmt.dataminer.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import oracle.bali.ewt.text.NumberTextField;

/**
 * Cell editor for numeric columns backed by a NumberTextField. Only the locale constructors that
 * run commonConstructor get the number-aware delegate and focus handling.
 */
public class NumberCellEditor extends DefaultCellEditor {

    Class[] argTypes = new Class[] {String.class};
    Constructor constructor;
    Object value;
    private Locale _locale = null;

    public NumberCellEditor(Locale loc) {
        super(new NumberTextField());
        _locale = loc;
        commonConstructor();
    }

    public NumberCellEditor() {
        this(null);
    }

    /**
     * This constructor skips setup and the custom delegate, so the supplied field keeps its own
     * data type, sign and locale settings.
     */
    public NumberCellEditor(Locale loc, NumberTextField component) {
        super(component);
        _locale = loc;
    }

    private void commonConstructor() {
        // setup must run before the delegate is replaced because it resolves a null locale to the
        // default.
        this.setup();

        super.delegate =
            new EditorDelegate() {
            @Override
            public void setValue(Object value) {
                Number number = null;
                String str = "";
                if (value instanceof String) {
                    str = (String)value;
                    try {
                        // String values are parsed with the _locale format, so a string that does
                        // not match it may fail to parse and fall back to plain text.
                        number = NumberFormat.getInstance(_locale).parse(str);
                    } catch (ParseException ex) {
                        System.out.println(ex);
                        number = null;
                    }
                } else if (value instanceof Number) {
                    number = (Number)value;
                }
                if (number != null) {
                    ((NumberTextField)editorComponent).setNumber(number);
                } else {
                    ((JTextField)editorComponent).setText(str);
                }
            }

            @Override
            public Object getCellEditorValue() {
                // Returns the raw text; stopCellEditing casts this to String and feeds it to the
                // column type's String constructor.
                return ((NumberTextField)editorComponent).getText();
            }
        };
    }

    private void setup() {
        ((NumberTextField)editorComponent).setDataType(Double.class);
        ((NumberTextField)editorComponent).setSigned(false);

        if (_locale == null) {
            _locale = Locale.getDefault();
        }

        ((NumberTextField)editorComponent).setLocale(_locale);
        // Leaving the field commits the edit, so clicking elsewhere does not lose a typed value.
        editorComponent.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                stopCellEditing();
            }
        });

    }

    @Override
    public boolean stopCellEditing() {

        // This goes through the delegate, so it is the field's text and never null while the
        // custom delegate is installed.
        String s = (String)super.getCellEditorValue();
        // Here we are dealing with the case where a user
        // has deleted the string value in a cell, possibly
        // after a failed validation. Return null, so that
        // they have the option to replace the value with
        // null or use escape to restore the original.
        // For Strings,return "" for backward compatibility.
        if ("".equals(s)) {
            // Requires getTableCellEditorComponent to have set constructor first; otherwise this
            // throws.
            if (constructor.getDeclaringClass() == String.class) {
                value = s;
            }
            return super.stopCellEditing();
        }

        try {
            // A value the column type cannot build from the text, such as "abc" for a Double
            // column, marks the field red and keeps editing open.
            value = constructor.newInstance(new Object[] {s});
        } catch (Exception e) {
            ((JComponent)getComponent()).setBorder(new LineBorder(Color.red));
            return false;
        }
        return super.stopCellEditing();
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {

        // The stale value and error border from a previous edit are cleared for every new cell.
        this.value = null;
        ((JComponent)getComponent()).setBorder(new LineBorder(Color.black));
        try {
            Class type = table.getColumnClass(column);
            // Since our obligation is to produce a value which is
            // assignable for the required type it is OK to use the
            // String constructor for columns which are declared
            // to contain Objects. A String is an Object.
            if (type == Object.class) {
                type = String.class;
            }
            constructor = type.getConstructor(argTypes);
        } catch (Exception e) {
            // Returning null when the column class has no String constructor means the cell cannot
            // be edited.
            return null;
        }
        return super.getTableCellEditorComponent(table, value, isSelected, row,
                                                 column);
    }

    @Override
    public Object getCellEditorValue() {
        // A number in the field is handed on as a BigDecimal, built from the double, so 0.1
        // becomes its exact binary expansion rather than 0.1. With no number in the field, the
        // value built in stopCellEditing is returned: null for a cleared non-String cell, or the
        // text for a String column.
        Number n = ((NumberTextField)getComponent()).getNumber();
        if (n == null) {
            return value;
        }
        return new BigDecimal(n.doubleValue());
    }
}
