/*
 * For each of two options, a new ROCTabPanelState is set to the false ratio option with value 3.0,
 * and a ThresholdPanel is built on it on the event thread. The option's button is clicked by its
 * localized label, and the panel writes back to the state. The state must then hold the new option
 * and the slider's value divided by 100, not 3.0. All the Swing work runs inside a single
 * invokeAndWait for each option.
 */
package oracle.dmt.dataminer.tviewer.roc;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dba.navigator.actions.securitydialog.SecurityDialogTest;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.dmt.dataminer.tviewer.TestCompareNode;

import org.junit.Test;

/**
 * The ROC viewer's custom threshold dialog opened on the false ratio option; choosing hit
 * rate or false alarm without moving the slider keeps the slider's value, not the old ratio.
 */
public class ThresholdOptionSwitchTest
{
  @Test
  public void switchedOptionTakesSliderValue() throws Exception
  {
    // Each pair holds the resource key of the button's label and the option constant the state
    // must hold after that button is clicked.
    String[][] choices = { { "HIT_RATE", ROCTabPanelState.CUSTOM_THRESHOLD_OP_HIT_RATIO },
                           { "FALSE_ALARM", ROCTabPanelState.CUSTOM_THRESHOLD_OP_FALSE_ALARM } };
    for (String[] choice : choices)
    {
      TestCompareNode node = new TestCompareNode();
      node.setTestResults(new ArrayList<TestResult>());
      // A new node and state for each choice, so the first run leaves nothing for the second.
      ROCTabPanelState state = new ROCTabPanelState(new SharedTestEditorState(node), null);
      state.setCustomThresholdOption(ROCTabPanelState.CUSTOM_THRESHOLD_OP_FALSE_RATIO);
      // 3.0 is the old ratio that must not survive the switch of option.
      state.setCustomThresholdValue(3.0);
      SwingUtilities.invokeAndWait(() -> {
        ThresholdPanel panel = new ThresholdPanel(state);
        // The localized label is looked up with its & mnemonic marker removed, to match the
        // button's shown text.
        click(panel, TestViewerLrb.get(choice[0]).replace("&", ""));
        // The slider holds hundredths, so for example a slider value of 25 is expected as 0.25.
        double slider = SecurityDialogTest.find(panel, JSlider.class).get(0).getValue() / 100d;
        panel.validateAndWriteToState(state);
        assertEquals(choice[1], state.getCustomThresholdOption());
        assertEquals(slider, state.getCustomThresholdValue(), 1e-9);
      });
    }
  }

  /**
   * Clicks the first button with exactly this text, found depth-first, and reports whether one was
   * found; the test ignores the result, so a missing button shows up as a wrong option in the
   * assertion.
   */
  private static boolean click(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
      {
        ((AbstractButton) k).doClick();
        return true;
      }
      if (k instanceof Container && click((Container) k, text))
        return true;
    }
    return false;
  }
}
