/*
 * Collects every PARTNERSHIPDIAGRAM line read into its own list. It does not add them to the
 * selected lines, and its handle method passes every line on unchanged.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHPartnershipDiagram	extends RowHandler {
	public static final String OBJECT_TYPE = "PARTNERSHIPDIAGRAM";
	/**
	 * Holds only the lines matched in read. A line read twice is stored twice, because nothing
	 * checks for duplicates here.
	 */
	List lines = new ArrayList();

	public RHPartnershipDiagram(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
	}

	/**
	 * The type is matched ignoring case. Any other line is handed on through nextRead.
	 */
	public void read(VarFileLine line) {
		if(line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			lines.add(line);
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
		nextHandler(line, lastLineInFile);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List getOwnLines() {
		return lines;
	}

}
