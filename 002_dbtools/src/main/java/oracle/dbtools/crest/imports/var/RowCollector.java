/*
 * Holds the shared state of one import pass (the design being filled, the field positions for the
 * file version, and the lists and maps that row handlers append parsed lines and created model
 * objects to) and splits single fields out of comma-separated lines. initialize must run before
 * any other method, because every collection and the field table start out null. The collections
 * are stored by reference, so handlers given the same lists and maps see each other's additions. A
 * field lookup goes from a field name through the Fields table to a 1-based position, then into
 * getField, getCommentField or getDefinitionField.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.model.MDUser;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * This class is a collector for all the rows that are parsed.
 */

public class RowCollector {
    /**
     * getLastSelectedLine, the type filters and the remove methods all work on this one list, in
     * insertion order.
     */
    private List allSelectedLines; // all lines that we want to read
    private List allForeignKeyLines;
    private List allPrimaryKeyLines;
    private List allColumnLines;
    /**
     * Maps a file ID string to the model object built for it; filled from the allIDLines argument
     * of initialize.
     */
    private Map allCreatedObjects;
    /**
     * Keys and values are whatever addReferences callers pass; readers must know what type each
     * key was stored with.
     */
    private Map allReferences;
    /**
     * getFieldConstants dereferences this, so every field reader needs setFieldConstants to have
     * run first.
     */
    private Fields constants; // field positions for the file version
    private Design design;
    private List commentLines;

    private static final Logger LOGGER = new Logger(RowCollector.class);

    /**
     * Stores every argument as given, with no copying and no null checks; RowHandler's constructor
     * calls this once for each handler it builds.
     */
    public void initialize(Design design,
                           Fields constants,
                           List allSelectedLines,
                           Map allIDLines,
                           List allForeignKeyLines,
                           List allPrimaryKeyLines,
                           Map allReferences,
                           List allColumnLines,
                           List commentLines) {

        setDesign(design);

        setFieldConstants(constants);

        setAllSelectedLines(allSelectedLines);
        setAllCreatedObjects(allIDLines);
        setAllForeignKeyLines(allForeignKeyLines);
        setAllPrimaryKeyLines(allPrimaryKeyLines);
        setAllColumnLines(allColumnLines);
        setAllReferences(allReferences);
        setCommentLines(commentLines);
    }

    public void setAllCreatedObjects(Map allCreatedObjects) {
        this.allCreatedObjects = allCreatedObjects;
    }

    public Map getAllCreatedObjects() {
        return allCreatedObjects;
    }

    public Map getAllReferences() {
        return allReferences;
    }

    /**
     * A second put with the same ID replaces the earlier object.
     */
    protected void addCreatedObject(String id, ModelIDObject line) {
        allCreatedObjects.put(id, line);
    }

    /**
     * Returns null when no object was stored under the ID.
     */
    public ModelIDObject getCreatedObject(String id) {
        return (ModelIDObject)allCreatedObjects.get(id);
    }

    public void setAllSelectedLines(List allSelectedLines) {
        this.allSelectedLines = allSelectedLines;
    }

    public void setAllForeignKeyLines(List allForeignKeyLines) {
        this.allForeignKeyLines = allForeignKeyLines;
    }

    public void setAllPrimaryKeyLines(List allPrimaryKeyLines) {
        this.allPrimaryKeyLines = allPrimaryKeyLines;
    }

    public void setAllColumnLines(List allColumnLines) {
        this.allColumnLines = allColumnLines;
    }

    public void setAllReferences(Map allReferences) {
        this.allReferences = allReferences;
    }

    protected void addSelectedLine(VarFileLine varLine) {
        allSelectedLines.add(varLine);
    }

    protected void addForeignKeyLine(VarFileLine varLine) {
        allForeignKeyLines.add(varLine);
    }

    protected void addPrimaryKeyLine(VarFileLine varLine) {
        allPrimaryKeyLines.add(varLine);
    }

    protected void addColumnLine(VarFileLine varLine) {
        allColumnLines.add(varLine);
    }

    protected void addReferences(String key, Object reference) {
        allReferences.put(key, reference);
    }

    /**
     * Uses the list's equals-based lookup, so the result depends on how VarFileLine defines
     * equality.
     */
    protected boolean contains(VarFileLine row) {
        return allSelectedLines.contains(row);
    }

    public List getAllSelectedLines() {
        return allSelectedLines;
    }

    public List getAllForeignKeyLines() {
        return allForeignKeyLines;
    }

    public List getAllPrimaryKeyLines() {
        return allPrimaryKeyLines;
    }

    public List getAllColumnLines() {
        return allColumnLines;
    }

    /**
     * Returns null rather than failing when nothing has been collected yet.
     */
    public VarFileLine getLastSelectedLine() {
        if (allSelectedLines.size() > 0) {
            return (VarFileLine)allSelectedLines.get(allSelectedLines.size() -
                    1);
        }
        return null;
    }

