/*
 * Abstract base for stored procedures in a storage design. It adds a body text that starts empty,
 * and reports fixed type names and an ID prefix, including a second, old type name.
 */
package oracle.dbtools.crest.model.design.storage;

public abstract class StoredProcedure extends StorageObject implements IStoredProcedure
{
	protected String body = ""; 

	/**
	* Constructor of StoredProcedure.
	*/
	public StoredProcedure()
	{
	}

	/**
	* Constructor of StoredProcedure.
	*/
	public StoredProcedure(StorageDesign design)
	{
		this.setStorageDesign(design);
	}
	
	public String getObjectTypeName()
	{
		return "StProc";
	}

	public String getOldObjectTypeName()
	{
		return "StoredProcedure";
	}

	public String getIDPrefix()
	{
		return "Proc";
	}

	public String getBody()
	{
		return this.body;
	}

	public void setBody(String aBody)
	{
		this.body = aBody;
	}

}
