/*
 * Builds the dialog panel that composes a CREATE MATERIALIZED VIEW LOG statement for one table.
 * Choosing an owner fills the table combo, and choosing a table fills the column shuttle; both
 * steps run catalog queries through the DBObject's connection. Filling the owner combo in initGUI
 * selects the first owner, and that selection starts the same chain of owner, then tables, then
 * columns. getSql then reads the owner, table, the two option combos and the selected-column list
 * to build the DDL text. getConfirmMessage reads the table combo.
 */
package oracle.dbtools.raptor.timesten.dialogs.mvlog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.db.UIArb;
import oracle.ideimpl.db.DBUIResourceHelper;

/**
 * Serves as the action listener for both the owner and table combos, and as the focus listener for
 * both shuttle lists; itemStateChanged and focusLost do nothing.
 */
public class MVLogCreatePanel extends DialogBase implements ItemListener, FocusListener, ActionListener
{
    
    /**
     * Passes the object and a fixed panel name to DialogBase, with null as the second argument.
     */
    public MVLogCreatePanel(DBObject obj, boolean refreshTree)
    {
        super(obj, null, "MVLogCreatePanel");
    }
    
    private JPanel        _pnlSubTop;
    private JPanel        _pnlSubBot;
    private JPanel        _mainPanel;
    private GridLayout    _layPnl;
    private GridBagLayout _laySubTop;
    private GridBagLayout _laySubBot;
    private JLabel        _lblPK;                   // PRIMARY KEY label
    private JLabel        _lblROWID;                // ROWID label
    private JComboBox     _cmbPK;                   // PRIMARY KEY dropdown
    private JComboBox     _cmbROWID;                // ROWID dropdown
    private JComboBox     _cmbOwner;                // schemas dropdown
    private JComboBox     _cmbTable;                // tables dropdown
    private JLabel        _lblAvail;                // Available column list label
    private JList         _lstAvail;                // Available column list
    private ListPicker    _pckAvail;                // Available Columns list picker
    private JLabel        _lblSel;                  // Selected column list label
    private JList         _lstSel;                  // Selected column list
    private MVLListPicker _pckSel;                  // Selected Columns list picker
    /**
     * Moves column names between _pckAvail and _pckSel; getSql reads the result from _lstSel's
     * model.
     */
    private Shuttle       _shtCols;
    
    /**
     * Created first in initGUI because every resLabel call below labels its component through it.
     */
    private DBUIResourceHelper m_resHelper;
    
