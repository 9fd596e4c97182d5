/*
 * Imports SQL Server rule DDL, both "create rule" definitions and "exec sp_bindrule" bindings,
 * into the storage design of the selected site. Two instance fields carry state across a parse:
 * each entry method sets storageDesign, and parseRule also sets rule, before calling the helpers
 * that read them. Definitions are split into a possibly schema-qualified name and an expression. A
 * binding finds an existing rule by name and attaches it to a table column found through the table
 * proxy set. Exceptions are logged and the statement is recorded as failed, and unmatched
 * statements go to the next handler.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateRuleSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.RuleSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.TableProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UserSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateRuleSqlServerv2k5 extends SHCreateRuleSqlServer {
      
  /**
   * This prefix is matched case-sensitively at the start of the first sp_bindrule argument.
   */
  private static final String RULENAME = "@rulename";
  
  private static final Logger LOGGER = new Logger(SHCreateRuleSqlServer.class);
  
  /**
   * Both fields are set by parseRule or bindRule before the helpers run. initRuleName,
   * initExpression and bindColumn depend on that order.
   */
  private RuleSqlServerv2k5 rule;
  private StorageDesignSqlServerv2k5 storageDesign;

  
  public SHCreateRuleSqlServerv2k5(Design design) {
    super(design);
  }

  @Override
  public void handle(String statement) {
    String clearedStatement = clearCR(statement);
    
    // Both prefixes end with a space, so the keyword must be followed by a space to match.
    if (Token.startsWithString(clearedStatement, "create rule ")) {
      try {
        parseRule(clearedStatement.replaceAll("\"", ""));
        importLog.incrementImportedStatements();
      } catch (Exception e) {
        LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
        importLog.addFailedStatement(FormatCR(statement,"\n"));
      }      

    } else if (Token.startsWithString(clearedStatement, "exec sp_bindrule ")) {
      try {
        bindRule(clearedStatement.replaceAll("\"", ""));
        importLog.incrementImportedStatements();
      } catch (Exception e) {
        LOGGER.error(" Parsing " + clearedStatement + " for SQL Server failed!", e);
        importLog.addFailedStatement(FormatCR(statement,"\n"));
      }           

    } else {
      nextHandler(statement);
    }
  }
  
  private void parseRule(String aStatement) {
    this.statement = aStatement;
    RDBMSSite site = design.getSelectedRDBMSSite();
    storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    // The new rule is named and given its expression before stampModelObjectDDL runs.
    rule = (RuleSqlServerv2k5)storageDesign.getRuleSet().createRule();
    if (rule == null) {
      return;
    }
    initRuleName();
    initExpression();
    design.getRelationalDesign().stampModelObjectDDL(rule);
    // The current database is used only when initRuleName did not take a database from an existing
    // schema.
    if (rule.getDatabase() == null) {
      rule.setDatabase(getCurrentDB());
    }
  }
  
  private void initRuleName() {
    String nameStringAfter = Token.getStringAfter(statement,"RULE").trim();
    
    // Name is everything before AS
    String name = Token.getStringBefore(nameStringAfter, "AS").trim();
    // Only the schema part has its brackets removed. The schema is set on the rule only if a
    // schema of that name exists, but the prefix is always dropped from the name, so
    // "dbo.positive" becomes "positive".
    if (name.indexOf('.') > -1) {
      String schemaName = Token.getValBetweenSquareBrackets(name.substring(0, name.indexOf('.')));
      // Schema is only applied if it exists
      SchemaSqlServerv2k5 schemaObj = (SchemaSqlServerv2k5)storageDesign.getSchemaSet().getByName(schemaName);
      if (schemaObj != null) {
        rule.setSchema(schemaObj);
        rule.setDatabase(schemaObj.getDatabase());
      }
      name = name.substring(name.indexOf('.')+1);
    }
    
    rule.setName(name);
  }
  
  private void initExpression() {
    // The whole text after AS is stored verbatim as the expression. For example, "@v > 0" stays
    // "@v > 0".
    String nameStringAfter = Token.getStringAfter(statement,"AS").trim();
    
    String expression = nameStringAfter;
    rule.setExpression(expression);
  }
  
  private void bindRule(String aStatement) {
    this.statement = aStatement;
    RDBMSSite site = design.getSelectedRDBMSSite();
    storageDesign = (StorageDesignSqlServerv2k5)design.getStorageDesign(site);
    if (storageDesign == null) {
      return;
    }
    
    String nameStringAfter = Token.getStringAfter(this.statement,"sp_bindrule").trim();
    // The text is split at the first comma into the rule name and the target object. Without a
    // comma, nothing is bound and no warning is added.
    if (nameStringAfter.indexOf(',') > -1) {
      String name = nameStringAfter.substring(0, nameStringAfter.indexOf(',')).trim();
      String column = nameStringAfter.substring(nameStringAfter.indexOf(',')+1).trim();
      
      if (name.startsWith(RULENAME)) {
        // Get string after =
        name = Token.getStringAfter(name, "=").trim();
      }
      
      if (name.toUpperCase().startsWith("N'")) {
        // Get string after N
        name = name.substring(1);
      }
      
      if (name.startsWith("'")) {
        // Get val between quotation marks
        name = Token.getValBetweenQuotationMarks(name);
      }
      
      // Any parameter prefix starting with @ is removed here, not only one specific name.
      if (column.startsWith("@")) {
        // Get string after =
        column = Token.getStringAfter(column, "=").trim();
      }
      
      if (column.toUpperCase().startsWith("N'")) {
        // Get string after N
        column = column.substring(1);
      }
      
      if (column.startsWith("'")) {
        // Get val between quotation marks
        column = Token.getValBetweenQuotationMarks(column);
      }
      
      // A schema qualifier on the rule name is dropped before the lookup, so "dbo.positive" is
      // searched as "positive".
      if (name.indexOf('.') > -1) {
        name = name.substring(name.indexOf('.')+1);
      }
      
      // Rule must exist
      RuleSqlServerv2k5 ruleObj = (RuleSqlServerv2k5)storageDesign.getRuleSet().getByName(name);
      if (ruleObj == null) {
        return;
      }
      
      bindColumn(ruleObj, column);
    }
  }
  
  /**
   * Splits the target on dots. Two parts mean table.column and three mean owner.table.column. Any
   * other count adds a warning and binds nothing, because owner and tableName both stay null.
   */
  private void bindColumn(RuleSqlServerv2k5 rule, String column) {
    StringTokenizer st = new StringTokenizer(column, ".");
    String owner = null;
    String table = null;
    String tableName = null;
    String colname = null;
    
    if (st.countTokens() == 2) {
      // table.column
      tableName = column;
      table = st.nextToken().trim();
      colname = st.nextToken().trim();
    }  else if (st.countTokens() == 3) {
      // owner.table.column
      owner = st.nextToken().trim();
      // tableName is only tested for null afterwards, so its value never affects the result.
      tableName = column.substring(column.indexOf(".")).trim();
      table = st.nextToken().trim();
      colname = st.nextToken().trim();
    } else {
      LOGGER.error("RuleSqlServer " + rule.getName() + ": wrong column syntax!");
      importLog.addWarning("Wrong column syntax for rule " + rule.getName());
    } 
      
    // The owner has its brackets removed and is applied only if it matches a user in the user set.
    // For "[Sales].Orders.Qty", the owner looked up is Sales.
    if (owner != null) {
      owner = Token.getValBetweenSquareBrackets(owner);
      UserSqlServerv2k5 userObj = (UserSqlServerv2k5)storageDesign.getUserSet().getByName(owner);
      if (userObj != null) {
        rule.setOwner(userObj);
      }
    }
    
    if (tableName != null) {
      table = Token.getValBetweenSquareBrackets(table);
      TableProxySqlServerv2k5 tableProxy = (TableProxySqlServerv2k5)((TableProxySetSqlServerv2k5)storageDesign.getTableProxySet()).getByName(table);
      if (tableProxy != null) {
        // The column name is recorded only when the table proxy exists. Its brackets are not
        // removed, and the rule takes its database from that table.
        rule.setColumns(colname);
        rule.setDatabase(tableProxy.getDatabase());
      }
    }
  }
  
}
