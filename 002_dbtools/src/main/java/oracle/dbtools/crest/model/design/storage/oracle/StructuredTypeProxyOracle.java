/*
 * Oracle-specific proxy for a structured type in a storage design. It adds an owning user, invoker
 * rights, and a MAP or ORDER comparison function with its kind. Each setter changes state only
 * when its guard passes, then fires a change event. The owner also drives the type's predefined
 * flag and the long name "owner.name".
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.StructuredTypePropertyDialogOraclev9i;

public class StructuredTypeProxyOracle extends StructuredTypeProxy
{
  public static final String CURRENT_USER = "CURRENT_USER";
  public static final String DEFINER = "DEFINER";
  public static final String MAP = "MAP";
  public static final String ORDER = "ORDER";
  private UserOracle owner;
  /**
   * Allowed values are those in INVOKER_RIGHTS. The empty string means no invoker-rights clause is
   * chosen.
   */
  private String invokerRights = "";

  private MethodProxyOracle mapOrderFunction = null;
  private String mapOrderType = "MAP";

  public static final String[] INVOKER_RIGHTS = { "", "CURRENT_USER", "DEFINER" };
  /**
   * Lookup set built on first use from INVOKER_RIGHTS and shared by all instances.
   */
  private static Set invokerRightSet = null;

  public static final String[] MAP_ORDER_RIGHTS = { "MAP", "ORDER"};
  private static Set mapOrderSet = null;

  public StructuredTypeProxyOracle(StructuredType structuredtype, StorageDesign storagedesign)
  {
    super(structuredtype, storagedesign);
  }

  public StructuredTypeProxyOracle(Design design, String name, String id, StorageDesign storagedesign)
  {
    super(design, name, id, storagedesign);
  }

  public String getInvokerRights()
  {
    return this.invokerRights;
  }

  /**
   * A value outside INVOKER_RIGHTS is ignored without an event. Comparison is case-sensitive, so
   * "definer" is rejected.
   */
  public void setInvokerRights(String invokerRights)
  {
    if (checkInvokerRight(invokerRights)) {
      this.invokerRights = invokerRights;
      fireDataFieldChange();
    }
  }

	public MethodProxyOracle getMapOrderFunction() {
		return mapOrderFunction;
	}

	/**
	 * The function changes only when it is a different instance and the type has no parent. For a
	 * subtype the call does nothing and fires nothing.
	 */
	public void setMapOrderFunction(MethodProxyOracle mapOrderFunction) {
		if (this.mapOrderFunction != mapOrderFunction) {
			StructuredType currentST = (StructuredType) getObject();
			StructuredType parentType = currentST.getParentType();
			if(parentType == null) {
				// if this structured type has no parent then can have this property set
				this.mapOrderFunction = mapOrderFunction;
				fireDataFieldChange();
			}
		}
	}

	public String getMapOrderType() {
		return mapOrderType;
	}

	/**
	 * Accepts only "MAP" or "ORDER", exactly as written. Anything else leaves the old value.
	 */
	public void setMapOrderType(String mapOrderType) {
		if (checkMapOrder(mapOrderType)) {
			this.mapOrderType = mapOrderType;
			fireDataFieldChange();
		}
	}

  
  public UserOracle getOwner()
  {
    return this.owner;
  }

  /**
   * Owners named MDSYS, SYS or ORDSYS, ignoring case, mark the underlying type as predefined; any
   * other owner clears the mark. Setting a null owner leaves the flag as it was. NAME_CHANGED is
   * fired because getLongName includes the owner.
   */
  public void setOwner(UserOracle owner)
  {
    if (this.owner != owner)
    {
      this.owner = owner;
      if(this.owner != null)
        if(this.owner.getName().equalsIgnoreCase("MDSYS") || this.owner.getName().equalsIgnoreCase("SYS") || this.owner.getName().equalsIgnoreCase("ORDSYS"))
          getStructuredType().setPredefined(true);
        else
          getStructuredType().setPredefined(false);
        
      fireChange(ObjectChangeEvent.NAME_CHANGED);
    }
  }

  public static String[] getInvokerRightChoices() { return INVOKER_RIGHTS; }

  /**
   * The set is built lazily on the first call, then reused.
   */
  protected boolean checkInvokerRight(String invokerRight)
  {
    if (invokerRightSet == null) {
      invokerRightSet = new HashSet();
      invokerRightSet.addAll(Arrays.asList(getInvokerRightChoices()));
    }
    return invokerRightSet.contains(invokerRight);
  }

	public static String[] getMapOrderChoices() {
		return MAP_ORDER_RIGHTS;
	}

	protected boolean checkMapOrder(String mapOrderRight) {
		if (mapOrderSet == null) {
			mapOrderSet = new HashSet();
			mapOrderSet.addAll(Arrays.asList(getMapOrderChoices()));
		}
		return mapOrderSet.contains(mapOrderRight);
	}

  
  /**
   * Opens the property dialog only if one is not already visible.
   */
  public void showPropertyDialog() {
    if(!isDialogVisible())
    {
      new StructuredTypePropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
    }    
  }  

  /**
   * Example: an owner long name of HR and a type named ADDR give "HR.ADDR". A missing owner or an
   * empty owner long name falls back to the superclass long name.
   */
  public String getLongName() {
    if(getOwner() != null && !"".equals(getOwner().getLongName()))
      return (new StringBuffer(getOwner().getLongName())).append('.').append(getName()).toString();
    return super.getLongName();    
  }

  public StorageObject getSchemaOrUser()
  {
    return getOwner();
  }

}
