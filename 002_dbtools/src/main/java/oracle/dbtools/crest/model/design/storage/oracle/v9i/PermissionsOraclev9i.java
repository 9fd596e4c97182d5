/*
 * Holds v9i grant permissions. These are a hierarchy option limited to yes/no values and a
 * privilege string kept in step with the inherited privileges set. Static lists name the
 * privileges offered for tables, views, snapshots and procedures.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;

public class PermissionsOraclev9i extends PermissionsOracle {

	/**
	 * It starts as "NO". The setter ignores values that fail ConstantsOracle.checkYesNo, and in
	 * that case fires no change event.
	 */
	protected String hierarchyOption;

	/**
	 * The getters return these static arrays directly, so every caller shares the same array
	 * instance.
	 */
	private static final String[] TABLE_PRIVILEGES = {"ALL PRIVILEGES", "ALTER", "DELETE", "INDEX",//NOI18N //NOI18N //NOI18N
			 "INSERT", "REFERENCES", "SELECT", "UPDATE", "DEBUG", "FLASHBACK",//NOI18N//NOI18N//NOI18N//NOI18N//NOI18N//NOI18N
			"ON COMMIT REFRESH", "QUERY REWRITE"};//NOI18N//NOI18N
	
	private static final String[] VIEW_PRIVILEGES = {"ALL PRIVILEGES", "DELETE", "INSERT", "SELECT", "UPDATE",//NOI18N//NOI18N//NOI18N//NOI18N //NOI18N
			"REFERENCES", "DEBUG", "FLASHBACK", "UNDER"};//NOI18N//NOI18N//NOI18N//NOI18N

	private static final String[] SNAPSHOT_PRIVILEGES = {"DELETE", "INSERT", "SELECT", "UPDATE", "FLASHBACK"};//NOI18N//NOI18N //NOI18N //NOI18N//NOI18N
	
	private static final String[] PROCEDURE_PRIVILEGES = {"EXECUTE", "DEBUG"};//NOI18N//NOI18N


	public PermissionsOraclev9i(){
		hierarchyOption = "NO"; //NOI18N
	}

	public void showPropertyDialog() {

	}

	public String getHierarchyOption(){
		return hierarchyOption;
	}

	public void setHierarchyOption(String hierarchyOption){
		if(ConstantsOracle.checkYesNo(hierarchyOption)){
			this.hierarchyOption = hierarchyOption;
			fireDataFieldChange();
		}
	}


	public static String[] getTablePrivilegesValues() {
		return TABLE_PRIVILEGES;
	}

	public static String[] getViewPrivilegesValues() {
		return VIEW_PRIVILEGES;
	}

	public static String[] getSnapshotPrivilegesValues() {
		return SNAPSHOT_PRIVILEGES;
	}

	public static String[] getProcedurePrivilegesValues() {
		return PROCEDURE_PRIVILEGES;
	}

	
	/**
	 * While the design is loading, the argument rebuilds the whole privileges set; otherwise it is
	 * added as a single privilege. In both cases the privileges field is then taken from the set's
	 * string form, not from the argument itself.
	 */
	public void setPrivileges(String privileges){
		if(((StorageDesignOracle)getStorageDesign()).isLoading())
			recreatePrivilegesSet(privileges);
		else
			addPrivilege(privileges);
		this.privileges = getPrivilegesSet().toString();
		fireDataFieldChange();
	}

}
