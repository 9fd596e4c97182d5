/*
 * Hooks SQL trace files into the IDE. initialize maps the .trc extension to SqlTraceEditorNode,
 * gives that node type a localized document description and registers three editors for it. Each
 * editor comes from a TraceEditorAddin that returns a fixed editor class, menu entry and weight.
 * The three subclasses add nothing to the base class; they only give each registration its own
 * type.
 */
package oracle.dbtools.raptor.sqltrace;

import javax.swing.ImageIcon;

import oracle.dbtools.raptor.Messages_Tuning;
import oracle.ide.Addin;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.DocumentInfo;
import oracle.ide.model.Element;
import oracle.ide.model.Recognizer;
import oracle.ide.util.MenuSpec;

public class SqlTraceAddin implements Addin
{
  /**
   * Holds the values passed at construction and hands them back unchanged to the editor manager.
   */
  private class TraceEditorAddin extends EditorAddin
  {
    private Class _clazz;
    private MenuSpec _menuSpec;
    private float _weight;

    public TraceEditorAddin(Class clazz,MenuSpec spec,float weight)
    {
      _clazz = clazz;
      _menuSpec = spec;
      _weight = weight;
    }

    @Override
    public Class getEditorClass()
    {
      return _clazz;
    }

    @Override
    public MenuSpec getMenuSpecification()
    {
      return _menuSpec;
    }

    /**
     * The element is ignored, so each editor reports the same weight for every trace node.
     */
    @Override
    public float getEditorWeight(Element element)
    {
      return _weight;
    }
  }

  private class CursorTraceEditorAddin extends TraceEditorAddin
  {
    public CursorTraceEditorAddin(Class clazz,MenuSpec spec,float weight)
    {
      super(clazz,spec,weight);
    }
  }

  private class StatisticsTraceEditorAddin extends TraceEditorAddin
  {
    public StatisticsTraceEditorAddin(Class clazz,MenuSpec spec,float weight)
    {
      super(clazz,spec,weight);
    }
  }

  private class TreeTraceEditorAddin extends TraceEditorAddin
  {
    public TreeTraceEditorAddin(Class clazz,MenuSpec spec,float weight)
    {
      super(clazz,spec,weight);
    }
  }

  public void initialize()
  {
    Recognizer.mapExtensionToClass(".trc", SqlTraceEditorNode.class);
    Recognizer.registerDocumentInfo(SqlTraceEditorNode.class,new DocumentInfo(Messages_Tuning.getString("SqlTraceAddin.1")));
    // Node types that each editor is registered for; the same array is passed to all three
    // registrations.
    java.lang.Class[] cs = new java.lang.Class[]{SqlTraceEditorNode.class};

    // The cursor list, statistics list and tree editors get weights 1, 10 and 20, each with a
    // localized menu label and an empty icon.
    EditorManager.getEditorManager().register(
      new CursorTraceEditorAddin(SqlTraceListCursorsEditor.class,new MenuSpec(Messages_Tuning.getString("SqlTraceAddin.2"),new ImageIcon()),1.0f),cs);

    EditorManager.getEditorManager().register(
      new StatisticsTraceEditorAddin(SqlTraceListStatisticsEditor.class,new MenuSpec(Messages_Tuning.getString("SqlTraceAddin.3"),new ImageIcon()),10.0f),cs);

    EditorManager.getEditorManager().register(
      new TreeTraceEditorAddin(SqlTraceTreeEditor.class,new MenuSpec(Messages_Tuning.getString("SqlTraceAddin.4"),new ImageIcon()),20.0f),cs);
  }
}
