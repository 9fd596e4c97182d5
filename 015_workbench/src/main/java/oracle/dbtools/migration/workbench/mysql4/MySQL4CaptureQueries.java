/*
 * Reuses the MySQL 3 capture queries unchanged for MySQL 4 capture.
 */
package oracle.dbtools.migration.workbench.mysql4;

import oracle.dbtools.migration.workbench.mysql3.MySQLCaptureQueries;

public class MySQL4CaptureQueries extends MySQLCaptureQueries {
}
