package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.sqlserver.UserDefinedTypeSqlServer;

/**
 * Description: User-defined type.
 */
public class UserDefinedTypeSqlServerv2k extends UserDefinedTypeSqlServer {

}
