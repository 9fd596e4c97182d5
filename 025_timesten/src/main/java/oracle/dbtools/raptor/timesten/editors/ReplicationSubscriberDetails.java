/*
 * Builds a read-only, two-column attribute/value listing of the subscribers of one TimesTen
 * replication scheme, which is identified by the viewed object's schema and name.
 * MyTableModel.init reads the ttrep catalog in a fixed order: first the masters and their flags,
 * then each master's host and store, then each master's replicated elements, then the subscriber
 * stores, and last each subscriber's subscription. Every nested printDetails method appends to the
 * shared theRows vector, so append order is display order. createTableModel creates the model
 * once, re-runs init on later calls, and then notifies the table.
 */
package oracle.dbtools.raptor.timesten.editors;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.TimesTenUtil;

public class ReplicationSubscriberDetails extends TTTableViewer {

	/**
	 * Returns the label that the load and failure log messages embed.
	 */
	@Override
    protected final String GetPurposeTxt() {
		return "Replication subscriber";
	}

	/**
	 * The first call builds the model, whose constructor runs init, and binds it to the table.
	 * Later calls reload the same model through init. If init throws, the change notification is
	 * skipped.
	 */
	@Override
	protected void createTableModel() throws Exception {

		if (_model == null){
			_model = new MyTableModel();
			_table.setModel(_model);
		}
		else _model.init();
		
        _model.fireTableDataChanged();
	}

	/**
	 * The last column, which holds the values, takes up any change in the table's width.
	 */
	@Override
	protected void postCreateHook() {
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
	}
	
	/**
	 * Stays null until the first createTableModel call, which is how that method tells a first
	 * load from a reload.
	 */
	private MyTableModel _model = null;
	private static final Logger _logger = Logger.getLogger(ReplicationSubscriberDetails.class.getPackage().getName());
	
	
	/**
	 * The tags of these enums are the strings shown in the value column. ReplicatedObjectType
	 * comes from the element_type codes D, T and S; any other code stays UNDEFINED.
	 */
	enum ReplicatedObjectType {
		UNDEFINED ("UNDEFINED"),
		DATASTORE ("DATASTORE"),
		TABLE ("TABLE"),
		SEQUENCE ("SEQUENCE");
	
		private String _tag;
		
		protected String getTag(){
			return _tag;
		}
		
		ReplicatedObjectType(String tag){
			_tag = tag;
		}
	}
	
	/**
	 * Chosen in init from the first bytes of is_master_propagator and is_propagator.
	 */
	enum MasterType {
		UNDEFINED ("UNDEFINED"),
		MASTER ("MASTER"),
		PROPAGATOR ("PROPAGATOR"),
		MASTER_PROPAGATOR ("MASTER_PROPAGATOR");
	
		private String _tag;
		
		MasterType(String tag){
			_tag = tag;
		}

		private String getTag(){
			return _tag;
		}
	}
	
	
	/**
	 * Mapped from ts_exception_action N or R; the tags are localized messages.
	 */
	enum ConflictExceptionAction {
		UNDEFINED (Messages.getString("ReplicationSubscriberDetails.actionNotDefined")),
		NO_ACTION (Messages.getString("TimesTen.common.noAction")),
		ROLLBACK (Messages.getString("TimesTen.common.rollBack")); 
	
		private String _tag;
		
		ConflictExceptionAction(String tag){
			_tag = tag;
		}

		private String getTag(){
			return _tag;
		}
	}
	
	
	/**
	 * Mapped from ts_update_rule U or S; any other code stays UNDEFINED.
	 */
	enum TimestampUpdateRule {
		UNDEFINED (Messages.getString("ReplicationSubscriberDetails.ruleNotDefined")),
		USER ("User"),
		SYSTEM ("System"); 
	
		private String _tag;
		
		TimestampUpdateRule(String tag){
			_tag = tag;
		}

		private String getTag(){
			return _tag;
		}
	}
	
	/**
	 * Mapped from report_format S or X. A null or other code gives UNDEFINED, whose tag reports
	 * that no report file is set.
	 */
	enum ConflictReportFormat {
		UNDEFINED (Messages.getString("ReplicationSubscriberDetails.noReportFileSpecified")),
		STANDARD ("Standard"),
		XML ("XML"); 
	
