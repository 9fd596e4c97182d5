// Stand-in for the host IDE's code editor: a text pane over a BasicDocument with plugins, line helpers, editor properties, popup managers and highlight layers.
package oracle.javatools.editor;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BasicEditorPane extends JEditorPane
{
  private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();
  private final List<PopupManager> _popupManagers = new ArrayList<PopupManager>();
  private final Map<String, Object> _properties = new HashMap<String, Object>();
  private final List<HighlightLayer> _layers = new ArrayList<HighlightLayer>();
  private final List<ToolTipProvider> _toolTipProviders = new ArrayList<ToolTipProvider>();

  public BasicEditorPane()
  {
    setDocument(new BasicDocument());
    int tabSize = EditorProperties.getProperties().getIntegerProperty(EditorProperties.PROPERTY_TAB_SIZE);
    if (tabSize > 0)
      getDocument().putProperty(javax.swing.text.PlainDocument.tabSizeAttribute, Integer.valueOf(tabSize));
  }

  public void installPlugin(EditorPlugin plugin)
  {
    _plugins.add(plugin);
    plugin.install(this);
  }

  public void deinstallPlugin(EditorPlugin plugin)
  {
    if (_plugins.remove(plugin))
      plugin.deinstall(this);
  }

  /** Done with the pane: its plugins are deinstalled, its highlight layers and tooltip providers dropped. */
  public void dispose()
  {
    for (EditorPlugin plugin : new ArrayList<EditorPlugin>(_plugins))
      deinstallPlugin(plugin);
    _layers.clear();
    _toolTipProviders.clear();
  }

  public Object getProperty(String name)
  {
    return _properties.get(name);
  }

  public void putProperty(String name, Object value)
  {
    Object old = _properties.put(name, value);
    firePropertyChange(name, old, value);
  }

  public void putIntegerProperty(String name, int value)
  {
    putProperty(name, Integer.valueOf(value));
  }

  public void putBooleanProperty(String name, boolean value)
  {
    putProperty(name, Boolean.valueOf(value));
  }

  private Element line(int line)
  {
    Element root = getDocument().getDefaultRootElement();
    return root.getElement(Math.max(0, Math.min(line, root.getElementCount() - 1)));
  }

  public int getLineCount()
  {
    return getDocument().getDefaultRootElement().getElementCount();
  }

  public int getLineFromOffset(int offset)
  {
    return getDocument().getDefaultRootElement().getElementIndex(offset);
  }

  public int getLineStartOffset(int line)
  {
    return line(line).getStartOffset();
  }

  public int getLineEndOffset(int line)
  {
    return line(line).getEndOffset();
  }

  public void ensureCaretVisible()
  {
    try
    {
      Rectangle r = modelToView(getCaretPosition());
      if (r != null)
        scrollRectToVisible(r);
    }
    catch (BadLocationException e)
    {
    }
  }

  // Puts the caret at offset and scrolls so that its line is in the middle of the view.
  public void setCaretPositionCenter(int offset)
  {
    setCaretPosition(offset);
    try
    {
      Rectangle r = modelToView(offset);
      Rectangle visible = getVisibleRect();
      if (r != null)
        scrollRectToVisible(new Rectangle(r.x, Math.max(0, r.y - visible.height / 2), 1, visible.height));
    }
    catch (BadLocationException e)
    {
    }
  }

  public boolean canCopy()
  {
    return getSelectionStart() != getSelectionEnd();
  }

  public boolean canCut()
  {
    return isEditable() && canCopy();
  }

  public boolean canPaste()
  {
    return isEditable() &&
      Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor);
  }

  // Runs the editor action of that name (e.g. "delete-next").
  public void invokeAction(String name)
  {
    Action a = getActionMap().get(name);
    if (a != null)
      a.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name));
  }

  public void addPopupManager(PopupManager manager)
  {
    _popupManagers.add(manager);
  }

  public void removePopupManager(PopupManager manager)
  {
    _popupManagers.remove(manager);
  }

  /** On the platform's popup trigger the popup managers show their popups. */
  protected void processMouseEvent(MouseEvent event)
  {
    super.processMouseEvent(event);
    if (event.isPopupTrigger())
    {
      for (PopupManager manager : new ArrayList<PopupManager>(_popupManagers))
        manager.showPopup(this, event);
    }
  }

  public HighlightRegistry getHighlightRegistry()
  {
    return EditorProperties.getProperties().getHighlightRegistry();
  }

  public HighlightLayer createHighlightLayer()
  {
    HighlightLayer layer = new HighlightLayer(this);
    _layers.add(layer);
    return layer;
  }

  public void destroyHighlightLayer(HighlightLayer layer)
  {
    layer.removeAllHighlights();
    _layers.remove(layer);
  }

  /** Asks the provider for the tooltip at the mouse's offset. */
  public void addToolTipProvider(ToolTipProvider provider)
  {
    _toolTipProviders.add(provider);
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /** The first tooltip a provider gives at the mouse's offset. */
  public String getToolTipText(MouseEvent event)
  {
    int offset = viewToModel2D(event.getPoint());
    for (ToolTipProvider provider : _toolTipProviders)
    {
      String text = offset >= 0 ? provider.getToolTipText(this, offset) : null;
      if (text != null)
        return text;
    }
    return super.getToolTipText(event);
  }
}
