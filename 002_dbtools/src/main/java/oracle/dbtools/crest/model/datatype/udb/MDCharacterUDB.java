/*
 * A subclass of MDChar with no changes; the factory uses it for CHAR.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDChar;

public class MDCharacterUDB extends MDChar {

}
