/*
 * Represents one extracted database object compared between a source and a destination connection,
 * and holds the DDL produced from that comparison. After construction, initialize must be called:
 * loadXML builds an XMLAccessor from the destination copy when one exists and compares it with the
 * source definition to set isChanged, or else builds it from the source. loadDDL then asks that
 * accessor for five DDL scripts and stores them as strings for the getters. The accessor settings
 * object is static, so all instances share it, and each one overwrites it from its own DDLFormat.
 */
package oracle.dbtools.raptor.dbdiff.models;

import java.io.StringWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorException;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorSettings;
import oracle.xml.parser.v2.XMLDocument;

public class DbDiffObject {

	/**
	 * Shared by every instance; getAccessorSettings reapplies the calling instance's DDLFormat on
	 * each call.
	 */
	private static XMLAccessorSettings xacImpl;
	private XMLAccessor accessor;
	private ExtractObject extractObject;
	private DDLFormat ddlFormat;
	private boolean isChanged;
	private String destConnName;
	private String sourceConnName;
	/**
	 * These five strings are null until initialize runs and become empty strings when their DDL
	 * cannot be produced.
	 */
	private String ALTER_LEFT;
	private String ALTER_RIGHT;
	private String CREATE_LEFT;
	private String CREATE_RIGHT;
	private String DROP_DDL;

	public DbDiffObject(ExtractObject extract, String sconnName, String dconnName, DDLFormat format) {
		this.extractObject = extract;
		this.sourceConnName = sconnName;
		this.destConnName = dconnName;
		this.ddlFormat = format;
	}

	/**
	 * loadXML must come first because loadDDL reads the accessor it creates.
	 */
	public void initialize() {
		loadXML();
		loadDDL();
	}

	/**
	 * Returns the document as indented XML text; on any failure it returns the exception message
	 * instead, which callers cannot tell apart from XML.
	 */
	protected static String getXMLFromDoc(XMLDocument doc) {
		try {
			TransformerFactory transfac = TransformerFactory.newInstance();
			Transformer trans = transfac.newTransformer();
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			trans.transform(source, result);
			String xmlString = sw.toString();
			return xmlString;
		} catch (Exception tfException) {
			return tfException.getMessage();
		}
	}

	public String getAlterLeft() {
		return ALTER_LEFT;
	}

	public String getAlterRight() {
		return ALTER_RIGHT;
	}

	public String getCreateLeft() {
		return CREATE_LEFT;
	}

	public String getCreateRight() {
		return CREATE_RIGHT;
	}

	public String getDropDDL() {
		return DROP_DDL;
	}

	private XMLAccessorSettings getAccessorSettings() {
		if (xacImpl == null) {
			xacImpl = new XMLAccessorSettings();
		}
		xacImpl.setGenerateConstraintIndexes(ddlFormat.getGenerateConstraintIndexes());
		xacImpl.setGenerateConstraints(ddlFormat.getGenerateConstraints());
		xacImpl.setGeneratePasswordValue(ddlFormat.getGeneratePasswordValue());
		xacImpl.setGenerateRefConstraints(ddlFormat.getGenerateRefConstraints());
		xacImpl.setGenerateSQLTerminator(ddlFormat.getGenerateSQLTerminator());

		xacImpl.setIgnorePhysicalAttributes(ddlFormat.getIgnoreSegmentAttributes());
		xacImpl.setIgnoreSegmentAttributes(ddlFormat.getIgnoreSegmentAttributes());
		xacImpl.setIgnoreStorage(ddlFormat.getIgnoreStorage());
		xacImpl.setIgnoreTableColumnPosition(ddlFormat.getIgnoreTableColumnPosition());
		xacImpl.setIgnoreTablespace(ddlFormat.getIgnoreTablespace());
		xacImpl.setMatchConstraintsByName(ddlFormat.getMatchConstraintsByName());
		xacImpl.setReportConstraintNameDifferences(ddlFormat.getReportConstraintNameDifferences());

		xacImpl.setGenerateComments(ddlFormat.getGenerateComments());
		xacImpl.setStatistics(ddlFormat.getStatistics());
		xacImpl.setIgnorePartitioning(ddlFormat.getIgnorePartitioning());
		xacImpl.setIgnoreHighValues(ddlFormat.getIgnoreHighValues());
		xacImpl.setLogicalCompare(ddlFormat.getLogicalCompare());

		// Change mode is set to the same value on every call, whatever the format.
		xacImpl.setChangeMode(1);

		// The schema is suppressed exactly when schema generation is off.
		if (ddlFormat.getGenerateSchema()) {
			xacImpl.setSuppressSchema(false);
		} else {
			xacImpl.setSuppressSchema(true);
		}

		return xacImpl;
	}

	private CMConnection getCmConnection(String connName) throws DBException {
		OracleConnection conn;
		// Names without the prefix get it added, so both "hr" and the prefixed form of "hr"
		// resolve to the same connection lookup.
		if (connName.startsWith("IdeConnections%23")) {
			conn = (OracleConnection) Connections.getInstance().getConnection(connName);
		} else {
			conn = (OracleConnection) Connections.getInstance().getConnection("IdeConnections%23" + connName);
		}
		return new CMConnection(conn);
	}

	/**
	 * Reads the object's definition as an XML document using an accessor built for the type and
	 * the shared settings.
	 */
	private XMLDocument getSXml(CMConnection cmCon, String schemaName, String objectName, String objectType)
			throws SQLException, XMLAccessorException {
		XMLDocument xmldoc = null;
		XMLAccessor xa = XMLAccessor.getXMLAccessorForType(XMLAccessor.MDAPITypeToIntType(objectType),
				getAccessorSettings());
		xa.initFromDatabase(cmCon, schemaName, objectName, true);
		xmldoc = xa.getDocument();

		return xmldoc;
	}

