/*
 * Describes URITYPE as a variable-sized type that reports a maximum of 32672 while hasSize returns
 * false. The three named URI subtypes reuse this class by overriding getName and deepCopy, and
 * each copy keeps the size.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;
import oracle.dbtools.crest.model.datatype.MDVarSized;

public class MDUriTypeOraclev9i extends MDVarSized
{

	public String getMaxSize()
	{
		return "32672";
	}

	public String getName()
	{
		return "URITYPE";
	}

	public MDDataType deepCopy()
	{
		MDUriTypeOraclev9i mduriTypeOracle9i = new MDUriTypeOraclev9i();
		mduriTypeOracle9i.setSize(getSize());
		return mduriTypeOracle9i;
	}

	public boolean hasSize()
	{
		return false;
	}
}
