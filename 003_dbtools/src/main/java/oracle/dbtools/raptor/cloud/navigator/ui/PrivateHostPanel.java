/*
 * Edits a host URL given as a protocol, a host name, an optional port and an optional path.
 * onEntry splits the URL stored under HOST_KEY into the radio buttons and fields. onExit rebuilds
 * a URL from them and stores it back, rejecting an empty host name.
 */
package oracle.dbtools.raptor.cloud.navigator.ui;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.dbtools.raptor.cloud.CloudBrowserResources;
import oracle.dbtools.raptor.ui.LayoutControl.GBC;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Fill;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Inset;
import oracle.dbtools.raptor.ui.LayoutControl.GBC.Spring;
import oracle.ide.controls.WholeNumberField;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;

class PrivateHostPanel extends HostPanel
{
  private JRadioButton m_btnHttp = new JRadioButton();
  private JRadioButton m_btnHttps = new JRadioButton();
  private ButtonGroup m_grp = new ButtonGroup();
  private JTextField m_fldHost = new JTextField();
  private WholeNumberField m_port = new WholeNumberField(5);
  private JTextField m_fldPath = new JTextField();

  @Override
  public void onEntry(TraversableContext info)
  {
    // Resets the protocol choice before one is set from the stored URL or from the http default.
    m_grp.clearSelection();
    URL host = (URL)info.get(CloudConnectionPanel.HOST_KEY);
    if (host != null)
    {
      String protocol = host.getProtocol();
      // Only https selects the https button; any other protocol in the stored URL shows as http.
      if (HTTPS_PROTOCOL.equals(protocol))
      {
        m_btnHttps.setSelected(true);
      }
      else
      {
        m_btnHttp.setSelected(true);
      }
      m_fldHost.setText(host.getHost());
      int port = host.getPort();
      // URL.getPort gives -1 when the URL names no port, which shows as an empty field.
      if (port == -1)
      {
        m_port.setText("");
      }
      else
      {
        m_port.setNumber(port);
      }
      m_fldPath.setText(host.getPath());
    }
    else
    {
      m_btnHttp.setSelected(true);
    }
  }
  
  @Override
  public void onExit(TraversableContext info) throws TraversalException
  {
    String protocol = m_btnHttps.isSelected() ? HTTPS_PROTOCOL : HTTP_PROTOCOL;
    String host = m_fldHost.getText();
    if (!ModelUtil.hasLength(host))
    {
      throw new TraversalException(CloudBrowserResources.getString("NEW_CONN_MISSING_HOST"));
    }
    Number port = m_port.getNumber();
    // An empty port field becomes -1, which the URL constructor treats as the protocol's default
    // port, so the port stays optional.
    int port_int = port != null ? port.intValue() : -1;
    String path = m_fldPath.getText();
    // Prefixes a slash so a path typed as apex becomes /apex; an empty path is left empty and the
    // URL has no path.
    if(ModelUtil.hasLength(path) && !path.startsWith("/"))
    {
      path = "/" + path;
    }
    try
    {
      // Example: https, host db1, port 8443 and path /apex give a URL made of exactly those parts;
      // a MalformedURLException is passed on as a TraversalException with its message.
      info.put(CloudConnectionPanel.HOST_KEY, new URL(protocol, host, port_int, path));
    }
    catch (MalformedURLException e)
    {
      throw new TraversalException(e.getLocalizedMessage());
    }
  }
  
  @Override
  String getLabel()
  {
    return CloudBrowserResources.getString("NEW_PRIVATE_CONN_LABEL");
  }

  @Override
  JComponent createComponent()
  {
    // Builds the form with the protocol radio buttons across the top row, the host name on the
    // second row, port and path side by side on the third row, and a vertical spring below.
    JPanel panel = GBC.createPanel();;
    JPanel protocol = GBC.createPanel();
    ResourceUtils.resButton(m_btnHttp, HTTP_PROTOCOL);
    m_grp.add(m_btnHttp);
    ResourceUtils.resButton(m_btnHttps, HTTPS_PROTOCOL);
    m_grp.add(m_btnHttps);
    protocol.add(m_btnHttp, GBC.gbc(0, 0, 1, 1, Inset.FIRST_LINE_START_COMP));
    protocol.add(m_btnHttps, GBC.gbc(1, 0, 1, 1, Inset.FIRST_LINE_CONTROL2CONTROL_COMP));
    GBC.addHSpring(protocol, 2);
    panel.add(protocol, GBC.gbc(0, 0, 4, 1, Inset.FIRST_LINE_START_COMP, Fill.X));
    
    JLabel label = new JLabel();
    ResourceUtils.resLabel(label, m_fldHost, CloudBrowserResources.getString("NEW_PRIVATE_CONN_HOSTNAME"));
    panel.add(label, GBC.gbc(0, 1, 1, 1, Inset.LINE_START_COMP));
    panel.add(m_fldHost, GBC.gbc(1, 1, 3, 1, Inset.LINE_LABEL2CONTROL_COMP, Fill.X, Spring.X));
    
    label = new JLabel();
    ResourceUtils.resLabel(label, m_port, CloudBrowserResources.getString("NEW_PRIVATE_CONN_PORT"));
    panel.add(label, GBC.gbc(0, 2, 1, 1, Inset.LINE_START_COMP));
    panel.add(m_port, GBC.gbc(1, 2, 1, 1, Inset.LINE_LABEL2CONTROL_COMP, Fill.X));
    
    label = new JLabel();
    ResourceUtils.resLabel(label, m_fldPath, CloudBrowserResources.getString("NEW_PRIVATE_CONN_PATH"));
    panel.add(label, GBC.gbc(2, 2, 1, 1, Inset.LINE_CONTROL2CONTROL_COMP));
    panel.add(m_fldPath, GBC.gbc(3, 2, 1, 1, Inset.LINE_LABEL2CONTROL_COMP, Fill.X, Spring.X));
    GBC.addVSpring(panel, 3);

    return panel;
  }

}
