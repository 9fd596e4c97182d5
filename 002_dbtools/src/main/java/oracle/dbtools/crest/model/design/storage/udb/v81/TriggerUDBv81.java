package oracle.dbtools.crest.model.design.storage.udb.v81;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.TriggerUDB;
import oracle.dbtools.crest.swingui.editor.storage.udb.v81.TriggerPropertyDialogUDBv81;

/**
 * Version 8.1 implementation of <code>TriggerUDB</code>.
 */
public class TriggerUDBv81 extends TriggerUDB
{
	/** Holds the table view on which the trigger fires. */
	protected TableViewProxyUDBv81 view;
	
	/** Constant for specifying the trigger time. */
	static public final String INSTEAD_OF	= "INSTEAD OF";

	/** Constant for specifying the trigger time. */
	static public final String AFTER		= "AFTER";

	/** Constant for specifying the trigger time. */
	static public final String NO_CASCADE_BEFORE = "NO CASCADE BEFORE";

	/** Constant containing all of the time constants of a trigger(table). */
	static public final String[] TRIGGER_TIMES_TABLE = { NO_CASCADE_BEFORE,AFTER,INSTEAD_OF };

	/** Constant for the time of a trigger(view). */
	static public final String[] TRIGGER_TIMES_VIEW = { INSTEAD_OF };
	
	/**
	 * Creates an instance of a version 8.1 UDB trigger.
	 */
	public TriggerUDBv81(StorageDesign storageDesign)
	{
		super(storageDesign);
	}
	
	/**
	 * @return the view
	 */
	public TableViewProxyUDBv81 getView()
	{
		return view;
	}
	
	/**
	 * Sets the view to <code>newView</code>.
	 */
	public void setView(TableViewProxyUDBv81 newView)
	{
		if (newView != null)
		{
			view = newView;
			// A trigger belongs to either a table or a view, never both. Setting one clears the
			// other, and a null argument is ignored.
			table = null;
			// This is mandatory => INSTEAD OF
			setTriggerTime(INSTEAD_OF);
			fireDataFieldChange();
		}
	}

	/**
	 * Sets the table to <code>newTable</code>.
	 */
	public void setTable(TableProxyUDB newTable)
	{
		if (newTable != null)
		{
			table = newTable;
			view = null;
			fireDataFieldChange();
		}
	}
	
	public String[] getTriggerTimes()
	{
		// A view trigger offers only INSTEAD OF; otherwise the inherited TRIGGER_TIMES list is
		// used.
		if (view != null)
		{
			return TRIGGER_TIMES_VIEW;
		}
		else
		{
			return TRIGGER_TIMES;
		}
	}

	/**
	 * Shows the UDB trigger of the physical model
	 */
	public void showPropertyDialog()
	{
		if (!isDialogVisible())
		{
			new TriggerPropertyDialogUDBv81
				( getDesign().getAppView()
				, getStorageDesign()
				, this
				).show();
		}
	}

	/**
	 * @see oracle.dbtools.crest.model.design.storage.StorageObject#copy(StorageDesign)
	 */
	public void copy(StorageDesign newDesign)
	{
		TriggerUDBv81 newTrigger = null;
		
		StorageObject existingTrigger = (StorageObject)((StorageDesignUDBv81)newDesign).getTriggerSet()
																			 .getByName(getName());
		if (existingTrigger != null)
		{
			// An existing trigger of the same name is overwritten only when this source is not
			// raw.
			if (!isRawObject())
			{
				newTrigger = (TriggerUDBv81)existingTrigger;
			}
		}
		else
		{
			newTrigger = (TriggerUDBv81)((StorageDesignUDBv81)newDesign).getTriggerSet()
																		 .createTrigger();
		}

		if (newTrigger != null)
		{
			newTrigger.setName(getName());
			
			if (getSchema() != null)
			{
				SchemaUDBv81 newSchema = (SchemaUDBv81)((StorageDesignUDBv81)newDesign).getSchemaSet()
																					.getByName(getSchema().getName());
				if (newSchema == null)
				{
					newSchema = (SchemaUDBv81)((StorageDesignUDBv81)newDesign).getSchemaSet()
																			  .createSchema();
					newSchema.setName(getSchema().getName());
					newSchema.setRawObject(true);
					newTrigger.setSchema(newSchema);
				}
				else
				{
					newTrigger.setSchema(newSchema);
				}
			}

			// setView and setTable are not called, so the copied trigger keeps whatever table or
			// view it already had in the target design.
			newTrigger.setActions(getActions());
			newTrigger.setTriggerTime(getTriggerTime());
			newTrigger.setScope(getScope());
			newTrigger.setRef_OLD_AS(getRef_OLD_AS());
			newTrigger.setRef_NEW_AS(getRef_NEW_AS());
			newTrigger.setOLD_TABLE_AS(getOLD_TABLE_AS());
			newTrigger.setNEW_TABLE_AS(getNEW_TABLE_AS());
			newTrigger.setCondition(getCondition());
			newTrigger.setOrder(getOrder());
			newTrigger.recreateColumnSet(getColumnSet().toString());
			newTrigger.setBody(getBody());
			newTrigger.setComment(getComment());
			newTrigger.setCommentInRDBMS(getCommentInRDBMS());
			newTrigger.setRawObject(false);
		}		
	}
}
