package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.ClusterIndexPropertyDialogOraclev9i;

/**
 * Storage properties of an index on a cluster. The YES/NO options start as "YES" for logging and
 * "NO" for the rest, and their setters keep the old value when checkYesNo rejects the input.
 */
public abstract class ClusterIndexOracle extends AbstractStorageObjectOracle {
	private UserOracle user = null;
	private ClusterOracle cluster = null;
	private TableSpaceOracle tableSpace = null;
	private String logging = "YES";
	private SegmentOracle segment = null;
	private int compress = 0;
	private String parallel = "NO";
	private String degree = "";
	private String reverse = "NO";
	private String computeStatistics = "NO";
	private	String online = "NO";
 
	/**
	 * Name of the TYPE values.
	 */
	public static final String TYPE_NAME = "ClIndex";
	/**
	 * Type name kept so that objects saved under the older name are still recognised.
	 */
	public static final String OLD_TYPE_NAME = "ClusterIndex";

	/**
	 * constructor
	 */
	public ClusterIndexOracle(){
    }
   
	public String getIDPrefix() {
		return "CI";
	}

	/**
	 * @see oracle.dbtools.crest.model.ModelObject#getObjectTypeName()
	 */
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

    /**
     * @see oracle.dbtools.crest.model.ModelObject#getOldObjectTypeName()
     */
    public String getOldObjectTypeName() { 
         return OLD_TYPE_NAME; 
    } 

	
	/**
	 * Returns the User.
	 * @return User
	 */
	public UserOracle getUser() {
		return user;
	}

	/**
	 * Sets the user.
	 * @param user The user to set
	 */
	public void setUser(UserOracle user) {
		this.user = user;
		// The owning user is part of the long name, so a NAME_CHANGED event is fired rather than a
		// plain data-field change.
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	/**
	 * Returns the cluster.
	 * @return cluster
	 */
	public ClusterOracle getCluster() {
		return cluster;
	}

	/**
	 * Sets the cluster.
	 * @param cluster The cluster to set
	 */
	public void setCluster(ClusterOracle cluster) {
		this.cluster = cluster;
		// The cluster is also registered as the PAC element. ClusterOracle listens for the
		// resulting change and moves this index into or out of its index folder.
		setPAC_Element(cluster);
		fireDataFieldChange();
	}
	
	/**
	 * Returns the cluster owner's name, or an empty string when either the cluster or its user is
	 * null, so callers never get null.
	 */
	public String getClusterUser() {
		if (cluster != null) {
			if(cluster.getUser()!= null) {
				return cluster.getUser().getName();
			}
		}
		return "";
	}

	/**
	 * Returns the tableSpace.
	 * @return TableSpaceOracle
	 */
	public TableSpaceOracle getTableSpace() {
		return tableSpace;
	}

	/**
	 * Sets the tableSpace.
	 * @param tableSpace The tableSpace to set
	 */
	public void setTableSpace(TableSpaceOracle tableSpace) {
		if (this.tableSpace != tableSpace) {
			this.tableSpace = tableSpace;
			fireDataFieldChange();
		}
	}

	/**
	 * Sets the logging.
	 * @param logging The logging to set
	 */
	public void setLogging(String logging) {
		// Unlike the other YES/NO setters, the empty string is accepted here, and nothing is fired
		// when the value does not change. A null argument throws here, before checkYesNo is
		// reached.
		if (!this.logging.equals(logging)) {
			if (ConstantsOracle.checkYesNo(logging) || "".equals(logging)) {
				this.logging = logging;
				fireDataFieldChange();
			}
		}
	}

	/**
	 * Returns the logging.
	 * @return String
	 */
	public String getLogging() {
		return logging;
	}

	/**
	 * Returns the segment.
	 * @return SegmentOracle
	 */
	public SegmentOracle getSegment() {
		return segment;
	}

	/**
	 * Sets the segment.
	 * @param segment The segment to set
	 */
	public void setSegment(SegmentOracle segment) {
		this.segment = segment;
		fireDataFieldChange();
	}

	/**
	 * Returns the compress.
	 * @return int
	 */
	public int getCompress() {
		return compress;
	}

	/**
	 * Sets the compress.
	 * @param compress The compress to set
	 */
	public void setCompress(int compress) {
		// No change event is fired, so listeners are not told about a new compress value.
		this.compress = compress;
	}

	/**
	 * Sets the parallel.
	 * @param parallel The parallel to set
	 */
	public void setParallel(String parallel) {
		// Values that checkYesNo rejects are silently ignored and the previous value stays.
		if (ConstantsOracle.checkYesNo(parallel)) {
			this.parallel = parallel;
			fireDataFieldChange();
		}

	}

	/**
	 * Returns the parallel.
	 * @return String
	 */
	public String getParallel() {
		return parallel;
	}

	/**
	 * Sets the reverse.
	 * @param reverse The reverse to set
	 */
	public void setReverse(String reverse) {
		if (ConstantsOracle.checkYesNo(reverse)) {
			this.reverse = reverse;
			fireDataFieldChange();
		}

	}

	/**
	 * Returns the reverse.
	 * @return String
	 */
	public String getReverse() {
		return reverse;
	}

	/**
	 * Sets the computeStatistics.
	 * @param computeStatistics The computeStatistics to set
	 */
	public void setComputeStatistics(String computeStatistics) {
		if (ConstantsOracle.checkYesNo(computeStatistics)) {
			this.computeStatistics = computeStatistics;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the computeStatistics.
	 * @return String
	 */
	public String getComputeStatistics() {
		return computeStatistics;
	}

	/**
	 * Sets the online.
	 * @param online The online to set
	 */
	public void setOnline(String online) {
		if (ConstantsOracle.checkYesNo(online)) {
            this.online = online;
			fireDataFieldChange();
		}
	}

	/**
	 * Returns the online.
	 * @return String
	 */
	public String getOnline() {
		return online;
	}	

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#showPropertyDialog()
	 */
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			ClusterIndexPropertyDialogOraclev9i dlg = new ClusterIndexPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this);

			dlg.show();
		}
	}
	
