/*
 * Models one database site: a name, an RDBMS type, a generated object ID and a numeric path ID.
 * The owning RDBMSSiteSet hands out the path ID lazily, so the site must first be attached through
 * setRDBMSSiteSet, which that set's add method does.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.GUID;

public class RDBMSSite extends AbstractRDBMSObject implements Comparable {
	
	private RDBMSType type;
	private String name;
	private boolean isDefault = false;
	/**
	 * Every new site gets a fresh GUID string, and setObjectID keeps it when given null or an
	 * empty string.
	 */
	private String objectID = new GUID().toString();
	private int pathID = 0;
	private RDBMSSiteSet set;
	private boolean designLevel = false;
	
	private Design design;
	
	public RDBMSSite(String siteName,Design design) {
		name = siteName;
		this.design = design;
	}
	
	public RDBMSSite(String siteName, RDBMSType siteType,Design design) {
		name = siteName;
		type = siteType;
		this.design = design;
	}
	
	public void setType(RDBMSType type) {
		this.type = type;
	}
	
	public RDBMSType getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return this object's name
	 */
	public String getLongName() {
		return getName();
	}
	
	/**
	 * @return this object's objectID
	 */
	public String getObjectID() {
		return objectID;
	}
	
	public void setObjectID(String objectID) {
		if (objectID != null && !"".equalsIgnoreCase(objectID)) {
			this.objectID = objectID;
		}
	}
	
	public String getShortObjectID() {
		if (objectID != null && !"".equalsIgnoreCase(objectID)) {
			// Keeps the text before the first hyphen and after the last, so "A1-B2-C3" yields
			// "A1-C3"; without a hyphen the whole ID is returned.
			int pos1 =  objectID.indexOf('-');
			if (pos1 >-1) {
				String beginFirstPart = objectID.substring(0,pos1);
				int pos2 = objectID.lastIndexOf('-');
				String endLastPart = objectID.substring(pos2 +1);
				return beginFirstPart + '-' + endLastPart;
			}
		}
		return objectID;
	}

	public String toString(){
		return getLongName();
	}

	public boolean getIsDefault() {
		return isDefault;
	}
	
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public int getPathID() {
		// Zero means unassigned; the first call asks the set for its next index, which is never
		// zero, and keeps it.
		if (pathID == 0){
			pathID = set.nextIndex();
		}
		return pathID;
	}
	
	public void setPathID(int pathID) {
		this.pathID = pathID;
	}
	
	public String getPathIDString() {
		return String.valueOf(getPathID());
	}

	public void setRDBMSSiteSet(RDBMSSiteSet set) {
		this.set = set;
	}

	public boolean isDesignLevel() {
		return designLevel;
	}

	public void setDesignLevel(boolean designLevel) {
		this.designLevel = designLevel;
	}

	public void setTypeID(int id) {
		RDBMSType type = design.getRDBMSTypeSet().get(id);
		// An unknown type code falls back to the Oracle 11 entry of the design's type set.
		if (type == null){
			type = (RDBMSType)design.getRDBMSTypeSet().get(RDBMSTypeSet.TYPE_ORACLE_11);
		}
		setType(type);
	}

	public int getTypeID() {
		return this.getType().getType();
	}
}
