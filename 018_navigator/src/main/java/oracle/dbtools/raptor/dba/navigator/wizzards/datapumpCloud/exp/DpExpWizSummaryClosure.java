/*
 * Advances the wizard to its next page when an action fires, but only once the summary page holds
 * a data context.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapumpCloud.exp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DpExpWizSummaryClosure implements ActionListener
{
  final DpExpWizSummary summary;
  DpExpWizSummaryClosure(DpExpWizSummary summary)
  {
    super();
    this.summary = summary;
  }
  public void actionPerformed(ActionEvent e)
  {
    if (summary._dataContext != null)
      summary._dataContext.getWizardCallbacks().nextPage();
  }
}
