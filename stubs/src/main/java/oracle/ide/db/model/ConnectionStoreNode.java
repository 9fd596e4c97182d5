// Stand-in for the host IDE framework: a navigator node holding a store of connections.
package oracle.ide.db.model;

public interface ConnectionStoreNode
{
}
