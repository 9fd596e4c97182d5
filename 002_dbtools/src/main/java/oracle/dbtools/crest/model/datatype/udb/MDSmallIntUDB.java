/*
 * Inherits MDSmallInt unchanged; the factory maps SMALLINT to it.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDSmallInt;

public class MDSmallIntUDB extends MDSmallInt {

}
