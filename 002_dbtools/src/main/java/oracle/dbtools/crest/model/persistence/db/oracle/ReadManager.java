/*
 * Loads a design and its parts from an Oracle repository. It queries the package, member and
 * register tables, inflates each row's compressed BLOB into XML text, and passes the parsed
 * Document to an XML reader that rebuilds the model object. readDesignParts drives the main path:
 * it fetches the part packages, orders them by dpOrder, builds each design part, reads its member
 * objects type by type, and then populates the part itself; a process model also creates and fills
 * its data flow designs. Most queries join two branches, one returning the last version and one
 * returning the session user's own checked-out version, and each rebuilt object receives its
 * repository ids, check-out state and a cleared dirty flag. The count field is shared by
 * readPhysicalModel and readStorageObjects.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

import oracle.dbtools.crest.model.design.AbstractLevelDomains;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.multidimensional.MultidimensionalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.ObjectTypes;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLHandler;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.persistence.xml.RXMLSubview;
import oracle.dbtools.crest.model.persistence.xml.storage.AbstractRXMLStorageDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.util.TimeLog;
import oracle.sql.BLOB;

import org.w3c.dom.Document;

/**
 * Class to open model and objects from repository.
 * The source of information is the XML content stored in the repository.
 * 
 */
public class ReadManager {
    
    /**
     * Source of the connection, the session user name, per-type XML readers, per-type table names
     * and the Design that rebuilt objects attach to; every read method goes through it.
     */
    private OracleRepositoryManager repositoryManager;
    
    /**
     * Fixed order in which design part descriptors are processed by reorderDP_Descriptors, matched
     * case-insensitively against the member type column; types not listed here are processed after
     * all listed ones.
     */
    private String[] dpOrder = new String[]{"Business Information","Data Types","LogicalDesign","RelationalModel","Process Model","TransformationPackage","Data Flow Diagram"};
    
    public ReadManager(OracleRepositoryManager manager) {
        this.repositoryManager = manager;
    }

    public OracleRepositoryManager getRepositoryManager() {
        return repositoryManager;
    }
    
    /**
     * Read all RepObjects that belong to the given design part, type by type
     * in the order given by the design part.
     * @param dp
     * @param oid
     * @param ovid
     * @throws SQLException
     */
    private void readDesignPartObjects(DesignPart dp, String oid, String ovid) throws SQLException {
        // Collected first and closed before any object is read, so only one statement of this
        // method is open at a time.
        List types = new ArrayList();
        Connection connection = getRepositoryManager().getConnection();
      PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            // Only the distinct type names of members directly under the package version are
            // fetched here; the objects themselves are loaded per type by the four-argument
            // overload.
            String sql = "select distinct m.type from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m where parent_OVID = ?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, ovid);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                types.add(resultSet.getString(1));
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }

        // The design part decides the sequence, so each type is read in the order it prescribes
        // rather than the database's arbitrary order for distinct.
        types = dp.getOrderedTypes(types);

