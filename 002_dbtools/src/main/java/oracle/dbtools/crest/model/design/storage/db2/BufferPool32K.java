/*
 * Describes a 32K DB2 buffer pool: page size 32768 with 32714 usable, and buffer counts capped at
 * 50000. It is named BP32K by the no-argument constructor, or BP32K plus a number, for example
 * BP32K4.
 */
package oracle.dbtools.crest.model.design.storage.db2;

public class BufferPool32K
	extends
		BufferPoolDB2
{

	public BufferPool32K()
	{
		createName();
	}

	public BufferPool32K(int nameint)
	{
		createName(nameint);
	}
	
	protected int maxValue()
	{
		return 50000;
	}

	protected String getNamePrefix()
	{
		return "BP32K";
	}
	
	public int pageSize()
	{
		return 32768;
	}

	public int usablePageSize()
	{
		return 32714;
	}

}
