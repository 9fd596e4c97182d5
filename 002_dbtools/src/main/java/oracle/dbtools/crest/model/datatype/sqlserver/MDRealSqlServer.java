/*
 * A FLOAT renamed to REAL at construction, which makes getByteSize report 4.
 */
package oracle.dbtools.crest.model.datatype.sqlserver;

public class MDRealSqlServer extends MDFloatSqlServer {
	public MDRealSqlServer() { name = "REAL";} //$NON-NLS-1$
}
