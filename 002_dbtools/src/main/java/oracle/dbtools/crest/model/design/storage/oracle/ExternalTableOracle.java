/*
 * Models an external table of an Oracle storage design. It holds an owner user, an access driver,
 * a default directory, access parameters (an opaque format spec or a CLOB subquery), a location,
 * parallel settings and a reject limit. Most setters store and fire a data field change.
 * setAccessParametersType and setParallel drop values their checks reject, and setRejectLimit
 * drops null, all without an event. The owner qualifies the long name and the uniqueness test in
 * allowName, which is why setOwner fires a name change instead. clearNoneMergableStructure empties
 * the column collection when one is set.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ExternalTableOracle extends AbstractStorageObjectOracle {

	protected UserOracle owner;

	protected String accessDriverType = "oracle_loader";

	protected DirectoryOracle defaultDir;

	public final static String OPAQUE_FORMAT_SPEC = "Opaque Format Spec";
	public final static String CLOB_SUBQUERY = "CLOB Subquery";
	protected String accessParametersType = OPAQUE_FORMAT_SPEC;
	/**
	 * The same array is handed out by getAccessParametersChoices and is the only source of valid
	 * values for checkAccessParameters.
	 */
	private final static String accessParametersChoices[] = { OPAQUE_FORMAT_SPEC, CLOB_SUBQUERY, "NONE" };
	/**
	 * Static, so it is shared by all instances; it is filled from the choices on first use.
	 */
	private static Set accessParametersSet = null;

	protected String opaqueFormatSpec = "";
	protected String clobSubquery = "";

	protected String location = "";

	protected String parallel = "NOPARALLEL";
	/**
	 * Only stored; the parallel string is not consulted when it is set.
	 */
	protected int parallelNum;

	protected String rejectLimit = "UNLIMITED";

	protected StorageObjectCollection cols;

	public static final String TYPE_NAME = "ExtTbl";

	public static final String OLD_TYPE_NAME = "ExternalTable";

	@Override
	public String getObjectTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String getOldObjectTypeName() {
		return OLD_TYPE_NAME;
	}

	@Override
	public void showPropertyDialog() {
	}

	@Override
	public String getIDPrefix() {
		// IDs use the old type name "ExternalTable", not TYPE_NAME.
		return OLD_TYPE_NAME;
	}

	public static String[] getAccessParametersChoices() {
		return accessParametersChoices;
	}

	protected boolean checkAccessParameters(String accessParameters) {
		if (accessParametersSet == null) {
			accessParametersSet = new HashSet();
			accessParametersSet.addAll(Arrays.asList(getAccessParametersChoices()));
		}
		return accessParametersSet.contains(accessParameters);
	}

	public String getAccessDriverType() {
		return accessDriverType;
	}

	public void setAccessDriverType(String accessDriverType) {
		this.accessDriverType = accessDriverType;
		fireDataFieldChange();
	}

	public String getAccessParametersType() {
		return accessParametersType;
	}

	public void setAccessParametersType(String accessParametersType) {
		if (checkAccessParameters(accessParametersType)) {
			this.accessParametersType = accessParametersType;
			fireDataFieldChange();
		}
	}

	public DirectoryOracle getDefaultDir() {
		return defaultDir;
	}

	public void setDefaultDir(DirectoryOracle defaultDir) {
		this.defaultDir = defaultDir;
		fireDataFieldChange();
	}

	public UserOracle getOwner() {
		return owner;
	}

	public void setOwner(UserOracle owner) {
		this.owner = owner;
		// NAME_CHANGED rather than a data change, because getLongName depends on the owner.
		fireChange(ObjectChangeEvent.NAME_CHANGED);
	}

	@Override
	public String getLongName() {
		// Example: owner long name "HR" and name "EMP_EXT" give "HR.EMP_EXT". With no owner, or an
		// owner whose long name is empty, the inherited long name is used.
		if (getOwner() != null && !"".equals(getOwner().getLongName())) {
			StringBuffer sb = new StringBuffer(getOwner().getLongName());
			sb.append('.').append(getName());
			return sb.toString();
		}
		return super.getLongName();
	}

	@Override
	public boolean allowName(String name, boolean qualified) {
		// While the storage design loads, any name is accepted.
		if (getStorageDesign() != null && getStorageDesign().isLoading())
			return true;
		ModelObjectSet set = getObjectSet();
		if (set == null)
			return true;
		// Unqualified names get the owner prefix so they compare in the same form getLongName
		// produces; "EMP_EXT" with owner HR is checked as "HR.EMP_EXT".
		if (!qualified && getOwner() != null)
			name = getOwner().getLongName() + '.' + name;
		return !set.containsLongName(this, name);
	}

	public String getClobSubquery() {
		return clobSubquery;
	}

	public void setClobSubquery(String clobSubquery) {
		this.clobSubquery = clobSubquery;
		fireDataFieldChange();
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
		fireDataFieldChange();
	}

	public String getOpaqueFormatSpec() {
		return opaqueFormatSpec;
	}

	public void setOpaqueFormatSpec(String opaqueFormatSpec) {
		this.opaqueFormatSpec = opaqueFormatSpec;
		fireDataFieldChange();
	}

	public String getParallel() {
		return parallel;
	}

	public void setParallel(String parallel) {
		// Values that ConstantsOracle.checkParallel rejects are ignored and keep the old setting.
		if (ConstantsOracle.checkParallel(parallel)) {
			this.parallel = parallel;
			fireDataFieldChange();
		}
	}

	public int getParallelNum() {
		return parallelNum;
	}

	public void setParallelNum(int parallelNum) {
		this.parallelNum = parallelNum;
		fireDataFieldChange();
	}

	public String getRejectLimit() {
		return rejectLimit;
	}

	public void setRejectLimit(String rejectLimit) {
		if (rejectLimit != null) {
			this.rejectLimit = rejectLimit;
			fireDataFieldChange();
		}
	}

	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("EXTERNAL_TABLE_ICON", 16);
	}

	@Override
	public void clearNoneMergableStructure() {
		// A null collection is skipped.
		if (cols != null)
			cols.removeAll();
	}
}
