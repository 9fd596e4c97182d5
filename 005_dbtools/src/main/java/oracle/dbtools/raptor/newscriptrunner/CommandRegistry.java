/*
 * Routes script commands to CommandListener objects. The static block registers listener classes
 * by statement subtype in two class tables: one whose instances are kept per Connection, and one
 * (the Ctx table) whose instances are kept per ScriptRunnerContext. getListeners instantiates
 * missing classes into weakly keyed caches, then returns a freshly merged map on each call. The
 * fire methods each call getListeners and visit the all-events list, then the command's own
 * subtype list, then the all-statements list, reusing the same cached instances for a given
 * connection or context so listener state lasts across commands.
 */
package oracle.dbtools.raptor.newscriptrunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.dbtools.raptor.newscriptrunner.commands.Accept;
import oracle.dbtools.raptor.newscriptrunner.commands.ArchiveLogList;
import oracle.dbtools.raptor.newscriptrunner.commands.AutoTrace;
import oracle.dbtools.raptor.newscriptrunner.commands.BottomTitle;
import oracle.dbtools.raptor.newscriptrunner.commands.ChangeLoggerLevel;
import oracle.dbtools.raptor.newscriptrunner.commands.ChangeScriptRunnerContextCmd;
import oracle.dbtools.raptor.newscriptrunner.commands.Clear;
import oracle.dbtools.raptor.newscriptrunner.commands.Column;
import oracle.dbtools.raptor.newscriptrunner.commands.DebugLoadQueryFile;
import oracle.dbtools.raptor.newscriptrunner.commands.DescribePrep;
import oracle.dbtools.raptor.newscriptrunner.commands.ErrorOut;
import oracle.dbtools.raptor.newscriptrunner.commands.Help;
import oracle.dbtools.raptor.newscriptrunner.commands.Host;
import oracle.dbtools.raptor.newscriptrunner.commands.PLSQLLabelListener;
import oracle.dbtools.raptor.newscriptrunner.commands.Pause;
import oracle.dbtools.raptor.newscriptrunner.commands.Set;
import oracle.dbtools.raptor.newscriptrunner.commands.SetAppinfo;
import oracle.dbtools.raptor.newscriptrunner.commands.SetArraysize;
import oracle.dbtools.raptor.newscriptrunner.commands.SetAutoCommit;
import oracle.dbtools.raptor.newscriptrunner.commands.SetAutoPrint;
import oracle.dbtools.raptor.newscriptrunner.commands.SetColsep;
import oracle.dbtools.raptor.newscriptrunner.commands.SetCopyCommit;
import oracle.dbtools.raptor.newscriptrunner.commands.SetEcho;
import oracle.dbtools.raptor.newscriptrunner.commands.SetEscape;
import oracle.dbtools.raptor.newscriptrunner.commands.SetFeedBack;
import oracle.dbtools.raptor.newscriptrunner.commands.SetGetPage;
import oracle.dbtools.raptor.newscriptrunner.commands.SetHeading;
import oracle.dbtools.raptor.newscriptrunner.commands.SetHeadsep;
import oracle.dbtools.raptor.newscriptrunner.commands.SetLinesize;
import oracle.dbtools.raptor.newscriptrunner.commands.SetLong;
import oracle.dbtools.raptor.newscriptrunner.commands.SetNull;
import oracle.dbtools.raptor.newscriptrunner.commands.SetOwa;
import oracle.dbtools.raptor.newscriptrunner.commands.SetPagesize;
import oracle.dbtools.raptor.newscriptrunner.commands.SetPause;
import oracle.dbtools.raptor.newscriptrunner.commands.SetServerOutput;
import oracle.dbtools.raptor.newscriptrunner.commands.SetSpool;
import oracle.dbtools.raptor.newscriptrunner.commands.SetTerm;
import oracle.dbtools.raptor.newscriptrunner.commands.SetTiming;
import oracle.dbtools.raptor.newscriptrunner.commands.SetVerify;
import oracle.dbtools.raptor.newscriptrunner.commands.SetWrap;
import oracle.dbtools.raptor.newscriptrunner.commands.SetXQuery;
import oracle.dbtools.raptor.newscriptrunner.commands.Show;
import oracle.dbtools.raptor.newscriptrunner.commands.ShowErrors;
import oracle.dbtools.raptor.newscriptrunner.commands.TopTitle;
import oracle.dbtools.raptor.newscriptrunner.commands.TransparentGateway;
import oracle.dbtools.raptor.newscriptrunner.commands.XQuery;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * CommandRegistry
 *
 * give access to the registered listeners
 * lazy registration
 */
