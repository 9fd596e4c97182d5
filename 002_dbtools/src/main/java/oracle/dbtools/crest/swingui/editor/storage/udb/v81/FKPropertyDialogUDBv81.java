/*
 * Shows and edits the storage properties of a foreign key in a property dialog. The constructor
 * casts the storage object to FKProxyUDBv81, sizes and centers the window, then initProperties
 * fills the general rows, the two column tabs and the comment. The table, referenced table, delete
 * rule and both column lists are display-only, and the delete rule is derived from the key's
 * association rather than read from the proxy. setProperties writes back only the name, the update
 * rule, validation, query optimization and the comment.
 */
package oracle.dbtools.crest.swingui.editor.storage.udb.v81;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.FKProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.udb.AbstractUDBPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.udb.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FKPropertyDialogUDBv81 extends AbstractUDBPropertyDialog {

    // model
    private FKProxyUDBv81 fkIndex;
    // view
    private JTextField tfTable;
    private JTextField tfRefTable;
    private JTextField tfOnDelete;
    private JComboBox cbOnUpdate;
    private JComboBox cbValidation;
    private JComboBox cbQueryOptimization;
    /**
     * Panels of the two extra tabs added by addTabs; their list models receive the key's columns
     * and referenced columns in initProperties.
     */
    private JPanel columns;
    private JPanel refColumns;
    private JList columnList;
    private JList refColumnsList;
    private DefaultListModel columnListModel;
    private DefaultListModel refColumnsListModel;

    //------------------------------------------------------------
    public FKPropertyDialogUDBv81(ApplicationView av, StorageDesign storageDesign,
            StorageObject storageObject) {
        super(av, storageDesign, storageObject);
        // The cast assumes the caller passes an FKProxyUDBv81; any other StorageObject fails here
        // with a ClassCastException.
        fkIndex = (FKProxyUDBv81) storageObject;
        setHeight(260);
        // Only the plain comments view is created, so no RDBMS comment is shown or saved by this
        // dialog.
        initCommentsView();
        this.pack();
        CommonUtil.centerOnScreen(this);
        // Runs last because it fills widgets and list models that must already exist, and it reads
        // fkIndex, which is set above.
        initProperties();
    }

    //------------------------------------------------------------
    @Override
    public String getCaption()
    {
        return Messages.getString("FKPropertyDialogUDBv81.ForeignKeyProperties"); //$NON-NLS-1$
    }

    //------------------------------------------------------------
    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initTable();
        initRefTable();
        initOnDelete();
        initOnUpdate();
        initValidation();
        initQueryOptimization();
    }

    //------------------------------------------------------------
    private void initTable() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.Table")); //$NON-NLS-1$
        general.add(label);
        tfTable = new JTextField("", 26); //$NON-NLS-1$
        // Display-only: setProperties has no write-back for either table name.
        tfTable.setEditable(false);
        general.add(tfTable);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfTable, 50);
    }

    //------------------------------------------------------------
    private void initRefTable() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.RefTable")); //$NON-NLS-1$
        general.add(label);
        tfRefTable = new JTextField("", 26); //$NON-NLS-1$
        tfRefTable.setEditable(false);
        general.add(tfRefTable);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfRefTable, 80);
    }

    //------------------------------------------------------------
    private void initOnDelete() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.OnDelete")); //$NON-NLS-1$
        general.add(label);
        tfOnDelete = new JTextField();
        setBG(tfOnDelete);
        tfOnDelete.setPreferredSize(tfName.getPreferredSize());
        // Disabled because its text is computed from the association's delete rule in
        // initProperties and is never saved.
        tfOnDelete.setEnabled(false);
        general.add(tfOnDelete);
        setLabelConstraints(label, 110);
        setObjectConstraints(tfOnDelete, 110);
    }

    //------------------------------------------------------------
    private void initOnUpdate() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.OnUpdate")); //$NON-NLS-1$
        general.add(label);
        // Update choices come from the FKProxyUDB base class, while the validation and query
        // optimization choices below come from static fields of the v81 proxy.
        cbOnUpdate = new JComboBox(FKProxyUDB.getOnUpdateChoices());
        setBG(cbOnUpdate);
        cbOnUpdate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnUpdate);
        // The second argument steps by 30 per row, from 50 for the table to 200 for query
        // optimization; a new row must shift the rows after it.
        setLabelConstraints(label, 140);
        setObjectConstraints(cbOnUpdate, 140);
    }

    //------------------------------------------------------------
    private void initValidation() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.Validation")); //$NON-NLS-1$
        general.add(label);
        cbValidation = new JComboBox(FKProxyUDBv81.validationChoices);
        setBG(cbValidation);
        cbValidation.setPreferredSize(tfName.getPreferredSize());
        general.add(cbValidation);
        setLabelConstraints(label, 170);
        setObjectConstraints(cbValidation, 170);
    }

    //------------------------------------------------------------
    private void initQueryOptimization() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogUDBv81.QueryOptimization")); //$NON-NLS-1$
        general.add(label);
        cbQueryOptimization = new JComboBox(FKProxyUDBv81.queryOptimizationChoices);
        setBG(cbQueryOptimization);
        cbQueryOptimization.setPreferredSize(tfName.getPreferredSize());
        general.add(cbQueryOptimization);
        setLabelConstraints(label, 200);
        setObjectConstraints(cbQueryOptimization, 200);
    }

    //------------------------------------------------------------
    protected void addTabs() {
        // Adds the Columns tab before Referenced Columns; each init method creates its panel
        // before its layout getter casts that panel's layout.
        initColumnsView();
        initRefColumnsView();
    }

    //------------------------------------------------------------
    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("FKPropertyDialogUDBv81.Columns"), columns); //$NON-NLS-1$
        initColumns();
    }

    //------------------------------------------------------------
    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        // The list is disabled because it only displays the key's columns; there is no way to
        // change them here.
        columnList.setEnabled(false);
        JScrollPane sp = new JScrollPane(columnList);
        // Both column tabs use the same 395 by 210 scroll area placed at the same offsets, so the
        // tabs look alike.
        sp.setPreferredSize(new Dimension(395, 210));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        columns.add(sp);
        setObjectConstraints(getColumnsLayout(), sp, 10, 12);
    }

    //------------------------------------------------------------
    protected SpringLayout getColumnsLayout() {
        // Valid only after initColumnsView; the cast holds because columns is created only there,
        // with a SpringLayout.
        return (SpringLayout) columns.getLayout();
    }

    //------------------------------------------------------------
    protected SpringLayout getRefColumnsLayout() {
        // Valid only after initRefColumnsView, which creates refColumns with a SpringLayout.
        return (SpringLayout) refColumns.getLayout();
    }

    //------------------------------------------------------------
    private void initRefColumnsView() {
        refColumns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("FKPropertyDialogUDBv81.ReferencedColumns"), refColumns); //$NON-NLS-1$
        initRefColumns();
    }

    //------------------------------------------------------------
    private void initRefColumns() {
        refColumnsListModel = new DefaultListModel();
        refColumnsList = new JList(refColumnsListModel);
        refColumnsList.setEnabled(false);
        JScrollPane sp = new JScrollPane(refColumnsList);
        sp.setPreferredSize(new Dimension(395, 210));
        sp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        refColumns.add(sp);
        setObjectConstraints(getRefColumnsLayout(), sp, 10, 12);
    }

    //------------------------------------------------------------
    public void initProperties() {
        initCaption(fkIndex.getName());
        tfName.setText(fkIndex.getName());
        tfTable.setText(fkIndex.getTable().getName());
        tfRefTable.setText(fkIndex.getReferenceTable());
        // For these non-editable combos, a stored value that is not among the choices leaves the
        // selection as it was.
        cbValidation.setSelectedItem(fkIndex.getValidation());
        cbQueryOptimization.setSelectedItem(fkIndex.getQueryOptimization());
        ColumnProxy []cols = fkIndex.getColumnProxies();
        // Both loops only append to the models, so they expect to fill fresh models once; a key
        // with no columns leaves its tab empty.
        for(int i = 0; i < cols.length; i++) {
            ColumnProxy col = cols[i];
            columnListModel.addElement(col);
        }
        Column []rCols = fkIndex.getRefColumns();
        for(int i = 0; i < rCols.length; i++) {
            Column col = rCols[i];
            refColumnsListModel.addElement(col);
        }
        // SET DEFAULT is never displayed. It becomes RESTRICT when the association is mandatory
        // and SET NULL otherwise; for example, SET DEFAULT on an optional association displays SET
        // NULL. Any other rule is shown unchanged. getDeleteRule must not return null here.
        String tfOnDeleteText = ((Index) fkIndex.getObject()).getFKAssociation().getDeleteRule();
        if (tfOnDeleteText.equalsIgnoreCase("SET DEFAULT")) { //$NON-NLS-1$
            if (((Index) fkIndex.getObject()).getFKAssociation().isMandatory())
                tfOnDeleteText = "RESTRICT"; //$NON-NLS-1$
            else
                tfOnDeleteText = "SET NULL"; //$NON-NLS-1$
        }
        tfOnDelete.setText(tfOnDeleteText);
        cbOnUpdate.setSelectedItem(fkIndex.getOnUpdate());
        // Inserting at offset 0 puts the stored comment ahead of any text already in the
        // component.
        getCommentsList().insert(fkIndex.getComment(), 0);
    }

    //------------------------------------------------------------
    protected void setProperties() {
        // Only these five values are stored on the proxy; the delete rule, table names and columns
        // shown in the dialog are never written back.
        if (fkIndex != null) {
            fkIndex.setName(tfName.getText());
            fkIndex.setOnUpdate((String)cbOnUpdate.getSelectedItem());
            fkIndex.setValidation((String)cbValidation.getSelectedItem());
            fkIndex.setQueryOptimization((String)cbQueryOptimization.getSelectedItem());
            fkIndex.setComment(getCommentsList().getText());
        }
    }

}
