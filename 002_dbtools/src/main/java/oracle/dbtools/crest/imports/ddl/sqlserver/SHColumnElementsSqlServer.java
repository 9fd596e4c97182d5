/*
 * Turns one SQL Server column or table-constraint definition into a map of named elements.
 * getElementsColumn strips double quotes and calls parseColumns, which resets the shared map and
 * the working statement. It then runs the column parsers in a fixed order or, when the first name
 * is a constraint keyword, initAnyConstraint instead. Several parsers cut consumed text from the
 * front of the statement field, so later parsers see only what is left and the call order matters.
 * Any exception is logged, and the map keeps whatever entries were put before it.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.crest.imports.SectionConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.NameElements;
import oracle.dbtools.crest.model.datatype.NotStandartDataTypeNames;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Parses a single column or constraint definition of a SQL Server table into a map of elements.
 * 
 * <p>Matches on:</p>
 * <ul>
 * <li>[col1] integer</li>
 * <li>CONSTRAINT 'PK_CITY_AREA' PRIMARY KEY CLUSTERED  ( 'CITY_AREA_ID'  ASC  )</li>
 * </ul>
 */
public class SHColumnElementsSqlServer extends DDLStatementHandlerSqlServer implements SectionConstants {

	/**
	 * String stored for a size, precision or scale that the definition does not give.
	 */
	private static final String ZERO = "0";
	/**
	 * First names that mark a definition as a table constraint rather than a column;
	 * initColumnName compares them against the upper-cased first name.
	 */
	private static final String[] CONSTRAINT_NAMES = { "CONSTRAINT", "PRIMARY", "UNIQUE", "FOREIGN", "CHECK" };

	/**
	 * Rebuilt on every parseColumns call and returned by getElementsColumn; keys are strings and
	 * values are Strings or Booleans.
	 */
	private Map mapElementsColumn;
	/**
	 * Working text; initColumnName, initDatatype, initConstraintCheck, initReferences and
	 * initAnyConstraint shorten it as they consume parts.
	 */
	private String statement;
	/**
	 * Built per instance from CONSTRAINT_NAMES; the lookup is exact, so callers must upper-case
	 * the word first.
	 */
	private Set constraints = new HashSet(Arrays.asList(CONSTRAINT_NAMES));
	
	private static final Logger LOGGER = new Logger(SHColumnElementsSqlServer.class);

	public SHColumnElementsSqlServer(Design analysis) {
		super(analysis);
	}

	/**
	 * Runs the element parsers in sequence; each one works on the remainder of the statement.
	 * 
	 * @param string column or constraint definition
	 */
	public void parseColumns(String string) {
		statement = string;
		// A new map per call, so a map returned by an earlier call is not changed by later parses.
		mapElementsColumn = new HashMap();
		try{
			// Must run first: it puts IS_CONSTRAINT and, for a column, removes the name so the
			// type is at the front.
			if (initColumnName()) {
				initDatatype();
				initCollate();
				initDefault();
				initIdentity();
				initRowguidcol();
				initNotNull();
				initPrimaryKeyOrUnique();
				initReferences();
				initConstraintCheck();
			} else {
				initAnyConstraint();
			}
		}catch (Exception e){
			// The parse stops at the first failing step; entries put before it remain in the map.
			LOGGER.error(" Parsing " + statement + " for SQL Server failed!", e);
		}
	}
	
	private void initRowguidcol(){
		boolean hasRowguidcol = Token.hasToken(statement, "ROWGUIDCOL");
		// The key is only put when the token is present, so a missing ROWGUIDCOL key means absent,
		// unlike IDENTITY.
		if(hasRowguidcol){
			mapElementsColumn.put("ROWGUIDCOL", hasRowguidcol?Boolean.TRUE:Boolean.FALSE);
		}	
	}	
	
	private void initIdentity() {		
		String rest;
		boolean hasIdentity = Token.hasToken(statement, "IDENTITY");
		if(hasIdentity){
			rest = Token.getStringAfterToken(statement, "IDENTITY");
			// Without a bracket pair only IDENTITY is stored. For example, "IDENTITY(1, 10)" gives
			// the section "1, 10", SEED "1" and INCREMENT "10".
			if(Token.hasCloseAndOpenBrackets(rest)){
				String section = Token.getValBetweenBrackets(rest);
				String seed = Token.getValBeforeCharacter(section, ',').trim();
				String increment = Token.getValAfterCharacter(section, ',').trim();
				mapElementsColumn.put("SEED", seed);
				mapElementsColumn.put("INCREMENT", increment);
				// Searched in the whole remaining statement, not only after the brackets.
				boolean hasNot = Token.hasString(statement, "NOT FOR REPLICATION");
				mapElementsColumn.put("NOT FOR REPLICATION", hasNot?Boolean.TRUE:Boolean.FALSE);
			}
		}
		// Always put, so every column map has an IDENTITY flag.
		mapElementsColumn.put("IDENTITY", hasIdentity?Boolean.TRUE:Boolean.FALSE);
	}	

