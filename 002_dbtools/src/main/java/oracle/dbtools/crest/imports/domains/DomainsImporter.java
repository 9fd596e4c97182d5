/*
 * Applies the user's choices from the domain import trees to the design. Each selected node either
 * becomes a new domain or has its selected properties copied onto the matched existing domain.
 */
package oracle.dbtools.crest.imports.domains;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;

public class DomainsImporter {

	private Design design;
	
	public DomainsImporter(Design design) {
		this.design = design;
	}
	
	public void importDomains(List list, String fileName) {
		Iterator ti = list.iterator();
		while(ti.hasNext()){
			EngineeringObjectSelection eos = (EngineeringObjectSelection) ti.next();
			if(!eos.isSelected())
				continue;
			processDomain(eos, fileName);
		}
	}
	private void processDomain(EngineeringObjectSelection sel, String fileName) {
		Domain xd = (Domain) sel.getObject();
		// A new domain takes the imported object ID and copies the imported domain. It also
		// records that ID as its imported ID, which a later import's first lookup matches.
		if(ModelIdObjectSelection.STATE_NEW == sel.getStatus())
		{
			xd = design.getDomainSet().createDomain(
					xd.getObjectID());
			xd.setOwnerDesign(design);
			xd.setFileName(fileName);
			Domain impd = (Domain) sel.getObject();
			impd.copyTo(xd);
			xd.setImportedId(impd.getObjectID());
		}
		else
		{
			// For a match, the comparator writes the selected properties to the existing domain
			// (the correspondent node's object), which also records the imported ID and file name.
			DomainPropertiesComparator comp = (DomainPropertiesComparator) sel
					.getPropertiesComparator();
			comp.copySelectedProperties();
			((Domain)sel.getCorrespondentNode().getObject()).setImportedId(xd.getObjectID());
			((Domain)sel.getCorrespondentNode().getObject()).setFileName(fileName);
		}
	}	

}
