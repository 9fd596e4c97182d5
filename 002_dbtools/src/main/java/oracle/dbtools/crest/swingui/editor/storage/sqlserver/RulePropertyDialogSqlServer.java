/*
 * Edits a SQL Server rule: the name, an owner picked from the rule's database users, an
 * expression, and the set of columns the rule is bound to. The constructor keeps the edited object
 * as `rule` and finishes with initProperties, which fills the widgets built in initGeneralView
 * from the rule and from the design's column proxies. Columns move between an available list and a
 * selected list through the Add and Remove buttons, which the two selection listeners switch on
 * and off. setProperties writes every field back, replacing the rule's columns with the names in
 * the selected list.
 */
package oracle.dbtools.crest.swingui.editor.storage.sqlserver;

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
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * SQL Server extended rule property dialog.
 *
 */
@SuppressWarnings("serial")
public class RulePropertyDialogSqlServer extends AbstractSqlServerPropertyDialog
{
   
    /**
     * Holds the object passed to the constructor, cast once; initProperties reads from it and
     * setProperties writes to it, skipping all writes when it is null.
     */
    private RuleSqlServer rule;

    /**
     * the owner combo box.
     */
    private JComboBox cbOwner;
    
    /**
     * expression field.
     */
    private JTextField tfExpression;

    /**
     * all & selected columns lists.
     */
    private DefaultListModel allColumnsModel;
    /**
     * Holds ColumnProxySqlServer entries whose names become the rule's columns on save; the add
     * and remove listeners move an entry out of one model as they put it into the other.
     */
    private DefaultListModel selectedColumnsModel;
    private JList allColumnsList;
    private JList selectedColumnsList;
    private JButton bnAdd;
    private JButton bnRemove;


    /**
     * 
     * @param view the view.
     * @param design the design.
     * @param object to edit.
     */
    public RulePropertyDialogSqlServer(ApplicationView view, StorageDesign design, StorageObject object)
    {
        super(view, design, object);
        /*
         * init ui.
         */
        rule = (RuleSqlServer) object;
        // `rule` has already been set just above, because initProperties at the end of the
        // constructor dereferences it; an object that is not a RuleSqlServer fails that cast with
        // a ClassCastException.
        setHeight(360);
        initCommentsView();
        pack();
        CommonUtil.centerOnScreen(this);
        /*
         * load data.
         */
        initProperties();
    }

    
    
    @Override
	public String getCaption() {
		return Messages.getString("RulePropertyDialogSqlServer.RuleProperties"); //$NON-NLS-1$
	}

	@Override
    protected void initGeneralView() {
    	// The inherited rows come first; the rows added next go onto the same general panel, and
    	// initOwner sizes its combo box from tfName.
    	super.initGeneralView();
        initOwner();
        initExpression();
        initColumns();
    }

    /**
     * init Owner.
     * 
     */
    private void initOwner()
    {
        JLabel lbOwner = new JLabel(Messages.getString("RulePropertyDialogSqlServer.Owner")); //$NON-NLS-1$
        general.add(lbOwner);
        // Starts empty; initProperties adds the users and picks the current owner.
        cbOwner = new JComboBox<Object>();
        setBG(cbOwner);
        // Gives the owner combo the same preferred size as the name field.
        cbOwner.setPreferredSize(tfName.getPreferredSize());
        general.add(cbOwner);
        setLabelConstraints(lbOwner, 50);
        setObjectConstraints(cbOwner, 50);
    }

    

    /**
     * initialize and setup expression field.
     * 
     */
    private void initExpression()
    {
        JLabel lbExpression = new JLabel(Messages.getString("RulePropertyDialogSqlServer.Expression")); //$NON-NLS-1$
        general.add(lbExpression);
        tfExpression = new JTextField("", 26); //$NON-NLS-1$
        general.add(tfExpression);
        setLabelConstraints(lbExpression, 80);
        setObjectConstraints(tfExpression, 80);
    }

