/*
 * Sets up a panel library for "TABLE" objects with a single table-creation panel and a schema
 * editor as header. Both constructors run initPanels after the base constructor, so a subclass can
 * override initPanels to register other panels. Titles are returned only in edit mode, the
 * verifier map is empty, and every new object is a blank Table whatever the parent.
 */
package oracle.dbtools.raptor.timesten.panels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.timesten.dialogs.table.SchemaEditor;
import oracle.dbtools.raptor.timesten.dialogs.table.SimpleCreateTablePanel;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;

public class TTTablePanelLibrary extends
                                 PanelLibrary {

  /** Create a new TTTablePanelLibrary instance */
  public TTTablePanelLibrary() {
    // Passes null params so the public and protected constructors share one setup path.
    this(null);
  }

  /**
   * Create a new TTTablePanelLibrary instance
   * 
   * @param params
   *          Map optional; passed on to the panel library
   */
  protected TTTablePanelLibrary(Map<String, String> params) {
    super("TABLE", params);
    // Panels are added only after super has stored the type key and params.
    initPanels();
  }

  protected void initPanels() {
    addPanel(UIArb.getString(564),
             SimpleCreateTablePanel.class,
             "f1_odbta_html");

  }

  @Override
  public Class<? extends Traversable> getHeader() {
	  // Casting through the raw Class type makes the compiler accept SchemaEditor.class for the
	  // bounded return type; the cast is unchecked, so nothing is verified here at run time.
	  return (Class<? extends Traversable>) (Class) SchemaEditor.class;	  
  }

  @Override
  protected List<String> getTitles(
                                   DBObject parent,
                                   DBObjectProvider dbObjectProvider,
                                   boolean createMode) {
    // Create mode gets null; otherwise parent must be non-null because getProperty is called on
    // it, and the list holds one title equal to the key used in initPanels.
    if (createMode) {
      return null;
    }
    Table.TableType tableType =
      (Table.TableType) parent.getProperty("TableType", Table.TableType.NORMAL);

    List<String> titles = new ArrayList<String>();

    titles.add(UIArb.getString(564));

    return titles;
  }

  @Override
  public DBObject newDBObject(DBObject parent) {
    // The parent is ignored; the returned Table has no schema, name or parent set by this method.
    return new Table();
  }

  @Override
  protected DBObject newDBObject(
                                 DBObjectProvider dbObjectProvider,
                                 Schema schema,
                                 DBObject parent) {
    return new Table();
  }

  @Override
  protected Map<String, Class> getVerifiers(boolean createMode) {
    // An empty mutable map is returned, so no verifiers are registered for tables in either mode.
    Map<String, Class> map = new HashMap<String, Class>();

    return map;
  }

  public String getStartPage(DBObject parent) {
    // Returns null for every parent.
    return null;
  }



  public String getCreateText() {
    return UIArb.getString(79);
  }

  @Override
  public String getCreateTitle() {
    return UIArb.getString(529);
  }

  @Override
  public String getEditTitle() {
    return UIArb.getString(530);
  }

}
