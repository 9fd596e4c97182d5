/*
 * Base for the host tabs of the connection dialog: subclasses supply the tab label, the form
 * content and the onEntry and onExit steps, and getComponent builds the tab panel once and then
 * reuses it.
 */
package oracle.dbtools.raptor.cloud.navigator.ui;

import javax.swing.JComponent;

import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.ide.panels.Traversable;

abstract class HostPanel implements Traversable
{
  protected static final String HTTP_PROTOCOL = "http";
  protected static final String HTTPS_PROTOCOL = "https";
  

  private JComponent m_panel;
  abstract String getLabel();

  @Override
  public final Object getExitTransition()
  {
    return null;
  }

  public final String getHelpID()
  {
    return null;
  }

  abstract JComponent createComponent();
  public JComponent getComponent()
  {
    if (m_panel == null)
    {
      m_panel = GBC.createTabPanel(createComponent());
    }
    return m_panel;
  }
}
