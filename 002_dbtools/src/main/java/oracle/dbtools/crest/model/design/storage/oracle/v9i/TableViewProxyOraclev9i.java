/*
 * Oracle 9i storage proxy for a relational view. It opens its property dialog, names the parent
 * view under type substitution, and copies its storage settings into another 9i storage design.
 * The copy only updates a proxy the target already has for the same-named view. It points each of
 * this proxy's triggers at that proxy, creating raw triggers where the target lacks one, resolves
 * the owning user by name, and then copies the view settings.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.TableViewPropertyDialogOraclev9i;

public class TableViewProxyOraclev9i extends TableViewProxyOracle {
	public TableViewProxyOraclev9i(TableView tableView, StorageDesign sd) {
        super(tableView, sd);
    }
    
    public TableViewProxyOraclev9i(Design design, String logicalObjectName, String rawObjectName, StorageDesign sd) {
        super(design, logicalObjectName, rawObjectName, sd);
    }


    public void showPropertyDialog() {
        if(!isDialogVisible()) {
            new TableViewPropertyDialogOraclev9i(getDesign().getAppView(), getStorageDesign(), this).show();
        }
	}
    
  /**
   * Returns the name of the super view, or "" if there is none.
   */
  public String getSuperViewName() {
    TableView tableView = (TableView)getObject();
    // A root view, or a non-root one without type substitution, has no super view.
    if (!tableView.isRoot())
    {
      if (tableView.getTypeSubstitution() != null)
      {
        return tableView.getTypeSubstitution().getParentContainerObject().getName();
      }
    }
    return "";
  }
  
  /**
   * Follows the same path as getSuperViewName but returns the long name of the parent view's
   * storage proxy, found by the parent's object ID. It gives "" when the view is root, has no type
   * substitution, or the design has no proxy for the parent.
   */
  public String getLongSuperViewName() {
    TableView tableView = (TableView)getObject();
    if (!tableView.isRoot())
    {
      if (tableView.getTypeSubstitution() != null)
      {
        TableViewProxyOracle tableViewProxy = (TableViewProxyOracle)getStorageDesign().getTableViewProxySet().getProxy(tableView.getTypeSubstitution().getParentContainerObject().getObjectID());
        if (tableViewProxy != null)
          return tableViewProxy.getLongName();
      }
    }
    return "";
  }
  
	/**
	 * The view is looked up by name in the target physical design; a missing one copies nothing.
	 * Only an existing proxy is updated, and only when this proxy is not raw; no new proxy is ever
	 * created.
	 */
	public void copy(StorageDesign storageDesign) {
		TableView tableView=(TableView)storageDesign.getPhysicalDesign().getTableViewSet().getByName(this.getObject().getName());
		TableViewProxyOraclev9i tableViewProxy=null;
		// Without a matching view, no proxy lookup happens and tableViewProxy stays null.
		RelationalObjectProxy proxy= tableView==null ? null : storageDesign.getTableViewProxySet().getProxy(tableView.getObjectID());
		if(proxy!=null){
			if(!isRawObject()){
				tableViewProxy=(TableViewProxyOraclev9i)proxy;
			}
		}
		if(tableViewProxy!=null){
			tableViewProxy.setName(this.getName());
			// Iterates this proxy's own triggers, matching each by name in the target trigger set;
			// a missing one becomes a raw placeholder. After each trigger is pointed at the target
			// proxy, the proxy reloads its triggers from the whole set.
			for(Iterator triggerI=triggers.iterator();triggerI.hasNext();){
				TriggerOraclev9i trigger=(TriggerOraclev9i)triggerI.next();
				TriggerOraclev9i newTrigger=(TriggerOraclev9i)((StorageDesignOraclev9i)storageDesign).getTriggerSet().getByName(trigger.getName());
				if(newTrigger==null){
					newTrigger=(TriggerOraclev9i)((StorageDesignOraclev9i)storageDesign).getTriggerSet().createTrigger();
					newTrigger.setName(trigger.getName());
					newTrigger.setRawObject(true);
					newTrigger.setView(tableViewProxy);
					tableViewProxy.addTriggersFromDesign(((StorageDesignOraclev9i)storageDesign).getTriggerSet());
				}else{
					newTrigger.setView(tableViewProxy);
					tableViewProxy.addTriggersFromDesign(((StorageDesignOraclev9i)storageDesign).getTriggerSet());
				}
			}
			if(this.getUser()!=null){
				// The owner is matched by name, and a missing user is created raw so a later copy
				// of the real user can fill it in.
				UserOraclev9i user=(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().getByName(this.getUser().getName());
				if(user==null){
					user=(UserOraclev9i)((StorageDesignOraclev9i)storageDesign).getUserSet().createUser();
					user.setName(this.getUser().getName());
					user.setRawObject(true);
					tableViewProxy.setUser(user);
				}else{
					tableViewProxy.setUser(user);
				}
			}
			tableViewProxy.setCheckOption(this.getCheckOption());
			tableViewProxy.setDefinition(this.getDefinition());
			tableViewProxy.setForce(this.getForce());
			tableViewProxy.setReadOnly(this.getReadOnly());
			tableViewProxy.setCheckOptionName(this.getCheckOptionName());
			tableViewProxy.setUseOID(this.getUseOID());
			tableViewProxy.setOidAttributes(this.getOidAttributes());
			tableViewProxy.setComment(this.getComment());
			tableViewProxy.setCommentInRDBMS(this.getCommentInRDBMS());
			// Clearing the raw flag marks the target proxy as a full copy of this one.
			tableViewProxy.setRawObject(false);
		}
	}
}
