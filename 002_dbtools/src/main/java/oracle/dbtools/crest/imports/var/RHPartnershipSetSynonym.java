/*
 * Gathers PARTNERSHIP_SETSYN lines into a private list without marking them selected. It forwards
 * every line in handle and exposes the gathered lines through getOwnLines.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHPartnershipSetSynonym	extends RowHandler {
	public static final String OBJECT_TYPE = "PARTNERSHIP_SETSYN";
	/**
	 * Filled only by read, with no duplicate check, so a line seen twice appears twice.
	 */
	private List lines = new ArrayList();

	public RHPartnershipSetSynonym(Design design, Fields constants, List selectedLines, Map allCreatedObjects, List viewLines, List relationLines, Map relationsByTarget, List entityLines, List synonymLines) {
		super(design, constants, selectedLines, allCreatedObjects, viewLines, relationLines, relationsByTarget, entityLines, synonymLines);
	}

	/**
	 * Matched lines are kept locally. Others go to nextRead.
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
	 * Returns the live list itself.
	 */
	public List getOwnLines() {
		return lines;
	}

}
