/*
 * Keeps storage-level proxies for the methods of the data types design and finds a method by name
 * or by signature. The parent set fills itself from the physical method set through the
 * createProxy factories. Signature lookup walks a structured type's methods and accepts the first
 * one whose parameter names match in order and whose types match, either directly or after
 * datatype mapping for the selected RDBMS.
 */
package oracle.dbtools.crest.model.design.storage;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.datatypes.Method;

public class MethodProxySet extends ProxyDesignObjectSet {
	public MethodProxySet(StorageDesign design) {
		super(design);
	}

	protected DesignObjectSet getPhysicalDesignObjectSet() {
		return getDesign().getDataTypesDesign().getMethodSet();
	}

	protected RelationalObjectProxy createProxy(DesignObject object) {
		return new MethodProxy((Method)object,getStorageDesign());
	}
	
	protected RelationalObjectProxy createProxy(Design design,String name,String longName) {
		return new MethodProxy(design,name,longName,getStorageDesign());
	}
	
	public MethodProxy getByName(String name){
		for (MethodProxy proxy : (List<MethodProxy>)getElements()){
			// Case-insensitive linear scan where the first match wins and null means no proxy has
			// that name; name must not be null.
			if (name.equalsIgnoreCase(proxy.getName())){
				return proxy;
			}
		}
		return null;
	}

	public MethodProxy getMethodByNameAndParams(StructuredTypeProxy structuredTypeproxy,String name,List paramnames,List params){
		// Searches the given structured type's own methods, not this set's elements, and returns
		// the first whose name and parameters both match, otherwise null.
		for (Iterator it = structuredTypeproxy.getMethods().iterator();it.hasNext();) {
			MethodProxy methodProxy = (MethodProxy)it.next();
			if (name.equalsIgnoreCase(methodProxy.getName())){
				if (checkMethodParams(methodProxy,paramnames,params)){
					return methodProxy;
				}
				
			}
		}
		return null;
	}
	
	private boolean checkMethodParams(MethodProxy methodProxy,List paramnames,List params){
		// A differing count rejects the method at once, so overloads with other arities never
		// reach the type checks.
		if (methodProxy.getParams().size()!=paramnames.size()){
			return false;
		}
		int i=0;
		for (Iterator it = methodProxy.getParams().iterator();it.hasNext();) {
			MethodParamProxy param = (MethodParamProxy)it.next();
			if (param.getName().equalsIgnoreCase((String)paramnames.get(i))){
				String type = (String)params.get(i);
				i++;
				// Drops a qualifier up to the first dot, so "SCHEMA.NUMBER" becomes "NUMBER",
				// while a trailing dot as in "SCHEMA." leaves the string unchanged.
				int index = type.indexOf(".");
				if (index >=0 && index+1 < type.length()) {
					type = type.substring(index+1);
				}
				String storageType = param.getMethodParam().getDataType();
				if (type.equalsIgnoreCase(storageType)) //same type
					continue;
				String usedType = StandardDatatypeNames.getUsedDatatypeName(type);
				// The type still matches if its standard name maps to the stored logical type for
				// the selected RDBMS, equals the parameter's RDBMS-specific type, pairs STRING
				// with VARCHAR, or if the stored type is "unknown"; any other type rejects the
				// whole method.
				if (MappingDatatypeNameLogicalDataType.getNameLogicalDatatype(this.getSelectedRDBMSType(),usedType).equalsIgnoreCase(storageType)
						||
						type.equalsIgnoreCase(param.getMethodParam().getDataType(this.getSelectedRDBMSType().toString()))
						|| (type.equalsIgnoreCase("STRING") && storageType.equalsIgnoreCase("VARCHAR"))
						||
						storageType.equalsIgnoreCase("unknown")){
					continue;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		return true;
	}
	
}
