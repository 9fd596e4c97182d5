/*
 * Keeps the v9i index proxies of a storage design. add either finishes loading the existing proxy
 * for an object's ID or creates and registers a new one for a key object that is not a primary
 * key, foreign key or unique-constraint index. Outside design loading, it seeds the new proxy with
 * its table's user and tablespace. It then applies the index template from the application
 * settings when that template is enabled.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.Constants;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxySet;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.util.options.oracle.OracleIndexTemplate;

public class IndexProxySetOraclev9i extends IndexProxySet implements Constants {
    public IndexProxySetOraclev9i(StorageDesign sd) {
        super(sd);
    }

    @Override 
    protected RelationalObjectProxy createProxy(DesignObject object) {
        return new IndexProxyOraclev9i((Index) object, getStorageDesign());
    }

    @Override 
    protected RelationalObjectProxy createProxy(Design design, String objectID, String name) {
        return new IndexProxyOraclev9i(design, objectID, name, getStorageDesign());
    }

    @Override
    public void add(DesignObject object) {
        String objectID = object.getObjectID();
        // A proxy already present for this ID is never replaced; it is loaded from its design
        // object only if it is not yet loaded.
        if (containsId(objectID)) {
            RelationalObjectProxy proxy = (RelationalObjectProxy) getProxy(objectID);
            if (!proxy.isLoaded())
                proxy.loadDesignObject();
        } else {
            // Objects that are not KeyObject are ignored, as are primary-key, foreign-key and
            // unique-constraint indexes; a KeyObject reaching this point must be an Index, or the
            // cast fails.
            if (object instanceof KeyObject && !((KeyObject) object).isPK() && !((KeyObject) object).isFK() && !((Index)object).getIndexState().equalsIgnoreCase("Unique Constraint")) {
                RelationalObjectProxy proxy = createProxy(object);
                try {
                    add(proxy);
                     // Defaults are skipped while the design is loading, so loaded proxies keep
                     // their stored values. Otherwise the table's user and tablespace are set
                     // first and the template runs after, so a template tablespace replaces the
                     // table's.
                     if (!getStorageDesign().isLoading()) {
                    	IndexProxyOracle proxyOracle = (IndexProxyOracle) proxy;
                    	TableProxyOracle tableProxyOracle = (TableProxyOracle) proxyOracle.getTableProxy();
                    	if ( tableProxyOracle != null ){
                    		proxyOracle.setUser(tableProxyOracle.getUser());
                    		proxyOracle.setTableSpace(tableProxyOracle.getTableSpace());
                    	}
                    	applyTemplate(proxyOracle);
                     }
                } catch (IllegalStateException e) {
                	System.out.println("Error in IndexProxySetOraclev9i.add");
                }
                fireUpdate();
            }
        }
    }

    protected void applyTemplate(IndexProxyOracle proxyOracle) {
		// Does nothing unless the index template is switched on in the application settings.
		if (getDesign().getAppView().getSettings().useOracleIndexTemplate()) {
			OracleIndexTemplate template = getDesign().getAppView().getSettings().getOracleIndexTemplate();
			proxyOracle.setBitmapIndex(template.isBitmapIndex());
			proxyOracle.setIndexPartitioned(template.getPartitioned());
			String tablespace = template.getTableSpace().trim();
			// The template name is trimmed first, e.g. " TS1 " becomes "TS1". A blank name leaves
			// the proxy's tablespace as it is, and a name not found in the design creates a
			// tablespace with that name.
			if (!"".equalsIgnoreCase(tablespace)) {
				TableSpaceOracle tableSpace = (TableSpaceOracle) ((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().getByName(tablespace);
				if(tableSpace==null){
					tableSpace=((StorageDesignOracle) getStorageDesign()).getTableSpaceSet().createTableSpace();
					tableSpace.setName(tablespace);
				}
				proxyOracle.setTableSpace(tableSpace);
			}
			proxyOracle.setLogging(template.getLogging());
			String segment = template.getSegment().trim();
			// The segment follows the same rule: trimmed name, skipped when blank, created when
			// not found.
			if (!"".equalsIgnoreCase(segment)) {
				SegmentOracle segmentOracle = (SegmentOracle) ((StorageDesignOracle) getStorageDesign()).getSegmentSet().getByName(segment);
				if(segmentOracle==null){
					segmentOracle=((StorageDesignOracle) getStorageDesign()).getSegmentSet().createSegment();
					segmentOracle.setName(segment);
				}
				proxyOracle.setSegment(segmentOracle);
			}
			proxyOracle.setCompress(template.getCompress());
			proxyOracle.setParallel(template.getParallel());
			proxyOracle.setDegree(template.getDegree());
			proxyOracle.setSortedRows(template.getSortedRows());
			proxyOracle.setComputeStatistics(template.getComputeStatistics());
			proxyOracle.setOnline(template.getOnline());
		}
	}
}
