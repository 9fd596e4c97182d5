/*
 * Reads a design repository over JDBC and builds the current design from it. getWorkAreas records
 * the database version and lists work areas, and getApplicationSystems lists the folders and
 * application systems of the selected work areas along with their branches. getODObjects then runs
 * each object handler's extract, and generateDesign runs each handler's generate. The major
 * version read in getWorkAreas chooses both the handler list and the storage site, so it has to be
 * read first; until then it is -1 and the defaults apply. Handlers register the model objects they
 * build by string id in a shared sorted map, which the lookup methods scan.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.imports.oracledesigner.logical.ODLogicalDiagram;
import oracle.dbtools.crest.imports.oracledesigner.logical.ODOEntity;
import oracle.dbtools.crest.imports.oracledesigner.logical.ODORelation;
import oracle.dbtools.crest.imports.oracledesigner.physical.ODOCluster;
import oracle.dbtools.crest.imports.oracledesigner.physical.ODOSequence;
import oracle.dbtools.crest.imports.oracledesigner.physical.ODOSnapshot;
import oracle.dbtools.crest.imports.oracledesigner.relational.ODOForeignKey;
import oracle.dbtools.crest.imports.oracledesigner.relational.ODOTable;
import oracle.dbtools.crest.imports.oracledesigner.relational.ODOView;
import oracle.dbtools.crest.imports.oracledesigner.relational.ODRelationalDiagram;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODExtractionHandler implements ODConstants {

	/**
	 * Object type tag given to each ODObject built from a work area row.
	 */
	public final static String WORKAREA_OBJECT_TYPE = "WORKAREA";

	/**
	 * Object type tag given to each ODObject built from an application system or folder row.
	 */
	public final static String APP_SYSTEM_OBJECT_TYPE = "APP_SYSTEM";

	/**
	 * Single shared instance; it stays set until clearInstance is called.
	 */
	private static ODExtractionHandler odExtractionHandler;

	protected String dbProductName = ""; // $NON-NLS-1$

	protected String dbProductVersion = ""; // $NON-NLS-1$

	/**
	 * Stays -1 until getWorkAreas reads the connection metadata; -1 falls to the default branches
	 * of getOHObjects and getRDBMSSite.
	 */
	protected int dbMajorVersion = -1;

	/**
	 * Object handlers used for database major version 8 and unknown versions
	 */
	private List mohObjectsv8i = null;

	/**
	 * Object handlers used for database major version 9
	 */
	private List mohObjectsv9i = null;

	/**
	 * Object handlers used for database major versions 10 and 11
	 */
	private List mohObjectsv10g = null;

	private ApplicationView view = null;

	/**
	 * Built model objects keyed by string id; the map is sorted, so every linear scan below visits
	 * keys in ascending string order and returns the first match in that order.
	 */
	private Map importedObjects = new TreeMap();

	/**
	 * Set by getODObjects and read by getSelectedAppSystems, so it is null (empty result) until
	 * getODObjects has run.
	 */
	private List appSystems;
	
	private static final Logger LOGGER = new Logger(ODExtractionHandler.class);

	/**
	 * Returned as-is by getRelationsToKeys, so callers read and change this same map.
	 */
	private Map relationsToKeys = new TreeMap();
	


	protected ODExtractionHandler(ApplicationView view) {
		this.view = view;
	}



	/**
	 * The view is used only when the instance is first created; later calls return the existing
	 * instance with its original view until clearInstance resets it.
	 */
	public static ODExtractionHandler getInstance(ApplicationView view) {
		if (odExtractionHandler == null) {
			odExtractionHandler = new ODExtractionHandler(view);
		}
		return odExtractionHandler;
	}


	
	public static void clearInstance() {
		odExtractionHandler = null;
	}
	


	/**
	 * The list is cached per version family, so repeated calls hand back the same handler
	 * instances in the same order; for example version 11 returns the v10g list and version -1
	 * returns the v8i list.
	 */
	public List getOHObjects() {
		switch (dbMajorVersion) {
		case 8:
			return getOHObjectsv8i();
		case 9:
			return getOHObjectsv9i();
		case 10:
			return getOHObjectsv10g();
		case 11:
			return getOHObjectsv10g();
		default:
			return getOHObjectsv8i();
		}
	}

	/**
	 * Handlers run in list order during extract and generate, so domains and types come before the
	 * entities, tables and diagrams listed after them.
	 */
	public List getOHObjectsv8i() {
		if (mohObjectsv8i == null) {
			mohObjectsv8i = new ArrayList();

			mohObjectsv8i.add(new ODODomain(this, view));
			mohObjectsv8i.add(new ODOType(this, view));
			mohObjectsv8i.add(new ODOCluster(this, view));
			mohObjectsv8i.add(new ODOEntity(this, view));
			mohObjectsv8i.add(new ODORelation(this, view));
			mohObjectsv8i.add(new ODOSequence(this, view));
			mohObjectsv8i.add(new ODOTable(this, view));
			mohObjectsv8i.add(new ODOForeignKey(this, view));
			mohObjectsv8i.add(new ODOView(this, view));
			mohObjectsv8i.add(new ODOSnapshot(this, view));
			mohObjectsv8i.add(new ODDataTypeDiagram(this, view));
			mohObjectsv8i.add(new ODLogicalDiagram(this, view));
			mohObjectsv8i.add(new ODRelationalDiagram(this, view));
		}
		return mohObjectsv8i;
	}

	/**
	 * Same handlers in the same order as the v8i list, held in a separate cached list.
	 */
	public List getOHObjectsv9i() {
		if (mohObjectsv9i == null) {
			mohObjectsv9i = new ArrayList();
			mohObjectsv9i.add(new ODODomain(this, view));
			mohObjectsv9i.add(new ODOType(this, view));
			mohObjectsv9i.add(new ODOCluster(this, view));
			mohObjectsv9i.add(new ODOEntity(this, view));
			mohObjectsv9i.add(new ODORelation(this, view));
			mohObjectsv9i.add(new ODOSequence(this, view));
			mohObjectsv9i.add(new ODOTable(this, view));
			mohObjectsv9i.add(new ODOForeignKey(this, view));
			mohObjectsv9i.add(new ODOView(this, view));
			mohObjectsv9i.add(new ODOSnapshot(this, view));
			mohObjectsv9i.add(new ODDataTypeDiagram(this, view));
			mohObjectsv9i.add(new ODLogicalDiagram(this, view));
			mohObjectsv9i.add(new ODRelationalDiagram(this, view));
		}
		return mohObjectsv9i;
	}



	/**
	 * Unlike the v8i and v9i lists, sequences come before entities and relations here.
	 */
	public List getOHObjectsv10g() {
		if (mohObjectsv10g == null) {
			mohObjectsv10g = new ArrayList();
			mohObjectsv10g.add(new ODODomain(this, view));
			mohObjectsv10g.add(new ODOType(this, view));
			mohObjectsv10g.add(new ODOCluster(this, view));
			mohObjectsv10g.add(new ODOSequence(this, view));
			mohObjectsv10g.add(new ODOEntity(this, view));
			mohObjectsv10g.add(new ODORelation(this, view));
			mohObjectsv10g.add(new ODOTable(this, view));
			mohObjectsv10g.add(new ODOForeignKey(this, view));
			mohObjectsv10g.add(new ODOView(this, view));
			mohObjectsv10g.add(new ODOSnapshot(this, view));
			mohObjectsv10g.add(new ODDataTypeDiagram(this, view));
			mohObjectsv10g.add(new ODLogicalDiagram(this, view));
			mohObjectsv10g.add(new ODRelationalDiagram(this, view));
		}
		return mohObjectsv10g;
	}

	/**
	 * Returns the RDBMS Site matching the database major version.<br/>
	 * Versions 10 and 11 get their own site; 8, 9 and any other version
	 * get the 9i site.
	 */
	public RDBMSSite getRDBMSSite() {

		// Version 11 gets the 11g site here, whereas getOHObjects gives it the v10g handlers.
		switch (dbMajorVersion) {
		case 8:
		case 9:
			return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignOraclev9i.RDBMS_TYPE);
		case 10:
			return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignOraclev10g.RDBMS_TYPE);
		case 11:
			return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignOraclev11g.RDBMS_TYPE);
		default:
			return view.getCurrentDesign().getRDBMSSiteSet().get(StorageDesignOraclev9i.RDBMS_TYPE);
		}
	}



	public String getDBProductVersion() {
		return dbProductVersion;
	}



	public String getDBProductName() {
		return dbProductName;
	}



	public int getDBMajorVersion() {
		return dbMajorVersion;
	}



	/**
	 * Besides listing work areas, this call sets the database name, version and major version that
	 * later version-dependent calls use, so it must run before getOHObjects, getRDBMSSite,
	 * getODObjects or generateDesign. A null connection yields an empty list and leaves the
	 * version at -1.
	 */
	public List getWorkAreas(Connection connection) throws Exception {
		// i$sdd_workareas
		List result = new ArrayList();
		ResultSet rs = null;
		if (connection != null) {
			DatabaseMetaData metaData = connection.getMetaData();
			// A failure while reading metadata is only printed, so any fields not yet assigned
			// keep their defaults and the import carries on.
			try {
				dbProductName = metaData.getDatabaseProductName();
				dbProductVersion = metaData.getDatabaseProductVersion();
				dbMajorVersion = metaData.getDatabaseMajorVersion();
			} catch (Throwable e) {
				System.out.println(e.getMessage());
			}

			Statement statement = connection.createStatement();

			try {
				StringBuffer sqlScript = new StringBuffer();
				sqlScript.append("SELECT").append(' '); //$NON-NLS-1$
				sqlScript.append("NAME").append(','); //$NON-NLS-1$
				sqlScript.append("OWNER").append(','); //$NON-NLS-1$
				sqlScript.append("IRID").append(','); //$NON-NLS-1$
				sqlScript.append("DESCRIPTION").append(' '); //$NON-NLS-1$
				sqlScript.append("FROM").append(' '); //$NON-NLS-1$
				sqlScript.append("i$sdd_workareas"); //$NON-NLS-1$
				// If the query fails the error is logged, rs stays null and an empty list is
				// returned instead of an exception.
				rs = statement.executeQuery(sqlScript.toString());
			} catch (SQLException e) {
				LOGGER.error("ODExtractionHandler.getWorkAreas():", e); //$NON-NLS-1$
			}
			if (rs != null) {
				while (rs.next()) {
					String name = rs.getString("NAME"); //$NON-NLS-1$
					String irid = rs.getString("IRID"); //$NON-NLS-1$
					String description = rs.getString("DESCRIPTION"); //$NON-NLS-1$
					// Every work area starts unselected; callers mark the ones to import before
					// getApplicationSystems.
					result.add(new ODObject(false, name, WORKAREA_OBJECT_TYPE, irid, description));
				}
				rs.close();
			}
			statement.close();
		}
		return result;
	}

	/**
	 * A repository branch; getApplicationSystems gives each application system its own copies,
	 * each carrying that system's ivid.
	 */
	public class Branch {
		private String name = null;

		private String id = null;

		public String ivid = null;



		public Branch(String name0, String id0) {
			this.name = name0;
			this.id = id0;
		}



		public String getId() {
			return this.id;
		}



		public String getName() {
			return this.name;
		}



		public String toString() {
			return getName();
		}



		/**
		 * Equality depends only on id, so indexOf finds a per-system copy from the master branch
		 * object even though the name and ivid may differ.
		 */
		public boolean equals(Object o) {
			if (o instanceof Branch) {
				return this.id.equals(((Branch) o).getId());
			}
			return false;
		}
	}



	/**
	 * Returns an empty list when workAreas is empty or the connection is null. Only work areas
	 * marked selected are queried, one statement per work area, and the rows of every work area go
	 * into one list in that order.
	 */
	public List getApplicationSystems(Connection connection, List workAreas) throws Exception {

		List result = new ArrayList();
		ResultSet rs = null;

		if (workAreas.size() > 0 && connection != null) {

			Map branchesMap = new HashMap();
			Statement statement = connection.createStatement();

			try {
				// All branches are loaded once and shared by every work area processed below.
				rs = statement.executeQuery("select branch_id, name from I$SDD_BRANCHES order by name "); //$NON-NLS-1$
			} catch (SQLException e) {
				LOGGER.error("ODExtractionHandler.getApplicationSystems() - branches extract:", e); //$NON-NLS-1$
			}

			Branch masterBranch = null;
			Branch defaultBranch = null;
			List branchesList = new ArrayList();
			int branchCount = 0;
			if (rs != null) {
				while (rs.next()) {
					String branch_id = rs.getString(1);
					String branch_name = rs.getString(2);
					Branch branch = new Branch(branch_name, branch_id);
					branchesMap.put(branch_id, branch);
					branchesList.add(branch);
					branchCount++;
					// Rows come back ordered by name, so the default is the alphabetically first
					// branch.
					if (branchCount == 1) {
						defaultBranch = branch;
					}
					// The name match ignores case, and if several branches match, the last one
					// read wins.
					if ("MAIN".equalsIgnoreCase(branch_name)) { //$NON-NLS-1$
						masterBranch = branch;
					}
				}
				rs.close();
			}
			// With no branch named MAIN the first branch becomes the master; with no branches at
			// all both stay null.
			if (masterBranch == null && defaultBranch != null) {
				masterBranch = defaultBranch;
			}

			statement.close();

			ODObject workArea;

			for (Iterator it = workAreas.iterator(); it.hasNext();) {
				workArea = (ODObject) it.next();
				if (workArea.isSelected()) {

					String waIRID = workArea.getIrid();

					statement = connection.createStatement();
					rs = null;

					try {
						StringBuffer sqlScript = new StringBuffer();
						// The first half of the union picks APP and FOL folders whose version is
						// in the work area context, with a null branch id and state 'N'; the
						// second half picks, for each branch, the version with the highest
						// Sequence_In_Branch outside the wastebasket, keeps it only if the folder
						// appears in the work area context, and tags it state 'I'. Both halves
						// outer-join folder membership to get the parent folder reference.
						sqlScript.append("SELECT distinct A.Name, \n"); //$NON-NLS-1$
						sqlScript.append("  A.Ivid, \n"); //$NON-NLS-1$
						sqlScript.append("  A.Irid, \n"); //$NON-NLS-1$
						sqlScript.append("  A.Container_Subtype , \n"); //$NON-NLS-1$
						sqlScript.append("  NULL AS Branch_Id, \n"); //$NON-NLS-1$
						sqlScript.append("  c.Folder_Reference, \n"); //$NON-NLS-1$
 						sqlScript.append("  'N' as state \n"); //$NON-NLS-1$
						sqlScript.append("FROM I$sdd_Folders A, \n"); //$NON-NLS-1$
						sqlScript.append("  I$sdd_Wa_Context B , \n"); //$NON-NLS-1$
						sqlScript.append("  I$sdd_Folder_Members c, sdd_object_versions V \n"); //$NON-NLS-1$
						sqlScript.append("WHERE A.Container_Subtype IN ('APP','FOL') \n"); //$NON-NLS-1$
						sqlScript.append("AND b.workarea_irid        = " + waIRID + " \n"); //$NON-NLS-1$ //$NON-NLS-2$
						sqlScript.append("AND B.Wastebasket          = 'N' \n"); //$NON-NLS-1$
						sqlScript.append("And A.Irid                 = V.Irid \n"); //$NON-NLS-1$
						sqlScript.append("AND V.state                = 'N' \n"); //$NON-NLS-1$
						sqlScript.append("AND A.Ivid                 = B.Object_Ivid \n"); //$NON-NLS-1$
						sqlScript.append("AND A.Irid                 = C.Member_Object(+) \n"); //$NON-NLS-1$ 
						sqlScript.append("union all ");//$NON-NLS-1$
						sqlScript.append("SELECT distinct Ss.Name, \n"); //$NON-NLS-1$
						sqlScript.append("  Ss.Ivid, \n"); //$NON-NLS-1$
						sqlScript.append("  Ss.Irid, \n"); //$NON-NLS-1$
						sqlScript.append("  Ss.Container_Subtype, \n"); //$NON-NLS-1$	
						sqlScript.append("  Ss.Branch_Id, \n"); //$NON-NLS-1$
						sqlScript.append("  B.Folder_Reference, \n"); //$NON-NLS-1$
						sqlScript.append("  'I' as state \n"); //$NON-NLS-1$						
						sqlScript.append("FROM \n"); //$NON-NLS-1$
						sqlScript.append("  ( SELECT DISTINCT A.Name, \n"); //$NON-NLS-1$
						sqlScript.append("    A.Irid, \n"); //$NON-NLS-1$
						sqlScript.append("    A.Ivid, \n"); //$NON-NLS-1$
						sqlScript.append("    V0.Branch_Id, \n"); //$NON-NLS-1$
						sqlScript.append("    Container_Subtype \n"); //$NON-NLS-1$
						sqlScript.append("  FROM I$sdd_Folders A, \n"); //$NON-NLS-1$
						sqlScript.append("    I$sdd_Object_Versions V0 \n"); //$NON-NLS-1$
						sqlScript.append("  WHERE A.Container_Subtype IN ('APP','FOL') \n");  //$NON-NLS-1$
						sqlScript.append("  AND A.Irid                 = V0.Irid \n"); //$NON-NLS-1$
						sqlScript.append("  AND Branch_Id             IS NOT NULL \n"); //$NON-NLS-1$
						sqlScript.append("  AND A.Ivid                 = \n"); //$NON-NLS-1$
						sqlScript.append("    (SELECT Ivid \n"); //$NON-NLS-1$
						sqlScript.append("    FROM I$sdd_Object_Versions V \n"); //$NON-NLS-1$
						sqlScript.append("    WHERE A.Irid            = V.Irid \n"); //$NON-NLS-1$
						sqlScript.append("    AND V.Branch_Id         = V0.Branch_Id \n"); //$NON-NLS-1$
						sqlScript.append("    AND Sequence_In_Branch IS NOT NULL \n"); //$NON-NLS-1$
						sqlScript.append("    AND Wastebasket         ='N' \n"); //$NON-NLS-1$
						sqlScript.append("    AND Sequence_In_Branch  = \n"); //$NON-NLS-1$
						sqlScript.append("      (SELECT MAX(Sequence_In_Branch) \n"); //$NON-NLS-1$
						sqlScript.append("      FROM I$sdd_Object_Versions V2 \n"); //$NON-NLS-1$
						sqlScript.append("      WHERE A.Irid            = V2.Irid \n"); //$NON-NLS-1$
						sqlScript.append("      AND V2.Branch_Id        = V0.Branch_Id \n"); //$NON-NLS-1$
						sqlScript.append("      AND Sequence_In_Branch IS NOT NULL \n"); //$NON-NLS-1$
						sqlScript.append("      AND Wastebasket         ='N' \n"); //$NON-NLS-1$
						sqlScript.append("      ) \n"); //$NON-NLS-1$
						sqlScript.append("    ) \n"); //$NON-NLS-1$
						sqlScript.append("  )Ss, \n"); //$NON-NLS-1$
						sqlScript.append("  I$sdd_Folder_Members B \n"); //$NON-NLS-1$
						sqlScript.append("WHERE EXISTS \n"); //$NON-NLS-1$
						sqlScript.append("  (SELECT 1 \n"); //$NON-NLS-1$
						sqlScript.append("  FROM I$sdd_Folders F, \n"); //$NON-NLS-1$
						sqlScript.append("    I$sdd_Wa_Context C \n"); //$NON-NLS-1$
						sqlScript.append("  WHERE Ss.Irid       = F.Irid \n"); //$NON-NLS-1$
						sqlScript.append("  AND F.Ivid          = C.Object_Ivid \n"); //$NON-NLS-1$
						sqlScript.append("  AND C.Workarea_Irid = " + waIRID + " \n"); //$NON-NLS-1$ //$NON-NLS-2$
						sqlScript.append("  ) \n"); //$NON-NLS-1$
						sqlScript.append("AND ss.Irid = B.MEMBER_OBJECT(+) \n"); //$NON-NLS-1$
						// Sorting by name interleaves rows from both halves, so one folder can
						// appear once per branch plus once from the work area context.
						sqlScript.append("ORDER BY Name");
						rs = statement.executeQuery(sqlScript.toString());

					} catch (SQLException e) {
						LOGGER.error("ODExtractionHandler.getApplicationSystems():", e); //$NON-NLS-1$
					}

					ODObject appSystem;
					String appSystemName;
					String ivid;
					Branch currentBranch;

					if (rs != null) {
						while (rs.next()) {

							appSystemName = rs.getString(1);
							ivid = rs.getString(2);
							String appSystemIRID = rs.getString(3);
							String Container_Subtype = rs.getString(4);
							String branchID = rs.getString(5);
							String folder_Reference = rs.getString(6);
							// state 'N' rows come from the work area context, others from branch versions
							int state = "N".equals(rs.getString(7)) ? 0 : 1;
							
							appSystem = new ODObject(false, appSystemName, APP_SYSTEM_OBJECT_TYPE, appSystemIRID);
							appSystem.setParentName(workArea.getName());
							appSystem.ivid = ivid;
							appSystem.wa_irid = waIRID;
							appSystem.containerType = Container_Subtype;
							appSystem.parentAPP = folder_Reference;
							appSystem.branchID = branchID;
							// State 'I' rows always carry a branch id; the lookup gives null if
							// that id was not loaded by the branch query.
							if (branchID != null) {
								currentBranch = (Branch) branchesMap.get(branchID);
								appSystem.branch = currentBranch;
								appSystem.sourceBranch = currentBranch;
								appSystem.branchID = branchID;
							}
							result.add(appSystem);
							if (state != 0) {
								// Each branch-version row gets a fresh copy of every known branch,
								// all tagged with this row's ivid, so changing one system's branch
								// list leaves the others untouched.
								for (Branch b : (List<Branch>) branchesList) {
									Branch nb = new Branch(b.getName(), b.getId());
									nb.ivid = ivid;
									appSystem.branches.add(nb);
								}

								// Falls back to the master branch only when the row's branch id
								// did not resolve to a loaded branch.
								if (appSystem.branch == null) {
									int i = appSystem.branches.indexOf(masterBranch);
									if (i > -1) {
										appSystem.branch = (Branch) appSystem.branches.get(i);
									}
								}
							}

						}
						rs.close();
					}
					statement.close();
				}
			}
		}
		return result;
	}

	/**
	 * Extracts and Converts Designer Objects to ODObject instances
	 */
	public List getODObjects(Connection connection, List appSystems) throws Exception {
		// The selected systems are stored before extraction so handlers can reach them through
		// getSelectedAppSystems during the run.
		List result = new ArrayList();
		AbstractObjectHandler oHandler;
		List oHandlers = getOHObjects();
		this.appSystems = appSystems;
		if (oHandlers.size() > 0 && connection != null) {
			for (Iterator it = oHandlers.iterator(); it.hasNext();) {
				oHandler = (AbstractObjectHandler) it.next();
				// Extracted objects are appended in handler order, so domains and types come
				// before tables, views and diagrams.
				result.addAll(oHandler.extract(connection, appSystems));
			}
		}
		return result;
	}



	/**
	 * Does nothing unless there are objects, handlers and a connection. The connection is closed
	 * in every case once the handlers have run, so it cannot be reused afterwards.
	 */
	public void generateDesign(Connection connection, List odObjects, ImportLogger importLogger, ProgressDialog progressDialog)
			throws Exception {
		// Ids from an earlier import are dropped first so lookups during this run see only objects
		// built now.
		clearImportedObjects();

		AbstractObjectHandler oHandler;
		List oHandlers = getOHObjects();
		boolean importErrors = false;
		
		AbstractObjectHandler.clearStatements();
		if (odObjects.size() > 0 && oHandlers.size() > 0 && connection != null) {

			TimeLog.log("Begin");
			try {

				int counter = 0;
				// Progress starts at 10 and each handler adds 75 divided by the handler count,
				// ending at 85; with 13 handlers the first step sets 10 + 5.77 = 15.77, shown as
				// 15.
				double progress = 10;
				int total = oHandlers.size();

				for (Iterator it = oHandlers.iterator(); it.hasNext();) {
					oHandler = (AbstractObjectHandler) it.next();
					// A failure in one handler is logged and flagged, but the remaining handlers
					// still run, so objects that depend on the failed one may be incomplete.
					try {
						oHandler.generate(connection, odObjects, importLogger);
					}
					catch(Exception ex) {
						LOGGER.error("Error during import from Designer Repository \n", ex);
						importErrors = true;
					}
					counter++;
					progress = progress + 75. / total;
					progressDialog.setProgress((int) progress);
				}
			} catch (Exception ex) {
				LOGGER.error("TCP/IP connection is closed! \n", ex);
				importErrors = true;
			}
			finally {
				// Runs after success or failure: shared statements are closed, then the
				// connection, and a single error dialog is shown if any handler failed.
				AbstractObjectHandler.closeStatements();
				connection.close();
				TimeLog.log("End");
				if (importErrors) {
					MessageDialogs.showErrorMessage(Messages.getString("ODExtractionHandler.ErrorsInImport"));
				}
			}
			// Runs after the handlers so it sees the entities and the tables mapped to them.
			synchronizeTableAbbreviations();
		}
	}



	/**
	 * A later put with the same id replaces the earlier object.
	 */
	public void addToImportedObjects(String id, ModelIDObject obj) {
		importedObjects.put(id, obj);
	}



	public void clearImportedObjects() {
		importedObjects.clear();
	}



	public Object getImportedObject(String id) {
		return importedObjects.get(id);
	}



	/**
	 * Keys containing '@' are treated as two end ids and checked case-insensitively against id.
	 * For example, the key "A1@B2" matches id "a1" or "b2". Other keys match only when they equal
	 * id ignoring case. The value found is cast to Relation.
	 */
	public Relation getRelationByEndID(String id) {
		Object[] keys = importedObjects.keySet().toArray();
		String key;
		int divPos;
		String keyEnd1;
		String keyEnd2;
		for (int i = 0; i < keys.length; i++) {
			key = (String) keys[i];
			divPos = key.indexOf('@');
			if (divPos > -1) {
				keyEnd1 = key.substring(0, divPos);
				keyEnd2 = key.substring(divPos + 1);
				if (id.equalsIgnoreCase(keyEnd1) || id.equalsIgnoreCase(keyEnd2)) {
					return (Relation) importedObjects.get(keys[i]);
				}
			} else if (key.equalsIgnoreCase(id)){
				System.out.println("ODExtractionHandler.getRelationByEndID: NEW ID TEST");
				return (Relation) importedObjects.get(keys[i]);
			}
		}

		return null;
	}



	/**
	 * Matches by reference, not equals, scanning every key; an object stored under several ids
	 * yields the first id in key order.
	 */
	public String getImportedObjectID(DesignObject obj) {
		Object[] keys = importedObjects.keySet().toArray();

		for (int i = 0; i < keys.length; i++) {
			if (importedObjects.get(keys[i]) == obj) {
				return (String) keys[i];
			}
		}

		return null;
	}



	/**
	 * Returns a new list holding only the entries marked selected, in their original order.
	 */
	public List getSelectedAppSystems() {
		List result = new ArrayList();
		if (appSystems != null) {
			ODObject applSys;
			for (Iterator iter = appSystems.iterator(); iter.hasNext();) {
				applSys = (ODObject) iter.next();
				if (applSys.isSelected()) {
					result.add(applSys);
				}
			}
		}

		return result;
	}

	/**
	 * Lists branches ordered by name, as getApplicationSystems does, but with no ivid set on any
	 * of them. A failed query is logged and returns an empty list.
	 */
	public List getBranches(Connection connection) throws Exception {
		List result = new ArrayList();
		ResultSet rs = null;

		Statement statement = connection.createStatement();
		try {
			rs = statement.executeQuery("select branch_id, name from I$SDD_BRANCHES order by name "); //$NON-NLS-1$
		} catch (SQLException e) {
			LOGGER.error("ODExtractionHandler.getApplicationSystems():", e); //$NON-NLS-1$
		}

		if (rs != null) {
			while (rs.next()) {
				String branch_id = rs.getString(1);
				String branch_name = rs.getString(2);
				Branch branch = new Branch(branch_name, branch_id);
				result.add(branch);
			}
			rs.close();
		}
		statement.close();

		return result;
	}



	public Map getRelationsToKeys() {
		return relationsToKeys;
	}

	/**
	 * Copies each entity's short name as the abbreviation of every table mapped to it; entities
	 * with a null short name leave their tables unchanged.
	 */
	private void synchronizeTableAbbreviations() {
		for (Iterator it = view.getCurrentDesign().getLogicalDesign().getEntitySet().iterator(); it.hasNext();) {
			Entity e = (Entity) it.next();
			String shortName = e.getShortName();
			if (shortName != null) {
				Table table;
				for (Iterator it2 = e.getAllMappedtables().iterator(); it2.hasNext();) {
					table = (Table)it2.next();
					table.setAbbreviation(shortName);
				}

			}
		}

	}


}
