/*
 * Extends the v9i structured type proxy with a global OID string and a v10g property dialog, and
 * copies itself into another storage design by name. The copy reuses or creates the owner user and
 * the map/order method proxy in the target, marking any it creates as raw. It then copies the
 * plain settings and clears the target's raw flag.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StructuredTypeProxy;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StructuredTypeProxyOraclev9i;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v10g.StructuredTypePropertyDialogOraclev10g;

public class StructuredTypeProxyOraclev10g extends StructuredTypeProxyOraclev9i
{
  /**
   * Starts empty rather than null, so a fresh proxy copies an empty OID.
   */
  private String globalOid = "";

  public StructuredTypeProxyOraclev10g(Design design, String id, String defaultName,
                                       StorageDesign storageDesign)
  {
    super(design, id, defaultName, storageDesign);
  }

  public StructuredTypeProxyOraclev10g(StructuredType object,
                                       StorageDesign storageDesign)
  {
    super(object, storageDesign);
  }

  public String getGlobalOid()
  {
    return globalOid;
  }

  /**
   * Stores the value as given, null included, and fires a data field change so listeners see the
   * edit.
   */
  public void setGlobalOid(String s)
  {
    globalOid = s;
    fireDataFieldChange();
  }

  public void showPropertyDialog()
  {
    // Opens the v10g dialog only when isDialogVisible is false, so a second call while one is open
    // does nothing.
    if (!isDialogVisible())
      new StructuredTypePropertyDialogOraclev10g(this.getDesign().getAppView(),
        this.getStorageDesign(),this).show();
  }

  @Override
  public void copy(StorageDesign storageDesign)
  {
    StructuredTypeProxyOraclev10g proxy = null;
    StructuredTypeProxy existing = (StructuredTypeProxy)
        ((StorageDesignOraclev10g)storageDesign).getStructuredTypeProxySet().
        getByName(this.getName());
    // Only an existing proxy of the same name can receive the copy, and only when this proxy is
    // not raw; with no match nothing is created and the method returns without changes.
    if (existing != null)
    {
      if (!this.isRawObject())
        proxy = (StructuredTypeProxyOraclev10g) existing;
    }

    if (proxy != null)
    {
      // copy the name
      proxy.setName(this.getName());
      // set the global oid
      proxy.setGlobalOid(this.getGlobalOid());
      // set the owner
      if (this.getOwner() != null)
      {
        UserOraclev10g usr = (UserOraclev10g)
          ((StorageDesignOraclev10g) storageDesign).getUserSet().
          getByName(this.getOwner().getName());
        if (usr == null)
        {
          usr = (UserOraclev10g)
          ((StorageDesignOraclev10g) storageDesign).getUserSet().createUser();
          usr.setName(this.getOwner().getName());
          usr.setRawObject(true);
          proxy.setOwner(usr);
        } else {
          proxy.setOwner(usr);
        }
      }
      proxy.setInvokerRights(this.getInvokerRights());
      // set the map/order function
      if (this.getMapOrderFunction() != null)
      {
        MethodProxyOraclev10g mthPrx = (MethodProxyOraclev10g)
            ((StorageDesignOraclev10g) storageDesign).
            getMethodProxySet().getByName(this.getMapOrderFunction().getName());
        if (mthPrx == null)
        {
          // A missing method proxy is built from the source function's own design object, so both
          // proxies wrap the same method; the name is then copied and the new proxy is marked raw.
          mthPrx = (MethodProxyOraclev10g)
              ((MethodProxySetOraclev10g)((StorageDesignOraclev9i)storageDesign).
                  getMethodProxySet()).
              createProxy(this.getMapOrderFunction().getObject());
          mthPrx.setName(this.getMapOrderFunction().getName());
          mthPrx.setRawObject(true);
          proxy.setMapOrderFunction(mthPrx);
        } else {
          proxy.setMapOrderFunction(mthPrx);
        }
      }
      // copy the map order type
      proxy.setMapOrderType(this.getMapOrderType());
      // set the map to java class
      proxy.setMapToJavaClass(this.getMapToJavaClass());
      // set the java class
      proxy.setJavaClass(this.getJavaClass());
      // set the java instance using
      proxy.setJavaInstanceUsing(this.getJavaInstanceUsing());
      proxy.setComment(this.getComment());
      // Cleared last so the target is marked non-raw only once every field has been copied.
      proxy.setRawObject(false);
    }
  }
}
