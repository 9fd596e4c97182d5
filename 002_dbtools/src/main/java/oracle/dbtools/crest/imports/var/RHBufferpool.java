package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.db2.BufferPoolDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.StorageDesignDB2v70;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles the file rows of type BUFFER_POOLS
 * 
 */
public class RHBufferpool extends RowHandler {

	public static final String OBJECT_TYPE="BUFFER_POOLS";
	private static final Logger LOGGER = new Logger(RHBufferpool.class);

	public RHBufferpool(Design design,Fields p,List own,Map createObjects, List selectedLines, List all, Map handlers,List badFormat,List msgs) {
		super(design,p,own,createObjects, selectedLines, all, handlers,badFormat,msgs);
	}

	/**
	 * Adds the line if the type is a BufferPool otherwise it looks to a next handler to handle the input line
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
	 * Fills the existing BufferPool of the same name if the type matches, otherwise it looks for a next
	 * handler to handle the row
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine line,boolean handleAll) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createBufferPool(line);
		} else {
			nextHandler(line,handleAll);
		}
	}
	private void createBufferPool(VarFileLine line) {
		try {
			String nameBP = getField(line,"BUFFER_POOLS_NAME");
			// The cast assumes the selected site's storage design is DB2 v7.0; any other type
			// throws ClassCastException, which the catch below swallows, so the row stays selected
			// and nothing is filled.
			Iterator i = ((StorageDesignDB2v70)getDesign().getStorageDesign(getDesign().getSelectedRDBMSSite())).getBufferPoolSet().iterator();
			while (i.hasNext()) {
				BufferPoolDB2 bp = (BufferPoolDB2)i.next();
				// Name match ignores case and the loop does not stop, so every pool with that name
				// is filled and registered under the same general_id, the last one winning.
				if (bp.getName().equalsIgnoreCase(nameBP)) {
					fillElements(line,bp);
					addCreatedObject(getField(line,"general_id"),bp);
					removeSelectedLine(line);
				}
			}
		} catch (Exception e) {
			// Pass over Exception in BufferPool Creation
		}
	}
	private void fillElements(VarFileLine line, BufferPoolDB2 bp) {
		try {
			 // Both values are parsed before either setter runs, so a bad MIN or MAX leaves the
			 // pool's min and max unchanged.
			 int min = Integer.parseInt(getField(line,"BUFFER_POOLS_MIN_BUFFERS"));
			 int max = Integer.parseInt(getField(line,"BUFFER_POOLS_MAX_BUFFERS"));
			 bp.setMinBuffers(min);
			bp.setMaxBuffers(max);
		} catch(NumberFormatException e) {
			StringBuffer sbin = new StringBuffer("wrong Format in RHBufferpool.fillElements : ");
			sbin.append(line.getLine());
			LOGGER.error(sbin.toString(),e);
			// A format error only adds a warning; the caller still registers the pool and removes
			// the row.
			importLog.addWarning("Wrong MIN or MAX BUFFER format in "+line);
		}
	}
}
