/*
 * Action listener that moves the wizard to the next page through the summary page's stored
 * context, and does nothing while that context is null.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DpExpWizSummaryClosure
  implements ActionListener
{
  final DpExpWizSummary summary;
  
  DpExpWizSummaryClosure(DpExpWizSummary dpExpWizSummary)
  {
    this.summary = dpExpWizSummary;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    if (this.summary._dataContext != null) {
      this.summary._dataContext.getWizardCallbacks().nextPage();
    }
  }
}
