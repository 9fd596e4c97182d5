/*
 * Inherits MDInteger unchanged; registered as the shared INTEGER flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDInteger;

public class MDIntegerUDB extends MDInteger {

}