    /**
     * Builds a new list of the lines whose type matches ignoring case, in their original order;
     * the shared list is left as it was.
     */
    public List getSelectedLinesOfType(String type) {
        List selectedLines = new ArrayList();
        for (VarFileLine line : (List<VarFileLine>)allSelectedLines) {
            if (line.getType().equalsIgnoreCase(type)) {
                selectedLines.add(line);
            }
        }
        return selectedLines;
    }

    /**
     * Same filter, applied to a caller-supplied list instead of the collected one.
     */
    public List getSelectedLinesOfType(String type, List selectedLines) {
        List selectedTypeLines = new ArrayList();
        for (VarFileLine line : (List<VarFileLine>)selectedLines) {
            if (line.getType().equalsIgnoreCase(type)) {
                selectedTypeLines.add(line);
            }
        }
        return selectedTypeLines;
    }

    /**
     * Unlike getSelectedLinesOfType, this changes the shared list and returns that same, now
     * shorter, list rather than the removed lines or a copy.
     */
    public List removeSelectedLinesOfType(String type) {
        List selectedLines = new ArrayList();
        for (VarFileLine line : (List<VarFileLine>)allSelectedLines) {
            if (line.getType().equalsIgnoreCase(type)) {
                selectedLines.add(line);
            }
        }

        // removeAll drops every element equal to a matched line, so equal duplicates are removed
        // too.
        allSelectedLines.removeAll(selectedLines);
        return allSelectedLines;
    }

    /**
     * Removes only the first element equal to the line; a line that is not present is ignored.
     */
    public void removeSelectedLine(VarFileLine line) {
        int index = allSelectedLines.indexOf(line);
        if (index > -1) {
            allSelectedLines.remove(index);
        }
    }

    public void removeSelectedLineObject(VarFileLine line) {
        allSelectedLines.remove(line);
    }

    public void removeAllSelectedLines() {
        allSelectedLines.clear();
    }

    public void setDesign(Design design) {
        this.design = design;
    }

    public Design getDesign() {
        return design;
    }

    /**
     * These four accessors need setDesign to have been called with a non-null design.
     */
    public LogicalDesign getLogicalDesign() {
        return getDesign().getLogicalDesign();
    }

    /**
     * Despite the name, this returns the design's relational design.
     */
    public RelationalDesign getPhysicalDesign() {
        return getDesign().getRelationalDesign();
    }

    public DataFlowDesign getDataFlowDesign() {
        return getDesign().getProcessModel().getDataFlowDesign();
    }

    public ProcessModel getProcessModel() {
        return getDesign().getProcessModel();
    }

    public void setFieldConstants(Fields constants) {
        this.constants = constants;
    }

    /**
     * Turns a timestamp from the file into "yyyy-MM-dd HH:mm:ss.SSS" form.
     */
    protected String toTime(String time) {
        StringBuffer buff = new StringBuffer(time);
        // Keeps the first 23 characters of the file's timestamp.
        buff.setLength(23);
        // Positions 10, 13 and 16 are overwritten with a space and two colons whatever separators
        // the file used there; all other characters are kept unchanged.
        buff.setCharAt(10, ' ');
        buff.setCharAt(13, ':');
        buff.setCharAt(16, ':');
        return buff.toString();
    }

    /**
     * Copies creator, creation time, changer and change time from the line's general_ fields onto
     * the object's creation and change records, passing both times through toTime.
     */
    protected void setCreatorChanger(ModelIDObject obj, VarFileLine varLine) {
        obj.getCreation().setUser(new MDUser(getField(varLine,
                                                      "general_creator")));
        obj.getCreation().setTimeString(toTime(getField(varLine,
                                                        "general_creation_time")));
        obj.getChange().setUser(new MDUser(getField(varLine, "general_changer")));
        obj.getChange().setTimeString(toTime(getField(varLine,
                                                      "general_change_time")));
    }

    /**
     * Maps field names to their positions for the file's version; the field readers cast each
     * position to Integer.
     */
    public Hashtable getFieldConstants() {
        return constants.getFields();
    }

    /**
     * A name missing from the table gives a null position, which getField turns into an empty
     * string.
     */
    protected String getField(VarFileLine varLine, String fieldname) {
        return getField(varLine.getLine(),
                        ((Object)getFieldConstants().get(fieldname)));
    }

    protected String getCommentField(VarFileLine varLine, String fieldname) {
        return getCommentField(varLine.getLine(),
                               ((Object)getFieldConstants().get(fieldname)));
    }

