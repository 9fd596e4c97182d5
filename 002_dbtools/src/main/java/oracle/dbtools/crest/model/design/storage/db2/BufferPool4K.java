/*
 * Describes a 4K DB2 buffer pool that is always numbered, for example BP7. It has page size 4096
 * with 4056 usable, replacing the base's 4074, and at most 400000 buffers.
 */
package oracle.dbtools.crest.model.design.storage.db2;

public class BufferPool4K
	extends
		BufferPoolDB2
{

	public BufferPool4K(int nameint)
	{
		createName(nameint);
	}
	
	protected int maxValue()
	{
		return 400000;
	}

	protected String getNamePrefix()
	{
		return "BP";
	}
	
	public int pageSize()
	{
		return 4096;
	}
	
	public int usablePageSize()
	{
		return 4056;
	}

}
