package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import oracle.dbtools.crest.model.design.relational.Table;

/**
 * Writes a table's include scripts, split into numbered pieces, to DMRS_TABLE_INCLUDE_SCRIPTS.
 */
public class RSTableIncludeScripts extends RSGeneral {
	public static void export(Map map, Connection destConn, Table table)
			throws Exception {
		PreparedStatement preparedStatement = destConn.prepareStatement("INSERT INTO DMRS_TABLE_INCLUDE_SCRIPTS (" +
                "Table_ID, Table_OVID, Table_Name, Type, Sequence, Text, Design_OVID) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?)");
        
        String tableOVID = (String)map.get(table.getObjectID());
        
        // Each script type is numbered on its own, starting at 1, and empty scripts add no rows.
        addScript(map, preparedStatement, table, tableOVID, "Before Drop", table.getBeforeDrop());
        addScript(map, preparedStatement, table, tableOVID, "Before Create", table.getBeforeCreate());
        addScript(map, preparedStatement, table, tableOVID, "After Create", table.getAfterCreate());
        addScript(map, preparedStatement, table, tableOVID, "End of Script", table.getEndOfScript());
        
        preparedStatement.close();
		preparedStatement = null;
	}
	
	/**
	 * Add a script, must split the script as VARCHAR in many instances is less
	 * than 4000 bytes.
	 * 
	 * @param map
	 * @param preparedStatement
	 * @param table
	 * @param tableOVID
	 * @param type
	 * @param script
	 * @throws Exception
	 */
	private static void addScript(Map map,
			PreparedStatement preparedStatement, Table table, String tableOVID,
			String type, String script) throws Exception {
		int counter;
		// Only the empty string is skipped. A null script would fail at length().
		if (!"".equalsIgnoreCase(script)) {
    		counter = 0;
    		// Cuts off pieces while more than 4000 bytes remain. The remainder is written
    		// after the loop.
    		while (utf8Length(script) > 4000) {
    			counter ++;
                String part = script.substring(0,Math.min(4000, script.length()));
                int bytes = utf8Length(part);
                // Shortens the piece by a third of the UTF-8 excess, rounded up, until it fits,
                // as no character encodes to more than 3 bytes.
                while (bytes > 4000) {
                	part = part.substring(0, part.length() - (bytes - 4000 + 2) / 3);
                	bytes = utf8Length(part);
                }
                script = script.substring(part.length());

                preparedStatement.setString(1, table.getObjectID());
                preparedStatement.setString(2, tableOVID);
                preparedStatement.setString(3, table.getName());
                preparedStatement.setString(4, type);
                // Sequence is the piece number within this script type, starting at 1.
                preparedStatement.setInt(5, counter);
                preparedStatement.setString(6, part);
                preparedStatement.setString(7, (String)map.get(table.getDesign().getObjectID()));
                preparedStatement.executeUpdate();
    		}
    		// Writes the final piece of at most 4000 bytes, or the whole script if it was
    		// never longer than that.
    		if (script.length() > 0) {
    			counter ++;
    			preparedStatement.setString(1, table.getObjectID());
                preparedStatement.setString(2, tableOVID);
                preparedStatement.setString(3, table.getName());
                preparedStatement.setString(4, type);
                preparedStatement.setInt(5, counter);
                preparedStatement.setString(6, script);
                preparedStatement.setString(7, (String)map.get(table.getDesign().getObjectID()));
                preparedStatement.executeUpdate();
    		}		
        }
	}

	private static int utf8Length(String s) {
		try {
			return s.getBytes("UTF-8").length;
		} catch (Exception ex) {
			// fall back to the character count
			return s.length();
		}
	}
}
