package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.AlterTableHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociationReference;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.FileGroupSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.FKProxySqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

public class SHAlterTableSqlServer extends DDLStatementHandlerSqlServer
        implements AlterTableHandler {

    private Index           index                        = null;
    private Table           table                        = null;
    private RDBMSSite       site                         = null;
    private StorageDesignSqlServerv2k storageDesign              = null;
    private String          name                         = "";
    private TableViewProxySqlServer viewProxy                = null;
    private TableView       view                         = null;
    private Design          design                       = null;
    private List            statemensList                = new ArrayList();
    private static final Logger LOGGER = new Logger(SHAlterTableSqlServer.class);
    int count = 0;
		
    public SHAlterTableSqlServer(Design design){
        super(design);
        this.design = design;
    }
		
    @Override
    public void handle(String statement) { 
        count=0;
        // Carriage returns are cleared before the prefix test, so a statement split across lines
        // still matches "alter table".
        final String clearedStatement = clearCR(statement);
        if (Token.startsWithString(clearedStatement, "alter table")) {
            // The index and constraint name are reset per statement so that a key from an earlier
            // ALTER TABLE is never reused here.
            index = null;
            name = "";
            initTable( clearedStatement );
            // The split is case-sensitive: clauses are cut on "ADD" first, and on "add" only when
            // no upper-case "ADD" occurs. Text before the first ADD becomes its own element and is
            // classified like any other.
            final String[] statementSplit = clearedStatement.split("\\bADD\\b");
            String[] statements;
            if(statementSplit.length == 1){
                statements = clearedStatement.split("\\badd\\b");
            }
            else{
                statements = statementSplit;
            }
            // Each clause is handled on its own. A failure in one clause records the whole
            // statement as failed but does not stop the remaining clauses.
            for (final String element : Arrays.asList(statements)) {
            	try{
	                if (isPK(element) ) {	
	                    parsePK(element);
	                } else if (isUK(element) ) {	
	                    parseUK(element);
	                } else if (isFK(element)) {	
	                    parseFK(element);
	                } else {	
	                	processTableLevelConstraints(element);
	                }
            	}catch(final Exception e){
            		importLog.addFailedStatement(FormatCR(statement,"\n"));
            	}
            }
            // The statement is counted as imported even when some of its clauses were logged as
            // failed.
            importLog.incrementImportedStatements();
        } else {
            nextHandler(statement);
        }
    }
		
    /**
     * Resolves the target table from the name after TABLE. Bracketed or double-quoted names are
     * read whole so that embedded spaces survive. Only the last dotted part is kept, so "dbo.T"
     * resolves to "T".
     */
    private void initTable(final String statement) {
        final String tableNamePart = Token.getTokenAfter(statement, "TABLE", " ").trim();
        String tableName = "";
        if (tableNamePart.startsWith("[")) {
            tableName = Token.getNameAfterToken(statement,"TABLE",'[',']').trim();
        } else if (tableNamePart.startsWith("\"")) {
            tableName = Token.getNameAfterToken(statement,"TABLE",'"','"').trim();
        } else {
            tableName = tableNamePart;
        }
        if (Token.hasString(tableName, ".")) {
            final StringTokenizer st = new StringTokenizer(tableName, ".");
            while (st.hasMoreTokens()) {
                tableName = st.nextToken().trim();
            }
        }
        // The table is left null when no table in the relational design has this name; the parse
        // methods then skip most of their work.
        table = getTableFor(getNameFor(tableName));
    }

    /**
     * When the name holds a dot, a trailing part is kept, and square brackets and quotes are then
     * stripped.
     */
    private String getNameFor(String name) {
        if(name.indexOf('.') > -1){
            final StringTokenizer tok = new StringTokenizer(name,".");
            if(tok.countTokens() > 0 ){
                for(int i = 0;i < tok.countTokens() - 1;i++){
                    tok.nextToken();
                }
                name = tok.nextToken();
            }
        }
        return Token.removeQuotes(Token.getValBetweenSquareBrackets(name));
    }

    /**
     * Names are matched case-insensitively. The first match in set iteration order wins, and null
     * means no table of that name exists.
     */
    private Table getTableFor(final String tableName) {
        Table result = null;
        for(final Iterator i = design.getDesign().getRelationalDesign().getTableSet().iterator(); i.hasNext();){
            final Table tab = (Table)i.next();
            if(tab.getName().equalsIgnoreCase(tableName)){
                result = tab;
                break;
            }
        }
        return result;
    }
	
    /**
     * Clause type is decided by keyword presence alone. handle tests PRIMARY first, so a clause
     * holding both PRIMARY and UNIQUE is treated as a primary key.
     */
    private boolean isUK(final String token) {
        return Token.hasToken(token, "UNIQUE");
    }
		
    private boolean isFK(final String token) {
        return Token.hasToken(token, "FOREIGN");
    }
		
    private boolean isPK(final String token) {
        return Token.hasToken(token, "PRIMARY");
    }
		
    /**
     * Parses an ADD [CONSTRAINT name] UNIQUE (...) clause into a unique index, then copies
     * clustering, fill factor and filegroup onto its storage proxy.
     */
    private void parseUK(String statement1) {
        if (statement1.trim().startsWith("(")) {
            statement1 = Token.getValBetweenBrackets(statement1);
        }
        // The inherited statement field is what the init* helpers read, so it must be set before
        // any of them run.
        statement = statement1;
        try {
            // The name must be known before constructIndex, which looks up an existing key by that
            // name.
            initUKName();
            constructIndex();
            String columnStatement = Token.getStringAfter(statement, "UNIQUE");
            // A trailing comma left by a multi-clause list is dropped before the column list is
            // read.
            if (columnStatement.endsWith(",")) {
                columnStatement = Token.getStringBefore(columnStatement, ",");
            }
            setColumnForIndex(columnStatement);
            if (table != null) {
                site = design.getSelectedRDBMSSite();
                storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(site);
                index.setUnique(true);
                if (storageDesign != null) {
					final UniqueProxySqlServer ukp = (UniqueProxySqlServer)storageDesign.getUniqueProxySet().getProxy(index.getObjectID());
                    if(ukp != null) {
                        initClusteredUK(ukp);
                        initFillFactorUK(ukp);
                        initFileGroupUK(ukp);
                    }
                }
            }
        } catch(ObjectDoesNotExistException e) {
        	importLog.addError("Error parsing unique key statement "+statement1);
            LOGGER.error("",e);
        }
    }
    
    private void initFileGroupUK(final UniqueProxySqlServer ukp) {
        // The filegroup is the first token after ON, with quotation marks removed. If no filegroup
        // has that name, the proxy receives null.
        if (Token.hasToken(statement, "ON")) {
            final String fgroup = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			final FileGroupSqlServer fileGroup = (FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(fgroup);
            ukp.setFilegroup(fileGroup);
        }
    }
		
    /**
     * Expects "FILLFACTOR = n". A value that is not an integer becomes a warning and leaves the
     * proxy's fill factor unchanged.
     */
    private void initFillFactorUK(final UniqueProxySqlServer ukp) {
        if(Token.hasToken(statement, "FILLFACTOR")){
            try{
                final String textAfter = Token.getStringAfter(statement,"FILLFACTOR").trim();
                ukp.setFillFactor(Integer.parseInt(Token.getTokenAfter(textAfter, "=").trim()));
            }catch(final NumberFormatException nfe){
				LOGGER.error("Wrong format:", nfe);
                importLog.addWarning("Unknown fill factor for unique key "+ukp.getName());
            }
        }
    }
		
    /**
     * Clustering is always set explicitly: it is true only when CLUSTERED appears, so
     * "NONCLUSTERED" must not match as a whole token.
     */
    private void initClusteredUK(final UniqueProxySqlServer ukp) {
        if(Token.hasToken(statement,"CLUSTERED")){
            ukp.setClustered(true);
        } else {
            ukp.setClustered(false);
        }
    }
		
    /**
     * Same flow as parseUK; makePK is called whether or not a storage design exists for the
     * selected site.
     */
    public void parsePK(String statement1){
        if (statement1.trim().startsWith("(")) {
            statement1 = Token.getValBetweenBrackets(statement1);
        }
        statement = statement1;
        try {
            initPKName();
            constructIndex();
            String columnStatement = Token.getStringAfter(statement, "PRIMARY KEY");
            if (columnStatement.endsWith(",")) {
                columnStatement = Token.getStringBefore(columnStatement, ",");
            }
            setColumnForIndex(columnStatement);
            if (table != null) {
                site = design.getSelectedRDBMSSite();
                storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(site);
                index.makePK();
                if (storageDesign != null) {
					final PKProxySqlServer pkp = (PKProxySqlServer)storageDesign.getPKProxySet().getProxy(index.getObjectID());
                    if (pkp != null) {
                        initClusteredPK(pkp);
                        initFillFactorPK(pkp);
                        initFileGroupPK(pkp);
                    }
                }
            }
        } catch(ObjectDoesNotExistException e) {
            LOGGER.error("",e);
            importLog.addError("Error parsing primary key statement "+statement1);
        }
    }
    
    private void initFileGroupPK(final PKProxySqlServer pkp) {
        if (Token.hasToken(statement, "ON")) {
            final String fgroup = Token.getValBetweenQuotationMarks(Token.getTokenAfter(statement, "ON"));
			final FileGroupSqlServer fileGroup = (FileGroupSqlServer)storageDesign.getFileGroupSet().getByName(fgroup);
            pkp.setFilegroup(fileGroup);
        } 
    }
		
    private void initFillFactorPK(final PKProxySqlServer pkp) {
        if(Token.hasToken(statement, "FILLFACTOR")){
            try{
                final String textAfter = Token.getStringAfter(statement,"FILLFACTOR").trim();
                pkp.setFillFactor(Integer.parseInt(Token.getTokenAfter(textAfter, "=").trim()));
            }catch(final NumberFormatException nfe){
				LOGGER.error("Wrong format: ", nfe);
                importLog.addWarning("Unknown fill factor for primary key "+pkp.getName());
            }
        }
    }
		
    private void initClusteredPK(final PKProxySqlServer pkp) {
        if(Token.hasToken(statement,"CLUSTERED")){
            pkp.setClustered(true);
        } else {
            pkp.setClustered(false);
        }
    }

    /**
     * The delete rule is the first token after DELETE, with a trailing comma removed. When it
     * matches one of the association's choices, it is stored on the FK association, not on the proxy.
     */
    private void initOnDeleteFK(final FKProxySqlServerv2k fkp, final String afterFKString) {
        if (Token.hasString(afterFKString,"ON DELETE")) {
            String answer = Token.getTokenAfter(afterFKString, "DELETE");
            if (answer.endsWith(",")) {
                answer = Token.getStringBefore(answer, ",");
            }
            final String[] rules = ((Index)fkp.getObject()).getFKAssociation().getDeleteRuleChoices();
            for (int j = 0; j < rules.length; j++) {
                if (answer.trim().equalsIgnoreCase(rules[j])) {
                    ((Index)fkp.getObject()).getFKAssociation().setDeleteRule(rules[j]);
                    break;
                }
            }
        }
    }

    private void initOnUpdateFK(final FKProxySqlServerv2k fkp, final String afterFKString) {
        if (Token.hasString(afterFKString,"ON UPDATE")) {
            String answer = Token.getTokenAfter(afterFKString, "UPDATE");
            if (answer.endsWith(",")) {
                answer = Token.getStringBefore(answer, ",");
            }
            fkp.setOnUpdate(answer);
        }
    }

    /**
     * Replication defaults to "YES"; it becomes "NO" only when the text contains NOT FOR
     * REPLICATION.
     */
    private void initReplicationFK(final FKProxySqlServerv2k fkp, final String afterFKString) {
        if(!Token.hasString(afterFKString,"NOT FOR REPLICATION")) {
            fkp.setForReplication("YES");   
        }else {
            fkp.setForReplication("NO");
        }
    }

    /**
     * The constraint name is the token just before PRIMARY. A "," or "ADD" there means the
     * constraint is unnamed. For a dotted name, the second part is taken.
     */
    private void initPKName() {
        if (Token.hasToken(statement, "PRIMARY")) {
            name = Token.getTokenBefore(statement, "PRIMARY");
            if(!name.equalsIgnoreCase(",") && !name.equalsIgnoreCase("ADD")){
                if(Token.hasString(name, ".")){
                    final StringTokenizer st = new StringTokenizer(name, ".");
                    name = st.nextToken().trim();
                    name = st.nextToken().trim();
                }
                name = Token.getValBetweenSquareBrackets(name); 
                name = Token.getNamesOnly(name);
            } else {
                name = "";
            }
        }
        // Unnamed keys get "<table>_PK". The table name is cut to 125 characters so the result
        // stays within 128; for example, a 140-character name gives 125 + 3 = 128.
        if (name.equalsIgnoreCase("")) {
            String baseString = table.getName();
            if(baseString.length()> 125){
                baseString = baseString.substring(0,125);
            }
            name = baseString + "_PK";
        }
    }
		
    /**
     * Same naming rule as initPKName, applied to the token before UNIQUE.
     */
    private void initUKName() {
        if(Token.hasToken(statement, "UNIQUE")) {
            name = Token.getTokenBefore(statement, "UNIQUE");
            if(!name.equalsIgnoreCase(",") && !name.equalsIgnoreCase("ADD")){
                if(Token.hasString(name, ".")){
                    final StringTokenizer st = new StringTokenizer(name, ".");
                    name = st.nextToken().trim();
                    name = st.nextToken().trim();
                }
                name = Token.getValBetweenSquareBrackets(name); 
                name = Token.getNamesOnly(name);
            } else {
                name = "";
            }
        }
        // The generated name is "<table>_UK<n>", where n is the current number of unique keys. The
        // 123-character cut leaves room for the suffix, for example 123 + "_UK" + "10" = 128.
        if (name.equalsIgnoreCase("")) {
            String baseString = table.getName();
            if(baseString.length()> 123){
                baseString = baseString.substring(0,123);
            }
            name = baseString + "_UK"+table.getUKeys().size();
        }
    }
		
    /**
     * Adds the bracketed column list to the current index. An unknown column logs an error and
     * throws, so columns listed before it stay on the index.
     */
    private void setColumnForIndex(final String statement1) throws ObjectDoesNotExistException {
        Column     col      = null;
        if (table != null) {
            final Map columnMap = getColumnsForTable();
            if(columnMap.size() > 0) {
                // Only the first bracketed group is read, so options after the column list, such
                // as WITH (...), are ignored.
                final String columnList = Token.getValBetweenBrackets(statement1, 1).trim();
                final StringTokenizer st = new StringTokenizer(columnList,",");
                while (st.hasMoreTokens()) {
                    String columnName = Token.getNamesOnly(st.nextToken().trim());
                    if (Token.hasString(columnName,"[") && Token.hasString(columnName,"]")) {
                        columnName = getValBetween(columnName.substring(0, columnName.lastIndexOf(']') + 1));
                    }
                    // Anything after the first space is cut off, so "col ASC" becomes "col".
                    final int pos = columnName.indexOf(" ");
                    if (pos > 0) {
                        columnName = columnName.substring(0, pos);
                    }
                    col = (Column)columnMap.get(columnName);
                    if (col != null) {
                        try {
                            index.add(col);
                        } catch (final Exception e) {
                            LOGGER.error("Exception occured while adding column to index!"+statement1);
                            importLog.addError("Exception occured while adding column  "+columnName+" to index");
                        }
                    } else {
                        importLog.addError("Column "+columnName+" does not exist");
                        throw new ObjectDoesNotExistException("Column");
                    }
                }
            }
        } else {
            // With no table, a view's columns are only checked for existence; nothing is added to
            // an index.
            if (viewProxy != null) {
                final Map columnMap = getColumnsForView();
                if(columnMap.size() > 0) {
                    final String columnList = Token.getValBetweenBrackets(statement1, 1);
                    final StringTokenizer st = new StringTokenizer(columnList,",");
                    while (st.hasMoreTokens()) {
                        String columnName = st.nextToken().trim();
                        final int pos = columnName.indexOf(" ");
                        if (pos > 0) {
                            columnName = columnName.substring(0, pos);
                        }
                        col = (Column)columnMap.get(columnName);
                        if (col == null) {
                            importLog.addError("View Column "+columnName+" does not exist");
                            throw new ObjectDoesNotExistException("Column");
                        }
                    }
                }
            }
        }
    }
		
    /**
     * Keys are the exact column names, so lookups here are case-sensitive, unlike the table
     * lookup.
     */
    private Map getColumnsForTable() {
        final Map map = new HashMap();
        if (table != null) {
            final Column[] cols = (Column[])table.getElements();
            for (int k = 0; k < cols.length; k++) {
                map.put(cols[k].getName(),cols[k]);
            }
        }
        return map;
    }
  
    private Map getColumnsForView() {
        final Map map = new HashMap();
        if (viewProxy != null) {
            final Column[] cols = (Column[])view.getElements();
            for(int k = 0; k < cols.length; k++) {
                map.put(cols[k].getName(),cols[k]);
            }
        }
        return map;
    }
		
    /**
     * Reuses the table key whose name matches case-insensitively. Otherwise it creates a new
     * index, names it when a name is set, and stamps it as coming from DDL.
     */
    private void constructIndex() {
        if (table != null) {
            final Index[] keys = (Index[])table.getKeys();
            for (int i=0;i < keys.length;i++) {
                final Index key = keys[i];
                if (key.getName().equalsIgnoreCase(name)) {
                    index = key;
                    break;      
                }
            }
            if ((index == null) || !index.getName().equalsIgnoreCase(name)) {
                index = table.createIndex();
                if(!"".equalsIgnoreCase(name)) {
                    index.setName(name);
                }
                design.getRelationalDesign().stampModelObjectDDL(index);
            }
        }
    }
		
    /**
     * Returns the content of "[x]" only when the whole trimmed value is bracketed; any other input
     * yields "".
     */
    public String getValBetween(final String val){
        String trimmedValue = val.trim();
        if ((trimmedValue != null) && (trimmedValue.indexOf('[') == 0) && (trimmedValue.indexOf(']',1) == (trimmedValue.length()-1))) {
            return trimmedValue.substring(1, trimmedValue.length()-1);
        } else {
            return "";
        }
    }
		
    /**
     * Expects text starting at FOREIGN KEY. The local columns come from the first parenthesised
     * list, and the referenced table comes after REFERENCES.
     */
    private void initForeignKey(final String statement) {
        final String constraintCols = Token.getValBetweenBrackets(statement.substring(0, statement.indexOf(')')+1).trim());
        final List colNames = getColumnNames(constraintCols);
        final List cols = new ArrayList();
        final Column[] columns = (Column[]) table.getElements();
        for (Iterator i = colNames.iterator(); i.hasNext();) {
            final String colName = Token.removeQuotes(Token.getValBetweenSquareBrackets(((String)i.next()).trim()));
            // Every table column whose name matches case-insensitively is added, so duplicate
            // names in the list add the column twice.
            for (int j = 0; j < columns.length; j++) {
                if (colName.equalsIgnoreCase(columns[j].getName().trim())) {
                    cols.add(columns[j]);
                }
            }
        }
        final String refTableEtc = statement.substring(statement.toUpperCase().indexOf("REFERENCES"));
        String refTable = Token.getNameAfterToken(refTableEtc,"REFERENCES",'[',']');
        refTable = Token.removeQuotes(getNameFor(refTable));
        // Cuts an attached column list off the table name, for example "T(id)" becomes "T".
        final int index = refTable.indexOf('(');
        if(index > -1){
            refTable = refTable.substring(0, index);
        }
        final Table refTab = getTableFor(refTable);
        if(refTab != null) {
            // With an explicit referenced column list, the parent key is the primary key or a
            // unique constraint with exactly those columns in that order. Without a list, the
            // parent primary key is used.
            if (Token.hasString(refTableEtc,"(")) {
                final List refCols = getColumnNames(Token.getValBetweenBrackets(refTableEtc, 1));
                final FKIndexAssociationReference ref = design.getDesign().getRelationalDesign().getFKIndexAssociationSet().createReference();
                final Index refIdx = getUniqueIndexForColumnNames(refTab,refCols);
                // When no parent key matches, no foreign key is created and nothing is logged.
                if (refIdx != null) {
                    final FKIndexAssociation assocRef = table.addFK(refIdx,null,ref);
                    assocRef.setName(name);
                    design.getRelationalDesign().stampModelObjectDDL(assocRef);
                    assocRef.getLocalFKIndex().setName(name);
                    // The propagate setting chooses between swapping the generated FK columns for
                    // the listed ones and adding the listed columns alongside them.
                    if(design.getDesign().isPropagatePKChahges()){
                        replaceAllColumns(assocRef,cols,refIdx);
                    }else {
                        fixFKColumns(assocRef,cols,refIdx);
                    }
                    // The delete rule is applied only when it matches one of the association's
                    // choices, ignoring case; unknown rules are dropped.
                    if (Token.hasToken(refTableEtc,"DELETE")) {
                        final String rule = (Token.getTokenAfter(refTableEtc, "DELETE")).trim();
                        final String[] rules = assocRef.getDeleteRuleChoices();
                        for (int j = 0; j < rules.length; j++) {
                            if(rule.equalsIgnoreCase(rules[j])) {
                                assocRef.setDeleteRule(rules[j]);
                                break;
                            }
                        }
                    }
                }
            } else {
                final FKIndexAssociationReference ref = design.getDesign().getRelationalDesign().getFKIndexAssociationSet().createReference();
                final Index refIdx = (Index)refTab.getPK();             
                if (refIdx != null) {
                    final FKIndexAssociation assocRef = table.addFK(refIdx,null,ref);
                    assocRef.setName(name);
                    design.getRelationalDesign().stampModelObjectDDL(assocRef);
                    assocRef.getLocalFKIndex().setName(name);
                    if(design.getDesign().isPropagatePKChahges()){
                        replaceAllColumns(assocRef,cols,refIdx);
                    } else {
                        fixFKColumns(assocRef,cols,refIdx);
                    }
                    if(Token.hasToken(refTableEtc,"DELETE")) {
                        final String rule = (Token.getTokenAfter(refTableEtc, "DELETE")).trim();
                        final String[] rules = assocRef.getDeleteRuleChoices();
                        for (int j = 0; j < rules.length; j++) {
                            if(rule.equalsIgnoreCase(rules[j])) {
                                assocRef.setDeleteRule(rules[j]);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One clause may hold several FOREIGN KEY definitions, and the loop handles them one after
     * another.
     */
    private void parseFK(final String statement1) {
        statement  = statement1.trim().startsWith("(") ? Token.getValBetweenBrackets(statement1) : statement1;
        if (table != null) {
            site = design.getSelectedRDBMSSite();
            storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(site);
            String afterFKString;
            // Each pass consumes the current FOREIGN keyword, so the loop ends once no further
            // FOREIGN token remains.
            for(String stat = statement, foreignKeyString,name1;Token.hasToken(stat,"FOREIGN");){
                foreignKeyString = stat.substring(stat.toUpperCase().indexOf("FOREIGN"));
                name1 = "FK_ASS";
                if (Token.hasToken(stat, "FOREIGN")) {
                    name1 = Token.getTokenBefore(stat, "FOREIGN");
                    if(name1.equalsIgnoreCase(",") || name1.equalsIgnoreCase("ADD")){
                        name1 = "";
                    }
                }           
                // An unnamed key gets "<table>_FK<n>", where n is the current FK association
                // count. The 123-character cut leaves room for the suffix.
                if (name1.equalsIgnoreCase("")) {
                    String baseString = table.getName();
                    if(baseString.length() > 123){
                        baseString = baseString.substring(0,123);
                    }
                    name1 = baseString + "_FK"+table.getFKAssociationsCount();
                }
                name = Token.getValBetweenSquareBrackets(name1.trim()); 
                initForeignKey(foreignKeyString);
                // continue after the leading "FOREIGN KEY " of the current constraint
                stat = afterFKString = foreignKeyString.substring(12);
                if(storageDesign != null){
                    // The proxy is found by the constraint name that initForeignKey just gave the
                    // association.
                    final FKProxySqlServerv2k fkProxy =(FKProxySqlServerv2k)storageDesign.getFKProxySet().getByName(name);
                    if (fkProxy != null) {
                        initOnDeleteFK(fkProxy, afterFKString);
                        initOnUpdateFK(fkProxy, afterFKString);
                        initReplicationFK(fkProxy, afterFKString);
                    }
                }
            }
        }
    }
		
    private List getColumnNames(final String colStatement) {
        final List list = new ArrayList();
        final StringTokenizer st = new StringTokenizer(colStatement, ","); 
        while (st.hasMoreTokens()) {
            list.add((Token.getValBetweenSquareBrackets(st.nextToken().trim())).trim());
        }
        return list;
    }
		
    private void replaceAllColumns(final FKIndexAssociation fkIdxAssoc, final List refCols, final Index refIdx) {
        final Index idx = fkIdxAssoc.getLocalFKIndex();
        final Iterator it = refCols.iterator();
        final Column[] cols = (Column[])refIdx.getElements();
        if(cols.length != refCols.size()){
            System.out.println("Foreign key columns don't match Primary key columns\ntab_ch "+
                     idx.getContainerWithKeyObject().getName()+" index "+
                     idx.getName()+"  parent_tab "+refIdx.getContainerWithKeyObject().getName());
        }
        // Pairs the listed columns with the parent key columns by position. The loop stops when
        // either list runs out, so extra listed columns are ignored.
        for(int  i = -1; it.hasNext();){
            i++;
            if(i == cols.length){
                break;
            }else{
                final Column refCol = (Column)it.next();
                if(!refCol.isPartOfFKIndexAssociation(fkIdxAssoc)){
                    fkIdxAssoc.swapAndRemoveFKColumn((Column)idx.getElements()[i] ,refCol,cols[i]);
                }
            }
        }
    }
		
    /**
     * Unlike replaceAllColumns, this adds each listed column to the local FK index and links it to
     * the parent column at the same position.
     */
    private void fixFKColumns(final FKIndexAssociation fkIdxAssoc, final List refCols, final Index refIdx) {
        final Index idx = fkIdxAssoc.getLocalFKIndex();
        final Iterator it = refCols.iterator();
        final Column[] cols = (Column[])refIdx.getElements();
        if(cols.length != refCols.size()){
            LOGGER.error("Foreign key columns don't match Primary key columns\ntab_ch "+
                     idx.getContainerWithKeyObject().getName()+" index "+
                     idx.getName()+"  parent_tab "+refIdx.getContainerWithKeyObject().getName());
        }
        for(int i = -1;it.hasNext();){
            i++;
            if(i == cols.length){
                break;
            }else { 
                final Column refCol = (Column)it.next();
                refCol.addFKAssociation(cols[i],fkIdxAssoc);
                idx.add(refCol);
            }
        }
    }
		
    /**
     * Matching is positional and ignores case: (a,b) does not match an index on (b,a).
     */
    private boolean isIndexForColumnNames(final Index idx, final List colNames) {
        final Column[] cols = (Column[])idx.getElements();
        if (cols.length != colNames.size()) {
            return false;
        }
        for (int i = 0; i < cols.length; i++) {
            if (!cols[i].getName().equalsIgnoreCase((String)colNames.get(i))) {
                return false;
            }
        }
        return true;
    }
  
    /**
     * The primary key is preferred; otherwise the first key whose state is "Unique Constraint"
     * with the same columns is used. Null means no such key.
     */
    private Index getUniqueIndexForColumnNames(final Table tab,final List colNames){
        Index result = (Index) tab.getPK();
        if (result == null || !isIndexForColumnNames(result,colNames)) {
            result = null;
            final Index[] keys = (Index[])tab.getKeys();
            for (int i = 0; i < keys.length; i++) { 
                if (keys[i].getIndexState().equalsIgnoreCase("Unique Constraint") && isIndexForColumnNames(keys[i],colNames)) {
                    result = keys[i];
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public void processForeignKeys() {
        for(final Iterator i = statemensList.iterator();i.hasNext();){
            parseFK((String)i.next());
        }
    }
    
    /**
     * Handles clauses that are not PK, UK or FK, such as CHECK and DEFAULT ... FOR, counting each
     * one processed.
     */
    private void processTableLevelConstraints(String statement1){
        statement = statement1;
        if (statement.trim().startsWith("(")) {
            statement = Token.getValBetweenBrackets(statement);
        }
        final String statement2 = statement1.toUpperCase(); 
        if (Token.startsWithString(statement1, "alter table")) {
            return;
        }
        //with alter may become long strings
        final int alter = statement2.indexOf("WITH");
        // In "WITH CHECK/NOCHECK ADD ..." everything before that ADD is dropped, so the WITH
        // option is not read as a constraint.
        if(alter > -1  && statement2.indexOf("ADD", alter) > -1){
            statement1 = statement1.substring(statement2.indexOf("ADD", alter));
        }
        // Pieces split on commas are rejoined while open brackets outnumber closing ones. For
        // example, "CHECK (x IN (1" and "2))" are joined back into "CHECK (x IN (1,2))".
        final StringTokenizer st = new StringTokenizer(statement1,",");
        String nextToken;
        StringBuffer sb;
        while (st.hasMoreTokens()) {
            nextToken = st.nextToken().trim();
            sb = new StringBuffer(nextToken);
            if (Token.tokenNumber(nextToken, "(") > Token.tokenNumber(nextToken, ")") && st.hasMoreTokens()) {
                while (Token.tokenNumber(nextToken, "(") > Token.tokenNumber(nextToken, ")") && st.hasMoreTokens()){
                    sb.append(",").append(st.nextToken().trim());
                    nextToken = sb.toString().trim();
                }
            }
            // Key constraints found here are skipped because they are handled by the parse
            // methods.
            if (Token.hasToken(nextToken, "PRIMARY") ||
                Token.hasToken(nextToken, "UNIQUE") ||
                Token.hasToken(nextToken, "FOREIGN")) {
                continue;
            }
            count++;
            if(Token.hasToken(nextToken,"check")){
                processCheck(nextToken);
            } else {
                processColumnConstraint(nextToken);
            }
        }
    }
    
    /**
     * Creates a check constraint from a CHECK clause. When NOT FOR REPLICATION is present, the
     * condition is read after REPLICATION instead of after CHECK.
     */
    private void processCheck(final String checkString){
        final int replication = checkString.toUpperCase().indexOf("REPLICATION");
        String name = Token.getTokenBefore(checkString, "CHECK");
        if(name.equalsIgnoreCase(",") || name.equalsIgnoreCase("ADD")){
            name = "";
        }
        String check = "";
        if(replication > -1){
            check = Token.getStringAfter(checkString, "REPLICATION").trim();
        }else {
            check = Token.getStringAfter(checkString, "CHECK").trim();
        }
        if(check.indexOf('(') > -1){
            check = Token.getValBetweenBrackets(check);
        }
        TableLevelConstraint tlc = null;
        // Unnamed checks get "<table>_CK<n>", where n is the current number of check constraints.
        if(!"".equalsIgnoreCase(name)){
            tlc = table.createCheckConstraint(name,check);
            design.getRelationalDesign().stampModelObjectDDL(tlc);
        }else{
            String baseString = table.getName();
            if(baseString.length()> 123){
                baseString = baseString.substring(0,123);
            }
            tlc = table.createCheckConstraint(baseString + "_CK"+table.getCheckConstraints().size(),check);
            design.getRelationalDesign().stampModelObjectDDL(tlc);
        }
        table.addCheckConstraint(tlc);
    }
    
    /**
     * Handles "DEFAULT value FOR column". The value keeps its quotes, brackets or parentheses, so
     * "DEFAULT getdate() FOR c" stores "getdate()".
     */
    private void processColumnConstraint(final String columStatement){
        final String afterDefault = Token.getStringAfter(columStatement, "DEFAULT");
        if(!afterDefault.equalsIgnoreCase("")) {
             String defaultValue = "";
             if(afterDefault.startsWith("'")){
                 defaultValue = Token.getFirstTextLiteral(afterDefault);
             }else if(afterDefault.startsWith("(")){
                 defaultValue = Token.getValBetweenBrackets(afterDefault,1);
                 defaultValue = "("+defaultValue+")";
             }else {
                 if(afterDefault.startsWith("[")){
                     defaultValue = Token.getFirstName(afterDefault,'[',']');
                     defaultValue = "["+defaultValue+"]";
                 }else if(afterDefault.startsWith("\"")){
                     defaultValue = Token.getFirstName(afterDefault,'"','"');
                     defaultValue = "\""+defaultValue+"\"";
                 }else{
                     defaultValue = Token.getFirstToken(afterDefault);
                 }
                 // A function call keeps the contents of its first bracket pair; for example,
                 // "newid()" is rebuilt as "newid" + "(" + "" + ")".
                 final String functionParams = Token.getStringAfter(afterDefault, defaultValue);
                 if(functionParams.startsWith("(")){
                    defaultValue += "(" + Token.getValBetweenBrackets(functionParams,1) + ")";
                 }
             }
            final String afterFor = Token.getStringAfter(columStatement, "FOR");
            if(!afterFor.equalsIgnoreCase("")) {
                String column = "";
                if(afterFor.startsWith("[")){
                    column = Token.getValBetweenSquareBrackets(afterFor);
                }else if(afterFor.startsWith("\"")){
                    column = Token.getValBetweenDoubleQuotes(afterFor);
                }else {
                    column = Token.getFirstToken(afterFor);
                }
                final Column col = (Column)table.getElementByName(column);
                // An unknown target column is silently skipped.
                if(col != null) {
                    col.setUsesDefaultValue(true);
                    col.setDefaultValue(defaultValue);
                }
            }
        }
    }
}
