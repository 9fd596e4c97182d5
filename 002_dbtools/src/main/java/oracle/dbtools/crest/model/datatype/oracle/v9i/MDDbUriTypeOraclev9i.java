/*
 * Names the DBURITYPE variant of the URI type. deepCopy builds a new instance and carries over
 * only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;

public class MDDbUriTypeOraclev9i extends MDUriTypeOraclev9i
{

	public String getName()
	{
		return "DBURITYPE";
	}

	public MDDataType deepCopy()
	{
		MDDbUriTypeOraclev9i mddbUriTypeOracle9i = new MDDbUriTypeOraclev9i();
		mddbUriTypeOracle9i.setSize(getSize());
		return mddbUriTypeOracle9i;
	}
}
