package oracle.dbtools.raptor;

import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.OracleNavigatorResource;
import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.navigator.xml.ResourceProvider;
import oracle.dbtools.raptor.navigator.xml.XmlNavigatorUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.net.URLFileSystem;

/**
 * The database tools' addin: it makes the tools' connections the ones database helpers resolve
 * names with, lets the host read the navigator's URLs, gives the navigator the object definitions
 * of Oracle connections, makes the database navigator and shows it in the main window, and keeps
 * the editor that SQL text is opened in.
 */
public class RaptorDBAddin implements Addin
{
    private static final String ORACLE_TYPE = "Oracle";
    private static final String ORACLE_DEFINITIONS = "/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml";

    private static ISQLEditor s_sqlOpener;

    public static void registerSqlOpener(ISQLEditor opener)
    {
        s_sqlOpener = opener;
    }

    /**
     * @return the editor SQL text is opened in, or null when no addin gave one
     */
    public static ISQLEditor getSqlOpener()
    {
        return s_sqlOpener;
    }

    public void initialize()
    {
        if (DBUtil.getConnectionResolver() == null)
        {
            DBUtil.setConnectionResolver(Connections.getInstance());
        }
        NavigatorHook.registerConnectionType(new ConnectionType(ORACLE_TYPE, XmlNavigatorUtils.getIcon(
            "ORACLE_CONNECTION_ICON", new ResourceProvider()
            {
                public String getResource(String key)
                {
                    return OracleNavigatorResource.getString(key);
                }
            })));
        URLFileSystem.registerHelper(DBURLFileSystemHelper.DB_PROTOCOL, new DBURLFileSystemHelper());
        QueryFactory.registerDefinition(ORACLE_TYPE, RaptorDBAddin.class.getResource(ORACLE_DEFINITIONS));

        DatabaseNavigatorManager.getInstance().initialize();
        if (Ide.getMainWindow() != null)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    DatabaseNavigatorManager.getInstance().getShowAction().performAction();
                }
            });
        }
    }
}
