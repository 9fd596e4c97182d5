package oracle.dbtools.raptor.dialogs.actions;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.net.URLFactory;

/**
 * Menu action that creates the body of a package or type spec: each procedure and function the
 * spec declares gets an implementation that does nothing yet.
 */
public class CreateBodyAction extends AbstractMenuAction {
    private static final Pattern SUBPROGRAM = Pattern.compile("(?is)\\b(?:(?:MEMBER|STATIC|MAP|ORDER|CONSTRUCTOR|OVERRIDING)\\s+)*(PROCEDURE|FUNCTION)\\b(?:\\((?:[^()]|\\([^()]*\\))*\\)|[^;,()])*[;,)]"); //$NON-NLS-1$

    /**
     * The navigator URL of the body that belongs to the spec at specUrl, or null when specUrl is
     * not a navigator URL.
     */
    public static String determineBodyURL(String name, String specUrl) {
        URL url = URLFactory.newURL(specUrl);
        String type = url != null ? DBURLFormatHelper.getBaseType(url) : null;
        if (type == null) {
            return null;
        }
        URL folder = DBURLFormatHelper.getURL(url.getProtocol(), DBURLFormatHelper.getConnectionName(url),
                                              DBURLFormatHelper.getCatalog(url), DBURLFormatHelper.getSchema(url), type + " BODY"); //$NON-NLS-1$
        URL body = folder != null ? DBURLFormatHelper.getURL(folder, name) : null;
        return body != null ? body.toString() : null;
    }

    public void launch() {
        DBObject dbo = getDBObject();
        Map<String, Object> binds = new HashMap<String, Object>();
        binds.put("OWNER", dbo.getSchemaName()); //$NON-NLS-1$
        binds.put("NAME", dbo.getObjectName()); //$NON-NLS-1$
        binds.put("TYPE", dbo.getObjectType()); //$NON-NLS-1$
        DBUtil util = DBUtil.getInstance(dbo.getConnectionName());
        List<Map<String, ?>> lines = util.executeReturnList("select text from all_source where owner = :OWNER and name = :NAME and type = :TYPE order by line", binds); //$NON-NLS-1$
        StringBuilder spec = new StringBuilder();
        for (Map<String, ?> line : lines) {
            spec.append(line.get("TEXT")); //$NON-NLS-1$
        }
        String sql = getBody(dbo, spec.toString().replaceAll("(?s)--[^\\n]*|/\\*.*?\\*/", "")); //$NON-NLS-1$ //$NON-NLS-2$
        util.setRaiseError(false);
        if (!util.execute(sql) && util.getLastException() != null) {
            SQLErrorDialog.showErrorDialog(dbo.getConnectionName(), null, dbo.getObjectName(), util.getLastException(), sql, 0);
        }
    }

    private static String getBody(DBObject dbo, String spec) {
        String name = '"' + dbo.getObjectName().replace("\"", "\"\"") + '"'; //$NON-NLS-1$ //$NON-NLS-2$
        StringBuilder body = new StringBuilder("CREATE OR REPLACE ").append(dbo.getObjectType()).append(" BODY "); //$NON-NLS-1$ //$NON-NLS-2$
        body.append('"').append(dbo.getSchemaName().replace("\"", "\"\"")).append("\".").append(name).append(" AS\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        Matcher m = SUBPROGRAM.matcher(spec);
        while (m.find()) {
            String header = m.group().substring(0, m.group().length() - 1).trim();
            boolean function = m.group(1).equalsIgnoreCase("FUNCTION"); //$NON-NLS-1$
            body.append("  ").append(header).append(" AS\n  BEGIN\n    ") //$NON-NLS-1$ //$NON-NLS-2$
                .append(function ? "RETURN NULL;" : "NULL;").append("\n  END;\n\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        return body.append("END ").append(name).append(";").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
