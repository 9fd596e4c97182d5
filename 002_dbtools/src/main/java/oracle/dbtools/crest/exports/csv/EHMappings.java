/*
 * Builds a CSV listing of the mappings held in the design's extended map. Each mapping is ordered
 * so that the end owned by a LogicalDesign comes first (obj1) and the other end second (obj2). A
 * row is written only when both ends exist. It gives each end's model IDs and name and its object
 * IDs and name, then an entity name derived from obj1 and a table name derived from obj2. No model
 * selection check is made, and the collected lines go to saveToFile.
 */
package oracle.dbtools.crest.exports.csv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Attribute;
import oracle.dbtools.crest.model.design.logical.CandidateKey;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.xtdmapping.XtdMapping;

public class EHMappings  extends ExportHandler {
	public EHMappings(CSVExporter csvExporter) {
		super(csvExporter);
	}

	@Override
	public String getFileName() {
		return "DM_Mappings.csv";
	}

	@Override
	public void Export() {
		List<String> lines = new ArrayList<String>();
    	StringBuffer header = new StringBuffer();
    	header.append("Logical_Model_ID").append(",");
    	header.append("Num_Logical_Model_ID").append(",");
    	header.append("Logical_Model_Name").append(",");
    	header.append("Logical_Object_ID").append(",");
    	header.append("Num_Logical_Object_ID").append(",");
    	header.append("Logical_Object_Name").append(",");
    	header.append("Relational_Model_ID").append(",");
    	header.append("Num_Relational_Model_ID").append(",");
    	header.append("Relational_Model_Name").append(",");
    	header.append("Relational_Object_ID").append(",");
    	header.append("Num_Relational_Object_ID").append(",");
    	header.append("Relational_Object_Name").append(",");
    	header.append("Entity_Name").append(",");
    	header.append("Table_Name");
    	lines.add(header.toString());
    	
		// The map is walked by key, and each value is looked up and cast to XtdMapping, so every
		// value must be an XtdMapping.
		Map<?, ?> mappings = getDesign().getExtendedMap().getMappings();
		Iterator<?> mappingIt = mappings.keySet().iterator();
		while(mappingIt.hasNext()){
			XtdMapping mapping = (XtdMapping) mappings.get(mappingIt.next());

	    	DesignObject obj1 = null;
    		DesignObject obj2 = null;
	    	// When the owner belongs to a LogicalDesign, the owner goes first. In every other
	    	// case, the target goes first and the owner second.
	    	if(mapping.getOwnerDesignPart() instanceof LogicalDesign){
		    	obj1 = mapping.getOwnerObject();
		    	obj2 = mapping.getTargetObject();
	    	}
	    	else{
		    	obj1 = mapping.getTargetObject();
		    	obj2 = mapping.getOwnerObject();
	    	}
	    	// A mapping with either end missing is skipped without any message.
	    	if(obj1 != null && obj2 != null){
		    	StringBuffer line = new StringBuffer();
		    	// Each side's design part supplies that side's model ID, NumID and name.
		    	line.append(obj1.getDesignPart().getObjectID()).append(",");
		    	line.append(obj1.getDesignPart().getNumID()).append(",");
		    	line.append(obj1.getDesignPart().getName()).append(",");
		    	line.append(obj1.getObjectID()).append(",");
		    	line.append(obj1.getNumID()).append(",");
		    	line.append(obj1.getName()).append(",");
		    	line.append(obj2.getDesignPart().getObjectID()).append(",");
		    	line.append(obj2.getDesignPart().getNumID()).append(",");
		    	line.append(obj2.getDesignPart().getName()).append(",");
		    	line.append(obj2.getObjectID()).append(",");
		    	line.append(obj2.getNumID()).append(",");
		    	line.append(obj2.getName()).append(",");
		    	// Entity_Name is the entity itself, an attribute's container, or a candidate key's
		    	// container object, and empty for any other type. If reading an attribute's or
		    	// key's container throws, a message is printed to standard output and an empty
		    	// cell is written, so the row keeps its column count.
		    	if(obj1 instanceof Entity)
		    		line.append(obj1.getName()).append(",");
		    	else if(obj1 instanceof Attribute){
		    		try{
		    			line.append(((Attribute)obj1).getContainer().getName()).append(",");
		    		} catch(Exception ex){
		    			System.out.println("Wrong Mapping - EHMappings.Attribute: "+ obj1.getName());
		    			line.append("").append(",");
		    		}
		    	}
		    	else if(obj1 instanceof CandidateKey){
		    		try{
		    		line.append(((CandidateKey)obj1).getContainerObject().getName()).append(",");
		    		} catch(Exception ex){
		    			System.out.println("Wrong Mapping - EHMappings.CandidateKey: "+ obj1.getName());
		    			line.append("").append(",");
		    		}
		    	}
		    	else
		    		line.append("").append(",");
		    	// Table_Name is the table itself, a column's container, or an index's container
		    	// object, and empty for any other type. These lookups have no try block, so an
		    	// exception here ends the export.
		    	if(obj2 instanceof Table)
		    		line.append(obj2.getName()).append(",");
		    	else if(obj2 instanceof Column)
		    		line.append(((Column)obj2).getContainer().getName()).append(",");
		    	else if(obj2 instanceof Index)
		    		line.append(((Index)obj2).getContainerObject().getName()).append(",");
		    	else
		    			line.append("").append(",");
				// Only mappings that passed the null check reach this point, so the list has at
				// most one row per mapping.
				lines.add(line.toString());
	    	}
		}
		//File saving
    	saveToFile(lines);

	}

}