	private void loadXML() {

		try {

			accessor = XMLAccessor.getXMLAccessorForType(XMLAccessor.MDAPITypeToIntType(getObjectType()),
					getAccessorSettings());
			// When the object exists in the destination, the kept accessor holds the destination
			// copy and is compared against the source definition; otherwise it holds the source
			// copy and isChanged stays false.
			if (extractObject.isExistsDest()) {
				accessor.initFromDatabase(getCmConnection(this.destConnName), extractObject.getDestConnUser(false),
						this.getObjectName(), true);
				if (extractObject.isExistsDest()) {
					XMLDocument oxdoc = getSXml(getCmConnection(this.sourceConnName), this.getSchemaName(),
							this.getObjectName(), this.getObjectType());
					HashMap<String, String> modelObjectToObjectMapping = new HashMap<String, String>();
					// With the ignore-schema option, the source schema is mapped to the
					// destination schema for the comparison.
					if (ddlFormat.getIgnoreSchema())
						modelObjectToObjectMapping.put(getSchemaName(), this.getDestSchemaName());
					isChanged = accessor.compareDefinition(oxdoc, modelObjectToObjectMapping);
				}
			} else {
				accessor.initFromDatabase(getCmConnection(this.sourceConnName), this.getSchemaName(),
						this.getObjectName(), true);
			}

		} catch (Exception e) {
			// Any failure is only logged, with the first stack frame as the message; isChanged
			// then stays false, and accessor may already be set but not initialized.
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, e.getStackTrace()[0].toString(), e);
		}
	}

	private void loadDDL() {

		// When no accessor could be created, all five DDL strings become empty.
		if (accessor == null) {
			ALTER_LEFT = ALTER_RIGHT = CREATE_LEFT = CREATE_RIGHT = DROP_DDL = "";
			return;
		}
		HashMap<String, String> modelObjectToObjectMapping = new HashMap<String, String>();
		// The ALTER calls always get this schema mapping; the CREATE and DROP calls get it only
		// when schema generation is on.
		modelObjectToObjectMapping.put(this.getSchemaName(), this.getDestSchemaName());
		try {
			// Each getDDL call has its own catch, so one failed call leaves only that string
			// empty.
			ALTER_LEFT = accessor.getDDL(4, modelObjectToObjectMapping);
		} catch (XMLAccessorException e) {
			ALTER_LEFT = "";
		}
		try {
			ALTER_RIGHT = accessor.getDDL(3, modelObjectToObjectMapping);
		} catch (XMLAccessorException e) {
			ALTER_RIGHT = "";
		}
		try {
			if (ddlFormat.getGenerateSchema()) {
				CREATE_LEFT = accessor.getDDL(2, modelObjectToObjectMapping);
			} else {
				CREATE_LEFT = accessor.getDDL(2);
			}
		} catch (XMLAccessorException e) {
			CREATE_LEFT = "";
		}
		try {
			// The right-hand CREATE is produced only when the object exists in the destination.
			if (extractObject.isExistsDest()) {
				if (ddlFormat.getGenerateSchema()) {
					CREATE_RIGHT = accessor.getDDL(1, modelObjectToObjectMapping);
				} else {
					CREATE_RIGHT = accessor.getDDL(1);
				}
			} else {
				CREATE_RIGHT = "";
			}
		} catch (XMLAccessorException e) {
			CREATE_RIGHT = "";
		}
		try {
			if (ddlFormat.getGenerateSchema()) {
				DROP_DDL = accessor.getDDL(5, modelObjectToObjectMapping);
			} else {
				DROP_DDL = accessor.getDDL(5);
			}
		} catch (XMLAccessorException e) {
			DROP_DDL = "";
		}

	}

	/********************* Getter Methods ***************************/

	public ExtractObject getExtractObject() {
		return this.extractObject;
	}

	public boolean isChanged() {
		return isChanged;
	}

	/**
	 * Schema and object names are read from the extract object's DBObject on each call.
	 */
	public DBObject getDbObject() {
		return this.extractObject.getDBObject();
	}

	public String getSchemaName() {
		return getDbObject().getSchemaName();
	}

	/**
	 * Destination schema is the destination connection user as given by the extract object.
	 */
	public String getDestSchemaName() {
		return extractObject.getDestConnUser(false);
	}

	public String getObjectName() {
		return getDbObject().getObjectName();
	}

	/*
	 * Maps dictionary object type names to their metadata API type names
	 */
	public String getObjectType() {
		// For example, "PACKAGE BODY" becomes "PACKAGE_BODY"; any type not listed is returned
		// unchanged, and this result selects the XMLAccessor type and groups the nodes in the
		// difference tree.
		if (getDbObject().getObjectType().equals("PACKAGE")) {
			return "PACKAGE_SPEC";
		}
		if (getDbObject().getObjectType().equals("PACKAGE BODY")) {
			return "PACKAGE_BODY";
		}
		if (getDbObject().getObjectType().equals("MATERIALIZED VIEW")) {
			return "MATERIALIZED_VIEW";
		}
		if (getDbObject().getObjectType().equals("MATERIALIZED VIEW LOG")) {
			return "MATERIALIZED_VIEW_LOG";
		}
		if (getDbObject().getObjectType().equals("DATABASE LINK")) {
			return "DB_LINK";
		}
		return getDbObject().getObjectType();
	}

	public XMLAccessor getAccessor() {
		return accessor;
	}
}
