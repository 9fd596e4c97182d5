package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Handles the file rows of type COL_DEFAULT
 * 
 */
public class RHColDefault extends RowHandler {

	public final static String OBJECT_TYPE = "COL_DEFAULT";
	
	public RHColDefault(Design d,Fields p,List own, Map createObjects, List selectedLines, List all, Map handlers,List badFormat,List msgs) {
		super(d,p,own,createObjects, selectedLines, all, handlers,badFormat,msgs);
	}

	/**
	 * Adds the line if the type is a COL DEFAULT otherwise it looks to a next handler to handle the input line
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
	 * Passes every row on to the next handler
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine line,boolean handleAll) {
		// COL_DEFAULT rows are only collected in read; this handler never builds anything from
		// them and always forwards.
		nextHandler(line,handleAll);
	}
}
