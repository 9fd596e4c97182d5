/*
 * Declares an empty final class with no members or behaviour.
 */
package oracle.dmt.dataminer.repository;

final public class Group {

}
