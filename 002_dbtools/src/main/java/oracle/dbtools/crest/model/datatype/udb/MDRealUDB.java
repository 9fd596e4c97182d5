/*
 * Inherits MDReal unchanged; registered as the shared REAL flyweight.
 */
package oracle.dbtools.crest.model.datatype.udb;

import oracle.dbtools.crest.model.datatype.db2.MDReal;

public class MDRealUDB extends MDReal {

}
