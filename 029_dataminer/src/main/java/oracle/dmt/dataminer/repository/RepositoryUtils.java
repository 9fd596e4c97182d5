/*
 * Declares an empty public class with no fields or methods.
 */
package oracle.dmt.dataminer.repository;

public class RepositoryUtils {
}
