/*
 * Fails a primitive process whose create operation on an entity leaves out a mandatory attribute.
 * It gathers every attribute object the process handles. Then, for each entity the process
 * creates, it checks that every element that does not allow nulls is among those attributes, and
 * it reports the first missing one together with its entity. Composite processes, and processes
 * with no processed entities, pass at once.
 */
package oracle.dbtools.crest.model.designrules.process;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Process.ProcessedObject;
import oracle.dbtools.crest.model.designrules.CheckResult;
import oracle.dbtools.crest.model.designrules.DesignRule;

public class DRProcessWithWrongInsert extends DesignRule {
	
	private final String RULE_ID = "B47CCEFD-8820-AE36-091C-796C3FFE283A";

	public DRProcessWithWrongInsert() {
		setName(Messages.getString("DRProcessWithWrongInsert.IdentifyPrimitiveProcessesThatViolateNotNullConstraints")); //$NON-NLS-1$
		setDescription(Messages.getString("DRProcessWithWrongInsert.AllNotNullAttributesShouldBeIncludedIntoInsertOperation")); //$NON-NLS-1$
	}

	@Override
	public CheckResult doCheck(Object ddObject) {
		Process proc = (Process)ddObject;
		List<ProcessedObject> pos = proc.getProcessedEntities(true);
		// Either condition ends the check with OK; a primitive process that handles no entity has
		// nothing to insert.
		if(proc.isComposite() || pos.size()<1){
			return CheckResult.createOk(ddObject, this, Messages.getString("DRProcessWithWrongInsert.ProcessDoNotViolateNotNullConstraint")); //$NON-NLS-1$    
		}
		// Collects the non-null objects behind the processed attributes; entries whose getObject
		// is null are skipped, so they can never match an element.
		List<Object> attrs = new ArrayList<Object>();
		List<ProcessedObject> pas = proc.getProcessedAttributes(true);
		for(ProcessedObject pa: pas){
			if(pa.getObject()!=null){
				attrs.add(pa.getObject());
			}
		}
		for(ProcessedObject po: pos){
			// Only entities handled with a create operation are checked; entities handled with any
			// other operation are ignored by this rule.
			if(po.isOpCreate()){
				Entity ent = (Entity)po.getObject();
				ContainedObject[] cos = ent.getElements();
				for(int i = 0; i < cos.length; i++){
					// An element fails when nulls are not allowed and indexOf, which compares with
					// equals, finds it nowhere among the collected attributes. For an entity with
					// mandatory elements ID and NAME where only ID is processed, NAME is reported.
					// The first such element ends the whole check.
					if(!cos[i].getNullsAllowed() && attrs.indexOf(cos[i])<0){
						return CheckResult.createFailed(ddObject, this, MessageFormat.format(Messages.getString("DRProcessWithWrongInsert.ProcessViolateNotNullConstraintFor"), cos[i].getName(), ent.getName())); //$NON-NLS-1$    
					}
				}
			}
		}
		return CheckResult.createOk(ddObject, this, Messages.getString("DRProcessWithWrongInsert.ProcessDoNotViolateNotNullConstraint")); //$NON-NLS-1$		
	}
	
	public int getType() {
		return 1;
	}

	public String getRuleId() {
		return RULE_ID;
	}
	

}
