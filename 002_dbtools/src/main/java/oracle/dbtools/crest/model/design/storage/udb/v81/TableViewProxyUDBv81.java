package oracle.dbtools.crest.model.design.storage.udb.v81;

import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.udb.StorageObjectConstantsUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableViewProxyUDB;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TableViewPropertyDialogUDBv81;

/**
 * Version 8.1 implementation of <code>TableViewProxyUDB</code>.
 */
public class TableViewProxyUDBv81 extends TableViewProxyUDB
						    implements ModelObjectSetListener, StorageObjectListener

{
	/** Indicates if the table(regular only) is federated, i.e. table data will
	 * be fetched from other data sources. */
	protected String federated;

	/**
	 * Creates an instance of a version 8.1 UDB table view.
	 */
	public TableViewProxyUDBv81(TableView tableView, StorageDesign storageDesign)
	{
		super(tableView, storageDesign);

		// Initialize the federated
		federated = "NO";

		// Initialize and add the triggers
		triggers = new StorageObjectCollection(((StorageDesignUDBv81)storageDesign).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
		triggers.setClassForParent(TableViewProxyUDBv81.class);
		triggers.setSetMethod("setView");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
		((StorageDesignUDBv81)storageDesign).getTriggerSet()
			 .addSetListener(this);
		// This runs after the listener is registered, so triggers already in the design are
		// collected once at construction time.
		addTriggersFromDesign(((StorageDesignUDBv81)storageDesign).getTriggerSet());
	}

	/**
	 * Creates an instance of a version 8.1 UDB table view. Just the name will be set.
	 */
	public TableViewProxyUDBv81(Design design, String objectID, String name, StorageDesign storageDesign)
	{
		super(design, objectID, name, storageDesign);
		
		// Initialize the federated
		federated = "NO";

		// Initialize and add the triggers
		triggers = new StorageObjectCollection(((StorageDesignUDBv81)storageDesign).getTriggerSet());
		triggers.setParent(this);
		triggers.setName(Messages.getString("TableProxyOracle.Triggers"));
		triggers.setClassForParent(TableViewProxyUDBv81.class);
		triggers.setSetMethod("setView");
		triggers.setIcon(GUIConfiguration.getInstance().getIcon("TRIGGER_FOLDER_ICON", 16));
		((StorageDesignUDBv81)storageDesign).getTriggerSet()
			 .addSetListener(this);
		addTriggersFromDesign(((StorageDesignUDBv81)storageDesign).getTriggerSet());
	}
	
	
	
	/** Returns the federated. */
	public String getFederated()
	{
		return federated;
	}

	/**
	 * Sets the federated to <code>newFederated</code> if it is correct according to
	 * <code>StorageObjectConstantsUDB.checkYesNo()</code>. Fires a data field changed event.
	 */
	public void setFederated(String newFederated)
	{
		if (StorageObjectConstantsUDB.checkYesNo(newFederated))
		{
			federated = newFederated;
			fireDataFieldChange();
		}
	}

	/**
	 * shows the LUW table view of the physical model
	 */
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			new TableViewPropertyDialogUDBv81
				( getDesign().getAppView()
				, getStorageDesign()
				, this
				).show();
		}
	}

	// Triggers
	/**
	 * Adds the triggers from the design to the LUW table view.
	 */
	private void addTriggersFromDesign(StorageObjectSet triggerSet)
	{
		TriggerUDBv81 trigger;
		for (Iterator itTriggers = triggerSet.iterator(); itTriggers.hasNext();)
		{
			trigger = (TriggerUDBv81)itTriggers.next();
			// A listener is attached to every trigger, not only those on this view, so a trigger
			// that is later re-pointed to this view is noticed in changed(StorageObject, ...).
			trigger.addObjectListener(this);
			
			// Only triggers on this view are kept. Any other trigger is removed, which also drops
			// one that has been moved to another view.
			if (trigger.getView() != null && trigger.getView() == this)
			{
				trigger.setParent(triggers);
				triggers.add(trigger);
			}
			else
			{
				triggers.remove(trigger);
			}
		}
	}

	// BrowserElement
	public Object getChildPlain(int loc)
	{
		return getChild(loc);
	}
	
	/**
	 * Adds the triggers to the standard list of children.
	 */
	public boolean isLeaf()
	{
		return false;
	}
	
	/**
	 * Adds the triggers to the standard list of children.
	 */
	public int getNumberOfChildren()
	{
		// The triggers folder is one extra child, always placed last after the inherited children.
		return super.getNumberOfChildren() + 1;
	}

	/**
	 * Adds the triggers to the standard list of children.
	 */
	public ModelObject getChild(int loc)
	{
		// The last index is reserved for the triggers folder; smaller indexes go to the inherited
		// child list.
		if (loc == getNumberOfChildren() - 1)
		{
			return triggers;
		}
		else
		{
			return super.getChild(loc);
		}
	}

	/**
	 * Adds the triggers folder to the standard list 
	 * of browser nodes.
	 */
	public int getIndexForChild(ModelObject child)
	{
		if (child == triggers)
		{
			return getNumberOfChildren() - 1;
		}
		else
		{
			return super.getIndexForChild(child);
		}
	}

	/**
	 * Adds the triggers folder to the standard list 
	 * of browser nodes.
	 */
	public int getIndexForChild(Object child)
	{
		if (child == triggers)
		{
			return getNumberOfChildren() - 1;
		}
		else
		{
			return super.getIndexForChild(child);
		}
	}

	/**
	 * Handles a change in one of the triggers of the LUW table view.
	 */
	public void changed(StorageObject object, ObjectChangeEvent event)
	{
		if (event.getAffected() instanceof TriggerUDBv81)
		{
			TriggerUDBv81 trigger = (TriggerUDBv81)event.getAffected();
			
			// Re-evaluated on every change, so changing a trigger's view moves it into or out of
			// this folder.
			if (trigger.getView() != null && trigger.getView() == this)
			{
				trigger.setParent(triggers);
				triggers.add(trigger);
			}
			else
			{
				triggers.remove(trigger);
			}
		}
	}

	/**
	 * Handles a change in the set of triggers of the LUW table view.
	 */
	public void changed(ModelObjectSet set, ModelObjectSetEvent moe)
	{
		// 1: element added to the set
		if (moe.isType(1) )
		{
			if (moe.getAffected() instanceof TriggerUDBv81)
			{
				TriggerUDBv81 trigger = (TriggerUDBv81)moe.getAffected();
				trigger.addObjectListener(this);

				if (trigger.getView() != null && trigger.getView() == this)
				{
					trigger.setParent(triggers);
					triggers.add(trigger);
				}
				else
				{
					triggers.remove(trigger);
				}
			}
		}
		// 0: element removed from the set
		else if (moe.isType(0) &&
			moe.getAffected() instanceof TriggerUDBv81)
		{
			TriggerUDBv81 trigger = (TriggerUDBv81)moe.getAffected();
			triggers.remove(trigger);
			// The listener is detached when the trigger leaves the set, so a deleted trigger no
			// longer calls back into this proxy.
			trigger.removeObjectListener(this);
		}
	}
	
	@Override
	/**
	 * Returns the max. length(128) for a name.
	 */
	public int getMaxNameLength()
	{
		return 128;
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(StorageDesign)
	 */
	public void copy(StorageDesign newDesign)
	{
		// If the target design has no table view of the same name, nothing is copied.
		TableView newTableView = (TableView)newDesign.getPhysicalDesign()
											 .getTableViewSet()
											 .getByName(getObject().getName());
		
		TableViewProxyUDBv81 newTableViewProxy = null;

		// Look for a table view proxy with the same object ID
		RelationalObjectProxy existingTableViewProxy = newTableView == null ? null : ((StorageDesignUDBv81)newDesign).getTableViewProxySet()
																						  .getProxy(newTableView.
																									getObjectID());
		// Only a proxy already present in the target design is updated, matched by the object ID
		// of the table view with the same name. Nothing is created here.
		if (existingTableViewProxy != null)
		{
			if (!isRawObject())
			{
				newTableViewProxy = (TableViewProxyUDBv81)existingTableViewProxy;
			}
		}

		if (newTableViewProxy != null)
		{
			newTableViewProxy.setName(getName());

			if (getSchema() != null)
			{
				SchemaUDBv81 newSchema = (SchemaUDBv81)((StorageDesignUDBv81)newDesign).getSchemaSet()
																					.getByName(getSchema().getName());
				// A schema missing from the target is created as a raw placeholder with the same
				// name.
				if (newSchema == null)
				{
					newSchema = (SchemaUDBv81)((StorageDesignUDBv81)newDesign).getSchemaSet()
																			  .createSchema();
					newSchema.setName(getSchema().getName());
					newSchema.setRawObject(true);
					newTableViewProxy.setSchema(newSchema);
				}
				else
				{
					newTableViewProxy.setSchema(newSchema);
				}
			}

			newTableViewProxy.setCheckOption(getCheckOption());
			newTableViewProxy.setCheckOptionScope(getCheckOptionScope());
			newTableViewProxy.setOidColumnName(getOidColumnName());
			newTableViewProxy.setOidColumnUniqueness(isOidColumnUniqueness());
			newTableViewProxy.setDefinition(getDefinition());
			newTableViewProxy.setComment(getComment());
			newTableViewProxy.setCommentInRDBMS(getCommentInRDBMS());
			newTableViewProxy.setRawObject(false);
		}
	}
}
