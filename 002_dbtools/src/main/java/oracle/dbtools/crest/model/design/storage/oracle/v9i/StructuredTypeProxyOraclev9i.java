/*
 * Oracle 9i storage settings for a structured type. It wraps the type's design object, keeps Java
 * mapping options (a map flag, a class name, an instance interface), and derives supertype, final
 * and instantiable from the wrapped StructuredType. The checked setters fire a data-field change
 * only when they store a value and drop values outside their allowed sets. copy moves these
 * settings to the same-named proxy in another storage design and resolves the owner and the
 * map/order function by name there.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.ConstantsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StructuredTypePropertyDialogOraclev9i;

public class StructuredTypeProxyOraclev9i extends StructuredTypeProxyOracle {
	/**
	 * YES/NO flag that starts as "NO" and only changes to values that ConstantsOracle.checkYesNo
	 * accepts.
	 */
	private String mapToJavaClass = "NO";
	private String javaClass = "";
	/**
	 * Null until a value from JAVA_INSTANCES is set.
	 */
	private String javaInstanceUsing;

	public static final String[] JAVA_INSTANCES = {"SQLData","CustomDatum","SQLJ Attributes"};
	/**
	 * Lookup set over JAVA_INSTANCES, built on the first check and then shared by all instances.
	 */
	private static Set javaInstanceSet = null;
	

	public StructuredTypeProxyOraclev9i(StructuredType stype, StorageDesign design) {
		super(stype, design);
	}

	public StructuredTypeProxyOraclev9i(Design design, String id, String name, StorageDesign storageDesign) {
		super(design, id, name, storageDesign);
	}

	public String getJavaClass() {
		return javaClass;
	}

	public void setJavaClass(String javaClass) {
		this.javaClass = javaClass;
		fireDataFieldChange();
	}

	public String getJavaInstanceUsing() {
		return javaInstanceUsing;
	}

	/**
	 * Values not in JAVA_INSTANCES, null included, are ignored silently: the field keeps its old
	 * value and no change is fired.
	 */
	public void setJavaInstanceUsing(String javaInstanceUsing) {
		if (checkJavaInstances(javaInstanceUsing)) {
			this.javaInstanceUsing = javaInstanceUsing;
			fireDataFieldChange();
		}
	}

	public String getMapToJavaClass() {
		return mapToJavaClass;
	}

	public void setMapToJavaClass(String mapToJavaClass) {
		if (ConstantsOracle.checkYesNo(mapToJavaClass)) {
			this.mapToJavaClass = mapToJavaClass;
			fireDataFieldChange();
		}
	}
	
	/**
	 * Exact, case-sensitive match against JAVA_INSTANCES, so "SQLData" passes and "sqldata" fails.
	 */
	protected boolean checkJavaInstances(String javaInstances)
	{
		if (javaInstanceSet == null) {
			javaInstanceSet = new HashSet();
			javaInstanceSet.addAll(Arrays.asList(JAVA_INSTANCES));
		}
		return javaInstanceSet.contains(javaInstances);
	}
		
	/**
	 * Returns an empty string rather than null when the type has no parent.
	 */
	public String getSuperType() {
		if (((StructuredType)getObject()).getParentType() == null) {
			return "";
		} else {
			return ((StructuredType)getObject()).getParentType().getName(); 
		}
	}

	/**
	 * Converts the type's boolean into the same "YES"/"NO" strings used by mapToJavaClass.
	 */
	public String getFinal() {
		if (((StructuredType)getObject()).isFinal()) {
			return "YES";
		} else {
			return "NO";
		}
	}

	public String getInstantiable() {
		if (((StructuredType)getObject()).isInstantiable()) {
			return "YES";
		} else {
			return "NO";
		}
	}

	@Override
	public void showPropertyDialog() {
		if (!this.isDialogVisible())
			new StructuredTypePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
	}

	@Override
	public void copy(StorageDesign design) {
		StructuredTypeProxyOraclev9i object = null;
		StructuredTypeProxy o = ((StorageDesignOraclev9i)design).getStructuredTypeProxySet().getByName(getName());
		// only an existing proxy of the same name is updated; none is created
		if (o != null) {
			if (!isRawObject()) {
				object = (StructuredTypeProxyOraclev9i)o;
			}
		}
		
		if (object != null) {
			object.setName(getName());	

			if (getOwner() != null) {
                UserOraclev9i user = (UserOraclev9i)(((StorageDesignOraclev9i)design).getUserSet().getByName(getOwner().getName()));
                if (user == null) {
                    user = (UserOraclev9i)((StorageDesignOraclev9i)design).getUserSet().createUser();
                    user.setName(getOwner().getName());
                    user.setRawObject(true);
                    object.setOwner(user);
                } else {
                    object.setOwner(user);
                }
            }

			object.setInvokerRights(getInvokerRights());

			if (getMapOrderFunction() != null) {
                MethodProxyOraclev9i function = (MethodProxyOraclev9i)(((StorageDesignOraclev9i)design).getMethodProxySet().getByName(getMapOrderFunction().getName()));
                if (function == null) {
                    // A missing function proxy is created over the same method object that the
                    // source proxy wraps, then given its name and flagged raw.
                    function = (MethodProxyOraclev9i)(((MethodProxySetOraclev9i)((StorageDesignOraclev9i)design).getMethodProxySet()).createProxy(getMapOrderFunction().getObject()));
                    function.setName(getMapOrderFunction().getName());
                    function.setRawObject(true);
                    object.setMapOrderFunction(function);
                } else {
                    object.setMapOrderFunction(function);
                }
            }

			object.setMapOrderType(getMapOrderType());
			object.setMapToJavaClass(getMapToJavaClass());
			object.setJavaClass(getJavaClass());
			// Goes through the checked setter, so a null source value leaves the target's current
			// value in place.
			object.setJavaInstanceUsing(getJavaInstanceUsing());
			object.setComment(getComment());
			object.setRawObject(false);
		}
	}
}
