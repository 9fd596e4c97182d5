/*
 * Marks PARTNERSHIP_SET lines as selected and also keeps them in its own list. In handle it
 * consumes those lines, so only lines of other types reach the next handler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHPartnershipSet extends RowHandler {
	public static final String OBJECT_TYPE = "PARTNERSHIP_SET";
	List lines = new ArrayList();

	public RHPartnershipSet(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
	}

	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			// The line is always added to the selected lines. It goes into the own list only if
			// that list does not already contain it.
			addSelectedLine(line);
			if(!lines.contains(line)) {
				lines.add(line);
			}
		} else {
			nextRead(line);
		}
	}
	
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}

	public void handle(VarFileLine line, boolean lastLineInFile) {
		// Lines of this type stop here and are not forwarded. Every other type passes to
		// nextHandler.
		if(!line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			nextHandler(line, lastLineInFile);
		}
	}

	public List getOwnLines() {
		return lines;
	}
}
