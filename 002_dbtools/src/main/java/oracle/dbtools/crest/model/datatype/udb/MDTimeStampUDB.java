/*
 * Inherits MDTimeStamp unchanged; registered as the shared TIMESTAMP flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDTimeStamp;

public class MDTimeStampUDB extends MDTimeStamp {

}
