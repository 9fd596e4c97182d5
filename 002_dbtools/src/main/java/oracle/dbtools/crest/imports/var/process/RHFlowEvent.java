/*
 * Builds flow-triggered events from FLOW_EVENT lines. read marks matching lines as selected, and
 * handle calls createEvent for them. createEvent finds the parent diagram through the
 * PROCESS_MODELFLOW_ link lines held by RHProcessModelEvents, and the DataFlowDesign stored under
 * that diagram id. The event gets its name, comment, synonyms and notes, is registered under its
 * general_id, and its line is removed from the selected set. Unlike RHClockEvent, no schedule
 * fields are read.
 */
package oracle.dbtools.crest.imports.var.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.imports.var.Fields;
import oracle.dbtools.crest.imports.var.RowHandler;
import oracle.dbtools.crest.imports.var.VarFileLine;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles FLOW_EVENT objects.
 */
public class RHFlowEvent extends RowHandler {
    /**
     * FLOW_EVENT object type
     */
    public static final String OBJECT_TYPE = "FLOW_EVENT";

    private static final Logger LOGGER = new Logger(RHFlowEvent.class);

    /**
     * Constructor
     *
     * @param design
     * @param fields
     * @param lines
     * @param createdObjects
     * @param commentFileLines
     * @param synonymsFileLines
     * @param objectLinks
     * @param flowLines
     * @param processorLines
     */
    public RHFlowEvent(Design design, Fields fields, List lines, Map createdObjects, List commentFileLines, List synonymsFileLines, Map objectLinks, List flowLines, List processorLines) {
        super(design, fields, lines, createdObjects, commentFileLines, synonymsFileLines, objectLinks, flowLines, processorLines);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            // The line is only marked as selected here; the event is created later, in handle.
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    public List getAllTypes() {
        List allTypes = new ArrayList();
        allTypes.add(OBJECT_TYPE);
        return allTypes;
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
     */
    public void handle(VarFileLine line, boolean createObject) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            createEvent(line);
        } else {
            nextHandler(line, createObject);
        }
    }

    /**
     * Creates an event.
     *
     * @param line var file line to read event from
     */
    private void createEvent(VarFileLine line) {
        try {
            String id = getField(line, "general_id");
            String name = getField(line, "EVENT_NAME");
            // An empty diagram id means no PROCESS_MODELFLOW_ line names this event, so no event
            // is created and the line stays selected.
            String diagramID = getDiagramID(id);
            Event event = null;
            if (!"".equalsIgnoreCase(diagramID)) {
                // The cast expects the stored object to be a DataFlowDesign. Any exception while
                // building the event is logged by the outer catch, and the line is then left
                // unregistered and still selected.
                DataFlowDesign dfDesign = (DataFlowDesign) getAllCreatedObjects().get(diagramID);
                if (dfDesign != null) {
                    // Flow events are created with kind 0, while RHClockEvent passes 1.
                    event = dfDesign.getProcessModel().createEvent(0);
                }
            }
            if (event != null) {
                event.setName(name);
                event.setComment(getComment(line));
                event.setSynonym(getSynonym(line));
                event.setNotes(getNotes(line, "NOTE_FLOW_EVENT_ID"));

                // Registering under general_id adds the event to the shared created-objects map by
                // id. The line is removed from the selected set only after the event has been
                // filled in.
                addCreatedObject(id, event);
                removeSelectedLine(line);
            }
        } catch (Exception ex) {
            LOGGER.error("Error in RHFlowEvent.createEvent()", ex);
        }
    }

    /**
     * Gets event's comment.
     *
     * @param line var file line to read comment from
     * @return event's comment
     */
    private String getComment(VarFileLine line) {
        String comment = null;
        String textId = getField(line, "EVENT_TEXT_ID");
        // A text id of "0" yields an empty comment. A non-zero id with no ANLTEXT match yields
        // null, and a found ANLTEXT line is removed from the selected lines.
        if (!"0".equalsIgnoreCase(textId)) {
            // get comment
            VarFileLine commentFileLine = getCommentLine(textId, "ANLTEXT");
            if (commentFileLine != null) {
                comment = getField(commentFileLine, "TEXT_COMMENT_2");
                removeSelectedLine(commentFileLine);
            }
        } else {
            comment = "";
        }
        return comment;
    }

    /**
     * Gets parent diagram's id.
     *
     * @param eventId event id
     * @return parent diagram's id
     */
    private String getDiagramID(String eventId) {
        // This is the same lookup as in RHClockEvent, but it matches PROCESS_MODELFLOW_ link
        // lines. The first line whose DESTINATION_OBJECT_ID equals the event id supplies its
        // general_id; no match gives an empty string.
        List eventFileLines = getSpecificRowHandler(RHProcessModelEvents.class).getOwnLines();
        Iterator it = eventFileLines.iterator();
        while (it.hasNext()) {
            VarFileLine fileLine = (VarFileLine) it.next();
            if (fileLine.getType().equalsIgnoreCase("PROCESS_MODELFLOW_") && eventId.equalsIgnoreCase(getField(fileLine, "DESTINATION_OBJECT_ID"))) {
                return getField(fileLine, "general_id");
            }
        }
        return "";
    }

    /**
     * Gets event's synonyms.
     *
     * @param line var file line to read synonyms from
     * @return event's synonyms
     */
    private String getSynonym(VarFileLine line) {
        StringBuffer buff = new StringBuffer("");
        String eventId = getField(line, "general_id");
        List synonymFileLines = getSpecificRowHandler(RHPOSynonyms.class).getOwnLines();
        Iterator it = synonymFileLines.iterator();
        while (it.hasNext()) {
            VarFileLine fileLine = (VarFileLine) it.next();
            // Only FLOW_EVENTSYNONYM_ lines with this event's general_id are used, and link lines
            // with a SYNONYM_ID of "0" are skipped.
            if (fileLine.getType().equalsIgnoreCase("FLOW_EVENTSYNONYM_") && eventId.equalsIgnoreCase(getField(fileLine, "general_id"))) {
                String synonimId = getField(fileLine, "SYNONYM_ID");
                if (!"0".equalsIgnoreCase(synonimId)) {
                    // get synonim line
                    VarFileLine commentFileLine = getCommentLine(synonimId, "SYNONYM_OBJECT");
                    if (commentFileLine != null) {
                        // Names are joined with commas, so A and B give "A,B". An event without
                        // synonyms gets an empty string, never null.
                        if (buff.length() > 0) {
                            buff.append(',');
                        }
                        buff.append(getField(commentFileLine, "SYNONYM_OBJ_NAME"));
                    }
                }
            }
        }
        return buff.toString();
    }
}
