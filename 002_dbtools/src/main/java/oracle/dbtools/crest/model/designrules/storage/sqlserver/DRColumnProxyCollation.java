/*
 * Reports a failure when a SQL Server column proxy has a collation set on a data type other than
 * the six character types named in the description. doCheck casts the object and tests the
 * collation and the type name. It returns either a failed result whose message embeds the column's
 * full datatype string, or an OK result. The constructor builds the description by inserting the
 * type list into a localized template.
 */
package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
* Collation is allowed only for char, varchar, text, nchar, nvarchar, and ntext.
* 
*/
public class DRColumnProxyCollation extends AbstractDRStorageDesign{

    /** The rules ID */
    private final String RULE_ID = "132E8AC2-5973-E2C1-9FCF-DCCA8A356645";

    /**
    * Instantiates a new collation check for this storage design.
    * 
    * @param storageDesign
    *            the underlying storage design
    */
    public DRColumnProxyCollation(StorageDesign storageDesign) {
        super(storageDesign);
        setName(Messages.getString("DRColumnProxyCollation.CheckCollationName")); //$NON-NLS-1$
        setDescription(MessageFormat.format(
        	     Messages.getString("DRColumnProxyCollation.TheCollationNameApplicableforColumnsOf"), //$NON-NLS-1$
				"the char, varchar, text, nchar, nvarchar, and ntext")); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#getType()
     */
    @Override
    public int getType() {
        return 0;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.AbstractCheck#getRuleId()
     */
    @Override
    public String getRuleId() {
            return RULE_ID;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.model.designrules.Check#doCheck(java.lang.Object)
     */     
    @Override
    public CheckResult doCheck(Object object) {	 
        final ColumnProxySqlServer col = (ColumnProxySqlServer)object;
        // Fails only when both conditions hold: the collation is not the empty string, and the
        // type name matches none of the six names, compared without regard to case. For example, a
        // collation on an INT column fails, the same collation on "nvarchar" passes, and an empty
        // collation on INT passes. A null collation is not equal to "", so it counts as set.
        if(!"".equalsIgnoreCase(col.getCollation()) && 
        		!col.getDataTypeName().equalsIgnoreCase("CHAR") && 
        		!col.getDataTypeName().equalsIgnoreCase("VARCHAR") && 
        		!col.getDataTypeName().equalsIgnoreCase("TEXT") && 
        		!col.getDataTypeName().equalsIgnoreCase("NCHAR") && 
        		!col.getDataTypeName().equalsIgnoreCase("NVARCHAR") && 
        		!col.getDataTypeName().equalsIgnoreCase("NTEXT")) { 
            // The message shows getDatatypeString rather than the bare type name tested above.
            return CheckResult.createFailed(
                        object,
                        this,
                        MessageFormat.format(Messages.getString("DRColumnProxyCollation.CollationNameNotApplicable"), col.getDatatypeString()) //$NON-NLS-1$
            );
        } else {
            return CheckResult.createOk(
                object,
                this,
                Messages.getString("DRColumnProxyCollation.TheCollationNameValid") //$NON-NLS-1$
            );
        }
    }
}
