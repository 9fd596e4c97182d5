/*
 * Set of UDB table proxies within a storage design. It adds a name lookup and a post-add hook that
 * marks summary tables. When a proxy is added and its table is not being recreated, the design's
 * classification settings decide whether the summary-query flag is set to "YES".
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxySet;

public class TableProxySetUDB extends TableProxySet {

    public TableProxySetUDB(StorageDesign designIn) {
        super(designIn);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.design.storage.TableProxySet#getByName(java.lang.String)
     */
    public TableProxyUDB getByName(String nameIn) {
        for (Iterator it = this.iterator(); it.hasNext();) {
            TableProxyUDB tableProxyUDBIn = (TableProxyUDB) it.next();
            // Exact, case-sensitive match that returns the first proxy found. A null nameIn throws
            // NullPointerException.
            if (nameIn.equals(tableProxyUDBIn.getName())) {
                return tableProxyUDBIn;
            }
        }
        return null;
    }

    public void doAfterAdd(RelationalObjectProxy object) {
        TableProxyUDB tableProxyUDB=(TableProxyUDB)object;
        Table table = (Table) tableProxyUDB.getObject();
        
        // Tables being recreated skip the summary default, so an existing summary setting is left
        // as it is.
        if (table.isBeingRecreated()) {
            return;
        }
        // The table's type ID is resolved to a classification type name. Only the summary type
        // sets summaryQuery to "YES", and other types leave it unchanged.
        if (getDesign().getDLSettings().getClassificationTypeNameByID(table.getTypeID()).equals(ContainerObject.TYPE_SUMMARY)) {
        	tableProxyUDB.setSummaryQuery("YES");
        }
    }
}
