/*
 * Static helpers that tie the change-manager panel to the change-plan API and to IDE database
 * connections. Item operations follow one order: resolve a connection, read the object's current
 * definition as an XML document through an XMLAccessor, change the ChangeItem, write it to the
 * selected plan, commit on the controller's connection, then update the table model. The selected
 * plan is re-read from the panel's plan box on each use. The accessor settings object is shared
 * and refreshed from CmConfig each time it is handed out, and the item methods' try blocks rethrow
 * unchanged, so callers see the original exception.
 */
package oracle.dbtools.em_cm;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.em_cm.config.CmConfig;
import oracle.dbtools.raptor.ConnectionArb;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.DBException;
import oracle.jdbc.OracleConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItem;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangeItemInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlan;
import oracle.sysman.dbTarget.db.changemgr.emo.cpapi.ChangePlanInfo;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.ApplyDiffListenerImpl;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorSettings;
import oracle.xml.parser.v2.XMLDocument;

public class CmUtil {

	/**
	 * Name of the connection last picked in the fallback prompt of getConnection; it is offered as
	 * the default the next time the prompt appears.
	 */
	private static String _dbName;
	/**
	 * Created on first use and then shared by every caller of getAccessor.
	 */
	private static XMLAccessorSettings xacImpl = null;

