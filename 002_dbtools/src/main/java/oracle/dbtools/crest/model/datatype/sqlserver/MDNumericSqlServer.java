/*
 * A DECIMAL renamed to NUMERIC at construction; its inherited deepCopy returns an
 * MDDecimalSqlServer.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

public class MDNumericSqlServer extends MDDecimalSqlServer {
	public MDNumericSqlServer() { setNumericSynonym();}	
}
