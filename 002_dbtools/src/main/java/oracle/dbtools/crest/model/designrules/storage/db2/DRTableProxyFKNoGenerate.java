/*
 * Design rule for a table proxy in a storage design. It walks the foreign-key associations of the
 * proxied table and looks up, through getProxyFor, the storage proxy of each association's
 * original container. It returns a warning listing every container that has no proxy or whose
 * proxy is not marked for generation, and OK when there is none.
 */
package oracle.dbtools.crest.model.designrules.storage.db2;

import java.text.MessageFormat;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.storage.AbstractDRStorageDesign;

/**
 * Checks if all foreign keys of table has marked generate flag for corresponding table proxies.
 *
 */
public class DRTableProxyFKNoGenerate extends AbstractDRStorageDesign {
	
	/**
	 * Fixed identifier returned by getRuleId.
	 */
	private final String RULE_ID = "A1CAAC8C-A0ED-236B-C568-5F8B133E9577";
	
	public DRTableProxyFKNoGenerate(StorageDesign storageDesign) {
		super(storageDesign);
    	setName(Messages.getString("DRTableProxyFKNoGenerate.IdentifyFKWhichAreNotMarkedGenerate"));//$NON-NLS-1$
    	setDescription(Messages.getString("DRTableProxyFKNoGenerate.GenerateDDLFForThisForeignKey"));//$NON-NLS-1$
    }
	
	/**
	 * Expects obj to be a TableProxy whose getObject is a Table; any other argument throws
	 * ClassCastException at the casts. A table with no foreign-key associations leaves allMarked
	 * true and yields OK.
	 */
	@Override
	public CheckResult doCheck(Object obj) {
		Table table = (Table)((TableProxy)obj).getObject();
		StringBuffer notMarked = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		boolean allMarked = true;
		FKIndexAssociation[] assocs = table.getFKAssociations();
		for (int i=0; i<assocs.length; i++) {
			DesignObject s = assocs[i].getOriginalContainer();
			RelationalObjectProxy proxy = getProxyFor(s);
			// A missing proxy counts as not marked, and continue skips the isMarkedGenerate call,
			// which would fail on null.
			if (proxy == null) {
				notMarked.append(MessageFormat.format(Messages.getString("DRTableProxyFKNoGenerate.NotFoundInStorageDesign"), s.getName()));//$NON-NLS-1$
				allMarked = false;
				continue;
			}
			if (!proxy.isMarkedGenerate()) {
				notMarked.append(MessageFormat.format(Messages.getString("DRTableProxyFKNoGenerate.NotMarkedGenerate"), s.getName()));//$NON-NLS-1$
				allMarked = false;
			}
		}
		// Example: with two associations, one whose container has no proxy and one whose proxy is
		// unmarked, the warning text is the header followed by both messages in association order.
		if (allMarked) {
			sb.append(Messages.getString("DRTableProxyFKNoGenerate.AllFKMarkedGenerate"));//$NON-NLS-1$
			return CheckResult.createOk(obj, this, sb.toString()); 
		} else {
			sb.append(Messages.getString("DRTableProxyFKNoGenerate.NotAllForeignKeysAreMarkedGenerate"))//$NON-NLS-1$
			.append(notMarked);
			return CheckResult.createWarning(obj, this, sb.toString());
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public String getRuleId() {
		return RULE_ID;
	}

}
