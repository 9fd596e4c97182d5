package oracle.dmt.dataminer.workflow.dialog.test;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JTabbedPane;

import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.ide.panels.TraversableContext;

/**
 * Content of the tune dialog: one tab a tuning method (cost, ROC, lift, profit), all on the
 * dialog's TuneState. OK reads every tab into the state.
 */
public class TunePanel extends AbstractPropertiesDialogPanel {
    private final AbstractPropertiesDialogPanel[] _tabs;

    public TunePanel(TraversableContext tc) {
        super(tc);
        // This order must match titles below. The two arrays are paired by index.
        _tabs = new AbstractPropertiesDialogPanel[] {
            new CostMatrixTabPanel(tc), new ROCTabPanel(tc), new LiftTabPanel(tc), new ProfitTabPanel(tc) };
        String[] titles = { "TUNE_TAB_COST", "TUNE_TAB_ROC", "TUNE_TAB_LIFT", "TUNE_TAB_PROFIT" };
        JTabbedPane tabbedPane = new JTabbedPane();
        for (int i = 0; i < _tabs.length; i++) {
            tabbedPane.add(DialogsLrb.get(titles[i]), _tabs[i]);
        }
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        setPreferredSize(new Dimension(900, 600));
    }

    public void processInput() {
        // Every tab writes its input in tab order, including tabs never opened.
        for (AbstractPropertiesDialogPanel tab : _tabs) {
            tab.processInput();
        }
    }
}
