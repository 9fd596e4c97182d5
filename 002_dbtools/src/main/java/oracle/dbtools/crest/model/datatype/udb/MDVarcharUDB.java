/*
 * Inherits MDVarChar unchanged; used for VARCHAR and both varying-character synonyms.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDVarChar;

public class MDVarcharUDB extends MDVarChar {

}
