/*
 * Writes an ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY ... REFERENCES ... ON DELETE ... ON
 * UPDATE statement for a DB2 7.1 foreign key. doAppend accepts either an FK proxy or an
 * FKIndexAssociation. An association is turned into a proxy from the storage design of the
 * relational design's selected RDBMS site, looked up first by the association's own ID and then by
 * its local FK index ID; if neither lookup finds a proxy, nothing is written. doAppend sets the
 * storageDesign field, which appendReferences later uses to format names. The statement is wrapped
 * between the child table's before-alter and after-alter scripts.
 */
package oracle.dbtools.crest.exports.ddl.udb.v71;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v71.FKProxyUDBv71;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * SSB for FK constraints. Works with <code>FKProxyUDBv71</code> and <code>FKIndexAssociation</code> objects.
 *
 */
public class SSBFKUDBv71 extends AbstractSSBUDB {
  private StorageDesignUDB storageDesign;


  @Override
  public boolean canHandle(Object object) {
    // storage design of the proxy is not open: use the generate flag of the relational object
    if (object instanceof RelationalObjectProxy && !((RelationalObjectProxy)object).getStorageDesign().isOpen()) {
      if (object instanceof FKProxyUDBv71) {
        return ((RelationalObjectProxy)object).getObject().isMarkedGenerate();
      }
    } else if (object instanceof FKIndexAssociation) {
      FKIndexAssociation fkIndex = (FKIndexAssociation)object;
      return fkIndex.isMarkedGenerate();
    }
    // An FK proxy in an open storage design is judged by its own generate flag.
    return object instanceof FKProxyUDBv71 && ((FKProxyUDBv71)object).isMarkedGenerate();
  }

  @Override
  protected void doAppend(StringBuffer sb,
                          Object modelObject,
                          boolean selectMode) {
    FKProxyUDBv71 fkProxy;

    if (modelObject instanceof FKIndexAssociation) {
      FKIndexAssociation fk = (FKIndexAssociation)modelObject;

      // The association's design part must be a RelationalDesign, or this cast fails.
      RelationalDesign relDesign = (RelationalDesign)fk.getDesignPart();
      // use the storage design of the selected RDBMS site
      storageDesign = (StorageDesignUDB)relDesign.getStorageDesign(relDesign.getSelectedRDBMSSite());
      fkProxy = (FKProxyUDBv71)storageDesign.getFKProxySet().getProxy(fk.getObjectID());
      // If no proxy matches the association's ID, the lookup is retried with the ID of its local
      // FK index.
      if (fkProxy == null) {
        fkProxy = (FKProxyUDBv71)storageDesign.getFKProxySet().getProxy(fk.getLocalFKIndex().getObjectID());
        if (fkProxy == null) {
          return;
        }
      }
    } else {
      fkProxy = (FKProxyUDBv71)modelObject;
      storageDesign = (StorageDesignUDB)fkProxy.getStorageDesign();
    }
    // The child table is found in the FK proxy's own storage design by its table's object ID.
    TableProxyUDB tableProxy =
      (TableProxyUDB)fkProxy.getStorageDesign().getTableProxySet().getProxy(fkProxy.getTable().getObjectID());
    appendNewLine(sb, selectMode, 0);
    // The before-alter script goes ahead of ALTER, and the after-alter script comes after the
    // terminator and blank lines, so both sit outside the statement.
    appendBeforeAlterScript(sb, selectMode, (ContainerObject)tableProxy.getObject());
    appendStringWithSpace(sb, "ALTER");
    appendStringWithSpace(sb, "TABLE");
    appendString(sb, storageDesign.getFormatedName(tableProxy.getLongName()));
    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, "ADD");
    appendStringWithSpace(sb, "CONSTRAINT");
    appendStringWithSpace(sb, storageDesign.getFormatedName(fkProxy.getName()));

    appendString(sb, "FOREIGN KEY");

    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, '(');
    appendNewLine(sb, selectMode, 0);
    // The column list is produced by the proxy, which formats the names with the current storage
    // design.
    appendString(sb, fkProxy.getColumns(storageDesign));
    appendNewLine(sb, selectMode, 1);
    appendStringWithSpace(sb, ')');

    appendReferences(sb, fkProxy, selectMode);


    appendOnDelete(sb, fkProxy, selectMode);
    appendOnUpdate(sb, fkProxy, selectMode);

    appendNewLine(sb, selectMode, 0);
    appendLineFinisher(sb, selectMode);

    appendNewLine(sb, selectMode, 0);
    // Two extra newlines after the terminator leave a gap before the next statement.
    appendNewLine(sb, selectMode, 0);
    DDLFileMaker.incrementAlterTable();
    appendAfterAlterScript(sb, selectMode, (ContainerObject)tableProxy.getObject());
  }

  private void appendReferences(StringBuffer sb, FKProxyUDBv71 fkProxy, boolean selectMode) {
    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, "REFERENCES");
    TableProxyUDB pktableProxy =
      (TableProxyUDB)fkProxy.getStorageDesign().getTableProxySet().getProxy(fkProxy.getFKTable().getObjectID());

    appendStringWithSpace(sb, storageDesign.getFormatedName(pktableProxy.getLongName()));

    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, '(');
    appendNewLine(sb, selectMode, 0);

    appendString(sb, fkProxy.getReferenceColumns(storageDesign));
    appendNewLine(sb, selectMode, 1);
    appendString(sb, ')');

  }

  private void appendOnDelete(StringBuffer sb, FKProxyUDBv71 fkProxy, boolean selectMode) {
    // The proxy's object must be an Index that carries an FK association, because the delete rule
    // and mandatory flag are read from that association.
    FKIndexAssociation fk = ((Index)fkProxy.getObject()).getFKAssociation();

    String onUpdate = fk.getDeleteRule();

    // SET DEFAULT is rewritten: a mandatory key becomes RESTRICT and an optional one becomes SET
    // NULL. For example, an optional FK with SET DEFAULT writes ON DELETE SET NULL. All other
    // rules are written verbatim.
    if (onUpdate.equalsIgnoreCase("SET DEFAULT")) {
      if (fk.isMandatory()) {
        onUpdate = "RESTRICT";
      } else {
        onUpdate = "SET NULL";
      }
    }


    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, "ON");

    appendStringWithSpace(sb, "DELETE");
    appendString(sb, onUpdate);

  }

  private void appendOnUpdate(StringBuffer sb, FKProxyUDBv71 fkProxy, boolean selectMode) {
    appendNewLine(sb, selectMode, 1);

    appendStringWithSpace(sb, "ON");

    appendStringWithSpace(sb, "UPDATE");

    // The update rule comes from the proxy itself and is written verbatim, with none of the
    // remapping used for delete.
    appendString(sb, fkProxy.getOnUpdate());

  }

}
