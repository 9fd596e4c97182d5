/*
 * Gives the design's domains for this level, leaving out those flagged as default. Each call
 * builds a new list, and the type and the name both report "DLDomains".
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DLDomains extends AbstractLevelDomains {
	public DLDomains(Design source) {
		super(source);
	}
	
	@Override
	public List getDomains() {
		List domains = new ArrayList();
		Iterator itr  = getDesign().getDomainSet().iterator();
		while(itr.hasNext()) {
			Domain domain = (Domain)itr.next();
			if(!domain.isDefault()) {
				domains.add(domain);
			}
		}
		return domains;		
	}
	
	public String getType() {
		return "DLDomains";
	}
	
	public String getName() {
		return "DLDomains";
	}
}
