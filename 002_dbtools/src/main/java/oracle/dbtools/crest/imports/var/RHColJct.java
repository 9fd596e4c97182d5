package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Handles the file rows type COLJCT
 * 
 */
public class RHColJct  extends RowHandler {

	public final static String OBJECT_TYPE = "COLJCT";
	/**
	 * Keeps its own list instead of the list passed to the constructor, so getOwnLines returns
	 * only rows seen by handle.
	 */
	private List lines = new ArrayList();

	public RHColJct (Design design,Fields p,List l,Map createObjects, List selectedLines, List all, Map handlers,List badFormat,List msgs) {
		super(design,p,l,createObjects, selectedLines, all, handlers,badFormat,msgs);
	}

	/**
	 * Adds the line if the type is a COL JCT otherwise it looks to a next handler to handle the input line
	 * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}
	
	    public List getAllTypes(){
	        List types=new ArrayList();
	        types.add(OBJECT_TYPE);
	        return types;
	    }

	/**
	 * Stores the COLJCT line once if the type matches, otherwise it looks for a next
	 * handler to handle the row. The stored lines are returned by getOwnLines.
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine line,boolean handleAll) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
				// Contains check keeps a row that is handled more than once from being stored
				// twice.
				if (!lines.contains(line)) lines.add(line);
		} else {
			nextHandler(line,handleAll);
		}
	}
	/**
	 * Returns the live list, so callers see rows added later and can change it.
	 */
	public List getOwnLines() {
		return lines;
	}
}
