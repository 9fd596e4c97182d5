/*
 * Holds the v10g index proxies of a storage design, wrapping qualifying relational indexes in
 * IndexProxyOraclev10g. add either loads an already known proxy or creates and registers a proxy
 * for a new non-key index. Outside design loading it then gives the new proxy the table's user and
 * tablespace, followed by the application's index template.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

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

public class IndexProxySetOraclev10g extends IndexProxySet implements Constants
{

	public IndexProxySetOraclev10g(StorageDesign storageDesign)
	{
		super(storageDesign);
	}
	
	/**
	 * Creates a new index proxy.
	 * 
	 * @param designObject the {@link Index} to wrap by a proxy.
	 * @return the proxy
	 */
	protected RelationalObjectProxy createProxy(DesignObject designObject)
	{
		return (RelationalObjectProxy) new IndexProxyOraclev10g((Index)designObject, getStorageDesign());
	}
	
	protected RelationalObjectProxy createProxy(final Design design, final String objectID,
			final String identityID)
	{
		return (RelationalObjectProxy) new IndexProxyOraclev10g(design, objectID, identityID, getStorageDesign());
	}	
	
    /**
     * For a known ID, add only loads the design object if it is not loaded yet, and fires no
     * update. A new object gets a proxy only if it is a KeyObject that is neither PK nor FK and
     * whose index state is not "Unique Constraint" (case ignored); anything else is skipped
     * silently.
     */
    public void add(DesignObject object)
    {
		String designObjectId = object.getObjectID();
		if (this.containsId(designObjectId))
		{
			if (!getProxy(designObjectId).isLoaded())
			{
				getProxy(designObjectId).loadDesignObject();
			}
		}
		else
		{
			if (object instanceof KeyObject && !((KeyObject)object).isPK() && !(((KeyObject)object).isFK()) 
					&& !((Index)object).getIndexState().equalsIgnoreCase("Unique Constraint"))
			{
                RelationalObjectProxy proxy = createProxy(object);
				try
				{					
					this.add(proxy);
                    // Defaults are skipped while the storage design is loading.
                    if (!getStorageDesign().isLoading())
                    {
                        IndexProxyOracle indexProxy = (IndexProxyOracle)proxy;
                        TableProxyOracle tableProxy = (TableProxyOracle)indexProxy.getTableProxy();
                        if (tableProxy != null)
                        {
                            // The table's user and tablespace are set before the template, so a
                            // tablespace named in the template replaces the table's.
                            indexProxy.setUser(tableProxy.getUser());
                            indexProxy.setTableSpace(tableProxy.getTableSpace());
                        }
                        // Apply the template options
                        applyTemplate(indexProxy);                        
                    }
				}
				catch (IllegalStateException e)
				{
					// The failure is only printed, and fireUpdate below still runs.
					System.out.println("Error in IndexProxySetOraclev10g.add");
				}
				fireUpdate();
			}
		}		
    }

    /**
     * Does nothing unless the application settings enable the index template.
     */
    protected void applyTemplate(IndexProxyOracle indexProxy)
    {
        if (getDesign().getAppView().getSettings().useOracleIndexTemplate())
        {
            OracleIndexTemplate template = getDesign().getAppView().getSettings().getOracleIndexTemplate();
            indexProxy.setBitmapIndex(template.isBitmapIndex());
            indexProxy.setIndexPartitioned(template.getPartitioned());
            // A name that is blank after trimming leaves the tablespace as is. Any other name is
            // looked up by name and created if missing; unlike copy, the created object is not
            // marked raw.
            String name = template.getTableSpace().trim();
            if (!"".equalsIgnoreCase(name))
            {
                TableSpaceOracle tableSpace = (TableSpaceOracle)((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().getByName(name);
                if (tableSpace == null)
                {
                    tableSpace = ((StorageDesignOracle)getStorageDesign()).getTableSpaceSet().createTableSpace();
                    tableSpace.setName(name);
                }
                indexProxy.setTableSpace(tableSpace);                
            }
            indexProxy.setLogging(template.getLogging());
            // The segment is handled like the tablespace: a blank name is skipped, and a missing
            // segment is created.
            name = template.getSegment().trim();
            if (!"".equalsIgnoreCase(name))
            {
                SegmentOracle segment = (SegmentOracle)((StorageDesignOracle)getStorageDesign()).getSegmentSet().getByName(name);
                if (segment == null)
                {
                    segment = ((StorageDesignOracle)getStorageDesign()).getSegmentSet().createSegment();
                    segment.setName(name);
                }
                indexProxy.setSegment(segment);          
            }
            indexProxy.setCompress(template.getCompress());
            indexProxy.setParallel(template.getParallel());
            indexProxy.setDegree(template.getDegree());
            indexProxy.setSortedRows(template.getSortedRows());
            indexProxy.setComputeStatistics(template.getComputeStatistics());
            indexProxy.setOnline(template.getOnline());
        }
    }
}
