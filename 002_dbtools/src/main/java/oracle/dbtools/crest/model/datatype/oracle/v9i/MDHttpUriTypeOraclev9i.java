/*
 * Names the HTTPURITYPE variant of the URI type. deepCopy builds a new instance and carries over
 * only the size.
 */
package oracle.dbtools.crest.model.datatype.oracle.v9i;

import oracle.dbtools.crest.model.datatype.MDDataType;

public class MDHttpUriTypeOraclev9i extends MDUriTypeOraclev9i
{
	public MDHttpUriTypeOraclev9i()
	{
	}
	
	public String getName()
	{
		return "HTTPURITYPE";
	}
	
	public MDDataType deepCopy()
	{
		MDHttpUriTypeOraclev9i http = new MDHttpUriTypeOraclev9i();
		http.setSize(getSize());
		return http;
	}
}
