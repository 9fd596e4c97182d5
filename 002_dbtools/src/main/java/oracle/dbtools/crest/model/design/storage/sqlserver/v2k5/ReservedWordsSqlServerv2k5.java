/*
 * Reuses the reserved words of ReservedWordsSqlServerv2k without adding any.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.ReservedWordsSqlServerv2k;

public class ReservedWordsSqlServerv2k5 extends ReservedWordsSqlServerv2k 
{	
}
