/*
 * Edits a SQL Server rule: its schema, its expression text and the set of columns it is bound to,
 * plus a comment. The constructor takes the rule from the storage object, and initProperties then
 * fills the widgets built in initGeneralView. Columns are split between two sorted list models,
 * available and selected, and the Add and Remove listeners move entries between them; the
 * selection handlers enable each button only while its source list has a selected row.
 * setProperties copies the widgets back into the rule, replacing its column names with those left
 * in the selected list.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver.v2k5;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.SchemaSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.AbstractSqlServerPropertyDialog;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.Messages;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

public class RulePropertyDialogSqlServerv2k5 extends AbstractSqlServerPropertyDialog {
    /**
     * The storage object cast to a rule; setProperties writes to it only when it is not null.
     */
    private RuleSqlServer rule;
    private JComboBox cbOwner;
    private JTextField tfExpression;
    private DefaultListModel allColumnsModel;
    private DefaultListModel selectedColumnsModel;
    private JList allColumnsList;
    private JList selectedColumnsList;
    private JButton bnAdd;
    private JButton bnRemove;

    public RulePropertyDialogSqlServerv2k5(ApplicationView aview,
            StorageDesign design, StorageObject object) {
        super(aview, design, object);
        // A storage object that is not a RuleSqlServer fails this cast with a ClassCastException
        // before any widget is filled.
        rule = (RuleSqlServer) object;
        setHeight(360);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        // initProperties runs last because it needs the owner combo, expression field and list
        // models that the general view creates.
        initProperties();
    }

    @Override
    public String getCaption() {
        return Messages.getString("RulePropertyDialogSqlServerv2k5.RuleProperties"); //$NON-NLS-1$
    }

    @Override
    protected void initGeneralView() {
        super.initGeneralView();
        initOwner();
        initExpression();
        initColumns();
    }

    /**
     * initialize Owner panel
     */
    private void initOwner() {
        JLabel label = new JLabel(Messages.getString("RulePropertyDialogSqlServerv2k5.Schema")); //$NON-NLS-1$
        general.add(label);
        cbOwner = new JComboBox();
        setBG(cbOwner);
        // Sizing the combo like the name field keeps the two controls aligned.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        // Rows in this dialog step by 30 in this argument, 50 for the schema and 80 for the
        // expression.
        setLabelConstraints(label, 50);
        setObjectConstraints(cbOwner, 50);
    }

    /**
     * initialize Expression panel
     */
    private void initExpression() {
        JLabel label = new JLabel(Messages.getString("RulePropertyDialogSqlServerv2k5.Expression")); //$NON-NLS-1$
        general.add(label);
        tfExpression = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfExpression);
        setLabelConstraints(label, 80);
        setObjectConstraints(tfExpression, 80);
    }

    /**
     * initialize Columns panel
     */
    private void initColumns() {
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();
    }

    /**
     * initialize All Columns list
     */
    private void initAllColumnsList() {
        JLabel label = new JLabel(Messages.getString("RulePropertyDialogSqlServerv2k5.AllColumns")); //$NON-NLS-1$
        general.add(label);
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        // The listener sits on the selection model, so every selection change re-evaluates whether
        // Add may be enabled.
        allColumnsList.getSelectionModel().addListSelectionListener(
                new AllListSelectionHandler());
        JScrollPane pane = new JScrollPane(allColumnsList);
        pane.setPreferredSize(new Dimension(144, 180));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(pane);

        // This overload takes the SpringLayout explicitly; the right-hand list uses 292 and 290
        // and the buttons 175, which places the buttons between the two lists.
        setLabelConstraints(getColumnsLayout(), label, 12, 114);
        setObjectConstraints(getColumnsLayout(), pane, 10, 132);
    }

    /**
     * initialize Selected Columns list
     */
    private void initSelectedColumnsList() {
        JLabel label = new JLabel(
                Messages.getString("RulePropertyDialogSqlServerv2k5.SelectedColumns")); //$NON-NLS-1$
        general.add(label);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        selectedColumnsList.getSelectionModel().addListSelectionListener(
                new SelectedListSelectionHandler());
        JScrollPane pane = new JScrollPane(selectedColumnsList);
        pane.setPreferredSize(new Dimension(145, 180));
        pane.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(pane);

        setLabelConstraints(getColumnsLayout(), label, 292, 114);
        setObjectConstraints(getColumnsLayout(), pane, 290, 132);
    }

    /**
     * initialize Add and Remove buttons
     */
    private void initButtons() {
        bnAdd = new JButton(Messages.getString("RulePropertyDialogSqlServerv2k5.Add")); //$NON-NLS-1$
        bnAdd.addActionListener(new AddColumnsActionListener());
        // Both buttons start disabled, and only the selection handlers turn them on, so nothing
        // can be moved until a row is picked.
        bnAdd.setEnabled(false);
        general.add(bnAdd);
        setObjectConstraints(getColumnsLayout(), bnAdd, 175, 195);

        bnRemove = new JButton(Messages.getString("RulePropertyDialogSqlServerv2k5.Remove")); //$NON-NLS-1$
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        general.add(bnRemove);
        setObjectConstraints(getColumnsLayout(), bnRemove, 175, 225);

        // Both buttons get one common size, so the stacked Add and Remove line up.
        equalizeButtonSizes(bnAdd, bnRemove);
    }

    /**
     * @return the Layout to be used in the General tab
     */
    protected SpringLayout getColumnsLayout() {
        // The cast assumes the general panel uses a SpringLayout; any other layout throws a
        // ClassCastException here.
        return (SpringLayout) general.getLayout();
    }

    @Override
    public void initProperties() {
        initCaption(rule.getName());
        tfName.setText(rule.getName());
        // Every schema of the rule's database becomes an owner choice before selecting the rule's
        // own schema; if that schema is not among them, the non-editable combo leaves its
        // selection unchanged.
        Iterator i = rule.getDatabase().getSchemas().iterator();
        while (i.hasNext()) {
            SchemaSqlServer sch = (SchemaSqlServer) i.next();
            cbOwner.addItem(sch);
        }
        cbOwner.setSelectedItem(rule.getSchema());
        tfExpression.setText(rule.getExpression());
        // Only columns whose table belongs to the same database instance as the rule are shown.
        // Membership is tested by column name, so with columns A and B and a rule set of {"B"}, B
        // goes to the selected list and A to the available one; two same-named columns from
        // different tables would both land in the selected list.
        Iterator it = getStorageDesign().getColumnProxySet().iterator();
        while (it.hasNext()) {
            ColumnProxySqlServer col = (ColumnProxySqlServer) it.next();
            if (col.getTableProxy().getDatabase() == rule.getDatabase()) {
                if (rule.getColumnSet().contains(col.getName())) {
                    addElementToSortedListModel(selectedColumnsModel,
                            col);
                } else {
                    addElementToSortedListModel(allColumnsModel,
                            col);
                }
            }
        }
        // The rule's comment is inserted at offset 0 of the comments editor.
        getCommentsList().insert(rule.getComment(), 0);
    }

    @Override
    protected void setProperties() {
        if (rule != null) {
            rule.setSchema((SchemaSqlServer) cbOwner.getSelectedItem());
            rule.setName(tfName.getText());
            rule.setExpression(tfExpression.getText());
            // The selected entries are copied to an array first, so the loop reads a fixed
            // snapshot after the rule is cleared.
            Object[] obj = selectedColumnsModel.toArray();
            // Clearing before the loop means the rule ends up with exactly the names in the
            // selected list, in list order.
            rule.clear();
            for (int i = 0; i < obj.length; i++) {
                Object element = obj[i];
                // Only column proxies contribute a name; any other element in the model is
                // skipped.
                if (element instanceof ColumnProxySqlServer) {
                    rule.setColumns(((ColumnProxySqlServer) element).getName());
                }
            }
            rule.setComment(getCommentsList().getText());
        }
    }

    @Override
    protected boolean allowName(String name) {
        // The name is checked qualified by the chosen schema, so schema dbo and name R1 are tested
        // as "dbo.R1"; with no schema selected the bare name is tested.
        Object owner = cbOwner.getSelectedItem();
        if (owner instanceof SchemaSqlServer) {
            name = ((SchemaSqlServer)owner).getName()+'.'+name;
        }
        return getStorageObject().allowName(name, true);
    }

    /**
     * Ignores events while the selection is still adjusting and does nothing when the dialog is
     * not editable, so in read-only mode Remove stays disabled.
     */
    private class SelectedListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent ev) {
            if (isEditable() && !ev.getValueIsAdjusting()) {
                if (selectedColumnsList.getSelectedIndex() == -1) {
                    bnRemove.setEnabled(false);
                } else {
                    bnRemove.setEnabled(true);
                }
            }
        }
    }

    /**
     * Mirrors the selected-list handler for the available list and the Add button.
     */
    private class AllListSelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent ev) {
            if (isEditable() && !ev.getValueIsAdjusting()) {
                if (allColumnsList.getSelectedIndex() == -1) {
                    bnAdd.setEnabled(false);
                } else {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }

    /**
     * Moves each selected column back into the sorted available list; an entry already present
     * there is neither added again nor removed from the selected list.
     */
    private class RemoveColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!selectedColumnsModel.isEmpty()) {
                Object[] obj = selectedColumnsList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object element = obj[i];
                    if (!allColumnsModel.contains(element)) {
                        addElementToSortedListModel(allColumnsModel, element);
                        selectedColumnsModel.removeElement(element);
                    }
                }
            }
        }
    }

    /**
     * Moves each chosen available column into the sorted selected list, skipping any entry already
     * selected so the two models never hold the same element twice.
     */
    private class AddColumnsActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (!allColumnsModel.isEmpty()) {
                Object[] obj = allColumnsList.getSelectedValues();
                for (int i = 0; i < obj.length; i++) {
                    Object element = obj[i];
                    if (!selectedColumnsModel.contains(element)) {
                        addElementToSortedListModel(selectedColumnsModel,
                                element);
                        allColumnsModel.removeElement(element);
                    }
                }
            }
        }
    }

}
