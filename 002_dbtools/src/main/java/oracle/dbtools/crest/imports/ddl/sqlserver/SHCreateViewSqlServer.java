/*
 * Turns a SQL Server CREATE VIEW statement into a view in the relational design, with its columns
 * and its SQL Server storage settings. handle accepts only statements that start with "create
 * view" and passes every other statement to the next handler; it keeps a copy of the statement
 * with its line breaks as the view's SQL. createView sets the shared statement field, creates the
 * view, reads its name and optional owner prefix, and then builds columns from an explicit column
 * list or, failing that, from the select list. When the selected site has a storage design and a
 * proxy for the new view, the owner, database and option flags are copied onto that proxy. Any
 * exception is logged and the statement is recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.AbstractView;
import oracle.dbtools.crest.model.design.AbstractViewElement;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.DataBaseSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateViewSqlServer extends DDLStatementHandlerSqlServer {
    /**
     * Searched for as a plain substring of the upper-cased statement, so it matches anywhere in
     * the text.
     */
    private static final String VIEW_METADATA = "VIEW_METADATA";
    /**
     * The view built for the current statement; createView replaces it on each call, and the
     * column parsers add their elements to it.
     */
    private AbstractView view;
    /**
     * Storage proxy for the current view, looked up by the view's object ID; the init* option
     * methods write to it and need it to be non-null.
     */
    private TableViewProxySqlServer viewProxy;
    private final static Logger LOGGER=new Logger(SHCreateViewSqlServer.class);
    private StorageDesignSqlServerv2k storageDesign;
    /**
     * Starts empty; initName clears it for each statement and sets it only for a two-part name.
     */
    private String userName = "";
    /**
     * Statement text with line breaks kept, set in handle before createView runs; it is stored as
     * the view's SQL and as the proxy definition.
     */
    private String userDefined;

    public SHCreateViewSqlServer(Design d) {
        super(d);
    }

    @Override
    public void handle(String statement) {
        // The version without line breaks is the one matched and parsed; the original is kept only
        // for the stored SQL and the failure log.
        String strWithoutCR = clearCR(statement);
        if (Token.startsWithString(strWithoutCR, "create view")) {
            try {
                // Must be assigned before createView, because initUserDefinedSql and the proxy
                // definition both read this field.
                userDefined = FormatCR(statement, "\n");
                createView(strWithoutCR);
                importLog.incrementImportedStatements();
            } catch (Exception ex) {
                LOGGER.error(" Parsing " + strWithoutCR + " for SQL Server failed!", ex);
                importLog.addFailedStatement(FormatCR(statement, "\n"));
            }
        } else {
            nextHandler(statement);
        }
    }

    private void createView(String st) {
        // The inherited statement field is what every helper below parses, so it has to be set
        // before any of them runs.
        statement = st;
        view = design.getRelationalDesign().getTableViewSet().createTableView(null);

        design.getRelationalDesign().stampModelObjectDDL(view);

        // initName also resets userName, so an owner prefix from an earlier statement never
        // carries over.
        String name = initName();

        if (userName != null && !"".equals(userName)){
            view.setSchema(userName);
        }
        view.setName(name);

        initUserDefinedSql();

        // initCols returns false when no bracketed column list comes before " as select ", or when
        // the token OF appears there; only then is the select list parsed.
        if (!initCols()){
            initCol();
        }
        
        RDBMSSite site = design.getSelectedRDBMSSite();
        // The cast assumes the selected site's storage design is the SQL Server 2000 kind; when
        // there is none, the view keeps no storage settings.
        storageDesign = (StorageDesignSqlServerv2k) design.getStorageDesign(site);
        if (storageDesign != null){
            viewProxy = (TableViewProxySqlServer) storageDesign.getTableViewProxySet().getProxy(view.getObjectID());
            if (viewProxy != null){
                initUserAndDB();
                initEncription();
                initSchemaBinding();
                initViewMetadata();
                initCheckOptions();                
                viewProxy.setDefinition(userDefined);
            }
        }
    }

    private void initUserDefinedSql() {
        view.setUserDefinedSQL(userDefined);
        view.setUserDefined(true);
        view.setSyntaxProvider("MSSQL");
    }

    /**
     * Reads the view name after VIEW and splits off an owner prefix. For example, a name that
     * resolves to "dbo.V1" gives two tokens, so userName becomes "dbo" and the name becomes "V1";
     * a three-part name such as "db.dbo.V1" gives three tokens, so userName stays empty and the
     * whole dotted text is returned as the name.
     */
    private String initName(){
        String name = null;
        // Chooses the delimiters by the first character after VIEW: square brackets when it is
        // '[', otherwise double quotes.
        if (Token.getTokenAfter(statement, "VIEW").trim().startsWith("[")){
            name = Token.getNameAfterToken(statement, "VIEW", '[', ']').trim();
        } else {
            name = Token.getNameAfterToken(statement, "VIEW", '"', '"').trim();
        }
        StringTokenizer st = new StringTokenizer(name, ".");
        userName = "";
        if (st.countTokens() == 2){
            userName = st.nextToken().trim();
            name = st.nextToken().trim();
        }
        return name;
    }
    
    /**
     * Handles the form "create view v (a, b) as select ...": the text before " as select " is
     * checked for a parenthesised list. Each name becomes a view element whose alias equals its
     * name. It returns true even when the list is empty, so initCol is then skipped and the view
     * has no columns.
     */
    public boolean initCols(){    	
        String colPart = Token.getStringBefore(statement, " as " + "select ");
        
        if (Token.hasToken(colPart, "OF")){
            return false;
        } else if (!Token.hasCloseAndOpenBrackets(colPart)){
            return false;
        } else {
            String colNamesList = Token.getValBetweenBrackets(colPart, 1);
            if (!"".equalsIgnoreCase(colNamesList)){
                StringTokenizer st = new StringTokenizer(colNamesList, ",");
                String colName = "";
                while (st.hasMoreTokens()){
                    colName = Token.removeQuotes(st.nextToken());
                    AbstractViewElement viewElem = this.view.createViewElement(this.design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
                    viewElem.setName(colName);
                    viewElem.setDesign(this.design);
                    viewElem.setAlias(colName);
                    viewElem.setContainer(view);
                    design.getRelationalDesign().stampModelObjectDDL(viewElem);
                    view.add(viewElem);
                }
            }
            return true;
        }
    }
    
    /**
     * Builds view elements from the select list when there is no explicit column list. It takes
     * the text after "AS SELECT", or after "SELECT" when isAsSelectOnly is false, cuts it at the
     * FROM that closes the select list, strips leading modifiers, and then turns each
     * comma-separated expression into an element with a name, an expression and an alias.
     */
    public void initCol(){
        String fullName = Token.getStringAfter(statement, "AS SELECT").trim();
        if (fullName.equalsIgnoreCase("") && !isAsSelectOnly()){
            fullName = Token.getStringAfter(statement, "SELECT").trim();
        }
        if (!fullName.equalsIgnoreCase("")){
            if (Token.hasToken(statement, "FROM")){
                // Moves on to the next FROM while the prefix has more '(' than ')', so that a FROM
                // inside a subquery is skipped. For "a, (select max(x) from t2) b from t1", the
                // first prefix "a, (select max(x) " has 2 opening and 1 closing bracket, so the
                // cut falls at the second FROM.
                int posFrom = indexOfWord(fullName, "FROM", 0);
                String cut = fullName.substring(0, posFrom);
                while (Token.tokenNumber(cut, "(") > Token.tokenNumber(cut, ")")){
                    posFrom = indexOfWord(fullName, "FROM", posFrom + 1);
                    cut = fullName.substring(0, posFrom);
                }
                fullName = cut;
            }
            // Removes the ALL, DISTINCT, TOP n, PERCENT and WITH TIES modifiers in that order; TOP
            // drops two tokens (the keyword and its count), and the 9 removed characters are the
            // length of "WITH TIES".
            if (Token.getFirstToken(fullName).equalsIgnoreCase("ALL")){
                fullName = Token.getStringAfterToken(fullName, "ALL").trim();
            }
            if (Token.getFirstToken(fullName).equalsIgnoreCase("DISTINCT")){
                fullName = Token.getStringAfterToken(fullName, "DISTINCT").trim();
            }
            if (Token.getFirstToken(fullName).equalsIgnoreCase("TOP")){
                fullName = Token.cutFirstToken(Token.cutFirstToken(fullName));
            }
            if (Token.getFirstToken(fullName).equalsIgnoreCase("PERCENT")){
                fullName = Token.cutFirstToken(fullName);
            }
            if (fullName.toUpperCase().startsWith("WITH TIES")){
                fullName = fullName.substring(9).trim();
            }
            
            StringTokenizer st = new StringTokenizer(fullName, ",");
            String colExpression = null;
            String colName = null;
            while (st.hasMoreTokens()){
                colExpression = st.nextToken().trim();
                String alias = null;
                StringBuffer sb = new StringBuffer(colExpression);
                // Joins comma-split pieces back together while brackets are open, so "ISNULL(a, 0)
                // AS x" stays one expression instead of two.
                while (Token.tokenNumber(colExpression, "(") > Token.tokenNumber(colExpression, ")") && st.hasMoreTokens()){
                    sb.append(",").append(st.nextToken().trim());
                    colExpression = sb.toString().trim();
                }
                
                // An explicit AS alias is read with square-bracket delimiters, and the expression
                // keeps only the text before AS.
                if (Token.hasToken(colExpression, "AS")){
                    alias = Token.getNameAfterToken(colExpression, "AS", '[', ']');
                    colExpression = Token.getStringBeforeToken(colExpression, "AS");
                }
                
                // Quoted and bracketed parts are encoded here and decoded again before the name is
                // stored.
                colName = Token.encodeSquareBracketsString(Token.encodeQuotedString(colExpression));
                
                // A space left over means an alias written without AS. A trailing quoted alias is
                // cut from its last opening quote, and the quote and the character before it are
                // dropped from colName. Otherwise the last token becomes the alias unless it
                // contains ')' or is END (the end of a CASE), e.g. "t.col c" gives alias "c" and
                // colName "t.col".
                if (colName.indexOf(" ") > -1){
                    if (colName.charAt(colName.length() - 1) == '"'){
                        String aliasString = colName.substring(0, colName.length() - 1);
                        int posQuote = aliasString.lastIndexOf('"');
                        alias = aliasString.substring(posQuote) + '"';
                        colName = colName.substring(0, posQuote - 1);
                    } else if (colName.charAt(colName.length() - 1) == '\''){
                        String aliasString = colName.substring(0, colName.length() - 1);
                        int posQuote = aliasString.lastIndexOf('\'');
                        alias = aliasString.substring(posQuote) + '\'';
                        colName = colName.substring(0, posQuote - 1);                        
                    } else {
                        String possAlias = Token.getLastToken(colName);
                        if (possAlias.indexOf(')') > -1 || possAlias.equalsIgnoreCase("END")){
                            
                        } else {
                            alias = possAlias;
                            colName = (colName.substring(0, colName.lastIndexOf(possAlias))).trim();
                        }
                    }
                }
                
                // plain qualified column references lose their table/schema prefix
                if (Token.hasCloseAndOpenBrackets(colName) || colName.indexOf('+') > -1 || colName.indexOf('-') > -1 || colName.indexOf('*') > -1 || colName.indexOf('/') > -1 || 
                        colName.indexOf('%') > -1 || colName.indexOf('&') > -1 || colName.indexOf('|') > -1 || colName.indexOf('^') > -1 || Token.hasToken(colName, "OR") || 
                        Token.hasToken(colName, "BETWEEN")|| Token.hasToken(colName, "AND")){
                } else if (colName.indexOf('.') > -1){
                    colName = colName.substring(colName.indexOf('.') + 1);
                    if (colName.indexOf('.') > -1){
                        colName = colName.substring(colName.indexOf('.') + 1);
                    }
                }
                colName = Token.removeQuotes(Token.decodeQuotedString(colName));
                // Empty names and "*" add no element, so "SELECT *" leaves the view without
                // columns.
                if (!colName.equalsIgnoreCase("") && !colName.equalsIgnoreCase("*")){
                    AbstractViewElement viewElem = this.view.createViewElement(this.design.getLogicalDesign().getMainDPVPlaceHolder().getDesignPart());
                    design.getRelationalDesign().stampModelObjectDDL(viewElem);
                    // The element name is the alias when there is one and otherwise the expression
                    // text; the alias falls back to that name.
                    if (colExpression != null && alias != null){
                        viewElem.setName(alias);
                    } else {
                        viewElem.setName(colName);                
                    }
                    viewElem.setDesign(this.design);
                    viewElem.setExpression(colName);
                    viewElem.setContainer(view);
                    view.add(viewElem);
                    if (alias != null){
                        viewElem.setAlias(Token.removeQuotes(Token.decodeQuotedString(alias)));
                    } else {
                        viewElem.setAlias(viewElem.getName());
                    }
                }
            }
        }
    }
    
    /**
     * Treats the name prefix first as a user, whose database is then used, and otherwise as a
     * database name. The current database is used when there is no prefix, when neither lookup
     * matches, or when the found user has no database.
     */
    private void initUserAndDB(){
        DataBaseSqlServer db = null;
        if (!userName.equalsIgnoreCase("")){
            UserSqlServer user = (UserSqlServer) storageDesign.getUserSet().getByName(userName);
            if (user != null){
                viewProxy.setUser(user);
                db = user.getDatabase();
            } else {
                db = (DataBaseSqlServer) storageDesign.getDataBaseSet().getByName(userName);
            }
        }
        if (db == null){
            db = this.getCurrentDB();
        }
        viewProxy.setDataBase(db);
    }
    
    /**
     * Like the three option checks that follow, this sets "YES" when the keyword appears anywhere
     * in the upper-cased statement and "NO" otherwise.
     */
    private void initEncription() {
        if (statement.toUpperCase().indexOf("ENCRYPTION") > -1){
            viewProxy.setEncryption("YES");
        } else {
            viewProxy.setEncryption("NO");
        }
    }
    
    private void initSchemaBinding() {
        if (statement.toUpperCase().indexOf("SCHEMABINDING") > -1){
            viewProxy.setSchemaBinding("YES");
        } else {
            viewProxy.setSchemaBinding("NO");
        }
    }
    
    private void initViewMetadata() {
        if (statement.toUpperCase().indexOf(VIEW_METADATA) > -1){
            viewProxy.setViewMetaData("YES");
        } else {
            viewProxy.setViewMetaData("NO");
        }
    }
    
    private void initCheckOptions() {
        if (statement.toUpperCase().indexOf("WITH CHECK OPTION") > -1){
            viewProxy.setCheckOption(true);
        } else {
            viewProxy.setCheckOption(false);
        }
    }    
    
    /**
     * A view set here is replaced by the next createView call.
     */
    public void setView(AbstractView view) {
        this.view = view;
    }
}
