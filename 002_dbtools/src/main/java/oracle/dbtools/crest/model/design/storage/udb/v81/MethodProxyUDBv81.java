/*
 * Gives v81 method proxies their allowed choices for SQL statement type, external parameter style
 * and safeness. copy transfers every listed method setting onto the same-named method proxy in a
 * target storage design.
 */
package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;

public class MethodProxyUDBv81 extends MethodProxyUDB
{
    /**
     * Reused inside getSQL_STATEMENT_TYPES, so the option list and code comparing against this
     * constant share one string.
     */
    public static final String NO_SQL = "NO SQL";
    public static final String SQL = "SQL";
    /**
     * Reused in getEXT_R_SAFENESS alongside the plain "FENCED" and "NOT FENCED" choices.
     */
    public static final String FENCED_THREAD_SAFE = "FENCED THREAD SAFE";
    public static final String FENCED_NOT_THREAD_SAFE = "FENCED NOT THREAD SAFE";
    
    

    /**
     * This constructor creates <code>MethodProxyUDBv81</code> for an existing <code>Method</code>.
     *
     * @param method the Method
     * @param storage the target design.
     */
    public MethodProxyUDBv81(Method method, StorageDesign storage)
    {
        super(method, storage);
    }
    
    /**
     * This constructor creates <code>MethodProxyUDBv81</code> by name and object ID.
     *
     * @param design design this object belongs to
     * @param name name of the object
     * @param objectID object identifier
     * @param storage the Storage design underlying entity belongs to.
     */
    public MethodProxyUDBv81(Design design, String name, String objectID, StorageDesign storage)
    {
        super(design, name, objectID, storage);
    }
    
    /**
     * Returns a fresh array on each call, so a caller changing it doesn't affect other callers.
     */
    public String [] getSQL_STATEMENT_TYPES() {
        return new String[] {"READS SQL DATA", "CONTAINS SQL", NO_SQL};
    }
    
    /**
     * Like the other option getters, returns a new array every time.
     */
    public String [] getEXT_R_PARAMETER_STYLES() {
        return new String[] { "DB2GENERAL","SQL"};
    }
    

    
    /**
     * Four safeness choices: plain fenced, the two thread-safety variants, and not fenced.
     */
    public String [] getEXT_R_SAFENESS() {
        return new String[] {"FENCED", FENCED_THREAD_SAFE, FENCED_NOT_THREAD_SAFE, "NOT FENCED"};
    }

    
    /**
     * Copies this method into provided local storage
     * @param design
     */
    public void copy(StorageDesign design) {
        MethodProxyUDBv81 methodProxy = null;
        // The target proxy is found by name only; design must be a StorageDesignUDBv81 for the
        // cast to succeed.
        MethodProxy tmp = (((StorageDesignUDBv81) design).getMethodProxySet().getByName(getName()));
        // A raw source, or a name with no match in the target, leaves methodProxy null, and then
        // nothing is copied; no proxy is created.
        if (tmp != null && !isRawObject()) {
            methodProxy = (MethodProxyUDBv81)tmp;
        }
        if (methodProxy != null) {
            methodProxy.setName(getName());
            methodProxy.setSpecificName(getSpecificName());
            methodProxy.setReturnValue(getReturnValue());
            methodProxy.setReturnSelfAsResult(getReturnSelfAsResult());
            methodProxy.setLanguage(getLanguage());
            methodProxy.setDeterministic(getDeterministic());
            methodProxy.setExternalAction(getExternalAction());
            methodProxy.setSqlStatementType(getSqlStatementType());
            methodProxy.setNullParametersTreatment(getNullParametersTreatment());
            methodProxy.setFederated(getFederated());
            methodProxy.setExt_R_ParameterStyle(getExt_R_ParameterStyle());
            methodProxy.setExt_R_Scratchpad(getExt_R_Scratchpad());
            methodProxy.setExt_R_Safeness(getExt_R_Safeness());
            methodProxy.setExt_R_FinalCall(getExt_R_FinalCall());
            methodProxy.setExt_R_ParallelInvocation(getExt_R_ParallelInvocation());
            methodProxy.setExt_R_DBInfo(getExt_R_DBInfo());
            methodProxy.setExt_R_Name(getExt_R_Name());
            methodProxy.setExt_R_TransformGroup(getExt_R_TransformGroup());
            methodProxy.setSqlMethodBody(getSqlMethodBody());
            methodProxy.setComment(getComment());
            // Cleared after all fields are set, marking the target as a completed copy.
            methodProxy.setRawObject(false);
        }
    }
}