    @Override
    protected void initGUI()
    {
        try
        {
            m_resHelper = new DBUIResourceHelper("MViewLogPanel");
            
            _pnlSubTop = new JPanel();
            _pnlSubBot = new JPanel();
            _mainPanel = new JPanel();
            _layPnl = new GridLayout();
            _laySubTop = new GridBagLayout();
            _laySubBot = new GridBagLayout();
            _lblPK = new JLabel();
            _lblROWID = new JLabel();
            _cmbPK = new JComboBox();
            _cmbROWID = new JComboBox();
            _cmbOwner = new JComboBox();
            // The listeners are attached before initOwner runs, so filling the owner combo
            // cascades into table and column loading during initGUI.
            _cmbOwner.addActionListener(this);
            _cmbTable = new JComboBox();
            _cmbTable.addActionListener(this);
            _lblAvail = new JLabel();
            _lstAvail = new JList();
            _pckAvail = new ListPicker(_lstAvail);
            _lblSel = new JLabel();
            _lstSel = new JList();
            // The selected side uses the subclass so that entries matching its original-column
            // list stay in place when items are transferred or removed.
            _pckSel = new MVLListPicker(_lstSel);
            _shtCols = new Shuttle();
            
            // Instantiate layout.
            _mainPanel.setLayout(_layPnl);
            _pnlSubTop.setLayout(_laySubTop);
            _pnlSubBot.setLayout(_laySubBot);
            
            // Format layout.
            _layPnl.setColumns(1);
            // One column of two rows gives the option subpanel and the shuttle subpanel equal
            // height.
            _layPnl.setRows(2);
            _layPnl.setVgap(10);
            
            // ownerCombo
            final JLabel schemasLabel = new JLabel();
            m_resHelper.resLabel(schemasLabel, _cmbOwner, UIArb.getString(108), "_cmbOwner");
            
            // tablesCombo
            final JLabel viewsLabel = new JLabel();
            m_resHelper.resLabel(viewsLabel, _cmbTable, UIArb.getString(869), "_cmbTable");
            
            // rowidList
            m_resHelper.resLabel(_lblROWID, _cmbROWID, UIArb.getString(874), "_cmbROWID");
            
            // pkList
            m_resHelper.resLabel(_lblPK, _cmbPK, UIArb.getString(875), "_cmbPK");
            
            // lay out subpanel top
            _pnlSubTop.add(_lblROWID, new GridBagConstraints(10, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(8, 24, 0, 0), 0, 0));
            // The grid coordinates 10 and 20 only fix relative order; the ROWID row sits above the
            // PRIMARY KEY row, and only the ROWID combo takes extra width.
            _pnlSubTop.add(_cmbROWID, new GridBagConstraints(20, 10, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(8, 12, 0, 0), 0, 0));
            _pnlSubTop.add(_lblPK, new GridBagConstraints(10, 20, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(8, 24, 0, 0), 0, 0));
            _pnlSubTop.add(_cmbPK, new GridBagConstraints(20, 20, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.HORIZONTAL, new Insets(8, 12, 0, 0), 0, 0));
            
            // main panel lay out
            final TTJPanel controlsPanel = new TTJPanel();
            controlsPanel.addRow(schemasLabel, _cmbOwner);
            controlsPanel.addRow(viewsLabel, _cmbTable);
            
            // The owner and table rows go into the inherited north area, above the panel added
            // with addFull.
            _northPanel = controlsPanel;
            
            // fromList
            m_resHelper.resLabel(_lblAvail, _lstAvail, UIArb.getString(881), "_lstAvail");
            _shtCols.setFromPicker(_pckAvail);
            _lstAvail.addFocusListener(this);
            
            // toList
            m_resHelper.resLabel(_lblSel, _lstSel, UIArb.getString(882), "_lstSel");
            _shtCols.setToPicker(_pckSel);
            _lstSel.addFocusListener(this);

            // The header keys place each label above its side of the shuttle.
            _shtCols.add(_lblAvail, "FromHeader");
            _shtCols.add(_lblSel, "ToHeader");
            
            // Add the column shuttle to the bottom panel
            _pnlSubBot.add(_shtCols, new GridBagConstraints(10, 10, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));

            _mainPanel.add(_pnlSubTop);
            _mainPanel.add(_pnlSubBot);
            
            this.addFull(_mainPanel);
            
            // The null entry comes first, so both combos start with nothing selected, and
            // getBooleanValue reads that as false. Only the entry added second reads as true.
            _cmbPK.addItem(null);
            _cmbPK.addItem(UIArb.getString(879));
            _cmbPK.addItem(UIArb.getString(880));
            _cmbROWID.addItem(null);
            _cmbROWID.addItem(UIArb.getString(879));
            _cmbROWID.addItem(UIArb.getString(880));
            
            // Must stay after every component is built, because the first owner added fires
            // actionPerformed, which uses _cmbTable, _lstAvail and _lstSel.
            initOwner();
            
            setSize(this.getPreferredSize());
            this.setBackground(UIManager.getColor("EWTDialog.background"));
            
        }
        catch (Exception e)
        {
            // The exception itself is not logged, and the panel keeps whatever components were
            // built before the failure.
            this._logger.log(Level.SEVERE, "initGUI failed");
        }
        
    }
    