	/**
	 * get The Default Value of the Column
	 * will stop if there any constraints after default value 
	 */
	private void initDefault() {
		String value;
		boolean hasDefault = Token.hasToken(statement, "DEFAULT");
		if(hasDefault){
			value = Token.getStringAfter(statement, "DEFAULT");
			// A quoted default keeps just its first text literal; later keywords in the literal
			// are therefore not cut.
			if(value.startsWith("'")){
				value = Token.getFirstTextLiteral(value);
			}else{
				// Each keyword found trims the value to the text before it, so the value ends
				// before the earliest of these keywords. For example, "0 NOT NULL" becomes "0 NOT"
				// at NULL, then "0 " at NOT.
				if(Token.hasToken(value, "PRIMARY")){
					value = Token.getStringBefore(value, "PRIMARY");
				}
				
				if(Token.hasToken(value, "UNIQUE")){
					value = Token.getStringBefore(value, "UNIQUE");
				}
				
				if(Token.hasToken(value, "FOREIGN")){
					value = Token.getStringBefore(value, "FOREIGN");
				}
				
				if(Token.hasToken(value, "REFERENCES")){
					value = Token.getStringBefore(value, "REFERENCES");
				}
				
				if(Token.hasToken(value, "COLLATE")){
					value = Token.getStringBefore(value, "COLLATE");
				}
				
				if(Token.hasToken(value, "ROWGUIDCOL")){
					value = Token.getStringBefore(value, "ROWGUIDCOL");
				}

				if(Token.hasToken(value, "NULL")){
					value = Token.getStringBefore(value, "NULL");
				}
				
				if(Token.hasToken(value, "NOT")){
					value = Token.getStringBefore(value, "NOT");
				}else{
					// Without a NOT, only the first token is kept; a value cut at NOT keeps all
					// the text before it.
					value = Token.getFirstToken(value);
				}
			}
			mapElementsColumn.put(NameElements.COL_DEFAULT, value);
		}
	}
	
	
	private void initCollate(){
		String rest;
		boolean hasCollate = Token.hasToken(statement, "COLLATE");
		if(hasCollate){
			// Only the single token after COLLATE is stored, under the lower-case key "collate".
			rest = Token.getTokenAfter(statement, "COLLATE");
			mapElementsColumn.put("collate", rest);
		}
	}
	
	private void initNotNull() {
		/**
		 * The Problem we have to make sure that the "NULL" is not part of "NOT NULL"
		 */
		boolean hasNot = Token.hasString(statement.toUpperCase(), "NOT NULL");
		// There are three outcomes: NOT NULL stores nulls FALSE, a bare NULL stores TRUE, and
		// neither leaves the key absent.
		if(hasNot){
			mapElementsColumn.put("nulls", Boolean.FALSE);
		}else{
			// "NULL" is also a token inside "NOT NULL", so a bare NULL only counts when no "NOT
			// NULL" is present; both checks upper-case the statement.
			boolean hasNull = Token.hasToken(statement, "NULL") && !Token.hasString(statement.toUpperCase(), "NOT NULL");
			if(hasNull){				
				mapElementsColumn.put("nulls", Boolean.TRUE);
			}
		}
	}

	/**
	 * Get Column Name from SQL
	 * @return true if the statement defines a column, false if it is a constraint
	 */
	private boolean initColumnName() {
		/**
		 * Not a column name, but a constraint: mark it and stop column parsing
		 */
		String columnname = Token.getFirstName(statement, '[', ']');
		// For example, "CONSTRAINT [PK] PRIMARY KEY ..." yields the first name "CONSTRAINT", so
		// the column parsers are skipped.
		if (constraints.contains(columnname.toUpperCase())) {
			mapElementsColumn.put("IS_CONSTRAINT", Boolean.TRUE);
			return false;
		}
		/**
		 * Mark the column as NOT Constraint
		 * continue parsing
		 */
		mapElementsColumn.put("IS_CONSTRAINT", Boolean.FALSE);
		mapElementsColumn.put("columnname", columnname);
		// The statement becomes the text after the name; for a bracketed name the closing bracket
		// can be left in front and is dropped next.
		statement = Token.getStringAfter(statement, columnname);
		if(statement.trim().startsWith("]")){
			statement = statement.substring(1).trim();
		}
		return true;
	}

