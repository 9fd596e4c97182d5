/*
 * Edits a SQL Server stored procedure: its name, its owning schema, its body text and a comment,
 * with its database shown disabled. The constructor takes the procedure from the storage object,
 * builds the widgets, and then initProperties fills them from the procedure. setProperties writes
 * name, schema, body and comment back, doing nothing when the procedure is null.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class StoredProcedurePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    private StoredProcedureSqlServer proc;
    private JComboBox cbOwner;
    private JTextField tfDatabase;
    private JTextArea bodyArea;

    public StoredProcedurePropertyDialogSqlServerv2k5(ApplicationView aview,
            StorageDesign design, StorageObject object) {
        super(aview, design, object);
        // A storage object of any other class fails this cast with a ClassCastException.
        proc = (StoredProcedureSqlServer) object;
        setHeight(300);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // initProperties needs the owner combo and body area created for the general view, so it
        // runs after them.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("StoredProcedurePropertyDialogSqlServerv2k5.StoredProcedureProperties"); //$NON-NLS-1$
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initDatabase();
        initOwner();
        initBody();
    }

    /**
     * initialize Database panel
     */
    private void initDatabase() {
        JLabel label = new JLabel(
                Messages.getString("StoredProcedurePropertyDialogSqlServerv2k5.Database")); //$NON-NLS-1$
        general.add(label);
        tfDatabase = new JTextField("", 26); //$NON-NLS-1$
        // The database name is only displayed and cannot be edited here.
        tfDatabase.setEnabled(false);
        general.add(tfDatabase);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfDatabase, 50);
    }

    /**
     * initialize Owner panel
     */
    private void initOwner() {
        JLabel label = new JLabel(
                Messages.getString("StoredProcedurePropertyDialogSqlServerv2k5.Owner")); //$NON-NLS-1$
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(label, 80);
        setObjectConstraints(cbOwner, 80);
    }

    /**
     * initialize Body panel
     */
    private void initBody() {
        JLabel label = new JLabel(
                Messages.getString("StoredProcedurePropertyDialogSqlServerv2k5.Body")); //$NON-NLS-1$
        general.add(label);
        // The body label takes the row value 110, after the database at 50 and the owner at 80.
        setLabelConstraints(label, 110);
        bodyArea = new JTextArea();
        JScrollPane pane = new JScrollPane(bodyArea);
        pane.setPreferredSize(new Dimension(395, 130));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        // Line wrapping keeps long statements inside the 395-pixel-wide scroll pane instead of
        // scrolling horizontally.
        bodyArea.setLineWrap(true);
        general.add(pane);
        // The explicit pair places the body pane below its label, starting at 130 in the second
        // argument.
        setObjectConstraints(pane, 10, 130);
    }

    @Override
    public void initProperties() {
        initCaption(proc.getName());
        tfName.setText(proc.getName());
        // Every schema of the procedure's database becomes an owner choice before the procedure's
        // current schema is selected; a schema not in that list leaves the non-editable combo's
        // selection unchanged.
        Iterator i = proc.getDatabase().getSchemas().iterator();
        while (i.hasNext()) {
            SchemaSqlServer sch = (SchemaSqlServer) i.next();
            cbOwner.addItem(sch);
        }
        tfDatabase.setText(proc.getDatabase().getName());
        cbOwner.setSelectedItem(proc.getSchema());
        bodyArea.setText(proc.getBody());
        getCommentsList().insert(proc.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (proc != null) {
            proc.setName(tfName.getText());
            // The cast holds because every combo item is a SchemaSqlServer added in
            // initProperties; with no selection, null is passed.
            proc.setSchema((SchemaSqlServer) cbOwner.getSelectedItem());
            proc.setBody(bodyArea.getText());
            proc.setComment(getCommentsList().getText());
        }
    }


}