		private String _tag;
		
		ConflictReportFormat(String tag){
			_tag = tag;
		}

		private String getTag(){
			return _tag;
		}
	}
	
        /**
         * Mapped from return_service C, R or 2. SubscriberDetails starts at UNDEFINED, which also
         * suppresses the return-mode row.
         */
        enum ReturnServiceType {
                UNDEFINED (Messages.getString("ReplicationSubscriberDetails.noReturnService")),
                RETURN_COMMIT ("RETURN COMMIT"),
                RETURN_RECEIPT ("RETURN RECEIPT"),
                RETURN_TWOSAFE ("RETURN TWOSAFE");
        
                private String _tag;
                
                ReturnServiceType(String tag){
                        _tag = tag;
                }
        
                private String getTag(){
                        return _tag;
                }
        }

	
	/**
	 * Each row is an Object[2] holding a label and a value. The detail classes are inner classes,
	 * so their printDetails methods can append to theRows directly.
	 */
	private class MyTableModel extends AbstractTableModel {
		
	    static final int numCols = 2;
	    /**
	     * Cleared at the start of every init, so a reload replaces the rows rather than adding to
	     * them.
	     */
	    private Vector<Object[]> theRows = new Vector<Object[]>(32);
		
	    // master details
	    private class MasterDetails {
			/**
			 * Holds the master_id value. It is the key in init's master map and the tt_store_id
			 * used to find the host and store.
			 */
			private long _id;
			private ReplicatedObjectType _replicatedObjectType;
			private MasterType _masterType;
			private String _dataStore;
			private String _hostName;
			/**
			 * Filled in init's third phase, with one entry for each repelements row of this
			 * master.
			 */
			private List<ReplicationElement> _replicatedObjects = new ArrayList<ReplicationElement>(32);
	
			// print function
			private void printDetails(){
				// Appends four master rows, then the rows of every replicated element in query
				// order. Both enum fields must be set first, which init's first loop does for
				// every master.
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.masterDataStore"), _dataStore}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("TimesTen.common.hostName"), _hostName}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.masterPropagator"), _masterType.getTag()}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.replicatedObjectType"), _replicatedObjectType.getTag()}); //$NON-NLS-1$
	
