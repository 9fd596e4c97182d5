/*
 * Oracle 10g proxy for a relational view in a storage design, built either from a TableView or
 * from a design, name and type. copy() transfers the view's storage settings into another storage
 * design. Along the way it links triggers by name and sets the owning user, creating a raw trigger
 * or user in the target when none of that name exists.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v10g;

import java.util.Iterator;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TableViewProxyOraclev9i;

public class TableViewProxyOraclev10g 
    extends TableViewProxyOraclev9i 
{

    public TableViewProxyOraclev10g(TableView tview, StorageDesign stgdesign)
    {
        super(tview, stgdesign);
    }
    
    public TableViewProxyOraclev10g(Design des, String name, String type, StorageDesign sdgn)
    {
        super(des, name, type, sdgn);
    }

    /**
     * Copies view storage settings into another design. Nothing is created here: the copy happens
     * only when the target already has a proxy for the same-named view and this object is not raw.
     * A view missing from the target physical design copies nothing.
     */
    public void copy(StorageDesign sdgn)
    {
        TableViewProxyOraclev10g myTableviewProxy = null;
        TableView tableview = null;

        StorageDesignOraclev10g sdesign = (StorageDesignOraclev10g) sdgn;
        // The view is found by the source view's name, so renamed views in the target are not
        // matched.
        tableview = (TableView) sdesign.getPhysicalDesign().getTableViewSet().getByName(getObject().getName());

    	// Get proxy
        RelationalObjectProxy rproxy = tableview == null ? null : sdesign.getTableViewProxySet().getProxy(tableview.getObjectID());

        // A raw source copies nothing, even when the target proxy exists.
        if (rproxy != null && !isRawObject()) {
            	
            myTableviewProxy = (TableViewProxyOraclev10g) rproxy;
        }
        if (myTableviewProxy != null) {

            myTableviewProxy.setName(getName());
			
            // Triggers
			Iterator it = triggers.iterator();
			TriggerOraclev10g trigger;
			TriggerOraclev10g sobject;
			
			// Each trigger is matched by name in the target trigger set; a missing one is created
			// raw. Either way it is bound to the target proxy, and addTriggersFromDesign then runs
			// again for that trigger.
			while (it.hasNext()) {
				trigger = (TriggerOraclev10g) it.next();

				sobject = (TriggerOraclev10g) sdesign.getTriggerSet().getByName(trigger.getName());
				if (sobject == null) {

					sobject = (TriggerOraclev10g) sdesign.getTriggerSet().createTrigger();
					sobject.setName(trigger.getName());
					sobject.setRawObject(true);
					sobject.setView(myTableviewProxy);
					myTableviewProxy.addTriggersFromDesign(sdesign.getTriggerSet());
				}
				else {
		
					sobject.setView(myTableviewProxy);
					myTableviewProxy.addTriggersFromDesign(sdesign.getTriggerSet());
				}
			}
            
            // User
			
			if (getUser() != null) {
				
				UserOraclev10g user = (UserOraclev10g) sdesign.getUserSet().getByName(getUser().getName());
				if (user == null) {
					
					user = (UserOraclev10g) sdesign.getUserSet().createUser();
					user.setName(getUser().getName());
					user.setRawObject(true);
					myTableviewProxy.setUser(user);
				}
				else {
					
					myTableviewProxy.setUser(user);
				}
			}

            // The view options, definition and comments are copied as they stand, with no checks.
            myTableviewProxy.setCheckOption(getCheckOption());
            myTableviewProxy.setDefinition(getDefinition());
            myTableviewProxy.setForce(getForce());
            myTableviewProxy.setReadOnly(getReadOnly());
            
            myTableviewProxy.setCheckOptionName(getCheckOptionName());
            
            myTableviewProxy.setUseOID(getUseOID());
            myTableviewProxy.setOidAttributes(getOidAttributes());

            myTableviewProxy.setComment(getComment());
            myTableviewProxy.setCommentInRDBMS(getCommentInRDBMS());

            // The target is no longer marked raw once its settings are filled in.
            myTableviewProxy.setRawObject(false);
            
        }
    }

}// TableViewProxyOraclev10g
