package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateViewSqlServer;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableViewProxySqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Parses a SQL Server CREATE VIEW into a view on the relational diagram and, when a SQL Server
 * storage design exists for the selected site, fills its proxy with database, schema and view
 * options.
 */
public class SHCreateViewSqlServerv2k5 extends SHCreateViewSqlServer {
	private static final String VIEW_METADATA = "VIEW_METADATA";
	private static final Logger LOGGER = new Logger(SHCreateViewSqlServer.class);
	private AbstractView view;
	private TableViewProxySqlServerv2k5 viewProxy;
	private StorageDesignSqlServerv2k5 storageDesign;
	/**
	 * Set only when the view name has exactly two dot-separated parts; createView resets it to
	 * empty before each statement.
	 */
	private String schemaName = "";
	private String userDefined;

	/*
	CREATE VIEW [ schema_name . ] view_name [ ( column [ ,...n ] ) ] 
	[ WITH <view_attribute> [ ,...n ] ] 
	AS select_statement 
	[ WITH CHECK OPTION ] [ ; ]

	<view_attribute> ::= {  [ ENCRYPTION ] 
                        [ SCHEMABINDING ] 
                        [ VIEW_METADATA ]
						}
	*/

	public SHCreateViewSqlServerv2k5(Design design) {
		super(design);
	}

	/**
	 * handle the CREATE VIEW statement
	 */
	public void handle(String stmt) {
		String create = clearCR(stmt);
		if (Token.startsWithString(create, "create view")) {
			try {
				// The original text with its line breaks is kept as the user-defined SQL and later
				// as the proxy definition, while parsing works on the flattened text.
				userDefined = FormatCR(stmt, "\n");
				createView(create);
				importLog.incrementImportedStatements();
			} catch (Exception exc) {
				LOGGER.error(" Parsing " + create + " for SQL Server failed!",exc);
				// A failed statement is still logged in full so the import can report it; the view
				// created before the failure stays in the design.
				importLog.addFailedStatement(FormatCR(stmt, "\n"));
			}
		}
		else
			nextHandler(stmt);
	}

	/**
	 * handle the statement
	 */
	private void createView(String stmt) {
		statement = stmt;
	
		// create a new view on the relational diagram
		view = this.design.getRelationalDesign()
				.getTableViewSet().createTableView(null);
		
		// init the name
		schemaName = "";
		String name = initName();
		// The schema is applied only when the name had a prefix, leaving a view without one under
		// its default schema.
		if (schemaName != null && !"".equals(schemaName))
			view.setSchema(schemaName);
		view.setName(name);
		
		// stamp the DDL
		this.design.getRelationalDesign().stampModelObjectDDL(view);	
		
		// init the user defined SQL
		initUserDefinedSql();
	
		// init the columns
		if (!initCols())
			initCol(); 
		
		// get the storage design of the currently selected RDBMS site
		RDBMSSite site = this.design.getSelectedRDBMSSite();
		storageDesign = (StorageDesignSqlServerv2k5) this.design.getStorageDesign(site);
		
		// Without a storage design for the site the view exists only on the diagram and no
		// physical options are recorded.
		if (storageDesign == null)
			return;
		
		// get the view proxy object
		viewProxy = (TableViewProxySqlServerv2k5) storageDesign.getTableViewProxySet().getProxy(view.getObjectID()); 
		if (viewProxy == null)
			return;
					
		// init the user and database
		initUserAndDB();
		
		//process the encryption
		initEncription();
		
		//process the schema binding
		initSchemaBinding();
		
		//process the view_metadata
		initViewMetadata();
		
		// process the check options
		initCheckOptions();
		
		viewProxy.setDefinition(userDefined);
	}

	/**
	 * initialize the user defined sql
	 */
	private void initUserDefinedSql(){
		view.setUserDefinedSQL(userDefined);
		view.setUserDefined(true);
		view.setSyntaxProvider("MSSQL");
	}


	/**
	 * initialize the name
	 */
	private String initName() {
		String name;
		
		// name enclosed in square brackets
		if (Token.getTokenAfter(statement, "VIEW").trim().startsWith("[")) 
			name = Token.getNameAfterToken(statement, "VIEW", '[', ']').trim();
		// name enclosed in double quotes
		else
			name = Token.getNameAfterToken(statement, "VIEW", '"', '"').trim();
		
		// get the schema name
		StringTokenizer st = new StringTokenizer(name, ".");
		// Three-part names such as db.schema.view are not split here, so the whole text becomes
		// the view name.
		if (st.countTokens() == 2) {
			schemaName = st.nextToken().trim();
			name = st.nextToken().trim();
		}
		
		return name;
	}

