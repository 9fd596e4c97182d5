/*
 * Declares an empty public model class with no fields or methods.
 */
package oracle.dmt.dataminer.server.model;

public class NBModelDetailsOld {
}
