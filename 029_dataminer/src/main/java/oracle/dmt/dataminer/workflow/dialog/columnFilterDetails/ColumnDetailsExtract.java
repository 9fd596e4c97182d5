/*
 * Builds the SELECT that pulls filter-detail output columns from a source query; attribute
 * importance is the only type handled. getOutputColumnList maps a FilterDetailType to a table of
 * name and data-type pairs. generateSQL checks those columns against the caller's attributes,
 * takes the matching SQL template, fills in the column aliases and then puts the source text in
 * place of the table placeholder.
 */
package oracle.dmt.dataminer.workflow.dialog.columnFilterDetails;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.controls.OutputAttributeType;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.DataExtractBase;
import oracle.dmt.dataminer.workflow.dialog.modeldetails.ModelDetailsLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.FilterDetailType;
import oracle.ide.Ide;
import oracle.javatools.dialogs.ExceptionDialog;

public class ColumnDetailsExtract extends DataExtractBase
{ 
    static final String VARCHAR2    = "VARCHAR2";
    static final String NUMBER      = "NUMBER";
    
    /**
     * Each name here also serves as a placeholder, written in angle brackets inside the SQL
     * template.
     */
    static final String ATTRIBUTE_NAME    = "ATTRIBUTE_NAME";
    static final String IMPORTANCE_VALUE  = "IMPORTANCE_VALUE";
    static final String TABLE_NAME        = "TABLE_NAME";
    static final String ATTRIBUTE_LIST    = "ATTRIBUTE_LIST";
    

    static final String RANK              = "RANK";

  
    /**
     * Rows are {name, data type}, in the same order as the select list of the attribute-importance
     * template.
     */
    private static final String[][] ATTRIBUTE_IMPORTANCE_COLUMNS =
    {
     // { name, data type }
     { ATTRIBUTE_NAME, VARCHAR2},
     { RANK,           NUMBER}, 
     { IMPORTANCE_VALUE,  NUMBER},
    };       


    /**
     * For null or any type other than attribute importance, colList stays null and the new empty
     * list is returned.
     */
    public static List<OutputAttributeType> getOutputColumnList(FilterDetailType filterDetailType)
    {
        String[][] colList = null;
        List<OutputAttributeType> outList = new ArrayList<OutputAttributeType>();

        if ((filterDetailType != null) && (filterDetailType.equals(FilterDetailType.ATTRIBUTE_IMPORTANCE)))
            colList = ATTRIBUTE_IMPORTANCE_COLUMNS;
        
        if (colList != null)
           outList = generateCollection(colList, outList);
        
        return outList;
    }


    public static String generateSQL(FilterDetailType filterDetailType,
                                     List<AttributeType> filterDetails, 
                                     String tableName)
    {
        String queryStr = "";

        try
        {
            List<OutputAttributeType> cols = 
                getOutputColumnList(filterDetailType);
            // A mismatch throws before the template is read, so the method then returns the empty
            // string.
            if (!validateOutputColumns(cols, filterDetails))
                throw new Exception("Output columns specified for filter details extract do not match the query specifications.");
                
            queryStr = getSQLTemplate(filterDetailType);
            queryStr = addColumnAlias(queryStr, filterDetails, cols);
            // The table name is filled in last. For example, a tableName of "SELECT * FROM T"
            // gives the final clause "from (SELECT * FROM T)".
            queryStr = StringUtils.getReplacedString(queryStr, "<" + TABLE_NAME + ">", tableName);
        } 
        catch (Exception ex)
        {
            // Errors go to a dialog; the returned text is whatever queryStr held when the failure
            // happened.
            ExceptionDialog.showExceptionDialog( Ide.getMainWindow(), ex,
                    // title
                    ModelDetailsLrb.get(ModelDetailsLrb.ERROR_TITLE),
                    // message
                    ModelDetailsLrb.get(
                            ModelDetailsLrb.ERROR_MODEL_UPDATE_UNEXPECTED),
                    // hints
                    null);
        }

        return queryStr;
    }


    /**
     * The parentheses around the source let the substituted text be a subquery as well as a table
     * name.
     */
    private static final String ATTRIBUTE_IMPORTANCE_QUERY = 
        "SELECT attribute_name as \"<" + ATTRIBUTE_NAME + ">\",\n"+
        "  rank as \"<" + RANK + ">\",\n" +
        "  importance_value as \"<" + IMPORTANCE_VALUE + ">\"\n"+
        "from (<" + TABLE_NAME + ">)";


    /**
     * Returns the empty string for any type that has no template.
     */
    private static String getSQLTemplate(FilterDetailType filterDetails)
    {
        String query = "";

       if (filterDetails.equals(FilterDetailType.ATTRIBUTE_IMPORTANCE))
           query = ATTRIBUTE_IMPORTANCE_QUERY;

        return query;
    }
}
