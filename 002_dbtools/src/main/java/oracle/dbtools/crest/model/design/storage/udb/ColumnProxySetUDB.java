package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class ColumnProxySetUDB extends ColumnProxySet
{

    /**
     * @param design
     */
    public ColumnProxySetUDB(StorageDesign design)
    {
        super(design);
    }
    
    /**
     * Gets a column proxy by name
     * @param name The name of the column
     * @return The column proxy, or null if there isn't one with that name
     */
    public ColumnProxyUDB getByName(String name)
    {
        // Linear scan; the first proxy with that name wins. A null name throws.
        for (Iterator iter = iterator(); iter.hasNext();)
        {
            ColumnProxyUDB cp = (ColumnProxyUDB) iter.next();
            if (name.equals(cp.getName()))
                return cp;
        }
        
        return null;
    }
    
    /**
     * Handles needed updates to the proxy after it's been connected to the dependency.
     */
    public void doAfterAdd(RelationalObjectProxy element)
    {
        ColumnProxyUDB proxy = (ColumnProxyUDB)element;
        Column column = (Column)proxy.getObject();
        String defConst = proxy.getDefaultValueConstant();
        // Only fills in a default when the proxy has no constant of its own, so a value entered by
        // the user is kept.
        if (defConst == null || "".equalsIgnoreCase(defConst))
        {
            String colDefault = column.getDefaultValue();
            boolean hasDefault = colDefault != null && !"".equalsIgnoreCase(colDefault);
            proxy.setDefault(hasDefault);
            if (hasDefault)
            {
                // Index 1 is the "constant" choice, which matches copying the column's default
                // text as the constant.
                proxy.setDefaultValue(ColumnProxyUDB.getDefaultValueChoices()[1]);
                proxy.setDefaultValueConstant(colDefault);
            }
        }
    }



}
