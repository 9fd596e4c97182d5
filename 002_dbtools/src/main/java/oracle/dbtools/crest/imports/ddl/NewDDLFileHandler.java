/*
 * Reads a SQL script file through ScriptParser and returns the SQL text of each non-comment
 * command, in parse order, as a list for the DDL import.
 */
package oracle.dbtools.crest.imports.ddl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import oracle.dbtools.crest.imports.parser.SQLCommand;
import oracle.dbtools.crest.imports.parser.ScriptParser;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles DDL on SQL files using the script parser
 */
public class NewDDLFileHandler extends BaseDDLFileHandler{
    private File file;
    private static final Logger LOGGER =  new Logger(NewDDLFileHandler.class);

    public NewDDLFileHandler() {
        super();
    }

    /**
     * Only stores the file; nothing is read until getDDLStatements is called.
     */
    @Override
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * setFile must be called first. On an IOException the error is logged and the list gathered so
     * far, possibly empty, is returned instead of an exception.
     */
    @Override
    public List getDDLStatements(int typeDB_RDBMS){
        LinkedList list = new LinkedList();

        try {
            FileInputStream fis = new FileInputStream(file);
            ScriptParser sp = new ScriptParser(fis, typeDB_RDBMS);
            sp.parse();
            SQLCommand [] sqlcommands = sp.getSqlStatements();
            for (int i = 0; i < sqlcommands.length ; i++ ){
	    	    if (!sqlcommands[i].isComment()) {
                    list.add(sqlcommands[i].getSql());
		        }
	        }
        } catch (IOException ioe) {
            LOGGER.error("ERROR reading file in NewDDLFileHandler",ioe);
        }
        return list;
    }

}
