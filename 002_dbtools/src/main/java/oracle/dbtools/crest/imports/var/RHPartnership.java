/*
 * Builds logical relations from PARTNERSHIP lines and then groups some of them into arcs. read
 * only selects matching lines; handle records each line once and calls createRelation, which finds
 * the two PARTNERSHIP_SET lines named by the line's source and target ids among the selected lines
 * and resolves their entities through the created-object map. It then creates a relation whose
 * ends, optionality, cardinality, names, comment and notes come from those lines. relMap, keyed by
 * set id, lets a later line whose sets already own relations on one entity be queued in arcMap
 * instead. createArcs must run after all lines are handled to turn the queued pairs into arcs.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.logical.TVRelation;

/**
 * 
 * On import read all relations and arc info, create relations then create arcs in a separate pass.
 *
 */
public class RHPartnership extends RowHandler {
	
    
    /**
     * Partnership type.
     */
	public static final String OBJECT_TYPE = "PARTNERSHIP";
    
    
	/**
	 * Each PARTNERSHIP line passed to handle, held once; getOwnLines returns this live list.
	 */
	List lines = new ArrayList();
    
    /**
     * Queued arc pairs keyed by entity object id, each value a list of ArcHolder; the TreeMap
     * makes createArcs visit ids in sorted order.
     */
    private Map arcMap = new TreeMap();
    /**
     * Relation created for each PARTNERSHIP_SET id; both set ids of a line map to the same
     * relation.
     */
    private Map relMap = new TreeMap();
    
