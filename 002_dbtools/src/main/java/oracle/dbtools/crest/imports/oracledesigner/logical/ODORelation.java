/*
 * Imports relationships from a design repository into the logical model, reading one pair of
 * relationship ends per row for each ENTITY object in the list passed to generate. Each pair
 * becomes a DummyRelation placeholder stored in relations under a key built from both end IDs, so
 * a pair seen again in reverse order is not imported twice. Two helper queries, whose statements
 * are prepared once per generate call and shared through fields, set the identifying flag and
 * collect comments and notes. After all entities are read, createRelations must run before
 * createArcs and propagateFKAttributes, because both read the Relation objects it creates and
 * registers.
 */
package oracle.dbtools.crest.imports.oracledesigner.logical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.logical.TVEntity;
import oracle.dbtools.crest.swingui.logical.TVRelation;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * 
 * <br><b><i>Import TVRelation parameters from Oracle Designer Repository</i></b>
 * <br> <br>
 */
@SuppressWarnings({"unchecked"})
public class ODORelation extends AbstractObjectHandler{
    // Type name returned by getType.
    public static final String OBJECT_TYPE = "RELATION";

    // Maps the ID from DummyRelation.getID ("leftEnd@rightEnd") to its DummyRelation; as a TreeMap
    // it is iterated in sorted key order, so relations are created in that order rather than the
    // order they were read.
    private Map relations = new TreeMap();
    // Maps an arc reference to the list of DummyRelations read with that reference; createArcs
    // turns each list into an arc.
    private Map arcMap = new TreeMap();

    private static final Logger LOGGER = new Logger(ODORelation.class);