    /**
     * initialize and setup columns lists .
     * 
     */
    private void initColumns()
    {
        initAllColumnsList();
        initSelectedColumnsList();
        initButtons();        
    }

    /**
     * initialize allColumns list.
     * 
     */
    private void initAllColumnsList()
    {
        JLabel lbAllColumns = new JLabel(Messages.getString("RulePropertyDialogSqlServer.AllColumns")); //$NON-NLS-1$
        general.add(lbAllColumns);
        // Filled by initProperties with same-database columns not bound to the rule, and refilled
        // by the Remove button.
        allColumnsModel = new DefaultListModel();
        allColumnsList = new JList(allColumnsModel);
        ListSelectionModel lsm = allColumnsList.getSelectionModel();
        // The handler switches bnAdd on while a row is selected here.
        lsm.addListSelectionListener(new AllListSelectionHandler());
        JScrollPane psp = new JScrollPane(allColumnsList);
        psp.setPreferredSize(new Dimension(144, 180));
        psp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(psp);
        setLabelConstraints(getColumnsLayout(), lbAllColumns, 12, 114);
        setObjectConstraints(getColumnsLayout(), psp, 10, 132); 
        
    }

    /**
     * initialize selectedColumns list.
     * 
     */
    private void initSelectedColumnsList()
    {
        JLabel lbSelectedColumns = new JLabel(Messages.getString("RulePropertyDialogSqlServer.SelectedColumns")); //$NON-NLS-1$
        general.add(lbSelectedColumns);
        selectedColumnsModel = new DefaultListModel();
        selectedColumnsList = new JList(selectedColumnsModel);
        ListSelectionModel lsm = selectedColumnsList.getSelectionModel();
        lsm.addListSelectionListener(new SelectedListSelectionHandler());
        JScrollPane psp = new JScrollPane(selectedColumnsList);
        psp.setPreferredSize(new Dimension(145, 180));
        psp.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        general.add(psp);
        setLabelConstraints(getColumnsLayout(), lbSelectedColumns, 292, 114);
        setObjectConstraints(getColumnsLayout(), psp, 290, 132); 
    }

    /**
     * initialize Buttons.
     * 
     */
    private void initButtons()
    {
        bnAdd = new JButton(Messages.getString("RulePropertyDialogSqlServer.Add")); //$NON-NLS-1$
        bnAdd.addActionListener(new AddColumnsActionListener());
        // Both buttons start disabled and are only switched on by the selection handlers, so a
        // dialog that is not editable never enables them.
        bnAdd.setEnabled(false);
        general.add(bnAdd);
        setObjectConstraints(getColumnsLayout(), bnAdd, 175, 195);
        bnRemove = new JButton(Messages.getString("RulePropertyDialogSqlServer.Remove")); //$NON-NLS-1$
        bnRemove.setEnabled(false);
        bnRemove.addActionListener(new RemoveColumnsActionListener());
        general.add(bnRemove);
        setObjectConstraints(getColumnsLayout(), bnRemove, 175, 225);
        
        equalizeButtonSizes(bnAdd, bnRemove);
    }

    /**
     * @return the spring layout & constraints manager.
     * 
     */
    protected SpringLayout getColumnsLayout()
    {
        // Assumes the general panel uses a SpringLayout; any other layout manager makes this cast
        // throw ClassCastException.
        return (SpringLayout) general.getLayout();
    }

