/*
 * Matches DOMAINS rows of the VAR file to domains that already exist in the design instead of
 * creating new ones. During read, DOMAINS lines are added to the shared selected lines; during
 * handle, each one is looked up by DOMAIN_NAME, and a match is registered as a created object
 * under the line's trimmed general id.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.Domain;

/**
 * Read Domain definitions in the VAR file
 * 
 */
public class RHDomain extends RowHandlerDomain {

    public static final String OBJECT_TYPE = "DOMAINS";

    public RHDomain(final Design design, final Fields constants, final List selectedLines, final Map createdObjects, final List ownLines, final List unused, final Map commonMap, final List unused2, final List unused3) {
        super(design, constants, selectedLines, createdObjects, ownLines, unused, commonMap, unused2, unused3); 
    }
    
    public void read(VarFileLine line) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            addSelectedLine(line);
        }  else {
              nextRead(line); 
        }
    }

    public List getAllTypes() {
        List ret = new ArrayList(); 
        ret.add(OBJECT_TYPE); 
        return ret; 
    }
    
    public void handle(VarFileLine line, boolean last) {
        if(line.getType().equalsIgnoreCase(OBJECT_TYPE)){
            createDomain(line);
        } else {
            nextHandler(line, last); 
        }
    }
    

    /**
     * Registers the design's existing domain with the same name under the line's general id.
     */
    private void createDomain(VarFileLine line) {
        Domain aDomain = getCorrespondingDomain((String) getField(line, "DOMAIN_NAME")); 
        // When no design domain has this name, nothing is registered and the line stays in the
        // selected lines.
        if (aDomain != null) {
            String generalId = (String) getField(line, "general_id");
            // Trimmed so lookups by general id find the domain regardless of padding.
            addCreatedObject(generalId.trim(), aDomain);
            removeSelectedLine(line); 
        }
    }

    /**
     * @return the design domain whose name matches, or null
     */
    private Domain getCorrespondingDomain(String domName) {
        Domain dom = null;
        // Linear scan of the design's domain set that returns the first name match, ignoring case.
        for (Iterator domit = getDesign().getDomainSet().iterator(); domit.hasNext();) {
            Domain candidate = (Domain) domit.next();
            if (candidate.getName().equalsIgnoreCase(domName)) {
                return candidate;
            }
        }
        return dom;
    }

}