	/**
	 * @param h ODExtractionHandler
	 * @param design ApplicationView
	 */
    public ODORelation(ODExtractionHandler h, ApplicationView design) {
        super(h, design);
    }
    
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#getType()
     */
    @Override
	public String getType() {
        return OBJECT_TYPE;
    }
    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler#generate(java.sql.Connection, java.util.List, oracle.dbtools.crest.util.logging.ImportLogger)
     */
    @Override
	public void generate(Connection odr, List l, ImportLogger logger) throws Exception{
        relations.clear();
        arcMap.clear();

        PreparedStatement entity_statement = null;
        id_statement = null;
        com_statement = null;
        
        // Only ENTITY objects are processed; every other object in the list is skipped.
        for (Iterator i=l.iterator(); i.hasNext();){
            ODObject odm_object = (ODObject)i.next();
            if ("ENTITY".equalsIgnoreCase(odm_object.getType())){
                
                // The entity's ivid filters the relationship ends it owns (l.parent_ivid) and is
                // passed on as the parent_ivid for comment and note lines.
                String ivid = odm_object.ivid;
                String query = null;
                ResultSet rs = null;  
                
                // Joins each end owned by the entity to its other end, so a row carries both ends;
                // nvl turns a missing maximum cardinality into 999, which later counts as many.
                query = "SELECT l.NAME left_name, r.NAME right_name,l.ID left_id, " +
                		"l.FROM_ENTITY_REFERENCE,l.arc_reference, l.TO_ENTITY_REFERENCE," +
                		"nvl(l.MAXIMUM_CARDINALITY,999) left_max_card,l.MINIMUM_CARDINALITY left_min_card," +
                		"l.OTHER_RELATIONSHIP_END_REF right_id,nvl(r.MAXIMUM_CARDINALITY,999) right_max_card," +
                		"r.MINIMUM_CARDINALITY right_min_card,l.IVID,l.arc_number " +
                		"from CI_RELATIONSHIP_ENDS l, CI_RELATIONSHIP_ENDS r " +
                		" where l.parent_ivid = ? " +
                		" and l.OTHER_RELATIONSHIP_END_REF = r.id";

                if (entity_statement == null) //only prepare the entity statement first time
                	entity_statement = odr.prepareStatement(query);

                try{
                    // If binding or execution fails, the error is logged and rs stays null, so
                    // this entity contributes no relations and the loop moves on.
                    entity_statement.setString(1, ivid);
                    rs = entity_statement.executeQuery();
                }
                catch( SQLException sqle ) {
                    LOGGER.error("ODORelation.generate():", sqle);   
                }

                if (rs != null) {
	                while(rs.next()){
	                	
	                	String leftID = rs.getString("left_id");
	                	String rightID = rs.getString("right_id");
	                	String from_key = rs.getString("FROM_ENTITY_REFERENCE");
	                	String arc_reference = rs.getString("arc_reference");
	                	String to_key = rs.getString("TO_ENTITY_REFERENCE");
	                	// getInt returns 0 for an SQL NULL, so a missing minimum cardinality reads
	                	// as 0 and makes that end optional below.
	                	int left_card = rs.getInt("left_max_card");
	                	int right_card = rs.getInt("right_max_card");
	                	int left_min_card = rs.getInt("left_min_card");
	                	int right_min_card = rs.getInt("right_min_card");
	                	String leftName = rs.getString("left_name");
	                	String rightName = rs.getString("right_name");
	                	// The arc number is not stored; it only has to be non-null for the row to
	                	// join an arc.
	                	String leftArcNumber = rs.getString("arc_number");
	                	
	                	//some relations appear twice with left and right swapped, don't want to import relation twice
	
	                	if (!relationExists(leftID, rightID)){
	                		DummyRelation r = new DummyRelation(leftID, rightID, from_key, to_key);
	                		// The cardinality shown on each side comes from the opposite end's
	                		// maximum: for example, right_max_card 1 and left_max_card 999 give
	                		// left "1" and right "*".
	                		r.setLeftCardinality(right_card == 1? "1" : "*");
	                		r.setRightCardinality(left_card == 1? "1" : "*");
	                		// Optionality is not crossed over: an end is optional exactly when its
	                		// own minimum cardinality is 0.
	                		r.setLeftIsOptional(left_min_card == 0);
	                		r.setRightIsOptional(right_min_card == 0);
	                		r.setLeftName(leftName);
	                		r.setRightName(rightName);
	                		
	                		// Both helpers run while the entity statement is still open and before
	                		// the shared statements are closed below.
	                		initIdentifying(odr,r);
	                		setRelationNotesAndComments(odr,r, ivid);
	                	
	                		relations.put(r.getID(), r);
	                		
	                		// A row joins an arc only when it has a non-empty arc reference and a
	                		// non-null arc number.
	                		if (arc_reference != null && leftArcNumber != null && !"".equalsIgnoreCase(arc_reference)){
	                			List arc = (List)arcMap.get(arc_reference);
	                			if (arc == null)
	                				arc = new ArrayList();
	                			arc.add(r);
	                			arcMap.put(arc_reference, arc);
	                		}
	                	}else{//it's a backward duplicate so don't import it, just add it to the arcMap if necessary
	                		if (arc_reference != null && leftArcNumber != null && !"".equalsIgnoreCase(arc_reference)){
	                			// The stored placeholder may be keyed in either order, so both are
	                			// tried; if neither is found the row is ignored.
	                			DummyRelation r = (DummyRelation)relations.get(leftID+"@"+rightID);
	                			if (r == null)
	                				r = (DummyRelation)relations.get(rightID+"@"+leftID);
	                			if (r != null){
		                			List arc = (List)arcMap.get(arc_reference);
		                			if (arc == null)
		                				arc = new ArrayList();
		                			arc.add(r);
		                			arcMap.put(arc_reference, arc);
		                		}
	                		}	                			
	                	}
	                }
	    
	    	        rs.close();
                }
            }
        }
        
        // All three statements are closed here, after the last entity, because each is reused
        // across the loop.
        if (entity_statement != null)
        	entity_statement.close();
        
        if (id_statement != null)
        	id_statement.close();
        
        if (com_statement != null)
        	com_statement.close();
        
        // Relations must exist before arcs are built from them and before their generated
        // attributes are propagated.
        createRelations();
        createArcs();
        propagateFKAttributes(odr);
    }