    @Override
    public void initProperties()
    {
        // Relies on cbOwner, tfExpression and both list models already existing, so it must run
        // after initGeneralView has built them.
        initCaption(rule.getName());
        tfName.setText(rule.getName());
        /*
         * users to owner cb.
         */
        for (Iterator iterator = rule.getDatabase().getUsers().iterator(); iterator.hasNext(); )
        {
            UserSqlServer user = (UserSqlServer) iterator.next();
            if (!user.getName().equalsIgnoreCase("GUEST")) //$NON-NLS-1$ the guest user is not offered as owner.
            {
                cbOwner.addItem(user);
            }
        }
        // A non-editable JComboBox ignores a non-null item that is not in its list, so an owner
        // that was filtered out, such as a guest user, leaves the first added user selected.
        cbOwner.setSelectedItem(rule.getOwner());
        tfExpression.setText(rule.getExpression());
        for (Iterator iterator = getStorageDesign().getColumnProxySet().iterator(); iterator.hasNext(); )
        {
            ColumnProxySqlServer column = (ColumnProxySqlServer) iterator.next();
            /*
             * we should ignore columns from other databases.
             */
            if (column.getTableProxy().getDatabase() == rule.getDatabase())
            {
                // Membership is tested by column name only: if the rule holds "ID", every
                // same-database column named ID goes to the selected list, whatever table it
                // belongs to.
                if (rule.getColumnSet().contains(column.getName()))
                {
                    addElementToSortedListModel(selectedColumnsModel, column);
                }
                else
                {
                    addElementToSortedListModel(allColumnsModel, column);
                }
            }
        }
        // The rule's stored comment is inserted at position 0 of the comments view.
        getCommentsList().insert(rule.getComment(), 0);
    }

    @Override
    protected void setProperties()
    {
        if (rule != null)
        {
            // Writes the owner, name, expression, columns and comment from the current widgets;
            // nothing here checks the values first.
            rule.setOwner((UserSqlServer) cbOwner.getSelectedItem());
            rule.setName(tfName.getText());
            rule.setExpression(tfExpression.getText());
            // The selected entries are copied into an array before the rule's columns are cleared,
            // so the loop below adds exactly what the list shows.
            Object[] values = selectedColumnsModel.toArray();
            rule.clear(); // clear column array to prevent previous columns remain in the list.
            for(int i = 0; i < values.length; i++){
            	Object column = values[i];
            	// Only column proxies are written; any other entry in the model is skipped. Each
            	// name is added through its own setColumns call.
            	if(column instanceof ColumnProxySqlServer){
            		rule.setColumns(((ColumnProxySqlServer)column).getName());
            	}
            }
            rule.setComment(getCommentsList().getText());
        }
    }
    
    private class SelectedListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e) 
        {
            // Events fired while the selection is still changing are ignored, and a dialog that is
            // not editable never enables the button.
            if(isEditable() && !e.getValueIsAdjusting())
            {
                if(selectedColumnsList.getSelectedIndex() == -1)
                {
                    bnRemove.setEnabled(false);
                }
                else
                {
                    bnRemove.setEnabled(true);
                    
                }
            }
        }
    }

    private class AllListSelectionHandler implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e) 
        {
            if(isEditable() && !e.getValueIsAdjusting())
            {
                if(allColumnsList.getSelectedIndex() == -1)
                {
                    bnAdd.setEnabled(false);
                }
                else
                {
                    bnAdd.setEnabled(true);
                }
            }
        }
    }

    private class RemoveColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            // Moves each selected entry to the available list, and only removes it from the
            // selected list after it has been added there. An entry the available list already
            // contains is left where it is.
            if(!(selectedColumnsModel.isEmpty()))
            {
                Object[] values = selectedColumnsList.getSelectedValues();
                for(int i = 0; i < values.length; i++)
                {
                    Object column = values[i];
                    if(!allColumnsModel.contains(column))
                    {
                        addElementToSortedListModel(allColumnsModel, column);
                        selectedColumnsModel.removeElement(column);
                    }
                }
            }
        }
    }
    
    private class AddColumnsActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e) 
        {
            if(!(allColumnsModel.isEmpty()))
            {
                // For example, selecting columns A and C in the available list and pressing Add
                // inserts both into the selected list and removes each from the available list; an
                // entry already present in the selected list is skipped and stays in place.
                Object[] values = allColumnsList.getSelectedValues();
                for(int i = 0; i < values.length; i++)
                {
                    Object column = values[i];
                    if(!selectedColumnsModel.contains(column))
                    {
                        addElementToSortedListModel(selectedColumnsModel, column);
                        allColumnsModel.removeElement(column);
                    }
                }
            }
        }
    }
    
}