				for (int i = 0; i < _replicatedObjects.size(); i++)
					_replicatedObjects.get(i).printDetails();
			}
	    }
	
	    // replication elements
	    private class ReplicationElement {
	    	/**
	    	 * One repelements row for a master, filled and mapped in init's third phase.
	    	 */
	    	private String objectOwner; 
	    	private String objectName; 
	    	private boolean transmitDurable;  
	    	private boolean conflictCheckFlag;  
	    	private String timestampColumn;
	    	private ConflictExceptionAction conflictExceptionAction;
	    	private TimestampUpdateRule tsUpdateOwner;
	    	private ConflictReportFormat conflictReportFormat;
	    	private String conflictReportFile;
	
	    	// print to UI
			private void printDetails(){
				// A null owner or name is concatenated as the text null.
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.replicatedObject"), objectOwner + "." + objectName}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.transmitType"), transmitDurable ? Messages.getString("ReplicationSubscriberDetails.durable") : Messages.getString("ReplicationSubscriberDetails.nonDurable")}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.confilctCheckEnabled"), conflictCheckFlag ? Messages.getString("TimesTen.common.yes") : Messages.getString("TimesTen.common.no")}); //$NON-NLS-1$
	
				// With conflict checking off, only three rows are printed; with it on, eight.
				if (!conflictCheckFlag)
					return;
				
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.timestampColumn"), timestampColumn}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.conflictExceptionAction"), conflictExceptionAction.getTag()}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.timestampUpdatedBy"), tsUpdateOwner.getTag()}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.confictReportFormat"), conflictReportFormat.getTag()}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.conflictReportfile"), conflictReportFile}); //$NON-NLS-1$
			}
	    }
	
	    // subscriber details 
	    private class SubscriberDetails {
	    	/**
	    	 * One subscriber store. masterId stays 0 and the return service stays UNDEFINED until
	    	 * a subscription row is read.
	    	 */
	    	private long subscriberId;
	    	private long masterId;
	    	private String dataStore;
	    	private String hostName;
	    	private String elementName; // for now consider only one
	    	private ReturnServiceType returnServiceType = ReturnServiceType.UNDEFINED;
	    	private boolean returnByRequestFlag;
	    
	    	// print to UI
			private void printDetails(){
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.subscriberDatastore"), dataStore}); //$NON-NLS-1$
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.subscriberHostname"), hostName}); //$NON-NLS-1$

				// The return-mode row follows only for a defined return service, so a subscriber
				// prints three or four rows.
				theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.returnServiceType"), returnServiceType.getTag()}); //$NON-NLS-1$
	
				if (returnServiceType != ReturnServiceType.UNDEFINED)
					theRows.add(new Object[]{Messages.getString("TimesTen.common.returnService"), returnByRequestFlag ?  Messages.getString("ReplicationSubscriberDetails.byRequestOnly") : Messages.getString("ReplicationSubscriberDetails.returnServiceUnconditional")}); //$NON-NLS-1$
	
			}
	    }
	    
	
	    /**
	     * Loads the rows immediately. init already logs any failure with its stack trace; an
	     * SQLException is logged here again, with its text, before it is rethrown.
	     */
	    private MyTableModel() throws Exception {
		try{
		   	init();
		}catch(SQLException e)	{
			_logger.log(Level.SEVERE, Messages.getString("TimesTen.common.cannotProcess") + GetPurposeTxt() + " " + e.toString());  //$NON-NLS-1$
			throw e;
		}
	    }

	    // doubles single quotes so the value can be placed inside an SQL string literal
	    private String escapeLiteral(String value) {
	    	// Example: it's becomes it''s.
	    	return value == null ? null : value.replace("'", "''");
	    }
	    
	    /**
	     * Rows are appended only in the final subscriber loop, after all master data is gathered.
	     * An early return or a failure before that loop leaves the table empty.
	     */
	    private void init() throws Exception{
	    	
		    Connection conn;

	    	ResultSet rset = null; 
	    	Statement stmt = null; 
	    	
	    	// clear existing table content for re-generation
	    	theRows.clear();
	    	
	    	try {
		    	// This method closes only the statement and the result sets; the connection
		    	// belongs to the viewed object.
		    	conn = _dbObject.getConnection(); 
		     	
		    	String userName = _dbObject.getSchemaName();
		    	String objName = _dbObject.getObjectName() ;
	
		    	// special case to handle active-standby pair
		    	if (objName.equalsIgnoreCase("_ACTIVESTANDBY")){
		    		// The active-standby pair is looked up under the owner that TimesTenUtil
		    		// reports, not under the viewed object's schema.
		    		userName = TimesTenUtil.getActiveStandbyOwner(conn);
		    	}

		    	// Escaping happens after the owner substitution, so the substituted owner is
		    	// escaped as well.
		    	userName = escapeLiteral(userName);
		    	objName = escapeLiteral(objName);
		    	
		      	// One statement serves every query, so each result set is closed before the next
		      	// executeQuery.
		      	stmt = conn.createStatement(); 
		    	
				// Both maps are keyed by store id. As HashMaps, their iteration order, and so the
				// order in which subscribers are displayed, need not match the order the rows were
				// read.
				Map<Long, MasterDetails> masterDetails = new HashMap<Long, MasterDetails>(8);
				Map<Long, SubscriberDetails> subscriberDetails = new HashMap<Long, SubscriberDetails>(32);
				
		    	// get master details for traversal
		    	rset = stmt.executeQuery("select element_type, master_id, is_propagator, is_master_propagator from ttrep.repelements where owned_by_system = 0x00 and rtrim(replication_owner)='" + userName + "'" + " and rtrim(replication_name)='" + objName + "'"); 
		
		    	int colId = 0;
		    	
		    	while (rset.next()){
		    		MasterDetails mDetails = new MasterDetails();
		    		// A master id seen on several rows keeps a single entry. put replaces it, so
		    		// its types come from the last such row.
		    		mDetails._id = rset.getLong(2);
		    		
		    		String deRepObjType = rset.getString(1);
		    		deRepObjType = deRepObjType.trim();
		    		
		    		mDetails._replicatedObjectType = ReplicatedObjectType.UNDEFINED;
		    		
		    		if (deRepObjType.equalsIgnoreCase("D"))
		    			mDetails._replicatedObjectType = ReplicatedObjectType.DATASTORE;
			    	else if (deRepObjType.equalsIgnoreCase("T"))
		    			mDetails._replicatedObjectType = ReplicatedObjectType.TABLE;
		    		else if (deRepObjType.equalsIgnoreCase("S"))
		    			mDetails._replicatedObjectType = ReplicatedObjectType.SEQUENCE;
		    		
		    		// Only the first byte of each flag column is examined.
		    		byte[] isMasterPropagator = rset.getBytes(4); 
		    		byte[] isPropagator = rset.getBytes(3); 
	
		    		mDetails._masterType = MasterType.UNDEFINED;
		    		
		    		// The master-propagator flag wins. Otherwise a propagator byte of 0 gives
		    		// MASTER and 1 gives PROPAGATOR. Example: flags 0 and 1 give PROPAGATOR; any
		    		// other propagator byte stays UNDEFINED.
		    		if (isMasterPropagator[0] == 1)
		    			mDetails._masterType = MasterType.MASTER_PROPAGATOR;
		    		else if (isPropagator[0] == 0)
		    			mDetails._masterType = MasterType.MASTER;
		    		else if (isPropagator[0] == 1)
		    			mDetails._masterType = MasterType.PROPAGATOR;
	
		    		masterDetails.put(mDetails._id, mDetails);
		    	}
		    	
		    	// close the rset for re-use
		    	rset.close();
		
		    	// A view of the map's keys, iterated once for the store lookups and again for the
		    	// elements.
		    	Set<Long> mapKeys = masterDetails.keySet();
		    	Iterator<Long> iter = mapKeys.iterator();
		    	long id; 
		    		

		    	// populate master details
		    	while (iter.hasNext()){
		    		id = iter.next();
		    		
		    		rset = stmt.executeQuery("select rtrim(host_name), rtrim(tt_store_name) from ttrep.ttstores where tt_store_id = " + id);
		    		
		    		// table *MUST* contain the _id
		    		if (!rset.next()){
		    			// A master with no ttstores row ends init without an exception and before
		    			// any row is appended, so the table shows nothing.
		    			stmt.close();
		    			return;
		    		}
		    		
		    		MasterDetails mDetails = masterDetails.get(id);
		    		
			    	mDetails._hostName = rset.getString(1);
			    	mDetails._dataStore = rset.getString(2);
	
			    	rset.close();
		    	}
		    	
		    	// get replication elements for the master
		    	iter = mapKeys.iterator();
		    
		    	while (iter.hasNext()){
		    		id = iter.next();
		    		
		    		MasterDetails mDetails = masterDetails.get(id);
		    		
		    		// Datastore masters select element rows with owned_by_system 0x01. All other
		    		// masters use 0x00, the value the first query filtered on.
		    		String isDsString = "0x00";;
		    		
		    		if (mDetails._replicatedObjectType == ReplicatedObjectType.DATASTORE)
		    			isDsString = "0x01";
	
			      	rset = stmt.executeQuery("select rtrim(ds_obj_owner), rtrim(ds_obj_name), durable_transmit, conflict_checks, rtrim(ts_column_name), ts_exception_action, ts_update_rule, report_format, ts_report_file from ttrep.repelements where rtrim(replication_owner)='" + userName + "'" + " and rtrim(replication_name)='" + objName + "'" + " and " + " owned_by_system = " + isDsString + " and master_id = " + id);
	
			      	// fill the data
			      	byte[] durableTransmit, conflictChecks;
			      	String exceptionAction, tsUpdateOwner, reportFormat;
			      	
			      	while (rset.next()) {
			      		// Reset for each row. The getter calls below must stay in the same column
			      		// order as the select list.
			      		colId = 1;

			      		ReplicationElement repElem = new ReplicationElement();
			      		
			      		repElem.objectOwner = rset.getString(colId++);
			      		repElem.objectName = rset.getString(colId++);
			      		durableTransmit = rset.getBytes (colId++); 
			      		conflictChecks = rset.getBytes(colId++);
			      		repElem.timestampColumn = rset.getString(colId++);
			      		exceptionAction = rset.getString(colId++);
	
			      		tsUpdateOwner = rset.getString(colId++);
			      		reportFormat = rset.getString(colId++); // can be null
			      		
			      		repElem.conflictReportFile = rset.getString(colId++); // can be null - dont parse
			      		
			      		// process
			      		repElem.transmitDurable =  durableTransmit[0] != 0;
			        	// Tests bit 0 of the eighth byte, so the column must hold at least eight
			        	// bytes. Example: a final byte of 0x03 sets the flag, and 0x02 clears it.
			        	if ((conflictChecks[7] & 0x01) == 0x01)
			        		repElem.conflictCheckFlag = true;
			        	else
			        		repElem.conflictCheckFlag = false;
			        	
			        	repElem.conflictExceptionAction = ConflictExceptionAction.UNDEFINED;
			        	
			       		if (exceptionAction.equalsIgnoreCase("N")){
			       			repElem.conflictExceptionAction = ConflictExceptionAction.NO_ACTION;
			       		}
			       		else if (exceptionAction.equalsIgnoreCase("R")){
			       			repElem.conflictExceptionAction = ConflictExceptionAction.ROLLBACK;
			       		}
	
			        	repElem.tsUpdateOwner = TimestampUpdateRule.UNDEFINED;
			       		if (tsUpdateOwner.equalsIgnoreCase("U")){
			       			repElem.tsUpdateOwner = TimestampUpdateRule.USER;
			       		}
			       		else if (tsUpdateOwner.equalsIgnoreCase("S")){
			       			repElem.tsUpdateOwner = TimestampUpdateRule.SYSTEM;
			       		}
	
			       		repElem.conflictReportFormat = ConflictReportFormat.UNDEFINED;
			       		// A null format, or any code other than S or X, leaves the format
			       		// UNDEFINED.
			       		if (reportFormat == null){
			       			repElem.conflictReportFormat = ConflictReportFormat.UNDEFINED;
			       		}
			       		else if (reportFormat.equalsIgnoreCase("S")){
			       			repElem.conflictReportFormat = ConflictReportFormat.STANDARD;
			       		}
			       		else if (reportFormat.equalsIgnoreCase("X")){
			       			repElem.conflictReportFormat = ConflictReportFormat.XML;
			       		}
			      		
			      		// add to replication elements
			      		mDetails._replicatedObjects.add(repElem);
			      	}
			      	
			      	// close the result set for re-use
			      	rset.close();
		    	}
		    	
		
		    	// populate subscriber details
		    	rset  = stmt.executeQuery("select host_name, tt_store_name, subscriber_id from ttrep.reppeers p, ttrep.ttstores s where rtrim(replication_owner)='" + userName + "'" + " and rtrim(replication_name)='" + objName + "'" + " and s.tt_store_id=p.subscriber_id");
		    	
		    	SubscriberDetails sDetails;
		    	
		    	while (rset.next()){
		    		sDetails = new SubscriberDetails();
		    		// A subscriber listed on several reppeers rows keeps one map entry, with its
		    		// host and store taken from the last row.
		    		sDetails.subscriberId = rset.getLong(3);
		    		subscriberDetails.put(sDetails.subscriberId, sDetails);
		    		
		    		sDetails.hostName = rset.getString(1);
		    		sDetails.dataStore = rset.getString(2);
		    	}
		    	
		    	rset.close();
		
		    	iter = subscriberDetails.keySet().iterator();
		    	
		    	String returnService;
		    	
		    	// populate subscriber details
		    	while (iter.hasNext()){
		    		id = iter.next();
		    		
		    		sDetails = subscriberDetails.get(id);
		    		
		    		// only the first subscribed element of a subscriber is read
		    		rset  = stmt.executeQuery("select rtrim(e.element_name), return_service, return_by_request, master_id from ttrep.repsubscriptions b, ttrep.repelements e where b.subscriber_id=" + id + " and e.element_name=b.element_name" + " and e.owned_by_system = 0x00" + " and rtrim(e.replication_owner)='" + userName + "'" + " and rtrim(e.replication_name)='" + objName + "'");
		    		
		    		// With no subscription row the return service stays UNDEFINED and masterId stays 0,
		    		// for which the master lookup below prints no master rows.
		    		if (rset.next()){
		    			sDetails.elementName = rset.getString(1);
		    			sDetails.masterId = rset.getLong(4);
		    			
		    			returnService = rset.getString(2);
		    			sDetails.returnServiceType = ReturnServiceType.UNDEFINED;
		    			// Codes C, R and 2 map to commit, receipt and twosafe; any other code
		    			// stays UNDEFINED.
		    			if (returnService.equalsIgnoreCase("C"))
		    				sDetails.returnServiceType = ReturnServiceType.RETURN_COMMIT;
		    			else if (returnService.equalsIgnoreCase("R"))
		    				sDetails.returnServiceType = ReturnServiceType.RETURN_RECEIPT;
		    			else if (returnService.equalsIgnoreCase("2"))
		    				sDetails.returnServiceType = ReturnServiceType.RETURN_TWOSAFE;
		    				
		    			// Only the bytes 0 and 1 assign the flag; any other value leaves it false.
		    			byte[] bArr = rset.getBytes(3);
		    			if (bArr[0] == 0)
		    				sDetails.returnByRequestFlag = false;
		    			else if (bArr[0] == 1)
		    				sDetails.returnByRequestFlag = true;
		    		}
		    		
		    		rset.close();
		    		
		    		// print this subscriber details
	 		    	sDetails.printDetails();
	 		    	
	 		    	// empty line
	 		    	theRows.add(new Object[]{"", ""});
	 		    	
	 		    	// print master & replicated elements details
					theRows.add(new Object[]{Messages.getString("ReplicationSubscriberDetails.masterDetails"), ""}); //$NON-NLS-1$
		    		// The master is looked up by the id from the subscription row; an id not among
		    		// the masters read at the top prints no master rows.
		    		MasterDetails master = masterDetails.get(sDetails.masterId);
		    		// A master shared by several subscribers prints its rows under each of them.
		    		if (master != null)
		    			master.printDetails();
		    	}
	    		
	    	}catch(Exception e)	{
	    		// The stack trace is logged and the exception rethrown. Rows appended before the
	    		// failure stay in theRows.
	    		_logger.log(Level.SEVERE, Messages.getString("TimesTen.common.generating") + GetPurposeTxt() + Messages.getString("ReplicationSubscriberDetails.failed"), e);  //$NON-NLS-1$
	    		throw e;
	    	}
	    	finally {
	    		// Close failures are ignored so they cannot replace an exception already in
	    		// flight. In JDBC, closing a result set or statement that is already closed has no
	    		// effect.
	    		try
	    		{
	    			if (rset != null) rset.close();
	    			if (stmt != null) stmt.close();
	    		}catch (Exception e)
	    		{
	    		}
	    	}
	    }
	    
	    
	
	   /*
	    * Return the number of columns in the model. A JTable uses this method to determine how many columns it
	    * should display. This method should be quick, as it is called frequently during rendering.
	    */
	   @Override
	public final int getColumnCount() {
	    // Always two: label and value.
	    return numCols;
	   }
	
	   /*
	    * Return the number of rows in the model. A JTable uses this method to determine how many rows it
	    * should display. This method should be quick, as it is called frequently during rendering.
	    */
	   @Override
	public final int getRowCount() {
	    return theRows.size();
	   }
	
	   /**
	    * Column 0 holds the label and column 1 the value, as appended by the printDetails methods.
	    */
	   @Override
	public Object getValueAt(int row, int column) {
	    if (row <= theRows.size() && column <= numCols){
	        return theRows.get(row)[column];
	    }
	    else {
	        return null;
	    }
	   }
	
	   /*
	    * Returns the name of the specified column.
	    */
	   @Override
	public String getColumnName(int column) {
	    // Localized headers for the two columns; any other index yields null.
	    if (column == 0){
	        return Messages.getString("TimesTen.common.attribute"); //$NON-NLS-1$
	    }
	    else if (column == 1){
	        return Messages.getString("TimesTen.common.value"); //$NON-NLS-1$
	    }
	    else{
	        return null;
	    }
	   }
	}
}