    private void initOwner()
    {
        // Lists every user, and the loop below drops a fixed set of system names.
        String sql = "select username from sys.all_users";
        Statement statement = null;
        try
        {
            statement = _dbObject.getConnection().createStatement();
            ResultSet rs = statement.executeQuery(sql);
            while (rs.next())
            {
                String owner = rs.getString(1);
                // Skip the system owners
                if (!(owner.equalsIgnoreCase("sys") || owner.equalsIgnoreCase("system") 
                        || owner.equalsIgnoreCase("ttrep") || owner.equalsIgnoreCase("grid")))
                        
                    _cmbOwner.addItem(owner.trim());
                
            }
            // The statement is closed here and again in finally; the second close runs on every
            // path and is harmless when the statement is already closed.
            rs.close();
            statement.close();
        }
        catch (SQLException e)
        {
            this._logger.log(Level.SEVERE, "initOwner failed");
        }
        finally
        {
            try
            {
                if (statement != null)
                    statement.close();
            }
            catch (Exception ex)
            {
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see oracle.dbtools.raptor.timesten.dialogs.DialogBase#getValues()
     */
    public List<String> getValues()
    {
        // Returns a one-element list holding a single space, whatever the user has chosen.
        List<String> listValues = new ArrayList<String>();
        listValues.add(new String(" "));
        return listValues;
    }
    
    /*
     * (non-Javadoc)
     * @see oracle.dbtools.raptor.timesten.dialogs.DialogBase#getSql()
     */
    public String getSql()
    {
        // Both flags stay false while the combos are null or their selection is the null entry.
        boolean pk = false;
        boolean rowid = false;
        if (_cmbPK != null)
        {
            pk = getBooleanValueYesNo(_cmbPK).booleanValue();
        }
        if (_cmbROWID != null)
        {
            rowid = getBooleanValueYesNo(_cmbROWID).booleanValue();
        }
        // The owner and table are placed in double quotes as they stand; the column names further
        // down are not quoted.
        StringBuffer buf = new StringBuffer(256);
        String offset = "                      ";
        buf.append("CREATE MATERIALIZED VIEW LOG ON \"");
        buf.append(_cmbOwner.getSelectedItem());
        buf.append("\".\"");
        buf.append(_cmbTable.getSelectedItem());
        buf.append("\" ");
        buf.append("\n");
        // WITH is emitted only when PRIMARY KEY, ROWID or a column is chosen; when neither
        // PRIMARY KEY nor ROWID is chosen it is followed directly by the column list.
        if (pk || rowid || _lstSel.getModel().getSize() > 0)
            buf.append("WITH ");
        if (pk && rowid)
        {
            buf.append("PRIMARY KEY, ROWID ");
        }
        else if (pk)
        {
            buf.append("PRIMARY KEY ");
        }
        else if (rowid)
        {
            buf.append("ROWID ");
        }
        // The bracketed column list is added only when columns are selected.
        if (_lstSel.getModel().getSize() > 0)
        {
            buf.append("(");
            final ListModel model = _lstSel.getModel();
            final int size = model.getSize();
            for (int i = 0; i < size; i++)
            {
                if (i > 0)
                    buf.append(", ");
                // Each entry in the model is cast to String, so the list must only ever hold
                // strings.
                buf.append((String) model.getElementAt(i));
            }
            buf.append(")");
        }
        return buf.toString();
    }
    
    /*
     * (non-Javadoc)
     * @see oracle.dbtools.raptor.timesten.dialogs.DialogBase#getTabTitles()
     */
    public final String[] getTabTitles()
    {
        // Two tabs are named, the property tab first and the DDL tab second.
        String[] labels =
            { Messages.getString("TimesTen.mvlog.create.properties"), Messages.getString("CGCPanel.DDL") };
        return labels;
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e)
    {
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent event)
    {
        // Every registered action source is a JComboBox, so the cast holds for the two combos this
        // panel listens to.
        JComboBox combo = (JComboBox) event.getSource();
        // Dispatch is by component name, so these strings must stay in step with the names the
        // combos carry. They match the helper prefix and the keys given to resLabel in initGUI.
        if (combo.getName().equalsIgnoreCase("MViewLogPanel._cmbOwner"))
        {
            populateTableNames(combo.getSelectedItem().toString());
        }
        else if (combo.getName().equalsIgnoreCase("MViewLogPanel._cmbTable"))
        {
            // populateTableNames empties the table combo before refilling it, which can raise this
            // event with no items. The column lists are then reset for an empty table name rather
            // than reading a null selection.
            if (combo.getItemCount() == 0)
            {
                // Clear out the shuttle
                setupColShuttle(_cmbOwner.getSelectedItem().toString(), "");
            }
            else
            {
                setupColShuttle(_cmbOwner.getSelectedItem().toString(), combo.getSelectedItem().toString());
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent event)
    {
        Object source = event.getSource();
        if (source instanceof JList)
        {
            JList list = (JList) source;
            // When a list gains focus with nothing selected, its first visible row is selected. A
            // list with no visible rows reports -1 and is left alone.
            if (list.getSelectedIndex() == -1)
            {
                if (list.getFirstVisibleIndex() != -1)
                {
                    list.setSelectedIndex(list.getFirstVisibleIndex());
                }
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e)
    {
    }
    
    private void setupColShuttle(String owner, String tab)
    {
        DefaultListModel leftSide = new DefaultListModel();
        DefaultListModel rightSide = new DefaultListModel();
        // Returns each column of the given owner and table in column-number order, with a Yes or
        // No flag computed from coloptions. The flag decides which columns are offered.
        String sql = " select c.colname, "
                + " case" + "\n"
                + "  when cast(c.coloptions as char(1)) = 0x01 then 'Yes'" + "\n"
                + "  when cast(c.coloptions as char(1)) = 0x03 then 'Yes'" + "\n"
                + "  when cast(c.coloptions as char(1)) = 0x05 then 'Yes'" + "\n"
                + "  when cast(c.coloptions as char(1)) = 0x09 then 'Yes'" + "\n"
                + "  else 'No' end \"Primary Key\"  \n"
                + "  from sys.tables t, sys.columns c" 
                + " where t.tblid = c.id "
                + " and  t.tblowner = ?"
                + " and t.tblname = ?"
                + " order by c.colnum";
        PreparedStatement statement = null;
        try
        {
            statement = _dbObject.getConnection().prepareStatement(sql);
            statement.setString(1, owner);
            statement.setString(2, tab);
            ResultSet rs = statement.executeQuery();
            while (rs.next())
            {
                // Rows flagged Yes are skipped, so only columns flagged No reach the available
                // list, trimmed.
                String col = rs.getString(1);
                // Primary key columns are not offered
                if (!rs.getString(2).equalsIgnoreCase("Yes"))
                    leftSide.addElement(col.trim());
            }
            rs.close();
            statement.close();
        } catch (Exception ex)
        {
        } finally
        {
            try
            {
                if (statement != null)
                    statement.close();
            } catch (Exception ex)
            {
            }
        }
        // Both models are replaced even after a failed query, so the available side holds the rows
        // read before the failure, and the selected side is always emptied.
        _lstAvail.setModel(leftSide);
        _lstSel.setModel(rightSide);
    }
    
    /**
     * Collects trimmed names for one owner from two queries: tables whose SYS25 column has the
     * tested bit set, and views. On any failure it returns the names gathered so far.
     */
    private Vector getMVLogs(String owner)
    {
        Vector objects = new Vector();
        // The bit test keeps only rows where that exact bit is set in SYS25.
        String sql = "select rtrim ( tblname ) tblname from sys.tables t where ((tblowner = ?) and (SYS25 & 2097152 = 2097152))";
        String sql2 = "select name from sys.views where owner=?";
        PreparedStatement statement = null;
        try
        {
            Connection conn = _dbObject.getConnection();
            statement = conn.prepareStatement(sql);
            statement.setString(1, owner);
            ResultSet rs = statement.executeQuery();
            while (rs.next())
            {
                String obj = rs.getString(1);
                objects.add(obj.trim());
            }
            rs.close();
            statement.close();
            // The same variable is reused for the second query, so finally only has to close the
            // statement that was opened last.
            statement = conn.prepareStatement(sql2);
            statement.setString(1, owner);
            rs = statement.executeQuery();
            while (rs.next())
            {
                String obj = rs.getString(1);
                objects.add(obj.trim());
            }
            rs.close();
            statement.close();
        } catch (Exception ex)
        {
        } finally
        {
            try
            {
                if (statement != null)
                    statement.close();
            } catch (Exception ex)
            {
            }
        }
        return objects;
    }
    
    private void populateTableNames(String owner)
    {
        // Clearing first keeps tables from a previously chosen owner out of the combo. The first
        // table added then becomes the selection and loads its columns.
        _cmbTable.removeAllItems();
        Vector mviews = getMVLogs(owner);
        String sql = "select tblname from sys.tables where tblowner=?";
        PreparedStatement statement = null;
        try
        {
            statement = _dbObject.getConnection().prepareStatement(sql);
            statement.setString(1, owner);
            ResultSet rs = statement.executeQuery();
            while (rs.next())
            {
                String table = rs.getString(1);
                // Excludes names that start with either log prefix, checked before trimming, and
                // names returned by getMVLogs, compared after trimming. For example, MVLOG$_EMP is
                // hidden, while EMP appears unless getMVLogs listed it.
                if (! (table.startsWith("MVLOG$_") 
                        || table.startsWith("MVLGT$_")
                        || mviews.contains(table.trim())))
                    _cmbTable.addItem(table.trim());
            }
            rs.close();
            statement.close();
        } catch (Exception ex)
        {
        } finally
        {
            try
            {
                if (statement != null)
                    statement.close();
            } catch (Exception ex)
            {
            }
        }
    }
    
    /**
     * Get appropriate combo box value.
     * 
     * @param combo
     *            JComboBox
     * @param match
     *            String
     * @return boolean value
     */
    private Boolean getBooleanValue(final JComboBox combo, final String match)
    {
        // A null selection, which is the initial entry, gives false. Otherwise the result is true
        // only for an exact, case-sensitive match.
        final String s = (String) combo.getSelectedItem();
        if (s == null)
            return new Boolean(false);
        else
            return new Boolean(s.equals(match));
    }
    
    /**
     * Get appropriate combo box value.
     * 
     * @param combo
     *            JComboBox
     * @return boolean value
     */
    private Boolean getBooleanValueYesNo(final JComboBox combo)
    {
        // Reports true only when the selected entry equals the second item added to the PK and
        // ROWID combos in initGUI.
        return getBooleanValue(combo, UIArb.getString(879));
    }
    
    /**
     * Extend ListPicker so that certain items can have "special" status in the shuttle.
     * 
     */
    private class MVLListPicker extends ListPicker
    {
        
        public MVLListPicker(JList list)
        {
            super(list);
        }
        
        /**
         * Determine whether there is any selectable item in the list.
         * 
         * @return <code>true</code> if there is at least one selectable item
         */
        public boolean isSelectableItemPresent()
        {
            // Counts through getAllSelectableItems, so entries found in the original-column list
            // do not count.
            Transferable[] all = getAllSelectableItems();
            return all.length > 0;
        }
        
        /**
         * Get selected items.
         * 
         * @return Transferable[] of selected items not in the original list of columns
         */
        public Transferable[] getSelectedItems()
        {
            ArrayList list = new ArrayList();
            // Returns null when the list reports no selection array. Otherwise entries found in
            // the original-column list are filtered out, so the returned array can be shorter than
            // the selection.
            Object selected[] = getList().getSelectedValues();
            
            if (selected == null)
            {
                return null;
            }
            else
            {
                for (int i = 0; i < selected.length; i++)
                {
                    if (!nameInOriginalColumnList((String)selected[i]))
                    {
                        list.add(createTransferable(selected[i]));
                    }
                }
            }
            
            // Builds a fresh array of transferables, one for each entry that passed the filter, in
            // list order.
            return (Transferable[]) list.toArray(new Transferable[list.size()]);
        }
        
        /**
         * Get the total available items.
         * 
         * @return Transferable[]
         */
        public Transferable[] getAllSelectableItems()
        {
            ArrayList list = new ArrayList();
            
            for (int i = 0; i < getList().getModel().getSize(); i++)
            {
                String elm = (String) getList().getModel().getElementAt(i);
                if (!nameInOriginalColumnList(elm))
                {
                    list.add(createTransferable(elm));
                }
            }
            
            return (Transferable[]) list.toArray(new Transferable[list.size()]);
        }
        
        /**
         * Remove all the available pickable items.
         */
        public void removeAllSelectableItems()
        {
            // Walks from the end so that each removal leaves the indices still to be visited
            // unchanged. The model is assumed to be a DefaultListModel.
            for (int i = getList().getModel().getSize() - 1; i >= 0; i--)
            {
                if (!nameInOriginalColumnList((String)getList().getModel().getElementAt(i)))
                {
                    ((DefaultListModel) getList().getModel()).removeElementAt(i);
                }
            }
        }
        
        public void removeSelectedItems()
        {
            ListModel model = getList().getModel();
            if (!(model instanceof DefaultListModel))
            {
                return;
            }
            
            DefaultListModel listModel = (DefaultListModel) model;
            ListSelectionModel selModel = getList().getSelectionModel();
            int[] indices = getList().getSelectedIndices();
            
            // Detach the model from the list and remove the items from last to first,
            // then reattach it and set the new selection.
            
            int numRemoved = indices.length;
            // A placeholder model is installed while items are removed, so the list is not updated
            // for each single removal.
            getList().setModel(new DefaultListModel());
            // Removing from the highest selected index downward keeps the lower indices valid.
            // Entries in the original-column list are skipped and stay in place.
            for (int i = numRemoved - 1; i >= 0; --i)
            {
                String removed = (String) listModel.getElementAt(indices[i]);
                if (!nameInOriginalColumnList(removed))
                {
                    listModel.remove(indices[i]);
                }
            }
            
            // Now restore the model
            getList().setModel(listModel);
            
            int newSize = listModel.getSize();
            numRemoved = indices.length;
            
            if (newSize > 0 && numRemoved > 0)
            {
                // Picks the row that now sits where the last selected row was. With rows 2, 4 and
                // 5 removed, the index is 5 - 2 = 3. If only three rows remain, it is lowered to 2
                // below.
                int index = indices[numRemoved - 1] - (numRemoved - 1);
                
                if (index >= newSize)
                { // The new selection should be the last element in the list
                    index = newSize - 1;
                }
                selModel.setSelectionInterval(index, index);
                getList().ensureIndexIsVisible(index);
            }
        }
        
        /**
         * Created lazily by nameInOriginalColumnList and starts empty.
         */
        private ArrayList<String> m_origColNameList = null;
        
        private boolean nameInOriginalColumnList(String name)
        {
            if (m_origColNameList == null)
            {
                m_origColNameList = new ArrayList<String>();
            }
            
            // A name counts as original only when it is held in m_origColNameList; the comparison
            // uses equals.
            return m_origColNameList.contains(name);
        }
    }
    
    @Override
    public String getConfirmMessage()
    {
        // Fills the confirmation text with the table currently selected, which is null if the
        // table combo is empty.
        return MessageFormat.format(Messages.getString("TimesTen.mvlog.create.confirm"),_cmbTable.getSelectedItem());
    }
}
