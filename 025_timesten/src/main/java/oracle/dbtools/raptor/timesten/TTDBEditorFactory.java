package oracle.dbtools.raptor.timesten;

import java.awt.Dimension;
import java.util.Map;

import oracle.dbtools.raptor.timesten.dialogs.table.DDLPanel;
import oracle.dbtools.raptor.timesten.panels.TTIndexPanelLibrary;
import oracle.dbtools.raptor.timesten.panels.TTTablePanelLibrary;
import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.BaseDBEditorFactory;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.ora.FunctionPanelLibrary;
import oracle.ideimpl.db.ora.PackagePanelLibrary;
import oracle.ideimpl.db.ora.ProcedurePanelLibrary;
import oracle.ideimpl.db.ora.SequencePanelLibrary;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class TTDBEditorFactory extends
    BaseDBEditorFactory
{
  /** Initial size of the dialog when a dialog has no panels */
  public static final Dimension NO_PANELS_DIALOG_SIZE = new Dimension(400, 200);

  /**
   * Initial size of the dialog when a dialog only has panels that should easily fit on the screen
   */
  public static final Dimension SMALL_DIALOG_SIZE = new Dimension(400, 400);

  /**
   * Initial size of the dialog when a dialog only has panels that should easily fit on the screen
   */
  public static final Dimension SMALL_BUT_TALL_DIALOG_SIZE = new Dimension(400, 550);

  /** Initial size of the dialog when a dialog has medium-sized panels in it */
  public static final Dimension MEDIUM_DIALOG_SIZE = new Dimension(600, 550);

  /**
   * Lazily created without synchronization, so getInstance is expected to be called from one
   * thread.
   */
  private static TTDBEditorFactory s_instance = null;

  /**
   * Returns the database editor factory instance.
   */
  public static TTDBEditorFactory getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new TTDBEditorFactory();
    }
    return s_instance;
  }

  /**
   * Constructor for the factory.
   */
  private TTDBEditorFactory()
  {
    // SEQUENCE, PROCEDURE, PACKAGE and FUNCTION reuse the generic libraries; only TABLE and INDEX
    // have TimesTen ones.
    registerLibrary("TABLE", TTTablePanelLibrary.class);
    registerLibrary("SEQUENCE", SequencePanelLibrary.class);
    registerLibrary("INDEX", TTIndexPanelLibrary.class);
    registerLibrary("PROCEDURE", ProcedurePanelLibrary.class);
    registerLibrary("PACKAGE", PackagePanelLibrary.class);
    registerLibrary("FUNCTION", FunctionPanelLibrary.class);
  }

  /**
   * Register a database object panel library for a type.
   * 
   * @param type the type of object to associate with the library
   * @param c the panel library class
   */
  @Override
  public void registerLibrary(String type, Class c)
  {
    super.registerLibrary(type, c);
  }

  /**
   * Initializes a panel library. Called on the library after its panels have been added but before
   * it is used.
   */
  @Override
  protected void initializeLibrary(PanelLibrary library)
  {
    // Replaces the default panels so every library shows just the DDL panel.
    library.setDefaultPanels(new Navigable[] { new Navigable(UIArb.getString(138),
    		DDLPanel.class) });
  }


  /**
   * Creation is allowed for every schema, provider and object type.
   */
  public boolean canCreateDBObject(Schema schema, DBObjectProvider provider, String objectType)
  {
    return true;
  }


  @Override
  protected Namespace createNamespace(DBObjectProvider provider, DBObject dbObj,
      DBObject container, Map<String, Class> panelProviders, boolean create, boolean inline)
  {
    // The schema list is put in again on each call, so a new dialog sees the current schemas; if
    // listing fails, the key is left as the superclass set it.
    Namespace space = super.createNamespace(provider, dbObj, container, panelProviders, create, inline);
    // add in the list of schemas, overriding every time we create one.
    try
    {
      space.put("SchemaList", provider.listSchemas());
    }
    catch (DBException e)
    {
    }
    return space;
  }
}
