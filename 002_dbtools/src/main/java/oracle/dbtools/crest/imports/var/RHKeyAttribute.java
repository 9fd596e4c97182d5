/*
 * Row handler in a chain that links key attributes to candidate keys. read claims lines of type
 * ATTRIBUTEENT_KEY (any case) by adding them to the selected lines, and passes every other line to
 * the next handler. handle later resolves the attribute and the key named on each such line
 * through the created-object map and adds the attribute to the key. Both objects must already have
 * been created by earlier handlers, or the line is left alone.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;

/**
 * 
 * Read/Handler for Key attribute
 *
 */
public class RHKeyAttribute extends RowHandler {
	
	
	 /**
     * Key type.
     */
    public static final String OBJECT_TYPE = "ATTRIBUTEENT_KEY"; 
    
    /**
     * @param design
     * @param fields
     * @param fileLines
     * @param lineMap
     * @param selectedLines
     * @param commentLines
     * @param createdObjectMap
     * @param relatedLines
     * @param nonSelectedLines
     */
    public RHKeyAttribute(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }
	
	
	 /**
	  * Only marks matching lines as selected; nothing is built until handle runs.
	  */
	 public void read(VarFileLine line) {
	        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	            addSelectedLine(line);
	        } else {
	            nextRead(line);
	        }
	    }


	    /**
	     * Returns a new one-element list each call, so callers may change it freely.
	     */
	    public List getAllTypes() {
	        List l = new ArrayList();
	        l.add(OBJECT_TYPE);
	        return l;
	    }



	    /**
	     * Matching lines are consumed here and all others go on down the chain with the same assoc
	     * flag.
	     */
	    public void handle(VarFileLine line, boolean assoc) {
	        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	            addAttributeToKey(line);
	        } else {
	            nextHandler(line, assoc);
	        }

	    }

	    
	    /**
	     * 
	     * Add attribute to Key object
	     *
	     */
	    private void addAttributeToKey(VarFileLine line) {
	    	
	    	// Both ids are looked up among objects already created during the import; an id not
	    	// yet registered yields null.
	    	String keyAttributeId=getField(line, "keyattribute_attribute_id");
	    	Attribute keyAttribute = (Attribute)getCreatedObject(keyAttributeId);
	    	
	    	String keyId=getField(line, "keyattribute_key_id");
	    	CandidateKey key = (CandidateKey)getCreatedObject(keyId);
	    	
	    	// The line is removed from the selected set only when both objects resolve; otherwise
	    	// it stays selected and the key is unchanged.
	    	if(key != null && keyAttribute != null){
	    		key.add(keyAttribute);
	    	        	
	        	// A primary key is checked again after each added attribute, so its PK state keeps
	        	// up with its growing attribute list.
	        	if(key.isPK()){
	        		key.makeValidPKIfNotEmpty();
	        	}
	        	removeSelectedLine(line);
	    	}
	    }

}
