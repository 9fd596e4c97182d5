package oracle.dbtools.raptor.newscriptrunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A command that holds several commands on one line, e.g. "set echo on feedback off", split by
 * the ScriptParser into one sub command per option.
 */
public class SQLCompoundCommand extends SQLCommand {
    /**
     * Sub commands are kept in the order the parser added them, apart from this command's own
     * text.
     */
    private List<SQLCommand> m_commands = new ArrayList<SQLCommand>();

    public SQLCompoundCommand(StmtType stmtType, StmtSubType stmtSubType, StmtResultType resultType, boolean executable) {
        super(stmtType, stmtSubType, resultType, executable);
    }

    /**
     * Copies only the classification. The list of sub commands starts empty.
     */
    public SQLCompoundCommand(SQLCommand cmd) {
        super(cmd);
    }

    public void addCommand(SQLCommand cmd) {
        m_commands.add(cmd);
    }

    public List<SQLCommand> getCommands() {
        return m_commands;
    }
}
