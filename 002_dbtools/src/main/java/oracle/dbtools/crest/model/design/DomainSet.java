/*
 * Holds all domains of a design and creates new ones, registering each with both the design and
 * the set. It keeps a read-only default domain named "Unknown": it is cached, found by name or
 * created on demand, and recreated after removeAll. It also decides whether a domain file still
 * needs loading and builds storage paths under the design's "domains" directory.
 */
package oracle.dbtools.crest.model.design;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DomainSet extends DesignObjectSet {
    /**
     * Zero-length Domain array returned by getProtoTypeArray.
     */
    private static final Object[] PROTO_DOMAIN = new Domain[0];
    public static final String DEFAULT_DOMAIN = "Unknown";
    private Domain defDomain;

    public DomainSet(DesignPart design) {
        super(design);
        this.requireSort = true;
    }

    /**
     * Created with a fixed object ID, marked read-only and given the default logical type;
     * createDomain registers it.
     */
    public Domain createUnknownDomain() {
        Domain unk = this.createDomain("DOM3000004");
        unk.setName("Unknown");
        unk.setReadOnly(true);
        unk.setLogicalDatatype(this.getDesign().getLogicalDatatypeSet().getDefaultType());
        return unk;
    }

    @Override
    protected Object[] getProtoTypeArray() {
        return PROTO_DOMAIN;
    }

    @Override
    protected String getDefaultNamePrefix() {
        return this.getPreference("default domain name");
    }

    public Domain createDomain() {
        return this.createDomain(null);
    }

    /**
     * With a null id, the domain keeps the ID it was given at construction. It is registered with
     * the design before being added to the set.
     */
    public Domain createDomain(String id) {
        Domain domain = new Domain(this.getDesignPart());
        if (id != null) {
            domain.setObjectID(id);
        }
        this.getDesign().addDesignObject(domain);
        this.add(domain);
        return domain;
    }

    @Override
    public Object getParent() {
        return this.getDesign();
    }

    /**
     * Collects the distinct file names of all domains in the set.
     */
    public Set getUsedDomainFiles() {
        HashSet<String> result = new HashSet<String>();
        Iterator iter = this.iterator();
        while (iter.hasNext()) {
            Domain d = (Domain)iter.next();
            if (result.contains(d.getFileName())) continue;
            result.add(d.getFileName());
        }
        return result;
    }

    public void loadDomainFile(String fileName) {
        // Reads the file only when no domain in the set already uses that file name, so the same
        // file is not loaded twice.
        if (!this.getUsedDomainFiles().contains(fileName)) {
            this.getAppView().getPersistenceManager().read(fileName, this.getDesign());
        }
    }

    /**
     * The cache is trusted only while the domain is still named "Unknown", so renaming it forces a
     * fresh case-insensitive scan. If no match is found, a new one is created.
     */
    public Domain getDefaultDomain() {
        if (this.defDomain != null && "Unknown".equalsIgnoreCase(this.defDomain.getName())) {
            return this.defDomain;
        }
        Iterator iter = this.iterator();
        while (iter.hasNext()) {
            Domain d = (Domain)iter.next();
            if (!"Unknown".equalsIgnoreCase(d.getName())) continue;
            this.defDomain = d;
            return d;
        }
        this.defDomain = this.createUnknownDomain();
        return this.defDomain;
    }

    @Override
    public void remove(DesignObject obj) {
        // Clears the cache when the cached default domain itself is removed.
        if (this.defDomain != null && obj == this.defDomain) {
            this.defDomain = null;
        }
        super.remove(obj);
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // Recreates the "Unknown" domain so the set never stays without a default after clearing.
        this.createUnknownDomain();
    }

    public String getStoragePath() {
        try {
            // Resolves to the canonical form of the design's storage path plus "domains"; returns
            // null on an IOException.
            File dir = new File(this.getDesign().getStoragePath(), "domains");
            return dir.getCanonicalPath();
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * For example, "mydesign" resolves to "mydesign.xml" inside the domains directory. A null name
     * or an IOException gives null.
     */
    public String getStorageName(String designFileName) {
        try {
            if (designFileName == null) {
                return null;
            }
            File file = new File(this.getStoragePath(), designFileName + ".xml");
            return file.getCanonicalPath();
        }
        catch (IOException e) {
            return null;
        }
    }
}
