/*
 * Swing panel that InformixConnectionPanel creates as its component view. The constructor calls
 * jbInit, which has no body. clear, populateComponent and setDefaultPrompts do nothing, so any
 * properties passed in are left unchanged.
 */
package oracle.dbtools.thirdparty.informix;

import java.util.Properties;

import javax.swing.JPanel;

import oracle.dbtools.raptor.connections.CDComponentView;

public class InformixBasicPanel extends JPanel implements CDComponentView
{
   public InformixBasicPanel(InformixConnectionPanel c) {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() {
   }

   @Override
   public void clear() {
   }

   @Override
   public void populateComponent(Properties p0) {
   }

   @Override
   public void setDefaultPrompts() {
   }
}
