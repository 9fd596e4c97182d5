/*
 * Declares an empty class with no fields, constructors or methods.
 */
package oracle.dmt.dataminer.navigator;

public class DeleteNodesModel
{
}
