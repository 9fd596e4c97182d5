/*
 * Warns when a design object's name is a reserved word, or matches the name of a structured type
 * proxy or collection type proxy in the same Oracle storage design, ignoring case. doCheck tests
 * the reserved words first, then the structured types, then the collection types, and returns a
 * warning at the first hit. Only a name that passes all three tests gets an ok result.
 */
package oracle.dbtools.crest.model.designrules.storage.oracle;

import java.text.MessageFormat;
import java.util.Iterator;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ReservedWordsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StructuredTypeProxyOracle;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

public class DRReservedWordNameOracle extends AbstractDRStorageDesign {
    private final String RULE_ID =  "FD841029-76BF-0569-8ECE-D3190D9C137D";
    /**
     * Holds the reserved-word lookup used by every check made through this rule instance.
     */
    private ReservedWordsOracle reserved = new ReservedWordsOracle();
    /**
     * The storage design cast once to its Oracle type so doCheck can reach its type proxy sets;
     * the constructor throws ClassCastException for any other kind of storage design.
     */
    private StorageDesignOracle stoDesign = null;
    
    public DRReservedWordNameOracle(StorageDesign storageDesign) {
        super(storageDesign);
        stoDesign = (StorageDesignOracle)storageDesign;
        
        setName(Messages.getString("DRReservedWordNameOracle.IdentifyObjectsUsingReservedWords")); //$NON-NLS-1$

        setDescription(Messages.getString("DRReservedWordNameOracle.ObjectMayNotHaveIdentifierReservedWord")); //$NON-NLS-1$
    }

    /*
     * @see oracle.dbtools.crest.model.designrules.DesignRule#doCheck(java.lang.Object)
     */
    public CheckResult doCheck(Object obj) {
    	// updateGeneralRule is called on every check before the name is read, including checks
    	// that end with an ok result.
    	stoDesign.updateGeneralRule();
        ModelIDObject object = (ModelIDObject) obj;
        String name = object.getName();
        if (reserved.isReservedWord(name)) {
            return CheckResult.createWarning(object, this, MessageFormat.format(Messages.getString("DRReservedWordNameOracle.NameIsReservedWord"), name)); //$NON-NLS-1$
        }
        for (Iterator iter = stoDesign.getStructuredTypeProxySet().iterator(); iter.hasNext();) {
        	StructuredTypeProxyOracle structuredTypeProxy = (StructuredTypeProxyOracle) iter.next();
			// Because equalsIgnoreCase is used, a type named Address matches an object named
			// ADDRESS.
			if(structuredTypeProxy.getName().equalsIgnoreCase(name)){
				return CheckResult.createWarning(object, this, Messages.getString("DRReservedWordNameOracle.ThereIsStructuredTypeWithSameName")); //$NON-NLS-1$
			}
		}
        for (Iterator iter = stoDesign.getCollectionTypeProxySet().iterator(); iter.hasNext();) {
        	CollectionTypeProxyOracle collectionTypeProxy = (CollectionTypeProxyOracle) iter.next();
        	if(collectionTypeProxy.getName().equalsIgnoreCase(name)){
				return CheckResult.createWarning(object, this, Messages.getString("DRReservedWordNameOracle.ThereIsCollectionTypeWithSameName")); //$NON-NLS-1$
			}
		}
        return CheckResult.createOk(object, this, Messages.getString("DRReservedWordNameOracle.NameIsNotReservedWord")); //$NON-NLS-1$
    }

    /*
     * @see oracle.dbtools.crest.model.designrules.DesignRule#getType()
     */
    public int getType() {
        return 1;
    }
    
    /*
     * @see oracle.dbtools.crest.model.designrules.DesignRule#getRuleId()
     */
    public String getRuleId() {
        return RULE_ID;
    }
    
}
