/*
 * Design rule run on one named model object at a time. doCheck first calls updateGeneralRule on
 * the UDB storage design, then tests the object's name against a UDB reserved-word list, and after
 * that against the names of the design's structured types. The first match gives a warning and
 * ends the check, so a name that is both reserved and a type name gets only the reserved-word
 * warning. The storage design cast and kept in the constructor supplies the structured types for
 * every later call.
 */
package oracle.dbtools.crest.model.designrules.storage.udb;

import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.ReservedWordsUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.StructuredTypeProxyUDB;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * This class checks that the specified object name in UDB is not a reserved
 * word and does not match the name of a structured type.
 * */
public class DRReservedWordNameUDB extends AbstractDRStorageDesign {

    private final String RULE_ID = "E4A95109-6DCA-C36A-00A6-64EBD8829104"; //$NON-NLS-1$

    /**
     * This reserved-word list is created once per rule object and used by every call of doCheck.
     */
    private ReservedWordsUDB reserved = new ReservedWordsUDB();

    private StorageDesignUDB stoDesign = null;

    public DRReservedWordNameUDB(StorageDesign stoDesign) {
        super(stoDesign);
        this.setName(Messages
                .getString("DRReservedWordNameUDB.IdentifyObjectsUsingReservedWords")); //$NON-NLS-1$
        this.setDescription(Messages
                .getString("DRReservedWordNameUDB.ObjectIdentifierShouldNotBeReservedWord")); //$NON-NLS-1$
        // Because of this cast, the rule can only be built from a UDB storage design; any other
        // StorageDesign throws ClassCastException here.
        this.stoDesign = (StorageDesignUDB) stoDesign;
    }

    @Override
    public CheckResult doCheck(Object object) {
        // This runs on every call, before the name is read and before either comparison.
        this.stoDesign.updateGeneralRule();
        // The object must be a ModelIDObject, and its name is the only property compared.
        ModelIDObject obj = (ModelIDObject) object;
        String name = obj.getName();
        if (this.reserved.isReservedWord(name)) {
            return CheckResult.createWarning(obj, this, MessageFormat.format(
                    Messages.getString("DRReservedWordNameUDB.NameIsReservedWord"), //$NON-NLS-1$
                    name));
        }
        // Structured type names are compared without regard to case, so an object named ADDRESS
        // matches a type named Address. The first match returns at once.
        for (Iterator ite = this.stoDesign.getStructuredTypeProxySet().iterator(); ite
                .hasNext();) {
            StructuredTypeProxyUDB udt = (StructuredTypeProxyUDB) ite.next();
            if (udt.getName().equalsIgnoreCase(name)) {
                return CheckResult
                        .createWarning(
                                obj,
                                this,
                                Messages.getString("DRReservedWordNameUDB.ThereIsStructuredTypeWithSameName")); //$NON-NLS-1$
            }
        }

        // Reached only when neither the reserved-word test nor any structured type name matched.
        return CheckResult.createOk(
                obj,
                this,
                Messages.getString("DRReservedWordNameUDB.TheNameIsNotReservedWord")); //$NON-NLS-1$
    }

    @Override
    public String getRuleId() {
        return this.RULE_ID;
    }

    @Override
    public int getType() {
        // Returns 1, the same value the other warning-producing rules here return; the rules that
        // report failures return 0.
        return 1;
    }

}
