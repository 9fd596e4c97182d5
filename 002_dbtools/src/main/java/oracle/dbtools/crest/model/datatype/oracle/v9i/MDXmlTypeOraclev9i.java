/*
 * Describes XMLTYPE as an implicitly sized type with an implicit byte size of 10 and a reported
 * maximum size of 32672.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDImplicitSized;

public class MDXmlTypeOraclev9i extends MDImplicitSized
{

	public MDXmlTypeOraclev9i()
	{
	}

	public String getMaxSize()
	{
		return "32672";
	}

	public String getName()
	{
		return "XMLTYPE";
	}

	public int implicitByteSize()
	{
		return 10;
	}
}
