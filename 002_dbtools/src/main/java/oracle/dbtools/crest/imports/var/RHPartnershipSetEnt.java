/*
 * Marks PARTNERSHIP_SETENT lines as selected, keeps no list of its own, and forwards every line,
 * its own included, to the next handler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHPartnershipSetEnt	extends RowHandler {
	public static final String OBJECT_TYPE = "PARTNERSHIP_SETENT";

	public RHPartnershipSetEnt(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
	}

	public void read(VarFileLine line) {
		// The type is compared ignoring case. Non-matching lines continue down the chain through
		// nextRead.
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}
	
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		return types;
	}

	/**
	 * Every line is forwarded unchanged.
	 */
	public void handle(VarFileLine line, boolean lastLineInFile) {
		nextHandler(line, lastLineInFile);
	}
	
}