	/**
	 * Search the standard datatype the given string starts with
	 * 
	 * @param name text following the column name
	 * @return the matching datatype name or null
	 */
	protected String searchWhichDatatype(String name) {
		// Only the list for "SQL Server 2000" is searched, and the first entry that passes is
		// returned.
		String[] datatypes = StandardDatatypeNames.getAllPossibleDatatypes("SQL Server 2000");

		boolean gotIt = false;
		for (int i = 0; i < datatypes.length; i++) {
			String datatype = datatypes[i];
			if (name.toUpperCase().startsWith(datatype)) {
				gotIt = false;
				try {
					// The character after the prefix must be a bracket or whitespace. For example,
					// "INTEGER" is not taken as "INT" because 'E' follows, and the loop goes on to
					// later entries.
					char c = name.charAt(datatype.length());
					if (c == '(' || c == ' ' || c == '\n' || c == '\t') {
						gotIt = true;
					}
				} catch (StringIndexOutOfBoundsException ex) {
					// The name equals the datatype exactly, which also counts as a match.
					gotIt = true;
				}
				if (gotIt) {
					return datatype;
				}
			}
		}
		return null;
	}

	private void initDatatype() {
		String doubletToken = Token.getFirstToken(statement);
		// A leading AS marks a computed column, handled in the else branch.
		if(!doubletToken.equalsIgnoreCase("AS")){
			// a bracketed size may be separated from the type name by a space
			int space = statement.indexOf(' ');
			if(space > -1){
				// Covers "decimal (10, 2)": when the token after the space starts with "(", it is
				// joined to the type name.
				String rest = statement.substring(statement.indexOf(' ')).trim();
				if(rest.startsWith("(")){
					doubletToken = doubletToken + Token.getFirstToken(rest);
				}else{
					// Otherwise this looks right after the first token, for a bracket that follows
					// without a space.
					rest = statement.substring(doubletToken.length()).trim();
					if(rest.startsWith("(")){
						doubletToken = doubletToken + Token.getFirstToken(rest);
					}
				}
			}
			if(Token.hasOpenBracketNoClose(doubletToken)){
				// If the joined token has no closing bracket yet, the text is taken from the
				// statement up to its first ")".
				doubletToken = statement.substring(0, statement.indexOf(")") + 1);				
			}			
			
			if(Token.hasCloseAndOpenBrackets(doubletToken)){
				int i = doubletToken.indexOf(")");
				if(i > -1){ // Note, should always find brackets
					// Anything after the first ")" is dropped.
					doubletToken = doubletToken.substring(0, i + 1);
				}
			}
			/**
			 * Make sure there is no case like [datatypename] or [schema name].[datatype name]
			 */
			if(Token.hasString(doubletToken, "[") && Token.hasString(doubletToken, "]") ){
				if(Token.hasCloseAndOpenBrackets(doubletToken)){
					// The bracketed name before "(" is unwrapped and the parameter part
					// reattached, e.g. "[varchar](20)" becomes "varchar(20)".
					doubletToken = this.getValBetween(doubletToken.substring(0, doubletToken.indexOf("(")).trim()).concat(doubletToken.substring(doubletToken.indexOf("(")));
				}else{
					doubletToken = this.getValBetween(doubletToken);
				}
			}
			
			String standartDatatypes = searchWhichDatatype(doubletToken);
			
			if(standartDatatypes == null){
				// The non-standard lookup is an exact case-insensitive match, and the raw token is
				// kept as typename.
				standartDatatypes = searchNotStandartDatatypes(doubletToken);
				mapElementsColumn.put("typename", doubletToken);
			}
			if(standartDatatypes != null){
				// If the used name carries brackets, that text replaces doubletToken and the name
				// before the brackets becomes the datatype.
				String datatypeTokenString = StandardDatatypeNames.getUsedDatatypeName(standartDatatypes);
				if (Token.hasCloseAndOpenBrackets(datatypeTokenString)){
					doubletToken = datatypeTokenString;
					datatypeTokenString = Token.getValBeforeBrackets(datatypeTokenString).trim();
					standartDatatypes = datatypeTokenString;
				}
				if (datatypeTokenString != null) {
					String rest = Token.cutTokenFromFront(doubletToken, standartDatatypes);
					mapElementsColumn.put("datatype", datatypeTokenString);
					// Parameters are only read when brackets remain after cutting the type name
					// from the token.
					if (!rest.equalsIgnoreCase("") && Token.hasCloseAndOpenBrackets(rest)) {
						String parameters = Token.getValBetweenBrackets(rest, 1);
						int comma = parameters.indexOf(",");
						/**
						 * In case of comma - precision or scale will be set
						 */
						if (comma != -1) {
							// Two parameters mean precision and scale, e.g. "decimal(10, 2)" gives
							// size 0, precision 10, scale 2.
							mapElementsColumn.put("size", ZERO);
							mapElementsColumn.put("precision", parameters.substring(0, comma).trim());
							mapElementsColumn.put("scale", parameters.substring(comma + 1).trim());
						} else {
							// A single DECIMAL parameter is the precision with scale 0; equals
							// here is case-sensitive on the used name.
							if (datatypeTokenString.equals("DECIMAL")) {
								mapElementsColumn.put("size", ZERO);
								mapElementsColumn.put("scale", ZERO);
								mapElementsColumn.put("precision", parameters.trim());
							} else if (datatypeTokenString.equalsIgnoreCase("NUMERIC")) {
								if (comma != -1) {
									mapElementsColumn.put("size", ZERO);
									mapElementsColumn.put("precision", parameters.substring(0, comma).trim());
									mapElementsColumn.put("scale", parameters.substring(comma + 1).trim()); // scale
								} else {
									mapElementsColumn.put("size", ZERO);
									mapElementsColumn.put("precision", parameters.trim()); // precision
									mapElementsColumn.put("scale", ZERO); // scale
								}
							} else {
								// For any other type a single parameter is the size, e.g.
								// "varchar(50)" gives size 50, precision 0, scale 0.
								mapElementsColumn.put("scale", ZERO);
								mapElementsColumn.put("precision", ZERO);
								mapElementsColumn.put("size", parameters.trim());
							}
						}
						// Removes one token from the statement only after parameters were parsed.
						statement = Token.cutFirstToken(statement);
					}
				} else {
					// Reached when getUsedDatatypeName returns null for a matched type.
					LOGGER.error("datatype is unknown in SHColumnElements.initDatatype: ");
					importLog.addError("Unknown dataype " + standartDatatypes);
				}
			}
		}else{
			mapElementsColumn.put("COMPUTED", Boolean.TRUE);
			String rest = Token.cutTokenFromFront(statement, "AS");
			boolean isPersisted = Token.hasToken(rest, "PERSISTED");
			if(isPersisted){
				mapElementsColumn.put("PERSISTED", Boolean.TRUE);
				// FORMULA keeps the text after AS, cut before PERSISTED when that token is
				// present.
				rest = Token.getStringBefore(rest, "PERSISTED");
			}
			mapElementsColumn.put("FORMULA", rest);
		}
	}
	