    // Marks the placeholder identifying if either of its two ends is used in a primary unique
    // identifier; one matching row is enough. On an SQL error the flag stays false.
    private void initIdentifying(Connection cn,DummyRelation r) throws Exception {

    	if (id_statement == null) {
    		String query = "SELECT   u.ID, u.relationship_end_reference," +
    				"i.entity_reference " +
    				"FROM ci_unique_identifier_entries u, ci_unique_identifiers i " +
    				"WHERE u.attribute_or_relation = 'R' " +
    				"AND i.primary_uid_flag = 'Y' " +
    				"AND i.ID = u.unique_identifier_reference " +
    				"AND i.parent_ivid = u.parent_ivid " +
    				"AND u.relationship_end_reference IN ( ? " +
    				", ? )";
    		id_statement = cn.prepareStatement(query);
    	}
    	
        ResultSet rs = null;
        
        try{
        	id_statement.setString(1, r.getLeftRelationID());
        	id_statement.setString(2, r.getRightRelationID());
            rs = id_statement.executeQuery();
        }
        catch( SQLException sqle ) {
            LOGGER.error("ODORelation.initIdentifying():", sqle);   
        }

        if (rs != null) {

	        if (rs.next()){
	        	r.setIdentifying(true);
	        }
	
	    	rs.close();
        }
    }

    // Prepared lazily by initIdentifying and closed at the end of generate; it is shared across
    // all placeholders in one call.
    PreparedStatement id_statement;
    
    // Prepared lazily by setRelationNotesAndComments and closed at the end of generate.
    PreparedStatement com_statement;
    // For each entry in the extraction handler's relation-to-key map, finds the placeholder with a
    // matching end ID and its imported Relation. Attributes of the key's containing entity that
    // were generated by that Relation are added to the key when they belong to the key's
    // container-with-key and are not already in it. Entries with no placeholder, relation or key
    // are skipped. As shown, propagated is reset to false and never set to true, so the loop body
    // runs once.
    private void propagateFKAttributes(Connection odr) throws Exception{
    	//attributes generated by an imported relation into the entity of a key
    	//are added to that key if they belong to the key's container
    	boolean propagated = true;
    	while(propagated){
    		propagated = false;
	    	Object[] keys = getExtractionHandler().getRelationsToKeys().keySet().toArray();
	    	for (int j = 0; j < keys.length; j++) {
	    		DummyRelation dr = getDummyRelation((String)keys[j]);
	    		if (dr != null){
					Relation r = (Relation)getExtractionHandler().getImportedObject(dr.getID());
		    		CandidateKey k = (CandidateKey)getExtractionHandler().getRelationsToKeys().get(keys[j]);
		    		if (r != null && k != null) {
		    		    Entity containing  = (Entity)k.getContainerObject();
		    			ContainedObject[] attribs = containing.getAllElementsGeneratedBy(r);
		    			for (int i = 0; i < attribs.length; i++) {
		    				if (attribs[i].getContainer() != null){
			    				if (!k.contains(attribs[i]) &&  attribs[i].getContainer() == k.getContainerWithKeyObject()){
			    					try{
			    						// A failure to add one attribute is logged and the
			    						// remaining attributes are still processed.
			    						k.add(attribs[i]);
			    					}catch(Exception e){
                                        LOGGER.error("error adding attribute! \n",e);   
			    					}
			    				}
		    				}
		    			}
		    		}
	    		}
			}
    	}
    }

