/*
 * Groups the domains that belong to one domain file. In set-backed mode, the default, the
 * constructor collects every domain in the set whose file name matches, lookups go through the
 * set, and new domains are registered there. In standalone mode, new domains are built directly
 * with a fresh GUID and looked up by scanning the local list.
 */
package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.util.GUID;

public class DomainFileWrapper {
    private Design design;
    private String fileName;
    /**
     * Filled only at construction by synchronizeWithdomainSet; createDomain does not add to it.
     */
    private List domains = new ArrayList();
    private DomainSet domainSet;
    /**
     * Only the constructor that takes a boolean can turn this off.
     */
    private boolean useDomainSet = true;

    public DomainFileWrapper(Design design) {
        this.design = design;
        this.domainSet = design.getDomainSet();
    }

    /**
     * Collects the matching domains once; domains later added to the set are not picked up.
     */
    public DomainFileWrapper(Design design, String fileName) {
        this(design);
        this.fileName = fileName;
        this.synchronizeWithdomainSet();
    }

    public DomainFileWrapper(Design design, String fileName, boolean useDomainSet) {
        this(design);
        this.fileName = fileName;
        this.useDomainSet = useDomainSet;
        if (useDomainSet) {
            this.synchronizeWithdomainSet();
        }
    }

    /**
     * Does not chain to this(design), so it uses the supplied set instead of the design's own.
     */
    public DomainFileWrapper(Design design, String fileName, DomainSet domainSet) {
        this.design = design;
        this.domainSet = domainSet;
        this.fileName = fileName;
        this.synchronizeWithdomainSet();
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public List getDomains() {
        return this.domains;
    }

    /**
     * Neither branch adds the domain to the local list; the caller has to do that.
     */
    public Domain createDomain() {
        Domain domain;
        if (this.useDomainSet) {
            domain = this.domainSet.createDomain();
        } else {
            // A standalone domain belongs to the design's logical design and is not put into any
            // domain set.
            domain = new Domain(this.design.getLogicalDesign());
            domain.setObjectID(new GUID().toString());
        }
        return domain;
    }

    private void synchronizeWithdomainSet() {
        // With a null or empty file name the list stays empty; matching is exact and
        // case-sensitive.
        if (this.fileName != null && !"".equals(this.fileName)) {
            Iterator it = this.domainSet.iterator();
            while (it.hasNext()) {
                Domain domain = (Domain)it.next();
                if (!this.fileName.equals(domain.getFileName())) continue;
                this.domains.add(domain);
            }
        }
    }

    public List getIDSortedDomains() {
        // Sorts the held list in place and returns that same list.
        Collections.sort(this.domains, ModelIDObjectSet.OBJECT_ID_COMPARATOR);
        return this.domains;
    }

    public Domain getDomainByID(String objectID) {
        if (objectID != null && !"".equals(objectID)) {
            if (this.useDomainSet) {
                // In set-backed mode the search covers the whole set, not only this file's
                // domains.
                return (Domain)this.domainSet.getObjectByID(objectID);
            }
            Iterator iterator = this.domains.iterator();
            while (iterator.hasNext()) {
                Domain domain = (Domain)iterator.next();
                if (!objectID.equals(domain.getObjectID())) continue;
                return domain;
            }
        }
        return null;
    }

    /**
     * Stamps the wrapper's file name on each listed domain; each domain fires FILENAME_CHANGED
     * only if its name actually changes.
     */
    public void presetDomainsFileName() {
        if (this.fileName != null && !"".equals(this.fileName)) {
            Iterator iterator = this.domains.iterator();
            while (iterator.hasNext()) {
                Domain domain = (Domain)iterator.next();
                domain.setFileName(this.fileName);
            }
        }
    }

    /**
     * Removes the domain from this list first, then calls the domain's own remove.
     */
    public void removeDomain(Domain domain) {
        this.domains.remove(domain);
        domain.remove();
    }
}
