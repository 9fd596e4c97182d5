/*
 * Turns CREATE [OR REPLACE] [PUBLIC] SYNONYM statements into synonym objects in the Oracle storage
 * design of the selected site. handle matches one of four prefixes and otherwise passes the
 * statement down the handler chain. parseSynonym stores the statement in the shared field, creates
 * the synonym, then fills name, owner, public flag and target object in that order. initName must
 * run before initUser because it sets the userName field that initUser reads. Owners named in the
 * statement but missing from the user set are created on the fly.
 */
package oracle.dbtools.crest.imports.ddl.oracle;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.util.logging.Logger;

public class SHCreateSynonymOracle extends DDLStatementHandler
{
    private final static Logger LOGGER = new Logger(SHCreateSynonymOracle.class);

    /**
     * userName is the name of the user owning this synonym
     */
    private String userName;

    public SHCreateSynonymOracle(Design d)
    {
        super(d);
    }

    @Override
	public void handle(String stmt)
    {

        String cleared = clearCR(stmt);

        if (Token.startsWithString(cleared, "create synonym") || (Token.startsWithString(cleared, "create or replace synonym")
                || (Token.startsWithString(cleared, "create public synonym"))|| (Token.startsWithString(cleared, "create or replace public synonym"))))
        {
            try
            {
                parseSynonym(cleared);
                // The statement is counted only when parsing throws nothing; on any exception the
                // original statement text is recorded as failed.
                this.importLog.incrementImportedStatements();
            }
            catch (Exception e)
            {
                LOGGER.error(" Parsing " + cleared + " for Oracle failed!", e);
                // add failed stmt to the the failed docs list.
                importLog.addFailedStatement(FormatCR(stmt,
                        "\n"));
            }
        }
        else
        {
            nextHandler( stmt );
        }
    }

    /**
     * CREATE [OR REPLACE] SYNONYM [schema.]synonym_name FOR [schema.]object
     * [@dblink];
     * 
     * @param stmt
     */
    public void parseSynonym(String stmt)
    {
        this.statement = stmt;
        RDBMSSite rdbmsSite = design.getSelectedRDBMSSite();
        StorageDesignOracle storage= (StorageDesignOracle)design.getStorageDesign(rdbmsSite);
        if(storage != null)
        {
            SynonymOracle syn = storage.getSynonymSet().createSynonym();
            if(syn != null)
            {
                initName(syn);
                initUser(syn,storage);
                initPublic(syn);
                initFor(syn, storage);
                design.getRelationalDesign().stampModelObjectDDL(syn);
            }
        }
    }

    /**
     * initializes name and userName
     *
     * @param syn
     */
    private void initName(SynonymOracle syn)
    {
        String tmp = Token.getNameAfterToken(statement, "SYNONYM", '"', '"');
        tmp = tmp.trim();
        // This is reset each time, so an owner from a previous statement never leaks into an
        // unqualified name.
        userName = null;
        // A dot after the first character splits owner from name, so HR.EMP_SYN gives owner HR and
        // name EMP_SYN; a leading dot is not treated as a separator.
        if(tmp.indexOf('.')>0)
        {
            userName = Token.getValBeforeCharacter(tmp, '.');
            tmp = Token.getValAfterCharacter(tmp, '.');
        }
        syn.setName(tmp);
    }

    /**
     * Sets the owning user. Adds a new user
     * if necessary.
     *
     * @param syn
     * @param storage
     */
    private void initUser(SynonymOracle syn, StorageDesignOracle storage)
    {
        // set the owning user
        if(userName != null)
        {
            // An existing user of that name is reused; otherwise a new one is created and stamped
            // as DDL-imported.
            UserOracle ruser =(UserOracle) storage.getUserSet().getByName(userName);
            if(ruser == null)
            {
                // was not found, so add a new user
                ruser = storage.getUserSet().createUser();
                ruser.setName(userName);
                design.getRelationalDesign().stampModelObjectDDL(ruser);
            }
            syn.setUser(ruser);
        }
    }

    /**
     * Sets the public property
     *
     * @param syn
     */
    private void initPublic(SynonymOracle syn)
    {
        // For "create public synonym" the token after CREATE is PUBLIC, but for the OR REPLACE
        // form it is OR, which is why the full prefix is also checked.
        String tmp = Token.getTokenAfter(statement, "CREATE");
        tmp = tmp.trim();
        // PUBLIC counts directly after CREATE or after "CREATE OR REPLACE".
        if("PUBLIC".equalsIgnoreCase(tmp) || Token.startsWithString(statement, "create or replace public synonym"))
        {
            syn.setPublic("YES");
        }
    }

    /**
     * initializes for (object reference)
     *
     * @param syn
     */
    private void initFor(SynonymOracle syn, StorageDesignOracle storage)
    {
        if( Token.hasToken(statement, "FOR") )
        {
            // dblink keeps the raw text after FOR, while tab holds the object name read from it.
            String dblink = Token.getStringAfterToken(statement, "FOR");
            String tab = Token.getQuotedNameAfterToken(statement, "FOR");
            tab = tab.trim();
            // A qualified target such as HR.EMP sets the object's owner, creating that user if
            // absent, and leaves EMP as the name.
            if(tab.indexOf('.')>0)
            {
                String auser = Token.getValBeforeCharacter(tab, '.');
                tab = Token.getValAfterCharacter(tab, '.');
                UserOracle ruser =(UserOracle) storage.getUserSet().getByName(auser);
                if (ruser == null) {
                	// was not found, so add a new user
                	ruser = storage.getUserSet().createUser();
                	ruser.setName(auser);
                	design.getRelationalDesign().stampModelObjectDDL(ruser);
                }
                syn.setObjectUser(ruser);
            }
            int idx = tab.indexOf('@');
            // Any @ part is cut from the object name, so only the name is stored.
            if(idx>-1)
            {
                // strip the db link from the object name
                tab = Token.getValBeforeCharacter(tab, '@');
            }
            idx = dblink.indexOf('@');
            // The text after the first @, trimmed, becomes the database link; without an @ no link
            // is set.
            if(idx>-1)
            {
                dblink = dblink.substring(idx+1);
                dblink = dblink.trim();
                syn.setDBLink(dblink);
            }
            syn.setObject(tab);
        }
    }
}
