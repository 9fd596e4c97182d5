/*
 * Holds summary figures for an association rules model and derives flags saying whether the
 * model's items use a single column name, a single sub-column name and a single value. The
 * constructor only stores the context, model and names, and nothing is fetched until
 * loadGlobalMetrics runs. Until then the getters return zero counts, null maxima, the initial flag
 * values and 1000 single items. loadGlobalMetrics reads a map from the model's getGlobalMetrics,
 * copies the counts and maxima into fields, then compares the minimum and maximum attribute names,
 * sub-names and values to set the flags.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import java.util.HashMap;

import oracle.dmt.dataminer.server.model.AssociationRules;
import oracle.ide.Context;

public class ARGlobalMetrics
{
    private AssociationRules _model = null;
    private String _modelName;
    private String _userName;
    private Context _context;
    
    private int _total_rules_count;
    private int _total_itemset_count;
    private Double _maximum_lift_value;
    private Double _maximum_support_value;

    /**
     * These defaults stay in force when a load finds zero rules, because the flag logic runs only
     * for a non-zero rule count.
     */
    private boolean onlyOneColumnNameInModelItems = true;
    private boolean onlyOneSubColumnNameInModelItems = true;
    private boolean onlyOneConstantValueInModelItems = true;
    private boolean noSubNameColumnsInModelItems = false;
    
    /**
     * Reported until a load with rules replaces it with the SINGLE_ITEMSET_COUNT entry.
     */
    private Integer totalNumberOfSingleOccuringItems = new Integer(1000);
    

   
    /**
     * The checks run only when assertions are enabled; otherwise a null model is stored and fails
     * at the call in loadGlobalMetrics.
     */
    public ARGlobalMetrics(Context context,AssociationRules arModel, String UserName, String ModelName)
    {
        assert(context != null) : "Context must not be null";
        assert(arModel != null) : "Model must not be null";
        assert (UserName != null ) : "UserName must not be null";
        assert (ModelName != null) : "ModelName must not be null";
        this._context = context;
        this._model = arModel;
        this._userName = UserName;
        this._modelName = ModelName;
    }
    
    @SuppressWarnings("unchecked")
    public void loadGlobalMetrics() throws Exception
    {
        // The map is untyped, so the casts below expect Integer counts and Double maxima; a
        // missing count entry throws when intValue is called on it.
        HashMap globalMetrics = _model.getGlobalMetrics(_context,_userName,_modelName);
        _total_rules_count = ((Integer)globalMetrics.get(
                           "TOTAL_RULES_COUNT")).intValue();
        _maximum_lift_value = (Double)globalMetrics.get(
                           "MAXIMUM_LIFT_VALUE");
        _maximum_support_value = (Double)globalMetrics.get(
                           "MAXIMUM_SUPPORT_VALUE");
        _total_itemset_count = ((Integer)globalMetrics.get(
                           "TOTAL_ITEMSET_COUNT")).intValue();
        
        Integer singleItemsetCount = (Integer)globalMetrics.get("SINGLE_ITEMSET_COUNT");

        Integer attributeSubNameCount = (Integer)globalMetrics.get("ATTRIBUTE_SUBNAME_COUNT");
        String minAttName = (String)globalMetrics.get("MIN_ATTRIBUTE_NAME");
        String maxAttName = (String)globalMetrics.get("MAX_ATTRIBUTE_NAME");
        String minAttSubName = (String)globalMetrics.get("MIN_ATTRIBUTE_SUBNAME");
        String maxAttSubName = (String)globalMetrics.get("MAX_ATTRIBUTE_SUBNAME");
        Object minAttValue = globalMetrics.get("MIN_ATTRIBUTE_VALUE");
        Object maxAttValue = globalMetrics.get("MAX_ATTRIBUTE_VALUE");
        
        // With no rules the minimum and maximum entries are never read, so every flag keeps its
        // current value.
        if (_total_rules_count != 0) 
        {
            // Equal smallest and largest names mean all items share one column, e.g. "AGE" and
            // "AGE" give true, while "AGE" and "ZIP" give false.
            if (minAttName.compareTo(maxAttName) == 0)
            {
                onlyOneColumnNameInModelItems = true;
            }
            else
            {
                onlyOneColumnNameInModelItems = false;
            }
            // A null minimum sub-name counts as a single sub-column; otherwise the maximum
            // sub-name must be non-null for compareTo.
            if (minAttSubName != null)
            {
                if (minAttSubName.compareTo(maxAttSubName) == 0)
                {
                    onlyOneSubColumnNameInModelItems = true;
                }
                else
                {
                    onlyOneSubColumnNameInModelItems = false;
                }
            }
            else
            {
                onlyOneSubColumnNameInModelItems = true;
            }

            // This count must be present whenever rules exist, or intValue throws.
            if (attributeSubNameCount.intValue() == 0)
            {
                noSubNameColumnsInModelItems = true;
            }
            else
            {
                noSubNameColumnsInModelItems = false;
            }

            totalNumberOfSingleOccuringItems = singleItemsetCount;

            // Numbers compare with equals, so an Integer 5 and a Double 5.0 count as different
            // values; strings compare lexically; a null minimum counts as one value. Any other
            // type aborts the load after the name flags and the single-item count are already
            // updated.
            if (minAttValue instanceof Number)
            {
                if (minAttValue.equals(maxAttValue))
                {
                    onlyOneConstantValueInModelItems = true;
                }
                else
                {
                    onlyOneConstantValueInModelItems = false;
                }
            }
            else if ((minAttValue instanceof String) )
            {
                if (((String)minAttValue).compareTo((String)maxAttValue) == 0)
                {
                    onlyOneConstantValueInModelItems = true;
                }
                else
                {
                    onlyOneConstantValueInModelItems = false;
                }
            } else if (minAttValue == null)
            {
                onlyOneConstantValueInModelItems = true;
            } 
            else
            {
                throw new Exception("Unknown data type for attribute value in model.");
            }
            
        }
    }


    public boolean isOnlyOneColumnNameInModelItems()
    {
        return onlyOneColumnNameInModelItems;
    }
    public boolean isOnlyOneSubColumnNameInModelItems()
    {
        return onlyOneSubColumnNameInModelItems;
    }
    public boolean isOnlyOneConstantValueInModelItems()
    {
        return onlyOneConstantValueInModelItems;
    }
    public boolean isNoSubNameColumnsInModelItems()
    {
        return noSubNameColumnsInModelItems;
    }
    public Integer getTotalNumberOfSingleOccuringItems()
    {
        return totalNumberOfSingleOccuringItems;
    }

    public int getTotal_rules_count()
    {
        return _total_rules_count;
    }
    public Double getMaximum_lift_value()
    {
        return _maximum_lift_value;
    }
    public Double getMaximum_support_value()
    {
        return _maximum_support_value;
    }

    public int getTotal_itemset_count()
    {
        return _total_itemset_count;
    }

 
   
}
