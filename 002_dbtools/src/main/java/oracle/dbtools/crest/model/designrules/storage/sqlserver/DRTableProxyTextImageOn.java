package oracle.dbtools.crest.model.designrules.storage.sqlserver;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * <p>The intention of this rule is to check if the table uses correctly
 * the TEXTIMAGEON clause that cannot be used if there are no columns of
 * type TEXT, NTEXT or IMAGE on the table.</p>
 */
public class DRTableProxyTextImageOn extends AbstractDRStorageDesign
{
    private final String RULE_ID="1D6D68DA-800B-601A-C7AD-8306598D5C8B";
    public final static String TEXT="TEXT";
    public final static String NTEXT="NTEXT";
    public final static String IMAGE="IMAGE";
    
    /**
     * The constructor
     * @param design the StorageDesign in which the TableProxySqlServer exists.
     */
    public DRTableProxyTextImageOn(StorageDesign design)
    {
       super(design);
       setName(Messages.getString("DRTableProxyTextImageOn.CheckUseOfTEXTIMAGEON")); //$NON-NLS-1$
       setDescription(Messages.getString("DRTableProxyTextImageOn.CannotUseTEXTIMAGEON")); //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     * @param object the target of the check call, a TableProxySqlServer.
     */
    @Override
    public CheckResult doCheck(Object object)
    {
        TableProxySqlServer tp = (TableProxySqlServer)object;
        // A table with no TEXTIMAGE_ON filegroup always passes, whatever its columns.
        if(tp.getTextImageFG()!=null)
        {
            ColumnProxy[] columns = tp.getColumnProxies();
            boolean textColExists=false;
            String dt="";
            for(int i=0;i<columns.length;i++)
            {
                // The match on TEXT, NTEXT or IMAGE ignores case, so "ntext" counts too.
                dt = columns[i].getDataType().getName();
                if(TEXT.equalsIgnoreCase(dt) || NTEXT.equalsIgnoreCase(dt) || IMAGE.equalsIgnoreCase(dt))
                {
                    textColExists = true;
                    // One matching column is enough, so the scan stops at the first.
                    break;
                }
            }
            // An empty column array leaves the flag false, so a filegroup on a table with no
            // columns fails.
            if(textColExists)
            {
                return CheckResult.createOk(object, this, Messages.getString("DRTableProxyTextImageOn.TEXTIMAGEONUsedCorrectly")); //$NON-NLS-1$
            }
            else
            {
                return CheckResult.createFailed(object, this, Messages.getString("DRTableProxyTextImageOn.CannotUseTEXTIMAGEON")); //$NON-NLS-1$
            }
        }
        return CheckResult.createOk(object, this, Messages.getString("DRTableProxyTextImageOn.ThisTableDoNotHaveTEXTIMAGEONSpecified")); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getType()
    {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRuleId()
    {
        return RULE_ID;
    }
}
