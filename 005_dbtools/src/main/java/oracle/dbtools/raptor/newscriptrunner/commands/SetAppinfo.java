/*
 * Handles SET APPINFO. Turning it on or off records the flag in the context and sets the session
 * module through DBMS_APPLICATION_INFO.SET_MODULE. Any other argument sets the module to that
 * text. The static setAppinfo builds a numbered module label, at most 48 bytes, from a position
 * and a text. It acts only when the flag is on and the current connection is an Oracle connection.
 * The "on" branch feeds it the last entry of a label list kept in the context, with the list's
 * size as the position.
 */
package oracle.dbtools.raptor.newscriptrunner.commands;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.newscriptrunner.ISQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.newscriptrunner.SQLPLUS;
import oracle.dbtools.raptor.newscriptrunner.ScriptRunnerContext;
import oracle.jdbc.OracleConnection;

public class SetAppinfo extends AForAllStmtsCommand {
    private final static SQLCommand.StmtSubType m_cmdStmtSubType = SQLCommand.StmtSubType.G_S_SET_APPINFO;
    public SetAppinfo() {
        super(m_cmdStmtSubType);
    }

    @Override
    public boolean doHandleCmd(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // A null argument, or "on" or "off" in any case, takes the toggle path; anything else is
        // treated as module text.
        String appinfoString = (String)cmd.getProperty("prop_file_string");
        if(appinfoString ==null || appinfoString.toLowerCase().equals("on") || appinfoString.toLowerCase().equals("off")) {
            // Without a parsed status the command is not handled, and false is returned.
            if(cmd.getProperty("prop_status_boolean") != null) {
            // Stored before setAppinfo is called below, because setAppinfo only acts when this
            // property is true.
            ctx.putProperty("script.runner.appinfo", (Boolean)cmd.getProperty("prop_status_boolean"));
            if (Boolean.valueOf(cmd.getProperty("prop_status_boolean").equals(new Boolean(false)))) {
                //Reset module to the product name if appinfo is off
                ArrayList bindlist=new ArrayList();
                bindlist.add(SQLPLUS.PRODUCT_NAME);
                // This reset runs directly, without the Oracle-connection check that setAppinfo
                // makes.
                DBUtil.getInstance(conn).execute("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(:1,null); END;", bindlist);
            } else if (Boolean.valueOf(cmd.getProperty("prop_status_boolean").equals(new Boolean(true)))) {
                @SuppressWarnings("unchecked")
                ArrayList<String> stringList=(ArrayList<String>)ctx.getProperty("script.runner.appinfo.arraylist");
                if(stringList.size()!=0) {
                    String toSet=stringList.get(stringList.size()-1);
                    setAppinfo (ctx,ctx.getCurrentConnection(),toSet,stringList.size());
                } else {
                    setAppinfo (ctx,ctx.getCurrentConnection(),SQLPLUS.PRODUCT_NAME,0);
                }
            }
            } else
                return false;
        } else {
            // Removes the leading SET and the next word, case-insensitively, and keeps the rest;
            // "set appinfo 'my job'" gives "'my job'".
            String appinfo = cmd.getSql().trim().replaceFirst("^[Ss][Ee][Tt]\\s+[^\\s]+", "").trim();
            ArrayList bindlist=new ArrayList();
            // One pair of enclosing double quotes, then one pair of single quotes, is stripped;
            // the length check keeps a lone quote from being taken as a pair, so "'my job'"
            // becomes "my job".
            if(appinfo.startsWith("\"") && appinfo.endsWith("\"") && appinfo.length()>1) {
                appinfo=appinfo.substring(1, appinfo.length()-1);
            }
            if(appinfo.startsWith("\'") && appinfo.endsWith("\'") && appinfo.length()>1) {
                appinfo=appinfo.substring(1, appinfo.length()-1);
            }
            if(appinfo!=null && !appinfo.equals("")) {
            bindlist.add(appinfo);
            DBUtil.getInstance(conn).execute("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(:1,null); END;", bindlist);
            } else {
                // Text that is empty after stripping, such as '', writes a message instead of
                // calling the database.
                ctx.write(Messages.getString("APPINFONULL"));
            }
            
        }
        return true;
    }
    /**
     * Both the Oracle check and the execution use ctx's current connection rather than the conn
     * argument. A position of 0 resets the module to the product name. Any other position runs the
     * PL/SQL block below, with the position bound to :1 and the text to :2.
     */
    public static void setAppinfo( ScriptRunnerContext ctx, Connection conn,String appinfo, Integer pos) {
        if(ctx.getCurrentConnection() instanceof OracleConnection) {
            if(ctx.getProperty("script.runner.appinfo")!=null && Boolean.valueOf(ctx.getProperty("script.runner.appinfo").equals(new Boolean(true)))) {
            DBUtil dbutil = DBUtil.getInstance(ctx.getCurrentConnection());
            Integer inN = pos;
            ArrayList bindlist=new ArrayList();
            bindlist.add(new Integer(inN));
            bindlist.add(appinfo);
            if (pos.equals(0)) {
                //Reset module to the product name
                ArrayList bindlist1=new ArrayList();
                bindlist1.add(SQLPLUS.PRODUCT_NAME);
                dbutil.execute("BEGIN DBMS_APPLICATION_INFO.SET_MODULE(:1,null);END;"
                                , bindlist1);
            } else {
                // The block pads positions below 10 with a leading zero and joins position and
                // text with a space, so 3 and "abc" give "03 abc". If that label exceeds 48 bytes,
                // it keeps only the last (48 minus the bytes of the position plus "<") bytes of
                // the text, left-trimmed, behind the position and "<". For position 12 that keeps
                // the last 45 bytes, as "12<...".
                String sql ="DECLARE\n" + 
                    "  inN numeric := :1;\n" + 
                    "  --inN NUMERIC := 1;\n" + 
                    "  inC varchar2(1000) := :2;\n" + 
                    "  --inC  VARCHAR2(1000) := '1234567891123456789212345678931234567894123456789';\n" + 
                    "  inNtoC NUMERIC        := inN;\n" + 
                    "  inNC   VARCHAR2(1000) := inN;\n" + 
                    "  toUse  VARCHAR2(1000);\n" + 
                    "BEGIN\n" + 
                    "  IF (inN<10) THEN\n" + 
                    "    inNC:='0'||TO_CHAR(inN);\n" + 
                    "  ELSE\n" + 
                    "    inNC:=TO_CHAR(inN);\n" + 
                    "  END IF;\n" + 
                    "  --size is 48 bytes\n" + 
                    "  toUse             :=(inNC||\' \'||inC);\n" + 
                    "  \n" + 
                    "  IF (lengthB(toUse))>48 THEN\n" + 
                    "    DECLARE\n" + 
                    "      p_work VARCHAR2(1000);\n" + 
                    "      p_bsize NUMBER      := (48-lengthb((inNC||'<')));\n" + 
                    "      v_work  VARCHAR2(1000);\n" + 
                    "      v_bsize NUMBER(10);\n" + 
                    "    BEGIN\n" + 
                    "      p_work := inC;\n" + 
                    "      IF LENGTHB(p_work) <= p_bsize THEN\n" + 
                    "        inC              := p_work;\n" + 
                    "      ELSE\n" + 
                    "        v_work                              := p_work;\n" + 
                    "        v_work                              := LTRIM(SUBSTRB(v_work, - p_bsize));\n" + 
                    "        inC := v_work;\n" + 
                    "      END IF;\n" + 
                    "    END;\n" + 
                    "    toUse:=(inNC||'<')||inC;\n" + 
                    "  END IF;\n" + 
                    "  DBMS_APPLICATION_INFO.SET_MODULE(toUse,null);\n" + 
                    "END;";
                dbutil.execute(sql, bindlist);
            }
            }
        }
    }
}
