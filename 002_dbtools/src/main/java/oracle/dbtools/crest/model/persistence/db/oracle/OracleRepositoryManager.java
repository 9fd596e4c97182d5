/*
 * Moves a design and its parts between the in-memory model and tables in a database repository,
 * reached over a JDBC connection opened in connect. SQL work is passed to read, write,
 * check-in/out and repository-factory helpers, each created on first use and given this manager.
 * writeDesign and readDesign run full saves and loads: they switch the persistence manager into
 * database read mode, show progress, and restore filesystem mode in a finally block. Objects are
 * mapped to repository table names through a type-keyed map, to reader classes through a
 * name-to-class chain, and to XML text through writers from the application's persistence manager.
 * Package records for shared sets such as domains, logical datatypes and RDBMS sites are looked up
 * by type before their contents are read or written; the domain paths also create a missing
 * record.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.model.ChangeRequest;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.businessinfo.BIContact;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIEmail;
import oracle.dbtools.crest.model.businessinfo.BILocation;
import oracle.dbtools.crest.model.businessinfo.BIPhone;
import oracle.dbtools.crest.model.businessinfo.BIResourceLocator;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.DLDomains;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.RLDomains;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.EntityView;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.model.design.multidimensional.Cube;
import oracle.dbtools.crest.model.design.multidimensional.Dimension;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.multidimensional.Hierarchy;
import oracle.dbtools.crest.model.design.multidimensional.Level;
import oracle.dbtools.crest.model.design.multidimensional.Link;
import oracle.dbtools.crest.model.design.multidimensional.Measure;
import oracle.dbtools.crest.model.design.multidimensional.MeasureFolder;
import oracle.dbtools.crest.model.design.multidimensional.RaggedHLink;
import oracle.dbtools.crest.model.design.multidimensional.RollupLink;
import oracle.dbtools.crest.model.design.multidimensional.SQLAccessToAW;
import oracle.dbtools.crest.model.design.multidimensional.SelectionCriteria;
import oracle.dbtools.crest.model.design.multidimensional.Slice;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.ExternalData;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.RecordStructure;
import oracle.dbtools.crest.model.design.process.Role;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationFlow;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.FKArc;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.ObjectTypes;
import oracle.dbtools.crest.model.persistence.PersistenceManager;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLHandler;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLWriter;
import oracle.dbtools.crest.model.persistence.xml.RXMLDesign;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.NewRepositoryDesignDialog;
import oracle.dbtools.crest.util.DBLoginDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.jdbc.OracleDriver;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class OracleRepositoryManager extends AbstractRepositoryManager {
	/**
	 * Maps an object type name to the repository table that stores it, filled by initTableNames in
	 * both constructors. Several types share one table; for example LOGICAL_MODEL,
	 * RELATIONAL_MODEL, DESIGN, SUBVIEW, MAINVIEW and TRANSFORMATION_PACKAGE all map to
	 * T_PACKAGES. getTableName upper-cases a String key with Locale.ROOT before looking it up, so
	 * a string lookup finds an entry only when its key is stored in upper case.
	 */
	private Map tableNames = new TreeMap();

	/**
	 * Repository table names used in the SQL built here and in tableNames. The fields are static
	 * and not final, so an assignment elsewhere changes them for every instance; tableNames holds
	 * the values copied at construction, so a map that is already built keeps the old names.
	 */
	public static String T_TABLES = "DMR_TABLES";
	public static String T_PACKAGES = "DMR_PACKAGES";
	public static String T_PACKAGE_MEMBERS = "DMR_PACKAGE_MEMBERS";
	public static String T_REPOSITORY = "REPOSITORY";
	public static String T_VIEWS = "DMR_VIEWS";
	public static String T_ENTITIES = "DMR_ENTITIES";
	public static String T_RELATIONS = "DMR_RELATIONS";
	public static String T_HRELATIONS = "DMR_HRELATIONS";
	public static String T_ENTVIEWS = "DMR_ENTVIEWS";
	public static String T_FKEYS = "DMR_FKEYS";
	public static String T_ARC = "DMR_ARCS";
	public static String T_FKARC = "DMR_FKARCS";
	public static String T_USERS = "DMR_USERS";
	public static String T_OBJECT_REGISTER = "OBJECT_REGISTER";
	public static String T_LOGICAL_DATATYPES = "DMR_LOGICAL_DATATYPES";
	public static String T_RDBMS_SITES = "DMR_RDBMS_SITES";
	public static String T_DOMAINS = "DMR_DOMAINS";
   public static String T_XMAPPING = "DMR_MAPPINGS";
   public static String T_PHYSMODELS = "DMR_PHYSMODELS";
   public  static  String T_PHYSMODELS_MEMBERS = "DMR_PHYSMODELS_MEMBERS";
   public static String T_PM_OBJECT_REGISTER = "PM_OBJECT_REGISTER";
   public static String T_STRUCTURED_TYPES = "DMR_STRUCTUREDTYPES";
   public static String T_COLLECTION_TYPES = "DMR_COLLECTIONTYPES";
   public static String T_DISTINCT_TYPES = "DMR_DISTINCTTYPES";
   public static String T_PHYSICAL_OBJECTS = "DMR_PHYSICAL_OBJECTS";
   public static String T_SELECTION_CRITERIA = "DMR_SelectionCriterias";
   public static String T_LEVEL = "DMR_Levels";
   public static String T_ROLLUP_LINK = "DMR_RollupLinks";
   public static String T_RAGGED_HLINK = "DMR_RaggedHLinks";
   public static String T_DIMENSION = "DMR_Dimensions";
   public static String T_MEASURE = "DMR_Measures";
   public static String T_SLICE = "DMR_Slices";
   public static String T_FACT_ENTITIES_JOIN = "DMR_FactEntitiesJoins";
   public static String T_CUBE = "DMR_Cubes";
   public static String T_LINK = "DMR_Links";
   public static String T_HIERARCHY = "DMR_Hierarchies";
   public static String T_MEASURE_FOLDER = "DMR_MeasureFolders";
   public static String T_SQLACCESSTOAW = "DMR_SQLAccessToAWs";
   public static String T_RECORD_STRUCTURE = "DMR_RecordStructures";
   public static String T_EXTERNAL_DATA = "DMR_ExternalDatas";
   public static String T_EVENT = "DMR_Events";
   public static String T_INFO_STRUCTURE = "DMR_InfoStructures";
   public static String T_INFO_STORE = "DMR_InfoStores";
   public static String T_ROLE = "DMR_Roles";
   public static String T_TRANSFORMATION_PACKAGE = "DMR_TransformationPackages";
   public static String T_PROCESS = "DMR_Processes";
   public static String T_EXTERNAL_AGENT = "DMR_ExternalAgents";
   public static String T_FLOW = "DMR_Flows";
   public static String T_TRANSFORMATION = "DMR_Transformations";
   public static String T_TRANSFORMATION_FLOW = "DMR_TransformationFlows";
   /**
    * These names are upper-cased once, at class initialization. The calls that pass Locale.ROOT
    * give the same result under any default locale. The calls without an argument use the JVM
    * default locale in effect when the class loads.
    */
   public static String T_BI_EMAILS = "DMR_BIEmails".toUpperCase(Locale.ROOT);
   public static String T_BI_LOCATIONS = "DMR_BILocations".toUpperCase(Locale.ROOT);
   public static String T_BI_PHONES = "DMR_BIPhones".toUpperCase();
   public static String T_BI_RESOURCE_LOCATORS = "DMR_BIResourceLocators".toUpperCase();
   public static String T_BI_CONTACTS = "DMR_BIContacts".toUpperCase();
   public static String T_BI_RESPONSIBLE_PARTYS = "DMR_BIResponsibleParties".toUpperCase(Locale.ROOT);
   public static String T_BI_DOCUMENTS = "DMR_BIDocuments".toUpperCase();
   public static String T_NOTES = "DMR_Notes".toUpperCase();
   public static String T_CHANGE_REQUESTS = "DMR_ChangeRequests".toUpperCase();
   public static String T_DL_SETTINGS = "DMR_DL_Settings".toUpperCase(Locale.ROOT);

	/**
	 * Helpers created on first call to their getters and each given this manager. Other code
	 * should use the getters, because these fields stay null until then.
	 */
	private RepositoryFactory repositoryFactory;
	private CheckInOutManager checkInOutManager;
	private ReadManager readManager;
	private WriteManager writeManager;

	/**
	 * Holds the text of the last exception caught by writeDesign, readDesign, checkOutObject,
	 * checkInObject(RepositoryObject) or readPhysicalModel. It starts empty and nothing in this
	 * class clears it after a success.
	 */
	private String lastError = "";

	private static final Logger LOGGER = new Logger(OracleRepositoryManager.class);

	/**
	 * Both constructors let the superclass constructor run first and then fill tableNames, so the
	 * map is ready before any other method of this class can run.
	 */
	public OracleRepositoryManager(Design design) {
		super(design);
		initTableNames();
	}

	public OracleRepositoryManager(String url, String user,
			String password, Design design) {
		super(url, user, password, design);
		initTableNames();
	}

	/**
	 * A later put with an equal key replaces the earlier value, so the order of these puts decides
	 * the table whenever two ObjectTypes constants are equal strings. HRELATION is upper-cased on
	 * insertion so that getTableName, which upper-cases string keys, can match it.
	 */
	private void initTableNames() {
		tableNames.put(ObjectTypes.TABLE, T_TABLES);
		tableNames.put(ObjectTypes.LOGICAL_MODEL, T_PACKAGES);
		tableNames.put(ObjectTypes.RELATIONAL_MODEL, T_PACKAGES);
		tableNames.put(ObjectTypes.REL_VIEW, T_VIEWS);
		tableNames.put(ObjectTypes.DESIGN, T_PACKAGES);
		tableNames.put(ObjectTypes.ENTITY, T_ENTITIES);
		tableNames.put(ObjectTypes.ENTVIEW, T_ENTVIEWS);
		tableNames.put(ObjectTypes.RELATION, T_RELATIONS);
		tableNames.put(ObjectTypes.HRELATION.toUpperCase(), T_HRELATIONS);
		tableNames.put(ObjectTypes.ARC, T_ARC);
		tableNames.put(ObjectTypes.FKARC, T_FKARC);
		tableNames.put(ObjectTypes.SUBVIEW, T_PACKAGES);
		tableNames.put(ObjectTypes.MAINVIEW, T_PACKAGES);
		tableNames.put(ObjectTypes.FKEY, T_FKEYS);
        tableNames.put(ObjectTypes.XMAPPING, T_XMAPPING);
        tableNames.put(ObjectTypes.FKINDEXASSOCIATION, T_FKEYS);
			tableNames.put(ObjectTypes.LOGICAL_DATATYPES, T_LOGICAL_DATATYPES);
			tableNames.put(ObjectTypes.RDBMS_SITES, T_RDBMS_SITES);
			tableNames.put(ObjectTypes.DOMAIN, T_DOMAINS);
      tableNames.put(ObjectTypes.PHYSOBJECT, T_PHYSICAL_OBJECTS);
      tableNames.put(ObjectTypes.STORAGEOBJECT, T_PHYSICAL_OBJECTS);
      tableNames.put(ObjectTypes.PHYSMODEL, T_PHYSMODELS);
      tableNames.put(ObjectTypes.STRUCTUREDTYPE, T_STRUCTURED_TYPES);
      tableNames.put(ObjectTypes.COLLECTIONTYPE, T_COLLECTION_TYPES);
      tableNames.put(ObjectTypes.DISTINCTTYPE, T_DISTINCT_TYPES);
      tableNames.put(ObjectTypes.SELECTION_CRITERIA, T_SELECTION_CRITERIA);
      tableNames.put(ObjectTypes.LEVEL, T_LEVEL);
      tableNames.put(ObjectTypes.ROLLUP_LINK, T_ROLLUP_LINK);
      tableNames.put(ObjectTypes.RAGGED_HLINK, T_RAGGED_HLINK);
      tableNames.put(ObjectTypes.DIMENSION, T_DIMENSION);
      tableNames.put(ObjectTypes.MEASURE, T_MEASURE);
      tableNames.put(ObjectTypes.SLICE, T_SLICE);
      tableNames.put(ObjectTypes.FACT_ENTITIES_JOIN, T_FACT_ENTITIES_JOIN);
      tableNames.put(ObjectTypes.CUBE, T_CUBE);
      tableNames.put(ObjectTypes.LINK, T_LINK);
      tableNames.put(ObjectTypes.HIERARCHY, T_HIERARCHY);
      tableNames.put(ObjectTypes.MEASURE_FOLDER, T_MEASURE_FOLDER);
      tableNames.put(ObjectTypes.SQLACCESSTOAW, T_SQLACCESSTOAW);
      tableNames.put(ObjectTypes.RECORD_STRUCTURE, T_RECORD_STRUCTURE);
      tableNames.put(ObjectTypes.EXTERNAL_DATA, T_EXTERNAL_DATA);
      tableNames.put(ObjectTypes.EVENT, T_EVENT);
      tableNames.put(ObjectTypes.INFO_STRUCTURE, T_INFO_STRUCTURE);
      tableNames.put(ObjectTypes.INFO_STORE, T_INFO_STORE);
      tableNames.put(ObjectTypes.ROLE, T_ROLE);
      tableNames.put(ObjectTypes.TRANSFORMATION_PACKAGE, T_PACKAGES);
      tableNames.put(ObjectTypes.PROCESS, T_PROCESS);
      tableNames.put(ObjectTypes.EXTERNAL_AGENT, T_EXTERNAL_AGENT);
      tableNames.put(ObjectTypes.FLOW, T_FLOW);
      tableNames.put(ObjectTypes.TRANSFORMATION, T_TRANSFORMATION);
      tableNames.put(ObjectTypes.TRANSFORMATION_FLOW, T_TRANSFORMATION_FLOW);
      tableNames.put(ObjectTypes.BI_EMAIL, T_BI_EMAILS);
      tableNames.put(ObjectTypes.BI_LOCATION, T_BI_LOCATIONS);
      tableNames.put(ObjectTypes.BI_PHONE, T_BI_PHONES);
      tableNames.put(ObjectTypes.BI_RESOURCE_LOCATOR, T_BI_RESOURCE_LOCATORS);
      tableNames.put(ObjectTypes.BI_CONTACT, T_BI_CONTACTS);
      tableNames.put(ObjectTypes.BI_RESPONSIBLE_PARTY, T_BI_RESPONSIBLE_PARTYS);
      tableNames.put(ObjectTypes.BI_DOCUMENT, T_BI_DOCUMENTS);
      tableNames.put(ObjectTypes.NOTE, T_NOTES);
      tableNames.put(ObjectTypes.CHANGE_REQUEST, T_CHANGE_REQUESTS);
	}

	@Override
	public boolean canUpgradeRepository() {
		return false;
	}

	@Override
	public void connect() {
		try {
			// Register Oracle Driver.
			DriverManager.registerDriver(new OracleDriver());

			// Show Database Login Dialog.
			boolean okPressed = true;
			// These local copies are what the connection attempt uses. The dialog's user name is
			// kept only in the local variable, while its password is also written to the password
			// field. If the user field is empty, the next connect therefore shows the dialog
			// again.
			String user = this.user;
			String password = this.password;
			if (user == null || "".equalsIgnoreCase(user)
					|| this.password == null
					|| "".equalsIgnoreCase(this.password)) {
				DBLoginDialog dialog = new DBLoginDialog();
				if (dialog.showDialog(user)) {
					user = dialog.getUserName();
					this.password = dialog.getPassword();
					password = this.password;
				} else {
					okPressed = false;
				}
			}
			if (okPressed) {
				// Connect to Database.
				connection = DriverManager.getConnection(connectionURL, user,
						password);
			}
		} catch (SQLException ex) {
			// If getConnection throws, the connection field still holds its earlier value, and
			// this closes that connection. An exception from close is ignored so that the error
			// message below is always shown.
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception e) {
				}
			}
			String msg = ex.getMessage();
			// Falls back to a fixed text when the driver gives no message, so the error dialog is
			// never empty.
			if (msg == null || "".equalsIgnoreCase(msg)) {
				msg = "Error occured while connecting to repository.";
			}
			MessageDialogs.showErrorMessage(msg);
		}
	}

	@Override
	protected void readRepositoryDetails() {
		super.readRepositoryDetails();
	}

	@Override
	public void dropRepository() {
		getRepositoryFactory().dropRepository(getConnection());
	}

	@Override
	public void upgradeRepository() {
		getRepositoryFactory().upgradeRepository(getConnection());
	}

	/**
	 * Chooses the writer that serializes a single element. Domains use the persistence manager's
	 * domain writer. A StorageObject is written by the sub-writer that the writer for its
	 * StorageDesign returns. If there is no writer for that storage design, control falls through
	 * to the generic getWriterFor lookup used for every other element.
	 */
	private AbstractXMLWriter getXMLWriter(Object element){
	    if (element instanceof Domain){
	        return getDesign().getAppView().getPersistenceManager().getDomainWriter();
	    }
	    if(element instanceof  StorageObject){
	        StorageDesign theStorageDesign = ((StorageObject) element).getStorageDesign();
	        AbstractXMLWriter physmodelWriter = getDesign().getAppView().getPersistenceManager().getWriterFor(theStorageDesign);
	        if (physmodelWriter != null){
	            return physmodelWriter.getWriterFor(element);
          }
      }
      return getDesign().getAppView().getPersistenceManager()
          .getWriterFor(element);
	}
	/**
	 * Returns the element's XML text, or an empty string when no writer applies. Views, logical
	 * datatype sets and RDBMS site sets have dedicated writers; if one of those writers is null,
	 * control falls through to getXMLWriter instead of returning early. For a LogicalDatatypeSet,
	 * the contained datatype list is serialized rather than the set object.
	 */
	public String getXML(Object element)  {
		if (element instanceof DesignPartView) {
			AbstractXMLWriter writer = getDesign().getAppView()
					.getPersistenceManager().getDesignPartViewWriter();
			if (writer != null) {
				return writer.getDocumentAsString(element);
			}
		}
		if (element instanceof LogicalDatatypeSet) {
			AbstractXMLWriter writer = getDesign().getAppView()
					.getPersistenceManager().getLogicalTypesWriter();
			if (writer != null) {
				return writer
						.getDocumentAsString(((LogicalDatatypeSet) element)
								.getLogicalDataTypes());
			}

		}
		if (element instanceof RDBMSSiteSet) {
			AbstractXMLWriter writer = getDesign().getAppView()
					.getPersistenceManager().getRDBMSWriter();
			if (writer != null) {
				return writer.getDocumentAsString(element);
			}

		}
    AbstractXMLWriter writer = getXMLWriter(element);
        if (writer != null){
          return writer.getDocumentAsString(element);
          }
      return "";
	}

	@Override
	public void writeDesign(Design design) {
		if (isConnected()) {
			try {
				ProgressDialog progressDialog = new ProgressDialog(design
						.getAppView(), "", 0, 100);
				try {
                    getDesign().getAppView().getPersistenceManager().setReadMode(PersistenceManager.READ_MODE_DATABASE);
					
					// INITIAL_WRITE_TODB is static and shared. It is set only for a design that
					// was not loaded from the database, and the finally block below always resets
					// it to false.
					if(!design.isLoadFromDB()){
                        AbstractRepositoryManager.INITIAL_WRITE_TODB =  true;
                    }
					TimeLog.log();
					progressDialog.setNote("Saving Repository Level Domains...");
					progressDialog.setProgress(5);
					progressDialog.setNote("Saving Design...");
					progressDialog.setProgress(10);
					// Check if we need to initialize design in repository.
					boolean isInitDesign = false;
					// A null repository OID marks a design that has never been stored.
					// isInitDesign then causes every part to be written and every part, the
					// extended map and the change requests to be registered as members of the new
					// package.
					if (design.getRepositoryOID() == null) {
						isInitDesign = true;
						// The package record gets the entered name; the local design keeps its own.
						String name = design.getName();
						String comment = design.getComment();
						try {
							NewRepositoryDesignDialog dialog = new NewRepositoryDesignDialog(
									design.getAppView(), name);
							dialog.showDialog();
							String newName = dialog.getName();
							String newComment = dialog.getDescription();
							design.setName(newName);
							design.setComment(newComment);
							getWriteManager().writePackageRecord(
									design.getObjectTypeName(), design);
						} finally {
							// This runs in the finally block, so the local name and comment are
							// restored even when writePackageRecord throws.
							design.setName(name);
							design.setComment(comment);
						}
					}

					// 0.1. Write design level domains.
					writeDLDomains(design);
					// Change requests are written before the parts. toDeleteList is later passed
					// to writePackageMembers, so it gathers the objects to register as new
					// members: the change requests returned here plus any part that has no
					// repository OID.
					List changeRequestsList = writeChangeRequests(design);
					List toDeleteList = new ArrayList(changeRequestsList);

					// 1. Start to save design parts...
					List ddList = design.getStorableDesignParts();
					// 1.1. Write directly into repository.
					Iterator iter = ddList.iterator();
					// Progress starts at 20 and rises by 10 for each part. For example, with three
					// parts the notes are shown at 20, 30 and 40, and "Saving Finishing..." is
					// shown at 50.
					int progress = 20;
					while (iter.hasNext()) {
						DesignPart dp = (DesignPart) iter.next();
						progressDialog
								.setNote("Saving Model: " + dp.getName());
						progressDialog.setProgress(progress);
						// Parts are written only for a new design or one checked out by the
						// current user; otherwise the loop only advances the progress bar.
						if (isInitDesign || design.isCheckedOutByMe()) {
							
								// The OID is tested before writeDesignPart, so a part counts as
								// new according to its state before this write.
								if (dp.getRepositoryOID() == null) {
									toDeleteList.add(dp);
								}
								
								writeDesignPart(dp);
								
							
						}
						progress += 10;
					}
					progressDialog.setNote("Saving Finishing...");
					progressDialog.setProgress(progress);

					// 1.2. Write extended map.
					ExtendedMap xmap = design.getExtendedMap();
			        getWriteManager().writeXMap(xmap);

			        // Design parts to be removed from repository.
					List designPartsToDeleteList = design.getDesignPartsToDeleteFromRepository();

					// For a new design, the full part list plus the extended map and the change
					// requests become package members. For an existing design, only the newly
					// gathered objects are added. Removal of deleted parts happens only when the
					// current user has the design checked out.
					if (isInitDesign) {
						ddList.add(xmap);
						ddList.addAll(changeRequestsList);
						getWriteManager().writePackageMembers(
								design.getRepositoryOID(),
								design.getRepositoryOVID(), ddList);
					} else {
						if (toDeleteList.size() > 0) {
							getWriteManager().writePackageMembers(
									design.getRepositoryOID(),
									design.getRepositoryOVID(), toDeleteList);
						}
						if (design.isCheckedOutByMe()) {
							getWriteManager().removeDeleted(
									designPartsToDeleteList,
									design.getRepositoryOVID(), false);
						}
					}

					// The package record of an existing design is rewritten only when the design
					// is dirty and checked out by the current user; a new design got its record
					// above.
					if (!isInitDesign && design.isDirty()) {
						if (design.isCheckedOutByMe()) {
							getWriteManager().updatePackageRecord(
									design.getObjectTypeName(), design);
						}
					}

					//Save design level settings to the repository
					writeDesignLevelSettings(design);

					//Create repository map on the design
					design.createDP_RepositoryMap();
					//Mark design, repository model as clean
					design.setDirty(false);
                    design.setLoadFromDB(true);
				} finally {
					// Always runs, even when a SQLException leaves the save half done. It closes
					// the dialog, restores filesystem read mode and clears INITIAL_WRITE_TODB
					// before the exception reaches the outer catch.
					progressDialog.close();
                    getDesign().getAppView().getPersistenceManager().setReadMode(PersistenceManager.READ_MODE_FILESYTEM);
                    AbstractRepositoryManager.INITIAL_WRITE_TODB = false;
                    TimeLog.log();
				}

			} catch (SQLException ex) {
				lastError = ex.toString();
				LOGGER
						.error("OracleRepositoryManager.checkInObject():\n"
								+ lastError + "\n", ex);
			}
		}
	}

	/**
	 * When the set has no OID, initPackageObject only looks up an existing package record and does
	 * not create one. writeRepSet is called whether or not a record was found.
	 */
	public void writeLogicalDatatypes(Design design) {
		LogicalDatatypeSet one = design.getLogicalDatatypeSet();
		if (one.getRepositoryOID() == null) {
			initPackageObject(one);
		}
		getWriteManager().writeRepSet(one);
	}

	/**
	 * Turns on saving of defaults before writing. The package record lookup works as in
	 * writeLogicalDatatypes.
	 */
	public void writeRDBMSSites(Design design) {
		RDBMSSiteSet one = design.getRDBMSSiteSet();
		one.setSaveDefaults(true);
		if (one.getRepositoryOID() == null) {
			initPackageObject(one);
		}
		getWriteManager().writeRepSet(one);
	}

	/**
	 * Writes the repository-level domains. initDomainObject finds or creates their package record,
	 * and a SQLException during that step skips the write.
	 */
	public void writeRLDomains(Design design) {

		// Check repository OID. If is is null then design should be
		// synchronized.
		RLDomains domains = design.getRLDomains();
		boolean ok = true;
		if (domains.getRepositoryOID() == null) {
			ok = initDomainObject(domains);
		}

		if (ok) {
			getWriteManager().writeDomains(domains);
		}

	}

	/**
	 * Writes the design-level domains. In writeDesign this runs after the new-design block,
	 * because initDLDomains passes the design's repository OID and OVID to writePackageMembers
	 * when it creates the domains record.
	 */
	private void writeDLDomains(Design design) {

		// Check repository OID. If is is null then design should be
		// synchronized.
		DLDomains domains = design.getDLDomains();
		boolean ok = true;
		if (domains.getRepositoryOID() == null) {
			ok = initDLDomains(domains);
		}

		if (ok) {
			getWriteManager().writeDomains(domains);
		}

	}

	private List writeChangeRequests(Design design) throws SQLException {

		return getWriteManager().writeChangeRequests(design);
	}

	/**
	 * Returns the repository table for a model object, a type name, or a set. Design parts, views
	 * and the datatype and site sets always go to T_PACKAGES, and storage designs go to
	 * T_PHYSMODELS, without consulting tableNames. For any other key the type name is upper-cased
	 * or derived and then looked up. An unmapped type returns ObjectTypes.UNKNOWN, never null, so
	 * callers must compare against that value.
	 */
	public String getTableName(Object tableKey) {
		if (tableKey instanceof DesignPart
				|| tableKey instanceof DesignPartView
				|| tableKey instanceof LogicalDatatypeSet
				|| tableKey instanceof RDBMSSiteSet) {
			return T_PACKAGES;
		}
		if(tableKey instanceof  StorageDesign){
		  return T_PHYSMODELS;
		}
		String typeName = "";
		if (tableKey instanceof String) {
			typeName = ((String) tableKey).toUpperCase(Locale.ROOT);
		} else {
			typeName = ObjectTypes.getObjectType(tableKey);
		}

		String tableName = (String) tableNames.get(typeName);
		if (tableName == null) {
			return ObjectTypes.UNKNOWN;
		} else {
			return tableName;
		}
	}

	/**
	 * Returns the type name stored with an element in the repository. The first matching branch
	 * wins, so an XtdMapping gets its ObjectTypes name even if it also passes the ModelIDObject
	 * test. A view is "MainView" only when it is the identical object its design part holds as
	 * main view. Any element that matches no branch gets "undefined".
	 */
	public String getObjectType(Object element) {
		if (element instanceof DesignPartView) {
			DesignPartView dpv = (DesignPartView) element;
			if (dpv.getDesignPart().getMainView() == dpv) {
				return "MainView";
			} else {
				return "SubView";
			}
		} else if (element instanceof ExtendedMap) {
			return "ExtendedMap";
		} else if (element instanceof XtdMapping) {
			return ObjectTypes.getObjectType(element);
        } else if (element instanceof ModelIDObject) {
			return ((ModelIDObject) element).getObjectTypeName();
		} else if (element instanceof DLDomains) {
			return "DLDomains";
		} else if ((element instanceof LogicalDatatypeSet)) {
			return "LogicalDatatypeSet";
		} else if (element instanceof RDBMSSiteSet) {
			return "RDBMSSiteSet";
		}
		return "undefined";
	}

	/**
	 * Parses XML text with the shared DOCUMENT_BUILDER. Any exception, including the
	 * NullPointerException that a null string causes in StringReader, calls Design.openFailed and
	 * returns null, so callers must handle a null result.
	 */
	public static Document getDocument(String xml) {
		String useXML = xml;
		Document document = null;
		StringReader reader = null;
		try {
			reader = new StringReader(useXML);
			InputSource inputSource = new InputSource(reader);
			document = AbstractXMLHandler.DOCUMENT_BUILDER
					.parse(inputSource);
			reader.close();
		} catch (Exception e) {
			Design.openFailed();
			return null;
		}

		return document;
	}

	@Override
	public void readDesign(Design design, String oid, String ovid) {
		System.out.println("Load from DB start " + System.currentTimeMillis());
		ProgressDialog progressDialog = null;
		try {
			ApplicationView.loading = true;
			ApplicationView.canLogging = false;
			ApplicationView applicationView = design.getAppView();
			design.setLoadedVersion(2.4F);
			getReadManager().readUserRights(design);
			RelationalDesign pDesign = design.getRelationalDesign();
			pDesign.setMainViewVisible(false);
			design.getLogicalDesign().setLoaded(false);
			design.getLogicalDesign().setMainViewVisible(false);
			design.getBusinessInfoDesign().setLoaded(false);
			design.getDataTypesDesign().setLoaded(false);
			design.getDataTypesDesign().getMainView();
			pDesign.setLoaded(false);
			progressDialog = new ProgressDialog(
					applicationView, "", 0, 100);
			progressDialog.setNote("Open Design: \"" + design.getName() + '"');
			// Initialize the progress bar.
			progressDialog.setProgress(5);

			// 1. Get document from repository.
			getDesign().getAppView().getPersistenceManager().setReadMode(PersistenceManager.READ_MODE_DATABASE);
			design.setRepositoryOID(oid);
			design.setRepositoryOVID(ovid);
			String user = getUser();
			// A non-null checkout user marks the design as checked out. It counts as checked out
			// by the current user only when the connection user matches that name, ignoring case;
			// this flag later controls which parts writeDesign writes.
			String coBy = getCheckoutByUser(design);
			if (coBy != null) {
				design.setCheckedOutBy(coBy);
				design.setCheckedOut(true);
				if (user != null && user.equalsIgnoreCase(coBy)) {
					design.setCheckedOutByMe(true);
				}
			}
			// The design document is fetched by version ID and may be null. When it is, both
			// designReader passes are skipped and the parts are still read.
			Document xDoc = getReadManager().getDesignDoc(ovid);

			// Read design.
			RXMLDesign designReader = getDesign().getAppView()
					.getPersistenceManager().getDesignReader();
			if (xDoc != null) {
				designReader.readVersion(xDoc, design);
			}

			// 2.1. Read design level domains.
			readDLDomains(design);
			//Read change requests from repository
			getReadManager().readChangerequests(design);
			// Parts are read after domains and change requests, and before recreateObject.
			// Design-level settings are read only when the application setting asks for them on
			// open.
			getReadManager().readDesignParts(design, oid, ovid, progressDialog);
			if (design.getAppView().getSettings().isLoadDLSettingsOnOpen()) {
				getReadManager().readDLSettings(design);
			}
			if (xDoc != null) {
				designReader.recreateObject(xDoc, design, progressDialog);
			}
			progressDialog.setNote("Show Models...");
			progressDialog.setProgress(98);

			if (design.getLogicalDesign().isVisible()) {
				design.getLogicalDesign().setMainViewVisible(true);
			}
			// sub design and views ensures that if not loaded then load
			design.showLogicalSubViews();
			design.showAllRelationalDesigns();
			design.showDataTypesDesign();
			design.showAllMultidimensionalDesigns();
			design.showAllDataFlowDesigns();
			design.showAllTransformationTask();
			// Picks the view to show: the relational main view if it has tables and is visible,
			// otherwise the logical main view under the same test. If neither qualifies, the
			// current view is left unchanged.
			if (design.getRelationalDesign().getTableSet().size() > 0
					&& design.getRelationalDesign().getMainView().isVisible()) {
				applicationView.setCurrentDPV((design.getRelationalDesign()
						.getMainView()));
			} else if (design.getLogicalDesign().getEntitySet().size() > 0
					&& design.getLogicalDesign().getMainView().isVisible()) {
				applicationView.setCurrentDPV((design.getLogicalDesign()
						.getMainView()));
			}

			// Reading fills the models through their normal setters, so all dirty flags are
			// cleared at the end. This keeps a freshly loaded design from looking changed.
			design.getRelationalDesign().setDirty(false);
			design.getLogicalDesign().setDirty(false);
			design.setDirty(false);
			design.setLoadFromDB(true);

			//Important - design level settings must be overriden while loading design from the repository
			design.setDlSettings(design.getAppView().getSettings().getDesignLevelSettings());

			//Create repository map on the design
			design.createDP_RepositoryMap();

			
		} catch (Exception e) {			
			lastError = e.toString();
			LOGGER.error("OracleRepositoryManager.readDesign():\n" + lastError + "\n", e);
			MessageDialogs.showErrorMessage("Error occured while loading design from repository.\n" + lastError);
		} finally {
			ApplicationView.loading = false;
			ApplicationView.canLogging = true;
			getDesign().getAppView().getPersistenceManager().setReadMode(PersistenceManager.READ_MODE_FILESYTEM);
			design.getAppView().clearTree();
			if (progressDialog != null) {
				progressDialog.close();
			}
			System.out.println("Load from DB end " + System.currentTimeMillis());
		}

	}

	/**
	 * Finds the package record whose type equals the object's name and copies its OID and OVID
	 * from the first row. If there is no row, it creates the record with the name as its type. It
	 * returns false only on SQLException. The connection is shared and stays open; only the
	 * statement and result set are closed, in the inner finally block, before the catch runs.
	 */
	private boolean initDomainObject(RepositoryObject object2Write) {

		boolean isSuccess = true;
		Connection connection = getConnection();
		PreparedStatement st = null;
		ResultSet rslSet = null;
		try {
			try {
				String sql = "select oid, ovid from " + T_PACKAGES
						+ " where type = ?";
				st = connection.prepareStatement(sql);
				st.setString(1, object2Write.getName());
				rslSet = st.executeQuery();
				if (rslSet.next()) {
					String oid = rslSet.getString(1);
					String ovid = rslSet.getString(2);
					object2Write.setRepositoryOID(oid);
					object2Write.setRepositoryOVID(ovid);
				} else {
					String type = object2Write.getName();
					getWriteManager().writePackageRecord(type, object2Write);
				}
			} finally {
				if (rslSet != null) {
					rslSet.close();
				}
				if (st != null) {
					st.close();
				}
			}
		} catch (SQLException ex) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Looks up the object's package record without creating one. The first half of the union
	 * returns the last version when it is not checked out, or when it is checked out by someone
	 * other than the session's database user. The second half returns the checked-out version when
	 * that user holds it. So the user who checked the record out gets their working version, and
	 * everyone else gets the last version. Only the first row is used, the query has no ORDER BY,
	 * and no row means false.
	 */
	private boolean initPackageObject(RepositoryObject object2Write) {

		boolean isSuccess = true;
		Connection connection = getConnection();
		PreparedStatement st = null;
		ResultSet rslSet = null;
		try {
			try {
				String type = object2Write.getName();
				String sqlQuery = "select m.type, m.oid, m.ovid, r.check_out_version, r.checkout_by, m.xml_content from "
						+ T_PACKAGES
						+ " m, "
						+ T_OBJECT_REGISTER
						+ " r where m.type = ?"
						+ " and m.oid = r.oid and r.last_version = m.ovid and (r.check_out_version is null "
						+ "or  r.check_out_version is not null and r.checkout_by <> user)";
				sqlQuery += " union all ";
				sqlQuery += "select m.type, m.oid, m.ovid, r.check_out_version, r.checkout_by, m.xml_content from "
						+ T_PACKAGES
						+ " m, "
						+ T_OBJECT_REGISTER
						+ " r where m.type = ?"
						+ " and m.oid = r.oid and r.check_out_version = m.ovid and "
						+ "r.check_out_version is not null and r.checkout_by = user";
				st = connection.prepareStatement(sqlQuery);
				st.setString(1, type);
				st.setString(2, type);
				rslSet = st.executeQuery();
				if (rslSet.next()) {
					String oid = rslSet.getString(2);
					String ovid = rslSet.getString(3);
					object2Write.setRepositoryOID(oid);
					object2Write.setRepositoryOVID(ovid);
				} else
					isSuccess = false;
			} finally {
				if (rslSet != null) {
					rslSet.close();
				}
				if (st != null) {
					st.close();
				}
			}
		} catch (SQLException ex) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Works like initDomainObject, but the type comes from getType. When no record exists, it
	 * creates one and also registers the domains as a member of its design's package, passed as a
	 * one-element list.
	 */
	private boolean initDLDomains(DLDomains object2Write) {

		boolean isSuccess = true;
		Connection connection = getConnection();
		PreparedStatement st = null;
		ResultSet rslSet = null;
		try {
			try {
				String sql = "select oid, ovid from " + T_PACKAGES
						+ " where type = ?";
				st = connection.prepareStatement(sql);
				st.setString(1, object2Write.getType());
				rslSet = st.executeQuery();
				if (rslSet.next()) {
					String oid = rslSet.getString(1);
					String ovid = rslSet.getString(2);
					object2Write.setRepositoryOID(oid);
					object2Write.setRepositoryOVID(ovid);
				} else {
					List ddList = new ArrayList();
					ddList.add(object2Write);
					getWriteManager().writePackageRecord(
							object2Write.getType(), object2Write);
					getWriteManager().writePackageMembers(
							object2Write.getDesign().getRepositoryOID(),
							object2Write.getDesign().getRepositoryOVID(),
							ddList);
				}
			} finally {
				if (rslSet != null) {
					rslSet.close();
				}
				if (st != null) {
					st.close();
				}
			}
		} catch (SQLException ex) {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Reads the datatype set only when its OID is already known or initPackageObject finds a
	 * record. Unlike the write path, nothing is read when the lookup fails.
	 */
	public void readLogicalDatatypes(Design design) throws SQLException {
		LogicalDatatypeSet one = design.getLogicalDatatypeSet();
		boolean isOK = true;
		if (one.getRepositoryOID() == null) {
			isOK = initPackageObject(one);
		}
		if (isOK) {
			getReadManager().readRepSet(one);
		}
	}

	/**
	 * Marks the site set as loaded from the repository before reading it. Nothing is read if no
	 * package record is found.
	 */
	public void readRDBMSSites(Design design) throws SQLException {
		RDBMSSiteSet one = design.getRDBMSSiteSet();
		boolean isOK = true;
		if (one.getRepositoryOID() == null) {
			isOK = initPackageObject(one);
		}
		if (isOK) {
			one.setLoadFromRepository(true);
			getReadManager().readRepSet(one);
		}
	}

	/**
	 * Reading repository-level domains uses initPackageObject, which only looks up a record.
	 * writeRLDomains uses initDomainObject, which also creates a missing one.
	 */
	public void readRLDomains(Design design) throws SQLException {
		// Check repository OID.
		RLDomains domains = design.getRLDomains();
		boolean isOK = true;
		if (domains.getRepositoryOID() == null) {
			isOK = initPackageObject(domains);
		}
		if (isOK) {
			getReadManager().readDomains(design, domains);
		}
	}

	/**
	 * Uses initDLDomains, so opening a design can create the design-level domains record and its
	 * package membership when none exists yet.
	 */
	private void readDLDomains(Design design) throws SQLException {
		// Check repository OID.
		DLDomains domains = design.getDLDomains();
		boolean isOK = true;
		if (domains.getRepositoryOID() == null) {
			isOK = initDLDomains(domains);
		}
		if (isOK) {
			getReadManager().readDomains(design, domains);
		}
	}

	/**
	 * Returns the reader for a repository type name, or null when getClassforType does not
	 * recognize the name.
	 */
	public AbstractXMLReader getXMReader(String typeName) {
		Class classtype = getClassforType(typeName);
		if (classtype != null) {
			return getDesign().getAppView().getPersistenceManager()
					.getReaderForClass(classtype);
		}

		return null;
	}

	/**
	 * Maps a stored type name to its model class, ignoring case. Every test runs and the last
	 * match wins, and each test compares the whole string, so "Hierarchy relation" and "Hierarchy"
	 * select different classes. The names differ from the tableNames keys; for example "View"
	 * gives TableView and "ExtAgent" gives ExternalAgent. An unknown name returns null, and a null
	 * name throws NullPointerException.
	 */
	private Class getClassforType(String typeName) {
		Class retVal = null;
		if (typeName.equalsIgnoreCase("Table"))
			retVal = Table.class;
        if (typeName.equalsIgnoreCase("FKIndexAssociation"))
            retVal = FKIndexAssociation.class;
		if (typeName.equalsIgnoreCase("View"))
			retVal = TableView.class;
		if (typeName.equalsIgnoreCase("Relation"))
			retVal = Relation.class;
		if (typeName.equalsIgnoreCase("Hierarchy relation"))
			retVal = InheritanceRelation.class;
		if (typeName.equalsIgnoreCase("Entity"))
			retVal = Entity.class;
		if (typeName.equalsIgnoreCase("EntityView"))
			retVal = EntityView.class;
		if (typeName.equalsIgnoreCase("Arc"))
			retVal = Arc.class;
		if (typeName.equalsIgnoreCase("FKArc"))
			retVal = FKArc.class;
		if (typeName.equalsIgnoreCase(ObjectTypes.XMAPPING))
			retVal = XtdMapping.class;
		if (typeName.equalsIgnoreCase("SubView") || typeName.equalsIgnoreCase("MainView"))
			retVal = DesignPartView.class;
		if (typeName.equalsIgnoreCase("LogicalDatatypeSet"))
			retVal = LogicalDatatypeSet.class;
		if (typeName.equalsIgnoreCase("RDBMSSiteSet"))
			retVal = RDBMSSiteSet.class;
      if (typeName.equalsIgnoreCase("Domain"))
          retVal = Domain.class;
      if (typeName.equalsIgnoreCase("StorageObject"))
          retVal = StorageObject.class;
      if (typeName.equalsIgnoreCase("CollectionType"))
          retVal = CollectionType.class;
      if (typeName.equalsIgnoreCase("StructuredType"))
          retVal = StructuredType.class;
      if (typeName.equalsIgnoreCase("DistinctType"))
          retVal = DistinctType.class;
      if (typeName.equalsIgnoreCase("SelectionCriteria"))
          retVal = SelectionCriteria.class;
      if (typeName.equalsIgnoreCase("Level"))
          retVal = Level.class;
      if (typeName.equalsIgnoreCase("RollupLink"))
          retVal = RollupLink.class;
      if (typeName.equalsIgnoreCase("RaggedHLink"))
          retVal = RaggedHLink.class;
      if (typeName.equalsIgnoreCase("Dimension"))
          retVal = Dimension.class;
      if (typeName.equalsIgnoreCase("Measure"))
          retVal = Measure.class;
      if (typeName.equalsIgnoreCase("Slice"))
          retVal = Slice.class;
      if (typeName.equalsIgnoreCase("FactEntitiesJoin"))
          retVal = FactEntitiesJoin.class;
      if (typeName.equalsIgnoreCase("Cube"))
          retVal = Cube.class;
      if (typeName.equalsIgnoreCase("Link"))
          retVal = Link.class;
      if (typeName.equalsIgnoreCase("Hierarchy"))
          retVal = Hierarchy.class;
      if (typeName.equalsIgnoreCase("MeasureFolder"))
          retVal = MeasureFolder.class;
      if (typeName.equalsIgnoreCase("SQLAccessToAW"))
          retVal = SQLAccessToAW.class;
      if (typeName.equalsIgnoreCase("RecordStructure"))
          retVal = RecordStructure.class;
      if (typeName.equalsIgnoreCase("ExternalData"))
          retVal = ExternalData.class;
      if (typeName.equalsIgnoreCase("Event"))
          retVal = Event.class;
      if (typeName.equalsIgnoreCase("InfoStructure"))
          retVal = InfoStructure.class;
      if (typeName.equalsIgnoreCase("InfoStore"))
          retVal = InfoStore.class;
      if (typeName.equalsIgnoreCase("Role"))
          retVal = Role.class;
      if (typeName.equalsIgnoreCase("TransformationPackage"))
          retVal = TransformationPackage.class;
      if (typeName.equalsIgnoreCase("Process"))
          retVal = oracle.dbtools.crest.model.design.process.Process.class;
      if (typeName.equalsIgnoreCase("ExtAgent"))
          retVal = ExternalAgent.class;
      if (typeName.equalsIgnoreCase(Flow.TYPE_NAME))
          retVal = Flow.class;
      if (typeName.equalsIgnoreCase("Transformation"))
          retVal = Transformation.class;
      if (typeName.equalsIgnoreCase(TransformationFlow.TYPE_NAME))
          retVal = TransformationFlow.class;
      if (typeName.equalsIgnoreCase("Email"))
          retVal = BIEmail.class;
      if (typeName.equalsIgnoreCase("Location"))
          retVal = BILocation.class;
      if (typeName.equalsIgnoreCase("Phone"))
          retVal = BIPhone.class;
      if (typeName.equalsIgnoreCase("ResLocator"))
          retVal = BIResourceLocator.class;
      if (typeName.equalsIgnoreCase("Contact"))
          retVal = BIContact.class;
      if (typeName.equalsIgnoreCase("ResponsibleParty"))
          retVal = BIResponsibleParty.class;
      if (typeName.equalsIgnoreCase("Document"))
          retVal = BIDocument.class;
      if (typeName.equalsIgnoreCase("Note"))
          retVal = Note.class;
      if (typeName.equalsIgnoreCase("ChangeRequest"))
          retVal = ChangeRequest.class;
		return retVal;
	}

	@Override
	public List getDesigns(boolean includeOthers) {
		return getReadManager().getDesigns(includeOthers);
	}

	@Override
	public RepositoryFactory getRepositoryFactory() {
		if (repositoryFactory == null) {
			repositoryFactory = new RepositoryFactory(this);
		}
		return repositoryFactory;
	}

	public CheckInOutManager getCheckInOutManager() {
		if (checkInOutManager == null) {
			checkInOutManager = new CheckInOutManager(this);
		}
		return checkInOutManager;
	}

	/**
	 * Returns false when the check-out fails with SQLException; the error is logged and stored in
	 * lastError instead of being thrown.
	 */
	@Override
	public boolean checkOutObject(RepositoryObject object) {
		boolean isSuccess = false;
		try {
			isSuccess = getCheckInOutManager().checkOutObject(object);
		} catch (SQLException ex) {
			lastError = ex.toString();
			LOGGER
					.error("OracleRepositoryManager.checkOutObject():\n"
							+ lastError + "\n", ex);
		}
		return isSuccess;
	}

	/**
	 * Java picks between this method and checkInObject(RepositoryObject) by the argument's
	 * declared type. This overload returns false on SQLException without setting lastError or
	 * logging.
	 */
	public boolean checkInObject(ModelIDObject object) {
		boolean isSuccess = false;
		try {
			isSuccess = getCheckInOutManager().checkInObject(object);
		} catch (SQLException ex) {
		}
		return isSuccess;
	}

	public ReadManager getReadManager() {
		if (readManager == null) {
			readManager = new ReadManager(this);
		}
		return readManager;
	}

	public WriteManager getWriteManager() {
		if (writeManager == null) {
			writeManager = new WriteManager(this);
		}
		return writeManager;
	}

	@Override
	public void writeDesignPart(DesignPart dp) {
		getWriteManager().writeDesignPart(dp);
	}

	@Override
	public void writeObject(RepositoryObject element) {
		if (element instanceof Design) {
			writeDesign((Design) element);
		} else {
			getWriteManager().writeObject(element);
		}
	}

	@Override
	public void writeObjects(List fromVector, String oid) throws SQLException {
		getWriteManager().writeObjects(fromVector, oid);
	}

	@Override
	public boolean checkInObject(RepositoryObject object) {
		boolean isSuccess = false;
		try {
			isSuccess = getCheckInOutManager().checkInObject(object);
		} catch (SQLException ex) {
			lastError = ex.toString();
			LOGGER
					.error("OracleRepositoryManager.checkInObject():\n"
							+ lastError + "\n", ex);
		}
		return isSuccess;
	}

	@Override
	public String getCheckoutByUser(RepositoryObject object)
			throws SQLException {
		return getCheckInOutManager().getCheckoutByUser(object);
	}


	@Override
	public void readPhysicalModel(StorageDesign storageDesign) {
		try{
		getReadManager().readPhysicalModel(storageDesign);
		}catch(SQLException e){
			lastError = e.toString();
			LOGGER.error("OracleRepositoryManager.readPhysicalModel():\n" + lastError + "\n", e);
		}
	}

	@Override
	public void writeDesignLevelSettings(Design design){
		String settings = design.getAppView().getSettings().getDesignLevelSettings();
		getWriteManager().writeDLSettings(design,settings);
	}

	/**
	 * Returns false both when the read manager reports nothing was loaded and when it throws
	 * SQLException; the exception is not logged.
	 */
	public boolean readDLSettings(Design design){
		boolean loaded = false;
		try{
			 loaded = 	getReadManager().readDLSettings(design);

			} catch (SQLException e) {
					return loaded;
	       }
		return loaded;
		}
}
