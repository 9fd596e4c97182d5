/*
 * Turns a SQL Server CREATE DATABASE statement into storage-model objects: a database, its file
 * groups with their data files, its log files and its collation. handle claims statements starting
 * with "create database" and passes the rest down the handler chain. parseDatabase stores the
 * statement in the inherited statement field and creates the database in the db field; initOn,
 * initLogOn and initCollate then each re-scan that stored text. Each bracketed file definition is
 * split at commas and fed through the initLog* steps in a fixed order. A parse failure is recorded
 * in the import log instead of being thrown.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver.v2k5;

import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataBaseSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.DataFileSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.FileGroupSqlServerv2k5;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateDatabaseSqlServerv2k5 extends SHCreateDatabaseSqlServer
{
    private static final Logger LOGGER = new Logger(SHCreateDatabaseSqlServer.class);
    /**
     * Database created by the latest parseDatabase call; initCollate reads it, so it only holds a
     * usable value after parseDatabase has run.
     */
    private DataBaseSqlServerv2k5 db;

    public SHCreateDatabaseSqlServerv2k5(Design design)
    {
        super(design);
    }

    /**
     * @see oracle.dbtools.crest.imports.ddl.sqlserver.SHCreateDatabaseSqlServer#handle(java.lang.String)
     */
    @Override
    public void handle(String statement)
    {
        // Matching and parsing use the text cleared of carriage returns, while the failure log and
        // the next handler get the statement as it came in.
        String cleared = clearCR(statement);
        if (Token.startsWithString(cleared,"create database"))
        {
            try
            {
                parseDatabase(cleared);
                importLog.incrementImportedStatements();
            } catch (Exception ex)
            {
                LOGGER.error(ex);
                // Any exception from parsing ends up here, including a failed cast when the
                // selected site's storage design is not the 2005 kind. The statement is then
                // recorded as failed and not counted as imported.
                this.importLog.addFailedStatement(FormatCR(statement,"\n"));
            }
        } else
        {
            nextHandler(statement);
        }
    }

    @Override
    public void parseDatabase(String statement)
    {
        // The init steps read this field rather than a parameter, so it must be set before any of
        // them run.
        this.statement = statement;

        RDBMSSite selectedRDBMSSite = this.design.getSelectedRDBMSSite();
        StorageDesignSqlServerv2k5 storageDesign =
           (StorageDesignSqlServerv2k5)design.getStorageDesign(selectedRDBMSSite);

        if (storageDesign != null)
        {
           // A new database object is created on every call; if none comes back, nothing else is
           // parsed.
           this.db = (DataBaseSqlServerv2k5)storageDesign.getDataBaseSet().createDataBase();

           if (this.db != null)
           {
                // An ON not preceded by LOG means the statement lists its own data files. The file
                // groups the new database starts with in its first child collection are then
                // dropped, so only the groups named in the statement remain.
                if (Token.hasToken(this.statement,"ON") && !Token.getTokenBefore(this.statement,"ON").equalsIgnoreCase("LOG"))
                {
                    ((StorageObjectCollection) ((DataBaseSqlServerv2k5) this.db).getChild(0)).removeAll();
                }

                String name = initDatabaseName();
                db.setName(name);

                design.getRelationalDesign().stampModelObjectDDL(db);

                // File groups go under the database's first child collection and log files under
                // its second; the collation is read last.
                initOn(db,storageDesign);
                initLogOn(db,storageDesign);
                initCollate();
            }
        }
    }

   private String initDatabaseName()
   {
        String name;
        // A name starting with [ is taken between [ and ], any other name between double quotes,
        // so create database [Sales] ON ... gives Sales.
        if (Token.getTokenAfter(statement,"DATABASE").trim().startsWith("["))
        {
            name = Token.getNameAfterToken(statement,"DATABASE",'[',']');
            name = name.trim();
        }
        else
        {
            name = Token.getNameAfterToken(statement,"DATABASE",'"','"');
            name = name.trim();
        }

        return name;
    }

    private void initOn(DataBaseSqlServerv2k5 db, StorageDesignSqlServerv2k5 storageDesign)
    {
          // An ON that follows LOG belongs to the log clause and is left to initLogOn.
          if (Token.hasToken(statement,"ON") && !Token.getTokenBefore(statement,"ON").equalsIgnoreCase("LOG"))
          {
                String tmp = Token.getStringAfter(statement,"ON");
                tmp = tmp.trim();

                // The LOG ON part is cut off here; the uppercase copy only locates it, so names
                // keep their casing.
                if (Token.hasString(tmp,"LOG ON"))
                {
                    tmp = tmp.substring(0, tmp.toUpperCase().indexOf("LOG ON"));
                }

                String fileGroupDef = null;

                DataFileSqlServerv2k5 df = null;
                FileGroupSqlServerv2k5 fg = null;

                // The text before the first FILEGROUP keyword is the primary group's part. For ON
                // PRIMARY (...), FILEGROUP G1 (...) that is the PRIMARY definition, and rest
                // starts at FILEGROUP G1.
                String primaryFileGroup = Token.getStringBefore(tmp,"FILEGROUP");
                primaryFileGroup = primaryFileGroup.trim();

                String rest = tmp.substring(primaryFileGroup.length());

                // When the clause opens directly with FILEGROUP there is no primary part, so the
                // first pass starts on rest.
                if ("".equalsIgnoreCase(primaryFileGroup))
                {
                    primaryFileGroup = rest;
                }

                String defaultDefinedFileGroupValues = "";
                boolean firstBypass = true;

                // One pass per file group; the loop ends when no further group text is found after
                // the current one.
                while (!primaryFileGroup.equalsIgnoreCase(""))
                {
                    if (primaryFileGroup.toUpperCase().startsWith("FILEGROUP"))
                    {
                        // Ten characters cover the nine-letter keyword plus one separator, leaving
                        // the group name in front.
                        primaryFileGroup = primaryFileGroup.substring(10);
                    }

                    String fileGroupName = Token.getTokenBefore(primaryFileGroup, "(");
                    String values = primaryFileGroup.substring(fileGroupName.length());

                    // Definitions with no group name before the first bracket go into the group
                    // named PRIMARY.
                    if (fileGroupName.equalsIgnoreCase(""))
                    {
                        fileGroupName = "PRIMARY";
                    }

                    String logicalName = Token.getValBetweenSquareBrackets(fileGroupName.trim());
                    fg = (FileGroupSqlServerv2k5) storageDesign.getFileGroupSet().getByName(logicalName);

                    // A group with the same name is reused only when it belongs to this database.
                    // Otherwise a new group is created and added under the database's first child
                    // collection.
                    if ( (fg == null) || (fg != null && fg.getDataBase() != db) )
                    {
                        fg = (FileGroupSqlServerv2k5) storageDesign.getFileGroupSet().createFileGroup();
                        design.getRelationalDesign().stampModelObjectDDL(fg);

                        fg.setDataBase(db);
                        fg.setName(Token.getValBetweenSquareBrackets(fileGroupName.trim()));

                        StorageObjectCollection c = (StorageObjectCollection)db.getChild(0);
                        fg.setParent(c);
                        c.add(fg);
                    }


                    // Each bracketed definition in values becomes one data file of the current
                    // group; the loop stops at the end of values or at an empty pair of brackets.
                    while (!values.equalsIgnoreCase("") && Token.hasCloseAndOpenBrackets(values) && !Token.getValBetweenBrackets(values,1).trim().equalsIgnoreCase(""))
                    {
                        fileGroupDef = Token.getValBetweenBrackets(values,1);
                        StringTokenizer tokenizer = new StringTokenizer(fileGroupDef,",");

                        String s  = "";

                        df = (DataFileSqlServerv2k5) storageDesign.getDataFileSet().createDataFile();
                        design.getRelationalDesign().stampModelObjectDDL(df);

                        df.setFileGroup(fg);

                        StorageObjectCollection c = (StorageObjectCollection)fg.getChild(0);
                        df.setParent(c);
                        c.add(df);

                        // Each step consumes the next token only when it recognises its own
                        // keyword, otherwise handing the same token on. Attributes are therefore
                        // read only in NAME, FILENAME, SIZE, MAXSIZE, FILEGROWTH order, and one
                        // out of that order is skipped.
                        if (tokenizer.hasMoreTokens())
                        {
                            s = initLogName(df,tokenizer,tokenizer.nextToken());
                            s = initLogFileName(df,tokenizer,s);
                            s = initLogSize(df,tokenizer,s);
                            s = initLogMaxSize(df,tokenizer,s);
                            initLogFileGrouth(df,s);
                        }

                        // skip the parsed definition together with its brackets
                        values = values.trim().substring(fileGroupDef.length() + 2);
                    }

                    // Prepares the next pass. When rest starts with FILEGROUP, the next group is
                    // the text up to the following FILEGROUP keyword, re-prefixed with the keyword
                    // so the strip at the loop top applies again.
                    if (rest.trim().toUpperCase().startsWith(("FILEGROUP")))
                    {
                        defaultDefinedFileGroupValues = rest.trim().substring(10);
                        if (Token.hasToken(defaultDefinedFileGroupValues, "FILEGROUP"))
                        {
                            defaultDefinedFileGroupValues = Token.getStringBefore(defaultDefinedFileGroupValues, "FILEGROUP");
                        }
                        primaryFileGroup = "FILEGROUP " + defaultDefinedFileGroupValues;
                    }
                    else
                    {
                        primaryFileGroup = Token.getStringBefore(rest,"FILEGROUP").trim();
                    }

                    // rest is advanced past the group just selected, and a leading comma is
                    // dropped so the next search starts at the following FILEGROUP.
                    if (!("".equalsIgnoreCase(primaryFileGroup)))
                    {
                        rest = rest.trim().substring(primaryFileGroup.length());
                        rest = rest.trim();
                        if (rest.startsWith(","))
                        {
                            rest = rest.substring(1).trim();
                            //do not return but continue on the possible FILEGROUP value
                        }

                        if (primaryFileGroup.equalsIgnoreCase("")
                                && !rest.equalsIgnoreCase("")
                                && !rest.equalsIgnoreCase(")")
                                && firstBypass)
                        {
                            primaryFileGroup = rest;
                            firstBypass = false;
                        }
                    }
                }
            }
    }

    private void initLogOn(DataBaseSqlServerv2k5 db, StorageDesignSqlServerv2k5 storageDesign)
    {
        String logFileDef = null;
        // Only LOG directly followed by ON opens the log clause; its text runs up to COLLATE when
        // one is present.
        if (Token.hasToken(statement,"LOG") && Token.getTokenAfter(statement,"LOG").trim().equalsIgnoreCase("ON"))
        {
                String tmp = Token.getStringAfter(statement,"LOG ON");
                tmp = tmp.trim();

                if (Token.hasString(tmp,"COLLATE"))
                {
                    tmp = Token.getStringBefore(tmp,"COLLATE");
                }
                DataFileSqlServerv2k5 df = null;

                // Each bracketed definition becomes one log file attached straight to the database
                // rather than to a file group, kept in the database's second child collection.
                while (!tmp.equalsIgnoreCase("") && !Token.getValBetweenBrackets(tmp,1).trim().equalsIgnoreCase(""))
                {
                    logFileDef = Token.getValBetweenBrackets(tmp,1);
                    StringTokenizer tokenizer = new StringTokenizer(logFileDef,",");

                    String s  = "";
                    df = (DataFileSqlServerv2k5) storageDesign.getDataFileSet().createDataFile();
                    design.getRelationalDesign().stampModelObjectDDL(df);

                    df.setDataBase(db);

                    StorageObjectCollection c = (StorageObjectCollection)db.getChild(1);
                    df.setParent(c);
                    c.add(df);

                    if (tokenizer.hasMoreTokens())
                    {
                        s = initLogName(df,tokenizer,tokenizer.nextToken());
                        s = initLogFileName(df,tokenizer,s);
                        s = initLogSize(df,tokenizer,s);
                        s = initLogMaxSize(df,tokenizer,s);
                        initLogFileGrouth(df,s);
                    }

                    // Drops the parsed definition together with its two brackets before looking
                    // for the next one.
                    tmp = tmp.trim().substring(logFileDef.length() + 2);
                }
            }
    }

    /**
     * Returns the token the next step should examine: the following token when NAME matched and
     * more tokens remain, otherwise the token it was given. For NAME = N'Sales_dat' the N prefix
     * and quotes are removed, giving Sales_dat.
     */
    private String initLogName(DataFileSqlServerv2k5 df, StringTokenizer tokenizer,String s)
    {
        if (s.trim().toUpperCase().startsWith("NAME"))
        {
             String name = Token.getStringAfter(s, "NAME");
             name = name.trim();
             name = Token.getStringAfter(name, "=");
             name = name.trim();

             if (name.startsWith("N'"))
             {
                 name = name.substring(1);
             }

             if (name.startsWith("'"))
             {
                 name = Token.getValBetweenQuotationMarks(name);
             }

             df.setName(Token.getValBetweenSquareBrackets(name));

             // When NAME was the last token, s keeps it; later steps skip it because it starts
             // with none of their keywords.
             if (tokenizer.hasMoreTokens())
             {
                 s = tokenizer.nextToken();
             }
        }
        return s;
    }

    /**
     * Same pattern as initLogName, so FILENAME = N'sales.mdf' stores sales.mdf.
     */
    private  String initLogFileName(DataFileSqlServerv2k5 df, StringTokenizer tokenizer,String s)
    {
        if (s.trim().toUpperCase().startsWith("FILENAME"))
        {
             String fileName = Token.getStringAfter(s, "FILENAME");
             fileName = fileName.trim();
             fileName = Token.getStringAfter(fileName, "=");
             fileName = fileName.trim();

             if (fileName.startsWith("N'"))
             {
                 fileName = fileName.substring(1);
             }

             if (fileName.startsWith("'"))
             {
                 fileName = Token.getValBetweenQuotationMarks(fileName);
             }

             df.setFileName(Token.getValBetweenSquareBrackets(fileName));

             if (tokenizer.hasMoreTokens())
             {
                 s = tokenizer.nextToken();
             }
        }
        return s;
    }

    private String initLogSize(DataFileSqlServerv2k5 df, StringTokenizer tokenizer, String s)
    {
        if (s.trim().toUpperCase().startsWith("SIZE"))
        {
             String size = Token.getStringAfter(s, "SIZE");
             size = Token.getStringAfter(size, "=");
             size = size.trim();

             try
             {
                 // Only a bare integer is accepted. SIZE = 10 stores 10, while SIZE = 10MB fails
                 // to parse and only adds a warning.
                 df.setInitialSize(Integer.parseInt(size));
             }
             catch (NumberFormatException nfe)
             {
                LOGGER.error("Wrong format:", nfe);
                this.importLog.addWarning("Unknown initialial size of file " + df.getName());
             }

             if (tokenizer.hasMoreTokens())
             {
                 s = tokenizer.nextToken();
             }
        }
        return s;
    }

    private String initLogMaxSize(DataFileSqlServerv2k5 df, StringTokenizer tokenizer, String s)
    {
        if (s.trim().toUpperCase().startsWith("MAXSIZE"))
        {
             String maxsize = Token.getStringAfter(s, "MAXSIZE");
             maxsize = Token.getStringAfter(maxsize, "=");
             maxsize = maxsize.trim();

             // UNLIMITED only sets the flag and leaves any max size as it was. A number also
             // clears the flag, and a value that does not parse changes neither.
             if (maxsize.equalsIgnoreCase("UNLIMITED"))
             {
                   df.setIsUnlimited(true);
             }
             else
             {
                 try
                 {
                     df.setMaxSize(Integer.parseInt(maxsize));
                     df.setIsUnlimited(false);
                 }
                 catch (NumberFormatException nfe)
                 {
                     LOGGER.error("", nfe);
                     this.importLog.addWarning("Unknown max size of file " + df.getName());
                 }
             }

             if (tokenizer.hasMoreTokens())
             {
                 s = tokenizer.nextToken();
             }
        }
        return s;
    }

    private void initLogFileGrouth(DataFileSqlServerv2k5 df, String s)
    {
        if (s.trim().toUpperCase().startsWith("FILEGROWTH"))
        {
            String growth = Token.getStringAfter(s, "FILEGROWTH");
            growth = growth.trim();
            // The value is the text after the equals sign, and a percent sign is taken to be its
            // last character. So FILEGROWTH = 10% gives 10 By Percent, and FILEGROWTH = 5 gives 5
            // In MegaBytes.
            growth = Token.getStringAfter(s, "=");
            growth = growth.trim();
            if (Token.hasString(growth,"%"))
            {
                df.setGrowthMethod("By Percent");
                growth = growth.substring(0,growth.length()-1);
                growth = growth.trim();
            }
            else
            {
                df.setGrowthMethod("In MegaBytes");
            }

            // A unit suffix such as 5MB fails to parse; the growth method chosen above stays set
            // and a warning is added.
            try
            {
               df.setGrowthValue(Integer.parseInt(growth));
            }
            catch(NumberFormatException nfe)
            {
                LOGGER.error("Wrong format:", nfe);
                this.importLog.addWarning("Unknown filegrowth of file " + df.getName());
            }
        }
    }

    private void initCollate()
    {
        if (Token.hasToken(statement,"COLLATE"))
        {
            // Everything after the COLLATE keyword is taken as the collation name.
            String collate = Token.getStringAfter(statement,"COLLATE");
            db.setCollationName(collate);
        }
    }
}
