/*
 * Names the XDBURITYPE variant of the URI type. deepCopy builds a new instance and carries over
 * only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;

public class MDXdbUriTypeOraclev9i extends MDUriTypeOraclev9i
{

	public String getName()
	{
		return "XDBURITYPE";
	}

	public MDDataType deepCopy()
	{
		MDXdbUriTypeOraclev9i xdbUriTypeOracle9i = new MDXdbUriTypeOraclev9i();
		xdbUriTypeOracle9i.setSize(getSize());
		return xdbUriTypeOracle9i;
	}
}