    /**
     * RHPartnership constructor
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
    public RHPartnership(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

    /**
     * line to handle
     */
    public void read(VarFileLine line) {
        // Matching lines are only marked as selected here; no model object is built until handle.
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            addSelectedLine(line);
            
        } else {
            nextRead(line);
        }
    }


    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }


    public void handle(VarFileLine line, boolean assoc) {
        
    	if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
    		
    		
    		// The contains check keeps the list free of repeats if the same line is handled again.
    		if(!lines.contains(line))
    			lines.add(line);
    		
    		createRelation(line);
    		
    	} else {
    		nextHandler(line, assoc);
    	}
      
    }
    
    
    
    
    /**
	 * @param line
	 */
	private void createRelation(VarFileLine line) {
		
		// Both ids are general ids of PARTNERSHIP_SET lines; if either line is not among the
		// selected lines nothing happens and this line stays selected.
		String sourceId=getField(line, "partnership_source"); 
		String targetId=getField(line, "partnership_target");
		
		
		VarFileLine sourceP =getVarFileLine(sourceId);
		VarFileLine targetP = getVarFileLine(targetId);
		
		if(sourceP != null && targetP != null){ 
		
		// Each entity is looked up among created objects, so entity lines must already have been
		// handled; an unresolved entity is null.
		Entity s = getEntityFromLine(sourceP);
		Entity t = getEntityFromLine(targetP);
		
	    // Both are non-null only when earlier lines have already created relations for these two
	    // sets.
	    Relation rel2 =(Relation)relMap.get(sourceId);
	    Relation rel3 =(Relation)relMap.get(targetId);
		
	    // Two existing relations on the same entity object mark an arc pair, not a new relation;
	    // this branch returns whether or not the pair is queued.
	    if(rel2 != null && rel3 != null && s== t){
	    	
	    	// Field 12 of each set line's raw text must be X (any case) on both sides; otherwise
	    	// nothing is queued and the line stays selected.
	    	Integer field = new Integer(12);
	        String sOptional = getField(sourceP.getLine(), field);
	        String tOptional = getField(targetP.getLine(), field);
	        
	      if("X".equalsIgnoreCase(tOptional) &&
	       "X".equalsIgnoreCase(sOptional)){
	    	  ArcHolder ah = new ArcHolder();
	    	  ah.entity=s;
	    	  ah.rel1 = rel2;
	    	  ah.rel2 = rel3;
	    	  
	    	  // Pairs accumulate per entity id, so several pairs on one entity can be merged in
	    	  // createArcs.
	    	  List l = (List)arcMap.get(s.getObjectID());
	    	  if(l == null)
	    	    l = new ArrayList();
	    	  l.add(ah);
	    	  
	    	  arcMap.put(s.getObjectID(), l);
	    	  
	    	  removeSelectedLine(line);
	    	  
	        }
	      return;
	    }
	    
		// If either entity is unresolved, no relation is made and the line stays selected.
		if(s != null && t != null){
		
    	 Relation relation= getLogicalDesign().getRelationSet().createRelation(null); 
    	setCreatorChanger(relation, line);
    	
    	
        String sOptional = getField(line, "partnership_optional_source");
        String tOptional = getField(line, "partnership_optional_target");
        
        // Cardinality-change events are off while the ends are set, so the half-built relation
        // fires no updates; they are turned back on near the end.
        relation.setFireCardinalityChange(false);
        // A value of 0 makes that end optional; any other value makes it mandatory.
        if(sOptional.equalsIgnoreCase("0")){ 
        	
        	relation.setOptionalSource(true);
        	
        }else{  
        	relation.setOptionalSource(false);       	
        }
        if(tOptional.equalsIgnoreCase("0")){ 
        	relation.setOptionalTarget(true); 
        	
        }else{  
            relation.setOptionalTarget(false);         	
        }
        //source cardinality
        String sourceC = getField(line, "partnership_cardinality_source");
        // Only a positive value changes the cardinality: 1 picks choice 1 and any other positive
        // number picks choice 0. A value of 0 or less keeps the default, and a non-numeric field
        // throws NumberFormatException.
        int sCardinality = new Integer(sourceC).intValue();
        if(sCardinality >0){
        	relation.setSourceCardinality(findCardinality(sCardinality));
        }
        
        
        // Each end's name is the partnership_set_name field of its own set line.
        String sSet = getPartnershipSetName(sourceP);
        String tSet = getPartnershipSetName(targetP);
        
        relation.setSourceEntity(s);
        relation.setNameOnSource(sSet);
        relation.setTargetEntity(t);
        relation.setNameOnTarget(tSet);
            
            // An end belongs to the PK when a selected PARTNERSHIP_SETENT line has the same
            // general id, and the relation is identifying if either end does.
            relation.setBelongsToSourcePK(belongsToPK(sourceId));
            relation.setBelongsToTargetPK(belongsToPK(targetId));
        relation.setIdentifying((relation.belongsToSourcePK() || relation.belongsToTargetPK()));
     
        String targetC = getField(line, "partnership_cardinality_target");
        int tCardinality = new Integer(targetC).intValue();
        if(tCardinality >0){
        	   relation.setTargetCardinality(findCardinality(tCardinality));
        }
        
        // For a 1:1 relation the dominant role is chosen in order. A PK-linked target makes the
        // source dominant, and a PK-linked source makes the target dominant. Otherwise, if exactly
        // one end is optional, that end's entity is dominant. With equal optionality and no PK
        // link, none is set.
        if( ((Relation.Cardinality)relation.getSourceCardinality()).getValue() == 1 &&
            ((Relation.Cardinality)relation.getTargetCardinality()).getValue() == 1 ){
                   if(relation.belongsToTargetPK()){
                       relation.setDominantRole(relation.getSourceEntity());
                   } else if(relation.belongsToSourcePK()){
                       relation.setDominantRole(relation.getTargetEntity());
                   } else if(relation.isOptionalSource() != 
                             relation.isOptionalTarget()){
                       //resolve the dominant role by 
                       //the optionality on the 2 ends for 1:1
                       if (relation.isOptionalSource() ){
                           relation.setDominantRole(relation.getSourceEntity());
                       } else {
                           relation.setDominantRole(relation.getTargetEntity());
                       }
                   }
            
        }
    	// Turning events back on and setting the target cardinality to its own value fires one
    	// change once every end is in place, before the diagram view adds its connection.
    	relation.setFireCardinalityChange(true);
    	relation.setTargetCardinality(relation.getTargetCardinality());//trigger cardinality change
    	((TVRelation)relation.getTopView()).addConnection();
        
        // Comment and notes gather the text attached to either set id, joined by newlines.
        relation.setComment(getComment(sourceId, targetId)); 
        relation.setNotes(getNotes(sourceId, targetId));

        // Mapping both set ids lets a later line using these sets find this relation and be queued
        // as an arc pair.
        relMap.put(sourceId, relation);
        relMap.put(targetId, relation);
        
       	// The relation is registered under the partnership id and both set ids, so any of the
       	// three resolves to it.
       	addCreatedObject(getField(line, "general_id"), relation);
    	addCreatedObject(sourceId, relation);
    	addCreatedObject(targetId, relation);
        
        // Only a fully built relation removes its line from the selected set.
        removeSelectedLine(line);
		}
	    }
	  }

