/*
 * Holds the v9i-specific attributes of a method proxy and copies them onto the matching proxy in
 * another storage design. Most flags are YES/NO strings. Their setters apply a value only when
 * ConstantsOracle.checkYesNo accepts it, and then call fireDataFieldChange. The constructor and
 * overriding flags are not stored here; they are read from and written to the underlying Method.
 * The pipelining choice is limited to the PIPELINING_AND_AGGREGATION values, checked against a
 * static set that is built on first use. showPropertyDialog opens the v9i method dialog.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.MethodProxyOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.MethodPropertyDialogOraclev9i;

public class MethodProxyOraclev9i
  extends MethodProxyOracle {

    /**
     * Defaults: isFinal, deterministic and parallel start as NO, while instantiable and copySelf
     * start as YES.
     */
    protected String isFinal = "NO";
    protected String instantiable = "YES";
    private String copySelf = "YES";
    protected String deterministic = "NO";
    protected String parallel = "NO";
    /**
     * This field, partitioningAndStreaming and pipeliningAndAggregationImpl are free text. They
     * start empty, and their setters store any value without a check.
     */
    protected String agentArguments="";
    /**
     * The allowed values for pipeliningAndAggregation. The list includes the empty string, which
     * is also that field's default, so setting it back to empty passes the check.
     */
    public static final String PIPELINING_AND_AGGREGATION[]=new String[]{"","Pipelined","Pipelined Using","Aggregate Using"};
    protected String pipeliningAndAggregation="";
    protected String pipeliningAndAggregationImpl="";
    protected String partitioningAndStreaming="";
     

    /**
     * Filled on the first call to checkPipeliningAndAggregation and shared by every instance.
     */
    private static Set pipeliningAndAggregationSet=null;

    public MethodProxyOraclev9i(Method obj, StorageDesign design) {
	super(obj,design);
    }

    public MethodProxyOraclev9i(Design design, String name,
				    String modelId, StorageDesign sd) {
	super(design,name,modelId, sd);
    }

    /**
     * Derived from the Method rather than from a field: isConstructor true gives YES and false
     * gives NO.
     */
    public String getConstructor() {
	return ((getMethod().isConstructor()) ? "YES" : "NO");
    }

    public void setConstructor(String constr) {
	// A string that checkYesNo rejects leaves the Method unchanged and fires no event; once the
	// check passes, any value other than YES sets the flag to false.
	if (ConstantsOracle.checkYesNo(constr)) {
	    if (constr.equals("YES")) {
		getMethod().setConstructor(true);
	    } else {
		getMethod().setConstructor(false);
	    }
	    fireDataFieldChange();
	}
    }
    public String getAgentArguments(){
        return this.agentArguments;
    }
    /**
     * Stores the text exactly as given and always fires a change.
     */
    public void setAgentArguments(String agentArguments){
        this.agentArguments=agentArguments;
        fireDataFieldChange();
    }
    public String getDeterministic(){
        return deterministic;
    }
    public void setDeterministic(String deterministic){
        // Rejected values are dropped silently, so the previous setting stays and listeners are
        // not notified; the same applies to the other YES/NO setters.
        if (ConstantsOracle.checkYesNo(deterministic)) {
            this.deterministic=deterministic;
            fireDataFieldChange();
        }
    }
    public String getInstantiable(){
        return instantiable;
    }
    public void setInstantiable(String instantiable){
        if (ConstantsOracle.checkYesNo(instantiable)) {
            this.instantiable=instantiable;
            fireDataFieldChange();
        }
    }
    public String getIsFinal(){
        return isFinal;
    }
    public void setIsFinal(String isFinal){
        if (ConstantsOracle.checkYesNo(isFinal)) {
            this.isFinal=isFinal;
            fireDataFieldChange();
        }
    }
    public String getOverriding(){
        return (getMethod().isOverriding()? "YES":"NO");
    }
    /**
     * Like setConstructor, writes through to the Method instead of to a field of this proxy.
     */
    public void setOverriding(String overriding){
        if (ConstantsOracle.checkYesNo(overriding)) {
            if(overriding.equals("YES"))
                getMethod().setOverriding(true);
            else
                getMethod().setOverriding(false);
            fireDataFieldChange();
        }
    }
    public String getCopySelf(){
        return copySelf;
    }
    public void setCopySelf(String copySelf){
        if (ConstantsOracle.checkYesNo(copySelf)) {
            this.copySelf=copySelf;
            fireDataFieldChange();
        }
    }
    public String getParallel(){
        return parallel;
    }
    public void setParallel(String parallel){
        if (ConstantsOracle.checkYesNo(parallel)) {
            this.parallel=parallel;
            fireDataFieldChange();
        }
    }
    
    public String getPartitioningAndStreaming() {
        return partitioningAndStreaming;
    }

    public void setPartitioningAndStreaming(String partitioningAndStreaming) {
        this.partitioningAndStreaming = partitioningAndStreaming;
        fireDataFieldChange();
    }

    public String getPipeliningAndAggregation() {
        return pipeliningAndAggregation;
    }

    public void setPipeliningAndAggregation(String pipeliningAndAggregation) {
        // Matching is exact and case-sensitive: "Pipelined" is accepted, while "PIPELINED" is
        // ignored and leaves the old value in place.
        if (checkPipeliningAndAggregation(pipeliningAndAggregation)) {
            this.pipeliningAndAggregation = pipeliningAndAggregation;
            fireDataFieldChange();
        }
    }

    public String getPipeliningAndAggregationImpl() {
        return pipeliningAndAggregationImpl;
    }

    public void setPipeliningAndAggregationImpl(String pipeliningAndAggregationImpl) {
        // Stored without a check, even when pipeliningAndAggregation is empty.
        this.pipeliningAndAggregationImpl = pipeliningAndAggregationImpl;
        fireDataFieldChange();

    }
    protected boolean checkPipeliningAndAggregation(String data) {
         
        // The set is filled from PIPELINING_AND_AGGREGATION once and then reused. A null argument
        // returns false because the array contains no null.
        if(pipeliningAndAggregationSet==null)
        {
            pipeliningAndAggregationSet= new HashSet();
            pipeliningAndAggregationSet.addAll(Arrays.asList(PIPELINING_AND_AGGREGATION));
        }
        return (pipeliningAndAggregationSet.contains(data));
    }
    
    
    public void showPropertyDialog() {
	// The dialog is built on the design's application view with this proxy as the object being
	// edited.
	if (!isDialogVisible()) {
	    MethodPropertyDialogOraclev9i pDialog =
		new MethodPropertyDialogOraclev9i(getDesign().getAppView(),
						   getStorageDesign(),
						   this);
	    pDialog.show();
	}
    }

    public void copy(StorageDesign sd) {
	MethodProxyOraclev9i tmpMP =
	    null;
	MethodProxy mp = 
	    ((StorageDesignOraclev9i)sd).getMethodProxySet().getByName(getName());
	// Nothing is copied when sd's method proxy set has no proxy with this name or when this proxy
	// is raw. The casts require sd to be a StorageDesignOraclev9i and the match to be a
	// MethodProxyOraclev9i.
	if(mp != null && !isRawObject()) {
	    tmpMP = (MethodProxyOraclev9i)mp;
	}
	if(tmpMP != null) {
	    tmpMP.setName(getName());
	    tmpMP.setIsStatic(getIsStatic());
	    tmpMP.setImplLanguage(getImplLanguage());
	    tmpMP.setJavaName(getJavaName());
	    tmpMP.setCName(getCName());
	    tmpMP.setCLibrary(getCLibrary());
	    tmpMP.setWithContext(getWithContext());
	    tmpMP.setCPartemeters(getCPartemeters());
            // Each of these setters runs its own check, so a value it rejects leaves the target's
            // old setting in place; the constructor and overriding values are written to the
            // target's Method.
            tmpMP.setConstructor(getConstructor());
            tmpMP.setOverriding(getOverriding());
            tmpMP.setIsFinal(getIsFinal());
            tmpMP.setInstantiable(getInstantiable());
            tmpMP.setCopySelf(getCopySelf());
            tmpMP.setAgentArguments(getAgentArguments());
            tmpMP.setPLSQLBody(getPLSQLBody());
            tmpMP.setPragmaClause(getPragmaClause());
            tmpMP.setDeterministic(getDeterministic());
            tmpMP.setParallel(getParallel());
            tmpMP.setPartitioningAndStreaming(getPartitioningAndStreaming());
            tmpMP.setPipeliningAndAggregation(getPipeliningAndAggregation());
            tmpMP.setPipeliningAndAggregationImpl(getPipeliningAndAggregationImpl());
            
	    tmpMP.setComment(getComment());
	    // The target is marked as not raw only after every value has been copied.
	    tmpMP.setRawObject(false);	    
	}
    }
}
