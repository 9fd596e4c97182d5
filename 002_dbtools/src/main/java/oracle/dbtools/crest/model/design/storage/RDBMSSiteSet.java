/*
 * Holds the RDBMS sites of a design and offers lookups by type, object ID, short object ID, path
 * ID and name, along with repository bookkeeping flags. A cached array view is rebuilt on demand
 * after additions. The set also issues path IDs to its sites from a running maximum, and picks a
 * default site either from the settings or by type.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.string.StringUtilities;

public class RDBMSSiteSet extends AbstractRDBMSSet implements RepositoryObject {
    public static final Object[] PROTO_ARRAY = new RDBMSSite[0];
    /**
     * Cached array of the sites: add clears it and toSiteArray rebuilds it, while the remove
     * methods rebuild it at once.
     */
    private RDBMSSite[] array = null;
    private String repositoryOID = null;
    private String repositoryOVID = null;
    private boolean checkedOut = false;
    private boolean checkedOutByMe = false;
    private String checkedOutBy = "";
    private boolean dirty = false;
    private boolean saveDefaults = false;
    private boolean loadFromRepository = false;
    private RepositoryObject pac_Element;
    /**
     * Highest path ID seen or issued so far; nextIndex and updateMaxIndex keep path IDs unique
     * within the set.
     */
    private int maxIndex = 0;

    private Design design;

    public RDBMSSiteSet(Design design) {
        this.design = design;
    }


    public void add(RDBMSSite site) {
        basicAdd(site);
        array = null;
        // Linking the site back lets its getPathID draw a number from this set.
        site.setRDBMSSiteSet(this);
    }

    public void remove(RDBMSSite element) {
        getValueSet().remove(element);
        array = (RDBMSSite[]) getValueSet().toArray(PROTO_ARRAY);
    }

    public void removeAll(Collection<RDBMSSite> collection) {
        getValueSet().removeAll(collection);
        array = (RDBMSSite[]) getValueSet().toArray(PROTO_ARRAY);
    }

    public void removeAll() {
        getValueSet().clear();
        array = (RDBMSSite[]) getValueSet().toArray(PROTO_ARRAY);
    }

    public RDBMSSite[] toSiteArray() {
        if (array == null) {
            // PROTO_ARRAY is an empty RDBMSSite array, so toArray yields an RDBMSSite[] and the
            // cast succeeds.
            array = (RDBMSSite[]) getValueSet().toArray(PROTO_ARRAY);
        }
        return array;
    }

    public Object[] toArray() {
        return (Object[]) toSiteArray();
    }

    public RDBMSType getDefaultType() {
        // Looks up the type code stored in the application settings in the design's default type
        // set.
        return (RDBMSType) design.getDefaultRDBMSTypeSet().get(design.getAppView().getSettings().getDefaultRDBMSType());
    }

    public RDBMSSite createSite(String name,RDBMSType type,Design design) {
        // The site receives the design argument, not this set's own design.
        RDBMSSite site = new RDBMSSite(name,design);
        site.setType(type);
        add(site);
        return site;
    }

    public RDBMSSite createSite(String name,Design design) {
        return createSite(name,getDefaultType(),design);
    }

    public RDBMSSite get(RDBMSType type) {
        for (Iterator it = iterator(); it.hasNext();) {
            RDBMSSite site =(RDBMSSite) it.next();
            // Types are compared by identity, so only the same RDBMSType instance matches, and the
            // first such site is returned.
            if (site.getType() == type) {
                return site;
            }
        }
        return null;
    }
    
    public RDBMSSite getByObjectID(String objectID) {
    	for (Iterator it = iterator();it.hasNext();) {
    		RDBMSSite site = (RDBMSSite) it.next();
    		if (site.getObjectID().equalsIgnoreCase(objectID)) {
    			return site;
    		}
    	}
    	return null;
    }
    
    public RDBMSSite getByPathIDString(String pathID) {
    	for (Iterator it = iterator();it.hasNext();) {
    		RDBMSSite site = (RDBMSSite) it.next();
    		// getPathIDString assigns a path ID to each site it reaches that lacks one.
    		if (site.getPathIDString().equalsIgnoreCase(pathID)) {
    			return site;
    		}
    	}
    	return null;
    }
    
    public RDBMSSite getByShortObjectIDString(String objectID) {
    	for (Iterator it = iterator();it.hasNext();) {
    		RDBMSSite site = (RDBMSSite) it.next();
    		if (site.getShortObjectID().equalsIgnoreCase(objectID)) {
    			return site;
    		}
    	}
    	return null;
    }

    public RDBMSSite getByName(String name) {
        for (Iterator it = iterator(); it.hasNext();) {
            RDBMSSite site = (RDBMSSite) it.next();
            if (site.getName().equalsIgnoreCase(name)) {
                return site;
            }
        }
        return null;
    }
    
    public boolean canSaveDefaults() {
    	return saveDefaults;
    }
    
    public void setSaveDefaults(boolean saveDefaults) {
    	this.saveDefaults = saveDefaults;
    }

    public boolean canBedeleted() {
        return false;
    }

    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    public String getRepositoryOID() {
        return repositoryOID;
    }

    public String getRepositoryOVID() {
        return repositoryOVID;
    }

    public boolean isCheckedOut() {
        return checkedOut;
    }

    public boolean isCheckedOutByMe() {
        return checkedOutByMe;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setCheckedOut(boolean flag) {
        checkedOut = flag;
    }

    public void setCheckedOutBy(String username) {
        checkedOutBy = username;
    }

    public void setCheckedOutByMe(boolean flag) {
        checkedOutByMe = flag;
    }

    public void setDirty(boolean flag) {
        dirty = flag;
    }

    public void setRepositoryOID(String value) {
        repositoryOID = value;
    }

    public void setRepositoryOVID(String value) {
        repositoryOVID = value;
    }

    public String getName() {
        return "RDBMSSiteSet";
    }

    public boolean isLoadFromRepository() {
        return loadFromRepository;
    }

    public void setLoadFromRepository(boolean flag) {
        loadFromRepository = flag;
    }

    public RepositoryObject getPAC_Element() {
        return pac_Element;
    }

    public boolean isPAC_Element() {
        return true;
    }

    public void setPAC_Element(RepositoryObject val) {
        if (!isPAC_Element()) {
            pac_Element = val;
        }
    }

	public void updateMaxIndex(int index) {
		// Takes an existing path ID, such as one read back, so that after updateMaxIndex(7)
		// nextIndex returns 8 and cannot reuse 7.
		maxIndex = Math.max(maxIndex,index);
		
	}

	public int nextIndex() {
		
		// Pre-increment makes the first issued index 1, keeping 0 free as the unassigned marker in
		// RDBMSSite.
		return ++maxIndex;
	}

	public List getRDBMSSitesForTypes(List typeCandidates) {
		List sites = new ArrayList();
		// Results follow the order of the candidate list, then the set's own order; a type listed
		// twice adds its sites twice.
		for (Iterator it = typeCandidates.iterator();it.hasNext();) {
			RDBMSType type = (RDBMSType)it.next();
			for (Iterator itSites = iterator();itSites.hasNext();) {
				RDBMSSite site = (RDBMSSite)itSites.next();
				if (site.getType() == type) {
					sites.add(site);
				}
			}
		}
		return sites;
	}

	public Design getDesign() {
	
		return design;
	}

	public RDBMSSite getDefaultRDBMSSite(Settings settings) {
		String defaultRDBMSSiteID = settings.getDefaultRDBMSSite();
		// A non-empty site ID from the settings wins if a site with that object ID exists.
		// Otherwise the site with the Oracle 11g storage type is returned, or null if there is
		// none.
		if (StringUtilities.isNotEmpty(defaultRDBMSSiteID)) {
			RDBMSSite defaultSite = getByObjectID(defaultRDBMSSiteID);
			if (defaultSite != null) {
				return defaultSite;
			}
		}
		return get(StorageDesignOraclev11g.RDBMS_TYPE);
	}

}
