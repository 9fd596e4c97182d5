/*
 * Reads a DDL file: set the file, then fetch statements by step; the factory ignores its offset
 * and always returns a NewDDLFileHandler.
 */
package oracle.dbtools.crest.imports.ddl;

import java.io.File;
import java.util.List;

public abstract class BaseDDLFileHandler  {

    static BaseDDLFileHandler geDDLFileHandler(int offset) {
		return new NewDDLFileHandler();
	}

    public abstract void setFile(File ddlFile);

	public abstract List getDDLStatements(int step);
}
