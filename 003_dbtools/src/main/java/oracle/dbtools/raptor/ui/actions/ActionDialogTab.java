package oracle.dbtools.raptor.ui.actions;

import java.awt.Component;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.Utils;
import oracle.dbtools.raptor.ui.controls.ContainerActionControl;

/**
 * One tab of an action dialog: its controls, laid out one to a line with their prompts, and the
 * lookup of their values. The tab's name keys its lookup in the dialog's values; the main tab has
 * none.
 */
public abstract class ActionDialogTab implements LayoutControl
{
  private final String _name;
  private final String _title;
  /**
   * Empty until initialize, so a lookup taken earlier finds nothing.
   */
  private List<ActionControl> _controls = Collections.emptyList();
  private ActionControl _control;

  public ActionDialogTab(String name, String title)
  {
    _name = name;
    _title = title;
  }

  public String getName()
  {
    return _name;
  }

  public String getTitle()
  {
    return _title;
  }

  /**
   * The tab's controls, in the order they are shown.
   */
  protected abstract List<ActionControl> createControls(Connection conn);

  /**
   * Creates the controls and the panel showing them.
   */
  public void initialize(Connection conn)
  {
    List<ActionControl> controls = createControls(conn);
    // A null from createControls is treated as no controls.
    _controls = controls != null ? controls : new ArrayList<ActionControl>();
    // Each call builds new controls and a new panel, replacing the earlier ones.
    _control = new TabControl(_name, _title, _controls);
  }

  /**
   * @return the control holding the tab's controls; null until initialize
   */
  public ActionControl getControl()
  {
    return _control;
  }

  public List<ActionControl> getControls()
  {
    return _controls;
  }

  public ActionDialog.Lookup getLookup()
  {
    // The paths are gathered from the control tree when this is called; the values are read later,
    // at each get.
    return new ControlLookup(_controls);
  }

  protected String getQuery(Connection conn, String name)
  {
    // getClass() is the runtime class, so an anonymous subclass of a.b.Outer reads
    // "/a/b/Outer$1Sql.xml".
    return Utils.getQuery(getClass(), conn, name);
  }

  /**
   * The tab's page: each control on its own line, its prompt before it.
   */
  private static class TabControl extends ContainerActionControl
  {
    private final List<ActionControl> _children;

    TabControl(String name, String description, List<ActionControl> children)
    {
      super(name, description);
      _children = children;
      JPanel panel = GBC.createPanel();
      int y = 0;
      for (ActionControl child : children)
      {
        Component ui = child.getUI();
        // A control without a UI takes no line and y does not advance, but it is still read
        // through the lookup.
        if (ui == null)
          continue;
        // Only the first shown line starts without a top gap.
        GBC.Inset inset = y == 0 ? GBC.Inset.FIRST_LINE_START_COMP : GBC.Inset.LINE_START_COMP;
        // Lists and tables take the height left; other controls keep theirs.
        boolean grow = ui instanceof JScrollPane;
        // With a prompt, the label goes in column 0 and the control in column 1, 5 to its right.
        // Without one, the control spans both columns.
        if (child.getPrompt() != null)
        {
          panel.add(new JLabel(child.getPrompt()), GBC.gbc(0, y, 1, 1, inset));
          panel.add(ui, GBC.gbc(1, y, 1, 1, y == 0 ? GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP
                                : GBC.Inset.LINE_LABEL2CONTROL_COMP, grow ? GBC.Fill.XY : GBC.Fill.X,
                                grow ? GBC.Spring.XY : GBC.Spring.X));
        }
        else
        {
          panel.add(ui, GBC.gbc(0, y, 2, 1, inset, grow ? GBC.Fill.XY : GBC.Fill.X,
                                grow ? GBC.Spring.XY : GBC.Spring.X));
        }
        y++;
      }
      // Placed after the last line so the leftover height goes below the lines. When a scroll pane
      // also has weight, the two share that height.
      GBC.addVSpring(panel, y);
      setUI(panel);
    }

    @Override
    public List<ActionControl> getChildControls()
    {
      return _children;
    }

    @Override
    public Value getValue()
    {
      // The tab holds no value of its own.
      return new Value();
    }
  }

  /**
   * Reads the controls' values by their paths, walking into each control's children. A control
   * with no name adds no step to its children's paths.
   */
  static class ControlLookup implements ActionDialog.Lookup
  {
    private final Map<String, ActionControl> _byPath = new LinkedHashMap<String, ActionControl>();

    ControlLookup(List<ActionControl> controls)
    {
      add(null, controls);
    }

    private void add(String parentPath, List<ActionControl> controls)
    {
      for (ActionControl control : controls)
      {
        String path = parentPath;
        if (control.getName() != null)
        {
          // For example, control "columns" inside "TABLE" is read as "TABLE/columns". An unnamed
          // control passes its parent's path straight to its children.
          path = parentPath == null ? control.getName() : parentPath + "/" + control.getName();
          // A later control with the same path replaces the earlier one but keeps its place in the
          // order.
          _byPath.put(path, control);
        }
        add(path, control.getChildControls());
      }
    }

    public String get(String name)
    {
      ActionControl control = _byPath.get(name);
      if (control != null)
        return control.getValue().get();
      // When no control has the exact path, the text after the last slash names a part. For
      // example, "STORAGE/Bytes" reads part "Bytes" of control "STORAGE".
      int slash = name.lastIndexOf('/');
      if (slash < 0)
        return null;
      control = _byPath.get(name.substring(0, slash));
      return control != null ? control.getValue().get(name.substring(slash + 1)) : null;
    }

    public String get(String name, String child)
    {
      return get(name + "/" + child);
    }

    public List<String> getList(String name, String listName)
    {
      String path = name + "/" + listName;
      // A slash is always found here. If listName itself holds one, the split falls at the last
      // slash: name "a" with listName "b/c" reads list "c" of control "a/b".
      int slash = path.lastIndexOf('/');
      ActionControl control = _byPath.get(path.substring(0, slash));
      return control != null ? control.getValue().getList(path.substring(slash + 1)) : null;
    }

    public Set<String> getNames()
    {
      Set<String> names = new LinkedHashSet<String>();
      for (Map.Entry<String, ActionControl> entry : _byPath.entrySet())
      {
        ActionControl.Value value = entry.getValue().getValue();
        // A control's own path is listed only when its text is non-null. Its parts are listed
        // either way.
        if (value.get() != null)
          names.add(entry.getKey());
        for (String part : value.getNames())
          names.add(entry.getKey() + "/" + part);
      }
      return names;
    }

    public Set<String> getListNames()
    {
      Set<String> names = new LinkedHashSet<String>();
      for (Map.Entry<String, ActionControl> entry : _byPath.entrySet())
        for (String list : entry.getValue().getValue().getListNames())
          names.add(entry.getKey() + "/" + list);
      return names;
    }
  }
}
