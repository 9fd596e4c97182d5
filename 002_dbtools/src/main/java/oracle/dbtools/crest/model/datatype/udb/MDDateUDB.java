/*
 * Inherits MDDate unchanged; registered as the shared DATE flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDDate;

public class MDDateUDB extends MDDate {

}
