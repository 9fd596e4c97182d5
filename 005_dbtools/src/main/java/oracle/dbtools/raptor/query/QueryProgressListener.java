package oracle.dbtools.raptor.query;

/**
 * Is told about the progress of a query that lists the children of a navigator node.
 */
public interface QueryProgressListener {
}