public class CommandRegistry {
    /**
     * Connection-scope class table: each subtype maps to the listener classes registered for it,
     * newest first, because addListener inserts at index 0.
     */
    private static Map<SQLCommand.StmtSubType, List<Class<? extends CommandListener>>> m_listeners = new HashMap<SQLCommand.StmtSubType, List<Class<? extends CommandListener>>>();

    /**
     * Entries are held weakly, so each connection keeps its listener instances only while the
     * connection itself is still referenced elsewhere.
     */
    private static Map<Connection, Map<SQLCommand.StmtSubType, List<CommandListener>>> m_connectionListeners = new WeakHashMap<Connection, Map<SQLCommand.StmtSubType, List<CommandListener>>>();

    /**
     * Context-scope class table; the static block only fills its G_S_FORALLSTMTS_STMTSUBTYPE
     * entry, with SetSpool, SetVerify, SetEcho and SetAutoCommit.
     */
    private static Map<SQLCommand.StmtSubType, List<Class<? extends CommandListener>>> m_listenersCtx = new HashMap<SQLCommand.StmtSubType, List<Class<? extends CommandListener>>>();

    /**
     * Entries are held weakly, so each context keeps its listener instances only while the context
     * itself is still referenced elsewhere.
     */
    private static Map<ScriptRunnerContext, Map<SQLCommand.StmtSubType, List<CommandListener>>> m_connectionListenersCtx = new WeakHashMap<ScriptRunnerContext, Map<SQLCommand.StmtSubType, List<CommandListener>>>();

