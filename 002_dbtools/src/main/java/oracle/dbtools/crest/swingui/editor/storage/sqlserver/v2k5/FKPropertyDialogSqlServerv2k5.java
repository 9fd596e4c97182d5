/*
 * Displays a SQL Server 2005 foreign key proxy. Its table, referenced table and column lists are
 * read-only, while the name, on-update rule, replication flag and comment can be edited.
 * initGeneralView adds five rows under the name, addTabs adds two tabs that each hold a disabled
 * list, and the constructor then calls initProperties to load the model into all of them.
 * setProperties saves only the editable values. The delete rule is read from the underlying
 * index's foreign key association and never written back.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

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

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FKProxySqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class FKPropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {

    /**
     * Model being edited: the constructor's storage object, cast to the foreign key proxy type.
     */
    private FKProxySqlServerv2k5 fkey;

    private JTextField tfTable;
    private JTextField tfRefTable;
    private JTextField tfOnDelete;
    private JComboBox cbOnUpdate;
    private JComboBox cbForReplication;
    
    /**
     * Tab panels; getColumnsLayout and getRefColumnsLayout cast their layouts back to
     * SpringLayout, which holds because these panels are created with one.
     */
    private JPanel columns;
    private JPanel refColumns;
    
    private JList columnList;
    private JList refColumnsList;
    
    /**
     * Backing models for the two lists, filled only in initProperties.
     */
    private DefaultListModel columnListModel;
    private DefaultListModel refColumnsListModel;
    

    public FKPropertyDialogSqlServerv2k5(ApplicationView parent, StorageDesign storageDesign, StorageObject storageObject) {
        super(parent, storageDesign, storageObject);
        fkey = (FKProxySqlServerv2k5) storageObject;
        setHeight(230);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        initProperties();
    }

    @Override
    public String getCaption() {
        String caption = Messages.getString("FKPropertyDialogSqlServerv2k5.FKProperties");
        return caption;
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initTable();
        initRefTable();
        initOnDelete();
        initOnUpdate();
        initForReplication();
    }

    private void initTable() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServerv2k5.Table"));
        general.add(label);
        tfTable = new JTextField("", 26);
        tfTable.setEditable(false);
        general.add(tfTable);
        setLabelConstraints(label, 50);
        setObjectConstraints(tfTable, 50);
    }

    private void initRefTable() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServerv2k5.RefTable"));
        general.add(label);
        tfRefTable = new JTextField("", 26);
        tfRefTable.setEditable(false);
        general.add(tfRefTable);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfRefTable, 80);
    }

    private void initOnDelete() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServerv2k5.OnDelete"));
        general.add(label);
        tfOnDelete = new JTextField();
        setBG(tfOnDelete);
        tfOnDelete.setPreferredSize(tfName.getPreferredSize());
        // Disabled because the delete rule comes from the index's foreign key association rather
        // than from this proxy, so it is displayed only.
        tfOnDelete.setEnabled(false);        
        general.add(tfOnDelete);
        setLabelConstraints(label, 110);
        setObjectConstraints(tfOnDelete, 110);
    }

    private void initOnUpdate() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServerv2k5.OnUpdate"));
        general.add(label);
        // The on-update choices come from the proxy type, so the value stored in getOnUpdate is
        // selectable only if it appears among them.
        cbOnUpdate = new JComboBox(FKProxySqlServerv2k5.getOnChoices());
        setBG(cbOnUpdate);
        cbOnUpdate.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOnUpdate);
        setLabelConstraints(label, 140);
        setObjectConstraints(cbOnUpdate, 140);
    }

    private void initForReplication() {
        JLabel label = new JLabel(Messages.getString("FKPropertyDialogSqlServerv2k5.ApplyInReplication"));
        general.add(label);
        // Shows the YES_NO display values; initProperties and setProperties translate between
        // these and the stored form.
        cbForReplication = new JComboBox(YES_NO);
        setBG(cbForReplication);
        cbForReplication.setPreferredSize(tfName.getPreferredSize());
        general.add(cbForReplication);
        // Offsets step by 30 (50 through 170) for the five rows under the name field.
        setLabelConstraints(label, 170);
        setObjectConstraints(cbForReplication, 170);
    }

    @Override
    protected void addTabs() {
        // Builds the Columns tab before Referenced Columns, which fixes their order in the tabbed
        // pane.
        initColumnsView();
        initRefColumnsView();
    }

    private void initColumnsView() {
        columns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("FKPropertyDialogSqlServerv2k5.Columns"), columns);
        initColumns();        
    }

    private void initColumns() {
        columnListModel = new DefaultListModel();
        columnList = new JList(columnListModel);
        // Disabled so the columns are listed but cannot be selected or changed.
        columnList.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(columnList);
        // Same fixed 395 by 180 size as the referenced column list, so both tabs match.
        scrollPane.setPreferredSize(new Dimension(395, 180));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        columns.add(scrollPane);
        setObjectConstraints(getColumnsLayout(), scrollPane, 10, 12);
    }
    
    protected SpringLayout getColumnsLayout() {
        return (SpringLayout) columns.getLayout();
    }

    protected SpringLayout getRefColumnsLayout() {
        return (SpringLayout) refColumns.getLayout();
    }

    private void initRefColumnsView() {
        refColumns = new JPanel(new SpringLayout());
        getPane().addTab(Messages.getString("FKPropertyDialogSqlServerv2k5.ReferencedColumns"), refColumns);
        initRefColumns();        
    }

    private void initRefColumns() {
        refColumnsListModel = new DefaultListModel();
        refColumnsList = new JList(refColumnsListModel);
        refColumnsList.setEnabled(false);
        JScrollPane scrollPane = new JScrollPane(refColumnsList);
        scrollPane.setPreferredSize(new Dimension(395, 180));
        scrollPane.setBorder(BorderFactory.createEtchedBorder(0));
        refColumns.add(scrollPane);
        setObjectConstraints(getRefColumnsLayout(), scrollPane, 10, 12);
    }

    @Override
    public void initProperties() {
        initCaption(fkey.getName());
        tfName.setText(fkey.getName());
        // getTable must return a non-null table here, or filling the dialog fails.
        tfTable.setText(fkey.getTable().getName());
        tfRefTable.setText(fkey.getReferenceTable());
        // Both models are appended to without being cleared first, keeping the order in which the
        // proxy returns the columns.
        ColumnProxy[] columnProxies = fkey.getColumnProxies();
        for (int i=0; i<columnProxies.length; i++) {
            ColumnProxy columnProxy = columnProxies[i];
            columnListModel.addElement(columnProxy);
        }
        Column[] refCols = fkey.getRefColumns();
        for (int i=0; i<refCols.length; i++) {
            Column col = refCols[i];
            refColumnsListModel.addElement(col);
        }
        
        // The cast assumes the proxy's underlying object is an Index that has a foreign key
        // association.
        tfOnDelete.setText(((Index)fkey.getObject()).getFKAssociation().getDeleteRule());
        cbOnUpdate.setSelectedItem(fkey.getOnUpdate());
        // The stored value is mapped to a YES_NO label first; setProperties applies the reverse
        // mapping before saving.
        cbForReplication.setSelectedItem(translateYesNoForDisplay(fkey.getForReplication()));
        getCommentsList().insert(fkey.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        // Table, referenced table, columns and delete rule are not saved, because the dialog shows
        // them read-only.
        if (null != fkey) {
            fkey.setName(tfName.getText());
            fkey.setOnUpdate((String)cbOnUpdate.getSelectedItem());
            fkey.setForReplication(translateYesNoForStorage((String)cbForReplication.getSelectedItem()));
            fkey.setComment(getCommentsList().getText());
        }
    }
}
