/*
 * Row handler that claims SYNONYM_OBJECT lines while reading, adding them to the shared selected
 * lines for other handlers to search, and passes other types to the next reader; when handling it
 * builds nothing and forwards every line, its own type included.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

public class RHSynonymObject extends RowHandler {

	public final static String OBJECT_TYPE = "SYNONYM_OBJECT";

	public RHSynonymObject(Design design, Fields fieldTemplate, List templateLines, Map createdObjects, List orderForColJct4Handler, List selectedLines, Map tempProxys, List userAssignments, List delimeters) {
		super(design, fieldTemplate, templateLines, createdObjects, orderForColJct4Handler, selectedLines, tempProxys, userAssignments, delimeters);
	}

	@Override
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}

	@Override
	public List getAllTypes() {
		List retVal = new ArrayList();
		retVal.add(OBJECT_TYPE);
		return retVal;
	}

	@Override
	public void handle(VarFileLine line, boolean readOnly) {
		// With no type check here, this handler never removes a SYNONYM_OBJECT line from the
		// selected lines.
		nextHandler(line, readOnly);
	}
}
