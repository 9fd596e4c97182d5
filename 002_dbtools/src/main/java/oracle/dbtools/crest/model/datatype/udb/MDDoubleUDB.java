/*
 * Inherits MDDouble unchanged; registered as the shared DOUBLE flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDDouble;

public class MDDoubleUDB extends MDDouble {

}
