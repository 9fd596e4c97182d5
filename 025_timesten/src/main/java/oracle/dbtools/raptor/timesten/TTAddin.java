/*
 * Wires TimesTen support into the host IDE when the addin starts. The static block registers
 * TTDBUtil's (String, Connection) constructor with DBUtil under the "TimesTen" type as soon as the
 * class loads. initialize then registers a database creator, puts a TimesTen JDBC jar found on
 * CLASSPATH first in the user's third-party path, and registers script commands, DDL handlers,
 * result-set models, popup cell editors, an error scrubber and a metadata property. Editor and
 * viewer tabs are registered dynamically: each getEditorWeight returns a weight to show its tab
 * for an element, or Float.NaN to hide it. theDbConfig is shared by initialize and prependJdbcJar.
 */
package oracle.dbtools.raptor.timesten;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.sql.Connection;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionDialog;
import oracle.dbtools.raptor.controls.celleditor.popups.PopupCellEditorFactory;
import oracle.dbtools.raptor.controls.grid.ERSTModelHook;
import oracle.dbtools.raptor.controls.grid.RSTModelHook;
import oracle.dbtools.raptor.ddl.DDLRegistry;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.navigator.AbstractThirdPartyAddin;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlSupport;
import oracle.dbtools.raptor.navigator.xml.QueryFactory;
import oracle.dbtools.raptor.newscriptrunner.CommandRegistry;
import oracle.dbtools.raptor.newscriptrunner.SQLCommand;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;
import oracle.dbtools.raptor.oviewer.base.ViewerNode;
import oracle.dbtools.raptor.plsql.PLSQLGrants;
import oracle.dbtools.raptor.report.addin.ReportAddin;
import oracle.dbtools.raptor.runner.PlSqlRunnerPanel;
import oracle.dbtools.raptor.timesten.commands.AutoCommit;
import oracle.dbtools.raptor.timesten.commands.BuiltInProcedure;
import oracle.dbtools.raptor.timesten.commands.Describe;
import oracle.dbtools.raptor.timesten.commands.DsSize;
import oracle.dbtools.raptor.timesten.commands.TTAutotraceTreeModel;
import oracle.dbtools.raptor.timesten.commands.TTVersion;
import oracle.dbtools.raptor.timesten.connection.TTConnectionPanel;
import oracle.dbtools.raptor.timesten.connection.TimesTenConnectionCreator;
import oracle.dbtools.raptor.timesten.connection.TimesTenConnectionListener;
import oracle.dbtools.raptor.timesten.controls.celleditor.popups.TTBLOBEditPanel;
import oracle.dbtools.raptor.timesten.controls.celleditor.popups.TTCLOBEditPanel;
import oracle.dbtools.raptor.timesten.controls.celleditor.popups.TTDateTimeEditPanel;
import oracle.dbtools.raptor.timesten.controls.celleditor.popups.TTVarBinaryEditPanel;
import oracle.dbtools.raptor.timesten.editors.AgingAttributes;
import oracle.dbtools.raptor.timesten.editors.CacheDetails;
import oracle.dbtools.raptor.timesten.editors.MVLogColumns;
import oracle.dbtools.raptor.timesten.editors.MVLogDetails;
import oracle.dbtools.raptor.timesten.editors.PlSqlDependenciesViewer;
import oracle.dbtools.raptor.timesten.editors.PlSqlReferencesViewer;
import oracle.dbtools.raptor.timesten.editors.PubSynonymSQLTab;
import oracle.dbtools.raptor.timesten.editors.ReplicationStoreAttributes;
import oracle.dbtools.raptor.timesten.editors.ReplicationSubscriberDetails;
import oracle.dbtools.raptor.timesten.editors.SynonymSQLTab;
import oracle.dbtools.raptor.timesten.editors.TTSchemaSQLTab;
import oracle.dbtools.raptor.timesten.editors.TableIndexViewer;
import oracle.dbtools.raptor.timesten.format.TimesTenLoaderFormatter;
import oracle.dbtools.raptor.timesten.plsql.PlSqlDDL;
import oracle.dbtools.raptor.timesten.plsql.PlSqlDependencies;
import oracle.dbtools.raptor.timesten.plsql.PlSqlDetails;
import oracle.dbtools.raptor.timesten.plsql.PlSqlReferences;
import oracle.dbtools.raptor.timesten.plsql.TTPlSqlWrapperValidator;
import oracle.dbtools.raptor.timesten.synonym.SynonymDDL;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.worksheet.WorksheetFeatures;
import oracle.dbtools.worksheet.commands.autotrace.AutotracePanel;
import oracle.dbtools.worksheet.commands.autotrace.AutotraceTreeModel;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.net.URLPath;
import oracle.ide.util.MenuSpec;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.property.Metadata;
import oracle.jdeveloper.db.adapter.DatabaseProvider;

