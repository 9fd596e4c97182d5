/*
 * Extends the Oracle 10g column storage dialog with 11g fields: a read-only computed flag, a
 * column expression, an 11g LOB storage type list and two XMLType schema options. Each init method
 * adds a label and a control at the given row, either on the general panel or on the XML type
 * panel. initProperties loads the proxy's values into these controls, and setProperties writes
 * edited values back. expressionText keeps the last loaded or saved expression, so a save writes
 * the expression only when it differs.
 */
package oracle.dbtools.crest.swingui.editor.storage.oracle.v11g;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.oracle.Messages;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.ColumnPropertyDialogOraclev10g;

public class ColumnPropertyDialogOraclev11g extends ColumnPropertyDialogOraclev10g {
    /**
     * This is the constructor's object cast to the 11g proxy, so any other StorageObject type
     * fails with a ClassCastException at construction.
     */
    private ColumnProxyOraclev11g column;

    private JTextField tfComputed;
    private JTextField tfColumnExpression;

    private boolean computed;
    private String expressionText;

    public ColumnPropertyDialogOraclev11g(ApplicationView app, StorageDesign design, StorageObject object) {
        super(app, design, object);

        // This is assigned only after super(...) returns, so column is still null while the base
        // constructor runs; setProperties checks for that.
        column = (ColumnProxyOraclev11g) object;
    }

    // RDBMS type code of this dialog
    protected Integer getRDBMSType() {
        return new Integer(9);
    }

    /**
     * Returns a fixed 30 whatever row is passed, unlike the XML type initializers, which return
     * row plus 30.
     */
    protected int initComputed(int row) {
        JLabel lblComputed = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.Computed"));
        general.add(lblComputed);
        tfComputed = new JTextField("", 26);
        // The field stays disabled; initProperties fills it with YES or NO, and nothing here
        // writes it back.
        tfComputed.setEnabled(false);
        general.add(tfComputed);

        setLabelConstraints(lblComputed, row);
        setObjectConstraints(tfComputed, row);

        return 30;
    }

    protected int initColumnExpression(int row) {
        JLabel lblColumnExpression = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.ColumnExpression"));
        general.add(lblColumnExpression);
        tfColumnExpression = new JTextField("", 26);
        // Starts disabled; initProperties enables it only for computed columns.
        tfColumnExpression.setEnabled(false);
        general.add(tfColumnExpression);

        setLabelConstraints(lblColumnExpression, row);
        setObjectConstraints(tfColumnExpression, row);

        return 30;
    }

    protected int initLobStorageType(int row) {
        JLabel lblLobStorageType = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.LobStorageType"));
        general.add(lblLobStorageType);
        
        // Filled from the 11g value list and sized like tfName so it lines up with the other rows.
        cbLobStorageType = new JComboBox<String>(ColumnProxyOraclev11g.getLobStorageValues11g());
        setBG(cbLobStorageType);
        cbLobStorageType.setPreferredSize(tfName.getPreferredSize());
        general.add(cbLobStorageType);

        setLabelConstraints(lblLobStorageType, row);
        setObjectConstraints(cbLobStorageType, row);
        
        return 30;
    }

    protected int initAllowAnySchema(int row) {
        JLabel lblAllowAnySchema = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.AllowAnySchema"));
        xmlTypeOptions.add(lblAllowAnySchema);
        cbAllowAnySchema = new JComboBox<String>(EMPTY_YES_NO);
        setBG(cbAllowAnySchema);
        cbAllowAnySchema.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbAllowAnySchema);

        // Uses the XML type panel's layout rather than the general panel's.
        setLabelConstraints(getXmlTypeLayout(), lblAllowAnySchema, row);
        setObjectConstraints(getXmlTypeLayout(), cbAllowAnySchema, row);
        
        // Returns the next free row, so row 60 gives 90.
        return row+ 30;
    }

    protected int initAllowNonSchema(int row) {
        JLabel lblAllowNonSchema = new JLabel(Messages.getString("ColumnPropertyDialogOraclev11g.AllowNonSchema"));
        xmlTypeOptions.add(lblAllowNonSchema);
        cbAllowNonSchema = new JComboBox<String>(EMPTY_YES_NO);
        setBG(cbAllowNonSchema);
        cbAllowNonSchema.setPreferredSize(tfName.getPreferredSize());
        xmlTypeOptions.add(cbAllowNonSchema);

        setLabelConstraints(getXmlTypeLayout(), lblAllowNonSchema, row);
        setObjectConstraints(getXmlTypeLayout(), cbAllowNonSchema, row);
        
        return row+ 30;
    }

    // initialize general properties
    public void initProperties() {
        super.initProperties();

        computed = column.isComputed();
        tfComputed.setText(computed ? YES : NO);
        // A non-computed column shows an empty expression, and that "" becomes the baseline
        // setProperties compares against.
        expressionText = (computed ? column.getColumnExpression() : "");
        tfColumnExpression.setText(expressionText);
        tfColumnExpression.setEnabled(computed);
        
        cbAllowAnySchema.setSelectedItem(translateYesNoForDisplay(column.getAllowAnySchema()));
        cbAllowNonSchema.setSelectedItem(translateYesNoForDisplay(column.getAllowNonSchema()));
        
        cbLobStorageType.setSelectedItem(column.getLobStorageType());
        
        // LOB storage type applies only to XMLTYPE stored as BINARY XML or CLOB
        if (column.getDataType().toString().equals("XMLTYPE") && (column.getStoreAs().equalsIgnoreCase("BINARY XML") || column.getStoreAs().equalsIgnoreCase("CLOB"))) {
        	cbLobStorageType.setEnabled(true);
		} else {
			cbLobStorageType.setEnabled(false);
		}
    }

    // set general properties
    protected void setProperties() {
        if (column != null) {
            super.setProperties();
            
            // Unchanged text writes nothing and leaves the changed flag alone; after a change the
            // baseline is updated, so saving the same text again does not set the flag again.
            if (!expressionText.equals(tfColumnExpression.getText())) {
                expressionText = tfColumnExpression.getText();
                column.setColumnExpression(expressionText);
                // inform that expression has changed
                column.setExpressionChanged(true);
            }
            
            if (cbLobStorageType.isEnabled()) {
                column.setLobStorageType((String) cbLobStorageType.getSelectedItem());
            }
            
            // Both schema options are gated only on cbAllowAnySchema being enabled; the enabled
            // state of cbAllowNonSchema is not checked.
            if (cbAllowAnySchema.isEnabled()) {
            	column.setAllowAnySchema(translateYesNoForStorage((String) cbAllowAnySchema.getSelectedItem()));
            	column.setAllowNonSchema(translateYesNoForStorage((String) cbAllowNonSchema.getSelectedItem()));
            }
        }
    }
}