	private String searchNotStandartDatatypes(String doubletToken) {
		String[] allNodstandartDatatypes = NotStandartDataTypeNames.getAllNewTypes();

		for (int i = 0; i < allNodstandartDatatypes.length; i++) {
			String nodstandartDatatype = allNodstandartDatatypes[i];
			// Returns the list's own spelling, not the spelling in the input.
			if (doubletToken.equalsIgnoreCase(nodstandartDatatype)) {
				return nodstandartDatatype;
			}
		}
		return null;
	}

	public String getValBetween(String value){
		if(value != null){
			// The inner text is returned only when the value starts with '[' and the first ']'
			// after it is the last character. Thus "[money]" gives "money", while "[dbo].[t]" or
			// null gives "".
			if(value.indexOf('[') == 0){
				if(value.indexOf(']', 1) == value.length() - 1){
					return value.substring(1, value.length() - 1);
				}
			}
		}
		return "";
	}
	
	
	public Map getElementsColumn(String column) {
		// Double quotes are removed so quoted identifiers parse like plain words.
		column = column.replaceAll("\"", "");
		parseColumns(column);
		// The same field is replaced on the next call, so a caller keeping this map is unaffected
		// by later parses.
		return mapElementsColumn;
	}
	
	private void initConstraintCheck(){
		String value;
		boolean hasConstraint = Token.hasToken(statement, "CONSTRAINT");
		// A named column constraint stores the token after CONSTRAINT and removes it from the
		// statement.
		if(hasConstraint){
			statement = Token.getStringAfter(statement, "CONSTRAINT");
			String constraintName = Token.getFirstToken(statement).trim();
			mapElementsColumn.put("CONSTRAINT", constraintName);
			statement = Token.cutTokenFromFront(statement, constraintName);
		}
		boolean hasCheck = Token.hasToken(statement, "CHECK");
		if(hasCheck){
			statement = Token.getStringAfter(statement, "CHECK");
			value = statement;
			// When the text after CHECK opens a bracket it does not close, tokens are appended
			// until one holds a closing bracket. The loop also ends when no token is left, and two
			// closing brackets are then added.
			if(Token.hasOpenBracketNoClose(value)){
				StringBuffer valueBuffer = new StringBuffer(value);
				while(!Token.hasCloseBracket(Token.getFirstToken(statement))){
					String token = Token.getFirstToken(statement);
					if(token.equals(""))
						break;
					valueBuffer.append(" ").append(token);
					statement = Token.cutTokenFromFront(statement, token);
				}
				valueBuffer.append(" )");
				valueBuffer.append(" )");
				value = valueBuffer.toString();
				statement = Token.cutTokenFromFront(statement, ")");
			}
			// Only the text inside the brackets is stored under CHECK, as a string.
			value = Token.getValBetweenBrackets(value);
			mapElementsColumn.put("CHECK", value);
		}
	}
	
