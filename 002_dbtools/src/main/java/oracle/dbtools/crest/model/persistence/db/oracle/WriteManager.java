/*
 * Saves design model objects into Oracle repository tables over JDBC. The entry points are
 * writeDesignPart, writePhysicalModel, writeDomains, writeXMap and writeObject. Each one picks the
 * objects that need storing and inserts a package row for a container that has no OID yet. It then
 * hands the objects to a per-class writer, links the newly stored ones as package members and
 * deletes members that were removed. Rows are keyed by OID/OVID values taken from new GUIDs, and
 * each package insert also adds a register row. IDs assigned and dirty flags cleared along the way
 * are recorded so that rollbackIDs and rollbackDirtyFlag can undo them after a failed transaction.
 */
package oracle.dbtools.crest.model.persistence.db.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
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
import oracle.dbtools.crest.model.design.AbstractLevelDomains;
import oracle.dbtools.crest.model.design.ConnectionInterface;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.LogicalDatatypeSet;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.DistinctType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.multidimensional.AbstractMDObject;
import oracle.dbtools.crest.model.design.multidimensional.FactEntitiesJoin;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.TransformationPackage;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSiteSet;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.persistence.ObjectTypes;
import oracle.dbtools.crest.model.persistence.db.AbstractRepositoryManager;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.persistence.db.RepositoryObject;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.model.xtdmapping.ExtendedMap;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.util.GUID;
import oracle.dbtools.crest.util.TimeLog;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.BLOB;

public class WriteManager {

  /**
   * Supplies the JDBC connection, the XML content of each object and the repository type name of
   * each object.
   */
  private OracleRepositoryManager repositoryManager;

  /**
   * Consulted by object type in getWriterFor before a writer is chosen by class.
   */
  private Map writers = new TreeMap();

  /**
   * Each writer below is built once in initWriters with the same repository manager and is picked
   * per object class by getWriterFor.
   */
  private DB_COntainerObjWriter coWriter;

  private DB_ConnectorObjWriter connectorWriter;

  private DB_DomainObjWriter dmWriter;

  private DB_LogicalTypesObjWriter ldtWriter;

  private DB_RDBMSSitesObjWriter rdbmsWriter;

  /**
   * Objects that received fresh OID/OVID values in assignRepositoryIDs; rollbackIDs sets them back
   * to null.
   */
  private List rollbackList = new ArrayList();

  /**
   * Objects whose dirty flag was turned off by clearDirtyFlag; rollbackDirtyFlag sets the flag
   * back on.
   */
  private List dirtyList = new ArrayList();

  private DB_XMappingWriter xmappingWriter;

  private DB_PhysObjWriter physObjWriter;

  /**
   * All writers are constructed here, so the repository manager must already be usable when this
   * object is created.
   */
  public WriteManager(OracleRepositoryManager repositoryManager) {
    this.repositoryManager = repositoryManager;
    initWriters();
  }

  private void initWriters() {

    coWriter = new DB_COntainerObjWriter(repositoryManager);
    connectorWriter = new DB_ConnectorObjWriter(repositoryManager);
    dmWriter = new DB_DomainObjWriter(repositoryManager);
    ldtWriter = new DB_LogicalTypesObjWriter(repositoryManager);
    xmappingWriter = new DB_XMappingWriter(repositoryManager);
    physObjWriter = new DB_PhysObjWriter(repositoryManager);
    rdbmsWriter = new DB_RDBMSSitesObjWriter(repositoryManager);

  }

  public OracleRepositoryManager getRepositoryManager() {
    return repositoryManager;
  }

  /**
   * An SQLException or RuntimeException stops the sequence early and leaves the part dirty; the
   * exception is not passed on to the caller.
   */
  public void writeDesignPart(DesignPart part) {
    int pflag = 0;
    try {
      boolean newpkg = false;
      // The package row is written first so the part owns an OID/OVID before writePackageMembers
      // links children to it.
      if (part.getRepositoryOID() == null) {
        writePackageRecord(part.getObjectTypeName(), part);
        // newpkg makes getObjectsToStore take every storable object. It also lets writeSubviews
        // write views without a checkout and skips the update below, because the row was just
        // inserted.
        newpkg = true;
      }

      List toStore = getObjectsToStore((List) part.getStorableDesignObjects(), newpkg);
      // Computed before writeObjects, which can give objects OIDs; after that, the null-OID test
      // could no longer tell which objects are new.
      List newStored = getNewObjects(toStore);
      //save all stored objects
      if (toStore.size() > 0) {
        writeObjects(toStore, part);
        writePackageMembers(part.getRepositoryOID(), part.getRepositoryOVID(),
          newStored);
      }
      //write subviews
      writeSubviews(part, newpkg);
      // Only an existing package that is checked out by this user and is dirty gets its row
      // refreshed.
      if (!newpkg && part.isCheckedOutByMe() && part.isDirty()) {
        updatePackageRecord(part.getObjectTypeName(), part);
      }
      // Member rows are deleted from the logical members table, and only when the part is checked
      // out by this user.
      if (part.isCheckedOutByMe()) {
        removeDeleted(part.getObjectsToDeleteFromRepository(),
          part.getRepositoryOVID(), false);
      }
      part.createRepositoryMap();
      if (part instanceof RelationalDesign)
        writePhysicalModels((RelationalDesign) part);
    } catch (SQLException se) {
      pflag = 1;
    } catch (RuntimeException se) {
      pflag = 1;
    }
    // pflag stays 0 only when every step above finished without an exception.
    if (pflag == 0) {
      part.setDirty(false);
    }
  }

