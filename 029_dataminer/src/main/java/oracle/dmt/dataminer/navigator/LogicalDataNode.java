/*
 * Declares an abstract subtype of DataNode that adds no members of its own.
 */
package oracle.dmt.dataminer.navigator;

public abstract class LogicalDataNode extends DataNode
{
}
