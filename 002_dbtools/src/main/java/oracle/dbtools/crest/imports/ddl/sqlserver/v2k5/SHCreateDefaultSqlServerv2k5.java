/*
 * Handles two SQL Server statement forms about default objects. CREATE DEFAULT builds a named
 * default holding a constant. exec sp_bindefault attaches an existing default to a column proxy
 * or, when no column matches, to a user-defined data type. Both paths strip double quotes, store
 * the text in the inherited statement field and look objects up in the storage design of the
 * selected site. A failing statement is logged as an error and as a failed statement; any other
 * statement goes to the next handler.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDefaultSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySetSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.ColumnProxySqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DefaultSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.SchemaSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.UsedUserDefinedDatav2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDefaultSqlServerv2k5 extends SHCreateDefaultSqlServer
{
    private static final Logger LOGGER = new Logger(SHCreateDefaultSqlServer.class);

    public SHCreateDefaultSqlServerv2k5(Design design)
    {
        super(design);
    }

      /**
     * @see  oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDefaultSqlServer#handle(java.lang.String)
     */
    @Override
    public void handle(String statement)
    {
        String cleared = clearCR(statement);
        if (Token.startsWithString(cleared,"create default "))
        {
            try
            {
                // Double quotes are removed before parsing so quoted identifiers reach the name
                // handling bare; the failed-statement log still gets the original text.
                createDefault(cleared.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            }
            catch (Exception e)
            {
                LOGGER.error("Parsing " + cleared + " for SQL Server failed!", e);
                importLog.addError("Parsing " + cleared + " for SQL Server failed");
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        }
        else if (Token.startsWithString(cleared,"exec sp_bindefault "))
        {
            try
            {
                bindDefault(cleared.replaceAll("\"", ""));
                importLog.incrementImportedStatements();
            }
            catch (Exception e)
            {
                LOGGER.error("Parsing " + cleared + " for SQL Server failed!", e);
                importLog.addError("Parsing " + cleared + " for SQL Server failed");
                importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        }

        else
        {
            nextHandler(statement);
        }
    }

    private void createDefault(String statement)
    {
        this.statement = statement;
        RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
        StorageDesignSqlServerv2k5 storageDesign =
           (StorageDesignSqlServerv2k5)design.getStorageDesign(selectedRDBMSSite);

        if (storageDesign != null)
        {
            DefaultSqlServerv2k5 d =
                (DefaultSqlServerv2k5) storageDesign.getDefaultSet().createDefault();

            if (d != null)
            {
                design.getRelationalDesign().stampModelObjectDDL(d);

                // The name is the text between CREATE DEFAULT and " AS ", with square brackets
                // removed.
                String defaultName = Token.getStringAfter(this.statement, "CREATE DEFAULT");
                defaultName = defaultName.trim();
                defaultName = Token.getStringBefore(defaultName, " AS ");
                defaultName = defaultName.trim();

                String schemaName;
                defaultName = Token.getValBetweenSquareBrackets(defaultName);
                // A qualified name is split at the first dot. For CREATE DEFAULT dbo.ZeroDef AS 0,
                // schema dbo is looked up in the current database and the default is named
                // ZeroDef. If no such schema exists the default gets none, but the prefix is still
                // dropped.
                if (defaultName.indexOf('.') > -1)
                {
                    schemaName = defaultName.substring(0,defaultName.indexOf('.'));
                    schemaName = Token.getValBetweenSquareBrackets(schemaName);
                    SchemaSqlServerv2k5 s = (SchemaSqlServerv2k5) this.getCurrentDB().getSchemas().getByName(schemaName);

                    if (s != null)
                    {
                        d.setSchema(s);
                    }
                    defaultName = defaultName.substring(defaultName.indexOf('.')+1);
                }
                d.setName(defaultName);

                String defaultValue = Token.getStringAfterToken(this.statement, " AS ");
                defaultValue = defaultValue.trim();

                // An N prefix in either case and the enclosing quotes are stripped, so AS N'none'
                // stores none, while an unquoted value such as 0 is stored as written.
                if (defaultValue.toUpperCase().startsWith("N'"))
                {
                    defaultValue = defaultValue.substring(1);
                }

                if (defaultValue.startsWith("'"))
                {
                    defaultValue = Token.getValBetweenQuotationMarks(defaultValue);
                }

                d.setConstant(defaultValue);
                d.setDataBase(getCurrentDB());
            }
        }
    }

    private void bindDefault(String statement)
    {
        this.statement = statement;
        RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
        StorageDesignSqlServerv2k5 storageDesign =
           (StorageDesignSqlServerv2k5)design.getStorageDesign(selectedRDBMSSite);
        if (storageDesign != null)
        {
            // The arguments come from a lowercased copy, so the names used in the lookups below
            // are lowercase.
            String tmp = Token.getStringAfter(this.statement.toLowerCase(), "sp_bindefault ");
            tmp = tmp.trim();
            StringTokenizer tokenizer = new StringTokenizer(tmp,",");

            // Exactly two comma-separated arguments are accepted. Any other count, a third
            // argument included, is reported as wrong syntax and nothing is bound.
            if (tokenizer.countTokens() == 2)
            {
                String defName = tokenizer.nextToken();
                String atributeName = tokenizer.nextToken();

                defName = defName.trim();
                atributeName = atributeName.trim();

                defName = Token.getValBetweenSquareBrackets(defName);
                defName = defName.trim();

                if (defName.startsWith("'"))
                {
                    defName = Token.getValBetweenQuotationMarks(defName);
                }

                if (atributeName.startsWith("'"))
                {
                    atributeName = Token.getValBetweenQuotationMarks(atributeName);
                }

                // Only the part after the first dot is kept, so 'orders.qty' looks up the column
                // proxy qty; a qualified default name likewise loses its prefix.
                if (atributeName.indexOf('.') > -1)
                {
                    atributeName = atributeName.substring(atributeName.indexOf('.')+1);
                }

                atributeName  = Token.getValBetweenSquareBrackets(atributeName);
                atributeName = atributeName.trim();

                if (defName.indexOf('.') > -1)
                {
                    defName = defName.substring(defName.indexOf('.')+1);
                }

                //binds default on column types
                DefaultSqlServerv2k5 d = (DefaultSqlServerv2k5) storageDesign.getDefaultSet().getByName(defName);

                ColumnProxySqlServerv2k5 cp = (ColumnProxySqlServerv2k5)
                    ((ColumnProxySetSqlServerv2k5)storageDesign.getColumnProxySet()).getByName(atributeName);

                // When both are found, the column proxy gets the default and its define-default
                // flag is set. When no column proxy matches, the second argument is treated as a
                // user-defined data type name instead. When the default is not found, nothing
                // changes.
                if (d != null && cp != null)
                {
                    cp.setDefaultObject(d);
                    cp.setDefineDefault(true);
                }
                else if (d != null && cp == null)
                {
                    UsedUserDefinedDatav2k5 u = (UsedUserDefinedDatav2k5)
                        storageDesign.getUsedUserDefinedDataSet().getByName(atributeName);

                    u.setDefaultObject(d);
                }
            }
            else
            {
                LOGGER.error("DefaultSqlServer.bindDefault(): wrong syntax!");
                importLog.addError("Wrong syntax near " + statement);
            }
        }
    }
}