        String type;
        // Each type runs its own query and reader; a failure in one type throws SQLException out
        // of the loop and later types are not read.
        for (Iterator it = types.iterator(); it.hasNext();) {
            type = (String) it.next();
            readDesignPartObjects(dp, oid, ovid, type);
        }
    }
    
    /**
     * Rebuilds every member of one type under a package version. It takes the XML reader and the
     * data table for the type, runs the two-branch version query, inflates each BLOB, recreates
     * the object and stamps it with repository ids and check-out state. The dp argument can be
     * null when called from readChangerequests.
     */
    private void readDesignPartObjects(DesignPart dp, String oid, String ovid, String type) throws SQLException {
        AbstractXMLReader reader = getRepositoryManager().getXMReader(type);
        int count = 0;
        // With no reader registered for the type, the method returns without querying, so unknown
        // types are silently skipped.
        if (reader != null) {
            String user = getRepositoryManager().getUser();
            // Member rows live in the shared members table, but the XML content sits in a table
            // chosen per type, so the join target changes with the type.
            String tableName = getRepositoryManager().getTableName(type);
            Connection connection = getRepositoryManager().getConnection();
            String sql;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                // First branch: the last committed version of each member that is not checked out
                // or is checked out by someone other than the session user (Oracle's USER
                // pseudo-column).
                sql = "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                + " r, " + tableName + " d where m.type = ? and m.parent_OVID = ?"
                + "  and m.oid = r.oid and r.last_version = d.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
                // Second branch: for members checked out by the session user, the checked-out
                // working version is joined instead of last_version. The checkout_by conditions of
                // the two branches exclude each other, so a member is not returned by both.
                String sql2 = sql+ " union all "+ "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                        + " r, " + tableName + " d where m.type = ? and "
                        + " m.parent_OVID = ?"
                        + "  and m.oid = r.oid and r.check_out_version = d.ovid and r.check_out_version is not null and r.checkout_by = user";
                // Placeholders are bound in text order: type and parent version for the first
                // branch, then the same pair again for the union branch.
                statement = connection.prepareStatement(sql2);
                statement.setString(1, type);
                statement.setString(2, ovid);
                statement.setString(3, type);
                statement.setString(4, ovid);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    String mtype = resultSet.getString(1);
                    String mOID = resultSet.getString(2);
                    String mOVID = resultSet.getString(3);
                    String checkOutVersion = resultSet.getString(4);
                    String checkedOutBy = resultSet.getString(5);
                    // The cast to oracle.sql.BLOB is needed because getString reads the
                    // driver-specific buffer size and binary stream.
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                    String xml = null;
                    // Local counter; it shadows the count field and is not read afterwards.
                    count++;
                    try {
                        if (xmlBlob != null) {
                            // The stored content is compressed, so it must pass through getString
                            // before it can be parsed.
                            xml = getString(xmlBlob);
                        }
						// Rows with a null BLOB yield no object and leave no trace.
						if (xml != null) {
                            Object repobj;
                            // Transformation packages are not recreated by the generic reader
                            // here; readTransformationPackage also loads their tasks and members
                            // before recreating the package.
                            if ("TransformationPackage".equalsIgnoreCase(type)) {
								repobj = readTransformationPackage(dp.getDesign(), mOID, mOVID, xml);
                            } else {
                                Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                                // Notes are first recreated on the design part from the id
                                // attribute of the first object element, before the reader
                                // populates them. The dp null check matters because
                                // readChangerequests passes null.
                                if (dp != null && type.equalsIgnoreCase("Note")) {
                                    dp.recreateNote(getAttributeForObject(xmlDoc, "id"));
                                }
                                // Subviews and main views are rebuilt against the design part
                                // itself rather than the whole design, and only when the reader is
                                // an RXMLSubview.
                                if (reader instanceof RXMLSubview && (type.equalsIgnoreCase(ObjectTypes.SUBVIEW) || type.equalsIgnoreCase(ObjectTypes.MAINVIEW))) {
                                    repobj = ((RXMLSubview)reader).recreateObject(xmlDoc, dp, false);
								} else {
                                    // Every other type is rebuilt against the repository manager's
                                    // current Design, not against dp.
                                    repobj = reader.recreateObject(xmlDoc, getRepositoryManager().getDesign(), false);
                                }
                            }
                            // Only RepositoryObject results can carry repository ids; other
                            // results are left as the reader returned them.
                            if (repobj != null && repobj instanceof RepositoryObject) {
                                ((RepositoryObject) repobj).setRepositoryOID(mOID);
                                ((RepositoryObject) repobj).setRepositoryOVID(mOVID);
                                // A non-null check_out_version marks the object as checked out by
                                // someone; which branch produced the row does not change this.
                                if (checkOutVersion != null) {
                                    ((RepositoryObject) repobj).setCheckedOut(true);
                                } else {
                                    ((RepositoryObject) repobj).setCheckedOut(false);
                                }
                                // Null checkout_by becomes an empty string, so setCheckedOutBy
                                // never receives null and the comparison below compares against
                                // "".
                                if (checkedOutBy == null) {
                                    checkedOutBy = "";
                                }
                                ((RepositoryObject) repobj).setCheckedOutBy(checkedOutBy);
                                // Example: session user "SCOTT" and checkout_by "scott" with a
                                // version set gives true, because the comparison ignores case; an
                                // unchecked-out object is never marked as checked out by me.
                                if (((RepositoryObject) repobj).isCheckedOut() && user != null && user.equalsIgnoreCase(checkedOutBy)) {
                                    ((RepositoryObject) repobj).setCheckedOutByMe(true);
                                } else {
                                    ((RepositoryObject) repobj).setCheckedOutByMe(false);
                                }
                                ((RepositoryObject) repobj).setDirty(false);
                            }
                            // For view objects the place holder's dirty flag is also cleared, so
                            // the freshly loaded view is not reported as modified.
                            if (repobj instanceof DesignPartView) {
                                ((DesignPartView) repobj).setCheckedOutByMe(((DesignPartView)repobj).isCheckedOutByMe());
                                ((DesignPartView) repobj).getPlaceHolder().setDirty(false);
                            }
                        }
                    } catch (IOException ex) {
                        // A failure to inflate one BLOB is printed and that row is skipped; the
                        // loop continues with the next row.
                        ex.printStackTrace();
                    }
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }
    
    /**
     * Loads the tasks of one transformation package. Each task is created in the package, its own
     * members are read recursively as a design part, and then the task's XML populates it.
     */
    private void readTransformationTasks(TransformationPackage tpackage, Design design, String oid, String ovid) throws SQLException {
        String type;
        type = "TransformationTask";
        // The task reader comes from the persistence manager of the design's application view, not
        // from the repository manager's type map.
        AbstractXMLReader reader = design.getAppView().getPersistenceManager().getTransformationTaskReader();
        int count = 0;
        if (reader != null) {
            String user = getRepositoryManager().getUser();
            // Task XML is stored in the packages table, so tasks are joined there rather than in a
            // per-type table.
            String tableName = OracleRepositoryManager.T_PACKAGES;
            Connection connection = getRepositoryManager().getConnection();
            String sql;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                // Same two-branch version query as readDesignPartObjects, with type fixed to
                // TransformationTask and the package version as parent.
                sql = "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                + " r, " + tableName + " d where m.type = ? and m.parent_OVID = ?"
                + "  and m.oid = r.oid and r.last_version = d.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
                String sql2 = sql+ " union all "+ "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                        + " r, " + tableName + " d where m.type = ? and "
                        + " m.parent_OVID = ?"
                        + "  and m.oid = r.oid and r.check_out_version = d.ovid and r.check_out_version is not null and r.checkout_by = user";
                statement = connection.prepareStatement(sql2);
                statement.setString(1, type);
                statement.setString(2, ovid);
                statement.setString(3, type);
                statement.setString(4, ovid);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    String mtype = resultSet.getString(1);
                    String mOID = resultSet.getString(2);
                    String mOVID = resultSet.getString(3);
                    String checkOutVersion = resultSet.getString(4);
                    String checkedOutBy = resultSet.getString(5);
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                    String xml = null;
                    count++;
					// An inflation error is swallowed here, leaving xml null, and the row is still
					// passed on to parsing.
					if (xmlBlob != null) {
                        try {
                            xml = getString(xmlBlob);
                        } catch (IOException ex) {
                        }
                    }

                    Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                    // The task object is created from the root element's id before anything else,
                    // so readDesignPartObjects has a target to attach members to.
                    TransformationTask task = tpackage.createTransformationTask(getAttributeForDesign(xmlDoc, "id"));
                    // Members are loaded before recreateDesign runs, so the task's own XML is
                    // applied after its member objects already exist.
                    this.readDesignPartObjects(task, mOID, mOVID);
                    // recreateDesign fills the task created above, and its result is used as the
                    // task from here on.
                    TransformationTask transformationTask = (TransformationTask) reader.recreateDesign(xmlDoc, task, false);
                    
                    if (transformationTask != null && transformationTask instanceof RepositoryObject) {
                        ((RepositoryObject) transformationTask).setRepositoryOID(mOID);
                        ((RepositoryObject) transformationTask).setRepositoryOVID(mOVID);
                        if (checkOutVersion != null) {
                            ((RepositoryObject) transformationTask).setCheckedOut(true);
                        } else {
                            ((RepositoryObject) transformationTask).setCheckedOut(false);
                        }
                        if (checkedOutBy == null) {
                            checkedOutBy = "";
                        }
                        ((RepositoryObject) transformationTask).setCheckedOutBy(checkedOutBy);
                        if (((RepositoryObject) transformationTask).isCheckedOut() && user != null && user.equalsIgnoreCase(checkedOutBy)) {
                            ((RepositoryObject) transformationTask).setCheckedOutByMe(true);
                        } else {
                            ((RepositoryObject) transformationTask).setCheckedOutByMe(false);
                        }
                        ((RepositoryObject) transformationTask).setDirty(false);
                        // The task's main view is cleared as well, because setDirty on the task
                        // alone leaves the view flag as it was.
                        transformationTask.getMainView().setDirty(false);
                    }
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    /**
     * Loads every repository object whose package type equals the name of the given object, across
     * the whole repository, and stamps each with ids and check-out state.
     */
    public void readRepSet(RepositoryObject repset) throws SQLException {
        String name = repset.getName();
        AbstractXMLReader reader = getRepositoryManager().getXMReader(name);
        int count = 0;
        if (reader != null) {
            String user = getRepositoryManager().getUser();
            Connection connection = getRepositoryManager().getConnection();
            String sql;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                // Unlike member queries, there is no parent version filter: rows are selected only
                // by type from the packages table joined to the register.
                sql = "select m.type, m.oid, m.ovid, r.check_out_version, r.checkout_by, m.xml_content from " + OracleRepositoryManager.T_PACKAGES + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                + " r where m.type = ? and m.oid = r.oid and r.last_version = m.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
                String sql2 = sql+ " union all "+ "select m.type, m.oid, m.ovid, r.check_out_version, r.checkout_by, m.xml_content from " + OracleRepositoryManager.T_PACKAGES + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                        + " r where m.type = ? and "
                        + "m.oid = r.oid and r.check_out_version = m.ovid and r.check_out_version is not null and r.checkout_by = user";

                statement = connection.prepareStatement(sql2);
                // The name is bound twice, once for each branch of the union.
                statement.setString(1, name);
                statement.setString(2, name);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    String mOID = resultSet.getString(2);
                    String mOVID = resultSet.getString(3);
                    String checkOutVersion = resultSet.getString(4);
                    String checkedOutBy = resultSet.getString(5);
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                    String xml = null;
                    count++;
					if (xmlBlob != null) {
                        try {
                            xml = getString(xmlBlob);
                        } catch (IOException ex) {
                        }
                    }
                    Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                    Object object = null;
                    // Each object is recreated against the repository manager's Design; the repset
                    // argument only supplies the type name.
                    object = reader.recreateObject(xmlDoc, getRepositoryManager().getDesign(), false);
                    if (object != null && object instanceof RepositoryObject) {
                        ((RepositoryObject) object).setRepositoryOID(mOID);
                        ((RepositoryObject) object).setRepositoryOVID(mOVID);
                        if (checkOutVersion != null) {
                            ((RepositoryObject) object).setCheckedOut(true);
                        } else {
                            ((RepositoryObject) object).setCheckedOut(false);
                        }
                        if (checkedOutBy == null) {
                            checkedOutBy = "";
                        }
                        ((RepositoryObject) object).setCheckedOutBy(checkedOutBy);
                        if (((RepositoryObject) object).isCheckedOut() && user != null && user.equalsIgnoreCase(checkedOutBy)) {
                            ((RepositoryObject) object).setCheckedOutByMe(true);
                        } else {
                            ((RepositoryObject) object).setCheckedOutByMe(false);
                        }
                    }
                    if (object != null && object instanceof RepositoryObject) {
						((RepositoryObject) object).setDirty(false);
                    }

                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    /**
     * Loads change requests that are members of the design's own package version.
     */
    public void readChangerequests(Design design) throws SQLException {
        String oid = design.getRepositoryOID();
        String ovid = design.getRepositoryOVID();
        // A design that was never stored in the repository has no ids, so nothing is queried.
        if (oid != null && ovid != null) {
            // A null design part is passed; readDesignPartObjects only touches dp for notes,
            // subviews, main views and transformation packages.
            readDesignPartObjects(null, oid, ovid, "ChangeRequest");
        }
    }

    
    /**
     * Loads physical storage objects of one type under a physical model version, using the
     * physical model member and register tables. The rebuilt objects are attached to the storage
     * design through its reader.
     */
    private void readStorageObjects(StorageDesign sd, String ovid, String type) throws SQLException {
        AbstractXMLReader reader = (AbstractXMLReader) sd.getAppView().getPersistenceManager().getReaderFor(sd);
        // Only a storage-design reader has recreateStorageObject, so any other reader type makes
        // the method do nothing.
        if (reader != null && reader instanceof AbstractRXMLStorageDesign) {
            String user = getRepositoryManager().getUser();
            // Physical objects keep their XML in their own table; the join mirrors the logical
            // member queries with the physical tables substituted.
            String tableName = OracleRepositoryManager.T_PHYSICAL_OBJECTS;
            String objType;
            Connection connection = getRepositoryManager().getConnection();
            String sql;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                // The two branches select last versions of members not checked out by the session
                // user, plus the session user's own checked-out versions.
                sql = "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " 
                    + OracleRepositoryManager.T_PHYSMODELS_MEMBERS + " m, " 
                    + OracleRepositoryManager.T_PM_OBJECT_REGISTER
                + " r, " + tableName + " d where m.type = ? and m.parent_OVID = ?"
                + "  and m.oid = r.oid and r.last_version = d.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
                String sql2 = sql+ " union all "+ "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PHYSMODELS_MEMBERS + " m, " + OracleRepositoryManager.T_PM_OBJECT_REGISTER
                        + " r, " + tableName + " d where m.type = ? and "
                        + "m.parent_OVID = ?"
                        + "  and m.oid = r.oid and r.check_out_version = d.ovid and r.check_out_version is not null and r.checkout_by = user";
                statement = connection.prepareStatement(sql2);
                statement.setString(1, type);
                statement.setString(2, ovid);
                statement.setString(3, type);
                statement.setString(4, ovid);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    objType = resultSet.getString(1);
                    String mOID = resultSet.getString(2);
                    String mOVID = resultSet.getString(3);
                    String checkOutVersion = resultSet.getString(4);
                    String checkedOutBy = resultSet.getString(5);
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                    String xml = null;
					if (xmlBlob != null) {
                        try {
                            xml = getString(xmlBlob);
                        } catch (IOException ex) {
                        }
                    }
                    Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                    StorageObject repobj = null;
                    // The row's own type column, not the requested type argument, is passed to the
                    // reader.
                    repobj = ((AbstractRXMLStorageDesign)reader).recreateStorageObject(xmlDoc, objType, sd, true);
                    // No local counter exists here, so this increments the shared field that
                    // readPhysicalModel resets and prints.
                    count++;
                    if (repobj != null && repobj instanceof RepositoryObject) {
                        ((RepositoryObject) repobj).setRepositoryOID(mOID);
                        ((RepositoryObject) repobj).setRepositoryOVID(mOVID);
                        if (checkOutVersion != null) {
                            ((RepositoryObject) repobj).setCheckedOut(true);
                        } else {
                            ((RepositoryObject) repobj).setCheckedOut(false);
                        }
                        if (checkedOutBy == null) {
                            checkedOutBy = "";
                        }
                        ((RepositoryObject) repobj).setCheckedOutBy(checkedOutBy);
                        if (((RepositoryObject) repobj).isCheckedOut() && user != null && user.equalsIgnoreCase(checkedOutBy)) {
                            ((RepositoryObject) repobj).setCheckedOutByMe(true);
                        } else {
                            ((RepositoryObject) repobj).setCheckedOutByMe(false);
                        }
                        ((RepositoryObject) repobj).setDirty(false);
                    }
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }

    /**
     * Replaces the domains held by the given domain collection with those stored under its
     * repository version. All rows are read into descriptors first; only then are the existing
     * domains cleared and rebuilt.
     */
    public void readDomains(Design design, AbstractLevelDomains domains) throws SQLException {
        List entries = new ArrayList();
        String tableName = OracleRepositoryManager.T_DOMAINS;
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String ovid = domains.getRepositoryOVID();
        String type = "Domain";
        try {
            String user = getRepositoryManager().getUser();
            sql = "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
            + " r, " + tableName + " d where m.type = ? and m.parent_OVID = ?"
            + "  and m.oid = r.oid and r.last_version = d.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
            String sql2 = sql+ " union all "+ "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                    + " r, " + tableName + " d where m.type = ? and "
                    + " m.parent_OVID = ?"
                    + "  and m.oid = r.oid and r.check_out_version = d.ovid and r.check_out_version is not null and r.checkout_by = user";
            statement = connection.prepareStatement(sql2);
            statement.setString(1, type);
            statement.setString(2, ovid);
            statement.setString(3, type);
            statement.setString(4, ovid);
            resultSet = statement.executeQuery();
            // Rows are buffered so that an SQLException during the query leaves the current
            // domains untouched, since clearing happens only after the loop.
            while (resultSet.next()) {
                ObjectDescr entry = new ObjectDescr();
                entries.add(entry);
                entry.type = resultSet.getString(1);
                entry.oid = resultSet.getString(2);
                entry.ovid = resultSet.getString(3);
                String checkOutVersion = resultSet.getString(4);
                entry.checkOutBy = resultSet.getString(5);
                BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                if (entry.checkOutBy == null) {
                    entry.checkOutBy = "";
                }
                if (checkOutVersion != null) {
                    entry.checkedOut = true;
                } else {
                    entry.checkedOut = false;
                }
                if (xmlBlob != null) {
                    try {
                        entry.xmldata = getString(xmlBlob);
                    } catch (IOException ex) {
                    }
                }
            }
            // replace the current domains by the ones read from the repository
            domains.clearDomains();
            // Each buffered entry is recreated through createDomain; entries with no XML, no
            // reader or no parsed document return null and are skipped.
            for (Iterator it = entries.iterator(); it.hasNext();) {
                ObjectDescr entry = (ObjectDescr) it.next();
                Domain domain = createDomain(design, domains, entry.type, entry.oid, entry.ovid, entry.xmldata);
                if (domain != null) {
                    domain.setCheckedOut(entry.checkedOut);
                    domain.setCheckedOutBy(entry.checkOutBy);
                    // Same rule as for other objects: true only when checked out and the checkout
                    // user matches the session user, ignoring case.
                    if (domain.isCheckedOut() && user != null && user.equalsIgnoreCase(entry.checkOutBy)) {
                        domain.setCheckedOutByMe(true);
                    } else {
                        domain.setCheckedOutByMe(false);
                    }
                    domain.setDirty(false);
                }
            }
            // The design's domain set is sorted after rebuilding, so the list order does not
            // depend on the query's row order.
            design.getDomainSet().sort();
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }
    
    /**
     * Loads the physical model stored for the relational design on the storage design's database
     * site. It reads the model's version attribute, then every storage object type under that
     * model in the design's order, and finally records the model's repository ids.
     */
    public void readPhysicalModel(StorageDesign design) throws SQLException {
        RelationalDesign pd = design.getPhysicalDesign();
        pd.getRepositoryOID();
        // The physical model is looked up by the relational design's version id together with the
        // site object id.
        String ovid = pd.getRepositoryOVID();
        String objType = "";
        // The site's object id narrows the lookup to the physical model for that database site.
        String dbSite = design.getRDBMSSite().getObjectID();
        List designs = new ArrayList();
        String memebersTableName = OracleRepositoryManager.T_PACKAGE_MEMBERS;
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            // Timing is logged around the whole load; the end entry is written in finally, so it
            // also appears when loading fails.
            TimeLog.log();
            System.out.println("Load from DB start " + System.currentTimeMillis());
            getRepositoryManager().getUser();
            // Same two-branch pattern on the physical model tables: the last version unless the
            // session user holds it checked out, in which case the checked-out version is used.
            sql = "select m.type,p.name,m.oid,p.ovid,r.check_out_version,r.checkout_by,p.xml_content from " + memebersTableName + " m, " + OracleRepositoryManager.T_PM_OBJECT_REGISTER
            + " r, " + OracleRepositoryManager.T_PHYSMODELS + " p where parent_OVID = ? and DB_SITE = ? and m.oid = r.oid and p.ovid = r.last_version and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
            String sql2 = sql+ " union all "+ "select m.type,p.name,m.oid,p.ovid,r.check_out_version,r.checkout_by,p.xml_content from " + memebersTableName + " m, " + OracleRepositoryManager.T_PM_OBJECT_REGISTER
                    + " r, " + OracleRepositoryManager.T_PHYSMODELS + " p where parent_OVID = ? "
                    + " and DB_SITE = ?"
                    + " and m.oid = r.oid and p.ovid = r.check_out_version and r.check_out_version is not null and r.checkout_by = user";
            statement = connection.prepareStatement(sql2);
            statement.setString(1, ovid);
            statement.setString(2, dbSite);
            statement.setString(3, ovid);
            statement.setString(4, dbSite);
            resultSet = statement.executeQuery();
            ObjectDescr entry = null;
            // The loading flag is set before rows are processed and reset in finally, so it is
            // cleared even when an exception escapes.
            design.setLoading(true);
            // Only the first matching row is used; if there is none, no storage objects are read
            // and the design keeps its previous repository ids.
            if (resultSet.next()) {
                objType = resultSet.getString(1);
                entry = new ObjectDescr();
                designs.add(entry);
                entry.type = objType;
                entry.name = resultSet.getString(2);
                entry.oid = resultSet.getString(3);
                entry.ovid = resultSet.getString(4);
                String checkOutVersion = resultSet.getString(5);
                entry.checkOutBy = resultSet.getString(6);
                if (entry.checkOutBy == null) {
                    entry.checkOutBy = "";
                }
                BLOB xmlBlob = (BLOB) resultSet.getBlob(7);
                if (checkOutVersion != null) {
                    entry.checkedOut = true;
                }
                if (xmlBlob != null) {
                    try {
                        entry.xmldata = getString(xmlBlob);
                    } catch (IOException ex) {
                    }
                }

                Document doc = OracleRepositoryManager.getDocument(entry.xmldata);
                // The root element attribute holds the storage design format version; the variable
                // objType is reused for it.
                objType = getAttributeForDesign(doc, "stdes_version");
                // Default when the attribute is absent, empty or not numeric. Example: "2.3" gives
                // 2.3f, "" and "x1" both give 2.1f.
                float version = 2.1f;
                if (objType != null && !"".equals(objType)) {
                    try {
                        version = Float.valueOf(objType).floatValue();
                    } catch (NumberFormatException ex) {
                        // use the default version
                    }
                }
                // The version is set before any storage object is read, so the readers see the
                // loaded format version.
                design.setLoadedVersion(version);
                
                // read collections
                List types = new ArrayList();
                // The first statement is closed and the variables are nulled before reuse, so
                // finally closes only the second statement and never closes one twice.
                resultSet.close();
                statement.close();
                statement = null;
                resultSet = null;
                // Distinct member types are fetched with the physical model's own version as
                // parent, not the relational design's version.
                sql = "select distinct m.type from " + OracleRepositoryManager.T_PHYSMODELS_MEMBERS + " m where parent_OVID = ?";
                statement = connection.prepareStatement(sql);
                statement.setString(1, entry.ovid);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    types.add(resultSet.getString(1));
                }
                // The storage design orders the types, as design parts do in
                // readDesignPartObjects.
                types = design.getOrderedTypes(types);

                // The shared counter restarts here and each readStorageObjects row increments it,
                // so the final print reports the objects of this load only.
                count = 0;
                for (Iterator it = types.iterator(); it.hasNext();) {
                    objType = (String) it.next();
                    // Each type runs a separate query; an SQLException stops the remaining types
                    // and skips the id assignment below.
                    readStorageObjects(design, entry.ovid, objType);
                }
                // The ids are set only after all objects are read, followed by rebuilding the
                // repository map from the loaded content.
                design.setRepositoryOID(entry.oid);
                design.setRepositoryOVID(entry.ovid);
                design.createRepositoryMap();
            }
        } finally {
            System.out.println("Load from DB end " + System.currentTimeMillis());
            TimeLog.log();
            System.out.println("phys objects " + count);
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            // The loading flag is reset whether or not a model row was found.
            design.setLoading(false);
        }
    }
    
    /**
     * Shared counter written by readStorageObjects and reset and printed by readPhysicalModel;
     * other methods declare a local count that shadows it.
     */
    int count = 0;

    /**
     * Inflates a compressed BLOB and decodes it as UTF-8. The stream is read in chunks sized by
     * the BLOB's buffer size, appended to a byte buffer, and the total is turned into a String.
     */
    static public String getString(BLOB blob) throws SQLException, IOException {
        // The driver's buffer size sets both the initial capacity of the output buffer and the
        // chunk size for each read.
        int blobsize = (int) blob.getBufferSize();

        // creating the "dynamic" output stream
        ByteArrayOutputStream baos = new ByteArrayOutputStream(blobsize);
        byte[] result_bytes = new byte[blobsize];

        // the blob content is stored compressed
        InflaterInputStream iis = new InflaterInputStream(blob.getBinaryStream());

        int bytes_read = 0;
        int length = 0;
        // Each read returns up to one chunk of inflated bytes. Example: with an 8192-byte chunk,
        // reads of 8192, 8192 and 100 bytes give length 16484, and the loop ends when read returns
        // -1.
        while ((bytes_read = iis.read(result_bytes)) != -1) {
            baos.write(result_bytes, 0, bytes_read);
            length = length + bytes_read;
        }

        // get the blob bytes out of the output stream...
        byte[] blob_bytes = baos.toByteArray();

        // clean up...
        iis.close();
        baos.close();
        // length equals the number of bytes written, so the whole buffer is decoded as UTF-8.
        return new String(blob_bytes, 0, length, "UTF-8");
    }
    
    /**
     * Returns the parsed XML of one package version, or null when no row matches or the row has no
     * content.
     */
    public Document getDesignDoc(String ovid) throws SQLException {
        String packagesTableName = OracleRepositoryManager.T_PACKAGES;
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String xml = null;
        Document doc = null;
        try {
            sql = "select xml_content from " + packagesTableName + " where ovid = ?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, ovid);
            resultSet = statement.executeQuery();
            // ovid identifies a single version, so only the first row is read.
            if (resultSet.next()) {
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(1);
                    if (xmlBlob != null) {
                        try {
                            xml = getString(xmlBlob);
                        } catch (IOException ex) {
                        }
                    doc = OracleRepositoryManager.getDocument(xml);
                }
            }
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
            return doc;
    }
    
    /**
     * Loads design-level settings stored for the design's repository version into the application
     * settings, and reports whether this happened.
     */
    public boolean readDLSettings(Design design) throws SQLException {
        String ovid = design.getRepositoryOVID();
        boolean settingsRead = false;
        if (ovid != null) {
            Connection connection = getRepositoryManager().getConnection();
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            String tableName = OracleRepositoryManager.T_DL_SETTINGS;
            String sql = "select xml_content from " + tableName + " where Design_ovid = ?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, ovid);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                BLOB xmlBlob = (BLOB) resultSet.getBlob(1);
                if (xmlBlob != null) {
                    try {
                        String xml = getString(xmlBlob);
                        design.getAppView().getSettings().loadDLSettings(xml);
                            // Set only after loadDLSettings returns normally; a null BLOB, a
                            // missing row or an inflation error leaves it false.
                            settingsRead = true;
                        } catch (IOException ex) {
                        }
                    }
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
        // False also when the design has no repository version, in which case no query is run.
        return settingsRead;
    }
        
    /**
     * Loads the mapping objects stored under the ExtendedMap package, recreating each against the
     * repository manager's Design with ids and check-out state.
     */
    private void readXMapObjects(String oid, String ovid) throws SQLException {
        String type = ObjectTypes.XMAPPING;
        AbstractXMLReader reader = getRepositoryManager().getXMReader(type);
        int count = 0;
        int all = 0;
        if (reader != null) {
            String user = getRepositoryManager().getUser();
            String tableName = getRepositoryManager().getTableName(type);
            String objType;
            Connection connection = getRepositoryManager().getConnection();
            String sql;
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                sql = "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                + " r, " + tableName + " d where m.type = ? and m.parent_OVID = ?"
                + "  and m.oid = r.oid and r.last_version = d.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
                String sql2 = sql+ " union all "+ "select m.type,m.oid,d.ovid, r.check_out_version, r.checkout_by,d.xml_content from " + OracleRepositoryManager.T_PACKAGE_MEMBERS + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                        + " r, " + tableName + " d where m.type = ? and "
                        + " m.parent_OVID = ?"
                        + "  and m.oid = r.oid and r.check_out_version = d.ovid and r.check_out_version is not null and r.checkout_by = user";
                statement = connection.prepareStatement(sql2);
                statement.setString(1, type);
                statement.setString(2, ovid);
                statement.setString(3, type);
                statement.setString(4, ovid);
                resultSet = statement.executeQuery();
                while (resultSet.next()) {
                    objType = resultSet.getString(1);
                    String mOID = resultSet.getString(2);
                    String mOVID = resultSet.getString(3);
                    String checkOutVersion = resultSet.getString(4);
                    String checkedOutBy = resultSet.getString(5);
                    BLOB xmlBlob = (BLOB) resultSet.getBlob(6);
                    String xml = null;
                    count++;
					if (xmlBlob != null) {
                        try {
                            xml = getString(xmlBlob);
                        } catch (IOException ex) {
                        }
                    }
                    Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                    Object repobj = null;
                    // Mapping objects do not belong to a design part, so they are recreated
                    // against the whole Design.
                    repobj = reader.recreateObject(xmlDoc, getRepositoryManager().getDesign(), false);
                    if (repobj != null && repobj instanceof RepositoryObject) {
                        ((RepositoryObject) repobj).setRepositoryOID(mOID);
                        ((RepositoryObject) repobj).setRepositoryOVID(mOVID);
                        if (checkOutVersion != null) {
                            ((RepositoryObject) repobj).setCheckedOut(true);
                        } else {
                            ((RepositoryObject) repobj).setCheckedOut(false);
                        }
                        if (checkedOutBy == null) {
                            checkedOutBy = "";
                        }
                        ((RepositoryObject) repobj).setCheckedOutBy(checkedOutBy);
                        if (((RepositoryObject) repobj).isCheckedOut() && user != null && user.equalsIgnoreCase(checkedOutBy)) {
                            ((RepositoryObject) repobj).setCheckedOutByMe(true);
                        } else {
                            ((RepositoryObject) repobj).setCheckedOutByMe(false);
                        }
                    }
                    if (repobj != null && repobj instanceof RepositoryObject) {
                        ((RepositoryObject) repobj).setDirty(false);
                    }
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            }
        }
    }
    
    /**
     * prepare the model for each design that was filled and can be opened
     * from the repository
     * 
     * @param design
     * @param oid
     * @param ovid
     * @param pdialog
     * @throws SQLException
     */
    public void readDesignParts(Design design, String oid, String ovid, ProgressDialog pdialog) throws SQLException {
        // Ordinary parts are collected separately from data flow diagrams; the diagrams are loaded
        // only through the process model.
        List dps = new ArrayList(); // to keep ordered list of designs
        List dfds= new ArrayList(); // to keep list of DataFlow designs
        
        String memebersTableName = OracleRepositoryManager.T_PACKAGE_MEMBERS;
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // Holds the ExtendedMap package descriptor; if several rows have that type, the last one
        // read is kept.
        ObjectDescr extmapDesign = null;
        try {
            String user = getRepositoryManager().getUser();
            // open packages that belong to the given design
            String objType = design.getDLDomains().getType();
            // The first branch excludes members whose type equals the design's domain collection
            // type, since domains are loaded by readDomains.
            sql = "select m.type,p.name,m.oid,p.ovid,r.check_out_version,r.checkout_by,p.xml_content from " + memebersTableName + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
            + " r, " + OracleRepositoryManager.T_PACKAGES + " p where m.type != ? and parent_OVID = ?  and m.oid = r.oid and p.ovid = r.last_version and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user)";
            String sql2 = sql+ " union all "+ "select m.type,p.name,m.oid,p.ovid,r.check_out_version,r.checkout_by,p.xml_content from " + memebersTableName + " m, " + OracleRepositoryManager.T_OBJECT_REGISTER
                    + " r, " + OracleRepositoryManager.T_PACKAGES + " p where parent_OVID = ?"
                    + "  and m.oid = r.oid and p.ovid = r.check_out_version and r.check_out_version is not null and r.checkout_by = user";
            // The domain type is bound once and the parent version twice, matching the
            // placeholders of both branches.
            statement = connection.prepareStatement(sql2);
            statement.setString(1, objType);
            statement.setString(2, ovid);
            statement.setString(3, ovid);
            resultSet = statement.executeQuery();
            ObjectDescr entry = null;
            // Progress starts at 10 and rises by 10 per processed descriptor; with three parts the
            // dialog shows 10, 20 and 30.
            int progress = 10;
            while (resultSet.next()) {
                objType = resultSet.getString(1);
                entry = new ObjectDescr();
                // Each row is routed by type before its fields are filled, so the same descriptor
                // object ends up in exactly one of the three holders.
                if ("ExtendedMap".equalsIgnoreCase(objType)) {  // ExtMap
                    extmapDesign = entry;
                } else if ("Data Flow Diagram".equalsIgnoreCase(objType)){     
                    dfds.add(entry);
                } else {
                    dps.add(entry);
                }
                entry.type = objType;
                entry.name = resultSet.getString(2);
                entry.oid = resultSet.getString(3);
                entry.ovid = resultSet.getString(4);
                String checkOutVersion = resultSet.getString(5);
                entry.checkOutBy = resultSet.getString(6);
                if (entry.checkOutBy == null) {
                    entry.checkOutBy = "";
                }
                BLOB xmlBlob = (BLOB) resultSet.getBlob(7);
                // The default is false, so only a non-null check-out version changes it.
                if (checkOutVersion != null) {
                    entry.checkedOut = true;
                }

                if (xmlBlob != null) {
                    try {
                        entry.xmldata = getString(xmlBlob);
                    } catch (IOException ex) {
                    }
                }
            } // while
            // Ordering by dpOrder puts LogicalDesign before RelationalModel and Process Model
            // before TransformationPackage.
            dps = reorderDP_Descriptors(dps);
            for (Iterator it = dps.iterator(); it.hasNext();) {
                entry = (ObjectDescr) it.next();
                pdialog.setNote("Reading Model: " + entry.name);
                pdialog.setProgress(progress);
                // Transformation packages are skipped here because readDesignPartObjects loads
                // them as members of the process model when it reads that type.
                if (!"TransformationPackage".equalsIgnoreCase(entry.type)) {
                    // create the design part
                    DesignPart dp = createDesignPart(design, entry.name, entry.type, entry.oid, entry.ovid, entry.xmldata, dfds);
                    // A null part is either a type createDesignPart does not handle or a part
                    // whose member objects failed to load.
                    if (dp != null) {
                        if (entry.checkedOut) {
                            dp.setCheckedOut(true);
                        }
                        dp.setDirty(false);
                        dp.setLoaded(true);
                        dp.setCheckedOutBy(entry.checkOutBy);
                        // Unlike the member readers, the flag is only ever set to true here and
                        // never explicitly reset to false.
                        if (dp.isCheckedOut() && user != null && user.equalsIgnoreCase(entry.checkOutBy)) {
                            dp.setCheckedOutByMe(true);
                        }
                        // Collections are sorted after loading so the display order does not
                        // follow query order.
                        dp.sortCollections();
                        if (dp.getMainView() != null) {
                            dp.getMainView().setDirty(false);
                        }
                    }
                    // special handling for design parts
                    if ("LogicalDesign".equalsIgnoreCase(entry.type)) {
                        // for logical design remove the current relational model
                        RelationalDesign pdesign = design.getRelationalDesign();
                        // The relational design the Design currently holds is removed; because
                        // LogicalDesign is ordered first, this happens before any RelationalModel
                        // entry adds its design.
                        pdesign.setIsDeleting(true);
                        design.removeRelationalDesign(pdesign);
                    }
                }
                // Progress advances for skipped transformation packages too.
                progress += 10;
            }
            
            // Read ExtendedMap Xmapping objects
            if (extmapDesign != null) readXMapObjects(extmapDesign.oid, extmapDesign.ovid);
        } finally {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
    }
    
    /**
     * Creates a transformation package from the object id in its XML, registers it on the process
     * model, loads its tasks, and then lets the package reader populate it. The returned object is
     * what the reader produced when a reader exists, otherwise the created package.
     */
    private TransformationPackage readTransformationPackage(Design design, String mOID, String mOVID, String xml) throws SQLException {
        Document xmlDoc = OracleRepositoryManager.getDocument(xml);
        String att = getAttributeForObject(xmlDoc, "id");
        TransformationPackage tpackage = design.getProcessModel().createTransformationPackage(att);
        // The package becomes the process model's current one before its tasks are read.
        design.getProcessModel().setTransformationPackage(tpackage);
        tpackage.setRepositoryOID(mOID);
        tpackage.setRepositoryOVID(mOVID);
        // Tasks are loaded before the package XML is applied, so the package reader runs after the
        // tasks exist.
        readTransformationTasks(tpackage, design, mOID, mOVID);
        AbstractXMLReader handler = null;
        handler = getRepositoryManager().getXMReader("TransformationPackage");
        if (handler != null) {
            // The reader's result replaces the local reference; the caller stamps this returned
            // object with ids and check-out state.
            tpackage = (TransformationPackage) handler.recreateObject(xmlDoc, getRepositoryManager().getDesign(), false);
            tpackage.setDirty(false);
        }
        return tpackage;
    }
    
    /**
     * Builds and fills one design part: creates or fetches the concrete part, loads its member
     * objects, applies the part's own XML, and sets up its ID generator and repository map. For a
     * process model it also creates and fills each data flow design. Returns null when member
     * loading fails.
     */
    private DesignPart createDesignPart(Design design, String name, String objType, String oid, String ovid, String xml, List dfds) {
        Document xmlDoc = OracleRepositoryManager.getDocument(xml);

        // create the design part concrete type
        DesignPart dp = createDesignPart(objType, name, design, xmlDoc, dfds);
        if (dp != null) {
            // Data flow designs are created before the process model's members are read, because
            // loading them afterwards relies on each descriptor's dfd set by
            // createDataFlowDesigns.
            if (dp instanceof ProcessModel) createDataFlowDesigns(design, dfds);    // ExtMap
            // set ovid and oid
            dp.setRepositoryOID(oid);
            dp.setRepositoryOVID(ovid);
            
            // open collections that belong to this design
            try {
                // If member objects cannot be read, the design part is left marked as not loaded
                // and is not returned, so it is not treated as complete.
                this.readDesignPartObjects(dp, oid, ovid);
            } catch (SQLException se) {
                // The part is marked not loaded and dropped, so readDesignParts skips its flags
                // and sorting.
                dp.setLoaded(false);
                return null;
            }

            // read and populate the concrete instance of the design part
            AbstractXMLReader reader = null;
            // The reader for the part comes from the persistence manager of the repository
            // manager's Design.
            reader = (AbstractXMLReader) getRepositoryManager().getDesign().getAppView().getPersistenceManager().getDesignPartReader(dp);
            if (reader != null) {
                reader.recreateDesign(xmlDoc, dp, false);
            }
            // create repository map
            dp.checkAndSetIDGenerator();
            // The ID generator is checked and the repository map rebuilt only after both members
            // and part XML have been applied.
            dp.createRepositoryMap();
            
            // set read and dirty
            dp.setLoaded(true);
            dp.setDirty(false);
            
            // ExtendedMap - Read DataFlowDesigns from repository; 
            if (dp instanceof ProcessModel) {
                // Each data flow design is filled only after the process model itself is complete.
                ProcessModel pm = (ProcessModel) dp;
                ObjectDescr entry = null;
                for (Iterator it = dfds.iterator(); it.hasNext();) {
                    // Each diagram is loaded inside its own try, so an exception in one diagram is
                    // swallowed and the remaining diagrams are still processed.
                    try {
                        entry = (ObjectDescr) it.next();
                        DataFlowDesign dfd = entry.dfd;
                        // dfd becomes the process model's current data flow design before its
                        // members are read, the same step createDataFlowDesigns takes when it
                        // creates it.
                        pm.setDataFlowDesign(dfd);  // here is design of dfd set
                        this.readDesignPartObjects(dfd, entry.oid, entry.ovid);
                        // read and populate the concrete instance of the design part
                        AbstractXMLReader dfdReader = null;
                        dfdReader = (AbstractXMLReader) getRepositoryManager().getDesign().getAppView().getPersistenceManager().getDesignPartReader(dfd);
                        if (dfdReader != null) {
                            dfdReader.recreateDesign(OracleRepositoryManager.getDocument(entry.xmldata), dfd, false);
                        }
                        dfd.checkAndSetIDGenerator();
                        dfd.createRepositoryMap();
                        dfd.setLoaded(true);
                        dfd.setDirty(false);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return dp;
    }
    
    /**
     * Creates an empty data flow design for each diagram descriptor and stores it in the
     * descriptor's dfd field for the process model to fill later.
     */
    private void createDataFlowDesigns(Design design, List dfds) {
        ObjectDescr entry = null;
        for (Iterator it = dfds.iterator(); it.hasNext();) {
            entry = (ObjectDescr) it.next();
            Document xmlDoc = OracleRepositoryManager.getDocument(entry.xmldata);
            DataFlowDesign dfd;
            String dfdName = entry.name;
            // The root attribute decides which addDataFlowDesign variant is called: "true",
            // compared ignoring case, uses the single-argument form, any other value or absence
            // uses the form with false.
            if ("true".equalsIgnoreCase(getAttributeForDesign(xmlDoc, "top_level_dfd_design"))) {
                dfd = design.getProcessModel().addDataFlowDesign(dfdName);
            } else {
                dfd = design.getProcessModel().addDataFlowDesign(dfdName, false);
            }
            // Saved on the descriptor so createDesignPart can later find the same object when it
            // loads the diagram's members.
            entry.dfd = dfd;
            design.getProcessModel().setDataFlowDesign(dfd);
            // load objid
            dfd.setObjectID(getAttributeForDesign(xmlDoc, "id"));
            design.getProcessModel().setHasOpenedDFDesigns(true);

            // set oid and ovid
            dfd.setRepositoryOID(entry.oid);
            dfd.setRepositoryOVID(entry.ovid);
            dfd.setDirty(false);
            if (dfd.getMainView() != null) {
            dfd.getMainView().setDirty(false);
        }
    }
    }
    
    /**
     * Recreates data type objects from XML against the design; true only when the XML is present,
     * a reader exists for the type and parsing produced a document.
     */
    private boolean createLogicalDatatypes(Design design, String objType, String oid, String ovid, String xml) {
        AbstractXMLReader reader = null;
        if (xml != null) {
            reader = (AbstractXMLReader) getRepositoryManager().getXMReader(objType);
            if (reader != null) {
                Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                if (xmlDoc != null) {
                    reader.recreateObject(xmlDoc, design, false);
                    return true;
                }
            }
        }
        return false;
    }
	
    /**
     * Recreates RDBMS site objects from XML against the design; returns false when the XML, the
     * reader or the parsed document is missing.
     */
    private boolean createRDBMSSites(Design design, String objType, String oid, String ovid, String xml) {
        AbstractXMLReader reader = null;
        if (xml != null) {
            reader = (AbstractXMLReader) getRepositoryManager().getXMReader(objType);
            if (reader != null) {
                Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                if (xmlDoc != null) {
    					// create the site
                    reader.recreateObject(xmlDoc, design, false);
        					return true;
    				}
    			}
    		}
        return false;
    }

    /**
     * Recreates one domain from its XML and gives it its repository ids; returns null if the XML,
     * the reader, the parsed document or the recreated domain is missing.
     */
    private Domain createDomain(Design design, AbstractLevelDomains domains, String objType, String oid, String ovid, String xml) {
        AbstractXMLReader reader = null;
        if (xml != null) {
            reader = (AbstractXMLReader) getRepositoryManager().getXMReader(objType);
            if (reader != null) {
                Document xmlDoc = OracleRepositoryManager.getDocument(xml);
                if (xmlDoc != null) {
                    // recreate the domain and add it to the specific set
                    Domain domain = (Domain) reader.recreateObject(xmlDoc, design, false);
                    if (domain != null) {
                        domain.setRepositoryOID(oid);
                        domain.setRepositoryOVID(ovid);
                        // The domain collection's repository map is rebuilt after each added
                        // domain, so it also covers the domain just created.
                        domains.createRepositoryMap();
                        return domain;
                    }
    }
            }
        }
        return null;
    }
    
    /**
     * Maps a part type name, ignoring case, to its concrete design part. Relational and
     * dimensional models are added as new parts and made current; logical, data types, process
     * model and business information parts are the ones the Design already holds.
     */
    private DesignPart createDesignPart(String type, String name, Design design, Document xmlDoc, List dfds) {
        // Several RelationalModel entries each add their own relational design, and each becomes
        // current in turn.
        if ("RelationalModel".equalsIgnoreCase(type)) {
            RelationalDesign pdesign = design.addRelationalDesign(name);
            design.setRelationalDesign(pdesign);
            return pdesign;
        } else if ("LogicalDesign".equalsIgnoreCase(type)) {
            // Existing singleton parts are returned as they are, so their content comes from the
            // readers that run afterwards.
            return design.getLogicalDesign();
        } else if ("Data Types".equalsIgnoreCase(type)) {
            return design.getDataTypesDesign();
        } else if ("Dimensional Model".equalsIgnoreCase(type)) {
            MultidimensionalDesign mdesign = design.addMultidimensionalDesign(name);
            design.setMultidimensionalDesign(mdesign);
            return mdesign;
        } else if ("Process Model".equalsIgnoreCase(type)) {
            return design.getProcessModel();
        }else if ("Data Flow Diagram".equalsIgnoreCase(type)){ //DataFlowDiagram
            DataFlowDesign dfd;
            String dfdName = name;
            // Same top-level rule as createDataFlowDesigns: "true" selects the single-argument
            // addDataFlowDesign.
            if ("true".equalsIgnoreCase(getAttributeForDesign(xmlDoc, "top_level_dfd_design"))) {
                dfd = design.getProcessModel().addDataFlowDesign(dfdName);
            } else {
                dfd = design.getProcessModel().addDataFlowDesign(dfdName, false);
            }
            design.getProcessModel().setDataFlowDesign(dfd);
            // load objid
            dfd.setObjectID(getAttributeForDesign(xmlDoc, "id"));
            design.getProcessModel().setHasOpenedDFDesigns(true);
            return dfd;
        } else if ("Business Information".equalsIgnoreCase(type)) {
            return design.getBusinessInfoDesign();
        } else {
            // Unknown types yield null, which createDesignPart passes on, so readDesignParts skips
            // that entry.
            return null;
        }
    }
    
    /**
     * Reads an attribute of the root element; a DOM Element returns an empty string for a missing
     * attribute.
     */
    private String getAttributeForDesign(Document xmlDoc, String attrName) {
        return xmlDoc.getDocumentElement().getAttribute(attrName);
    }
    
    /**
     * Reads an attribute of the first object element directly under the root, where member XML
     * keeps its id.
     */
    private String getAttributeForObject(Document xmlDoc, String attrName) {
        return AbstractXMLHandler.getFirstChildByTagName(xmlDoc.getDocumentElement(), "object").getAttribute(attrName);
    }

    /**
     * Lists every stored design as a descriptor, with one row per design version: the last
     * version, or the session user's checked-out version when they hold it. Rows are sorted by
     * name and then by newest creation date.
     */
    public List getDesigns(boolean fecthAll) {
        List designs = new ArrayList();
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        Statement statement = null;
        ResultSet resultSet = null;
        String xmlData = "";
        String packagesTableName = OracleRepositoryManager.T_PACKAGES;
        String objRegisterTableName = OracleRepositoryManager.T_OBJECT_REGISTER;
        // Dates are formatted as text in the query as day.month.year hours:minutes; the raw
        // date_created column is selected last only so the union can sort by it.
        sql = "select name,p.oid,ovid,to_char(date_created, 'DD.MM.YYYY HH24:MI') cdate_created,created_by,to_char(date_changed, 'DD.MM.YYYY HH24:MI'),changed_by, short_description, v_sequence, r.check_out_version, r.checkout_by,date_created  from " + packagesTableName + " p, " + objRegisterTableName + " r "
        + " where type = 'Design' and p.oid = r.oid "
        + " and r.last_version = p.ovid and (r.check_out_version is null or  r.check_out_version is not null and r.checkout_by <> user) "
        + " union all "
        + "select name,p.oid,ovid,to_char(date_created, 'DD.MM.YYYY HH24:MI') cdate_created,created_by,to_char(date_changed, 'DD.MM.YYYY HH24:MI') date_changed,changed_by, short_description, v_sequence, r.check_out_version, r.checkout_by,date_created "
                + " from " + packagesTableName + " p, " + objRegisterTableName + " r "
                + " where type = 'Design' and p.oid = r.oid "
                + " and r.check_out_version = p.ovid and r.check_out_version is not null and r.checkout_by = user "
                + " order by name asc, date_created desc ";
        // Any SQLException is swallowed, so the list holds whatever rows were read before the
        // failure, and is empty if the query itself fails.
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                // DesignDescriptor is an inner class of the repository manager, so it is created
                // through that instance.
                AbstractRepositoryManager.DesignDescriptor designEntry = getRepositoryManager().new DesignDescriptor();
                designs.add(designEntry);
                designEntry.name = resultSet.getString(1);
                designEntry.oid = resultSet.getString(2);
                designEntry.ovid = resultSet.getString(3);
                designEntry.date_created = resultSet.getString(4);
                designEntry.created_by = resultSet.getString(5);
                designEntry.date_changed = resultSet.getString(6);
                designEntry.changed_by = resultSet.getString(7);
                xmlData = resultSet.getString(8);
                // A null description becomes an empty string, so the descriptor never carries null
                // there.
                if (xmlData == null) {
                    xmlData = "";
                }
                designEntry.short_description = xmlData;
                designEntry.v_sequence = resultSet.getInt(9);
                designEntry.checkout_version = resultSet.getString(10);
                designEntry.checkout_by = resultSet.getString(11);
            }
        } catch (SQLException se) {

        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sex) {

            }
        }
        return designs;
    }

    /**
     * Sets the application's viewer and logical-only modes from the row for the session user in
     * the users table, and refreshes menus, toolbar and actions when a mode changes.
     */
    public void readUserRights(Design design) {
        // Once viewer mode is on, the design is made read-only without querying, so the mode
        // cannot be lifted here.
        if (ApplicationView.IS_VIEWER) {
            design.setReadOnly(true);
            return;
        }
        
        Connection connection = getRepositoryManager().getConnection();
        String sql;
        Statement statement = null;
        ResultSet resultSet = null;

        try {
            // The row is matched with Oracle's USER, so rights come from the account the
            // connection is logged in with.
            sql = "select Viewer_Mode,Logical_Only from " + OracleRepositoryManager.T_USERS + " where name = user";
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            if (resultSet.next()) {
                String isViewMode = resultSet.getString(1);
                String isLogicalOnly = resultSet.getString(2);
                // Viewer mode takes precedence: it clears logical-only, turns on viewer and makes
                // the design read-only.
                if (isViewMode != null && isViewMode.equalsIgnoreCase("Y")) {                    
                    ApplicationView.LOGICAL_MODEL_ONLY = false;
                    ApplicationView.IS_VIEWER = true;
                    design.setReadOnly(true);
                    design.getAppView().getController().updateMenus();
                    design.getAppView().getController().updateToolbar();
                    design.getAppView().updateActions();
                } else if (isLogicalOnly != null && isLogicalOnly.equalsIgnoreCase("Y")) {
                    // Logical-only mode leaves the design's read-only flag as it was.
                    ApplicationView.IS_VIEWER = false;
                    ApplicationView.LOGICAL_MODEL_ONLY = true;
                    design.getAppView().getController().updateMenus();
                    design.getAppView().getController().updateToolbar();
                    design.getAppView().updateActions();
                } else if (!ApplicationView.LOGICAL_MODEL_ONLY) {
                    // Full rights are restored only when logical-only is not already set; with
                    // logical-only on and neither column set to Y, nothing changes. No row or an
                    // SQLException also changes nothing.
                    ApplicationView.IS_VIEWER = false;
                    ApplicationView.LOGICAL_MODEL_ONLY = false;
                    design.setReadOnly(false);
                    design.getAppView().getController().updateMenus();
                    design.getAppView().getController().updateToolbar();
                    design.getAppView().updateActions();
                }
            }
        } catch (SQLException se) {

        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sex) {

            }
        }
    }
    
    /**
     * Returns the descriptors in dpOrder sequence followed by the unmatched ones in their original
     * order. Example: types [RelationalModel, Dimensional Model, LogicalDesign, Data Types] become
     * [Data Types, LogicalDesign, RelationalModel, Dimensional Model].
     */
    private List reorderDP_Descriptors(List descriptors) {
        List ordered = new ArrayList();
        List rest = new ArrayList(descriptors);
        for (int i = 0; i < dpOrder.length; i++) {
            String dporder_i = dpOrder[i];
            ObjectDescr entry = null;
            for (Iterator it = descriptors.iterator(); it.hasNext();) {
                entry = (ObjectDescr)it.next();
                // All descriptors of a type are moved together and keep their relative order, so
                // two RelationalModel entries stay in query order.
                if (dporder_i.equalsIgnoreCase(entry.type)) {
                    ordered.add(entry);
                    rest.remove(entry);
                }
            }
        }
        // Entries whose type is not in dpOrder, such as Dimensional Model, keep their relative
        // order and come last.
        ordered.addAll(rest);
        return ordered;
    }

    
    // BEGIN - struct to combine information about design objects
    class ObjectDescr {
        String type;
        String name;
        String oid;
        String ovid;
        String xmldata;
        BLOB blob;
        /**
         * Never null once filled from a query row: a null checkout_by is replaced by an empty
         * string.
         */
        String checkOutBy; // checked out by
        /**
         * True only when the row had a check-out version; it stays false otherwise.
         */
        boolean checkedOut = false;
        /**
         * Set by createDataFlowDesigns for diagram descriptors, and used by createDesignPart to
         * load that diagram's members.
         */
        DataFlowDesign dfd = null;
    }
    // END
}
