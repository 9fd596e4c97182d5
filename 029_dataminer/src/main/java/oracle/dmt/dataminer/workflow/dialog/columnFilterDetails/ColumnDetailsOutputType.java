package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailType;

/**
 * Output types shown to the user for column filter details, keyed by their localised label.
 */
public enum ColumnDetailsOutputType {
    
    //KEYS
    ATTRIBUTE_IMPORTANCE(DialogsLrb.get(DialogsLrb.COLUMN_FILTER_DETAILS_OUTPUT_TYPE_AI));
    
        private final String translation;
    
    private ColumnDetailsOutputType(String translation) {
        this.translation = translation;
    }
    /**
     * Loads the column details output type into a map so that it can be accessed
     * by its string value
     */
    private static final Map<String, ColumnDetailsOutputType> stringToEnum;
    
    static {
        // Keys are the localised labels from toString(), so lookups only match strings in the
        // current locale.
        stringToEnum = new HashMap<String, ColumnDetailsOutputType>();
        
        for(ColumnDetailsOutputType model : values()) {
            stringToEnum.put(model.toString(), model);
        }
    }
    
    /**
     * This method returns the column details type associated with the given
     * string value
     * 
     * @param owner String value of output type
     * @return ColumnDetailsOutputType Type with associated String
     */
    public static ColumnDetailsOutputType fromString(String owner) {
        // Returns null when no type has this label.
        return stringToEnum.get(owner);
    }
    
    /**
     * This method returns the string value of the associated column details
     * type
     * 
     * @return String
     */
    @Override
    public String toString() {
        return translation;
    }
    
    /**
     * Retrieves the column details output type based on column filter details type (named filter types)
     */
    public static ColumnDetailsOutputType getColumnDetailsOutputType(FilterDetailType cfdType) {
        // Maps a schema filter type to its display enum; null input or an unknown type gives null.
        ColumnDetailsOutputType op = null;
        
        if (cfdType == null)
            return op;
        
        if (cfdType.equals(FilterDetailType.ATTRIBUTE_IMPORTANCE))
            op = ATTRIBUTE_IMPORTANCE;
        
        return op;
    }
    /**
     * Reverse of the mapping above: gives the schema type for a display enum, or null.
     */
    public static FilterDetailType getColumnDetailsOutputType(ColumnDetailsOutputType columnDetailsOutputType)
    {
        FilterDetailType cfDetailType = null;
                
        if (columnDetailsOutputType == null)
            return cfDetailType;
        
        
        if (columnDetailsOutputType.equals(ATTRIBUTE_IMPORTANCE))
            cfDetailType = FilterDetailType.ATTRIBUTE_IMPORTANCE;
        
        return cfDetailType;
    }
    
    /**
     * A comparator used to sort the enums based on their values
     */
    private static EnumComparator comparator = new EnumComparator();
    
    /**
     * Used to compare column details output types based on their values
     */
    public static class EnumComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            // Compares by localised label, so the sort order depends on the locale.
            return o1.toString().compareTo(o2.toString());
        }
    }

    /**
     * Returns all column details output types in a vector that is sorted based
     * on the column details output type value.
     * 
     * @return Vector
     */
    public static Vector<ColumnDetailsOutputType> getColumnDetailsOutputType() {
        final Vector<ColumnDetailsOutputType> result = new Vector<ColumnDetailsOutputType>();
        result.add(ATTRIBUTE_IMPORTANCE);
        // Sorts by the localised label so the list order matches what the user sees.
        Collections.sort(result, comparator);
        
        return result;
    }
        
}