/**
 * Scans the selected lines for a PARTNERSHIP_SET line whose general_id equals id ignoring case;
 * the first match is returned, or null if none matches.
 */
private VarFileLine getVarFileLine(String id) {
		
		Iterator partships = getAllSelectedLines().iterator();
    	while(partships.hasNext()){
    		VarFileLine pLine = (VarFileLine)partships.next();
    		if(pLine.getType().equalsIgnoreCase("PARTNERSHIP_SET")){
    		  if(getField(pLine, "general_id").equalsIgnoreCase(id)){
				return pLine;
    		  }
    		}
		}
		return null;
	}

/**
	 * @param entityLine
	 * @return
	 */
	private Entity getEntityFromLine(VarFileLine entityLine) {
		// The set line's partnership_source field, trimmed, is the created-object id of its
		// entity; the cast assumes that object is an Entity.
		Entity e = 
            (Entity)getCreatedObject(getField(entityLine, "partnership_source").trim());
		return e;
	}

/**
	 * @param clientLine
	 * @return
	 */
	private String getPartnershipSetName(VarFileLine clientLine) {
		String setName = getField(clientLine, "partnership_set_name") ;
		return setName;
	}

	/**
	 * @param sCardinality
	 * @return
	 */
	private Object findCardinality(int sCardinality) {
		// Only 1 returns choices[1]; every other value returns choices[0], so 2 and 5 both give
		// choices[0].
		Relation.Cardinality[] cs = Relation.getCardinalityChoices(); 
		switch (sCardinality){
		case 1:
			return cs[sCardinality];
		default:
			return cs[0];
		}
		
	}

	/**
	 * Each NOTES comment line whose note_relation_id equals either set id adds the TEXT_COMMENT_2
	 * field of its ANLTEXT line; the result is an empty string when nothing matches.
	 */
	private String getNotes(String sourceId, String targetId) {
		StringBuffer text = new StringBuffer("");
		List notes = getCommentLines();
		for (int i = 0; i < notes.size(); i++) {
		    VarFileLine note = (VarFileLine)notes.get(i);
		     
            if(note.getType().equalsIgnoreCase("NOTES")){
        		String gid = getField(note, "note_relation_id");
            	if(!sourceId.equalsIgnoreCase(gid) && !targetId.equalsIgnoreCase(gid)){
                    continue;
		        }
        		
        		String commentGId =  getField(note, "note_text_id");
        		
        		// A text id of 0 means no text is attached, so the note is skipped.
        		if("0".equalsIgnoreCase(commentGId)){
        			continue;
        		}
        		VarFileLine comment = getCommentLine(commentGId, "ANLTEXT");
        		   if(comment != null){
        		       // A newline goes only between texts, so notes A and B give A, newline, B.
        		       if (text.length()>0) {
        		           text.append("\n");
        		       }
        		       String textValue = getField(comment, "TEXT_COMMENT_2");
        		       text.append(textValue);

        		   }
            }
		}
		
		
		
		return text.toString();
	}
	
	
    /**
      * Collect the comment text of the partnership sets.
      * @return
      */
     private String getComment(String sourceId, String targetId) {
    	 // Same pattern as getNotes, but over PARTNERSHIP_SET comment lines matched by general_id
    	 // and their PARTNERSHIP_TEXT_ID, so both ends' set comments merge into one relation
    	 // comment.
    	 StringBuffer text = new StringBuffer("");
    	 List partships = getCommentLines();
    	 for (int i = 0; i < partships.size(); i++) {
             VarFileLine partship = (VarFileLine)partships.get(i);
            
             if(partship.getType().equalsIgnoreCase("PARTNERSHIP_SET")){
            	 String gid = getField(partship, "general_id");
            	 if(!sourceId.equalsIgnoreCase(gid) && !targetId.equalsIgnoreCase(gid)){
                     continue;
		         }
            	 
            	String commentGId =  getField(partship, "PARTNERSHIP_TEXT_ID");
            	if("0".equalsIgnoreCase(commentGId)){
            		continue;
            	}
            	VarFileLine comment = getCommentLine(commentGId, "ANLTEXT");
            	   if(comment != null){
            		   if (text.length()>0) {
            			   text.append("\n");
            		   }
            		   String textValue = getField(comment, "TEXT_COMMENT_2");
                       text.append(textValue);
                   
            	   }
            	   
             }
    	 }

		return text.toString();
	}
     


	/**
	 * True when a selected PARTNERSHIP_SETENT line has a general_id equal to id ignoring case; a
	 * null id gives false without scanning.
	 */
	private boolean belongsToPK(String id) {
    	
    	boolean isPK = false;
    	if(id != null){
    	Iterator partships = getAllSelectedLines().iterator();
    	while(partships.hasNext()){
    		VarFileLine pLine = (VarFileLine)partships.next();
    		if(pLine.getType().equalsIgnoreCase("PARTNERSHIP_SETENT")){
    		  if(id.equalsIgnoreCase(getField(pLine, "general_id"))){
    			  isPK = true;
    			  break;
    		  }
    		}
		}
    	}
		return isPK;
	}
   

	public List getOwnLines() {
		return lines;
	}
	
	
	
	/**
	 * One queued arc pair: two relations on the same entity, recorded by createRelation for
	 * createArcs.
	 */
	private class ArcHolder{
		public Relation rel1;
		public Relation rel2;
		public Entity entity;
		
	}
	
	/**
	 * For each entity, takes the first remaining pair as a seed, pulls in every other pair that
	 * shares a relation object with the seed, and creates one arc from the entity plus the unique
	 * relations. Grouping is not transitive: pairs (r1,r2), (r2,r3) and (r3,r4) give arcs
	 * [r1,r2,r3] and [r3,r4].
	 */
	public void createArcs(){
		
		Set es = (Set)arcMap.keySet();
		Iterator i = es.iterator();
		
		
		while(i.hasNext()){
			String id = (String)i.next();
			List l2 = (List)arcMap.get(id);
			
			// An entity whose list is empty is skipped.
			if (l2.size() <= 0) {
		           continue;
		    }
			
				
			Entity e = ((ArcHolder)l2.get(0)).entity;
			
			while (l2.size() > 0) {
	            // The copy keeps the inner loop's indexes stable while matched pairs are removed
	            // from l2.
	            final List l1 = new ArrayList();
	            l1.addAll(l2);
	            
			List group = new ArrayList();
	       	    group.add(e);
	                
	       	    
	       	    ArcHolder a1 = (ArcHolder)l1.get(0);
		        group.add(a1.rel1);
		        group.add(a1.rel2);
		        l2.remove(a1);

		        for(int j=1; j<l1.size();j ++){
		        	 ArcHolder ah = (ArcHolder)l1.get(j);
		        	 
		            if(a1.rel1 == ah.rel1||
		               a1.rel1 == ah.rel2||
		               a1.rel2 == ah.rel1||
		               a1.rel2 == ah.rel2){ 
		                    //add unique
		                    if(!group.contains(ah.rel1)){
		                        group.add(ah.rel1);
		                    }
		                    if(!group.contains(ah.rel2)){
		                        group.add(ah.rel2);
		                    }
		                    l2.remove(ah);
		                }
		        }
		       
		       // The arc is created in the logical design that owns the entity; the array holds
		       // the entity first, then its relations.
		       LogicalDesign parent = (LogicalDesign)e.getDesignPart();
		       parent.createArc(group.toArray());
			}
		}
		
		
		
	}


}
