/*
 * Describes a 16K DB2 buffer pool: page size 16384 with 16330 usable, and at most 400000 buffers.
 * The no-argument constructor names it BP16K; the numbered one appends the number, for example
 * BP16K3.
 */
package oracle.dbtools.crest.model.design.storage.db2;

public class BufferPool16K
	extends
		BufferPoolDB2
{

	public BufferPool16K()
	{
		createName();
	}

	public BufferPool16K(int nameint)
	{
		createName(nameint);
	}
	
	protected int maxValue()
	{
		return 400000;
	}

	protected String getNamePrefix()
	{
		return "BP16K";
	}
	
	public int pageSize()
	{
		return 16384;
	}
	
	public int usablePageSize()
	{
		return 16330;
	}
}
