/*
 * Base link of a handler chain over parsed VAR lines: read and handle each forward a line to the
 * successor, so a subclass overrides them to take the lines it wants and calls nextRead or
 * nextHandler for the rest. Each handler owns a RowCollector built from the collections passed to
 * its constructor; since those are kept by reference, handlers built with the same lists and maps
 * share every collected line and created object. Almost every other method either resolves a field
 * name through the field table or delegates straight to that collector.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.logical.LogicalDesign;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ProcessModel;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * Base class of a chain of responsibility of row handlers. read() passes a
 * line along the chain in a first pass, handle() in a second pass; lines a
 * handler does not take are passed to its successor.
 */

public class RowHandler {
    /**
     * Next link in the chain; null marks the last handler.
     */
    private RowHandler successor = null;
    private RowCollector rowCollector = null;
    /**
     * nextHandler replaces a successor's logger with the forwarding handler's, so during handle
     * every link ends up logging into one ImportLogger.
     */
    protected ImportLogger importLog = new ImportLogger();

    public RowHandler(Design design,
                      Fields constants,
                      List allSelectedLines,
                      Map allIDLines,
                      List allForeignKeyLines,
                      List allPrimaryKeyLines,
                      Map allReferences,
                      List allColumnLines,
                      List commentLines) {
        rowCollector = new RowCollector();

        rowCollector.initialize(design, constants, allSelectedLines, allIDLines,
                                allForeignKeyLines, allPrimaryKeyLines,
                                allReferences, allColumnLines, commentLines);
    }

    /**
     * Appends a handler at the end of the chain.
     */
    public void add(RowHandler rh) {
        RowHandler r;

        // Walks to the last link, so the order of add calls is the order in which handlers are
        // offered each line.
        for (r = this; r.successor != null; r = r.successor)
            ;

        r.successor = rh;
    }

    public RowHandler next() {
        return successor;
    }

    /**
     * The base handler claims no types.
     */
    public List getAllTypes() {
        return new ArrayList();
    }

    /**
     * By default the line is passed on untouched; here the lock flag is only forwarded.
     */
    public void handle(VarFileLine varLine, boolean lock) {
        nextHandler(varLine, lock);
    }

    protected void nextHandler(VarFileLine varLine, boolean lock) {
        if (successor != null) {
            // Pushes this handler's logger onto the successor before the hand-off; nextRead does
            // not do this.
            successor.setImportLog(importLog);
            successor.handle(varLine, lock);
        }
    }

    /**
     * Compares the exact runtime class, so a subclass of c does not match; returns null when no
     * link in the rest of the chain matches.
     */
    public RowHandler getSpecificRowHandler(Class c) {
        if (this.getClass() == c)
            return this;

        if (successor != null)
            return successor.getSpecificRowHandler(c);

        return null;
    }

    public void read(VarFileLine varLine) {
        nextRead(varLine);
    }

    protected void nextRead(VarFileLine varLine) {
        if (successor != null)
            successor.read(varLine);
    }

    /**
     * Collects the texts of all notes attached to the given line.
     */
    protected String getNotes(VarFileLine varLine, String idField) {
        StringBuffer buff = new StringBuffer("");
        String id = getField(varLine, "general_id");
        // Needs an RHNotes link in the chain and takes its own lines as the note rows.
        RowHandler r = getSpecificRowHandler(RHNotes.class);

        List noteLines = r.getOwnLines();
        for (VarFileLine noteline : (List<VarFileLine>)noteLines) {
            // idField names the note-row field that holds the owning line's general_id.
            if (id.equalsIgnoreCase(getField(noteline, idField))) {
                String noteid = getField(noteline, "note_text_id");
                String notename = getField(noteline, "note_text_name");

                // Note rows whose text id is "0" are skipped, as are rows whose text id has no
                // ANLTEXT line among the selected lines.
                if (!("0".equalsIgnoreCase(noteid))) {
                    VarFileLine comment = getCommentLine(noteid, "ANLTEXT");
                    if (comment != null) {
                        // Notes are separated by a blank line; each one is its name, a newline,
                        // then the TEXT_COMMENT_2 field of its text line.
                        if (buff.length() > 0) {
                            buff.append("\n\n");
                        }
                        buff.append(notename).append("\n");
                        buff.append(getField(comment, "TEXT_COMMENT_2"));
                    }
                }
            }
        }
        return buff.toString();
    }

    protected void addSelectedLine(VarFileLine varLine) {
        rowCollector.addSelectedLine(varLine);
    }

