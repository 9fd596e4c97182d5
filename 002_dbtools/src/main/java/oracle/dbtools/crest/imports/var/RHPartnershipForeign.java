/*
 * Marks lines of either partnership-foreign type as selected. It keeps no list of its own and lets
 * every line pass through handle to the next handler.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHPartnershipForeign	extends RowHandler {
	public static final String OBJECT_TYPE = "PARTNERSHIPFOREIGN";
	public static final String OBJECT_TYPE_2 = "PARTNERSHIPFOREIG2";

	public RHPartnershipForeign(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
	}

	public void read(VarFileLine line) {
		// Both type names are accepted, each compared ignoring case. Anything else goes to
		// nextRead.
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE) || line.getType().equalsIgnoreCase(OBJECT_TYPE_2)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	/**
	 * Lists both type names so the caller knows every line type this handler claims.
	 */
	public List getAllTypes() {
		List types = new ArrayList();
		types.add(OBJECT_TYPE);
		types.add(OBJECT_TYPE_2);
		return types;
	}

	/**
	 * Nothing is processed here; even this handler's own lines are simply forwarded.
	 */
	public void handle(VarFileLine line, boolean lastLineInFile) {
		nextHandler(line, lastLineInFile);
	}

}
