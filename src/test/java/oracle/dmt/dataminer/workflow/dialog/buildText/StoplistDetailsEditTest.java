package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.ide.Context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stoplist details panel: a word added and deleted while its cell is still being edited
 * leaves the other words as they were when the dialog is confirmed.
 */
public class StoplistDetailsEditTest
{
  @Test
  public void addedWordDeletedWhileEditing() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          StoplistType stoplist = new StoplistType();
          stoplist.setName("Words");
          stoplist.setLanguage("ENGLISH");
          stoplist.setStopTokens(new StoplistType.StopTokens());
          stoplist.getStopTokens().getToken().add(token("alpha"));
          stoplist.getStopTokens().getToken().add(token("beta"));
          StoplistDetailsPanel panel = new StoplistDetailsPanel((Context)null, null, null, stoplist, true);
          JTable table = SecurityDialogTest.find(panel, JTable.class).get(0);
          List<JButton> buttons = new ArrayList<JButton>();
          for (JButton b : SecurityDialogTest.find(panel, JButton.class))
            if (b.getToolTipText() != null)
              buttons.add(b); // add, delete

          buttons.get(0).doClick(); // add: a new row, its cell opened for editing
          ((JTextField)table.getEditorComponent()).setText("gamma");
          table.setRowSelectionInterval(2, 2);
          buttons.get(1).doClick(); // delete the new row

          assertTrue(panel.doWork());
          List<String> items = new ArrayList<String>();
          for (StoplistType.StopTokens.Token t : panel.getStoplist().getStopTokens().getToken())
            items.add(t.getItem());
          assertEquals("[alpha, beta]", items.toString());
        }
      });
  }

  private static StoplistType.StopTokens.Token token(String item)
  {
    StoplistType.StopTokens.Token token = new StoplistType.StopTokens.Token();
    token.setItem(item);
    token.setLanguage("ENGLISH");
    token.setType("Word");
    return token;
  }
}
