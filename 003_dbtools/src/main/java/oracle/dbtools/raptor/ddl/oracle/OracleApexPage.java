/*
 * Describes one page of a web application builder application as comment lines: a header with the
 * application and page, then one line per region. getDDL splits the object name into application
 * and page ids. It binds both ids to the page query and then to the regions query. Both queries go
 * through the base class's row and query helpers, so a page with no dictionary row stops before
 * any region is read.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.util.Map;

import oracle.dbtools.raptor.utils.DBObject;

/**
 * A page of a web application builder application, as a comment with its application, id, name
 * and regions; the object's name is "application:page".
 */
public class OracleApexPage extends OracleBaseDDL {

    private static final String PAGE_SQL =
        "SELECT APPLICATION_ID, APPLICATION_NAME, PAGE_ID, PAGE_NAME FROM APEX_APPLICATION_PAGES "
        + "WHERE APPLICATION_ID = ? AND PAGE_ID = ?";

    private static final String REGIONS_SQL =
        "SELECT REGION_NAME, SOURCE_TYPE FROM APEX_APPLICATION_PAGE_REGIONS WHERE APPLICATION_ID = ? AND PAGE_ID = ? "
        + "ORDER BY DISPLAY_SEQUENCE";

    public String getDDL(DBObject dbo, String c) throws Exception {
        // The name is split on every colon, e.g. "100:1" gives application "100" and page "1";
        // parts after a second colon are ignored.
        String[] ids = dbo.getObjectName().split(":");
        Object app = ids[0];
        // With no colon the page binds as null, and PAGE_ID = NULL matches no row, so row throws
        // "Object not found: null".
        Object page = ids.length > 1 ? ids[1] : null;
        Map<String, Object> row = row(dbo.getConnection(), PAGE_SQL, app, page);
        StringBuilder ddl = new StringBuilder("-- Application ").append(row.get("APPLICATION_ID")).append(" ")
            .append(row.get("APPLICATION_NAME")).append(", page ").append(row.get("PAGE_ID")).append(" ")
            .append(row.get("PAGE_NAME")).append("\n");
        // Regions are bound with the same string ids as the page, not the values the first query
        // returned, and come out in display order.
        for (Map<String, Object> region : query(dbo.getConnection(), REGIONS_SQL, app, page)) {
            ddl.append("--   Region ").append(region.get("REGION_NAME")).append(" (").append(region.get("SOURCE_TYPE")).append(")\n");
        }
        return ddl.toString();
    }
}
