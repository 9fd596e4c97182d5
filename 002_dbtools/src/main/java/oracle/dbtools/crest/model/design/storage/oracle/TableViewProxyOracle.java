/*
 * Represents a relational view in an Oracle storage design, holding its owning user, FORCE and
 * READ ONLY flags, OID choice and a collection of triggers. Both constructors bind the triggers
 * collection to the design's trigger set, register this proxy as a listener on that set and then
 * file the triggers already there. Trigger membership is kept current along two paths: set events
 * when triggers enter or leave the design, and object change events when a trigger's view changes.
 * In the model tree the triggers collection is the only child of this proxy.
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;

/*
* class extending TableViewProxy implementing ModelObjectSetListener and StorageObjectListener
*/
public class TableViewProxyOracle extends TableViewProxy
  implements ModelObjectSetListener, StorageObjectListener
{
  private UserOracle user = null;
  /**
   * force and readOnly start as "NO" and only change to values that ConstantsOracle.checkYesNo
   * accepts.
   */
  private String force = "NO";
  private String readOnly = "NO";
  private String checkOptionName = "";
  protected StorageObjectCollection triggers;
  private String useOID = "";
  /**
   * Lists the values allowed for useOID, including the empty string; checkUseOid builds its lookup
   * set from this array.
   */
  public static final String[] USE_OID_CHOICES = { "", "DEFAULT", "LIST OF ATTRIBUTES" };

  private static Set useOidSet = null;

  /**
   * Sets up the triggers collection as a named folder backed by the design's trigger set, then
   * listens to that set and sorts the triggers it already holds.
   */
  public TableViewProxyOracle(TableView view, StorageDesign storageDesign)
  {
    super(view, storageDesign);
    this.triggers = new StorageObjectCollection(((StorageDesignOracle)storageDesign).getTriggerSet());
    this.triggers.setParent(this);
    this.triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
    this.triggers.setClassForParent(TableViewProxyOracle.class);
    this.triggers.setSetMethod("setView");
    this.triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));

    ((StorageDesignOracle)storageDesign).getTriggerSet().addSetListener(this);
    addTriggersFromDesign(((StorageDesignOracle)storageDesign).getTriggerSet());
  }

  /**
   * Performs the same trigger setup as the other constructor, for a proxy built from a design,
   * object ID and name instead of a TableView.
   */
  public TableViewProxyOracle(Design design, String objectId, String name, StorageDesign storageDesign)
  {
    super(design, objectId, name, storageDesign);
    this.triggers = new StorageObjectCollection(((StorageDesignOracle)storageDesign).getTriggerSet());
    this.triggers.setParent(this);
    this.triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
    this.triggers.setClassForParent(TableViewProxyOracle.class);
    this.triggers.setSetMethod("setView");
    this.triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));

    ((StorageDesignOracle)storageDesign).getTriggerSet().addSetListener(this);
    addTriggersFromDesign(((StorageDesignOracle)storageDesign).getTriggerSet());
  }

  public String getIDPrefix()
  {
    return "VIEW";
  }

  public String getObjectTypeName()
  {
    return "View";
  }

  public UserOracle getUser()
  {
    return this.user;
  }

  public void setUser(UserOracle user)
  {
    this.user = user;
    // Fires NAME_CHANGED because the user supplies the prefix that getLongName puts before the
    // view name.
    fireChange(ObjectChangeEvent.NAME_CHANGED);
  }

  /**
   * A value rejected by checkYesNo is dropped silently, leaving the old value and firing no event.
   */
  public void setForce(String force)
  {
    if (ConstantsOracle.checkYesNo(force)) {
      this.force = force;
      fireDataFieldChange();
    }
  }

  public String getForce()
  {
    return this.force;
  }

  public void setReadOnly(String readOnly)
  {
    if (ConstantsOracle.checkYesNo(readOnly)) {
      this.readOnly = readOnly;
      fireDataFieldChange();
    }
  }

  public String getReadOnly()
  {
    return this.readOnly;
  }

  public void setViewReadOnly(String readOnly) {
    setReadOnly(readOnly);
  }

  public String getViewReadOnly() {
    return getReadOnly();
  }

  public String getCheckOptionName() {
    return this.checkOptionName;
  }

  public void setCheckOptionName(String checkOptionName)
  {
    this.checkOptionName = checkOptionName;
  }

  /**
   * Picks the qualifier in this order: the explicit user; then the user that the design's user set
   * maps to the view's schema object; then, only while the storage design is not open, the schema
   * object's own long name; otherwise the inherited long name. Example: a user with long name HR
   * and a view named EMP_V give "HR.EMP_V".
   */
  public String getLongName()
  {
    UserOracle schemaUser;
    if (getUser() != null)
      return new StringBuffer(getUser().getLongName()).append('.').append(getName()).toString();
    SchemaObject schemaObject = ((ContainerObject)getObject()).getSchemaObject();
    if (schemaObject != null) {
      schemaUser = ((StorageDesignOracle)getStorageDesign()).getUserSet().getUserBySchemaObject(schemaObject);
      if (schemaUser != null)
        return new StringBuffer(schemaUser.getLongName()).append('.').append(getName()).toString();
      if (!getStorageDesign().isOpen())
        return new StringBuffer(schemaObject.getLongName()).append('.').append(getName()).toString();
    }
    return super.getLongName();
  }

  /**
   * Runs when a trigger this proxy listens to changes. A trigger whose view is this proxy is filed
   * under triggers, and any other trigger is removed, except while ApplicationView.loading is set,
   * when nothing is removed.
   */
  public void changed(StorageObject object, ObjectChangeEvent event)
  {
    if ((event.getAffected() instanceof TriggerOracle)) {
      TriggerOracle trigger = (TriggerOracle)event.getAffected();
      if ((trigger.getView() != null) && (trigger.getView() == this)) {
        trigger.setParent(this.triggers);
        this.triggers.add(trigger);
      }
      else if (!ApplicationView.loading)
        this.triggers.remove(trigger);
    }
  }

  /**
   * Handles events from the design's trigger set. For type 1, the proxy starts listening to the
   * trigger, then files or removes it by the same rule as the object-change handler. For type 0,
   * the trigger leaves the collection and the listener is detached, so no further changes reach
   * this proxy.
   */
  public void changed(ModelObjectSet set, ModelObjectSetEvent event)
  {
    if (event.isType(1)) {
      if ((event.getAffected() instanceof TriggerOracle)) {
        TriggerOracle trigger = (TriggerOracle)event.getAffected();
        trigger.addObjectListener(this);
        if ((trigger.getView() != null) && (trigger.getView() == this)) {
          trigger.setParent(this.triggers);
          this.triggers.add(trigger);
        }
        else if (!ApplicationView.loading) {
          this.triggers.remove(trigger);
        }
      }
    }
    else if (event.isType(0))
      if ((event.getAffected() instanceof TriggerOracle)) {
        TriggerOracle trigger = (TriggerOracle)event.getAffected();
        this.triggers.remove(trigger);
        trigger.removeObjectListener(this);
      }
  }

  /**
   * The tree shows one child, the triggers folder, at index 0; getChild returns null and
   * getIndexForChild returns -1 for anything else.
   */
  public int getNumberOfChildren()
  {
    return 1;
  }

  public ModelObject getChild(int index)
  {
    switch (index) {
    case 0:
      return this.triggers;
    }
    return null;
  }

  public Object getChildPlain(int index)
  {
    return getChild(index);
  }

  public int getIndexForChild(ModelObject child)
  {
    if (child == this.triggers) return 0;
    return -1;
  }

  public int getIndexForChild(Object child)
  {
    if (child == this.triggers) return 0;
    return -1;
  }

  public boolean isLeaf()
  {
    return false;
  }

  /**
   * Empties only the triggers collection; the listeners added to each trigger are not removed
   * here.
   */
  public void clearChildren()
  {
    this.triggers.removeAll();
  }

  /**
   * Listens to every trigger in the set, not only this view's, so a trigger later moved onto this
   * view reaches changed. Unlike the event handlers, this method removes non-matching triggers
   * even while loading.
   */
  protected void addTriggersFromDesign(StorageObjectSet triggerSet)
  {
    Iterator iterator = triggerSet.iterator();
    while (iterator.hasNext()) {
      TriggerOracle trigger = (TriggerOracle)iterator.next();
      trigger.addObjectListener(this);
      if ((trigger.getView() != null) && (trigger.getView() == this)) {
        trigger.setParent(this.triggers);
        this.triggers.add(trigger);
      }
      else {
        this.triggers.remove(trigger);
      }
    }
  }

  /**
   * Compares names exactly and case-sensitively, returning the first match or null. A null name
   * throws NullPointerException, and every column proxy must be a ColumnProxyOracle.
   */
  public ColumnProxyOracle getColumnProxyByName(String name)
  {
    ColumnProxy[] columnProxies = getColumnProxies();
    for (int i = 0; i < columnProxies.length; i++) {
      ColumnProxyOracle columnProxy = (ColumnProxyOracle)columnProxies[i];
      if (name.equals(columnProxy.getName())) {
        return columnProxy;
      }
    }
    return null;
  }

  public String getOidAttributes()
  {
    return ((TableView)getObject()).getOidText();
  }

  public void setOidAttributes(String oidAttributes)
  {
  }

  public String getUseOID()
  {
    return this.useOID;
  }

  /**
   * Ignores any value outside USE_OID_CHOICES, including null, without firing an event.
   */
  public void setUseOID(String useOID) {
    if (checkUseOid(useOID)) {
      this.useOID = useOID;
      fireDataFieldChange();
    }
  }

  protected boolean checkUseOid(String useOID)
  {
    // The shared set is built lazily on first use from USE_OID_CHOICES.
    if (useOidSet == null) {
      useOidSet = new HashSet();
      useOidSet.addAll(Arrays.asList(USE_OID_CHOICES));
    }
    return useOidSet.contains(useOID);
  }

  public String getBasedOnStructuredType()
  {
    // Returns the empty string when the view is not based on a structured type.
    return ((TableView)getObject()).getBasedOnStructuredType() == null ? "" : ((TableView)getObject()).getBasedOnStructuredType().getName();
  }

  public StorageObject getUserSchema()
  {
    return getUser();
  }

  /**
   * A null name is ignored. An unknown name creates a new user with that name in the design's user
   * set, so every non-null call ends in setUser and its NAME_CHANGED event.
   */
  public void setUserSchema(String userName)
  {
    if (userName != null) {
      UserOracle userOracle = (UserOracle)((StorageDesignOracle)getStorageDesign()).getUserSet().getByName(userName);
      if (userOracle == null) {
        userOracle = ((StorageDesignOracle)getStorageDesign()).getUserSet().createUser();
        userOracle.setName(userName);
      }
      if (userOracle != null)
        setUser(userOracle);
    }
  }

  /**
   * Removes each trigger whose object ID is not a key in objectMap; a null map removes nothing.
   * The triggers are copied into a list first, so the loop does not walk a collection that removal
   * may change.
   */
  public void clearMergableStructure(Map objectMap)
  {
    if (objectMap != null) {
      ArrayList triggerList = new ArrayList();
      this.triggers.addAllElementsTo(triggerList);
      Iterator iterator = triggerList.iterator();
      while (iterator.hasNext()) {
        StorageObject storageObject = (StorageObject)iterator.next();
        if (objectMap.get(storageObject.getObjectID()) == null)
          storageObject.remove(true);
      }
    }
  }

  public StorageObjectCollection getTriggers()
  {
    return this.triggers;
  }
}