    /**
     * Returns the field at the given position joined with all following
     * fields, one per line.
     */
    protected String getDefinitionField(String line, Object indexObject) {
        String field = "";

        StringBuffer tmpstr = new StringBuffer("");
        Integer index = (Integer)indexObject;

        if (!"".equalsIgnoreCase(line)) {
            StringTokenizer Tokens = new StringTokenizer(line, ",");
            int i = 0;

            // Walks forward to the token at the 1-based position; if the line has fewer tokens,
            // field ends up as the last token read.
            while (Tokens.hasMoreTokens() && i < index.intValue()) {
                field = Tokens.nextToken().trim();
                i++;
            }

            StringBuffer tmp = new StringBuffer(field);
            // Each remaining token is appended after a comma, a newline and three spaces: line
            // a,b,c at position 2 gives b, a comma, a newline, three spaces and c.
            while (Tokens.hasMoreTokens()) {
                tmp.append(",\n   ");
                tmp.append(Tokens.nextToken().trim());
            }

            field = tmp.toString();

            // Quotes are stripped only when the whole joined text starts and ends with one.
            if (field.startsWith("\"") && field.endsWith("\""))
                field = field.substring(1, field.length() - 1);

        } else
            LOGGER.error("Field cannot be found because there is no line");

        return field.trim();
    }

    /**
     * Returns the field at the given position concatenated with all
     * following fields.
     */
    protected String getCommentField(String line, Object indexObject) {
        String field = "";

        StringBuffer tmpstr = new StringBuffer("");
        Integer index = (Integer)indexObject;

        if (!"".equalsIgnoreCase(line)) {
            StringTokenizer Tokens = new StringTokenizer(line, ",");
            int i = 0;

            while (Tokens.hasMoreTokens() && i < index.intValue()) {
                field = Tokens.nextToken().trim();
                i++;
            }

            StringBuffer tmp = new StringBuffer(field);
            // The rest of the line is appended with no separator, so its commas are dropped: line
            // a,b,c at position 2 gives bc.
            while (Tokens.hasMoreTokens()) {
                tmp.append(Tokens.nextToken().trim());
            }

            field = tmp.toString();

            if (field.startsWith("\"") && field.endsWith("\""))
                field = field.substring(1, field.length() - 1);

        } else
            LOGGER.error("Field cannot be found because there is no line");

        return field.trim();
    }

    /**
     * Returns the field at the given 1-based position; a quoted value that
     * contains commas is joined back together and the quotes are removed.
     */
    protected String getField(String line, Object indexObject) {
        try {
            int comma = 1;
            boolean MultiWords = false;
            StringBuffer field = new StringBuffer();

            Integer index = (Integer)indexObject;

            if (!"".equalsIgnoreCase(line)) {
                // StringTokenizer returns no empty tokens, so two adjacent commas do not count as
                // an empty field and every later field moves down one position.
                StringTokenizer Tokens = new StringTokenizer(line, ",");

                String token, value;
                while (Tokens != null && Tokens.hasMoreTokens() &&
                       index != null) {
                    token = Tokens.nextToken();

                    if (comma == index.intValue()) {

                        field.append(token);

                        // A token that opens a quote without closing it starts a value that spans
                        // several tokens.
                        if (field.toString().trim().startsWith("\"") &&
                            !field.toString().trim().endsWith("\"")) {
                            MultiWords = true;
                        }

                    }

                    // Worked case: line a,"b,c",d at position 2 reads "b and sets MultiWords, then
                    // at position 3 appends ,c" and stops, giving "b,c", which the quote strip
                    // below turns into b,c.
                    if (comma > index.intValue() && MultiWords) {
                        value = token;

                        field.append(",");
                        field.append(value);

                        if (value.endsWith("\"")) {
                            MultiWords = false;
                            break;
                        }
                    }

                    comma++;
                }

                if (field.toString().startsWith("\"") &&
                    field.toString().endsWith("\"")) {
                    // Strips the surrounding quotes from the assembled value.
                    field =
                            new StringBuffer(field.toString().substring(1, field.length() - 1));
                }

            } else {
                LOGGER.error("Field cannot be found because there is no line");
            }

            return field.toString();

        } catch (java.lang.StringIndexOutOfBoundsException ex) {
        }

        // Reached when the quote strip meets a value that is a single quote character, because
        // substring(1, 0) throws; such a field reads as empty.
        return "";
    }

    /**
     * Linear scan of the collected lines of the given type; the first line whose general_id equals
     * id ignoring case is returned, otherwise null.
     */
    public VarFileLine getCommentLine(String id, String commentType) {
        List commentsSchemas = getSelectedLinesOfType(commentType);
        for (VarFileLine line : (List<VarFileLine>)commentsSchemas) {
            if (getField(line, "general_id").equalsIgnoreCase(id)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Same lookup, over a caller-supplied list instead of the collected lines.
     */
    public VarFileLine getCommentLine(String id, String commentType,
                                      List selectedLines) {
        List commentsSchemas =
            getSelectedLinesOfType(commentType, selectedLines);

        for (VarFileLine line : (List<VarFileLine>)commentsSchemas) {
            if (getField(line, "general_id").equalsIgnoreCase(id)) {
                return line;
            }
        }

        return null;
    }

    public List getCommentLines() {
        return commentLines;
    }

    public void setCommentLines(List commentLines) {
        this.commentLines = commentLines;
    }
}
