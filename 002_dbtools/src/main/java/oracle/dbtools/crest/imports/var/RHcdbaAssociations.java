/*
 * Gathers ASSOCIATION rows into a private list exposed by getOwnLines() instead of creating model
 * objects. read() claims the rows, and handle() stores each one and always removes it from the
 * selected list. collectLines() does not store the row when the IS_COOL field constant is 1000.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHcdbaAssociations extends RowHandler {
	// object type in var file
	public final static String OBJECT_TYPE = "ASSOCIATION";
	/**
	 * Keeps the rows in insertion order, with each line stored at most once.
	 */
	List lines = new ArrayList();

public RHcdbaAssociations(Design design, Fields f, List selectedLines, 
	Map createdObjects, List ownLines, List deletedLines, 
	Map fieldConstants, List handlers, List allVarLines) {
		  super(design, f, selectedLines, createdObjects, ownLines, deletedLines,  fieldConstants,  handlers, allVarLines);
		 }

 public void read(VarFileLine line) {
  if (   line.getType().equalsIgnoreCase(OBJECT_TYPE))
   addSelectedLine( line );
  else
  nextRead(line);
	 }

 public List getAllTypes(){	
	  List list = new ArrayList();
 list.add(OBJECT_TYPE);
	  return list;
	 }

 public void handle(VarFileLine line, boolean isNextRound) {
	  if (   line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
	 collectLines(line);
		   removeSelectedLine( line );
		  } else
	   nextHandler(line, isNextRound);
	 }	

 private void collectLines(VarFileLine line) {
		// IS_COOL must be present as an Integer in the field constants; a value of 1000 drops the
		// row, which handle() still removes from the selected list.
		if(((Integer)getFieldConstants().get("IS_COOL")).intValue() != 1000){
		if(!lines.contains(line))
				lines.add(line);
	  }
} 
 
 public List getOwnLines(){
		return lines;
	}

}