	/**
	 * Get The Constraint Type,Options and Value from The SQL
	 */
	private  void initAnyConstraint(){
		String firstToken = Token.getFirstToken(statement);
		if(firstToken.equalsIgnoreCase("CONSTRAINT")){
			// The name is read bracket-aware, and the statement becomes the text after it, with a
			// leftover "]" removed.
			String constraintName = Token.getNameAfterToken(statement, "CONSTRAINT", '[', ']').trim();
			statement = Token.getStringAfter(statement, constraintName);
			if(statement.startsWith("]")){
				statement = statement.substring(1).trim();
			}
			mapElementsColumn.put("CONSTRAINT_NAME", constraintName);
			initPrimaryKeyOrUnique();
			initTableConstraints();
			initValue();
		}else if (firstToken.equalsIgnoreCase("FOREIGN")){
			mapElementsColumn.put("CONSTRAINT_NAME", "");
			mapElementsColumn.put("FOREIGN", Boolean.TRUE);
			// DELETE and UPDATE are searched anywhere in the statement; any token after them other
			// than CASCADE is stored as NO ACTION.
			boolean onDelete = Token.hasToken(statement, "DELETE");
			if (onDelete){
				 if("CASCADE".equalsIgnoreCase(Token.getTokenAfter(statement, "DELETE"))){
					 mapElementsColumn.put("ON DELETE", "CASCADE");
				 }else{
					 mapElementsColumn.put("ON DELETE", "NO ACTION");
				 }				 
			}
			boolean onUpdate = Token.hasToken(statement, "UPDATE");
			if (onUpdate){
				 if("CASCADE".equalsIgnoreCase(Token.getTokenAfter(statement, "UPDATE"))){
					 mapElementsColumn.put("ON UPDATE", "CASCADE");
				 }else{
					 mapElementsColumn.put("ON UPDATE", "NO ACTION");
				 }
			}
			
			boolean hasNot = Token.hasString(statement, "NOT FOR REPLICATION");
			if(hasNot){
				mapElementsColumn.put("NOT FOR REPLICATION", Boolean.TRUE);
			}
		}else{
			// Unnamed non-foreign constraints such as PRIMARY KEY, UNIQUE or CHECK get an empty
			// name but are parsed like named ones.
			mapElementsColumn.put("CONSTRAINT_NAME", "");
			initPrimaryKeyOrUnique();	
			initTableConstraints();
			initValue();
		}
	}
	
