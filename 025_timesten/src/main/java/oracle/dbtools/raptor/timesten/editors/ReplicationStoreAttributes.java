/*
 * Shows the attributes of each store in a replication scheme as a two-column label/value table.
 * createTableModel builds the inner model on the first call, which queries at once, and re-runs
 * the query on later calls before telling the table the data changed. The query joins
 * TTREP.TTSTORES and TTREP.REPSTORES on store id, filtered by the owner and name of _dbObject, and
 * turns each store row into a block of translated label/value pairs. For the "_ACTIVESTANDBY"
 * scheme the owner comes from TimesTenUtil instead of the object's schema.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenUtil;

public class ReplicationStoreAttributes extends TTTableViewer {
    private MyTableModel _model;
    private static final Logger _logger = Logger.getLogger(ReplicationStoreAttributes.class.getPackage().getName());

    @Override
    final protected String GetPurposeTxt() {
        return "replication store attributes";
    }

    @Override
    protected void createTableModel() throws Exception {
        // If the constructor throws, _model stays null, so the next call tries to build the model
        // again.
        if (_model == null) {
            _model = new MyTableModel();
            _table.setModel(_model);
        } else {
            // Reuses the existing model by re-running the query, so the table keeps the same model
            // instance.
            _model.init();
        }
        _model.fireTableDataChanged();
    }

    @Override
    protected void postCreateHook() {
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    }

    private class MyTableModel extends AbstractTableModel {
        final static int numCols = 2;
        private Vector<Object[]> theRows = new Vector<Object[]>(32);

        /**
         * The query runs during construction; a SQLException is logged with the purpose text and
         * rethrown.
         */
        private MyTableModel() throws Exception {
            try {
                this.init();
            } catch (SQLException e) {
                _logger.log(Level.SEVERE, "Cannot profess " + GetPurposeTxt() + " " + e.toString());
                throw e;
            }
        }

        private void init() throws Exception {
            PreparedStatement stmt = null;
            ResultSet rs = null;
            // Clearing first makes a refresh replace the rows instead of appending to them.
            theRows.clear();
            try {
                Connection con = _dbObject.getConnection();
                String owner = _dbObject.getSchemaName();
                String instanceType = _dbObject.getObjectName();
                // The scheme name is compared case-insensitively.
                if (instanceType.equalsIgnoreCase("_ACTIVESTANDBY")) {
                    owner = TimesTenUtil.getActiveStandbyOwner(con);
                }

                // The SELECT list order matters: the ncol reads below take columns 1 to 4 in
                // order, and the other reads use fixed positions (5 to 13).
                stmt = con.prepareStatement("SELECT TT_STORE_NAME, REP_PORT_NUMBER, RRPOLICY, RRTRIGGER, "
                        + "RRRESUME_LATENCY, RRDURABLE, RET_LOCAL_ACTION, RET_WAIT_TIME, RET_WHEN_STOPPED, COMPRESSION, PEER_TIMEOUT, FAIL_THRESHOLD, HOST_NAME" + " FROM TTREP.TTSTORES tts, TTREP.REPSTORES rs" + " WHERE rs.REPLICATION_OWNER=? AND rs.REPLICATION_NAME=?" + " AND rs.TT_STORE_ID=tts.TT_STORE_ID");
                stmt.setString(1, owner);
                stmt.setString(2, instanceType);
                rs = stmt.executeQuery();

                int row = 0;
                while (rs.next()) {
                    // ncol starts at 1 and is post-incremented by the store name, port, policy and
                    // threshold reads, in that order. Moving or adding an ncol read shifts which
                    // column each of those rows shows.
                    int ncol = 1;
                    // Store Name
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.storeName"), rs.getString(ncol++).trim() });

                    // Host Name
                    theRows.add(new Object[] { Messages.getString("TimesTen.common.hostName"), rs.getString(13).trim() });

                    // Replication Port Number
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.replicationPortNumber"), Integer.toString(rs.getInt(ncol++)) });

                    // Replication Peer Timeout
                    String suffix = (rs.getInt(11) == 1) ? " second" : " " + Messages.getString("TimesTen.common.seconds");
                    // Peer timeout is column 11; the value 1 gets " second", any other value gets
                    // the translated seconds text, e.g. 30 gives "30 seconds".
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.replicationPeerTimeout"), Integer.toString(rs.getInt(11)) + suffix });

                    // Replication Failure Threshold
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.replicationFailureThreshold"), Integer.toString(rs.getInt(12)) + Messages.getString("ReplicationStoreAttributes.acummulatedLogFiles") });

                    // Compress traffic
                    String compressTraffic = rs.getString(10);
                    // Compression defaults to the "no" label and becomes "yes" only for a non-null
                    // "Y" in any case.
                    String traffic = Messages.getString("TimesTen.common.no");
                    if (compressTraffic != null)
                        if (compressTraffic.equalsIgnoreCase("Y")) {
                            traffic = Messages.getString("TimesTen.common.yes");
                        }

                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.compressTraffic"), traffic });

                    // Return Service Failure Policy
                    String policy = rs.getString(ncol++).trim();
                    String serviceFailurePolicy = Messages.getString("TimesTen.common.noPolicy");
                    // Exact, case-sensitive match on the trimmed policy: "S" gives
                    // single-subscriber disable, "A" gives all-subscribers disable, and anything
                    // else keeps the no-policy label.
                    if (policy.equals("S")) {
                        serviceFailurePolicy = Messages.getString("ReplicationStoreAttributes.disableSingleSubscriber");
                    } else if (policy.equals("A")) {
                        serviceFailurePolicy = Messages.getString("ReplicationStoreAttributes.disableAllSubscribers");
                    }

                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.returnServiceFailurePolicy"), serviceFailurePolicy });

                    // Return Service Failure Threshold
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.returnServiceFailureThreshold"), Integer.toString(rs.getInt(ncol++)) });

                    // Return Service State when Replication is Stopped
                    byte[] byteOpt = rs.getBytes(9);
                    // Defaults to off; it becomes on only when the first byte of column 9 is 0,
                    // and a null column stays off.
                    String wRpl = Messages.getString("TimesTen.common.off");
                    if (byteOpt != null)
                        if (byteOpt[0] == 0)
                            wRpl = Messages.getString("TimesTen.common.on");
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.returnServiceStateWhenReplicationIsStopped"), wRpl });

                    // Durable Commits on Return Receipt Failure
                    byteOpt = rs.getBytes(6);
                    // Here the test is reversed: the first byte of column 6 must be 1 to show on.
                    String dOnRFailure = Messages.getString("TimesTen.common.off");
                    if (byteOpt != null)
                        if (byteOpt[0] == 1)
                            dOnRFailure = Messages.getString("TimesTen.common.on");
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.durableCommitsOnReturnReceiptFailure"), dOnRFailure });

                    // Resume Return Service Latency
                    int resume_latency = rs.getInt(5);
                    // getInt returns 0 for SQL NULL, so wasNull is checked and the whole latency
                    // row is left out when the column is NULL.
                    if (!rs.wasNull()) {
                        String second = (resume_latency == 1) ? " second" : " seconds";
                        theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.resumeReturnServiceLatency"), Integer.toString(resume_latency) + second });
                    }

                    // Default Commit Behavior for Return Twosafe Transactions
                    String commit = rs.getString(7);
                    // Column 7 shows the commit label only for "C" in any case; null or any other
                    // value gives the no-policy label.
                    String defaultCommitBehaviorForReturnTwosafeTran = Messages.getString("TimesTen.common.noPolicy");
                    if (commit != null)
                        if (commit.equalsIgnoreCase("C")) {
                            defaultCommitBehaviorForReturnTwosafeTran = Messages.getString("TimesTen.common.commit");
                        }
                    theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.defaultCommitBehaviorForReturnTwosafeTran"), defaultCommitBehaviorForReturnTwosafeTran });

                    // Default Timeout Value (s) for Return Twosafe Transactions
                    int value = rs.getInt(8);
                    // The same NULL rule applies to the timeout in column 8, so a store can yield
                    // 11 to 13 attribute rows.
                    if (!rs.wasNull()) {
                        String sec = (value == 1) ? " second" : " seconds";

                        theRows.add(new Object[] { Messages.getString("ReplicationStoreAttributes.defaultTimeoutValueForReturnTwosafeTran"), Integer.toString(value) + sec });
                    }
                    // A blank row after each store's block separates stores when the scheme has
                    // more than one.
                    theRows.add(new Object[] { " ", " " });
                }
            } catch (Exception e) {
                // Rethrowing after logging lets the caller see the failure. Rows added before the
                // error stay in the model.
                _logger.log(Level.SEVERE, "generating " + GetPurposeTxt() + " failed", e);
                throw e;
            } finally {
                // Closes the result set before its statement and ignores close errors, so they do
                // not replace an exception already being thrown.
                try {
                    if (rs != null)
                        rs.close();
                    if (stmt != null)
                        stmt.close();
                } catch (Exception ex) {}
            } // finally
        }

        public final int getColumnCount() {
            return numCols;
        }

        public final int getRowCount() {
            return theRows.size();
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if ((rowIndex > theRows.size()) || (columnIndex > numCols))
                return null;
            // Each stored pair holds the translated label at index 0 and the text value at index
            // 1.
            return (theRows.get(rowIndex)[columnIndex]);
        }

        /**
         * Column 0 is headed with the attribute label and column 1 with the value label; other
         * indices get null.
         */
        public String getColumnName(int column) {
            if (column == 0)
                return Messages.getString("TimesTen.common.attribute");
            else if (column == 1)
                return Messages.getString("TimesTen.common.value");
            else
                return null;
        }
    }

}
