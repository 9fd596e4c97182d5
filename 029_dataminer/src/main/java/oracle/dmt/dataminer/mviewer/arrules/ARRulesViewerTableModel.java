/*
 * Table model for the rules viewer, keeping its rows in the RuleRowData vector _data, which also
 * backs getDataVector and getRowCount. It has nine columns whose indexes are the public constants.
 * getValueAt maps each column to a row field: condition and association text follow
 * _ruleContentOption, fractional measures are scaled by 100, and a null value is shown as the
 * string "NULL". getFilteredRules builds a new model from the matching rows and leaves this one
 * unchanged. addSelection and removeSelectedRows copy rows in or drop them by their index in a
 * data vector.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.RuleContentOption;
import oracle.dmt.dataminer.server.model.RuleRowData;
import oracle.dmt.dataminer.utils.NumberComparator;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

public class ARRulesViewerTableModel extends GenericBaseTableModel
{

    /**
     * Starts with capacity 1000 and grows by 500; the second constructor replaces it with the
     * caller's vector, which is then shared, not copied.
     */
    private Vector<RuleRowData> _data = new Vector(1000,500);
    /**
     * Must equal the number of entries in _columnNames and cover the column constants 0 to 8.
     */
    private static final int COLUMN_COUNT = 9;
    public static final int RULE_ID = 0;
    public static final int CONDITION = 1;
    public static final int ASSOCIATION = 2;
    public static final int LIFT = 3;
    public static final int CONFIDENCE = 4;
    public static final int SUPPORT = 5;
    public static final int NUMBER_OF_ITEMS = 6;
    public static final int CONDITION_SUPPORT = 7;
    public static final int ASSOCIATION_SUPPPORT = 8;

    private RuleContentOption _ruleContentOption = RuleContentOption.SUBNAME_VALUE;



    /**
     * Header order must follow the column constants, since getValueAt picks fields by those
     * indexes.
     */
    private String[] _columnNames =
    {
        ARRulesLrb.get("RULE_ID_COLUMN"), // rule_id
        ARRulesLrb.get("CONDITION_COLUMN"), // antecedent
        ARRulesLrb.get("ASSOCIATION_COLUMN"), // consequent
        ARRulesLrb.get("LIFT_COLUMN"), // lift
        ARRulesLrb.get("CONFIDENCE_COLUMN"), // confidence
        ARRulesLrb.get("SUPPORT_COLUMN"), // support
        ARRulesLrb.get("RULE_LENGTH_COLUMN"), // number of items
        ARRulesLrb.get("CONDITION_SUPPORT_COLUMN"), // antecedent support
        ARRulesLrb.get("ASSOCIATION_SUPPORT_COLUMN"), // consequent support
    };

    public ARRulesViewerTableModel()
    {
        this.setColumnIdentifiers(_columnNames);
        setRowCount(0);
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Keeps the given vector as the backing data, so later changes to it by the caller show up in
     * this model.
     */
    public ARRulesViewerTableModel(Vector<RuleRowData> data)
    {
        this.setColumnIdentifiers(_columnNames);
        _data = data;
        setRowCount(_data.size());
        setColumnCount(COLUMN_COUNT);
    }

    /**
     * Matches rows with a substring matcher over the rule text chosen by filterCategory: 0 uses
     * the antecedent and consequent joined by a space, 1 the antecedent only, and 2 the consequent
     * only. For example, filter "milk" with category 1 keeps a rule whose antecedent contains milk
     * and drops one where only the consequent does. Matching uses the no-argument full texts, not
     * the content-option text shown in the table.
     */
    public ARRulesViewerTableModel getFilteredRules( String filterString, int filterCategory) throws Exception {
         Vector originalData = null;
         SearchMatcher matcher = null;
         matcher = SearchMatcher.getSubstringMatcher(filterString, true);

           Vector<RuleRowData> data = null;
           try
           {
               originalData = getDataVector();
               data = new Vector(1000, 500);
               boolean passed = false;
               Iterator it = originalData.iterator();
               RuleRowData row = null;
               String fullrule = null;
               boolean emptyFilter = false;
               int counter = 0;
               // An empty filter keeps every row; filterString must not be null, since length()
               // would throw.
               if (filterString.length() >  0 ) {
                   emptyFilter = false;
               } else {
                   emptyFilter = true;
               }

               while (it.hasNext())
               {
                   row = (RuleRowData) it.next();
                   passed = false;
                   if (emptyFilter) {
                        passed = true;
                   } else {

                     fullrule = "";
                     switch (filterCategory) {
                     case 0: // whole rule
                         fullrule = row.getFullAntecedent() + " " + row.getFullConsequent();
                         break;
                     case 1: // condition
                         fullrule = row.getFullAntecedent();
                         break;
                     case 2: // association
                         fullrule = row.getFullConsequent();
                         break;
                     // An unknown category fails the assertion when assertions are on and
                     // otherwise matches against the whole rule.
                     default:
                         assert false : "Invalid rule filter category.";
                         fullrule = row.getFullAntecedent() + " " + row.getFullConsequent();
                         break;
                     }
                     passed = matcher.matches(fullrule);
                   }
                   if (passed) {
                     data.add(row);
                   }
               }

           }
           catch (Exception ex)
           {
               throw ex;
           }
          // The new model holds the same RuleRowData objects and takes this model's content
          // option, so the filtered view renders rules the same way.
          ARRulesViewerTableModel tm = new ARRulesViewerTableModel(data);
          tm.setRuleContentOption(_ruleContentOption);
          return tm;
    }

    /**
     * Appends to _data without an event or setRowCount; the row count still follows, because
     * getRowCount reads _data.size().
     */
    public void addRows(Vector<RuleRowData> rules)
    {
        Vector data = getDataVector();
        Iterator<RuleRowData> it = rules.iterator();

        while (it.hasNext())
            data.add(it.next());
    }



    /**
     * Reads the size of _data directly, so the count matches the list even when setRowCount has
     * not been called.
     */
    public int getRowCount()
    {
        if (_data == null)
            return 0;
        else
            return _data.size();
    }

    public void clearRows()
    {
        _data.clear();
        this.setRowCount(0);
        fireTableDataChanged();
    }
    
    public RuleRowData getRow (int row) {
        return _data.get(row);
    }

    /**
     * The indexes refer to positions in the source model's data vector, and the same row objects
     * are added here. Vector.add accepts repeats, so a row already present is added again, and an
     * index out of range throws from elementAt.
     */
    public void addSelection(ARRulesViewerTableModel model, int selectedRows[])
        {
            Vector data = model.getDataVector();
            RuleRowData row = null;
            for (int row_index = 0; row_index < selectedRows.length ; row_index++ )
            {
                row = (RuleRowData) data.elementAt(selectedRows[row_index]);
                _data.add(row);
            }
            this.setRowCount(_data.size());
            fireTableDataChanged();
        }

    @Override
    public Vector<RuleRowData> getDataVector() {
      return _data;
    }


    /**
     * Rows are collected before any removal so that every index still points at the right row
     * during the loop. For example, selecting 0 and 2 of four rows leaves two. removeAll drops
     * every equal element, so a row added twice goes entirely.
     */
    public void removeSelectedRows(int selectedRows[]) {
         Vector deletedRows = new Vector();
         RuleRowData row = null;
         
         for ( int row_index = 0; row_index < selectedRows.length ; row_index++ )
         {
             row = _data.elementAt(selectedRows[row_index]);
             deletedRows.add(row);
         }
         _data.removeAll(deletedRows);
         this.setRowCount(_data.size());
         fireTableDataChanged();
    }

      public Object getValueAt(int row, int column)
    {
        assert column >= 0 && column < getColumnCount() : "column out of bounds!";
        assert row >= 0 && row < getRowCount() : "row out of bounds!";

        Object obj;
        RuleRowData data = _data.get(row);
        obj = null;
        switch (column)
        {
            case RULE_ID: // 0 rule_id
                obj = data.getRule_id();
                break;

            case CONDITION: // 1 antecedent
                obj = data.getFullAntecedent(_ruleContentOption);
                break;

            case ASSOCIATION: // 2 consequent
                obj = data.getFullConsequent(_ruleContentOption);
                break;

            case LIFT: // 3 lift
                obj = data.getRule_lift();
                break;

            case CONFIDENCE: // 4  confidence
                // Confidence is stored as a fraction and shown as a percentage: 0.25 becomes 25.0.
                // A null stays null and is turned into "NULL" at the end.
                if (data.getRule_confidence() != null)
                    obj = data.getRule_confidence() * 100;
                else
                    obj = data.getRule_confidence();
                break;

            case SUPPORT: // 5 support
                if (data.getRule_support() != null)
                    obj = data.getRule_support() * 100;
                else
                    obj = data.getRule_support();
                break;

            case NUMBER_OF_ITEMS: // 6  number of items
                obj = (data.getNumber_of_items());
                break;


            case CONDITION_SUPPORT: // 7 antecedent support
                if (data.getAntecedent_support() != null)
                    obj = data.getAntecedent_support() * 100;
                else
                    obj = data.getAntecedent_support();
                break;

            case ASSOCIATION_SUPPPORT: // 8 consequent support
                if (data.getConsequent_support() != null)
                    obj = data.getConsequent_support() * 100;
                else
                    obj = data.getConsequent_support();
                break;

            default:
                assert (false) : "Out of bounds column when accessing rules";
                break;

        }

        // Any missing value, including from the default branch, is returned as the text "NULL"
        // instead of null.
        if (obj  == null)
           return "NULL";
        else
           return obj;

        
    }

    public void addRow(RuleRowData row) {
        _data.add(row);
    }

    /**
     * A change event is fired because the condition and association texts that getValueAt returns
     * depend on this option.
     */
    public void setRuleContentOption(RuleContentOption contentOption) {
        _ruleContentOption = contentOption;
        this.fireTableDataChanged();
    }

    public RuleContentOption getRuleContentOption() {
        return _ruleContentOption;
    }
    
    /**
     * The numeric measure columns sort with NumberComparator; rule id, condition and association
     * keep the base class comparator.
     */
    public Comparator getColumnSortComparator(int column)
    {
        Comparator comparator = null;
        switch(column) {
            case NUMBER_OF_ITEMS:
            case CONFIDENCE:
            case SUPPORT:
            case LIFT:
            case CONDITION_SUPPORT:
            case ASSOCIATION_SUPPPORT:
                comparator = NumberComparator.getComparator();
                break;
            default:
                comparator = super.getColumnSortComparator(column);
        }
        return comparator;
                            
    }
    
    
}
