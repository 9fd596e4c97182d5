/*
 * Model editor whose GUI is a SettingsViewerTabPanel, built on the first getGUI call from this
 * editor and its context; help info comes from that panel.
 */
package oracle.dmt.dataminer.mviewer.settings;

import java.awt.Component;

import oracle.dmt.dataminer.mviewer.AbstractModelEditor;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.help.HelpInfo;

public class SettingsEditor extends AbstractModelEditor
{
  @Override
  public ContextMenuListener getContextMenuListener() {
    return null;
  }


  @Override
  public Component getGUI() {
    try {
      // If the panel constructor throws, the exception is printed and swallowed, getGUI returns
      // null, and the next call tries again.
      if (_gui == null) {
        _gui = new SettingsViewerTabPanel(this, getContext());
        setToolbarVisible(true);
      }
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }
    return _gui;

  }


  @Override
  public void refresh() {

  }

  public HelpInfo getHelpInfo() {
    // getGUI must succeed first; otherwise the assertion fails, or with assertions off the cast
    // null causes a NullPointerException.
    assert _gui != null : "getHelpInfo can not be called if _gui has not been loaded.";
    return ((SettingsViewerTabPanel)_gui).getHelpInfo();
  }
}
