/*
 * Row handler for KEY_COL_JUNC lines. read marks matching lines as selected and passes others to
 * the next handler, while handle builds nothing and forwards every line, matching or not. Lines of
 * this type are therefore only collected here and turned into no model object.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;

/**
 * Read/Handler for KeyColumn
 *
 */
public class RHKeyColumn extends RowHandler {
	
  /**
   * KeyColumn type.
   */
  public static final String OBJECT_TYPE = "KEY_COL_JUNC";

    
    /**
     * RHKeyColumn
     * @param design
     * @param fields
     * @param fileLines
     * @param lineMap
     * @param selectedLines
     * @param commentLines
     * @param createdObjectMap
     * @param relatedLines
     * @param nonSelectedLines
     */
    public RHKeyColumn(Design design, Fields fields, List fileLines,
            Map lineMap, List selectedLines, List commentLines,
            Map createdObjectMap, List relatedLines, List nonSelectedLines) {
        super(design, fields, fileLines, lineMap, selectedLines, commentLines, createdObjectMap,
                relatedLines, nonSelectedLines);
    }

    /**
     * Matching is case-insensitive; a non-matching line goes on to the next handler.
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    
    public List getAllTypes() {
        List l = new ArrayList();
        l.add(OBJECT_TYPE);
        return l;
    }


    
    /**
     * Even KEY_COL_JUNC lines are passed on, so any work on them has to happen further down the
     * chain.
     */
    public void handle(VarFileLine line, boolean assoc) {
    	
    	nextHandler(line, assoc);
    }


}
