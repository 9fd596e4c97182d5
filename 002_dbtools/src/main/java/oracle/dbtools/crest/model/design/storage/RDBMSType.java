/*
 * Describes one database type by manufacturer, product and version names, a storage design class
 * name and an integer type code that RDBMSTypeSet uses for lookup. The constructor builds the
 * display name once, and getLongName, getName, getTypeName and toString all return it.
 */
package oracle.dbtools.crest.model.design.storage;

public class RDBMSType extends AbstractRDBMSObject implements ConstraintType {

	private String[] acceptableDatatypeEncodings = null;

	private String manufacturerName;

	private String productName;

	private String versionName;

	private String storageDesignClassName;

	private String longName;
	
	/**
	 * Held as Object but only assigned through setParentType, so the cast in getParentType
	 * succeeds.
	 */
	private Object parentType;

	private int type = 0;

	public RDBMSType(String manufacturerName, String productName,
			String versionName, String storageDesignClassName, int type,boolean space) {
		super();
		this.manufacturerName = manufacturerName;
		this.productName = productName;
		this.versionName = versionName;
		this.storageDesignClassName = storageDesignClassName;
		// The long name is the product followed by the version, with a space only when space is
		// true: "P" and "V" give "P V" or "PV".
		StringBuffer buf = new StringBuffer();
		buf.append(productName);
		if (space) {
			buf.append(" ");
		}
		buf.append(versionName);
		longName = buf.toString();
		this.type = type;
	}

	public RDBMSType(String manufacturerName, String productName,
			String versionName, String storageDesignClassName, int type) {
		// Defaults to the spaced form of the long name.
		this(manufacturerName, productName, versionName, storageDesignClassName,type, true);
	}

	public void setAcceptableDatatypeEncodings(String[] encodings) {
		acceptableDatatypeEncodings = encodings;
	}

	public String[] getAcceptableDatatypeEncodings() {
		return acceptableDatatypeEncodings;
	}

	public String getManufacturerName() {
		return manufacturerName;
	}

	public String getProductName() {
		return productName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getStorageDesignClassName() {
		return storageDesignClassName;
	}

	public String getLongName() {
		return longName;
	}
	
	public String getName() {
		return getLongName();
	}

	public String toString() {
		return getLongName();
	}

	public String getTypeName() {
		return getLongName();
	}

	public RDBMSType getParentType() {
		return (RDBMSType)parentType;
	}

	public void setParentType(RDBMSType parentType) {
		this.parentType = parentType;
	}

	public int getType() {
		return type;
	}
}
