/*
 * Swing table model that lists association-rule item sets, one row per FilterItemSet. Each row
 * shows the first item's name, its value, an optional support percentage and a filter-action
 * label. A model built from a context, a rules model and a filter setting fills itself in load().
 * That method fetches item sets over a connection and drops any set already held in a second,
 * paired model of chosen items. Rows move between such models through addSelection and
 * removeSelectedRows, and getFilteredRules builds a new model over the rows that match a search.
 * The vector _data is the only row store, and getRowCount reads its size directly.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.AssociationRules;
import oracle.dmt.dataminer.server.model.FilterItemSet;
import oracle.dmt.dataminer.server.model.Item;
import oracle.dmt.dataminer.server.model.ItemSet;
import oracle.dmt.dataminer.server.model.ItemSetFilterSetting;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.javatools.ui.search.SearchMatcher;

public class ARItemTableModel extends GenericBaseTableModel
{
    /** Maintain a vector of selected items; represents the data vector. */
    private Vector<FilterItemSet> _data = new Vector<FilterItemSet>(1000,500);
    /**
     * Paired model of items already chosen; load() removes its entries from the fetched data, so
     * it must be non-null before load() runs. Only the five-argument constructor sets it.
     */
    private ARItemTableModel _filteredItems;
  
    /** Context to the associated model be loaded. */
    private Context _context;
    /** This model loaded. */
    private AssociationRules _model;
    /** Filtering used with this model. */
    private ItemSetFilterSetting _filterSetting;

    /**
     * Column counts with and without the support column; each constructor applies one of them
     * together with the matching header array.
     */
    private static final int    COLUMN_COUNT = 4;
    private static final int    COLUMN_COUNT_WITHOUT_SUPPORT = 3;

    /** Name of the item or condition. */
    public static final int NAME = 0;
    /** Value of the item or condition. */
    public static final int VALUE = 1;
    /** Support of the item or condition. */
    public static final int SUPPORT = 2;
    /** What is the filter action for the item or condition. */
    public static final int FILTER = 3;
    /** What is the filter action for the item or condition w/o support*/
    public static final int FILTER_WITHOUT_SUPPORT = 2;
    
    /*
     * Icons for the filter actions.
     */
    private static Icon _bothIcon;
    /**
     * These icons are static and so shared by every instance; loadIcons() reassigns them each time
     * a model is constructed.
     */
    private static Icon _associationIcon;
    private static Icon _conditionIcon;
    
    /**
     * Fixed at construction; when false, the filter column moves from index 3 to index 2, which
     * isFilterColumn and getValueAt both account for.
     */
    private boolean _includeSupportColumn = true;
    
    public boolean isIncludeSupportColumn()
    {
        return _includeSupportColumn;
    }
    
    /**
     * Chooses how getValueAt renders the NAME column: subname only, name only, or the full
     * attribute name, which is the default.
     */
    public static enum NAME_DISPLAY
    {
        SUB_NAME_ONLY,
        NAME_ONLY,
        NAME_SUBNAME,
    };
    
    private NAME_DISPLAY _nameDisplay = NAME_DISPLAY.NAME_SUBNAME;
    
    public void setNameDisplay(NAME_DISPLAY nameDisplay)
    {
        _nameDisplay = nameDisplay;
    }
    
    public NAME_DISPLAY getNameDisplay()
    {
        return _nameDisplay;
    }

    /**
     * Localized headers in column order; the array without support omits the third entry, so the
     * filter header lands at index 2.
     */
    private String[] _columnNames = 
        {
            ARRulesLrb.get("ADD_ITEM_NAME_COLUMN"),
            ARRulesLrb.get("ADD_ITEM_VALUE_COLUMN"),
            ARRulesLrb.get("ADD_ITEM_SUPPORT_COLUMN"),
            ARRulesLrb.get("ADD_ITEM_FILTER_COLUMN")
        };
    private String[] _columnNamesWithoutSupport = 
        {
            ARRulesLrb.get("ADD_ITEM_NAME_COLUMN"),
            ARRulesLrb.get("ADD_ITEM_VALUE_COLUMN"),
            ARRulesLrb.get("ADD_ITEM_FILTER_COLUMN")
        };
  
    /**
     * Create a model but don't load any data.
     */
    public ARItemTableModel(boolean includeSupportColumn)
    {
        _includeSupportColumn = includeSupportColumn;
        
        if(_includeSupportColumn)
        {
            setColumnIdentifiers(_columnNames);
            setColumnCount(COLUMN_COUNT);
        }
        else
        {
            setColumnIdentifiers(_columnNamesWithoutSupport);
            setColumnCount(COLUMN_COUNT_WITHOUT_SUPPORT);
        }
        
        loadIcons();
        // Empty model: _data keeps its freshly created vector, so getRowCount returns 0.
        setRowCount(0);
    }

    /**
     * Create a model over the given items.
     */
    public ARItemTableModel(Vector<FilterItemSet> items, boolean includeSupportColumn)
    {
        _includeSupportColumn = includeSupportColumn;
        
        if(_includeSupportColumn)
        {
            setColumnIdentifiers(_columnNames);
            setColumnCount(COLUMN_COUNT);
        }
        else
        {
            setColumnIdentifiers(_columnNamesWithoutSupport);
            setColumnCount(COLUMN_COUNT_WITHOUT_SUPPORT);
        }
        
        loadIcons();
        // The caller's vector becomes the row store by reference, so later edits through this
        // model change the caller's vector as well.
        _data = items;
        setRowCount(items.size());
    }
    
    
    /**
     * Create a model.
     * 
     * @param context
     * @param model
     * @param filter
     */
    public ARItemTableModel(Context context, AssociationRules model, ItemSetFilterSetting filter, ARItemTableModel filteredItems, boolean includeSupportColumn)
    {
        // Only this constructor sets the context, rules model, filter setting and paired model
        // that load() needs; no data is fetched until load() is called.
        loadIcons();
        _includeSupportColumn = includeSupportColumn;
        
        if(_includeSupportColumn)
        {
            setColumnIdentifiers(_columnNames);
            setColumnCount(COLUMN_COUNT);
        }
        else
        {
            setColumnIdentifiers(_columnNamesWithoutSupport);
            setColumnCount(COLUMN_COUNT_WITHOUT_SUPPORT);
        }
        
        setRowCount(0);
        _context = context;
        _model = model;
        _filterSetting = filter;
        _filteredItems = filteredItems;
    }

    private void loadIcons()
    {
        // Each icon is looked up relative to this class by a resource name taken from the
        // localized bundle.
        _bothIcon = UIResourceHelper.getImageIcon(getClass(), ARRulesLrb.get("BOTH_ITEM_ICON"));
        _associationIcon = UIResourceHelper.getImageIcon(getClass(), ARRulesLrb.get("ASSOCIATION_ITEM_ICON"));
        _conditionIcon = UIResourceHelper.getImageIcon(getClass(), ARRulesLrb.get("CONDITION_ITEM_ICON"));
    }

    /**
     * Load the data.
     * 
     * @throws Exception
     */
    public void load() throws Exception
    {
        // Both asserts can hold only for models built with the five-argument constructor, because
        // the other constructors leave _model and _context null.
        assert _model != null: "Model is null, unable to load.";
        assert _context != null: "Context is null, unable to load.";

        Connection connection = null;

        try
        {
            /*
             * Load the item sets.
             */
            // get the connection
            connection = Connections.getUniqueConnection(_context);
            // get the item sets
            _data = _model.getItemSets(connection, _model.getUserName(), _model.getModelName(), _filterSetting);
            // remove the items that are already filtered
            removeExistingFilteredItems();

            setRowCount(_data.size());
            
            // Fired after the row count is updated so an attached table redraws with the new rows.
            fireTableDataChanged();

        }
        catch(Exception e)
        {
            // don't have to put this in can just throw it. However this is a reminder that this could be here
            throw e;
        }
        finally
        {
            // close the connection
            try
            {
                // Errors from close are swallowed here so they cannot replace an exception already
                // thrown by the fetch.
                if(connection != null)
                    connection.close();
            }
            catch(Exception e)
            {
                // do nothing
            }
        }
    }
    
    /**
     * For each set in the paired model, compares its first item with the first item of each
     * fetched set. A match needs the same full attribute name and either both values null or equal
     * values. The first match per set is collected, and all collected sets are removed at the end,
     * so _data is never modified while it is being iterated. Example: paired {AGE, COLOR=RED}
     * against fetched {AGE, COLOR=RED, COLOR=BLUE} leaves {COLOR=BLUE}.
     */
    private void removeExistingFilteredItems()
    {
        Iterator<FilterItemSet> filteredIt = _filteredItems.getDataVector().iterator();
        Iterator<FilterItemSet> dataIt = null;
        
        Vector<FilterItemSet> dup = new Vector<FilterItemSet>();
        
        while(filteredIt.hasNext())
        {
            dataIt = _data.iterator();
            
            FilterItemSet is = (FilterItemSet)filteredIt.next();
            Item fitem = (Item)is.getItems().get(0);
            
            // check if this item should be removed
            while(dataIt.hasNext())
            {
                FilterItemSet dis = (FilterItemSet)dataIt.next();
                Item ditem = (Item)dis.getItems().get(0);

                // look for a match
                if(fitem.getFullAttributeName().equals(ditem.getFullAttributeName()))
                {
                    // look for values
                    if(fitem.getValue() == null && ditem.getValue() == null)
                    {
                        // this is a match for numeric values
                        dup.add(dis);
                        // Stop scanning after the first match for this paired item and move on to
                        // the next one.
                        break;
                    }
                    else if (fitem.getValue() != null && fitem.getValue() != null)
                    {
                        // this is a match for categorical values
                        if(fitem.getValue().equals(ditem.getValue()))
                        {
                            dup.add(dis);
                            break;
                        }
                    }
                }
            }
        }
        
        _data.removeAll(dup);
    }
    
    /**
     * Filter the rows of the vector for the query.
     * @param query
     * @param filterType
     * @return
     * @throws Exception
     */
    public ARItemTableModel getFilteredRules(String query, int filterType) throws Exception
    {
        Vector<FilterItemSet> items = null;
        // The substring matcher is built once and reused for every row in the pass.
        SearchMatcher searchMatch = SearchMatcher.getSubstringMatcher(query, true);
        
        try
        {
            Vector<FilterItemSet> rows = getDataVector();
            items = new Vector<FilterItemSet>(1000,500);
            
            Iterator<FilterItemSet> it = rows.iterator();
            boolean matches = false;
            // An empty query selects every row without consulting filterType.
            boolean selectAll = query.length() > 0? false : true;
            String name = null;
            Item r = null;
            
            // for every row check if the filter applied
            while(it.hasNext())
            {
                FilterItemSet is = (FilterItemSet)it.next();
                
                if(selectAll)
                {
                    matches = true;
                }
                else
                {
                    name = "";
                    r = (Item)is.getItems().get(0);
                    
                    // NAME searches the full attribute name and VALUE searches the item's value;
                    // any other type trips the assert and, with asserts off, falls back to the
                    // name.
                    switch(filterType)
                    {
                        case ARItemTableModel.NAME:
                            name = r.getFullAttributeName();
                            break;
                        case ARItemTableModel.VALUE:
                            name = r.getValue();
                            break;
                        default:
                            assert false: "Invalid item filter category.";
                            name = r.getFullAttributeName();
                            break;
                    }
                    
                    // if the name is null don't match
                    if(name == null)
                    {
                        // Rows whose searched text is null, such as items without a value under a
                        // VALUE search, are skipped.
                        matches = false;
                        continue;
                    }
                    else
                    {
                        if(searchMatch.matches(name))
                            matches = true;
                        else
                            matches = false;
                    }                    
                }
                
                if(matches)
                    items.add(is);
            }
    
        }
        catch(Exception e)
        {
            // don't have to put this in can just throw it. However this is a reminder that this could be here
            throw e;
        }
        
        // The result wraps a new vector holding the same FilterItemSet objects and never has the
        // support column. Filter actions changed through it therefore also show in this model.
        return new ARItemTableModel(items, false);
    }

    
    /**
     * Load a vector of rows from the source into this table.
     * @param vector
     */
    public void addRows(Vector<FilterItemSet> vector)
    {
        // Appends to the current row store without calling setRowCount or firing an event;
        // getRowCount still reports the new size because it reads _data.
        Iterator<FilterItemSet> it = vector.iterator();
        Vector<FilterItemSet> rows = getDataVector();
        
        while(it.hasNext())
        {
            rows.add(it.next()); 
        }
    }
    
    /**
     * Computed from _data rather than from the count passed to setRowCount; a null vector gives 0.
     */
    public int getRowCount()
    {
        if(_data == null)
            return 0;
        else
            return _data.size();
    }

    /**
     * Clear out the row.
     */
    public void clearRows()
    {
        _data.clear();
        setRowCount(0);
        fireTableDataChanged();
    }
    
    public ItemSet getRow(int row)
    {   
        // The row must be a valid index into _data; the element is returned cast to ItemSet.
        return (ItemSet)_data.get(row);
    }
    
    /**
     * Copies references to the rows at the given indices of the other model's data vector, in
     * selection order. The indices refer to that model, not this one, and duplicates are not
     * checked.
     */
    public void addSelection(ARItemTableModel model, int[] selection)
    {
        Vector<FilterItemSet> rows = model.getDataVector();
        FilterItemSet row = null;
        
        for(int i = 0; i < selection.length; i++)
        {
            // get the selected row
            row = (FilterItemSet)rows.elementAt(selection[i]);
            _data.add(row);
        }
        
        setRowCount(_data.size());
        fireTableDataChanged();
    }
    
    /**
     * Sets the action on every row; unlike setFilterActionForSelected, it fires no change event.
     */
    public void setFilterActionForAll(int filterAction)
    {
        Iterator<FilterItemSet> it = _data.iterator();

        while(it.hasNext())
        {
            FilterItemSet fis = (FilterItemSet)it.next();
            fis.setFilterAction(filterAction);
        }
    }
    
    public void setFilterActionForSelected(int filterAction, int[] rows)
    {
        FilterItemSet fis = null;
        
        for(int i = 0; i < rows.length; i++)
        {
            // Each entry of rows is a position in this model's _data.
            fis = _data.elementAt(rows[i]);
            fis.setFilterAction(filterAction);
        }
        
        fireTableDataChanged();
    }
    
    public Vector<FilterItemSet> getDataVector()
    {
        return _data;
    }
    
    /**
     * Remove the selected rows as specified by the integer list.
     * @param list
     */
    public void removeSelectedRows(int[] list)
    {
        // Rows are collected first and removed together, because removing by index one at a time
        // would shift later indices: removing rows 1 and 2 of [A,B,C,D] must leave [A,D].
        Vector<FilterItemSet> drows = new Vector<FilterItemSet>();
        
        for(int i = 0; i < list.length; i++)
        {
            drows.add((FilterItemSet)_data.elementAt(list[i]));
        }
        
        _data.removeAll(drows);
        
        // update the row count
        setRowCount(_data.size());
        
        fireTableDataChanged();
    }
    
    
    /**
     * The filter column is index 3, or index 2 without the support column.
     */
    private boolean isFilterColumn(int column)
    {
        // Index 3 is always treated as the filter column; index 2 is treated as one only when the
        // support column is absent.
        return column == FILTER || (!_includeSupportColumn && column == FILTER_WITHOUT_SUPPORT);
    }

    public boolean isCellEditable(int row, int column)
    {
        // Only the filter column is editable.
        if (isFilterColumn(column))
            return true;
        else
            return false;
    }
    
    public Object getValueAt(int row, int column)
    {
        assert (column >= 0 && column < getColumnCount()): "column out of bounds!";
        assert (row >= 0 && row < getRowCount()): "row out of bounds!";
        
        // Every column is drawn from this row's set, and its first item supplies the name and
        // value.
        FilterItemSet fis = _data.get(row);
        Item r = null;
        Object value = null;

        r = (Item)fis.getItems().get(0);
        
        switch(column)
        {
            case NAME:
                if(_nameDisplay == NAME_DISPLAY.SUB_NAME_ONLY)
                    value = r.getAttribute_subname();
                else if(_nameDisplay == NAME_DISPLAY.NAME_ONLY)
                    value = r.getAttribute_name();
                else if(_nameDisplay == NAME_DISPLAY.NAME_SUBNAME)
                    value = r.getFullAttributeName();
                else
                    value =  r.getFullAttributeName();
                break;
            case VALUE:
                if(r.getValue() == null)
                    value = "";
                else
                    value = r.getValue();

                break;
            // Support is scaled to a percentage, so 0.25 becomes 25.0, and a null support stays
            // null. Without the support column, index 2 is the filter column, so this case returns
            // the filter label instead.
            case SUPPORT:
                // just get the support we do this every time b/c it may have changed
                if(_includeSupportColumn)
                {
                    if(fis.getSupport() != null)
                        value = fis.getSupport()*100.0;
                    else
                        value = fis.getSupport();
                }
                else
                    value = getFilterData(fis);
                break;
            case FILTER:
                value = getFilterData(fis);
                break;
            default:
                assert false: "Out of bounds column when accessing items";
                value = null;
        }
      
        return value;
    }
    
    
    /**
     * Maps action codes 0, 1 and 2 to icon labels for both, condition and association, and
     * setValueAt maps those label texts back to the same codes. Any other code yields a plain
     * string.
     */
    private Object getFilterData(FilterItemSet fis)
    {
        Object data = null;
        int value = fis.getFilterAction();
        
        if(value == 0)
        {
            data = new JLabel(ARRulesLrb.get("FILTER_BOTH"), _bothIcon, JLabel.LEADING);
        }
        else if(value == 1)
        {
            data = new JLabel(ARRulesLrb.get("FILTER_CONDITION"), _conditionIcon, JLabel.LEADING);
        }
        else if(value == 2)
        {
            data = new JLabel(ARRulesLrb.get("FILTER_ASSOCIATION"), _associationIcon, JLabel.LEADING);
        }
        else
        {
            // how did we end up here?
            data = "Unknown Action";
        }
        
        return data;
    }

    /**
     * Edits to the filter column arrive as a JLabel, and its text is matched against the three
     * localized label texts to restore the action code. Any other text leaves the action
     * unchanged, and edits to other columns go to the superclass.
     */
    public void setValueAt(Object obj, int row, int column)
    {
        if(isFilterColumn(column))
        {
            FilterItemSet fis = _data.get(row);

            JLabel jl = (JLabel)obj;
            
            if(jl.getText() == ARRulesLrb.get("FILTER_BOTH"))
                fis.setFilterAction(0);
            else if( jl.getText() == ARRulesLrb.get("FILTER_CONDITION"))
                fis.setFilterAction(1);
            else if( jl.getText() == ARRulesLrb.get("FILTER_ASSOCIATION"))
                fis.setFilterAction(2);

        }
        else
            super.setValueAt(obj, row, column);
    }   
    
    /**
     * Appends directly to the row store without firing an event.
     */
    public void addRow(FilterItemSet is)
    {
        _data.add(is);
    }
}
