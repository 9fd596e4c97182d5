package oracle.dbtools.raptor.controls;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;

import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.antlr.stringtemplate.language.AngleBracketTemplateLexer;

/**
 * What a drop into a code editor gives: the handler for the editor's connection, and the statement
 * templates of each database kind (a template group NAME.stg beside this class).
 */
public class RaptorCodeEditorDnDProviderRegistry {

    /**
     * One template group per name, loaded once and guarded by the class lock of getTemplate.
     */
    private static final Map<String, StringTemplateGroup> s_groups = new HashMap<String, StringTemplateGroup>();

    private RaptorCodeEditorDnDProviderRegistry() {
    }

    /**
     * @return a new instance of the group's template, or null when there is none
     */
    public static synchronized StringTemplate getTemplate(String group, String name) {
        StringTemplateGroup stg = s_groups.get(group);
        if (stg == null) {
            InputStream in = RaptorCodeEditorDnDProviderRegistry.class.getResourceAsStream(group + ".stg"); //$NON-NLS-1$
            // A group with no file is not cached, so the resource is looked up again on every
            // call.
            if (in == null) {
                return null;
            }
            // The group file is read as UTF-8, with angle-bracket delimiters.
            stg = new StringTemplateGroup(new InputStreamReader(in, StandardCharsets.UTF_8), AngleBracketTemplateLexer.class);
            s_groups.put(group, stg);
        }
        try {
            // Each call gives a fresh instance, so attributes set by one caller never reach the
            // next.
            return stg.isDefined(name) ? stg.getInstanceOf(name) : null;
        } catch (IllegalArgumentException e) {
            Logger.getLogger(RaptorCodeEditorDnDProviderRegistry.class.getName()).log(Level.WARNING, e.getMessage(), e);
            return null;
        }
    }

    /**
     * An object of another user than the editor's connection's is named with its schema.
     */
    public static boolean isQualifyObjectName(String connName, String schema) {
        if (connName == null || schema == null) {
            // With no connection, any schema is qualified. A null schema never is.
            return schema != null;
        }
        java.util.Properties info = Connections.getInstance().getConnectionInfo(connName);
        String user = info != null ? info.getProperty("user") : null; //$NON-NLS-1$
        // The comparison ignores case, so schema "HR" under user "hr" is not qualified. A
        // connection with no user property qualifies every schema.
        return user == null || !user.equalsIgnoreCase(schema);
    }

    /**
     * @return the handler of drops into an editor on the connection: the one for tables and views on
     *         an Oracle connection, else the default one
     */
    public static RaptorCodeEditorDnDHandler getHandler(String connName) {
        // A null connection name gets the default handler.
        RaptorCodeEditorDnDHandler handler =
            connName != null && Connections.getInstance().isOracle(connName) ? new OracleTableDnDHandler() : new DefaultRaptorCodeEditorDnDHandler();
        handler.setWorksheetConnectionName(connName);
        return handler;
    }
}