  /**
   * Writes each open storage design of the relational design, then links the ones that had no OID
   * before this write as members of the relational design's package.
   */
  public void writePhysicalModels(RelationalDesign rd) throws SQLException {

    StorageDesign[] models = rd.getStorageDesignFactory()
      .getOpenStorageDesigns();
    List ss = new ArrayList();
    for (int i = 0; i < models.length; i++) {
      if (models[i].isOpen()) {
        // isNew is read before writePhysicalModel, because that call gives a new model its OID.
        boolean isNew = models[i].getRepositoryOID() == null;
        writePhysicalModel(models[i]);
        if (isNew)
          ss.add(models[i]);
      }
    }
    if ( ss.size() > 0 )
    writePackageMembers(rd.getRepositoryOID(), rd.getRepositoryOVID(), ss);
  }

  /**
   * Follows the same order as writeDesignPart, with three differences: the physical-model table,
   * the physical members table, and removal of deleted members whether or not the model is checked
   * out. Start and end times are printed to standard output.
   */
  public void writePhysicalModel(StorageDesign sd) {
    TimeLog.log();
    System.out.println("Save SD to DB start " + System.currentTimeMillis());
    int pflag = 0;
    try {
      boolean newpkg = false;
      if (sd.getRepositoryOID() == null) {
        writePhysModelRecord(sd);
        newpkg = true;
      }
      List toStore = getObjectsToStore(sd.getStorableObjects(), newpkg);
      List newStored = getNewObjects(toStore);
      //save
      if (toStore.size() > 0) {
        // The type string is not consulted by writeObjects(List, String); the writer is chosen
        // from the class of the first object.
        writeObjects(toStore, "");
        writePackageMembers(sd.getRepositoryOID(), sd.getRepositoryOVID(), newStored);
      }

      if (!newpkg && sd.isCheckedOutByMe() && sd.isDirty()) {
        updatePackageRecord(sd.getObjectTypeName(), sd);
      }
      removeDeleted(sd.getObjectsToDeleteFromRepository(),
        sd.getRepositoryOVID(), true);
      sd.createRepositoryMap();
    } catch (SQLException se) {
      pflag = 1;
    } catch (RuntimeException se) {
      pflag = 1;
    }
    if (pflag == 0) {
      sd.setDirty(false);
    }
    TimeLog.log();
    System.out.println("Save SD to DB end " + System.currentTimeMillis());
  }

  /**
   * Creates no package row, so ld must already hold its repository IDs. New domains are stored
   * even without a checkout, because getPackageMembersToStore is used.
   */
  public void writeDomains(AbstractLevelDomains ld) {
    int pflag = 0;
    try {

      List toStore = getPackageMembersToStore(ld.getDomains());
      List newStored = getNewObjects(toStore);
      //save
      if (toStore.size() > 0) {
        writeObjects(toStore, "");
        writePackageMembers(ld.getRepositoryOID(), ld.getRepositoryOVID(),
          newStored);
      }

      removeDeleted(ld.getObjectsToDeleteFromRepository(),
        ld.getRepositoryOVID(), false);
      ld.createRepositoryMap();
    } catch (SQLException se) {
      pflag = 1;
    } catch (RuntimeException se) {
      pflag = 1;
    }
    if (pflag == 0) {
      ld.setDirty(false);
    }
  }

  /**
   * Outside initial-write mode and for an existing package, an object is chosen as follows. A
   * DesignObject with no OID is kept only when its design part is checked out by this user. A
   * StorageObject with no OID is always kept, and any other object without an OID is dropped. An
   * object that has an OID is kept only if it is dirty and checked out by this user.
   */
  private List getObjectsToStore(List list, boolean newpkg) {
    List toStore = new ArrayList();
    RepositoryObject ro;
    for (Iterator i = list.iterator(); i.hasNext();) {
      ro = (RepositoryObject) i.next();

      // In initial-write mode, or for a freshly created package, every element is stored.
      if (AbstractRepositoryManager.INITIAL_WRITE_TODB || newpkg) {
        toStore.add(ro);
      } else {
        if (ro.getRepositoryOID() == null) {
          if (ro instanceof DesignObject) {
            if (((DesignObject) ro).getDesignPart().isCheckedOutByMe()) {
              toStore.add(ro);
            }
          } else if (ro instanceof StorageObject) {
            toStore.add(ro);
          }
        } else {
          if (ro.isDirty() && ro.isCheckedOutByMe()) {
            toStore.add(ro);
          }
        }
      }
    }
    return toStore;
  }

  /**
   * Unlike getObjectsToStore, an object with no OID is kept whatever its checkout state, and there
   * is no newpkg shortcut.
   */
  private List getPackageMembersToStore(List list) {
    List toStore = new ArrayList();
    ModelIDObject ro;
    for (Iterator i = list.iterator(); i.hasNext();) {
      ro = (ModelIDObject) i.next();

      if (AbstractRepositoryManager.INITIAL_WRITE_TODB) {
        toStore.add(ro);
      } else {
        if (ro.getRepositoryOID() == null) {
          toStore.add(ro);
        } else {
          if (ro.isDirty() && ro.isCheckedOutByMe()) {
            toStore.add(ro);
          }
        }
      }
    }
    return toStore;
  }

  /**
   * Returns the subset with no OID, so it must run before the objects are written and receive IDs.
   */
  private List getNewObjects(List toStore) {
    List newObjects = new ArrayList();
    RepositoryObject ro;
    for (Iterator i = toStore.iterator(); i.hasNext();) {
      ro = (RepositoryObject) i.next();
      if (ro.getRepositoryOID() == null) {
        newObjects.add(ro);
      }
    }
    return newObjects;
  }

