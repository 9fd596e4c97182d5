/*
 * Handles SET WORKSHEETNAME by renaming the worksheet tab of the script that is being run.
 */
package oracle.dbtools.worksheet.commands;

import java.net.URL;
import java.sql.Connection;

import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.newscriptrunner.commands.AForAllStmtsCommand;
import oracle.dbtools.worksheet.utils.WorksheetUtil;

public class SetWorkSheetTab extends AForAllStmtsCommand {
	private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_WORKSHEETNAME;

	public SetWorkSheetTab() {
		super(m_cmdStmtSubType);
	}

	@Override
	protected boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        URL newUrl;
        
        String newName= "";
        // When the command text differs from the original, the name is read from the modified SQL
        // with whitespace runs collapsed. Otherwise it comes from the prop_file_string property.
        if (!cmd.getSQLOrig().equals(cmd.getModifiedSQL())) {
            newName = diff(cmd.getModifiedSQL().trim().replaceAll("\\s+", " "), "set worksheetname");
        }
        else {
            newName = (String) cmd.getProperty("prop_file_string");

        }
		// A null or blank name leaves the tab as it is.
		if (newName != null && !newName.trim().equals("")) {
			newUrl = (URL) ctx.getProperty("script.runner.node.url");
			WorksheetUtil.setWorksheetTabName(newUrl, newName);
		}
        return true;
	}

	private String diff(String master, String substring) {
		String retval = master;
		if(master.lastIndexOf(substring)>-1) {
			// Drops as many leading characters as 'set worksheetname' has (17), so 'set
			// worksheetname My Tab' gives ' My Tab'. The match is case-sensitive, and without it
			// the whole string is returned.
			retval = master.substring(substring.length());
		}
		return retval;
	}
	
}
