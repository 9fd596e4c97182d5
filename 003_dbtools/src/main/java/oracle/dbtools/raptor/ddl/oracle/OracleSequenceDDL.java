/*
 * Builds CREATE SEQUENCE for one sequence from a single dictionary row looked up by owner and
 * name. Bounds, step and start are copied as read, and cache, order and cycle are each turned into
 * one keyword.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A sequence's CREATE SEQUENCE with its bounds, step, next value, cache, order and cycle.
 */
public class OracleSequenceDDL extends OracleBaseDDL {

    private static final String SEQUENCE_SQL =
        "SELECT MIN_VALUE, MAX_VALUE, INCREMENT_BY, CYCLE_FLAG, ORDER_FLAG, CACHE_SIZE, LAST_NUMBER "
        + "FROM ALL_SEQUENCES WHERE SEQUENCE_OWNER = ? AND SEQUENCE_NAME = ?";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // START WITH takes LAST_NUMBER, so the recreated sequence resumes from the number the
        // dictionary reports rather than from MIN_VALUE.
        Map<String, Object> seq = row(dbo.getConnection(), SEQUENCE_SQL, dbo.getSchemaName(), dbo.getObjectName());
        StringBuilder ddl = new StringBuilder("   CREATE SEQUENCE ").append(name(dbo))
            .append("  MINVALUE ").append(seq.get("MIN_VALUE"))
            .append(" MAXVALUE ").append(seq.get("MAX_VALUE"))
            .append(" INCREMENT BY ").append(seq.get("INCREMENT_BY"))
            .append(" START WITH ").append(seq.get("LAST_NUMBER"));
        // A null CACHE_SIZE counts as 0.
        long cache = OracleTableDDL.number(seq.get("CACHE_SIZE"));
        // Only a cache above 1 is written as CACHE: 20 gives " CACHE 20", while 1 or 0 gives "
        // NOCACHE".
        ddl.append(cache > 1 ? " CACHE " + cache : " NOCACHE");
        // Only "Y" selects ORDER or CYCLE. Any other flag value, null included, writes the NO
        // form.
        ddl.append("Y".equals(seq.get("ORDER_FLAG")) ? " ORDER" : " NOORDER");
        ddl.append("Y".equals(seq.get("CYCLE_FLAG")) ? " CYCLE" : " NOCYCLE");
        return ddl.append(term()).toString();
    }
}
