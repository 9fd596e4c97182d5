package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.ide.Context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stoplist details panel: a word added and deleted while its cell is still being edited
 * leaves the other words as they were when the dialog is confirmed. The build text node's output
 * tab: a transformed column chosen is loaded by a worker, and the tab's tables change on the
 * event thread only.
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

  @Test
  public void outputColumnShownOnTheEventThread() throws Exception
  {
    BuildTextTokenPanel[] panel = new BuildTextTokenPanel[1];
    List<JTable> tables = new ArrayList<JTable>();
    List<String> offThread = Collections.synchronizedList(new ArrayList<String>());
    SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          panel[0] = new BuildTextTokenPanel((Context)null, new BuildTextNode("Build Text", new BuildTextNodeType(), null));
          tables.addAll(SecurityDialogTest.find(panel[0], JTable.class));
          for (JTable t : tables)
            t.addPropertyChangeListener("model", e -> {
                if (!SwingUtilities.isEventDispatchThread())
                  offThread.add(Thread.currentThread().getName());
              });
        }
      });
    // a column of a token transformation, chosen in the node's column list
    TextTransformationOutputAttributeType column = new TextTransformationOutputAttributeType();
    column.setName("COMMENTS_TOK");
    column.setSource("COMMENTS");
    column.setTransformationElement(new TextTransformationType());
    column.getTransformationElement().setToken(new TransformationTokenType());
    column.getTransformationElement().getToken().setToken(new TransformationTokenType.Token());
    SwingUtilities.invokeAndWait(() -> panel[0].refreshUI(null, column));

    // the worker is done when the output table shows its one row
    int[] rows = new int[1];
    for (long end = System.currentTimeMillis() + 10000; rows[0] != 1 && System.currentTimeMillis() < end; Thread.sleep(50))
      SwingUtilities.invokeAndWait(() -> rows[0] = tables.get(0).getRowCount());
    assertEquals(1, rows[0]);
    assertEquals("[]", offThread.toString());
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
