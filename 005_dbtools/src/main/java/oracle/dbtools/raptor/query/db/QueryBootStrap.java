/*
 * An empty class whose only member is a public no-argument constructor.
 */
package oracle.dbtools.raptor.query.db;

public class QueryBootStrap {

	public QueryBootStrap() {
	}

}
