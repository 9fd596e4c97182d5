/*
 * Imports SQL Server rule DDL into the selected storage design. A `create rule` statement builds a
 * new rule with its name, owner, database and expression. An `exec sp_bindrule` statement finds an
 * existing rule by name and attaches a column and database to it. handle picks the path by
 * statement prefix and passes any other statement to the next handler. parseRule and bindRule each
 * store the statement in the inherited statement field and refresh storageDesign before the
 * helpers read them, and any exception from either path is logged and the statement recorded as
 * failed.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UserSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.RuleSqlServerv2k;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k.StorageDesignSqlServerv2k;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles creating and binding rule
 */
public class SHCreateRuleSqlServer extends DDLStatementHandlerSqlServer {
    // rule name argument
    private static final String RULENAME = "@rulename";

    // logger
    private static final Logger LOGGER = new Logger(SHCreateRuleSqlServer.class);

    // storage responsible for the rule
    private StorageDesignSqlServerv2k storageDesign;
    // parsed rule
    private RuleSqlServer rule;

    /* constructor */
    public SHCreateRuleSqlServer(Design design) {
        super(design);
    }

    @Override
    public void handle(String statement) {

        // The prefix checks and parsing use the normalized text, but a failure records the
        // statement as it arrived, reformatted by FormatCR.
        String normalizedStatement = clearCR(statement);

        if (Token.startsWithString(normalizedStatement, "create rule ")) {
            try {
                // Double quotes are stripped first, so "dbo"."r1" reaches the name logic as
                // dbo.r1.
                parseRule(normalizedStatement.replaceAll("\"", ""));
                // Counted as imported whenever parseRule returns, including when it returns early
                // because no storage design exists.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing "+normalizedStatement+" for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        } else if (Token.startsWithString(normalizedStatement, "exec sp_bindrule ")) {
            try {
                bindRule(normalizedStatement.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                LOGGER.error(" Parsing "+normalizedStatement+" for SQL Server failed!", e);
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        } else {
            // if the create rule statement is not understood, pass
            // it to the next handler
            nextHandler(statement);
      }
    } //end handle()

    /**
     * Parsing the rule definition
     * @param ruleStat create rule statement
     */
    private void parseRule (String ruleStat) {
        // initRuleName and initExpression read this inherited field, so it must be assigned before
        // they run.
        statement = ruleStat;
        RDBMSSite currentRDBMSSite = design.getSelectedRDBMSSite();
        // The cast expects the v2k storage design; any other type throws ClassCastException, which
        // handle catches and reports as a failed statement.
        storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(currentRDBMSSite);
        if (storageDesign != null) {
            rule = (RuleSqlServer) storageDesign.getRuleSet().createRule();
            if (rule != null) {
                // The name is parsed before the database check below, because a found owner may
                // already set the database; getCurrentDB is only the fallback when no owner
                // database was set.
                initRuleName();
                initExpression();
                design.getRelationalDesign().stampModelObjectDDL(rule);
                if (rule.getDatabase() == null) {
                    rule.setDatabase (getCurrentDB());
                }
            }
        }
    } //end parseRule()

    /**
     * Setting rule name
     */
    private void initRuleName() {
        // Example: CREATE RULE dbo.r1 AS @v > 0 gives dbo.r1 AS @v > 0 after RULE, and dbo.r1
        // before AS.
        String stat = Token.getStringAfter(statement, "RULE").trim();
        String ruleName = Token.getStringBefore(stat, "AS").trim(); //rule name
        // Only the first dot splits the name, so a.b.c gives owner a and rule name b.c.
        if (ruleName.indexOf('.') > -1) {
            String ownerName = Token.getValBetweenSquareBrackets(ruleName.substring(0,ruleName.indexOf('.')));
            UserSqlServer usr =  (UserSqlServer) ((storageDesign.getUserSet()).getByName(ownerName));
            if (usr != null) {
                rule.setOwner(usr);
                // The owner and database are set only when the owner user exists; an unknown owner
                // leaves both unset and only the part after the dot is kept.
                rule.setDatabase(usr.getDatabase()); // set the default database
            }
            ruleName = ruleName.substring(ruleName.indexOf('.')+1);
        }
        rule.setName(ruleName);
    } //end initRuleName()

    /**
     * Init expression clause
     */
    private void initExpression() {
        // Everything after AS becomes the expression, e.g. @v > 0 in the example above.
        String expression = Token.getStringAfter(statement, "AS").trim();
        rule.setExpression(expression);
    } //end initExpression()


    /**
     * Binds a rule with a column
     * @param bindRuleStat sp_bindrule statement
     */
    private void bindRule (String bindRuleStat ) {
        statement = bindRuleStat;
        RDBMSSite currentRDBMSSite = design.getSelectedRDBMSSite();
        storageDesign = (StorageDesignSqlServerv2k)design.getStorageDesign(currentRDBMSSite);
        if (storageDesign != null) {
            // Example: sp_bindrule @rulename = N'dbo.r1', @objname = N'T1.C1' is split at the
            // first comma into the rule argument and the column argument.
            String str = Token.getStringAfter(statement, "sp_bindrule").trim();

            // Without a comma nothing is bound and no error is raised, so handle still counts the
            // statement as imported.
            if (str.indexOf(',') > -1) {
                String ruleName = str.substring(0, str.indexOf(',')).trim();
                String colName = str.substring(str.indexOf(',') + 1).trim();
                if (ruleName.startsWith(RULENAME)) {
                    ruleName = Token.getStringAfter(ruleName, "=").trim();
                }
                // The N of a Unicode literal is dropped so the quote check below sees the leading
                // quote; N'dbo.r1' becomes 'dbo.r1' and then dbo.r1.
                if (ruleName.toUpperCase().startsWith("N'")) {
                    ruleName = ruleName.substring(1);
                }
                if (ruleName.startsWith("'")) {
                    ruleName = Token.getValBetweenQuotationMarks(ruleName);
                }

                if (colName.startsWith("@")) {
                    colName = Token.getStringAfter(colName, "=").trim();
                }
                if (colName.toUpperCase().startsWith("N'")) {
                    colName = colName.substring(1);
                }
                if (colName.startsWith("'")) {
                    colName = Token.getValBetweenQuotationMarks(colName);
                }

                // The owner prefix is discarded and the rule is found by name alone, so dbo.r1
                // looks up r1.
                if (ruleName.indexOf('.') > -1) {
                    ruleName = ruleName.substring(ruleName.indexOf('.') + 1);
                }

                // An unknown rule name leaves the design unchanged.
                RuleSqlServerv2k rl =  (RuleSqlServerv2k) (storageDesign.getRuleSet()).getByName(ruleName);

                if (rl != null) {
                    bindColumn(rl,colName); // bind the rule to the column
                }
            }
        }
    }//end bindRule()


    /**
     * Binds rule with column
     * @param rule SqlServer rule
     * @param columnName name of the column
     */
    private void bindColumn(RuleSqlServer rule, String columnName) {
        // T1.C1 gives two tokens (table, column) and dbo.T1.C1 gives three (owner, table, column).
        StringTokenizer strTok =  new StringTokenizer(columnName, ".");
        String owner = null, tableName = null,table = null, column = null;

        // For two tokens table holds the whole text; it only acts as a non-null flag for the table
        // lookup below.
        if (strTok.countTokens() == 2) {
            // owner is not specified
            table = columnName;
            tableName = strTok.nextToken().trim(); //table name
            column = strTok.nextToken().trim(); //column name
        }
        else if (strTok.countTokens() == 3) {
            owner = strTok.nextToken().trim(); //owner name
            table = columnName.substring(columnName.indexOf(".")).trim();
            tableName = strTok.nextToken().trim(); //table name
            column = strTok.nextToken().trim(); //column name
        }
        else {
            // Any other token count leaves owner and table null, so neither block below runs and
            // the rule stays unbound.
            LOGGER.error("RuleSqlServer " + rule.getName() + ": wrong column syntax!");
            importLog.addWarning("Wrong column syntax for rule " + rule.getName());
        }

        // An owner named in the binding replaces the rule's owner when that user exists.
        if (owner != null) {
            String ownerName = Token.getValBetweenSquareBrackets(owner);
            //find specified user
            UserSqlServer usr = (UserSqlServer) (storageDesign.getUserSet()).getByName(ownerName);
            if (usr != null) {
                rule.setOwner(usr);
            }
        }

        // The column is set only when the table is found, and the rule's database is then replaced
        // by the table's database; for T1.C1 the column stored is C1.
        if (table != null) {
            String tblName = Token.getValBetweenSquareBrackets(tableName);
            TableProxySqlServer tbl =(TableProxySqlServer) ((TableProxySetSqlServer) storageDesign.getTableProxySet()).getByName(tblName);
            if (tbl != null) {
                rule.setColumns(column);
                rule.setDatabase(tbl.getDatabase());
            }
        }
    }

} //end SHCreateRuleSqlServer
