/*
 * A method-parameter proxy for a v9i storage design. Its copy method pushes this proxy's name,
 * direction, copy-argument flag and comment onto the parameter proxy of the same name in another
 * storage design.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.MethodParam;
import oracle.dbtools.crest.model.design.storage.MethodParamProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.MethodParamProxyOracle;

public class MethodParamProxyOraclev9i
  extends MethodParamProxyOracle
{
   

    public MethodParamProxyOraclev9i(MethodParam obj, StorageDesign design) {
	super(obj,design);
    }

    
    public MethodParamProxyOraclev9i(Design design, String name,
				    String modelId, StorageDesign sd) {
	super(design,name,modelId, sd);
    }

    public void copy(StorageDesign sd) {
	MethodParamProxyOraclev9i tmpMP =
	    null;
	MethodParamProxy mp = 
	    ((StorageDesignOraclev9i)sd).getMethodParamProxySet().getByName(getName());
	// The copy runs only when the target has a proxy with this name and this proxy is not raw;
	// otherwise the call has no effect. The casts require sd to be a StorageDesignOraclev9i and
	// the match to be a MethodParamProxyOraclev9i, or a ClassCastException is thrown.
	if(mp != null && !isRawObject()) {
	    tmpMP = (MethodParamProxyOraclev9i)mp;
	}
	if(tmpMP != null) {
	    tmpMP.setName(getName());
	    tmpMP.setDirectionType(getDirectionType());
	    tmpMP.setCopyArgument(getCopyArgument());
	    tmpMP.setComment(getComment());
	    // Once its values are filled in, the target is marked as not raw.
	    tmpMP.setRawObject(false);	    
	}
    }
}
