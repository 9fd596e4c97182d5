/*
 * Connection dialog panel for Informix. It builds the basic panel but never adds it to its layout,
 * forwards clear and default prompts to it, and reports a fixed driver class.
 * getConnectionProperties writes subtype, driver and connection type into the inherited m_props
 * and returns that same object.
 */
package oracle.dbtools.thirdparty.informix;

import java.awt.GridBagLayout;
import java.util.Properties;

import oracle.dbtools.raptor.connections.IConnectionPanel;

public class InformixConnectionPanel extends IConnectionPanel {

   private static final long serialVersionUID = -9116356172775367840L;

   private InformixBasicPanel m_basicPanel;
   
   private final static String DRIVER_CLASSNAME = "com.ibm.informix.Driver";

   public InformixConnectionPanel() {
      setLayout(new GridBagLayout());
      m_basicPanel = new InformixBasicPanel(this);
   }

   public void clear() {
      m_basicPanel.clear();
   }

   public Properties getConnectionProperties() {
      return getInput(m_props);
   }

   public String getConnectionType() {
      return InformixBrowserAddin.SUBTYPE_INFORMIX;
   }

   public String getDriver() {
      return DRIVER_CLASSNAME;
   }

   public void setDefaultPrompts() {
      m_basicPanel.setDefaultPrompts();
   }

   public void updatePrompts(Properties p0) {
   }

   /**
    * Mutates and returns the object passed in rather than a copy.
    */
   private Properties getInput(Properties props)
   {    
     props.setProperty("subtype", InformixBrowserAddin.SUBTYPE_INFORMIX);
     props.setProperty("driver", DRIVER_CLASSNAME);
     props.setProperty("RaptorConnectionType", InformixBrowserAddin.SUBTYPE_INFORMIX);
     return props;
   }
}
