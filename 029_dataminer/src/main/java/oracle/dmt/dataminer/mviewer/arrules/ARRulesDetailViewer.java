package oracle.dmt.dataminer.mviewer.arrules;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.text.html.HTMLEditorKit;

import oracle.dmt.dataminer.DataMinerViewGUI;

/**
 * Read-only panel that shows the details of one rule as HTML.
 */
public class ARRulesDetailViewer extends DataMinerViewGUI
{
    private JLabel _jRuleDetailsLabel;
    private JTextPane _jRuleDisplay;
    private JScrollPane jScrollPane2;

    public ARRulesDetailViewer() throws Exception
    {
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents()
    {
        jScrollPane2 = new JScrollPane();
        _jRuleDisplay = new JTextPane();
        _jRuleDetailsLabel = new JLabel();
        jScrollPane2.setViewportView(_jRuleDisplay);

        // Placeholder text; initRes replaces it with the resource string.
        _jRuleDetailsLabel.setText("Rule Details:");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                                  layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
                addContainerGap().
                addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).
                    addComponent(_jRuleDetailsLabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE).
                    addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 597, Short.MAX_VALUE)).
                addContainerGap()));
        layout.setVerticalGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.LEADING).
            addGroup(layout.createSequentialGroup().
                addContainerGap().
                addComponent(_jRuleDetailsLabel).
                addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
                addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE).
                addContainerGap()));

    } // initComponents


    /**
     * Must run after initComponents, which creates the label and text pane.
     */
    public void initRes()
    {
        _jRuleDetailsLabel.setText(ARRulesLrb.get("RULE_DETAIL_LABEL"));
        _jRuleDetailsLabel.getAccessibleContext().setAccessibleName(ARRulesLrb.get("RULE_DETAIL_LABEL"));
        _jRuleDetailsLabel.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("RULE_DETAIL_LABEL_ADA"));
	// This label refers to the text in the text pane
        _jRuleDetailsLabel.setLabelFor(_jRuleDisplay);

	// Our editor kit will render HTML in the text pane
        _jRuleDisplay.setEditorKit(new HTMLEditorKit());
        _jRuleDisplay.setEditable(false);
    }

    public void initUI()
    {
    }

    public void setRuleDisplay(String detail)
    {
        _jRuleDisplay.setText(detail);

	// Ensure start of detail text is visible in case it is long
	// and we have scrolled down or even to right in TextPane
	// Otherwise the text may appear missing to user
	// Move caret to end and then the start so visible
	_jRuleDisplay.setCaretPosition(_jRuleDisplay.getDocument().getLength());
	// Moving the caret to the end and then back to 0 scrolls the view to the start, so a long
	// detail is not shown already scrolled down or to the right.
	_jRuleDisplay.moveCaretPosition(0);
    }
}