/**
 * Controls the intitialization of all TimesTen specific 
 * functionality
 */

public class TTAddin extends AbstractThirdPartyAddin
{

  private final static Logger theLogger = Logger.getLogger(TTAddin.class.getPackage().getName());

  /**
   * String.matches must match the whole URL text, so the leading ".*" allows any prefix and the
   * trailing "!/" requires a jar-root URL. For example "jar:file:/opt/lib/ttjdbc6.jar!/" matches,
   * while "file:/opt/lib/ttjdbc6.jar" does not. The alternatives accept ttjdbc5, ttjdbc6,
   * classes14 and classes15 jars.
   */
  private final static String JDBC_JAR_REGEX = ".*ttjdbc[56]\\.jar!/$|.*classes1[45]\\.jar!/$";

  private final DBConfig theDbConfig = DBConfig.getInstance();

  /**
   * Only the popup cell editor loop iterates this array; the other per-driver registrations below
   * spell the two class names out one by one.
   */
  public static final String[] TIMESTEN_DRIVERS = new String[] { "com.timesten.jdbc.TimesTenDriver", "com.timesten.jdbc.TimesTenClientDriver" };
  
  // Register the TimesTen DBUtil implementation

  static
  {
    // Catching Throwable keeps a failed registration from aborting class initialization; the addin
    // still loads, but without the DBUtil implementation.
    try
    {
      // getDeclaredConstructor throws NoSuchMethodException unless TTDBUtil declares exactly a
      // (String, Connection) constructor, which it does.
      DBUtil.registerUtilForType("TimesTen", TTDBUtil.class.getDeclaredConstructor(String.class, Connection.class));
      System.out.println("Registered TimesTen");
    }
    catch (Throwable t)
    {
      System.out.println("FAILED to register");

      // ThreadDeath is rethrown so that stopping the thread still works; every other failure is
      // only logged as severe.
      if (t instanceof ThreadDeath)
      {
        throw (ThreadDeath) t;
      }
      Logger.getLogger("TTAddin").severe(t.getLocalizedMessage());
    }
  }
  
