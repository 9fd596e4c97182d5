/*
 * Inherits MDDecimal unchanged; used for both DECIMAL and NUMERIC.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDDecimal;

public class MDDecimalUDB extends MDDecimal {

}
