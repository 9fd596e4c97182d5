/*
 * Inherits MDDBClob unchanged; the factory creates it for the DBCLOB type name.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDDBClob;

public class MDDBClobUDB extends MDDBClob {

}
