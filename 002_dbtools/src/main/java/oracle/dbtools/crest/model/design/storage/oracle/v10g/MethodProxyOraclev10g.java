package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.dbtools.crest.model.design.storage.MethodProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.MethodProxyOraclev9i;

public class MethodProxyOraclev10g extends MethodProxyOraclev9i {
	public MethodProxyOraclev10g(Method m, StorageDesign storage) {
		super(m, storage);
	}
	
	public MethodProxyOraclev10g(Design design, String id, String name, StorageDesign storage) {
		super(design, id, name, storage);
	}
	
	@Override
	public void copy(StorageDesign storage) {
		MethodProxyOraclev10g newMethodProxy = null;
		// Lookup is by name in the target's method proxy set; storage must be a
		// StorageDesignOraclev10g and any match a MethodProxyOraclev10g, or the casts throw.
		MethodProxy methodProxy = ((StorageDesignOraclev10g) storage)
				.getMethodProxySet().getByName(this.getName());
		if (methodProxy != null) {
			if (!isRawObject()) {
				newMethodProxy = (MethodProxyOraclev10g) methodProxy;
			}
		}
		if (newMethodProxy != null) {
			newMethodProxy.setName(getName());
			newMethodProxy.setIsStatic(getIsStatic());
			newMethodProxy.setImplLanguage(getImplLanguage());
			newMethodProxy.setJavaName(getJavaName());
			newMethodProxy.setCName(getCName());
			newMethodProxy.setCLibrary(getCLibrary());
			newMethodProxy.setWithContext(getWithContext());
			newMethodProxy.setCPartemeters(getCPartemeters());
			newMethodProxy.setConstructor(getConstructor());
			newMethodProxy.setOverriding(getOverriding());
			newMethodProxy.setIsFinal(getIsFinal());
			newMethodProxy.setInstantiable(getInstantiable());
			newMethodProxy.setCopySelf(getCopySelf());
			newMethodProxy.setAgentArguments(getAgentArguments());
			newMethodProxy.setPLSQLBody(getPLSQLBody());
			newMethodProxy.setPragmaClause(getPragmaClause());
			newMethodProxy.setDeterministic(getDeterministic());
			newMethodProxy.setParallel(getParallel());
			newMethodProxy.setPartitioningAndStreaming(getPartitioningAndStreaming());
			newMethodProxy.setPipeliningAndAggregation(getPipeliningAndAggregation());
			newMethodProxy.setPipeliningAndAggregationImpl(getPipeliningAndAggregationImpl());
			newMethodProxy.setComment(getComment());
			// The target ends up non-raw, as the source was.
			newMethodProxy.setRawObject(false);
		}
	}
}
