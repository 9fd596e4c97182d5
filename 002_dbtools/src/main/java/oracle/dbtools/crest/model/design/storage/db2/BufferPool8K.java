/*
 * Describes an 8K DB2 buffer pool: page size 8192 with 8138 usable, and at most 400000 buffers. It
 * is named BP8K, or BP8K plus a number such as BP8K2.
 */
package oracle.dbtools.crest.model.design.storage.db2;

public class BufferPool8K
	extends
		BufferPoolDB2
{

	public BufferPool8K()
	{
		createName();
	}

	public BufferPool8K(int nameint)
	{
		createName(nameint);
	}
	
	
	protected int maxValue()
	{
		return 400000;
	}

	protected String getNamePrefix()
	{
		return "BP8K";
	}
	
	public int pageSize()
	{
		return 8192;
	}

	public int usablePageSize()
	{
		return 8138;
	}
}
