/*
 * Holds DB2 UDB settings for one method on top of the generic MethodProxy: language, determinism,
 * SQL data access, null-input handling and the ext_R_ routine options. Every setting is a String,
 * and most start at one of the constants declared here. The arrays and array getters give the
 * allowed choices for the editing dialog. The return type and the SQL body fall back to the
 * wrapped Method's values until this proxy holds its own. The inherited body-changed flag decides
 * which body is returned. showPropertyDialog opens the UDB dialog on this proxy.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.udb.MethodPropertyDialogUDB;

public class MethodProxyUDB extends MethodProxy {

	/**
	 * Values for the yes/no style settings such as deterministic, federated and
	 * returnSelfAsResult.
	 */
	public static final String YES = "YES";
	public static final String NO = "NO";
	public static final String[] YES_NO = { YES, NO };

	public static final String LANG_SQL = "SQL";
	public static final String LANG_JAVA = "JAVA";
	public static final String LANG_C = "C";
	public static final String LANG_OLE = "OLE";
	/**
	 * Choice list order is SQL, C, JAVA, OLE, which differs from the order the constants are
	 * declared in.
	 */
	public static final String[] LANGUAGES = { LANG_SQL, LANG_C,
			LANG_JAVA, LANG_OLE };

	/**
	 * These two values are offered through getSQL_STATEMENT_TYPES rather than through a constant
	 * array.
	 */
	public static final String READS_SQL_DATA = "READS SQL DATA";
	public static final String CONTAINS_SQL = "CONTAINS SQL";
	public static final String CALLED_ON_NULL_INPUT = "CALLED ON NULL INPUT";
	public static final String RETURNS_NULL_ON_NULL_INPUT = "RETURNS NULL ON NULL INPUT";
	public static final String[] NULL_PARAMETERS_TREATMENTS = {
			CALLED_ON_NULL_INPUT, RETURNS_NULL_ON_NULL_INPUT };

	/**
	 * Offered in pairs by getEXT_R_PARAMETER_STYLES and getEXT_R_SAFENESS.
	 */
	public static final String DB2GENERAL = "DB2GENERAL";
	public static final String DB2SQL = "DB2SQL";
	public static final String FENCED = "FENCED";
	public static final String NOT_FENCED = "NOT FENCED";

	public static final String ALLOW = "ALLOW";
	public static final String DISALLOW = "DISALLOW";
	public static final String[] EXT_R_PARALLEL_INVOCATION = { ALLOW,
			DISALLOW };

	/**
	 * An empty returnValue means "not yet taken from the method"; getReturnValue fills it on first
	 * read.
	 */
	private String specificName = "";
	private String returnValue = "";
	private String returnSelfAsResult = NO;
	private String language = LANG_SQL;
	private String sqlMethodBody = "";
	private String deterministic = NO;
	private String externalAction = YES;
	private String sqlStatementType = READS_SQL_DATA;
	private String nullParametersTreatment = CALLED_ON_NULL_INPUT;
	private String federated = NO;

	/**
	 * Setters store these values as given, with no check against the choice arrays.
	 */
	private String ext_R_ParameterStyle = DB2GENERAL;
	private String ext_R_Scratchpad = "";
	private String ext_R_Safeness = FENCED;
	private String ext_R_FinalCall = NO;
	private String ext_R_ParallelInvocation = ALLOW;
	private String ext_R_DBInfo = NO;
	private String ext_R_Name = "";
	private String ext_R_TransformGroup = "";



	public MethodProxyUDB(Method ibmMethod, StorageDesign design) {
		super(ibmMethod, design);
	}

	public MethodProxyUDB(Design design, String name, String objectID,
			StorageDesign storageDesign) {
		super(design, name, objectID, storageDesign);
	}

	public String getDeterministic() {
		return deterministic;
	}

	public void setDeterministic(String deterministic) {
		this.deterministic = deterministic;
	}

	public String getExt_R_DBInfo() {
		return ext_R_DBInfo;
	}

	public void setExt_R_DBInfo(String ext_R_DBInfo) {
		this.ext_R_DBInfo = ext_R_DBInfo;
	}

	public String getExt_R_FinalCall() {
		return ext_R_FinalCall;
	}

	public void setExt_R_FinalCall(String ext_R_FinalCall) {
		this.ext_R_FinalCall = ext_R_FinalCall;
	}

	public String getExt_R_Name() {
		return ext_R_Name;
	}

	public void setExt_R_Name(String ext_R_Name) {
		this.ext_R_Name = ext_R_Name;
	}

	public String getExt_R_ParallelInvocation() {
		return ext_R_ParallelInvocation;
	}

	public void setExt_R_ParallelInvocation(String ext_R_ParallelInvocation) {
		this.ext_R_ParallelInvocation = ext_R_ParallelInvocation;
	}

	public String getExt_R_ParameterStyle() {
		return ext_R_ParameterStyle;
	}

	public void setExt_R_ParameterStyle(String ext_R_ParameterStyle) {
		this.ext_R_ParameterStyle = ext_R_ParameterStyle;
	}

	public String getExt_R_Safeness() {
		return ext_R_Safeness;
	}

	public void setExt_R_Safeness(String ext_R_Safeness) {
		this.ext_R_Safeness = ext_R_Safeness;
	}

	public String getExt_R_Scratchpad() {
		return ext_R_Scratchpad;
	}

	public void setExt_R_Scratchpad(String ext_R_Scratchpad) {
		this.ext_R_Scratchpad = ext_R_Scratchpad;
	}

	public String getExt_R_TransformGroup() {
		return ext_R_TransformGroup;
	}

	public void setExt_R_TransformGroup(String ext_R_TransformGroup) {
		this.ext_R_TransformGroup = ext_R_TransformGroup;
	}

	public String getExternalAction() {
		return externalAction;
	}

	public void setExternalAction(String externalAction) {
		this.externalAction = externalAction;
	}

	public String getFederated() {
		return federated;
	}

	public void setFederated(String federated) {
		this.federated = federated;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getNullParametersTreatment() {
		return nullParametersTreatment;
	}

	public void setNullParametersTreatment(String nullParametersTreatment) {
		this.nullParametersTreatment = nullParametersTreatment;
	}

	public String getReturnSelfAsResult() {
		return returnSelfAsResult;
	}

	public void setReturnSelfAsResult(String returnSelfAsResult) {
		this.returnSelfAsResult = returnSelfAsResult;
	}

	/**
	 * Copies the wrapped method's return data type only while the local value is "" and the method
	 * has a return value. The copy is kept, so later changes to the method's return type are not
	 * seen unless the value is set back to "". A null set here is returned as null, because
	 * "".equalsIgnoreCase(null) is false.
	 */
	public String getReturnValue() {
		if ("".equalsIgnoreCase(returnValue)
				&& getMethod().getReturnValue() != null)
			returnValue = getMethod().getReturnValue().getDataType();
		return returnValue;
	}

	public void setReturnValue(String returnValue) {
		this.returnValue = returnValue;
	}

	public String getSpecificName() {
		return specificName;
	}

	public void setSpecificName(String specificName) {
		this.specificName = specificName;
	}

	/**
	 * Builds a new array on every call, so a caller can change it without affecting other callers.
	 */
	public String[] getSQL_STATEMENT_TYPES() {
		return new String[] { READS_SQL_DATA, CONTAINS_SQL };
	}

	public String[] getEXT_R_PARAMETER_STYLES() {
		return new String[] { DB2GENERAL, DB2SQL };
	}

	public String[] getEXT_R_SAFENESS() {
		return new String[] { FENCED, NOT_FENCED };
	}

	/**
	 * With the body-changed flag set, returns the local copy; otherwise returns the wrapped
	 * method's current body.
	 */
	public String getSqlMethodBody() {
		if (isBodyChanged())
			return this.sqlMethodBody;
		return this.getMethod().getBody();

	}

	public void setSqlMethodBody(String sqlMethodBody) {
		// A body equal to the method's own body clears the flag and leaves the old local text in
		// place, where it is ignored. A null argument throws NullPointerException here.
		if (!sqlMethodBody.equals(getMethod().getBody())) {
			this.sqlMethodBody = sqlMethodBody;
			setBodyChanged(true);
		} else
			setBodyChanged(false);
	}

	public String getSqlStatementType() {
		return sqlStatementType;
	}

	public void setSqlStatementType(String sqlStatementType) {
		this.sqlStatementType = sqlStatementType;
	}

	public void showPropertyDialog() {
		// The dialog is built only while isDialogVisible returns false.
		if (!isDialogVisible()) {
			MethodPropertyDialogUDB dialog = new MethodPropertyDialogUDB(
					this.getDesign().getAppView(), getStorageDesign(), this);
			dialog.show();
		}
	}

}
