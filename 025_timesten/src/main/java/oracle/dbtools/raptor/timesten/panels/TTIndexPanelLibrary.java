/*
 * Registers one index-info panel for "INDEX" objects and supplies the base panel library with
 * titles, verifiers, new Index objects, dialog texts and a dialog size. In create mode no title
 * list is given. In edit mode the single title uses the same string key the panel was added under.
 * A new index is bound to its parent only when that parent is a Table.
 */
package oracle.dbtools.raptor.timesten.panels;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.timesten.TTDBEditorFactory;
import oracle.dbtools.raptor.timesten.dialogs.index.IndexInfoPanel;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.verifiers.index.AbstractTopLevelIndexVerifier;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;

public class TTIndexPanelLibrary extends
    PanelLibrary {
  public TTIndexPanelLibrary() {
    // The "INDEX" key tells the base library which object type these panels edit; the panel added
    // below is the only one registered here.
    super("INDEX");

    /* DB-INDEX-INFO */
    addPanel(UIArb.getString(70), IndexInfoPanel.class,
             "f1_odbindexdef_html");

  }

  @Override
  protected List<String> getTitles(
                                   DBObject dbObject,
                                   DBObjectProvider dbObjectProvider,
                                   boolean createMode) {
    // Create mode gets null rather than a list; edit mode gets a one-element list whose string
    // matches the title given to addPanel, so the two refer to the same panel.
    if (createMode) {
      return null;
    } else {
      return Arrays.asList(UIArb.getString(70));
    }
  }

  @Override
  protected Map<String, Class> getVerifiers(boolean createMode) {
    Map<String, Class> map = new HashMap<String, Class>();

    // Both verifier keys map to the same verifier class, so index checks and schema-object info
    // checks run through one verifier type.
    map.put("IndexVerifier",
            AbstractTopLevelIndexVerifier.class);
    map.put("SchemaObjectInfoVerifier",
            AbstractTopLevelIndexVerifier.class);

    return map;
  }

  @Override
  protected DBObject newDBObject(DBObject parent) {
    // Any parent that is not a Table, including null, leaves the new index with no table set.
    Index index = new Index();
    // If the Index requires a table, set it
    if (parent instanceof Table) {
      index.setTable((Table) parent);
    }
    return index;
  }

  @Override
  protected DBObject newDBObject(
                                 DBObjectProvider dbObjectProvider,
                                 Schema schema,
                                 DBObject parent) {
    // Behaves exactly like the one-argument overload; the provider and schema arguments are not
    // used.
    Index index = new Index();
    // If the Index requires a table, set it
    if (parent instanceof Table) {
      index.setTable((Table) parent);
    }
    return index;
  }

  @Override
  public String getCreateText() {
    return UIArb.getString(78);
  }

  @Override
  public String getCreateTitle() {
    return UIArb.getString(521);
  }

  @Override
  public String getEditTitle() {
    return UIArb.getString(522);
  }

  public Dimension getSize() {
    // The size is a shared constant from the editor factory, not computed from the panel contents.
    return TTDBEditorFactory.SMALL_BUT_TALL_DIALOG_SIZE;
  }

}
