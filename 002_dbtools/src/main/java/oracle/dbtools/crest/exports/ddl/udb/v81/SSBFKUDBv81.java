/*
 * Writes an ALTER TABLE … ADD CONSTRAINT … FOREIGN KEY statement for a DB2 UDB v8.1 foreign key.
 * The key can be given either as its storage proxy or as an FKIndexAssociation, which is first
 * resolved to a proxy. After that, the table, local and referenced column lists, delete and update
 * rules, and constraint attributes are appended in order. The statement sits between the table's
 * before- and after-alter scripts, and the ALTER TABLE counter is bumped.
 */
package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.FKProxyUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBFKUDBv81 extends AbstractSSBUDB {

    private StorageDesignUDB storageDesign;

    @Override
    public boolean canHandle(Object obj) {
        // For a relational proxy whose storage design is not open, the underlying object's
        // generate flag decides. Such a proxy that is not an FK proxy falls through to false. An
        // FK proxy in an open design falls to the last line and uses its own flag.
        if (obj instanceof RelationalObjectProxy && !((RelationalObjectProxy) obj).getStorageDesign().isOpen()) {
            if (obj instanceof FKProxyUDBv81) {
                return ((RelationalObjectProxy)obj).getObject().isMarkedGenerate();
            }
        }
        else if (obj instanceof FKIndexAssociation){
            return ((FKIndexAssociation)obj).isMarkedGenerate();
        }
        return obj instanceof FKProxyUDBv81 && ((FKProxyUDBv81)obj).isMarkedGenerate();
    }

    @Override
    protected void doAppend(StringBuffer sb, Object obj, boolean mark) {
        FKProxyUDBv81 fk;
        // An association is resolved through the storage design of the selected RDBMS site. The
        // proxy is looked up first by the association's ID and then by its local FK index's ID,
        // and if neither exists nothing at all is written.
        if (obj instanceof FKIndexAssociation){
            FKIndexAssociation fkIndexAssociation = (FKIndexAssociation)obj;
            RelationalDesign relationalDesign = (RelationalDesign) fkIndexAssociation.getDesignPart();
            storageDesign = (StorageDesignUDB) relationalDesign.getStorageDesign(relationalDesign.getSelectedRDBMSSite());

            fk = (FKProxyUDBv81) (storageDesign.getFKProxySet().getProxy(fkIndexAssociation.getObjectID()));
            if (fk == null) {
                fk = (FKProxyUDBv81) (storageDesign.getFKProxySet().getProxy(fkIndexAssociation.getLocalFKIndex().getObjectID()));
                if (fk == null){
                    return;
                }
            }
        }
        else {
            fk = (FKProxyUDBv81) obj;
            storageDesign = (StorageDesignUDB) fk.getStorageDesign();
        }

        // The table proxy is fetched from the FK proxy's own storage design, using the ID of the
        // table the key belongs to, and its long name becomes the ALTER TABLE target.
        TableProxyUDB tab = (TableProxyUDB) ((TableProxyUDB)((FKProxyUDBv81) fk).getStorageDesign().getTableProxySet().getProxy(((FKProxyUDBv81) fk).getTable().getObjectID()));
                
        appendNewLine(sb, mark, 0);
        // The before-alter and after-alter scripts surround the whole statement, so the after
        // script follows the finisher and counter.
        appendBeforeAlterScript(sb, mark, (ContainerObject)tab.getObject());
        appendStringWithSpace(sb, "ALTER");
        appendStringWithSpace(sb, "TABLE");
        appendStringWithSpace(sb, storageDesign.getFormatedName(tab.getLongName()));
        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, "ADD");
        appendStringWithSpace(sb, "CONSTRAINT");
        appendStringWithSpace(sb, storageDesign.getFormatedName(fk.getName()));
        appendString(sb, "FOREIGN KEY");

        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, '(');

        appendNewLine(sb, mark, 0);
        appendString(sb, fk.getColumns(storageDesign));
       appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, ')');
        
        appendReferences(sb, fk, mark);
        appendOnDelete(sb, fk, mark);
        appendOnUpdate(sb, fk, mark);

        appendConstraintAttribute(sb, fk, mark);

        appendNewLine(sb, mark, 0);
        appendLineFinisher(sb, mark);
        
        appendNewLine(sb, mark, 0);
        appendNewLine(sb, mark, 0);

        DDLFileMaker.incrementAlterTable();
                
        appendAfterAlterScript(sb, mark, (ContainerObject)tab.getObject());

    }
    
    private void appendReferences(StringBuffer sb, FKProxyUDBv81 fk, boolean mark){
        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, "REFERENCES");
        FKProxyUDBv81 fkP = (FKProxyUDBv81) fk;
        // The referenced table proxy is taken from the same proxy set via getFKTable(), and
        // storageDesign, set in doAppend, formats its name.
        TableProxyUDB tab = (TableProxyUDB) (fkP.getStorageDesign().getTableProxySet().getProxy(fkP.getFKTable().getObjectID()));

        appendStringWithSpace(sb, storageDesign.getFormatedName(tab.getLongName()));
        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, '(');

        appendNewLine(sb, mark, 0);
        appendString(sb, fkP.getReferenceColumns(storageDesign));

        appendNewLine(sb, mark, 1);
        appendString(sb, ')');
    }
    
    private void appendOnDelete(StringBuffer sb, FKProxyUDBv81 fk, boolean mark) {
        FKIndexAssociation fka = ((Index)fk.getObject()).getFKAssociation();
        String delRule = fka.getDeleteRule();
        //SET DEFAULT is replaced by RESTRICT or SET NULL
        if (delRule.equalsIgnoreCase("SET DEFAULT")){
            // For example, a mandatory key with SET DEFAULT becomes ON DELETE RESTRICT, and an
            // optional one becomes ON DELETE SET NULL. Other rules, including null-free values
            // such as CASCADE, pass through unchanged.
            if (fka.isMandatory()){
                delRule = "RESTRICT";
            }
            else{
                delRule = "SET NULL";
            }
        }

        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, "ON");
        appendStringWithSpace(sb, "DELETE");
        appendString(sb, delRule);
    }
    
    private void appendOnUpdate(StringBuffer sb, FKProxyUDBv81 fk, boolean mark) {

        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, "ON");
        appendStringWithSpace(sb, "UPDATE");
        appendString(sb, fk.getOnUpdate());
    }
    
    /**
     * The validation and query-optimization values are written unchecked, followed by the fixed
     * words QUERY OPTIMIZATION.
     */
    private void appendConstraintAttribute(StringBuffer sb, FKProxyUDBv81 fk, boolean mark) {
        
        appendNewLine(sb, mark, 1);
        appendStringWithSpace(sb, fk.getValidation());
        appendStringWithSpace(sb, fk.getQueryOptimization());
        appendStringWithSpace(sb, "QUERY");
        appendStringWithSpace(sb, "OPTIMIZATION");
    }
}