	public String getLongName() {
		// Gives "owner.name" when the user has a non-empty long name, for example "SCOTT.CI_1".
		// Otherwise the inherited long name is used.
		if (this.getUser() != null && !"".equals(this.getUser().getLongName())) {
			return new StringBuffer(this.getUser().getLongName()).append('.').append(getName()).toString();
		} else {
			return super.getLongName();
		}
	}
	
	/**
	 * While the design is loading, or before the index belongs to a set, every name is accepted.
	 * Otherwise the name must be unique by long name among its siblings.
	 */
	public boolean allowName(String newName, boolean shortName) {
		if (getStorageDesign() != null && getStorageDesign().isLoading()) {
			return true;
		}
		ModelObjectSet siblings = getObjectSet();
		if (siblings == null) {
			return true;
		}
		// For a full name the user prefix is added, so the check matches what getLongName would
		// produce.
		if (!shortName) {
			if (this.getUser() != null) {
				newName = this.getUser().getLongName() + '.' + newName;
			}
		}
		return !siblings.containsLongName(this, newName);
	}

	/**
	 * @return Returns the degree.
	 */
	public String getDegree() {
		return degree;
	}
	
	/**
	 * @param degree The degree to set.
	 */
	public void setDegree(String degree) {
		// Only integer text is kept. Both "" and non-numeric input, such as "abc", reset degree to
		// "". A change event fires in every case, even when nothing changed.
		if (!"".equalsIgnoreCase(degree)) {
			try {
				Integer.parseInt(degree);
				this.degree = degree;
			} catch (NumberFormatException e) {
				this.degree = "";			
			}
		} else {
			this.degree = "";
		}
		fireDataFieldChange();
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.model.ModelObject#getIcon()
	 */
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("INDEX_ICON", 16);
	}
}
