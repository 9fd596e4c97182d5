/*
 * Builds the two parallel trees shown when domains are imported from a file. This object is the
 * left root, with one node per domain read from the file. rightRoot holds, for each one, either
 * the matching domain already in the design or a placeholder marked new. Each left/right pair is
 * linked as correspondents and shares one DomainPropertiesComparator. All the work runs in the
 * constructor, so both roots and the comparator map are complete once the object exists.
 */
package oracle.dbtools.crest.imports.domains;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.engineering.EngEmptyPropertiesComparator;
import oracle.dbtools.crest.model.design.engineering.EngFilteredSelection;
import oracle.dbtools.crest.model.design.engineering.EngineeringObjectSelection;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.persistence.xml.standalone_domains.ReadStAlDomains;

public class DomainImportSelection extends EngFilteredSelection
{
	LogicalDesign ldes;
	private EngineeringObjectSelection rightRoot;
	/**
	 * Holds comparators for matched pairs only, keyed by the comparator's ID. The TreeMap keeps
	 * them in ID order, and a repeated ID replaces the earlier entry.
	 */
	private Map comparatorsMap = new TreeMap();
	private String fileName = "";
	private List impDomains;
	/**
	 * Snapshot of the design's domains; every lookup in addDomain searches this list.
	 */
	private List existingDomains = new ArrayList();
	
	public DomainImportSelection(LogicalDesign ldes, File file)
	{
		super(ldes.getDesign().getName());
		super.setDesign(ldes.getDesign());
		this.ldes = ldes;
		
		fileName = file.getName();
		
		//set name for left root
		this.setName(MessageFormat.format(Messages.getString("DomainImportSelection.DomainsInFile"), new Object[]{fileName})); //$NON-NLS-1$
		
		rightRoot = new EngFilteredSelection(ldes.getName());
		
		rightRoot.setName(MessageFormat.format(Messages.getString("DomainImportSelection.CorrespondingDomainsInDesign"), new Object[]{ldes.getDesign().getName()})); //$NON-NLS-1$
			
		//set correspondents. It allows to navigate from one tree to an other
		//without knowing the parent
		this.setCorrespondentNode(rightRoot);
		rightRoot.setCorrespondentNode(this);
			
		//initialize empty properties comparators
		setEmptyComparator(this);
		setEmptyComparator(rightRoot);
		
		RDBMSSite site = null;
		if (ldes.getDesign().getRelationalDesign() != null)
			site = ldes.getDesign().getRelationalDesign().getSelectedRDBMSSite();
		
		ReadStAlDomains reader = new ReadStAlDomains(ldes.getDesign().getAppView(), site, getDesign());
		impDomains = reader.readDomains(file);	
		
		// This must run before addDomains; otherwise every imported domain would find no match and
		// be marked new.
		ldes.getDesign().getDomainSet().addAllElementsTo(existingDomains);
		
		addDomains();  
		
	}
	
	private void setEmptyComparator(EngineeringObjectSelection eos)
	{
		eos.setPropertiesComparator(new EngEmptyPropertiesComparator(null, null));
	}
	
	/**
	 * Returns the first domain, in list order, whose imported ID equals id ignoring case; domains
	 * without an imported ID are skipped.
	 */
	private Domain getDomainByImportedID(List domains, String id){
		
		Iterator di = domains.iterator();
		while(di.hasNext()){
			Domain dom = (Domain) di.next();
			String tempId = dom.getImportedId();
			if (tempId != null)
				if(id.equalsIgnoreCase(tempId)){
					return dom;
				}
		}
		return null;
	}	
	
	private Domain getDomainByID(List domains, String id){
		
		Iterator di = domains.iterator();
		while(di.hasNext()){
			Domain dom = (Domain) di.next();
			if(id.equalsIgnoreCase(dom.getObjectID())){
				return dom;
			}
		}
		return null;
	}		
	
	/**
	 * Despite the parameter name, id is compared case-insensitively with each domain's name, and
	 * the first match wins.
	 */
	private Domain getDomainByName(List domains, String id){
		Iterator di = domains.iterator();
		while(di.hasNext()){
			Domain dom = (Domain) di.next();
			if(id.equalsIgnoreCase(dom.getName())){
				return dom;
			}
		}
		return null;
	}

	/**
	 * Creates a pre-selected left node for the imported domain and its right counterpart, links
	 * them both ways and appends them under the given parents.
	 */
	private void addDomain(Domain domain, EngineeringObjectSelection ondesParent, EngineeringObjectSelection ondesParent2, boolean isFiltered) {
		EngineeringObjectSelection eszParent = new EngineeringObjectSelection(domain);
		eszParent.setSelected(true);
			
			// look up the matching existing domain by imported id, id, then name
			Domain exDomainIt = getDomainByImportedID(existingDomains, domain.getObjectID());
			// Example: a domain with object ID D1 that an earlier import stored in the design with
			// imported ID D1 is found by the first lookup. A file domain whose own imported ID
			// names an existing object ID is found by the third. A name match decides only when
			// all ID checks fail.
			if (exDomainIt == null)
				exDomainIt = getDomainByID(existingDomains, domain.getObjectID());
			if(exDomainIt == null && domain.getImportedId() != null && !"".equals(domain.getImportedId())) { //$NON-NLS-1$
				exDomainIt = getDomainByID(existingDomains, domain.getImportedId());
				if (exDomainIt == null)
					exDomainIt = getDomainByImportedID(existingDomains, domain.getImportedId());
			}
			if(exDomainIt == null)
				exDomainIt = getDomainByName(existingDomains, domain.getName());
			
			EngineeringObjectSelection ondesParent2One = null;
			// A matched pair gets a comparator over both domains and is registered in
			// comparatorsMap, so imported values can later be copied onto the existing domain.
			if(exDomainIt != null)
			{
				
				ondesParent2One = new EngineeringObjectSelection(exDomainIt);
				
				DomainPropertiesComparator comparator = 
					new DomainPropertiesComparator(domain, exDomainIt);
				eszParent.setPropertiesComparator(comparator);
				ondesParent2One.setPropertiesComparator(comparator);
				
				comparatorsMap.put(comparator.getID(), comparator);
			}
			else
			{
				// In the unmatched case the right node is only a placeholder carrying the name and
				// the Domain descriptor, and both nodes are marked new. The comparator's right
				// side is null, so no property is flagged and nothing goes into the map.
				ondesParent2One = new EngineeringObjectSelection(domain.getName());
				eszParent.setStatus(ModelIdObjectSelection.STATE_NEW);
				ondesParent2One.setStatus(ModelIdObjectSelection.STATE_NEW);				
				ondesParent2One.setElementDescriptor(Domain.class);

				//there is nothing to compare
				DomainPropertiesComparator comparator = 
					new DomainPropertiesComparator(domain, null);
				eszParent.setPropertiesComparator(comparator);
				ondesParent2One.setPropertiesComparator(comparator);
			}
				ondesParent2One.setCorrespondentNode(eszParent);
				eszParent.setCorrespondentNode(ondesParent2One);
				
				ondesParent.addChild(eszParent);
				ondesParent2.addChild(ondesParent2One);			

	}
	
	private void addDomains() {

		Iterator di = impDomains.iterator();
		while(di.hasNext()) {
			Domain domain = (Domain) di.next();

				addDomain(domain, this, rightRoot, true);

		}
	}
	
	public EngineeringObjectSelection getLeftRoot() {
		return this;
	}

	public EngineeringObjectSelection getRightRoot() {
		return rightRoot;
	}

	public Map getComparatorsMap() {
		return comparatorsMap;
	}
}