  /**
   * Writes only the package row and the mappings. Nothing is removed and no dirty flag is reset
   * here, and errors end the write without reaching the caller.
   */
  public void writeXMap(ExtendedMap xm) {
    int pflag = 0;
    try {
      //create xmap record
      boolean newpkg = false;
      if (xm.getRepositoryOID() == null) {
        writeXMapPackageRecord(xm);
        newpkg = true;
      }
      List toStore = getObjectsToStore(xm.getAllMappings(), newpkg);
      List newStored = getNewObjects(toStore);
      //save
      if (toStore.size() > 0) {
        writeObjects(toStore, ObjectTypes.XMAPPING);
        writePackageMembers(xm.getRepositoryOID(), xm.getRepositoryOVID(),
          newStored);
      }
    } catch (SQLException se) {
      pflag = 1;
    } catch (RuntimeException se) {
      pflag = 1;
    }
  }

  /**
   * Routes by class: designs, parts and views, repository sets, storage designs, and everything
   * else to a per-class writer.
   */
  public void writeObject(RepositoryObject ro) {
    if (ro instanceof Design) {
      // A new Design is rejected, because it must first get its IDs through the repository
      // manager's writeDesign.
      if (ro.getRepositoryOID() == null) {
        throw new RuntimeException(
          "Design should be saved using writeDesign(Design design) of OracleRepositoryManager");
      }
      getRepositoryManager().writeDesign((Design) ro);
      ro.setDirty(false);
    } else {
      if (ro instanceof DesignPartView || ro instanceof DesignPart) {
        String objType = getRepositoryManager().getObjectType(ro);
        // A new view is written only when its design part is checked out by this user; a new part
        // only when its design is.
        if (ro.getRepositoryOID() == null) {
          //save part as package record
          if (ro instanceof DesignPartView) {
            if (((DesignPartView) ro).getDesignPart().isCheckedOutByMe()) {
              try {
                writePackageRecord(objType, ro);
                ro.setDirty(false);
              } catch (SQLException se) {
              }
            }
          } else if (ro instanceof DesignPart) {
            DesignPart part = (DesignPart) ro;
            if (part.getDesign().isCheckedOutByMe()) {
              writeDesignPart(part);
            }
          }
        } else {
          // An existing part always goes through writeDesignPart, which applies its own checkout
          // and dirty checks.
          if (ro instanceof DesignPart) {
            writeDesignPart((DesignPart) ro);
          } else if (ro.isCheckedOutByMe() && ro.isDirty()) {
            try {
              updatePackageRecord(objType, ro);
              ro.setDirty(false);
            } catch (SQLException se) {
            }
          }
        }

      } else if (ro instanceof RDBMSSiteSet
        || ro instanceof LogicalDatatypeSet) {
        // Site sets and logical datatype sets are kept as a single package row typed by
        // getObjectType.
        String objType = getRepositoryManager().getObjectType(ro);
        if (ro.getRepositoryOID() == null) {
          if (ro.isCheckedOutByMe()) {
            //save part as package record
            try {
              writePackageRecord(objType, ro);
              ro.setDirty(false);
            } catch (SQLException se) {
            }
          }
        } else {
          if (ro.isCheckedOutByMe() && ro.isDirty()) {
            try {
              updatePackageRecord(objType, ro);
              ro.setDirty(false);
            } catch (SQLException se) {
            }
          }
        }
      } else if (ro instanceof StorageDesign) {
        writePhysicalModel((StorageDesign)ro);
      } else {
        // Objects with no matching writer are not written.
        AbstractDBWriter adw = getWriterFor(ro);
        if (adw != null)
          adw.writeObject(ro);
      }
    }
  }

  /**
   * Inserts the package row if needed, then writes each task's design part and links the parts
   * that were new as members.
   */
  private void writeTransformationPackage(TransformationPackage tp) throws SQLException {
    boolean newpkg = false;
    if (tp.getRepositoryOID() == null) {
      writePackageRecord(tp.getObjectTypeName(), tp);
      newpkg = true;
    }
    Iterator i = tp.getTransformationTaskSet().iterator();
    DesignPart dp;
    List chlist = new ArrayList();
    while (i.hasNext()) {
      dp = (DesignPart) i.next();
      // The new parts are collected before writeDesignPart, because that call gives each part an
      // OID.
      if (dp.getRepositoryOID() == null) {
        chlist.add(dp);
      }
      writeDesignPart(dp);
    }
    if (chlist.size() > 0) {
      writePackageMembers(tp.getRepositoryOID(), tp.getRepositoryOVID(),
        chlist);
    }
    // The row is refreshed only for an existing package that is dirty and checked out by this
    // user.
    if (!newpkg && tp.isCheckedOutByMe() && tp.isDirty()) {
      updatePackageRecord(tp.getObjectTypeName(), tp);
    }

  }

  /**
   * The list is expected to hold one kind of object: the first element alone decides the writer.
   * An empty list does nothing.
   */
  public void writeObjects(List objects, String objType) throws SQLException {
    if (objects.size() > 0) {
      Object ro = objects.get(0);
      // A list starting with a TransformationPackage is written package by package.
      if (ro instanceof TransformationPackage) {
        for (Iterator i = objects.iterator(); i.hasNext();)
          writeTransformationPackage((TransformationPackage) i.next());
      }
      else {
        AbstractDBWriter adw = getWriterFor(ro);
        if (adw != null) {
          adw.writeObjects(objects);
        }
      }
    }
  }

