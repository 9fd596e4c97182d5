/*
 * Inherits MDTime unchanged; registered as the shared TIME flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDTime;

public class MDTimeUDB extends MDTime {

}