    // Builds a Relation for each placeholder whose from and to entities were already imported;
    // placeholders with a missing entity are skipped and keep a null relation.
    private void createRelations() {
    	Object[] keys = relations.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			DummyRelation r = (DummyRelation)relations.get(keys[i]);
			
			Entity sourceEntity = (Entity)getExtractionHandler().getImportedObject(r.getLeftEntityID());
			Entity targetEntity = (Entity)getExtractionHandler().getImportedObject(r.getRightEntityID());
			if( sourceEntity != null && targetEntity != null) {
				Relation rel = getDesign().getLogicalDesign().createRelation();
                // Cardinality-change firing is off while ends and cardinalities are set, then
                // turned back on, and the target cardinality is set to its own current value once
                // firing is enabled again.
                rel.setFireCardinalityChange(false);
				rel.setSourceEntity(sourceEntity);
				rel.setTargetEntity(targetEntity);
				rel.setSourceTV((TVEntity)sourceEntity.getTopView());
				rel.setTargetTV((TVEntity)targetEntity.getTopView());
				rel.setCardinality(0, r.getLeftCardinality());
				rel.setCardinality(1, r.getRightCardinality());
				rel.setOptionalSource(r.leftIsOptional());
				rel.setOptionalTarget(r.rightIsOptional());
				rel.setNameOnSource(r.getLeftName());
				rel.setNameOnTarget(r.getRightName());
				rel.setIdentifying(r.isIdentifying());
                rel.setFireCardinalityChange(true);
                rel.setTargetCardinality(rel.getTargetCardinality());
                
                //assign comments and notes to the relation
                rel.setComment(r.getComments());
                rel.setNotes(r.getNotes());
				
				rel.addToAllDPVs();
				((TVRelation)rel.getTopView()).addConnection();
				((TVRelation)rel.getTopView()).resetEdgeParams();
				// Registering the Relation under the placeholder ID lets propagateFKAttributes
				// find it later, and setRelation lets createArcs use it.
				getExtractionHandler().addToImportedObjects(r.getID(), rel);
				r.setRelation(rel);
            }
		}
    }
    
    // Turns each arc-reference group into an arc, using only the placeholders that got a real
    // Relation; groups with fewer than two are skipped both before and after that filter.
    private void createArcs(){
    	Object[] keys = arcMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			List rel = (List)arcMap.get(keys[i]);
			if (rel != null && rel.size() > 1){ //should be a minimun of 2 relations in an arc
				List realRelations = new ArrayList();
	    		for (Iterator iArc = rel.iterator(); iArc.hasNext();){
	    			DummyRelation r = (DummyRelation)iArc.next();
	    			if (r.getRelation() != null)
	    				realRelations.add(r.getRelation());
	    		}
				if (realRelations.size() > 1){ //should still be minimum of 2 real relations in an arc
					Relation lastRel = (Relation)realRelations.get(0);
					// The first relation decides the entity placed first in the array: the end
					// opposite its first PK-provider end point, or its source entity when it has
					// none.
					int pkSource[] = lastRel.getPKProviderEndPoint();
					
					Entity lastEntity = null;
					if (pkSource.length > 0){
						int otherEnd = lastRel.getOtherEndPoint(pkSource[0]);
						lastEntity = (Entity)lastRel.getEntity(otherEnd);
					}
					else
						lastEntity = (Entity)lastRel.getSourceEntity();
					
					// createArc receives the entity followed by the relations, for example
					// [entity, rel1, rel2].
					realRelations.add(0, lastEntity);
					
		    		getDesign().getLogicalDesign().createArc(realRelations.toArray());
				}
			}
		}
    }
    
    // Linear search for the placeholder whose left or right end ID matches, ignoring case; it
    // returns the first match in key order, or null if none matches.
    private DummyRelation getDummyRelation(String id){
    	Object[] keys = relations.keySet().toArray();
		for (int j = 0; j < keys.length; j++) {
			DummyRelation r = (DummyRelation)relations.get(keys[j]);
			if (r != null && (r.getLeftRelationID().equalsIgnoreCase(id) || r.getRightRelationID().equalsIgnoreCase(id)))
				return r;
		}
		return null;
    }
    
    // Checks both key orders, so the pair 100/200 is found whether it was stored as "100@200" or
    // "200@100".
    private boolean relationExists(String leftID, String rightID){
    	return (relations.containsKey(leftID+"@"+rightID) || relations.containsKey(rightID+"@"+leftID));
    }

    /*
	 * for a relation get notes and description from the repository text lines.
	 * this code assumes that 
	 * - one can have multiple comments/notes
	 * - retrieval can return interleaved comments/notes - but ordered by txt_seq
	 * 
	 * the ordering means that there will only ever be possibly two distinct groups:
	 * - a group with CDIDSC text_lines
	 * - another group with CDINOT text_lines
	 * as all CDIDSC are fetched before CDINOT text_lines
	 */
    protected void setRelationNotesAndComments(Connection cn, DummyRelation r, String ivid)throws Exception {
    	// Built once per generate call; the two placeholders take the relation's two end IDs and
    	// the third takes the entity's ivid.
    	if (com_statement == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("txt_type").append(',');
            sb.append("txt_text").append(' ');
            sb.append("FROM").append(' ');
            sb.append("rm_text_lines").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TXT_REF").append(' ');
            sb.append("IN").append(' ');
            sb.append('(');
            sb.append(" ? ").append(',').append(" ? ").append(')').append(' ');
            sb.append(" and parent_ivid").append('=').append(" ? ");
            // need to ensure CDIDSC or CDINOT
            sb.append(" and txt_type in ('CDIDSC','CDINOT')");
            // facilitate expected ordering of different text types
            sb.append(" order by txt_type, txt_seq");
            com_statement = cn.prepareStatement(sb.toString());
    	}

        ResultSet rs = null;
        // On an SQL error it is logged and the placeholder keeps whatever comments and notes it
        // had.
        try{
            com_statement.setString(1, r.getLeftRelationID());
            com_statement.setString(2, r.getRightRelationID());
            com_statement.setString(3, ivid);
            rs = com_statement.executeQuery();
        }
        catch( SQLException sqle ) {
            LOGGER.error("ODORelation.setRelationNotesAndComments():", sqle);   
        }
        // process resulset if it exists
        if (rs != null)
        {
            while (rs.next() ){
                String txt_type = rs.getString("txt_type");
                String txt_text = rs.getString("txt_text");
                if ("CDIDSC".equalsIgnoreCase(txt_type)) {
                    // Appending comment logic, when more than one comment exists for an object
                    // lines are ordered by txt_seq, so '\n' goes between consecutive lines
                    String tmp = r.getComments();
                    // An empty or null existing value is replaced rather than joined, so no
                    // leading newline appears; lines "A" then "B" give "A\nB".
                    if( ((tmp == null) || ("".equalsIgnoreCase(tmp))) ) {
                        r.setComments(txt_text);
                    }
                    else {
                        r.setComments(tmp + '\n' + txt_text);
                    }
                }
                else if ("CDINOT".equalsIgnoreCase(txt_type)) {
                    // Appending note logic, when more than one note exists for an object
                    // lines are ordered by txt_seq, so '\n' goes between consecutive lines
                    String tmp = r.getNotes();
                    if( ((tmp == null) || ("".equalsIgnoreCase(tmp))) ) {
                        r.setNotes(txt_text);
                    }
                    else {
                        r.setNotes(tmp + '\n' + txt_text);
                    }
                }
            }
            rs.close();
        }        
    }

    // Holds one relationship read from the repository before a model Relation exists. The left end
    // is the end owned by the entity being read, and the right end is its other end. The entity
    // IDs are the left end's from and to entity references.
    private class DummyRelation{
    	private String leftEntityID;
    	private String rightEntityID;
    	private String leftRelationID;
    	private String rightRelationID;
    	private String leftCardinality;
    	private String rightCardinality;
    	private boolean leftIsOptional;
    	private boolean rightIsOptional;
    	private String leftName;
    	private String rightName;
        private String comments;
        private String notes;
    	/**
    	 * Stays false unless initIdentifying finds a primary unique identifier entry for either
    	 * end.
    	 */
    	private boolean identifying = false;
    	/**
    	 * Set by createRelations; stays null when either entity was not imported, which excludes
    	 * the placeholder from arcs.
    	 */
    	private Relation relation;
		
		public DummyRelation(String leftID, String rightID, String leftEntityID, String rightEntityID){
			leftRelationID = leftID;
			rightRelationID = rightID;
    		this.leftEntityID = leftEntityID;
    		this.rightEntityID = rightEntityID;
		}
		/**
		 * @return the leftCardinality
		 */
		public String getLeftCardinality() {
			return leftCardinality;
		}
		/**
		 * @param leftCardinality the leftCardinality to set
		 */
		public void setLeftCardinality(String leftCardinality) {
			this.leftCardinality = leftCardinality;
		}
		/**
		 * @return the leftIsOptional
		 */
		public boolean leftIsOptional() {
			return leftIsOptional;
		}
		/**
		 * @param leftIsOptional the leftIsOptional to set
		 */
		public void setLeftIsOptional(boolean leftIsOptional) {
			this.leftIsOptional = leftIsOptional;
		}
		/**
		 * @return the leftRelationID
		 */
		public String getLeftRelationID() {
			return leftRelationID;
		}

		/**
		 * @return the rightRelationID
		 */
		public String getRightRelationID() {
			return rightRelationID;
		}
		
		/**
		 * @return the rightCardinality
		 */
		public String getRightCardinality() {
			return rightCardinality;
		}
		/**
		 * @param rightCardinality the rightCardinality to set
		 */
		public void setRightCardinality(String rightCardinality) {
			this.rightCardinality = rightCardinality;
		}
		/**
		 * @return the rightIsOptional
		 */
		public boolean rightIsOptional() {
			return rightIsOptional;
		}
		/**
		 * @param rightIsOptional the rightIsOptional to set
		 */
		public void setRightIsOptional(boolean rightIsOptional) {
			this.rightIsOptional = rightIsOptional;
		}
		/**
		 * @return the leftEntityID
		 */
		public String getLeftEntityID() {
			return leftEntityID;
		}
		/**
		 * @return the rightEntityID
		 */
		public String getRightEntityID() {
			return rightEntityID;
		}
		/**
		 * @return the leftName
		 */
		public String getLeftName() {
			return leftName;
		}
		/**
		 * @param leftName the leftName to set
		 */
		public void setLeftName(String leftName) {
			this.leftName = leftName;
		}
		/**
		 * @return the rightName
		 */
		public String getRightName() {
			return rightName;
		}
		/**
		 * @param rightName the rightName to set
		 */
		public void setRightName(String rightName) {
			this.rightName = rightName;
		}

		/**
		 * The key used in relations, for example "100@200" for left end 100 and right end 200.
		 */
		public String getID(){
			return leftRelationID+"@"+rightRelationID;
		}

        /**
         * @return the comments
         */
        public String getComments() {
            return comments;
        }
        /**
         * @param comments the comments to set
         */
        public void setComments(String comments) {
            this.comments = comments;
        }
        /**
         * @return the notes
         */
        public String getNotes() {
            return notes;
        }

        /**
         * @param notes the notes to set
         */
        public void setNotes(String notes) {
            this.notes = notes;
        }
        
        /**
         * @return the identifying
         */
        public boolean isIdentifying() {
			return identifying;
		}

		/**
		 * @param identifying the identifying to set
		 */
		public void setIdentifying(boolean identifying) {
			this.identifying = identifying;
		}

		/**
		 * @return the relation
		 */
		public Relation getRelation() {
			return relation;
		}
		
		/**
		 * @param relation the relation to set
		 */
		public void setRelation(Relation relation) {
			this.relation = relation;
		}
	}
}