  /**
   * Groups objects by repository type and writes each group in the order given by
   * part.getTypeOrder(). For objects [a1, b1, a2] of types A, B, A with type order [B, A], the
   * calls are writeObjects([b1], "B") and then writeObjects([a1, a2], "A"). A group whose type is
   * not in the type order is not written by these loops.
   */
  public void writeObjects(List objects, DesignPart part) throws SQLException {
    Map typemap = new TreeMap();
    ModelIDObject ro;
    for (Iterator i = objects.iterator(); i.hasNext();) {
      ro = (ModelIDObject) i.next();
      String objType = getRepositoryManager().getObjectType(ro);
      // TreeMap keyed by type name; each value is an ArrayList that keeps the objects' original
      // order within the type.
      List ol = (List) typemap.get(objType);
      if (ol == null) {
        ol = new ArrayList();
        typemap.put(objType, ol);
      }
      ol.add(ro);
    }
    List typeOrder = part.getTypeOrder();
    List objtypes = typeOrder;

    //first write root types in order
    for (Iterator ot = objtypes.iterator(); ot.hasNext();) {
      String tp = (String) ot.next();
      List objs = (List) typemap.get(tp);
      if (objs != null && objs.size() > 0) {
        writeObjects(objs, tp);
        // Removing the group means any later pass over the same order finds nothing left for this
        // type.
        typemap.remove(tp);
      }
    }

    objtypes = typeOrder;
    for (Iterator ot = objtypes.iterator(); ot.hasNext();) {
      String tp = (String) ot.next();
      List objs = (List) typemap.get(tp);
      if (objs != null && objs.size() > 0) {
        writeObjects(objs, tp);
        typemap.remove(tp);
      }
    }

  }

  /**
   * Returns null for an object of type UNKNOWN or of an unlisted class, and callers then skip the
   * write.
   */
  private AbstractDBWriter getWriterFor(Object o) {
    String objType = ObjectTypes.getObjectType(o);
    if (!ObjectTypes.UNKNOWN.equals(objType)) {
      if ((DB_COntainerObjWriter) writers.get(objType) == null) {
        // Multidimensional and process objects that implement ConnectionInterface are excluded
        // here, so they fall through to connectorWriter below.
        if ((o instanceof ContainerObject) || (o instanceof StructuredType)
          || (o instanceof CollectionType) || (o instanceof DistinctType)
          || (o instanceof FactEntitiesJoin)
          || ((o instanceof AbstractMDObject) && !(o instanceof ConnectionInterface))
          || (o instanceof BIEmail)
          || (o instanceof BILocation) || (o instanceof BIPhone)
          || (o instanceof BIResourceLocator) || (o instanceof BIContact)
          || (o instanceof BIResponsibleParty) || (o instanceof BIDocument)
          || (o instanceof Note)
          || ((o instanceof AbstractProcessObject) && !(o instanceof ConnectionInterface))
          || (o instanceof ChangeRequest)) {
          return coWriter;
        } else if (o instanceof LogicalDatatypeSet) {
          return ldtWriter;
        } else if (o instanceof RDBMSSiteSet) {
          return rdbmsWriter;
        } else if (o instanceof Domain) {
          return dmWriter;
        } else if (o instanceof ConnectionInterface) {
          return connectorWriter;
        } else if (o instanceof XtdMapping) {
          return xmappingWriter;
        } else if (o instanceof StorageObject) {
          return physObjWriter;
        }
      }
    }
    return null;
  }

