package oracle.dbtools.crest.imports.ddl;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.parser.ScriptParser;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.db2.Owner;
import oracle.dbtools.crest.util.logging.ImportLogger;

/**
 * <code>DDLStatementHandler</code> is the base layer for all handlers that
 * implement the chain pattern. These classes are responsible to interpret
 * the statements and modify the proper components in the data model.
 */
public class DDLStatementHandler implements StatementsConstants
{
	private DDLStatementHandler successor = null;
	protected String statement = null;

	protected Design design = null;
	private Owner owner;
	
	protected ImportLogger importLog;
	
	private boolean asSelectOnly = true;


	/**
	 * Construct new instance for the specified model.
	 *
	 * @param design model.
	 */
	public DDLStatementHandler(Design design)
	{
		this.design = design;
	}

	/**
	 * Add a <code>StatementHandler</code> at the end of chain of handlers.
	 *
 	 * @param dsh statement handler
	 */
	public void add(DDLStatementHandler dsh)
	{
		DDLStatementHandler tmp = this;
		while ( tmp.successor != null )
			tmp = tmp.successor;
		tmp.successor = dsh;
	}

	/**
	 * Try to handle the specified statement or transfer the task to the next
	 * handler in the chain.
	 *
	 * @param statement
	 */
	public void handle(String statement)
	{
		nextHandler(statement);
	}

	/**
	 * Transfer the task to the next element in the chain.
	 *
	 * @param statement
	 */
	public void nextHandler(String statement)
	{
		if ( successor != null )
		{
			successor.setImportLog(importLog);
			successor.handle(statement);
		}
		else
		{
			String stmt = clearCR(statement).toUpperCase();
			//handle innocent "set current" statements
			if ( !stmt.startsWith( "SET CURRENT SCHEMA" ) 
	             && !stmt.startsWith( "SET CURRENT SQLID" ) )
			{
				importLog.addNotRecognized(statement);
			}
				
		}
	}

	/**
	 * Clear the carriage return characters and comments
	 *
	 * @param statement
	 * @return the statement with comments removed and whitespace collapsed
	 */
	public static String clearCR(String statement)
	{
		statement = ScriptParser.removeComments(statement);

		return statement.replaceAll("[ \t\n\f\r\u000b]+", " ");

	}

	/**
	 * Returns the statement unchanged.
	 *
	 * @param statement
	 * @return the statement
	 */
	public static String FormatCR(String statement,String prefixCR )
	{
		return statement;

	}

	/**
	 * Set the statement to be handled.
	 *
	 * @param statement
	 */
	public void setStatement(String statement)
	{
		this.statement = statement;
	}

	public void setAsSelectOnly(boolean asSelectOnly) {
		this.asSelectOnly = asSelectOnly;
	}
	

	public boolean isAsSelectOnly() {
		return asSelectOnly;
	}

	protected void determineAndCutLength(String tobeCut) {
		int stringLength = tobeCut.length();
		if(stringLength < statement.length())
			++stringLength;

		statement = statement.substring(stringLength);
		statement = statement.trim();
    }

	protected String cutStringFromFront(String statement, String tobeCut) {
		int stringLength = tobeCut.length();
		if(stringLength < this.statement.length())
			++stringLength;

		statement = statement.substring(stringLength);
		statement = statement.trim();
		
		return statement;
    }
	
	// ---------- helper methods --------------

	/**
	 * Return the table with the specified name from the model.
	 *
	 * @param tableName
	 * @return table fetched from the data model.
	 */
	public Table getTableFromDesign(String tableName)
	{
		Table[] tables = (Table[]) design.getRelationalDesign().getTableSet().toArray();
		for(int i = 0; i < tables.length; ++i) {
			if(tables[i].getName().equalsIgnoreCase(tableName))
				return tables[i];
		}

		return null;
	}

	/**
	 * Return the column with the specified name from the table.
	 *
	 * @param temp table to retrieve the column.
	 * @param columnName
	 * @return column fetched from the data model.
	 */
	public Column getColumnFromTable(Table temp, String columnName) {
		Column[] columns = (Column[]) temp.getElements();

		for(int i = 0; i < columns.length; ++i) {
			if(columns[i].getName().equalsIgnoreCase(columnName)) {
				return columns[i];
			}
		}

		return null;
	}

	public String getNameOnly(String u) {
		if((u.indexOf('.')) > 0) {
			return Token.getValAfterCharacter(u, '.').trim();
		} else
			return u;
	}
	
	public CreateTableHandler getCreateTableHandler() {
		if(this instanceof CreateTableHandler) {
			return (CreateTableHandler) this;
		} else if (successor != null) {
			return successor.getCreateTableHandler();
		}
		
		return null;
	}

	public AlterTableHandler getAlterTableHandler() {
		if(this instanceof AlterTableHandler) {
			return (AlterTableHandler) this;
		} else if (successor != null) {
			return successor.getAlterTableHandler();
		}
		
		return null;
	}

	public Owner getOwner() {
		return owner;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
		if (successor != null) {
			successor.setOwner(owner);
		}	
	}

	public ImportLogger getImportLog() {
		return importLog;
	}

	public void setImportLog(ImportLogger importLog) {
		this.importLog = importLog;
	}
	
	public StorageDesign getStorageDesign() {
		return design.getStorageDesign(design.getSelectedRDBMSSite());
	}

	protected static int indexOfTopLevelAs(String s) {
		String upper = s.toUpperCase();
		int depth = 0;
		for (int i = 0; i < upper.length(); i++) {
			char c = upper.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			} else if (depth == 0 && upper.startsWith("AS", i)
					&& (i == 0 || Character.isWhitespace(upper.charAt(i - 1)))
					&& (i + 2 == upper.length() || Character.isWhitespace(upper.charAt(i + 2))
							|| upper.charAt(i + 2) == '"')) {
				return i;
			}
		}
		return -1;
	}

	protected static int indexOfWord(String text, String word, int from) {
		int end = text.length() - word.length();
		for (int i = Math.max(from, 0); i <= end; i++) {
			if (!text.regionMatches(true, i, word, 0, word.length()))
				continue;
			char before = i > 0 ? text.charAt(i - 1) : ' ';
			char after = i < end ? text.charAt(i + word.length()) : ' ';
			if (!Character.isLetterOrDigit(before) && before != '_' && !Character.isLetterOrDigit(after) && after != '_')
				return i;
		}
		return -1;
	}
}
