package oracle.dbtools.crest.util.options;

/**
 * A domain marked as preferred in the settings: its object ID, name and the domains file it comes
 * from.
 */
public class PreferredDomain {
	private String objectId;
	private String name;
	private String fileName;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Lists and combos show the entry by its name.
	 */
	public String toString() {
		return name;
	}
}