	/**
	 * Gets the xml content on the document
	 * @param doc (XMLDocument)
	 * @return String
	 */
	public static String getXMLFromDoc(XMLDocument doc) {
		// Serializes the document with an identity Transformer and indentation on. On any failure
		// the exception message is returned in place of XML, so the caller gets a String either
		// way.
		try {
			Transformer aTransformer = TransformerFactory.newInstance().newTransformer();
			aTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult aResult = new StreamResult(new StringWriter());
			DOMSource aSource = new DOMSource(doc);
			aTransformer.transform(aSource, aResult);
			return aResult.getWriter().toString();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Gets the xmlAccessorSetting
	 * @return XMLAccessorSettings
	 */
	public static XMLAccessorSettings getAccessor() {
		// The flags are reapplied on every call, not just at creation, so a changed CmConfig
		// setting reaches the next accessor user; each flag is read under the same name as its
		// setter.
		if (xacImpl == null) {
			xacImpl = new XMLAccessorSettings();
		}

		xacImpl.setGenerateConstraintIndexes(CmConfig.getInstance().getBoolean("setGenerateConstraintIndexes"));
		xacImpl.setGenerateConstraints(CmConfig.getInstance().getBoolean("setGenerateConstraints"));
		xacImpl.setGeneratePasswordValue(CmConfig.getInstance().getBoolean("setGeneratePasswordValue"));
		xacImpl.setGenerateRefConstraints(CmConfig.getInstance().getBoolean("setGenerateRefConstraints"));
		xacImpl.setGenerateSQLTerminator(CmConfig.getInstance().getBoolean("setGenerateSQLTerminator"));
		xacImpl.setIgnorePhysicalAttributes(CmConfig.getInstance().getBoolean("setIgnorePhysicalAttributes"));
		xacImpl.setIgnoreSegmentAttributes(CmConfig.getInstance().getBoolean("setIgnoreSegmentAttributes"));
		xacImpl.setIgnoreStorage(CmConfig.getInstance().getBoolean("setIgnoreStorage"));
		xacImpl.setIgnoreTableColumnPosition(CmConfig.getInstance().getBoolean("setIgnoreTableColumnPosition"));
		xacImpl.setIgnoreTablespace(CmConfig.getInstance().getBoolean("setIgnoreTablespace"));
		xacImpl.setMatchConstraintsByName(CmConfig.getInstance().getBoolean("setMatchConstraintsByName"));
		xacImpl.setReportConstraintNameDifferences(CmConfig.getInstance().getBoolean("setReportConstraintNameDifferences"));
		xacImpl.setStatistics(CmConfig.getInstance().getBoolean("setStatistics"));

		return xacImpl;
	}

	/**
	 * Gets the xmldocument for the selected object
	 * @param conn
	 * @param schema
	 * @param name
	 * @param type
	 * @return XMLDocument
	 * @throws Exception
	 */
	public static XMLDocument getSXml(CMConnection conn, String schema, String name, String type) throws Exception {
		try {
			XMLDocument xml = null;
			XMLAccessorSettings s = CmUtil.getAccessor();
			// The type is mapped before conversion to the accessor's int type. Mapping is
			// idempotent, since PACKAGE becomes PACKAGE_SPEC and PACKAGE_SPEC comes back
			// unchanged, so callers that already mapped the type can pass the result.
			XMLAccessor acc = XMLAccessor.getXMLAccessorForType(XMLAccessor.MDAPITypeToIntType(getObjectType(type)),s);

			// Loads the object's definition from the database over the given connection, then
			// returns the accessor's document.
			acc.initFromDatabase(conn, schema, name, true);
			xml = acc.getDocument();
			return xml;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Gets an oracleConnection
	 * @param conName
	 * @return OracleConnection
	 * @throws DBException
	 */
	public static OracleConnection getConnection(String conName) throws DBException {
		OracleConnection retVal = null;

		// Connection names are looked up with the IdeConnections%23 prefix; a name already
		// carrying it is used as is, so HR and IdeConnections%23HR lead to the same lookup.
		if (conName.startsWith("IdeConnections%23")) {
			retVal = (OracleConnection) Connections.getInstance().getConnection(conName);
		} else {
			retVal = (OracleConnection) Connections.getInstance().getConnection("IdeConnections%23" + conName);
		}

		// When no connection matches, the user is asked to pick one, and the pick is looked up as
		// given, without adding the prefix.
		if (retVal == null) // Ask for an alternative connection.
		{
			_dbName = ConnectionSelectorUI.getConnection(
			        ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_TITLE"),
			        ConnectionArb.getString("SQL_VIEWER_CONNECTION_CHOICE_LABEL"), _dbName, false);
			retVal = (OracleConnection) Connections.getInstance().getConnection(_dbName);
		}

		return retVal;
	}

	/**
	 * Creates a new ChangeItem
	 * @param conName
	 * @param name
	 * @param type
	 * @param schema
	 * @param action
	 * @param descr
	 * @return ChangeItem
	 * @throws Exception
	 */
	public static ChangeItem GetChangeitem(String conName, String name, String type, String schema, int action,
	        String descr) throws Exception {
		try {
			OracleConnection cn = getConnection(conName);
			// The current definition becomes the item's source document; the constructor receives
			// null as the second document.
			XMLDocument sXml = getSXml(new CMConnection(cn), schema, name, getObjectType(type));
			XMLDocument tXml = null;
			XMLAccessorSettings s = CmUtil.getAccessor();
			ChangeItem citm = new ChangeItem(action, getObjectType(type), name, schema, descr, sXml, null, s);

			// The client source is stored as the connection's display name, which updateItem and
			// syncItem later pass back to getConnection when no source is given.
			citm.setClientSourceDatabase(Connections.getDisplayName(Connections.getInstance().getConnectionName(cn)));
			citm.setDescription(descr);

			// The global name is read from the source database itself through a one-column query.
			String sqlQuery = "select global_name from global_name"; // Gets the
			                                                         // global
			                                                         // name of
			                                                         // the
			                                                         // current
			                                                         // connection
			String globalName = DBUtil.getInstance(cn).executeReturnOneCol(sqlQuery);

			citm.setGlobalSourceDatabase(globalName);

			return citm;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Gets the CmPanel
	 * @return CmPanel
	 */
	public static CmPanel getPanel() {
		CmWindow win = CmAddin.getCmWindow();
		return (CmPanel) win.getGUI();
	}

	/**
	 * Gets the CmTableModel
	 * @return CmTableModel
	 */
	public static CmTableModel getTableModel() {
		return getPanel().getTableModel();
	}

	/**
	 * Gets the current ChangePlan
	 * @return ChangePlan
	 * @throws Exception
	 */
	public static ChangePlan getPlan() throws Exception {
		try {
			// No plan is cached: each call looks up the plan selected in the plan box by name and
			// owner, so it follows the current selection.
			ChangePlansModel comb_model = (ChangePlansModel) getPanel().getPlanBox().getModel();
			ChangePlanInfo cpi = comb_model.getSelectedInfo();
			return CmAddin.getCpAccess().getOneChangePlan(cpi.getPlanName(), cpi.getPlanOwner());
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Gets the Changeplaninfo
	 * @return ChangePlanInfo
	 */
	public static ChangePlanInfo getPlanInfo() {
		// Unlike getPlan, returns only the selected info, without a fetch from the change-plan
		// access.
		return ((CmPanel)CmAddin.getCmWindow().getGUI()).getPlanModel().getSelectedInfo();
	}

	/**
	 * Adds a changeitem
	 * @param item
	 * @param plan
	 * @throws Exception
	 */
	public static void addChangeItem(ChangeItem item, ChangePlan plan) throws Exception {
		try {
			// The commit follows the plan write, and the table is changed only after both succeed,
			// so a failed commit leaves the table as it was.
			plan.addChangeItem(item);

			CmController.getInstance().getConnection().commit();
			getTableModel().addRow(item);
			getTableModel().fireTableDataChanged();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Updates a changeitem
	 * @param i
	 * @param action
	 * @param source
	 * @throws Exception
	 */
	public static void updateItem(ChangeItem i, int action, String source) throws Exception {
		try {
			OracleConnection cn;

			// A null source falls back to the client source recorded on the item.
			if (source == null) // Not set.
			{
				cn = getConnection(i.getClientSourceDatabase());
			} else {
				cn = getConnection(source);
			}

			CMConnection cmConn = new CMConnection(cn);
			// The row is found before the item changes, by object name, mapped type and schema.
			int row = getTableModel().rowExists(i.getObjectName(), getObjectType(i.getObjectType()),
			        i.getObjectSchema());
			// Converts the item to the new action using a fresh definition read from the chosen
			// source.
			i.convertChangeItem(action, getSXml(cmConn, i.getObjectSchema(), i.getObjectName(), getObjectType(i.getObjectType())), CmUtil.getAccessor());
			i.setClientSourceDatabase(Connections.getDisplayName(Connections.getInstance().getConnectionName(cn)));

			getPlan().updateChangeItem(i);

			CmController.getInstance().getConnection().commit();
			getPanel().getTableModel().updateRow(i, row);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Synchronizes a changeitem
	 * @param i
	 * @param source
	 * @throws Exception
	 */
	public static void syncItem(ChangeItem i, String source) throws Exception {
		try {
			OracleConnection cn;

			if (source == null) // Not set.
			{
				cn = getConnection(i.getClientSourceDatabase());
			} else {
				cn = getConnection(source);
			}

			CMConnection cmConn = new CMConnection(cn);
			int row = getTableModel().rowExists(i.getObjectName(), getObjectType(i.getObjectType()),
			        i.getObjectSchema());
			
			// Conflict handling while applying the differences
			ApplyDiffListenerImpl actionListener = new ApplyDiffListenerImpl();
			// The listener gets three conflict settings, each with numeric codes and a flag from
			// CmConfig, and is passed to updateDefinition to handle conflicts while differences
			// are applied.
			actionListener.setAction( 
					3, 
					0, 
					CmConfig.getInstance().getBoolean("setConflictExistsDifferent")); 
			actionListener.setAction( 
					5, 
					0, 
					CmConfig.getInstance().getBoolean("setConflictModifiedDifferent")); 
			actionListener.setAction( 
					6, 
					0, 
					CmConfig.getInstance().getBoolean("setConflictModifiedPreviously")); 
			
			// Unlike updateItem, the action is kept and only the definition is refreshed from the
			// source.
			i.updateDefinition(getSXml(cmConn, i.getObjectSchema(), i.getObjectName(), getObjectType(i.getObjectType())), CmUtil.getAccessor(), actionListener);
			i.setClientSourceDatabase(Connections.getDisplayName(Connections.getInstance().getConnectionName(cn)));

			getPlan().updateChangeItem(i);

			CmController.getInstance().getConnection().commit();
			getPanel().getTableModel().updateRow(i, row);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Deletes a row
	 * @param cii
	 * @throws Exception
	 */
	public static void deleteItem(ChangeItemInfo cii) throws Exception {
		try {
			// The item is removed from the plan and committed before the table row is dropped;
			// removeRow ignores an info that is not in the table.
			getPlan().removeChangeItem(cii);
			CmController.getInstance().getConnection().commit();
			getPanel().getTableModel().removeRow(cii);
			getPanel().getTableModel().fireTableDataChanged();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Maps the object type to its metadata type name
	 * @param type
	 * @return String
	 */
	private static String getObjectType(String type) {
		// Maps names containing spaces to their underscore forms and PACKAGE to PACKAGE_SPEC; any
		// other type is returned unchanged.
		if (type.equals("MATERIALIZED VIEW")) {
			return "MATERIALIZED_VIEW";
		} else if (type.equals("MATERIALIZED VIEW LOG")) {
			return "MATERIALIZED_VIEW_LOG";
		} else if (type.equals("PACKAGE")) {
			return "PACKAGE_SPEC";
		} else if (type.equals("PACKAGE BODY")) {
			return "PACKAGE_BODY";
		}
		return type;
	}
}
