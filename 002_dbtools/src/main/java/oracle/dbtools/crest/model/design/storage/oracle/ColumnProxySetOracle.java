/*
 * Creates ColumnProxyOracle objects for the storage design, either from a Column or from stored
 * data and a key, and looks them up inside the set. After a proxy is added, doAfterAdd copies the
 * column's default value onto it when the proxy reports none. Lookup is possible by long name
 * (case-insensitive) or by name, following Oracle's quoted and unquoted identifier rules.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.storage.ColumnProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;

public class ColumnProxySetOracle extends ColumnProxySet {

    public ColumnProxySetOracle(StorageDesign design) {
        super(design);
    }

    protected RelationalObjectProxy createProxy(DesignObject designObject) {
        // Path used when a proxy is built from a live Column object.
        return new ColumnProxyOracle((Column)designObject, getStorageDesign());
    }

    protected RelationalObjectProxy createProxy(Design design, String data, String key) {
        // Path used when a proxy is rebuilt from stored data and a key instead of a Column.
        return new ColumnProxyOracle(design, data, key, getStorageDesign());
    }

    // Takes the column's default value when the proxy has none of its own
    public void doAfterAdd(RelationalObjectProxy relObjProxy) {
        ColumnProxyOracle cpo = (ColumnProxyOracle) relObjProxy;
        Column column = (Column) cpo.getObject();

        String string = cpo.getDefaultValue();
        if (string == null || string.equals("")) {
            cpo.setDefaultValue(column.getDefaultValue());
        }
        if (relObjProxy instanceof ColumnProxyOracle) {
        }
    }

    public ColumnProxyOracle getByLongName(String s) {
        // Linear scan returning the first proxy whose long name matches ignoring case, or null
        // when none does.
        for (Iterator i = this.iterator(); i.hasNext(); ) {
            ColumnProxyOracle proxy = (ColumnProxyOracle)i.next();
            if (s.equalsIgnoreCase(proxy.getLongName())) {
                return proxy;
            }
        }
        return null;
    }

    public ColumnProxyOracle getByName(String s) {
        String tmpStr;
        // A leading quote marks a quoted identifier: every double quote is removed and the rest
        // compared case-sensitively; otherwise the name is upper-cased.
        if (s.startsWith("\""))
        	tmpStr =  s.replaceAll("\"","");
        else
        	tmpStr = s.toUpperCase();
        for (Iterator i = this.iterator(); i.hasNext(); ) {
            ColumnProxyOracle proxy = (ColumnProxyOracle)i.next();
            String proxyName = proxy.getName();
            // Unquoted proxy names are upper-cased too, so "mycol" finds an unquoted proxy named
            // MyCol, while "\"MyCol\"" finds only a quoted proxy named exactly MyCol.
            if (!proxy.getNameHasQuotes())
            	proxyName = proxyName.toUpperCase();
            if (tmpStr.equals(proxyName)) {
                return proxy;
            }
        }
        return null;
    }
}
