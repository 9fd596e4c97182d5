/*
 * Builds clock-controlled events from CLOCK_EVENT lines. read marks matching lines as selected,
 * and handle calls createEvent for them. createEvent finds the parent diagram id through the
 * PROCESS_MODELCLOCK link lines held by RHProcessModelEvents, and the DataFlowDesign stored under
 * that id in the created-objects map. The event then gets its name, comment, synonyms and notes,
 * followed by a series of schedule fields. Each schedule field is parsed on its own, so one bad
 * value skips only its own setter. The event is then registered under its general_id and its line
 * is removed from the selected set.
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
 * Handles CLOCK_EVENT objects.
 */
public class RHClockEvent extends RowHandler {
    /**
     * CLOCK_EVENT object type
     */
    public static final String OBJECT_TYPE = "CLOCK_EVENT";

    private static final Logger LOGGER = new Logger(RHClockEvent.class);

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
    public RHClockEvent(Design design, Fields fields, List lines, Map createdObjects, List commentFileLines, List synonymsFileLines, Map objectLinks, List flowLines, List processorLines) {
        super(design, fields, lines, createdObjects, commentFileLines, synonymsFileLines, objectLinks, flowLines, processorLines);
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
     */
    public void read(VarFileLine line) {
        if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
            // The line is only marked as selected here; the event itself is created in handle.
            addSelectedLine(line);
        } else {
            nextRead(line);
        }
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.crest.imports.var.RowHandler#getAllTypes()
     */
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
     * Creates time controlled event.
     *
     * @param line var file line to read event from
     */
    private void createEvent(VarFileLine line) {
        try {
            String id = getField(line, "general_id");
            String name = getField(line, "EVENT_NAME");
            // An empty result means no link line names this event, so no event is created and the
            // line stays selected.
            String diagramID = getDiagramID(id);
            Event event = null;
            if (!"".equalsIgnoreCase(diagramID)) {
                DataFlowDesign dfDesign = (DataFlowDesign) getAllCreatedObjects().get(diagramID);
                if (dfDesign != null) {
                    // Clock events are created with kind 1, while RHFlowEvent passes 0 for flow
                    // events.
                    event = dfDesign.getProcessModel().createEvent(1);
                }
            }
            if (event != null) {
                event.setName(name);
                event.setComment(getComment(line));
                event.setSynonym(getSynonym(line));
                event.setNotes(getNotes(line, "NOTE_CLOCK_EVENT_ID"));

                // A non-zero CLOCK_EVENT_ON_DAY sets onDay to false and only then reads the
                // frequency. When the flag is "0", neither onDay nor the frequency is touched.
                if (!"0".equalsIgnoreCase(getField(line, "CLOCK_EVENT_ON_DAY"))) {
                    event.setOnDay(false);
                    String freq = getField(line, "CLOCK_EVENT_FREQUENCY");
                    // Each numeric field has its own try block, so an empty or non-numeric value
                    // is logged and the remaining fields are still read.
                    try {
                        event.setFrequency(Integer.parseInt(freq));
                    } catch (NumberFormatException ex) {
                        LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                    }
                }
                String dayOfWeek = getField(line, "CLOCK_EVENT_DAY_OF_WEEK");
                try {
                    int iDayOfWeek = Integer.parseInt(dayOfWeek);
                    // The parsed number is used directly as an index into Event.DAYS_OF_WEEK, so 2
                    // selects element 2. An index outside the array throws
                    // ArrayIndexOutOfBoundsException, which this handler does not catch; it
                    // reaches the outer catch, and the event is then neither registered nor
                    // removed.
                    event.setDayOfWeek(Event.DAYS_OF_WEEK[iDayOfWeek]);
                } catch (NumberFormatException ex) {
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                String dayOfMonth = getField(line, "CLOCK_EVENT_DAY_OF_MONTH");
                try {
                    event.setDayOfMonth(Integer.parseInt(dayOfMonth));
                } catch (NumberFormatException ex) {
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                String month = getField(line, "CLOCK_EVENT_MONTH");
                try {
                    int iMonth = Integer.parseInt(month);
                    // Month works the same way as the day of the week: the parsed value indexes
                    // Event.MONTHS directly, and an out-of-range index ends createEvent through
                    // the outer catch.
                    event.setMonths(Event.MONTHS[iMonth]);
                } catch (NumberFormatException ex) {
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                String quarter = getField(line, "CLOCK_EVENT_QUARTER");
                try {
                    event.setQuarter(Integer.parseInt(quarter));
                } catch (NumberFormatException ex) {
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                // A non-zero CLOCK_EVENT_FISCAL sets fiscal to false; "0" leaves the event's
                // fiscal setting unchanged.
                if (!"0".equalsIgnoreCase(getField(line, "CLOCK_EVENT_FISCAL"))) {
                    event.setFiscal(false);
                }
                String year = getField(line, "CLOCK_EVENT_YEAR");
                try {
                    event.setYear(Integer.parseInt(year));
                } catch (NumberFormatException ex) {
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                String timesWhenRun = getField(line, "CLOCK_EVENT_TIMES_WHEN_RUN");
                try {
                    int iTimesWhenRun = Integer.parseInt(timesWhenRun);
                    // The stored value is one more than the file's value, so a file value of 3 is
                    // stored as 4. Only a file value of 3 goes on to read the at-time flag, the
                    // time frequency, the hour and the minute.
                    event.setTimesWhenRun(iTimesWhenRun + 1);
                    if (iTimesWhenRun == 3) {
                        // The time frequency is read only when the at-time flag is non-zero. The
                        // hour and the minute are read whenever the file value is 3.
                        if (!"0".equalsIgnoreCase(getField(line, "CLOCK_EVENT_AT_TIME"))) {
                            event.setAtTime(true);
                            String timeFrequency = getField(line, "CLOCK_EVENT_TIME_FREQUENCY");
                            try {
                                event.setTimeFreq(Integer.parseInt(timeFrequency));
                            } catch (NumberFormatException ex) {
                                LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                            }
                        }
                        String hour = getField(line, "CLOCK_EVENT_HOUR");
                        try {
                            event.setHour(Integer.parseInt(hour));
                        } catch (NumberFormatException ex) {
                            LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                        }
                        String minute = getField(line, "CLOCK_EVENT_MINUTE");
                        try {
                            event.setMinute(Integer.parseInt(minute));
                        } catch (NumberFormatException ex) {
                            LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                        }
                    }
                } catch (NumberFormatException ex) {
                    // A non-numeric CLOCK_EVENT_TIMES_WHEN_RUN skips the whole time-of-day block,
                    // not only the count.
                    LOGGER.error("Error in RHClockEvent.createEvent()", ex);
                }
                // Registration and removal are reached only if none of the steps above threw an
                // exception outside their own handlers.
                addCreatedObject(id, event);
                removeSelectedLine(line);
            }
        } catch (Exception ex) {
            LOGGER.error("Error in RHClockEvent.createEvent()", ex);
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
        // A text id of "0" yields an empty comment. A non-zero id with no matching ANLTEXT line
        // yields null, and a found ANLTEXT line is removed from the selected lines.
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
     * Gets the parent diagram's id.
     *
     * @param eventId event id
     * @return parent diagram's id
     */
    private String getDiagramID(String eventId) {
        // Scans the PROCESS_MODELCLOCK link lines held by RHProcessModelEvents for one whose
        // DESTINATION_OBJECT_ID equals this event's id. It returns that line's general_id, the
        // first match wins, and no match returns an empty string.
        List eventFileLines = getSpecificRowHandler(RHProcessModelEvents.class).getOwnLines();
        Iterator it = eventFileLines.iterator();
        while (it.hasNext()) {
            VarFileLine fileLine = (VarFileLine) it.next();
            if (fileLine.getType().equalsIgnoreCase("PROCESS_MODELCLOCK") && eventId.equalsIgnoreCase(getField(fileLine, "DESTINATION_OBJECT_ID"))) {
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
            // Only CLOCK_EVENTSYNONYM lines that belong to this event are used, and they are
            // resolved to SYNONYM_OBJECT names. The names are joined with commas, so A and B give
            // "A,B", and no matches give an empty string.
            if (fileLine.getType().equalsIgnoreCase("CLOCK_EVENTSYNONYM") && eventId.equalsIgnoreCase(getField(fileLine, "general_id"))) {
                String synonimId = getField(fileLine, "SYNONYM_ID");
                if (!"0".equalsIgnoreCase(synonimId)) {
                    // get synonim line
                    VarFileLine commentFileLine = getCommentLine(synonimId, "SYNONYM_OBJECT");
                    if (commentFileLine != null) {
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