  public void initialize()
  {
    super.initialize();
    
    // The creator is registered before any other TimesTen wiring below.
    DatabaseFactory.registerDatabaseCreator(TimesTenPlugInDatabaseFactory.getInstance());

    //Move the TimesTen JDBC jar to the front of the third party path
    URL[] thirdPartyPaths = theDbConfig.getThirdPartyPath().getEntries();
    
    // Stays null when no preference entry matches; only the first matching entry is kept.
    URL ttJdbcJar = null;
    
    for (int i = 0; i < thirdPartyPaths.length; i++)
    {
      //look for a ttjdbc jar reference and break as note that
      //we only expect a single reference
    	if (thirdPartyPaths[i].toString().matches(JDBC_JAR_REGEX))
      {
    		theLogger.log(Level.INFO, MessageFormat.format("Found a TimesTen JDBC driver in User Preferences {0}", new Object[] {thirdPartyPaths[i].toString()}));
    		ttJdbcJar = thirdPartyPaths[i];
        break;
      }
    }
    
    // The CLASSPATH environment variable is searched in the same way as the preference entries
    // above.
    URL[] classPathEntries = URLPath.newURLPathFromString(System.getenv("CLASSPATH")).getEntries();
    
    URL ttJdbcJarCP = null;
    
    for (int i = 0; i < classPathEntries.length; i++)
    {
      //look for a ttjdbc jar reference in CLASSPATH and break as note that
      //we only expect a single reference
    	if (classPathEntries[i].toString().matches(JDBC_JAR_REGEX))
      {
    		theLogger.log(Level.INFO, MessageFormat.format("Found a TimesTen JDBC driver {0}", new Object[] {classPathEntries[i].toString()}));
    		ttJdbcJarCP = classPathEntries[i];
        break;
      }
    }

    //defer TT driver info to default TT driver if none is found
    //check to see if JDBC driver is in user preferences and if not add it
    //re-arranging if necessary to move it to the front of the classpath
    if (ttJdbcJarCP != null && (ttJdbcJar == null || !ttJdbcJar.equals(ttJdbcJarCP)))
    {
      // Runs only when CLASSPATH holds a driver jar and the preferences hold none or a different
      // one. For example, preferences holding ttjdbc5.jar and CLASSPATH holding ttjdbc6.jar put
      // ttjdbc6.jar first and keep ttjdbc5.jar behind it. When both jars are equal, the path is
      // left as it is, even if that jar is not first.
      prependJdbcJar(ttJdbcJarCP, thirdPartyPaths);
    }
    
    //Register packages and commands
    
    ViewerAddin.registerPackage("oracle.dbtools.raptor.timesten");
    // This uses the same package name that is registered with ViewerAddin on the line before.
    XMLBasedObjectAction.registerPackage("oracle.dbtools.raptor.timesten");

    // BuiltInProcedure, AutoCommit, DsSize and TTVersion listen for every statement subtype;
    // Describe listens only for the describe subtype.
    CommandRegistry.addListener(BuiltInProcedure.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    CommandRegistry.addListener(AutoCommit.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    CommandRegistry.addListener(Describe.class, SQLCommand.StmtSubType.G_S_DESCRIBE);
    CommandRegistry.addListener(DsSize.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    CommandRegistry.addListener(TTVersion.class, SQLCommand.StmtSubType.G_S_FORALLSTMTS_STMTSUBTYPE);
    
    FormatRegistry.registerFormater(new TimesTenLoaderFormatter());
    ObjectCheckWrapper.registerACLObject();

    DBEditorFactoryRegistry.registerDBEditorFactory(TimesTenPlugInDatabaseImpl.class, TTDBEditorFactory.getInstance());
    Connections.getInstance().addConnectionListener(new TimesTenConnectionListener());
    // The property value is the string "true", built by string concatenation.
    System.setProperty("oracle.dbtools.raptor.timesten.recoverFromClosedCursor", "" + true);
    // The connection creator, the connection panel and the navigator definition are all registered
    // under the same "TimesTen" key.
    DatabaseProvider.registerConnectionCreator("TimesTen", new TimesTenConnectionCreator());
    ConnectionDialog.registerConnectionPanel("TimesTen", TTConnectionPanel.class);
    QueryFactory.registerDefinition("TimesTen", TTAddin.class.getResource("navigator/TimesTenNavigator.xml"));
    

    try
    {
      // The two feature names enable the worksheet's commit and rollback actions.
      String[] features = new String[2];
      features[0] = "WorksheetSupportRegistry.ActionCommitSupported";
      features[1] = "WorksheetSupportRegistry.ActionRollbackSupported";
      
      WorksheetFeatures tt = new WorksheetFeatures( Arrays.asList(features) ){
        // This field initializer runs inside the anonymous class's constructor. If
        // TTAutotraceTreeModel has no constructor taking an AutotracePanel, NoSuchMethodException
        // reaches the catch below, and neither driver gets worksheet features.
        final Constructor<TTAutotraceTreeModel> ctor = TTAutotraceTreeModel.class.getDeclaredConstructor(new Class[] { AutotracePanel.class });
        @Override
        public Constructor<? extends AutotraceTreeModel> getAutotraceModelConstructor() {
          return ctor;
        }
      };
      
      // One features object is shared by both the local and the client driver.
      WorksheetFeatures.registerFeatures("com.timesten.jdbc.TimesTenDriver", tt);
      WorksheetFeatures.registerFeatures("com.timesten.jdbc.TimesTenClientDriver", tt);
    }
    catch (NoSuchMethodException e)
    {
      //ignore
    }

    // register TT for showing DDL when type = key

    DDLRegistry.registerHandler("TimesTen", "FUNCTION", PlSqlDDL.class);
    // PACKAGE_BODY and "PACKAGE BODY" both map to PlSqlDDL, so either spelling of the type finds a
    // DDL handler.
    DDLRegistry.registerHandler("TimesTen", "PROCEDURE", PlSqlDDL.class);
    DDLRegistry.registerHandler("TimesTen", "PACKAGE", PlSqlDDL.class);
    DDLRegistry.registerHandler("TimesTen", "PACKAGE_BODY", PlSqlDDL.class);
    DDLRegistry.registerHandler("TimesTen", "PACKAGE BODY", PlSqlDDL.class);
    
    DDLRegistry.registerHandler("TimesTen", "SYNONYM", SynonymDDL.class);

    // PL/SQL runs against TimesTen connections are checked by the TimesTen wrapper validator.
    PlSqlRunnerPanel.registerValidator("TimesTen", new TTPlSqlWrapperValidator());    

    PlSqlSupport.registerQueryFile("TimesTen", "/oracle/dbtools/raptor/timesten/plsql/compiler-source.xml");
    
    // Result-set and editable result-set models are keyed by driver class name, so each driver
    // needs its own entry.
    RSTModelHook.registerRSTModel("com.timesten.jdbc.TimesTenDriver", X10ResultSetTableModel.class);
    RSTModelHook.registerRSTModel("com.timesten.jdbc.TimesTenClientDriver", X10ResultSetTableModel.class);
    
    ERSTModelHook.registerERSTModel("com.timesten.jdbc.TimesTenDriver", X10ERSTM.class);
    ERSTModelHook.registerERSTModel("com.timesten.jdbc.TimesTenClientDriver", X10ERSTM.class);

    // Each PL/SQL tab requires database major version 11 or higher, and each is given its own
    // weight.
    registerEditor(Messages.getString("TimesTen.ttaddin.grant"), PLSQLGrants.class, 11, 0.5f);
    registerEditor(Messages.getString("TimesTen.ttaddin.dependencies"), PlSqlDependencies.class, 11, 0.40f);
    registerEditor(Messages.getString("TimesTen.ttaddin.references"), PlSqlReferences.class, 11, 0.30f);
    registerEditor(Messages.getString("TimesTen.ttaddin.details"), PlSqlDetails.class, 11, 0.20f);
    // An object's SQL tab in the viewer: its DDL, from the ttSchema utility.
    EditorManager.getEditorManager().registerDynamic(new EditorAddin()
    {
      public Class getEditorClass()
      {
        return TTSchemaSQLTab.class;
      }

      public MenuSpec getMenuSpecification()
      {
        return new MenuSpec(Messages.getString("TimesTen.ttaddin.sql"), null);
      }

      // Synonyms and public synonyms get their own SQL tabs below.
      public float getEditorWeight(Element element)
      {
        // Returns 0.5 for a TimesTen ViewerNode of any type except SYNONYM and PUBLIC SYNONYM.
        // Those two types get NaN here, so each sees only the SQL tab registered for it on the
        // next lines.
        return element instanceof ViewerNode && ((ViewerNode) element).getDBObject() != null
          && ((ViewerNode) element).getDBObject().isTimesTen()
          && !Arrays.asList("SYNONYM", "PUBLIC SYNONYM").contains(((ViewerNode) element).getDBObject().getObjectType()) ? 0.5f : Float.NaN;
      }
    });
    // Uses the same "sql" title as the general tab above, so synonyms still get a SQL tab.
    registerViewer(Messages.getString("TimesTen.ttaddin.sql"), SynonymSQLTab.class, 0.5f, "SYNONYM");
    registerViewer(Messages.getString("TimesTen.ttaddin.sql"), PubSynonymSQLTab.class, 0.5f, "PUBLIC SYNONYM");
    registerViewer(Messages.getString("TimesTen.ttaddin.data"), TTGridDataEditor.class, 0.8f, "TABLE");
    registerViewer(Messages.getString("TimesTen.ttaddin.details"), CacheDetails.class, 0.9f, "CACHE GROUP");
    // A viewer can list several types; AgingAttributes is shown for both cache groups and tables.
    registerViewer(Messages.getString("TimesTen.ttaddin.aging"), AgingAttributes.class, 0.7f, "CACHE GROUP", "TABLE");
    registerViewer(Messages.getString("TimesTen.ttaddin.details"), MVLogDetails.class, 0.9f, "MATERIALIZED VIEW LOGS");
    registerViewer(Messages.getString("TimesTen.ttaddin.columns"), MVLogColumns.class, 0.8f, "MATERIALIZED VIEW LOGS");
    registerViewer(Messages.getString("TimesTen.ttaddin.dependencies"), PlSqlDependenciesViewer.class, 0.4f, "VIEW", "MATERIALIZED VIEW");
    registerViewer(Messages.getString("TimesTen.ttaddin.references"), PlSqlReferencesViewer.class, 0.3f, "TABLE", "VIEW", "MATERIALIZED VIEW", "SEQUENCE");
    registerViewer(Messages.getString("TimesTen.ttaddin.storeAttributes"), ReplicationStoreAttributes.class, 0.9f, "REPLICATION");
    registerViewer(Messages.getString("TimesTen.ttaddin.subscribers"), ReplicationSubscriberDetails.class, 0.8f, "REPLICATION");
    registerViewer(Messages.getString("TimesTen.ttaddin.indexDetails"), TableIndexViewer.class, 0.6f, "TABLE", "MATERIALIZED VIEW", "INDEX");
    
    // Registers a report package path within the addin.
    ReportAddin.registerReportPackage("oracle/dbtools/raptor/timesten/reports");
    
    //register BLOB/CLOB editors
    for(String driver : TIMESTEN_DRIVERS) {
    	// Each driver and type pair gets its own new panel instance, making 11 registrations per
    	// driver and 22 in all. The CHAR, VARCHAR and national character types all reuse the CLOB
    	// panel.
    	PopupCellEditorFactory.registerPopupEditor( driver, Types.CLOB,  new TTCLOBEditPanel(), "CLOB");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.VARCHAR, new TTCLOBEditPanel(), "VARCHAR2");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.CHAR, new TTCLOBEditPanel(), "CHAR");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.NCLOB, new TTCLOBEditPanel(), "NCLOB"); 
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.NCHAR, new TTCLOBEditPanel(), "NCHAR");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.NVARCHAR, new TTCLOBEditPanel(), "NVARCHAR");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.VARBINARY, new TTVarBinaryEditPanel<>(), "VARBINARY");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.BINARY, new TTVarBinaryEditPanel<>(), "BINARY");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.DATE, new TTDateTimeEditPanel(), "DATE");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.TIMESTAMP, new TTDateTimeEditPanel(), "TIMESTAMP");
	    PopupCellEditorFactory.registerPopupEditor( driver, Types.BLOB, new TTBLOBEditPanel(), "BLOB");
    }
    //register error message scrubber
    SQLErrorDialog.registerScrubber(TTSQLExceptionScrubber.getInstance());

    // Registers a Boolean property named "inline" for TimesTenPlugInDatabaseImpl, keyed to the
    // DBObject class.
    Metadata.getInstance().registerProperty(
        "inline",
        Boolean.class,
        TimesTenPlugInDatabaseImpl.class,
        new Class[] { DBObject.class }
      );
  }

  /**
   * Puts the given jar first in the third party path, followed by the
   * remaining entries without duplicates.
   */
  private void prependJdbcJar(URL url, URL[] thirdPartyEntries)
  {
    // The new path starts with the given jar, so it comes before every other third-party entry.
    URLPath pathOrder = new URLPath(url);
    
    for (int i = 0; i < thirdPartyEntries.length; i++)
    {
      // An entry equal to the jar is dropped, so the jar appears only once. For example, [a, tt,
      // b] with tt given becomes [tt, a, b], and the other entries keep their order.
      if (thirdPartyEntries[i].equals(url))
      {
        //duplicate log and skip
        theLogger.log(Level.WARNING, "Removing duplicate entry {0} in CLASSPATH", thirdPartyEntries[i].toString());
      }
      else
      {
        pathOrder.add(thirdPartyEntries[i]);
      }
    }
    // Replaces the stored third-party path with the reordered one.
    theDbConfig.setThirdPartyPath(pathOrder);
    theLogger.log(Level.INFO, MessageFormat.format(Messages.getString("TTAddin.PrependingToUserPrefrences"), new Object[] {url.toString()}));
  }
  
  @Override
    public String getSubType()
    {
      // Names the "TimesTen" subtype, the same key used in the registrations above.
      return "TimesTen";
    }

  /**
   * Register a PL/SQL editor with the editor tab. The tab is only enabled for
   * TimesTen connections with at least the given database major version.
   */
  private void registerEditor(final String menuTitle, final Class<?> editorClass, final int minVersion, final float weight)
  {
    // Each call adds one dynamic editor tab with its own title, class, minimum version and weight.
    EditorAddin editor = new EditorAddin()
    {

      public Class getEditorClass()
      {
        return editorClass;
      }

      public MenuSpec getMenuSpecification()
      {
        return new MenuSpec(menuTitle, null);
      }

      public float getEditorWeight(Element element)
      {
        // Elements that are not PlSqlNodes, or whose connection is not TimesTen, fall through to
        // NaN.
        if (element instanceof PlSqlNode)
        {
          String connectionName = ((PlSqlNode) element).getConnectionName();
          if (Connections.getInstance().isTimesTen(connectionName))
          {
            try
            {
              // With minVersion 11, a major version of 11 or higher returns the weight and a lower
              // one returns NaN.
              if (Connections.getInstance().getConnection(connectionName).getMetaData()
                             .getDatabaseMajorVersion() < minVersion)
              {
                return Float.NaN;
              }
              return weight;
            }
            catch (Exception e)
            {
              // Any failure while getting the connection or its metadata hides the tab instead of
              // raising an error.
              return Float.NaN;
            }
          }
        }
        return Float.NaN;
      }
    };
    EditorManager.getEditorManager().registerDynamic(editor);
  }

  /**
   * Register a viewer tab for TimesTen objects of the given types, as the
   * SQL tab above is registered.
   */
  private void registerViewer(final String menuTitle, final Class<?> editorClass, final float weight, final String... types)
  {
    EditorManager.getEditorManager().registerDynamic(new EditorAddin()
    {
      public Class getEditorClass()
      {
        return editorClass;
      }

      public MenuSpec getMenuSpecification()
      {
        return new MenuSpec(menuTitle, null);
      }

      public float getEditorWeight(Element element)
      {
        // A non-ViewerNode element, or a node without a DBObject, yields null and so NaN.
        oracle.dbtools.raptor.utils.DBObject dbObject = element instanceof ViewerNode ? ((ViewerNode) element).getDBObject() : null;
        // List.contains compares with String.equals, so object types must match exactly, case
        // included.
        return dbObject != null && dbObject.isTimesTen() && Arrays.asList(types).contains(dbObject.getObjectType()) ? weight : Float.NaN;
      }
    });
  }
}