  /**
   * Inserts a packages-table row with version sequence 1, the database user and sysdate, and the
   * object's XML as a BLOB; missing OID/OVID values are filled with new GUIDs. The statement is
   * closed even on failure.
   */
  public void writePackageRecord(String objectType, RepositoryObject ro) throws SQLException {
    String ctx = getRepositoryManager().getXML(ro);
    String null_str = "null";
    OraclePreparedStatement stmt = null;
    try {
      boolean newObj = false;
      String name = ro.getName();

      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_PACKAGES;
      String oid = ro.getRepositoryOID();
      if (oid == null) {
        oid = new GUID().toString();
        newObj = true;
      }
      String ovid = ro.getRepositoryOVID();
      if (ovid == null) {
        ovid = new GUID().toString();
      }
      String sql;
      String sdesc = null;
      // Only a Design stores a short description, so its insert has one extra placeholder.
      if (ro instanceof Design) {
        sdesc = ((Design) ro).getComment();
        sql = "insert into " + tableName + " ( name,type, OID, OVID, "
        + "created_by,date_created,short_description,v_sequence,xml_content)"
        + " values (? ,?, ?, ?, user, sysdate,?,1,? )";
      } else {
        sql = "insert into " + tableName + " ( name,type, OID, OVID, "
        + "created_by,date_created,v_sequence,xml_content)"
        + " values (? ,?, ?, ?, user, sysdate,1,? )";
      }
      stmt = (OraclePreparedStatement)con.prepareStatement(sql);
      // The BLOB is built on the same connection that runs the insert.
      BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
      // param shifts for a Design. After the four strings param is 5; the description takes 5, so
      // the BLOB goes to 6. For other objects the BLOB goes to 5.
      int param = 1;
      stmt.setString(param++, name);
      stmt.setString(param++, objectType);
      stmt.setString(param++, oid);
      stmt.setString(param++, ovid);
      if (ro instanceof Design) {
        stmt.setString(param++, sdesc);
      }
      stmt.setObject(param, blob);
      int x = stmt.executeUpdate();
      // The follow-up steps run only when exactly one row was inserted.
      if (x == 1) {
        // assignRepositoryIDs records the object for rollbackIDs, and the register row goes to the
        // physical register for a StorageObject.
        assignRepositoryIDs(ro, oid, ovid);
        registerObject(oid, ovid, con, (ro instanceof StorageObject));
        // A view written for the first time is marked as not checked out.
        if (newObj && ro instanceof DesignPartView) {
          ro.setCheckedOut(false);
          ro.setCheckedOutByMe(false);
        }
        clearDirtyFlag(ro);
      }
    } catch (SQLException se) {
      throw se;
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * Inserts a physical-model row linked to a relational model and an RDBMS site, then registers it
   * in the physical register. The IDs and the dirty change are recorded for rollback only when one
   * row was inserted.
   */
  public void writePhysModelRecord(StorageDesign sd) throws SQLException {

    String ctx = getRepositoryManager().getXML(sd);
    String null_str = "null";
    OraclePreparedStatement stmt = null;
    try {
      boolean newObj = false;
      String name = sd.getName();

      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_PHYSMODELS;
      String oid = sd.getRepositoryOID();
      if (oid == null) {
        oid = new GUID().toString();
        newObj = true;
      }
      String ovid = sd.getRepositoryOVID();
      if (ovid == null) {
        ovid = new GUID().toString();
      }
      // ro holds the repository OID of sd.getPhysicalDesign(), not an object.
      String ro = sd.getPhysicalDesign().getRepositoryOID();
      String db_site = sd.getRDBMSSite().getObjectID();
      // The site type number is stored as its decimal string.
      String db_type = String.valueOf(sd.getRDBMSSite().getType().getType());
      String sql = "insert into " + tableName + " ( name, Reational_Model, DB_Site, DB_Type, OID, OVID, "
      + "created_by,date_created,v_sequence,xml_content)"
      + " values (? ,?, ?, ?, ?, ?, user, sysdate,1,? )";
      stmt = (OraclePreparedStatement) con.prepareStatement(sql);
      BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
      stmt.setString(1, name);
      stmt.setString(2, ro);
      stmt.setString(3, db_site);
      stmt.setString(4, db_type);
      stmt.setString(5, oid);
      stmt.setString(6, ovid);
      stmt.setObject(7, blob);
      int x = stmt.executeUpdate();
      if (x == 1) {
        assignRepositoryIDs(sd, oid, ovid);
        registerObject(oid, ovid, con, true);
        clearDirtyFlag(sd);
      }
    } catch (SQLException se) {
      throw se;
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
    
  }

  /**
   * The mapping package row stores the fixed name "ExtendedMap" and uses the mapping's own name as
   * its type. It has no XML content. SQL errors are passed on to the caller.
   */
  public void writeXMapPackageRecord(ExtendedMap xm) throws SQLException {
    String ctx = null;
    String name = "ExtendedMap";
    OraclePreparedStatement stmt = null;
    try {
      boolean newObj = false;

      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_PACKAGES;
      String oid = xm.getRepositoryOID();
      if (oid == null) {
        oid = new GUID().toString();
        newObj = true;
      }
      String ovid = xm.getRepositoryOVID();
      if (ovid == null) {
        ovid = new GUID().toString();
      }
      String sql = "insert into " + tableName + " ( name,type, OID, OVID, "
        + "created_by,date_created,v_sequence,xml_content)"
        + " values (? ,?, ?, ?, user, sysdate,1,? )";
      stmt = (OraclePreparedStatement) con.prepareStatement(sql);
      BLOB blob = null;
      stmt.setString(1, name);
      stmt.setString(2, xm.getName());
      stmt.setString(3, oid);
      stmt.setString(4, ovid);
      // The xml_content parameter is bound to a null BLOB.
      stmt.setObject(5, blob);
      int x = stmt.executeUpdate();
      if (x == 1) {
        // The IDs are set directly rather than through assignRepositoryIDs, so rollbackIDs will
        // not clear them. The dirty flag is left alone.
        if (xm.getRepositoryOID() == null) {
          xm.setRepositoryOID(oid);
          xm.setRepositoryOVID(ovid);
        }
        registerObject(oid, ovid, con, false);
      }
    } catch (SQLException se) {
      throw se;
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * Rewrites name and XML content of the row matching the object's OVID, in the physical-model
   * table for a StorageDesign and in packages otherwise; objectType is not used.
   */
  void updatePackageRecord(String objectType, RepositoryObject ro) throws SQLException {
    String ctx = getRepositoryManager().getXML(ro);
    String null_str = "null";
    OraclePreparedStatement stmt = null;
    try {
      String name = ro.getName();

      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_PACKAGES;
      if (ro instanceof StorageDesign) {
        tableName = OracleRepositoryManager.T_PHYSMODELS;
      }

      String oid = ro.getRepositoryOID();
      // An object with no OVID gets a new GUID that matches no row. x is then 0 and the object
      // stays dirty.
      if (oid == null) {
        oid = new GUID().toString();
      }
      String ovid = ro.getRepositoryOVID();
      if (ovid == null) {
        ovid = new GUID().toString();
      }

      String sql = "update " + tableName + " set name = ?, "
        + " changed_by = user, date_changed = sysdate, "
        + " xml_content = ? "
        + " where ovid = ?";
      stmt = (OraclePreparedStatement) con.prepareStatement(sql);
      BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
      stmt.setString(1, name);
      stmt.setObject(2, blob);
      stmt.setString(3, ovid);
      int x = stmt.executeUpdate();
      // The dirty flag is cleared directly, not through clearDirtyFlag, so rollbackDirtyFlag will
      // not restore it.
      if (x > 0) {
        ro.setDirty(false);
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * Same update as updatePackageRecord, applied to the packages table for every object in the
   * list.
   */
  private void updatePackageRecords(String objectType, List objectList) throws SQLException {
    String null_str = "null";
    PreparedStatement stmt = null;
    try {
      for (Iterator i = objectList.iterator(); i.hasNext();) {
        RepositoryObject ro = (RepositoryObject) i.next();
        String ctx = getRepositoryManager().getXML(ro);
        String name = ro.getName();

        Connection con = getRepositoryManager().getConnection();
        String tableName = OracleRepositoryManager.T_PACKAGES;

        String oid = ro.getRepositoryOID();
        if (oid == null) {
          oid = new GUID().toString();
        }
        String ovid = ro.getRepositoryOVID();
        if (ovid == null) {
          ovid = new GUID().toString();
        }

        // One statement is prepared on the first iteration and reused for all objects, with
        // parameters rebound per row.
        if (stmt == null) {
          String sql = "update " + tableName + " set name = ?, "
            + " changed_by = user, date_changed = sysdate, "
            + " xml_content = ? "
            + " where ovid = ?";
          stmt = con.prepareStatement(sql);
        }
        BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
        stmt.setString(1, name);
        stmt.setObject(2, blob);
        stmt.setString(3, ovid);
        int x = stmt.executeUpdate();
        if (x > 0) {
          ro.setDirty(false);
        }
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * Inserts one packages row per object with the same type string, for example "SubView". It
   * registers each object in the logical register and records IDs and dirty flags for rollback.
   */
  public void writePackageRecords(String objectType, List objectList) throws SQLException {
    String null_str = "null";
    PreparedStatement stmt = null;
    try {
      for (Iterator i = objectList.iterator(); i.hasNext();) {
        RepositoryObject ro = (RepositoryObject) i.next();
        String ctx = getRepositoryManager().getXML(ro);
        String name = ro.getName();

        Connection con = getRepositoryManager().getConnection();
        String tableName = OracleRepositoryManager.T_PACKAGES;

        String oid = ro.getRepositoryOID();
        if (oid == null) {
          oid = new GUID().toString();
        }
        String ovid = ro.getRepositoryOVID();
        if (ovid == null) {
          ovid = new GUID().toString();
        }

        // One statement is prepared on the first pass and reused; each object gets its own BLOB.
        if (stmt == null) {
          stmt = con.prepareStatement("insert into " + tableName + " ( name,type, OID, OVID, "
            + "created_by,date_created,v_sequence,xml_content)"
            + " values (? ,?, ?, ?, user, sysdate,1,? )");
        }
        BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
        stmt.setString(1, name);
        stmt.setString(2, objectType);
        stmt.setString(3, oid);
        stmt.setString(4, ovid);
        stmt.setObject(5, blob);
        int x = stmt.executeUpdate();
        if (x == 1) {
          assignRepositoryIDs(ro, oid, ovid);
          registerObject(oid, ovid, con, false);
          clearDirtyFlag(ro);
        }
      }
    } finally {
      if (stmt != null)
        stmt.close();
    }
  }

  /**
   * Inserts one member row per object, with OWNERSHIP_FLAG 'Y', storing the member's type and OID
   * under the parent's OID and OVID. An empty list does nothing.
   */
  public void writePackageMembers(String parentOid, String parentOvid, List objectList)
    throws SQLException {
    if (objectList.size() > 0) {
      Connection con = getRepositoryManager().getConnection();
      OraclePreparedStatement stmt = null;
      try {
        Object obj = objectList.get(0);
        String tableName = OracleRepositoryManager.T_PACKAGE_MEMBERS;
        // The first element decides the table for the whole list: physical members for a
        // StorageObject, package members otherwise.
        if (obj instanceof StorageObject) {
          tableName = OracleRepositoryManager.T_PHYSMODELS_MEMBERS;
        }

        stmt = (OraclePreparedStatement)con.prepareStatement("insert into " + tableName + " ( type, OID, created_by,date_created,OWNERSHIP_FLAG,parent_oid,parent_ovid)"
          + " values (?,?,user, sysdate,'Y',?,? )");
        // The parent values are bound once; only type and OID change per row.
        stmt.setString(3, parentOid);
        stmt.setString(4, parentOvid);
        for (Iterator i = objectList.iterator(); i.hasNext();) {
          RepositoryObject ro = (RepositoryObject) i.next();
          String oid = ro.getRepositoryOID();
          String ovid = ro.getRepositoryOVID();
          // Rows already inserted for earlier elements stay in place when a later element lacks
          // IDs and this exception is thrown.
          if (oid == null || ovid == null) {
            throw new RuntimeException("Object " + ro.getName()
              + "should be saved before added to package");
          }
          stmt.setString(1, getRepositoryManager().getObjectType(ro));
          stmt.setString(2, oid);
          int x = stmt.executeUpdate();
          if (x == 1) {
          }
        }
      } finally {
        if (stmt != null)
          stmt.close();
      }
    }
  }

  /**
   * Adds a register row pairing the OID with its version, in the physical register when physical
   * is true. It opens and closes its own statement.
   */
  public static void registerObject(String oid, String version, Connection con, boolean physical)
    throws SQLException {
    PreparedStatement stmt = null;
    String tableName = OracleRepositoryManager.T_OBJECT_REGISTER;
    if (physical)
      tableName = OracleRepositoryManager.T_PM_OBJECT_REGISTER;
    try {
      String sql = "insert into " + tableName + " (oid,last_version) "
        + " values(?,?)";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, oid);
      stmt.setString(2, version);
      int x = stmt.executeUpdate();
      if (x == 1) { }
    } finally {
      if (stmt != null)
        stmt.close();
    }
  }

  /**
   * Reuses a statement from prepareRegisterStatement: parameter 1 is the OID and 2 the version.
   * The caller keeps ownership and closes it.
   */
  public static void registerObject(String oid, String version, PreparedStatement stmt)
    throws SQLException {
    stmt.setString(1, oid);
    stmt.setString(2, version);
    stmt.executeUpdate();
  }

  /**
   * Returns an open statement for the register table chosen by physical; the caller must close it.
   */
  public static PreparedStatement prepareRegisterStatement(Connection con, boolean physical) throws SQLException {
    PreparedStatement stmt = null;
    String tableName = OracleRepositoryManager.T_OBJECT_REGISTER;
    if (physical)
      tableName = OracleRepositoryManager.T_PM_OBJECT_REGISTER;
    return con.prepareStatement("insert into " + tableName + " (oid,last_version) "
      + " values(?,?)");
  }

  /**
   * The main view is stored as "MainView" and the other storable subviews as "SubView". New ones
   * are inserted and made members of the part, and dirty ones that are checked out are updated.
   * SQL errors are rethrown as runtime exceptions.
   */
  private void writeSubviews(DesignPart part, boolean newpkg) {
    List npviews = new ArrayList();
    List cviews = new ArrayList();
    DesignPartView mview = part.getMainView();
    String mainviewOid = null;
    if (mview != null) {
      mainviewOid = mview.getRepositoryOID();
    }
    try {
      // The main view is inserted when it has no OID or in initial-write mode, and then only if
      // the part is checked out by this user, the run is an initial write, or the part is new.
      if (mview != null && mview.isStorable()
        && (mainviewOid == null || AbstractRepositoryManager.INITIAL_WRITE_TODB)) {
        if (part.isCheckedOutByMe() || AbstractRepositoryManager.INITIAL_WRITE_TODB
          || newpkg) {
          String objType = "MainView";
          writePackageRecord(objType, mview);
          npviews.add(mview);
          // The main view is linked at once and npviews is cleared, so the list can collect
          // subviews next.
          writePackageMembers(part.getRepositoryOID(),
            part.getRepositoryOVID(), npviews);
          npviews.clear();
        }
      }
      else if (mview != null && mview.isStorable() && mview.isCheckedOutByMe()
        && mview.isDirty()) {
        updatePackageRecord("MainView", mview);
      }
      for (Iterator v = part.getDesignSubviews().iterator(); v.hasNext();) {
        DesignPartViewPlaceHolder vh = (DesignPartViewPlaceHolder) v.next();
        DesignPartView view = vh.getDesignPartView();
        if (view.isStorable()) {
          if (view.getRepositoryOID() == null
            || AbstractRepositoryManager.INITIAL_WRITE_TODB) {
            if (part.isCheckedOutByMe()
              || AbstractRepositoryManager.INITIAL_WRITE_TODB || newpkg) {
              npviews.add(view);
            }
          }
          else if (view.isCheckedOutByMe() && vh.isDirty()) {
            cviews.add(view);
          }
        }
      }
      if (npviews.size() > 0) {
        String objType = "SubView";
        writePackageRecords(objType, npviews);
        writePackageMembers(part.getRepositoryOID(),
          part.getRepositoryOVID(), npviews);
      }
      if (cviews.size() > 0) {
        updatePackageRecords("SubView", cviews);
      }
    } catch (SQLException se) {
      // Wrapped as a RuntimeException, which the calling writeDesignPart catches so the part stays
      // dirty.
      throw new RuntimeException(se);
    }
  }

  /**
   * Uses the set's own name as the package type. An existing set is updated only if checked out
   * and dirty, while initial-write mode always inserts. SQL errors are not reported.
   */
  public void writeRepSet(RepositoryObject rset) {
    String roid = rset.getRepositoryOID();
    try {
      if (roid != null && !AbstractRepositoryManager.INITIAL_WRITE_TODB) {
        if (rset.isCheckedOutByMe() && rset.isDirty()) {
          updatePackageRecord(rset.getName(), rset);
        }
      }
      else {
        if (rset.isCheckedOutByMe() || AbstractRepositoryManager.INITIAL_WRITE_TODB) {
          writePackageRecord(rset.getName(), rset);
        }
      }
    } catch (SQLException se) {
    }
  }

  // Removes the given members from the package with the given parent OVID
  void removeDeleted(List repOIDList, String parentOvid, boolean physical) throws SQLException {
    // Does nothing for an empty list or a missing parent OVID.
    if (repOIDList.size() > 0 && parentOvid != null) {
      boolean pflag = false;
      PreparedStatement stmt = null;
      try {
        Connection con = getRepositoryManager().getConnection();
        String tableName = OracleRepositoryManager.T_PACKAGE_MEMBERS;
        if (physical)
          tableName = OracleRepositoryManager.T_PHYSMODELS_MEMBERS;
        // One placeholder per descriptor, so three descriptors give "(?,?,?)". Parameter 1 is the
        // parent OVID and the OIDs are bound from 2 on, in list order.
        boolean first = true;
        String in = "(";
        RepDeleteDescr dd;
        for (Iterator i = repOIDList.iterator(); i.hasNext();) {
          dd = (RepDeleteDescr) i.next();
          if (first) {
            first = false;
            in += "?";
          }
          else {
            in += ",?";
          }
        }
        in += ")";
        String sql = "delete from " + tableName
          + " where parent_ovid = ? and oid in " + in;
        stmt = con.prepareStatement(sql);
        int param = 1;
        stmt.setString(param++, parentOvid);
        for (Iterator i = repOIDList.iterator(); i.hasNext();) {
          dd = (RepDeleteDescr) i.next();
          // repOID is bound as a string through String.valueOf.
          stmt.setString(param++, String.valueOf(dd.repOID));
        }
        int x = stmt.executeUpdate();
      }
      finally {
        if (stmt != null)
          stmt.close();
      }
    }
  }

  /**
   * Only an object without an OID is changed, and it is recorded so rollbackIDs can null its IDs
   * again; an object that already has IDs keeps them.
   */
  public void assignRepositoryIDs(RepositoryObject ro, String oid, String ovid) {
    if (ro.getRepositoryOID() == null) {
      ro.setRepositoryOID(oid);
      ro.setRepositoryOVID(ovid);
      rollbackList.add(ro);
    }
  }

  /**
   * Resets every recorded object to having no repository IDs and empties the list, so a second
   * call does nothing.
   */
  public void rollbackIDs() {
    RepositoryObject ro;
    for (Iterator i = rollbackList.iterator(); i.hasNext();) {
      ro = (RepositoryObject) i.next();
      ro.setRepositoryOID(null);
      ro.setRepositoryOVID(null);
    }
    rollbackList.clear();
  }

  /**
   * Only objects that were dirty are recorded, so a rollback never marks an object dirty that was
   * clean before.
   */
  public void clearDirtyFlag(RepositoryObject ro) {
    if (ro.isDirty()) {
      ro.setDirty(false);
      dirtyList.add(ro);
    }
  }

  /**
   * Marks every recorded object dirty again and empties the list.
   */
  public void rollbackDirtyFlag() {
    RepositoryObject ro;
    for (Iterator i = dirtyList.iterator(); i.hasNext();) {
      ro = (RepositoryObject) i.next();
      ro.setDirty(true);
    }
    dirtyList.clear();
  }

  /**
   * Copies the design's change requests into a list and selects them as for an existing package.
   * It writes them and returns those that had no OID before the write.
   */
  public List writeChangeRequests(Design design) throws SQLException{
    List ltoStore = new ArrayList();
    ArrayList movable = new ArrayList();
		design.getChangeRequestSet().addAllElementsTo(movable);
    ltoStore = this.getObjectsToStore(movable, false);
    List newStored = getNewObjects(ltoStore);
		this.writeObjects(ltoStore, "ChangeRequest");    
    return newStored;
  }

  /**
   * Replaces the XML content of the settings row for the design's OVID; nothing is done for a
   * design without an OID.
   */
  void updateDLSettingsRecord(Design design, String settings) throws SQLException {
    String ctx = settings;
    OraclePreparedStatement stmt = null;
    try {
      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_DL_SETTINGS;
      String oid = design.getRepositoryOID();
      if (oid != null) {
        String ovid = design.getRepositoryOVID();
        String sql = "update " + tableName + " set changed_by = user, date_changed = sysdate, "
          + " xml_content = ? "
          + " where Design_ovid = ?";
        stmt = (OraclePreparedStatement) con.prepareStatement(sql);
        BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
        stmt.setObject(1, blob);
        stmt.setString(2, ovid);
        int x = stmt.executeUpdate();
        if (x > 0) {}
      }
    } finally {
      if (stmt != null)
        stmt.close();
    }
  }

  /**
   * Inserts a settings row of type 'Design' keyed by the design's OID and OVID, with version
   * sequence 1; skipped when the design has no OID.
   */
  void createDLSettingsRecord(Design design, String settings) throws SQLException {
    String ctx = settings;
    OraclePreparedStatement stmt = null;
    try {
      Connection con = getRepositoryManager().getConnection();
      String tableName = OracleRepositoryManager.T_DL_SETTINGS;
      String oid = design.getRepositoryOID();
      if (oid != null) {
        String ovid = design.getRepositoryOVID();
        String sql = "insert into " + tableName + " (type, Design_OID, Design_OVID,"
          + "created_by,date_created,v_sequence,xml_content) "
          + " values('Design',?, ?, user, sysdate,1,? )";
        stmt = (OraclePreparedStatement) con.prepareStatement(sql);
        BLOB blob = AbstractDBWriter.getBLOB(ctx, con);
        stmt.setString(1, oid);
        stmt.setString(2, ovid);
        stmt.setObject(3, blob);
        int x = stmt.executeUpdate();
        if (x > 0) {}
      }
    } finally {
      if (stmt != null)
        stmt.close();
    }
  }

  /**
   * True when at least one settings row has the given design OVID.
   */
  boolean existsDLSettings(String ovid) throws SQLException {
    Connection con = getRepositoryManager().getConnection();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    boolean recExist = false;
    try {
      String tableName = OracleRepositoryManager.T_DL_SETTINGS;
      String sql = "select 1 from " + tableName + " where Design_ovid = ?";
      stmt = con.prepareStatement(sql);
      stmt.setString(1, ovid);
      rs = stmt.executeQuery();
      if (rs.next()) {
        String x = rs.getString(1);
        recExist = true;
      }
    } finally {
      if (rs != null)
        rs.close();
      if (stmt != null)
        stmt.close();
    }
    return recExist;
  }

  /**
   * Updates the settings row if one exists and inserts one otherwise. A design without an OVID is
   * skipped, and SQL errors end the call without a report.
   */
  public void writeDLSettings(Design design, String settings) {
    String ovid = design.getRepositoryOVID();
    try {
      if (ovid != null) {
        if (existsDLSettings(ovid)) {
          updateDLSettingsRecord(design, settings);        
        }
        else {
          createDLSettingsRecord(design, settings);
        }
      }
    } catch (SQLException se) {
    }
  }
}
