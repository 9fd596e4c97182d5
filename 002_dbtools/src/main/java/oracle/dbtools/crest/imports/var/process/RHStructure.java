/*
 * Builds InfoStructure objects from STRUCTURE lines and ties them to flows and attributes that
 * were already created. read queues matching lines as selected lines. handle creates each
 * structure in the process model, fills its texts, decodes its volume, links flows through the
 * lines held by RHStructureProps, and adds attributes found through the RHStructureEntities and
 * RHStructureAttributes maps. Each structure is registered under its general_id, and its line is
 * removed from the selected lines even when creation fails.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.util.logging.Logger;

public class RHStructure extends RowHandler {

	 	public final static String OBJECT_TYPE = "STRUCTURE";

	    private static final Logger LOGGER = new Logger(RHStructure.class);

	    public RHStructure(Design a_design,
	    	   	Fields a_fields,
	            List a_selectedLines, 	// the lines not read yet
	            Map a_createdObjects, 	// the map with the created objects (key = generalId, object = the object)
	            List a_rowLines,
	            List a_allLines,       	// list of all lines (or null)
	            Map a_lineMap,			// a map of the lines with some type key
	            List a_handlers,       	// the handlers
	            List a_rowHandlers) {   // the handlers that read the data

	    	super(a_design, a_fields, a_selectedLines, a_createdObjects, a_rowLines, a_allLines, a_lineMap, a_handlers, a_rowHandlers);
	    }

	    /* ============================================
	     *
	     * Read methods
	     *
	     * ============================================ */
	    
	    public void read(VarFileLine a_line) {

	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	        	addSelectedLine(a_line);
	        } else {
	        	nextRead(a_line);
	        }
	    }

	    public List getAllTypes() {
	    	List l_list = new ArrayList();
	    	l_list.add(OBJECT_TYPE);
	    	return l_list;
	    }

	    /* ============================================
	     *
	     * Handling methods
	     *
	     * ============================================ */
	    
	    public void handle(VarFileLine a_line, boolean a_selective) {

	        if (a_line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	        	createStructure(a_line);
	        } else {
	        	nextHandler(a_line, a_selective);
	        }
	    }	

	    /* ============================================
	     *
	     * Specific methods
	     *
	     * ============================================ */
	    
	    private void createStructure (VarFileLine a_line) {
	    	try {
                // get fields, create and initialize object
	    		String l_generalId = getField(a_line, "general_id");
	    		String l_name = getField(a_line, "STRUCTURE_NAME");
	    		        
	    		// A structure has no parent lookup: it is always created in the model that
	    		// getProcessModel returns.
	    		InfoStructure l_structure = getProcessModel().createInfoStructure();

                if (l_structure != null) {
                	l_structure.setName(l_name);
                	l_structure.setComment(getComment(a_line));
                	l_structure.setSynonym(getSynonym(a_line));
                	l_structure.setNotes(getNotes(a_line, "NOTE_STRUCTURE_ID"));

                	// Flows must already be in the created-objects map; a flow id that is not
                	// found is skipped silently.
                	setFlows (l_structure, l_generalId);

                	String l_volume = getField(a_line, "STRUCTURE_VOLUME_INFO");
                	// A volume of "0" leaves volume, percent and growth unit as they are.
                	if ("0".equalsIgnoreCase(l_volume) == false) {
                		try {
		                	// The number holds the percent as the quotient and the volume as the
		                	// remainder of division by l_units; for example, 4194307 gives percent
		                	// 2 and volume 3.
		                	int l_units = 2097152;	// splits the encoded value into percent and volume
		                	int l_negValue = 1073741824;	// offset applied to negative encoded values
		                	int l_value = Integer.parseInt(l_volume);
		                	// A negative value also carries the growth unit. If one added offset
		                	// makes it non-negative, the unit is GROWTH_RATE_UNITS[2]; if it takes
		                	// two, the unit is [1]. For example, -1073741821 becomes 3 with unit
		                	// [2], while -2147483645 becomes -1073741821 and then 3 with unit [1].
		                	if (l_value < 0) {
		                		l_value += l_negValue;
	                			if (l_value < 0) {
	                        		l_value += l_negValue;
	                        		l_structure.setGrowthRateUnit(InfoStructure.GROWTH_RATE_UNITS[1]);
	                			} else {
	                        		l_structure.setGrowthRateUnit(InfoStructure.GROWTH_RATE_UNITS[2]);
	                			}
		                	}
		                	// A decoded value of 0 sets neither volume nor percent, though any
		                	// growth unit set above is kept.
		                	if (l_value > 0) {
		                		int l_percent = l_value / l_units;
		                		l_value = l_value % l_units;
	                    		l_structure.setVolume(l_value);
	                    		l_structure.setGrowthRatePercent(l_percent);
		                	}
                		} catch (NumberFormatException nfe) {
                			// A volume that is not a number is only logged; the structure is still
                			// completed and registered.
                			LOGGER.error("Error in RHStructure.createStructure()", nfe);
        	            }
                	}

                	// Has its own catch, so a failure while assigning attributes still lets the
                	// structure be registered below.
                	try {
	                	List l_attributeIds = getAttributesIDs (l_generalId); 
				    	int l_size = l_attributeIds.size();
				    	for (int i=0; i<l_size; i++) {
				    		String l_attributeId = (String) l_attributeIds.get(i);
				    		Attribute l_attribute = (Attribute) getAllCreatedObjects().get(l_attributeId);
				    		// Attribute ids with no created Attribute are skipped.
				    		if (l_attribute != null) {
				    			l_structure.addAttribute(l_attribute);
				    		}
				    	}
		        	} catch (Exception e2) {
		        		LOGGER.error("Error in RHStructure.createStructure() - Assign Attributes", e2);
		        	}

		        	addCreatedObject(l_generalId, l_structure);
                }
               	
	        } catch (Exception e) {
	            LOGGER.error("Error in RHStructure.createStructure()", e);
	        }

	    	// Outside the try, so even a STRUCTURE line that failed is removed from the selected
	    	// lines.
	    	removeSelectedLine(a_line);

	    }
	    
	    /**
	     * Two-step join for one structure. STRUCT_ENT lines grouped by structure id give its
	     * entities, and each entity's general_id selects STRUCT_ATTR lines whose
	     * STRUCTURE_ATTR_ATTRIBUTE_ID values are returned in file order. Missing entities or
	     * attributes yield an empty list, and duplicates are kept.
	     */
	    private List getAttributesIDs(String a_structId) {
	    	List l_halIds = new ArrayList();
	    	List l_entities = (List) getSpecificRowHandler(RHStructureEntities.class).getMap().get(a_structId);
	    	if (l_entities != null) {
		    	int l_size = l_entities.size();
		    	for (int i=0; i<l_size; i++) {
		    		VarFileLine l_line = (VarFileLine) l_entities.get(i);
		    		String l_entityId = getField(l_line, "general_id");
		    		List l_attributes = (List) getSpecificRowHandler(RHStructureAttributes.class).getMap().get(l_entityId);
		    		if (l_attributes != null) {
				    	int l_size2 = l_attributes.size();
				    	for (int j=0; j<l_size2; j++) {
				    		VarFileLine l_line2 = (VarFileLine) l_attributes.get(j);
				    		String l_halId = getField(l_line2, "STRUCTURE_ATTR_ATTRIBUTE_ID");
				    		l_halIds.add(l_halId);
				    	}
		    		}
		    	}
	    	}
	    	return l_halIds;
	    }
	    
	    /**
	     * Returns "" for text id "0", the ANLTEXT text otherwise, or null when that line is
	     * missing; a text line that is used is removed from the selected lines.
	     */
	    private String getComment(VarFileLine a_line) {
	    	String l_comment = null;
	    	
	    	// comment
	    	String l_commentId = getField(a_line, "STRUCTURE_TEXT_ID"); 
	    	if ("0".equalsIgnoreCase(l_commentId) == false) {
	    		// get the comment line
	    		VarFileLine l_commentLine = getCommentLine(l_commentId, "ANLTEXT");
	    		if (l_commentLine != null) {
	    			l_comment = getField(l_commentLine, "TEXT_COMMENT_2");
	    			removeSelectedLine(l_commentLine);
	    		}
	    	} else {
	    		l_comment = "";
	    	}
	    	
	    	return l_comment;
	    }	    
	    	    
	    /**
	     * Links the structure to each flow named by a props line that carries its general_id.
	     * Those lines are then deleted from the list RHStructureProps holds, so each line serves
	     * one structure and later scans are shorter.
	     */
	    private void setFlows(InfoStructure a_structure, String a_generalId) {
			List l_propsLines = getSpecificRowHandler(RHStructureProps.class).getOwnLines();
	    	// Walking backwards lets lines be removed during the loop without skipping the one
	    	// that would move into the freed index.
	    	for (int i=l_propsLines.size()-1; i>=0; i--) {
	    		VarFileLine l_line = (VarFileLine) l_propsLines.get(i);
				if (a_generalId.equalsIgnoreCase(getField(l_line, "general_id"))) {
					String l_flowId = getField(l_line, "DESTINATION_OBJECT_ID");
					Flow l_flow = (Flow) getAllCreatedObjects().get(l_flowId);
					if (l_flow != null) {
						l_flow.addInfoStructure(a_structure);
					}
					l_propsLines.remove(l_line);
				}
	    	}
	    }
	    
	    /**
	     * Builds the same comma-joined synonym list as for stores, matching STRUCTURESYNONYM_O
	     * link lines instead; it gives "" when none match.
	     */
	    private String getSynonym (VarFileLine a_line) {
	    	StringBuffer l_buffer = new StringBuffer("");
	    	String l_generalId = getField(a_line, "general_id");
			List l_synonymLines = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines();
	    	for (VarFileLine l_line : (List<VarFileLine>) l_synonymLines) {
				String l_type = l_line.getType();
				if (l_type.equalsIgnoreCase("STRUCTURESYNONYM_O")) {
					String l_anltabId = getField(l_line, "general_id");
					if (l_generalId.equalsIgnoreCase(l_anltabId)) {
			    		String l_synonymId = getField(l_line, "SYNONYM_ID");
			    		if ("0".equalsIgnoreCase(l_synonymId) == false) {
			    			// get the synonyms comment line
			    			VarFileLine l_commentLine = getCommentLine(l_synonymId, "SYNONYM_OBJECT");
			    			if (l_commentLine != null) {
			    				if (l_buffer.length() > 0) {
			    					l_buffer.append(',');
			    				}
			    				l_buffer.append(getField(l_commentLine, "SYNONYM_OBJ_NAME"));
			    			}
			    		}
					}
				}
	    	}
	    	
	    	return l_buffer.toString();
	    }	    	    	

}