	/**
	 * initialize the columns
	 */	
	public boolean initCols(){

		// The column list, if any, sits between the view name and " as select ", so only that part
		// is searched for brackets.
		String part = Token.getStringBefore(statement, " as select ");
		
		// Returning false hands off to initCol, which derives columns from the select list
		// instead.
		if (Token.hasToken(part, "OF") || !Token.hasCloseAndOpenBrackets(part))
			return false;
		
		// get the value for the attribute columns
		String colItem = Token.getValBetweenBrackets(part, 1);

		// Empty parentheses create no columns yet still count as handled, so initCol is skipped.
		if (!"".equalsIgnoreCase(colItem)) {
			StringTokenizer colStrTok = new StringTokenizer(colItem, ",");
			String columnName = "";

			while (colStrTok.hasMoreTokens()) {
				columnName = colStrTok.nextToken();
				// remove the quotes
				columnName = Token.removeQuotes(columnName);
	
				// create the view element
				AbstractViewElement viewElem = view.createViewElement(this.design.getDesign().getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
			    viewElem.setName(columnName);
			    viewElem.setDesign(this.design);
			    viewElem.setContainer(view);
		
			    // stamp the DDL
				this.design.getRelationalDesign().stampModelObjectDDL(viewElem);
	
			    // add to the view
			    view.add(viewElem);
			}
		}
		return true;
	}


	public void initCol() {
		String columnName = "";
		String expressionName = null;
		// Views whose body does not start with " as select " get no derived columns at all.
		if(statement.toLowerCase().trim().indexOf(" as select ")>-1) {
			columnName = Token.getStringAfter(statement, "as select").trim();
			if (Token.hasToken(statement,"FROM")){
				// take the select list up to the FROM that is not inside parentheses
				int a = indexOfWord(columnName, "FROM", 0);
				String selectList = columnName.substring(0, a);
				// A FROM inside a subquery leaves more open than closed parentheses, so the search
				// moves to the next FROM until they balance; for "a, (select x from t) from u" the
				// second FROM is chosen.
				while(Token.tokenNumber(selectList, "(")>Token.tokenNumber(selectList, ")")) {
					a = indexOfWord(columnName, "FROM", a+1);
					selectList = columnName.substring(0, a);
				}
				columnName = selectList;
			}
			
			//Checks for ALL, DISTINCT, TOP, and PERCENT
			if(Token.getFirstToken(columnName).equalsIgnoreCase("ALL")) {
				columnName=Token.getStringAfterToken(columnName, "ALL").trim();
			}
			if(Token.getFirstToken(columnName).equalsIgnoreCase("DISTINCT")) {
				columnName=Token.getStringAfterToken(columnName, "DISTINCT").trim();
			}
			// TOP takes two tokens, the keyword and its count, e.g. "TOP 10 a, b" leaves "a, b".
			if(Token.getFirstToken(columnName).equalsIgnoreCase("TOP")) {
				columnName = Token.cutFirstToken(columnName);
				columnName = Token.cutFirstToken(columnName);
			}
			if(Token.getFirstToken(columnName).equalsIgnoreCase("PERCENT")) {
				columnName = Token.cutFirstToken(columnName);
			}
			// "WITH TIES" is nine characters, hence the substring offset.
			if(columnName.toUpperCase().startsWith("WITH TIES")) {
				columnName = columnName.substring(9).trim();
			}
			
			//Gets columns
			StringTokenizer colStrTok = new StringTokenizer(columnName, ",");
			AbstractViewElement columnElement = null;
			String colText = null;
			while(colStrTok.hasMoreTokens()) {
				expressionName = null;
				columnName = colStrTok.nextToken().trim();	
				colText = columnName;
				StringBuffer subSel = new StringBuffer(colText);
				int parKo = Token.tokenNumber(colText, "(");
				int parKc = Token.tokenNumber(colText, ")");
				// Commas inside function calls split an expression, so tokens are glued back until
				// parentheses balance; "isnull(a, 0)" becomes one column again.
				while (parKo > parKc && colStrTok.hasMoreTokens()) {
					String eles = colStrTok.nextToken().trim();
					subSel.append(",").append(eles);
					colText = subSel.toString().trim();
					parKo = Token.tokenNumber(colText, "(");
					parKc = Token.tokenNumber(colText, ")");
				}
				columnName = (String)colText;
				if (Token.hasToken(columnName,"AS")){
					expressionName = Token.getNameAfterToken(columnName, "AS", '[', ']');
					columnName = Token.getStringBeforeToken(columnName, "AS");
				}
				// Quoted and bracketed text is encoded so the spaces and operators inside it do
				// not confuse the alias and qualifier checks below.
				columnName = Token.encodeSquareBracketsString(Token.encodeQuotedString(columnName));
				// A space means the expression may end with an alias written without AS, such as
				// "price p" or a quoted name.
				if (columnName.indexOf(" ")>-1) {
					
					if (columnName.charAt(columnName.length()-1)=='\"') { // identifier within "" inside the columnName
						String tempName = columnName.substring(0,columnName.length()-1); //minus the last "
						int pos = tempName.lastIndexOf('\"');
						expressionName = tempName.substring(pos) + "\"";
						columnName = columnName.substring(0,pos-1); 
					} else if (columnName.charAt(columnName.length()-1)=='\'') { // identifier within ' ' inside the columnName
						String tempName = columnName.substring(0,columnName.length()-1); //minus the last '
						int pos = tempName.lastIndexOf('\'');
						expressionName = tempName.substring(pos) + "'"; 
						columnName = columnName.substring(0,pos-1); 
					} else {
						String secColName = Token.getLastToken(columnName);
						// A trailing token that closes a call or ends a CASE is part of the
						// expression, not an alias.
						if (secColName.indexOf(')') ==-1 && !secColName.equalsIgnoreCase("END")) {
							expressionName = secColName;
							columnName = columnName.substring(0,columnName.lastIndexOf(secColName)).trim();
						}
					}
				}			
				// Only a plain qualified name, with no operators, calls or logical keywords, has
				// its table or schema prefix stripped; "dbo.t.col" becomes "col".
				if( !Token.hasCloseAndOpenBrackets(columnName) && columnName.indexOf('+') == -1 && columnName.indexOf('-') == -1 && columnName.indexOf('*') == -1 && 
					columnName.indexOf('/') == -1 && columnName.indexOf('%') == -1 && columnName.indexOf('&') == -1 && columnName.indexOf('|') == -1 &&
					columnName.indexOf('^') == -1 && !Token.hasToken(columnName, "OR") && !Token.hasToken(columnName, "BETWEEN") && !Token.hasToken(columnName, "AND") && columnName.indexOf('.') > -1) {
						columnName = columnName.substring(columnName.indexOf('.')+1);
						if (columnName.indexOf('.') > -1)
							columnName = columnName.substring(columnName.indexOf('.')+1);	
				}
				columnName = Token.removeQuotes(Token.decodeQuotedString(columnName));
				// identify and add the column
				if(!columnName.equalsIgnoreCase("") && !columnName.equalsIgnoreCase("*")) {

					// create the view element
					columnElement = 
						view.createViewElement(design.getDesign().getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
					if (expressionName != null) 			
						columnElement.setName(expressionName);
					else
						columnElement.setName(columnName);
					columnElement.setDesign(design);
					columnElement.setExpression(columnName);
				    columnElement.setContainer(view);
				    
				    // stamp the DDL
					this.design.getRelationalDesign().stampModelObjectDDL(columnElement);
				    
					view.add(columnElement);
					// The alias falls back to the column name when no alias was found, so every
					// column gets one.
					if (expressionName != null) 			
						columnElement.setAlias(Token.removeQuotes(Token.decodeQuotedString(expressionName)));
					else
						columnElement.setAlias(columnElement.getName());
				}
			}
		}
	}

	/**
	 * initialize user and database
	 */
	private void initUserAndDB(){
		SchemaSqlServerv2k5 schema = null;
		DataBaseSqlServerv2k5 db = null;
		
		// look up the schema, or a database with that name
		if (!schemaName.equalsIgnoreCase("")) {
			schema = (SchemaSqlServerv2k5) storageDesign.getSchemaSet().getByName(schemaName);
			if (schema != null) {
				viewProxy.setSchema(schema);
				db = (DataBaseSqlServerv2k5) schema.getDatabase();
			} 
			else
			{
				//get the database with that name
				db = (DataBaseSqlServerv2k5) storageDesign.getDataBaseSet().getByName(schemaName);
			}
		} 
		// With no prefix, or one matching neither a schema nor a database, the current database is
		// used.
		if (db == null) {
			// get the current database object for the design
			db = (DataBaseSqlServerv2k5) getCurrentDB();
		} 

		// set the database
		viewProxy.setDataBase(db);

	}
	
	private void initEncription(){
		// These option checks search the whole statement text, so the keyword appearing anywhere,
		// including in the select body, sets the flag.
		if (statement.toUpperCase().indexOf("ENCRYPTION") > -1) 
			viewProxy.setEncryption("YES");
		else
			viewProxy.setEncryption("NO");
	}
	
	private void initSchemaBinding(){
		if (statement.toUpperCase().indexOf("SCHEMABINDING") > -1) 
			viewProxy.setSchemaBinding("YES");
		else
			viewProxy.setSchemaBinding("NO");
	}
	
	private void initViewMetadata(){
		if (statement.toUpperCase().indexOf(VIEW_METADATA) > -1) 
			viewProxy.setViewMetaData("YES");
		else
			viewProxy.setViewMetaData("NO");
	}
	
	private void initCheckOptions(){
		if (statement.toUpperCase().indexOf("WITH CHECK OPTION") > -1) 
			viewProxy.setCheckOption(true);
		else
			viewProxy.setCheckOption(false);
	}

	
	/**
	 * set the view
	 */
	public void setView(AbstractView view) {
		this.view = view;
	}
}
