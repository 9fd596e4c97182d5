/*
 * Edits a host given only as a service name, which is joined with the fixed DOMAIN suffix into an
 * https URL with path /apex. onEntry recovers the service name from a stored URL whose host ends
 * in DOMAIN. onExit validates the name and stores the built URL under HOST_KEY. isPublicHost is
 * the same suffix test that the connection panel uses to choose this tab.
 */
package oracle.dbtools.raptor.cloud.navigator.ui;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Fill;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Inset;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Spring;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;

class PublicHostPanel extends HostPanel
{
  private JTextField m_svcName = new JTextField();
  
  @Override
  public void onEntry(TraversableContext info)
  {
    String svcName = null;
    URL host = (URL)info.get(CloudConnectionPanel.HOST_KEY);
    if ((host != null) && isPublicHost(host))
    {
      String hostName = host.getHost();
      // Strips the suffix, so a host of sales followed by DOMAIN gives sales; for a missing or
      // non-public URL svcName stays null.
      svcName = hostName.substring(0, hostName.length() - DOMAIN.length());
    }
    m_svcName.setText(svcName);
  }

  @Override
  public void onExit(TraversableContext info) throws TraversalException
  {
    String svcName = m_svcName.getText();
    if (!ModelUtil.hasLength(svcName))
    {
      throw new TraversalException(CloudBrowserResources.getString("NEW_CONN_MISSING_HOST"));
    }
    
    String path = null;
    URL host;
    try
    {
      // Example: service name sales gives protocol https, host sales plus DOMAIN, the default port
      // and path /apex.
      host = new URL(HTTPS_PROTOCOL, svcName + DOMAIN, "/apex");
    }
    catch (MalformedURLException e)
    {
      throw new TraversalException(e.getLocalizedMessage());
    }
    info.put(CloudConnectionPanel.HOST_KEY, host);
  }
  
  @Override
  String getLabel()
  {
    return CloudBrowserResources.getString("NEW_PUBLIC_CONN_LABEL");
  }

  static final String DOMAIN = ".db.service.example";
  
  @Override
  JComponent createComponent()
  {
    JPanel panel = GBC.createPanel();
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, m_svcName, CloudBrowserResources.getString("NEW_PUBLIC_CONN_SERVICE"));
    panel.add(label, GBC.gbc(0, 0, 1, 1, Inset.FIRST_LINE_START_COMP));
    panel.add(m_svcName, GBC.gbc(1, 0, 1, 1, Inset.FIRST_LINE_LABEL2CONTROL_COMP, Fill.X, Spring.X));
    GBC.addVSpring(panel, 1);
    return panel;
  }

  static boolean isPublicHost(URL host)
  {
    String name = host.getHost();
    // A URL with no host name counts as not public.
    return ((name != null) && name.endsWith(DOMAIN));
  }
}
