package oracle.dbtools.raptor.query;

import java.sql.Connection;
import java.util.List;

import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

/**
 * The queries of one queryType of a query XML file, e.g. the variants of a dictionary query for
 * different database versions; picks the one that fits a connection or a version.
 */
public class ObjectQueries {
	private List<Query> m_queries;

	/**
	 * The queries are read from the node once, here; later lookups only search this list.
	 */
	public ObjectQueries(XMLNode queriesNode) {
		m_queries = QueryUtils.getQueries(queriesNode);
	}

	public Query getQuery(Connection conn) {
		return QueryUtils.getQuery(m_queries, conn);
	}

	/**
	 * @return the query with the highest minimum version not above the version, whose maximum
	 *         version (if any) is not below it
	 */
	public Query getQuery(String version) {
		Version ver = new Version(version);
		Query found = null;
		for (Query query : m_queries) {
			Version min = query.getMinversion();
			Version max = query.getMaxversion();
			// A null bound is open on that side, and both bounds are inclusive.
			if ((min == null || min.compareTo(ver) <= 0) && (max == null || max.compareTo(ver) >= 0)) {
				// A query with a minimum beats one without, and a higher minimum beats a lower
				// one. On a tie the earlier query in the list stays.
				if (found == null || (min != null && (found.getMinversion() == null || min.compareTo(found.getMinversion()) > 0))) {
					found = query;
				}
			}
		}
		// Null when no query covers the version.
		return found;
	}
}
