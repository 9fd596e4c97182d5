/*
 * Lets an object report whether it holds its default value.
 */
package oracle.dbtools.raptor.schemabrowser.model;

public interface DefaultableObject {
    boolean isDefaultValue();
}
