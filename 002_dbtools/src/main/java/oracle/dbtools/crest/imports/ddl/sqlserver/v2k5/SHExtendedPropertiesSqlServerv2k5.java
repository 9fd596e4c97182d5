package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import oracle.dbtools.crest.imports.ddl.sqlserver.SHExtendedPropertiesSqlServer;
import oracle.dbtools.crest.model.design.Design;

/**
 * class to handle SQL Server 2005 extended properties statements
 */
public class SHExtendedPropertiesSqlServerv2k5 extends SHExtendedPropertiesSqlServer {
		
	public SHExtendedPropertiesSqlServerv2k5(Design design) {
		super(design);
	}	
}
