/*
 * On each call, getDomains builds a new list of the design's domains whose isDefault returns true,
 * in domain set iteration order; type and name are both the fixed text RLDomains.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RLDomains extends AbstractLevelDomains {
	public RLDomains(Design design) {
		super(design);
	}

	public List getDomains() {
		List list = new ArrayList();
		Iterator iter = getDesign().getDomainSet().iterator();
		while (iter.hasNext()) {
			Domain element = (Domain) iter.next();
			if (element.isDefault())
				list.add(element);
		}
		return list;
	}

	@Override
	public String getType() {
		return "RLDomains"; //$NON-NLS-1$
	}

	@Override
	public String getName() {
		return "RLDomains"; //$NON-NLS-1$
	}
}