	private void initPrimaryKeyOrUnique(){
		boolean isPrimary = Token.hasToken(statement, "PRIMARY");
		boolean isKey = Token.hasToken(statement, "KEY");
		boolean isForeign = Token.hasToken(statement, "FOREIGN");
		// PRIMARY and KEY may appear anywhere in the statement; both must be present.
		if(isPrimary && isKey){
			// reverse-engineering of PK takes precedence over UNIQUE
			mapElementsColumn.put("PRIMARY KEY", Boolean.TRUE);
			mapElementsColumn.put("UNIQUE", Boolean.FALSE);		
			mapElementsColumn.put("FOREIGN", Boolean.FALSE);		
			// NONCLUSTERED is only checked when no CLUSTERED token is found.
			if(Token.hasToken(statement, "CLUSTERED")){
				mapElementsColumn.put("CLUSTERED", Boolean.TRUE);
			}else{
				if(Token.hasToken(statement, "NONCLUSTERED")){
					mapElementsColumn.put("NONCLUSTERED", Boolean.TRUE);
				}
			}

			initIndexOption("FILLFACTOR");
			
			if(Token.hasToken(statement, "ON")){
				// The filegroup is the token after the first ON found in the statement.
				String fileGroup = Token.getTokenAfter(statement, "ON");
				mapElementsColumn.put("FILEGROUP", fileGroup);
			}
		}else if(isForeign && isKey){
			// A FOREIGN KEY only sets the three flags here; its details come from
			// initAnyConstraint or initReferences.
			mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
			mapElementsColumn.put("UNIQUE", Boolean.FALSE);		
			mapElementsColumn.put("FOREIGN", Boolean.TRUE);		
		}else{
			mapElementsColumn.put("PRIMARY KEY", Boolean.FALSE);
			mapElementsColumn.put("FOREIGN", Boolean.FALSE);		
			boolean isUnique = Token.hasToken(statement, "UNIQUE");
			if(isUnique){
				mapElementsColumn.put("UNIQUE", Boolean.TRUE);
				if(Token.hasToken(statement, "CLUSTERED")){
					mapElementsColumn.put("CLUSTERED", Boolean.TRUE);
				}else{
					if(Token.hasToken(statement, "NONCLUSTERED")){
						mapElementsColumn.put("NONCLUSTERED", Boolean.TRUE);
					}
				}
				initIndexOption("FILLFACTOR");
				
				if(Token.hasToken(statement, "ON")){
					String fileGroup = Token.getTokenAfter(statement, "ON");
					mapElementsColumn.put("FILEGROUP", fileGroup);
				}
			}else{
				mapElementsColumn.put("UNIQUE", Boolean.FALSE);		
			}
		}
	}
	
	private void initIndexOption(String option){
		String str = Token.getStringAfter(statement, option);
		// Only read when the text after the option begins with '='. For example, "=80," gives "80"
		// once the trailing comma is cut.
		if(str.startsWith("=")){
			String value = Token.getFirstToken(str.substring(1).trim());
			int i = value.indexOf(',');
			if(i > -1){
				value = value.substring(0, i);
			}
			mapElementsColumn.put(option, value);
		}
	}	
	

	private void initValue() {
		String value;
		if (Token.hasCloseAndOpenBrackets(statement)) {
			// CONSTRAINT_VALUE is always put; it is the empty string when the statement has no
			// bracket pair.
			value = Token.getValBetweenBrackets(statement, 1);
			mapElementsColumn.put("CONSTRAINT_VALUE", value);
		} else {
			mapElementsColumn.put("CONSTRAINT_VALUE", "");
		}
	}

	private void initTableConstraints() {
		boolean test = Token.isTokenEqualTo(statement, 1, "CHECK");
		if (test) {
			// In this branch CHECK is a Boolean, while for a column initConstraintCheck stores the
			// expression string under the same key.
			mapElementsColumn.put("CHECK", Boolean.TRUE);
		} else {
			mapElementsColumn.put("CHECK", Boolean.FALSE);
		}
	}
	
	private void initReferences(){
		// Parsed only when the token at position 1 is REFERENCES. The next token is the referenced
		// table, and the first bracketed text is the referenced column.
		boolean test = Token.isTokenEqualTo(statement, 1, "REFERENCES");
		if(test){
			statement = Token.cutTokenFromFront(statement, "REFERENCES");
			String referenced_table = Token.getFirstToken(statement);
			mapElementsColumn.put("REFERENCES", referenced_table);
			statement = Token.cutTokenFromFront(statement, referenced_table);
			if(Token.hasString(statement, "(")){
				String referenced_column = Token.getValBetweenBrackets(statement);
				mapElementsColumn.put("REFERENCED_COLUMN", referenced_column);	
			}
			
			test = Token.isTokenEqualTo(statement, 1, "ON");
			// Only ON DELETE is read here; the stored action is whatever token follows it.
			if (test){
				statement = Token.cutTokenFromFront(statement, "ON DELETE");
				String on_delete = Token.getFirstToken(statement).trim();
				mapElementsColumn.put("ON DELETE", on_delete);
				statement = Token.cutTokenFromFront(statement, on_delete);
			}	
		}	
	}
	
}
