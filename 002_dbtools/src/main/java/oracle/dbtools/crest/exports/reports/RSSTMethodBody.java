/*
 * Stores the trimmed body of a method as one DMRS_Large_Text row of type "ST Method Body", passing
 * the text through a temporary Oracle CLOB.
 */
package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.datatypes.Method;
import oracle.sql.CLOB;

/**
 * Describe system type's method body associated with an object type.
 *
 */
public class RSSTMethodBody extends RSGeneral {

    /*
     * Describe system type's method body associated with an object type.
     * 
     */
    public static void export (
            Map objectKeyMap,
            Connection connection,
            Method method)
            throws Exception {

        String body = method.getBody();
        // Trimmed first, so a whitespace-only body counts as empty and the method returns without
        // preparing a statement. The stored text is the trimmed form.
        if (body != null) {
            body = body.trim();
        }
        if (body == null || "".equalsIgnoreCase(body)) {
            return;
        }

        PreparedStatement pstmt = connection.prepareStatement(
                "INSERT INTO DMRS_Large_Text (" +
                    "Object_ID, OVID, Object_Name, Type, Text, Design_OVID) " +
                "VALUES (?, ?, ?, ?, ?, ?)");

        pstmt.setString(1, method.getObjectID());
        pstmt.setString(2, (String)objectKeyMap.get(method.getObjectID()));
        pstmt.setString(3, method.getName());
        pstmt.setString(4, "ST Method Body");

        // A session-duration temporary CLOB, written from position 1 because CLOB offsets start at
        // 1. It is freed only after executeUpdate has used it.
        CLOB clobData = CLOB.createTemporary(connection, false, CLOB.DURATION_SESSION);
        clobData.setString(1, body);
        pstmt.setClob(5, clobData);

        pstmt.setString(6, (String)objectKeyMap.get(method.getDesign().getObjectID()));

        pstmt.executeUpdate();
        clobData.freeTemporary();
        pstmt.close();
        pstmt = null;
        clobData = null;
    }

}
