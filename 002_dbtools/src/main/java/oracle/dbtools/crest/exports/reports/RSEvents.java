/*
 * Inserts every event of the design's process model into DMRS_EVENTS, one row per event, with its
 * model, its optional flow and its schedule settings. Numeric event-type and run-time codes are
 * turned into display labels, and booleans into "Y" or "N". Rows are executed in batches of 1000
 * plus a final partial batch. After each batch, the events' notes, comments and dynamic properties
 * are exported through the same connection.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.ProcessModel;

public class RSEvents extends RSGeneral {
    public static void export(Design design, Map ovidMap, Connection reportConn) throws Exception {

        List<Event> reportEvents;
        int batchSize = 1000;
        int rowNo = 0;

        reportEvents = new ArrayList<Event>(batchSize);

        PreparedStatement preparedStatement = reportConn.prepareStatement("INSERT INTO DMRS_EVENTS "
                + "(Event_ID, Event_OVID, Event_Name, Model_ID, Model_OVID, Model_Name, "
                + "Flow_ID, Flow_OVID, Flow_Name, Event_Type, Times_When_Run, Day_Of_Week, "
                + "Months, Frequency, Time_Frequency, Minute, Hour, Day_Of_Month, Quarter, Year, "
                + "On_Day, At_Time, Fiscal, Text, Design_OVID) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ?, ?, ?, " + "?, ?, "
                + "?, ?, ?, ?, ?)");
        ProcessModel processModel = design.getProcessModel();
        for (Iterator<Event> e = processModel.getEventSet().iterator(); e.hasNext();) {
            Event event = e.next();

            // The event and flow OVIDs come through getOrCreateOVID, while the model and design
            // OVIDs are only read from ovidMap.
            String eventVid = getOrCreateOVID(ovidMap, event.getObjectID());

            Flow flow = event.getFlow();

            preparedStatement.setString(1, event.getObjectID());
            preparedStatement.setString(2, eventVid);
            preparedStatement.setString(3, event.getName());
            preparedStatement.setString(4, processModel.getObjectID());
            // This is null unless the process model's object ID was mapped before this export.
            preparedStatement.setString(5, (String) ovidMap.get(processModel.getObjectID()));
            preparedStatement.setString(6, processModel.getName());
            // An event without a flow gets NULL in all three flow columns.
            if (flow != null) {
                preparedStatement.setString(7, flow.getObjectID());
                preparedStatement.setString(8, getOrCreateOVID(ovidMap, flow.getObjectID()));
                preparedStatement.setString(9, flow.getName());
            } else {
                preparedStatement.setString(7, null);
                preparedStatement.setString(8, null);
                preparedStatement.setString(9, null);

            }
            int eType = event.getEventType();

            // Codes 0 to 3 map to labels; any other value writes NULL, so type 5, for example,
            // gives a NULL Event_Type.
            if (eType == 0) {
                preparedStatement.setString(10, "Info Flow");
            } else if (eType == 1) {
                preparedStatement.setString(10, "Clock Calendar");
            } else if (eType == 2) {
                preparedStatement.setString(10, "Person");
            } else if (eType == 3) {
                preparedStatement.setString(10, "Storage");
            } else {
                preparedStatement.setString(10, null);

            }
            int timesWhenRun = event.getTimesWhenRun();
            // These codes start at 1: values 1 to 4 map to labels, and anything else, including 0,
            // writes NULL.
            if (timesWhenRun == 1) {
                preparedStatement.setString(11, "At Open Of Business Day");
            } else if (timesWhenRun == 2) {
                preparedStatement.setString(11, "At Close Of Business Day");
            } else if (timesWhenRun == 3) {
                preparedStatement.setString(11, "When Convenient During Day");
            } else if (timesWhenRun == 4) {
                preparedStatement.setString(11, "At Specified Time");
            } else {
                preparedStatement.setString(11, null);

            }

            preparedStatement.setString(12, event.getDayOfWeek());
            preparedStatement.setString(13, event.getMonths());
            // These are bound with setInt, so these columns always get a number and never SQL
            // NULL.
            preparedStatement.setInt(14, event.getFrequency());
            preparedStatement.setInt(15, event.getTimeFreq());
            preparedStatement.setInt(16, event.getMinute());
            preparedStatement.setInt(17, event.getHour());
            preparedStatement.setInt(18, event.getDayOfMonth());
            preparedStatement.setInt(19, event.getQuarter());
            preparedStatement.setInt(20, event.getYear());
            // The on-day, at-time and fiscal flags are each stored as "Y" or "N".
            preparedStatement.setString(21, (event.isOnDay() ? "Y" : "N"));
            preparedStatement.setString(22, (event.isAtTime() ? "Y" : "N"));
            preparedStatement.setString(23, (event.isFiscal() ? "Y" : "N"));
            preparedStatement.setString(24, event.getText());
            preparedStatement.setString(25, (String) ovidMap.get(design.getObjectID()));

            preparedStatement.addBatch();
            reportEvents.add(event);
            // Execute every batchSize logical elements
            rowNo++;
            if (rowNo == batchSize) {
                rowNo = 0;
                // The event batch runs first, so the events' rows are sent before their notes,
                // comments and properties.
                preparedStatement.executeBatch();

                for (Event event2 : reportEvents) {
                    RSObjectNotes.export(ovidMap, reportConn, event2);
                    RSComments.export(ovidMap, reportConn, event2);
                    RSDynamicProperties.export(ovidMap, reportConn, event2);
                }
                reportEvents.clear();
            }
        }
        // Make sure all rows are inserted.
        if (rowNo > 0) {
            rowNo = 0;
            // Flushes the events left after the last full batch, e.g. 300 of 1,300, and then
            // exports their child rows.
            preparedStatement.executeBatch();

            for (Event event2 : reportEvents) {
                RSObjectNotes.export(ovidMap, reportConn, event2);
                RSComments.export(ovidMap, reportConn, event2);
                RSDynamicProperties.export(ovidMap, reportConn, event2);
            }
            reportEvents.clear();
        }

        preparedStatement.close();
        preparedStatement = null;

    }

}