    static {
        // Each of these subtypes gets one listener class. Its instance is the only listener
        // fireListeners asks for that subtype, because that loop stops after the first listener.
        addListener(Accept.class, SQLCommand.StmtSubType.G_S_ACCEPT);
        addListener(Clear.class, SQLCommand.StmtSubType.G_S_CLEAR);
        addListener(TopTitle.class, SQLCommand.StmtSubType.G_S_TTITLE);
        addListener(BottomTitle.class, SQLCommand.StmtSubType.G_S_BTITLE);
        addListener(Host.class, SQLCommand.StmtSubType.G_S_HOST);
        addListener(Help.class, SQLCommand.StmtSubType.G_S_HELP);
        addListener(SetAppinfo.class, SQLCommand.StmtSubType.G_S_SET_APPINFO);
        addListener(SetArraysize.class, SQLCommand.StmtSubType.G_S_SET_ARRAYSIZE);
        addListener(SetCopyCommit.class, SQLCommand.StmtSubType.G_S_SET_COPYCOMMIT);
        addListener(SetNull.class, SQLCommand.StmtSubType.G_S_SET_NULL);
        addListener(SetPagesize.class, SQLCommand.StmtSubType.G_S_SET_PAGESIZE);
        addListener(SetLinesize.class, SQLCommand.StmtSubType.G_S_SET_LINESIZE);
        addListener(SetLong.class, SQLCommand.StmtSubType.G_S_SET_LONG);
        addListener(SetColsep.class, SQLCommand.StmtSubType.G_S_SET_COLSEP);
        addListener(SetHeading.class, SQLCommand.StmtSubType.G_S_SET_HEADING);
        addListener(SetHeadsep.class, SQLCommand.StmtSubType.G_S_SET_HEADINGSEP);
        addListener(SetWrap.class, SQLCommand.StmtSubType.G_S_SET_WRAP);
        addListener(SetTerm.class, SQLCommand.StmtSubType.G_S_SET_TERM);
        addListener(SetFeedBack.class, SQLCommand.StmtSubType.G_S_SET_FEEDBACK);
        addListener(Pause.class, SQLCommand.StmtSubType.G_S_PAUSE);
        addListener(PLSQLLabelListener.class, SQLCommand.StmtSubType.G_S_PLSQLLABEL);
        addListener(SetXQuery.class, SQLCommand.StmtSubType.G_S_SET_XQUERY);
        // TransparentGateway goes into the same all-statements list as the addForAllStmtsListener
        // calls below. Each later call inserts at index 0, so the final connection list runs
        // ErrorOut, ShowErrors, ChangeScriptRunnerContextCmd, SetTiming, SetServerOutput,
        // SetPause, SetOwa, AutoTrace, SetAutoPrint, SetGetPage, TransparentGateway.
        addListener(TransparentGateway.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
        addListener(XQuery.class, SQLCommand.StmtSubType.G_S_XQUERY);
        addListener(Show.class, SQLCommand.StmtSubType.G_S_SHOW);
        addListener(Set.class, SQLCommand.StmtSubType.G_S_SET);
        addListener(DebugLoadQueryFile.class, SQLCommand.StmtSubType.G_S_LOADQUERYFILE);
        addListener(ChangeLoggerLevel.class, SQLCommand.StmtSubType.G_S_SETLOGLEVEL);
        addListener(SetEscape.class, SQLCommand.StmtSubType.G_S_SET_ESCAPE);
        addListener(DescribePrep.class, SQLCommand.StmtSubType.G_S_DESCRIBE);
        addListener(Column.class, SQLCommand.StmtSubType.G_S_COLUMN);
        addListener(ArchiveLogList.class, SQLCommand.StmtSubType.G_S_ARCHIVE);


        // Events that fire for all stmts
        addForAllStmtsListener(SetGetPage.class);
        addForAllStmtsListener(SetAutoPrint.class);
        // The Ctx variants go to the context table, where the list ends up as SetAutoCommit,
        // SetEcho, SetVerify, SetSpool. These instances are cached per ScriptRunnerContext rather
        // than per connection.
        addForAllStmtsListenerCtx(SetSpool.class);
        addForAllStmtsListener(AutoTrace.class);
        addForAllStmtsListener(SetOwa.class);
        addForAllStmtsListener(SetPause.class);
        addForAllStmtsListener(SetServerOutput.class);
        addForAllStmtsListener(SetTiming.class);
        addForAllStmtsListener(ChangeScriptRunnerContextCmd.class);
        addForAllStmtsListenerCtx(SetVerify.class);
        addForAllStmtsListenerCtx(SetEcho.class);
        addForAllStmtsListenerCtx(SetAutoCommit.class);
        addForAllStmtsListener(ShowErrors.class);
        addForAllStmtsListener(ErrorOut.class);
    }

    /**
     * Creates the subtype's list on first use and puts the class at the front. A class registered
     * twice appears twice in the class list, but getListeners still makes only one instance of it
     * per subtype.
     */
    public static void addListener(Class<? extends CommandListener> listener, SQLCommand.StmtSubType stmtSubType) {
        if(m_listeners.get(stmtSubType)==null) {
            m_listeners.put(stmtSubType, new ArrayList<Class<? extends CommandListener>>());
        }
        m_listeners.get(stmtSubType).add(0, listener);
    }

    /**
     * Same as addListener, but for the context-scope table.
     */
    public static void addListenerCtx(Class<? extends CommandListener> listener, SQLCommand.StmtSubType stmtSubType) {
        if(m_listenersCtx.get(stmtSubType)==null) {
            m_listenersCtx.put(stmtSubType, new ArrayList<Class<? extends CommandListener>>());
        }
        m_listenersCtx.get(stmtSubType).add(0, listener);
    }

    /**
     * @param connection the connection for which to construct the table of listeners.
     * @return a table of listeners.  If no explicit listeners have been registered, an empty table is returned.
     */
    public static synchronized Map<SQLCommand.StmtSubType, List<CommandListener>>getListeners(Connection connection, ScriptRunnerContext ctx) {
        // WeakHashMap accepts a null key, so a null connection or context gets one shared cache
        // entry rather than an exception.
        if(m_connectionListeners.get(connection)==null) {
            m_connectionListeners.put(connection, new HashMap<SQLCommand.StmtSubType, List<CommandListener>>());
        }

        // The context cache is filled independently, so the same connection used with two contexts
        // shares connection-scope instances but gets separate context-scope ones.
        if (m_connectionListenersCtx.get(ctx) == null) {
            m_connectionListenersCtx.put(ctx, new HashMap<SQLCommand.StmtSubType, List<CommandListener>>());
        }

        Map<SQLCommand.StmtSubType, List<CommandListener>> connListeners = m_connectionListeners.get(connection);
        Map<SQLCommand.StmtSubType, List<CommandListener>> contextListeners = m_connectionListenersCtx.get(ctx);

        java.util.Set<SQLCommand.StmtSubType> listenersStmtSubTypes = m_listeners.keySet();
        CommandListener commandListener = null;
        boolean addMe =true;
        // For every registered subtype and class, an instance is created only if the cached list
        // holds no object whose exact class is that class; a subclass instance does not count.
        // Classes registered after the first call are therefore appended at the end of the cached
        // list on the next call.
        for(SQLCommand.StmtSubType key: listenersStmtSubTypes) {
            List<Class<? extends CommandListener>> classes = m_listeners.get(key);

            for(Class listenClass: classes) {
                addMe = true;

                // See if the listener is already registered.  If so, skip it
                if (connListeners.get(key) !=null) {
                    for(CommandListener existingLis: connListeners.get(key)) {
                        if (existingLis.getClass().equals(listenClass)){
                            addMe=false;
                        }
                    }
                } else {
                    connListeners.put(key, new ArrayList<CommandListener>());
                }
                if (addMe){
                    try {
                        // newInstance needs an accessible no-argument constructor. On failure the
                        // exception goes to ExceptionHandler and nothing is cached, so that class
                        // is tried again on every later call.
                        commandListener = (CommandListener)listenClass.newInstance();
                        connListeners.get(key).add(commandListener);
                    } catch (Exception e) {
                        ExceptionHandler.handleException(e);
                    }
                }
            }
        }

        // Same lazy instantiation for the context-scope table, filling the per-context cache.
        java.util.Set<SQLCommand.StmtSubType> ctxListenersStmtTypes = m_listenersCtx.keySet();
        commandListener = null;
        addMe = true;

        for (SQLCommand.StmtSubType key: ctxListenersStmtTypes) {
            List<Class<? extends CommandListener>> classes = m_listenersCtx.get(key);

            for(Class listenClass: classes) {
                addMe = true;

                // See if the listener is already registered.  If so, skip it
                if (contextListeners.get(key) !=null) {
                    for(CommandListener existingLis: contextListeners.get(key)) {
                        if (existingLis.getClass().equals(listenClass)){
                            addMe=false;
                        }
                    }
                } else {
                    contextListeners.put(key, new ArrayList<CommandListener>());
                }
                if (addMe){
                    try {
                        commandListener = (CommandListener)listenClass.newInstance();
                        contextListeners.get(key).add(commandListener);
                    } catch (Exception e) {
                        ExceptionHandler.handleException(e);
                    }
                }
            }
        }

        // Copies each cached connection list into a new list under the same subtype. The returned
        // map's lists are separate from the cache but hold the same listener objects.
        Map<SQLCommand.StmtSubType, List<CommandListener>> allConnListeners = new HashMap<SQLCommand.StmtSubType, List<CommandListener>>();
        commandListener = null;
        addMe =true;
        for(SQLCommand.StmtSubType key: connListeners.keySet()) {
            List<CommandListener> classes = connListeners.get(key);

            for(CommandListener listenClass: classes) {

                // See if the listener is already registered.  If so, skip it
                if (allConnListeners.get(key) !=null) {
                    for(CommandListener existingLis: allConnListeners.get(key)) {
                        if (existingLis.getClass().equals(listenClass)){
                            addMe=false;
                        }
                    }
                } else {
                    allConnListeners.put(key, new ArrayList<CommandListener>());
                }
                if (addMe){
                    try {
                        allConnListeners.get(key).add(listenClass);
                    } catch (Exception e) {
                        ExceptionHandler.handleException(e);
                    }
                }
            }
        }

        // Same copy for the context-scope cache.
        Map<SQLCommand.StmtSubType, List<CommandListener>> allContextListeners = new HashMap<SQLCommand.StmtSubType, List<CommandListener>>();
        commandListener = null;
        addMe = true;
        for (SQLCommand.StmtSubType key: contextListeners.keySet()){
            List<CommandListener> classes = contextListeners.get(key);

            for (CommandListener listenClass: classes) {
                if (allContextListeners.get(key) !=null) {
                    for(CommandListener existingLis: allContextListeners.get(key)) {
                        if (existingLis.getClass().equals(listenClass)){
                            addMe=false;
                        }
                    }
                } else {
                    allContextListeners.put(key, new ArrayList<CommandListener>());
                }
                if (addMe){
                    try {
                        allContextListeners.get(key).add(listenClass);
                    } catch (Exception e) {
                        ExceptionHandler.handleException(e);
                    }
                }
            }
        }

        // Pulls the all-statements list from each side, using an empty list when a side has none,
        // so the merge below needs no null checks.
        List<CommandListener> ctxStmtsListeners = allContextListeners.get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);

        if (ctxStmtsListeners == null) {
            ctxStmtsListeners = new ArrayList();
        }

        List<CommandListener> connStmtsListeners = allConnListeners.get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
        if (connStmtsListeners == null) {
            connStmtsListeners = new ArrayList();
        }

        /**
         * Merge the connection and context all-statements listener lists into one list.
         */
        allConnListeners.putAll(allContextListeners);
        // putAll has just replaced any connection list with the context list of the same subtype.
        // With the static registrations, the 11 connection all-statements listeners are dropped
        // there, and this rebuild restores them first and then appends the 4 context ones.
        // contains uses equals, so an object already in the list is not added twice.
        List<CommandListener> allStmtsListenerList = new ArrayList();
        for (CommandListener legacyListener: connStmtsListeners) {
            if (!allStmtsListenerList.contains(legacyListener)){
                allStmtsListenerList.add(legacyListener);
            }
        }
        for (CommandListener newListener: ctxStmtsListeners) {
            if (!allStmtsListenerList.contains(newListener)) {
                allStmtsListenerList.add(newListener);
            }
        }

        // When both sides are empty, the entry is left as putAll made it.
        if(allStmtsListenerList.size() > 0) {
            allConnListeners.put(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE, allStmtsListenerList);
        }

        // The caller gets a new map each time, so changing its lists does not alter the caches.
        return allConnListeners;


    }

