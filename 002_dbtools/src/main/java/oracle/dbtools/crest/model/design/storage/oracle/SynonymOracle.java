/*
 * Models an Oracle synonym: its owning user, a public flag, and the target object's user, name and
 * database link. The owner and the public flag decide the long name, and allowName uses that same
 * long name to check for clashes within the synonym's set.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import javax.swing.Icon;

import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class SynonymOracle extends AbstractStorageObjectOracle
{
  private UserOracle user = null;
  /**
   * Holds a yes/no string validated by ConstantsOracle.checkYesNo, and starts as "NO", meaning
   * private.
   */
  private String isPublic = "NO";
  private UserOracle objectUser = null;
  private String object = "";
  private String dbLink = "";

  public static final String TYPE_NAME = "Synonym";

  public String getIDPrefix()
  {
    return "Synonym"; }

  public String getObjectTypeName() {
    return "Synonym";
  }

  public UserOracle getUser() {
    return this.user;
  }

  /**
   * Fires NAME_CHANGED because the user prefixes the long name of a private synonym.
   */
  public void setUser(UserOracle user) {
    this.user = user;
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }

  /**
   * Values rejected by checkYesNo are ignored without an event.
   */
  public void setPublic(String isPublic) {
    if (ConstantsOracle.checkYesNo(isPublic)) {
      this.isPublic = isPublic;
      fireDataFieldChange();
    }
  }

  public String getPublic() {
    return this.isPublic;
  }

  public UserOracle getObjectUser() {
    return this.objectUser;
  }

  public void setObjectUser(UserOracle objectUser) {
    this.objectUser = objectUser;
    fireDataFieldChange();
  }

  public String getObject() {
    return this.object;
  }

  /**
   * setObject and setDBLink fire no change event, unlike the other setters.
   */
  public void setObject(String object) {
    this.object = object;
  }

  public String getDBLink() {
    return this.dbLink;
  }

  public void setDBLink(String dbLink) {
    this.dbLink = dbLink;
  }

  
  /**
   * Only a private synonym with a user gets the user prefix: user HR and name S give "HR.S". A
   * public synonym, or one with no user, uses the superclass long name. "NO" is matched ignoring
   * case.
   */
  public String getLongName()
  {
    if((getUser() != null) && ("NO".equalsIgnoreCase(this.isPublic)))
      return (new StringBuffer(getUser().getLongName())).append('.').append(getName()).toString();
    return super.getLongName();
  }

  /**
   * Any name is allowed while the design is loading or when there is no owning set. Otherwise a
   * short name for a private synonym with a user is first qualified the way getLongName qualifies
   * it. The name is refused when the set's containsLongName check, given this object, reports it.
   */
  public boolean allowName(String name, boolean isLong) {
    StorageDesign design = getStorageDesign(); if ((design != null) && (design.isLoading())) {
      return true;
    }
    ModelObjectSet objSet = getObjectSet();
    if (objSet == null) { return true;
    }
    if ((!isLong) && (getUser() != null) && ("NO".equalsIgnoreCase(this.isPublic)))
    {
      name = new StringBuilder().append(getUser().getLongName()).append('.').append(name).toString();
    }
    return objSet.containsLongName(this, name) ? false : true;
  }

  public Icon getIcon() {
	    GUIConfiguration cfg = GUIConfiguration.getInstance();
	    Icon ret = cfg.getIcon("SYNONYM_ICON", 16);
	    return ret;
  }

}
