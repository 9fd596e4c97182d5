/*
 * Imports SQL Server catalog metadata into a design. init records the server's product name,
 * version and major version, and the major version decides which list of metadata object handlers
 * getMOHObjects returns. generateDesign runs each handler in list order over the shared list of
 * selected objects, with each handler clearing what it handled, and then runs every handler's
 * post-generation step. getUsers and getLogin read database users and their server logins with
 * plain SQL over the caller's connection.
 */
package oracle.dbtools.crest.fcp.extension;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.imports.metadata.DBMOConstants;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.sqlserver.DBUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHForeignKeySQLServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHProcedureSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHTableSQLServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHUserSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.MOHViewSqlServer;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHForeignKeySQLServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHPartitionColumnSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHProcedureSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHTableSQLServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHUserSqlServerv2k5;
import oracle.dbtools.crest.imports.metadata.sqlserver.v2k5.MOHViewSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ExtractionHandlerSQLServer extends AbstractDBMExtractionHandler implements DBMOConstants {
	/**
	 * Handler lists are built on first request and then reused, so repeated calls return the same
	 * list instance; mohObjectsv2k5 serves major versions 1 and 9, and mohObjects serves every
	 * other version.
	 */
	private List mohObjects = null;
	private List mohObjectsv2k5 = null;
	/**
	 * Passed to each handler and used to reach the current design's RDBMS site set.
	 */
	private ApplicationView view;

	private static final Logger LOGGER = new Logger(ExtractionHandlerSQLServer.class);

	public ExtractionHandlerSQLServer(ApplicationView view) {
		this.view = view;
	}

	 /**
	  * getMOHObjects and getRDBMSSite branch on dbMajorVersion, so init has to run on the source
	  * connection before them. If reading one value fails, the failure is logged and any values
	  * read before it stay set.
	  */
	 public void init(Connection connection){
		 try {
			   DatabaseMetaData metadata = connection.getMetaData();
			   try{
				   this.dbProductName = metadata.getDatabaseProductName();
				   this.dbProductVersion = metadata.getDatabaseProductVersion();
				   this.dbMajorVersion = metadata.getDatabaseMajorVersion();
			   } catch (Throwable t){
				   LOGGER.error(t);
			   }
			  } catch (SQLException t) {
			   }
	 }

	/**
	 * Returns one DBUserSqlServer, labelled "login / user", for each sysusers row of the named
	 * database whose sid is not null. A failed query is logged and gives an empty list. Each user
	 * row costs one more query through getLogin on the same connection.
	 */
	protected List<DBObject> getUsers(String db, Connection conn) throws Exception {
		List list = new ArrayList();
		Statement stm = conn.createStatement();
		ResultSet rs = null;

		try {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT").append(' ');
				sb.append("NAME").append(' ').append(',');
				sb.append("UID").append(' ').append(',');
				sb.append("sid").append(' ');
				sb.append("FROM").append(' ');
				sb.append(db).append(".dbo.sysusers").append(' ');
				sb.append("WHERE").append(' ');
				sb.append("sid").append(' ').append("IS").append(' ').append("NOT").append(' ').append("NULL");
				rs = stm.executeQuery(sb.toString());
			} catch (SQLException e) {
				LOGGER.error("DBMExtractionHandlerSQLServer.getUsers(): "
						+ e.getMessage());
			}
			if (rs != null) {
				while (rs.next()) {
					String userName = rs.getString(1);
					String uid = rs.getString(2);
					String sid = rs.getString(3);

					// The sid gets a 0x prefix because getLogin appends it unquoted after "sid="
					// in its WHERE clause.
					sid = "0x" + sid;
					String loginName = getLogin(sid, conn);
					String username = loginName + " / " + userName;

					// A user other than guest with no matching login is labelled BUILTIN\Admin. A
					// guest with no login keeps the concatenated label, in which Java renders the
					// null login as "null".
					if ((loginName == null) && (!userName.equalsIgnoreCase("guest"))) {
						username = "BUILTIN\\Admin / " + userName;
					}
					DBUserSqlServer us = new DBUserSqlServer(false, username, "Login / User");
					us.setUid(uid);
					us.setDb(db);
					list.add(us);
				}
			}
		} finally {
			JDBCUtils.close(rs,stm);
		}

		return list;
	}

	/**
	 * Returns null when the query fails or matches no row, and the last row's value when several
	 * rows match.
	 */
	protected String getLogin(String sid, Connection conn) throws Exception {
		String loginName = null;
		Statement stm = null;
		ResultSet rs = null;
		stm = conn.createStatement();
		try {
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("SELECT").append(' ');
				sb.append("loginname").append(' ');
				sb.append("FROM").append(' ');
				sb.append("master.dbo.syslogins").append(' ');
				sb.append("WHERE").append(' ');
				sb.append("sid").append('=').append(sid);
				rs = stm.executeQuery(sb.toString());
			} catch (SQLException e) {
				LOGGER.error("DBMExtractionHandlerSQLServer.getLogin(): "
					+ e.getMessage());
			}
			if (rs != null) {
				while (rs.next())
					loginName = rs.getString(1);
			}
		} finally {
			JDBCUtils.close(rs,stm);
		}

		return loginName;
	}

	@Override
	public List getMOHObjects() {
		// Major version 1 or 9 selects the v2k5 handlers, which include a partition column
		// handler. Any other value, including whatever dbMajorVersion holds before init, selects
		// the v2k list.
		switch(this.dbMajorVersion){
		case  1: return getMOHObjectsv2k5();
		case  9: return getMOHObjectsv2k5();
		default: return getMOHObjectsv2k();
		}
	}

	private List getMOHObjectsv2k5() {
		if (this.mohObjectsv2k5 == null) {
			this.mohObjectsv2k5 = new ArrayList();
			this.mohObjectsv2k5.add(new MOHUserSqlServerv2k5(this, this.view));
			this.mohObjectsv2k5.add(new MOHTableSQLServerv2k5(this, this.view));
			this.mohObjectsv2k5.add(new MOHForeignKeySQLServerv2k5(this, this.view));
			this.mohObjectsv2k5.add(new MOHPartitionColumnSqlServerv2k5(this, this.view));
			this.mohObjectsv2k5.add(new MOHViewSqlServerv2k5(this, this.view));
			this.mohObjectsv2k5.add(new MOHProcedureSqlServerv2k5(this, this.view));
		}
		return this.mohObjectsv2k5;
	}
	public List getMOHObjectsv2k() {
		if (this.mohObjects == null) {
			this.mohObjects = new ArrayList();
			this.mohObjects.add(new MOHUserSqlServer(this, this.view));
			this.mohObjects.add(new MOHTableSQLServer(this, this.view));
			this.mohObjects.add(new MOHForeignKeySQLServer(this, this.view));
			this.mohObjects.add(new MOHViewSqlServer(this, this.view));
			this.mohObjects.add(new MOHProcedureSqlServer(this, this.view));
		}
		return this.mohObjects;
	}

	@Override
	public  RDBMSSite getRDBMSSite() {
		// Every branch looks up the site registered under the v2k5 storage design type, so the
		// version does not change the result.
		switch(this.dbMajorVersion){
		case  1: return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignSqlServerv2k5.RDBMS_TYPE);
		case  9: return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignSqlServerv2k5.RDBMS_TYPE);
		}
		return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignSqlServerv2k5.RDBMS_TYPE);
	}

	@Override
	public void generateDesign(Connection connection, List objects, ImportLogger log, ProgressDialog progressDialog) throws Exception {
		List mohs = getMOHObjects();
		// An empty selection, an empty handler list or a null connection returns at once, without
		// touching the progress dialog.
		if ((objects.size() <= 0) || (mohs.size() <= 0) || (connection == null)) {
			return;
		}
		try {
			try {
				int i =0;
				// Progress starts at 10 and each handler adds 75/count, so it reaches 85 after the
				// last handler. With six handlers the dialog shows 22, 35, 47, 60, 72 and 85,
				// because the cast truncates.
				double m = 10;
				int count = mohs.size();
				for (Iterator iter = mohs.iterator(); iter.hasNext();){
			          AbstractMOHandler moh=(AbstractMOHandler)iter.next();
					// All handlers share the objects list, so each handler sees only the objects
					// that earlier handlers left uncleared.
					moh.generate(connection, objects, log);
					// Remove all handled objects from the list.
					moh.clearHandledObjects(objects);
					m=m+75.0/count;
					i++;
					progressDialog.setProgress((int)m);
				}

				for (Iterator iter = mohs.iterator(); iter.hasNext();){
			          AbstractMOHandler moh=(AbstractMOHandler)iter.next();
					moh.postGenerateProcessing(connection);
				}

			} catch (Exception e) {
				// An exception from any handler is written to the import log and skips the
				// remaining handlers and all post-generation steps, instead of propagating.
				log.addError(e.getMessage());
			}
		} catch (Throwable t) {
			throw t;
		}
	}
}