    /**
     * Fire event to registered listeners
     * @param conn the connection for this query 
     * @param ctx
     * @param cmd the command executed
     * @return true means that the event was processed do not continue execution. If there are no listeners returns false and continue execution
     */
    public static boolean fireListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Returns true as soon as one listener says it handled the command. Later groups and
        // listeners are then skipped, so the command is not sent on.
        boolean handled = false;
        Map<SQLCommand.StmtSubType, List<CommandListener>> ctxListeners = getListeners(conn, ctx);

        // Nothing in the static block registers under G_S_FORALLEVENTS_STMTSUBTYPE, so this group
        // only has members added through the public add methods.
        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
                if(!handled) {
                    handled = listener.handleEvent(conn, ctx, cmd);
                }
            }
        }

        // Only the first instance in the subtype's list is asked, whatever it returns, because of
        // the break. On the first build the most recently registered class comes first.
        if(!handled && ctxListeners.containsKey(cmd.getStmtId())) {
            for(CommandListener listener : ctxListeners.get(cmd.getStmtId())) {
                if(!handled) {
                    handled = listener.handleEvent(conn, ctx, cmd);
                    break;
                }
            }
        }

        // With the static setup, the 15 merged all-statements listeners are asked in order, from
        // ErrorOut through SetSpool, until one returns true.
        if(!handled && ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
                if(!handled) {
                    handled = listener.handleEvent(conn, ctx, cmd);
                }
            }
        }

        return handled;
    }

    /**
     * Fire begin event to registered listeners
     * @param conn
     * @param ctx
     * @param cmd
     */
    public static void fireBeginListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Unlike fireListeners, every listener in all three groups gets beginEvent, with no early
        // exit. Each call rebuilds the map, so classes registered since the last call are picked
        // up.
        Map<SQLCommand.StmtSubType, List<CommandListener>> ctxListeners = getListeners(conn, ctx);

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
                listener.beginEvent(conn, ctx, cmd);
            }
        }

        if(ctxListeners.containsKey(cmd.getStmtId())) {
            for(CommandListener listener : ctxListeners.get(cmd.getStmtId())) {
                listener.beginEvent(conn, ctx, cmd);
            }
        }

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
                listener.beginEvent(conn, ctx, cmd);
            }
        }
    }

    /**
     * Fire end event to registered listeners
     * @param conn
     * @param ctx
     * @param cmd
     */
    public static void fireEndListeners(Connection conn, ScriptRunnerContext ctx, ISQLCommand cmd) {
        // Mirrors fireBeginListeners with endEvent, in the same group order.
        Map<SQLCommand.StmtSubType, List<CommandListener>> ctxListeners = getListeners(conn, ctx);

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
                listener.endEvent(conn, ctx, cmd);
            }
        }

        if(ctxListeners.containsKey(cmd.getStmtId())) {
            for(CommandListener listener : ctxListeners.get(cmd.getStmtId())) {
                listener.endEvent(conn, ctx, cmd);
            }
        }

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE)) {
                listener.endEvent(conn, ctx, cmd);
            }
        }
    }

    /**
     * Only the all-events and G_S_BEFOREAFTER_SCRIPT groups get beginScript; subtype and
     * all-statements listeners are not notified. CommandListener's default beginScript does
     * nothing.
     */
    public static void fireBeginScriptListeners(Connection conn, ScriptRunnerContext ctx){

        Map<SQLCommand.StmtSubType, List<CommandListener>> ctxListeners = getListeners(conn, ctx);

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
                    listener.beginScript(conn, ctx);
            }
        }

        // The static block registers nothing under G_S_BEFOREAFTER_SCRIPT, so these listeners come
        // only from later addListener or addListenerCtx calls.
        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_BEFOREAFTER_SCRIPT)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_BEFOREAFTER_SCRIPT)) {
                    listener.beginScript(conn, ctx);
            }
        }

    }


    /**
     * Mirrors fireBeginScriptListeners with endScript, in the same order.
     */
    public static void fireEndScriptListeners(Connection conn, ScriptRunnerContext ctx){

        Map<SQLCommand.StmtSubType, List<CommandListener>> ctxListeners = getListeners(conn, ctx);

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_FORALLEVENTS_STMTSUBTYPE)) {
                listener.endScript(conn, ctx);
            }
        }

        if(ctxListeners.containsKey(SQLCommand.StmtSubType.G_S_BEFOREAFTER_SCRIPT)) {
            for(CommandListener listener : ctxListeners.get(SQLCommand.StmtSubType.G_S_BEFOREAFTER_SCRIPT)) {
                listener.endScript(conn, ctx);
            }
        }

    }

    /**
     * Puts the class at the front of the connection-scope all-statements list.
     */
    private static void addForAllStmtsListener(Class<? extends CommandListener> listener) {
        addListener(listener, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    }

    /**
     * Puts the class at the front of the context-scope all-statements list.
     */
    private static void addForAllStmtsListenerCtx(Class<? extends CommandListener> listener){
        addListenerCtx(listener, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    }
}