    protected void addForeignKeyLine(VarFileLine varLine) {
        rowCollector.addForeignKeyLine(varLine);
    }

    protected void addPrimaryKeyLine(VarFileLine varLine) {
        rowCollector.addPrimaryKeyLine(varLine);
    }

    protected void addColumnLine(VarFileLine varLine) {
        rowCollector.addColumnLine(varLine);
    }

    protected void addReferences(String key, Object reference) {
        rowCollector.addReferences(key, reference);
    }

    protected void addCreatedObject(String id, ModelIDObject line) {
        rowCollector.addCreatedObject(id, line);
    }

    protected boolean contains(VarFileLine row) {
        return rowCollector.contains(row);
    }

    public List getAllSelectedLines() {
        return rowCollector.getAllSelectedLines();
    }

    public List getCommentLines() {
        return rowCollector.getCommentLines();
    }

    public void setCommentLines(List commentLines) {
        rowCollector.setCommentLines(commentLines);
    }

    public List getAllForeignKeyLines() {
        return rowCollector.getAllForeignKeyLines();
    }

    public List getAllPrimaryKeyLines() {
        return rowCollector.getAllPrimaryKeyLines();
    }

    public List getAllColumnLines() {
        return rowCollector.getAllColumnLines();
    }

    public VarFileLine getLastSelectedLine() {
        return rowCollector.getLastSelectedLine();
    }

    public List getSelectedLinesOfType(String type) {
        return rowCollector.getSelectedLinesOfType(type);
    }

    public List removeSelectedLinesOfType(String type) {
        return rowCollector.removeSelectedLinesOfType(type);
    }

    public void removeSelectedLine(VarFileLine line) {
        rowCollector.removeSelectedLine(line);
    }

    /**
     * The base returns null; getNotes calls this on the RHNotes link and iterates the result.
     */
    public List getOwnLines() {
        return null;
    }

    /**
     * The base returns null.
     */
    public Map getMap() {
        return null;
    }

    public void removeSelectedLineObject(VarFileLine line) {
        rowCollector.removeSelectedLineObject(line);
    }

    public void removeAllSelectedLines() {
        rowCollector.removeAllSelectedLines();
    }

    public Hashtable getFieldConstants() {
        return rowCollector.getFieldConstants();
    }

    protected String getField(VarFileLine varLine, String fieldname) {
        return getField(varLine.getLine(),
                        ((Object)getFieldConstants().get(fieldname)));
    }

    protected String getCommentField(VarFileLine varLine, String fieldname) {
        return getCommentField(varLine.getLine(),
                               ((Object)getFieldConstants().get(fieldname)));
    }

    /**
     * Resolves the name to its position here, then hands the raw line to the collector.
     */
    protected String getDefinitionField(VarFileLine varLine, String fieldname) {
        return rowCollector.getDefinitionField(varLine.getLine(),
                                               ((Object)getFieldConstants().get(fieldname)));
    }

    protected String getCommentField(String strLine, Object indexObj) {
        return rowCollector.getCommentField(strLine, indexObj);
    }

    protected String getField(String line, Object indexObject) {
        return rowCollector.getField(line, indexObject);
    }

    public VarFileLine getCommentLine(String id, String commentType) {
        return rowCollector.getCommentLine(id, commentType);
    }

    public VarFileLine getCommentLine(String id, String commentType,
                                      List selectedLines) {
        return rowCollector.getCommentLine(id, commentType, selectedLines);
    }

    public ModelIDObject getCreatedObject(String id) {
        return rowCollector.getCreatedObject(id);
    }

    public Design getDesign() {
        return rowCollector.getDesign();
    }

    protected void setCreatorChanger(ModelIDObject obj, VarFileLine varLine) {
        rowCollector.setCreatorChanger(obj, varLine);
    }

    public Map getAllCreatedObjects() {
        return rowCollector.getAllCreatedObjects();
    }

    public Map getAllReferences() {
        return rowCollector.getAllReferences();
    }

    public LogicalDesign getLogicalDesign() {
        return rowCollector.getLogicalDesign();
    }

    public RelationalDesign getPhysicalDesign() {
        return rowCollector.getPhysicalDesign();
    }

    public DataFlowDesign getDataFlowDesign() {
        return rowCollector.getDataFlowDesign();
    }

    public ProcessModel getProcessModel() {
        return rowCollector.getProcessModel();
    }

    public ImportLogger getImportLog() {
        return importLog;
    }

    public void setImportLog(ImportLogger importLog) {
        this.importLog = importLog;
    }
}
