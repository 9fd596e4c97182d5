/*
 * Swing panel that shows a label above a scrollable, read-only text pane holding itemset details.
 * The constructor builds the widgets and layout first, then initRes puts in the localized label
 * text and switches the pane to HTML. Because of that order, setItemsetDisplay expects HTML
 * markup. After each update it moves the view back to the start of the text.
 */
package oracle.dmt.dataminer.mviewer.arrules;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;
import javax.swing.text.html.HTMLEditorKit;

import oracle.dmt.dataminer.DataMinerViewGUI;

public class ARItemSetsDetailViewer extends DataMinerViewGUI
{
    private JLabel _jItemSetDetailsLabel;
    private JTextPane _jItemsetDisplay;
    private JScrollPane jScrollPane1;

    
    public ARItemSetsDetailViewer()
    {
        super();
        initComponents();
        initRes();
        initUI();
    }

    private void initComponents()
    {
        _jItemSetDetailsLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        _jItemsetDisplay = new JTextPane();

        // Placeholder only; initRes overwrites it with the localized label right after
        // construction.
        _jItemSetDetailsLabel.setText("Itemset Details:"); // NOI18N

        jScrollPane1.setViewportView(_jItemsetDisplay);

        // The scroll pane has a preferred width of 636 and stretches with the panel, while the
        // label keeps a fixed preferred width of 101.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 636, Short.MAX_VALUE)
                    .addComponent(_jItemSetDetailsLabel, GroupLayout.PREFERRED_SIZE, 101, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Vertically the label sits above the pane, and the pane starts at a preferred height of
        // 135 and takes any extra space.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(_jItemSetDetailsLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE)
                .addContainerGap())
        );


    }
    
    @Override
    public void initRes()
    {

        _jItemSetDetailsLabel.setText(ARRulesLrb.get("ITEMSET_DETAILS_LABEL"));
        _jItemSetDetailsLabel.getAccessibleContext().setAccessibleName(ARRulesLrb.get("ITEMSET_DETAILS_LABEL"));
        _jItemSetDetailsLabel.getAccessibleContext().setAccessibleDescription(ARRulesLrb.get("ITEMSET_DETAILS_LABEL_ADA"));
        // Ties the label to the pane so accessibility tools announce the label for it.
        _jItemSetDetailsLabel.setLabelFor(_jItemsetDisplay);


        _jItemsetDisplay.setEditable(false);
        // Set before any text arrives, so later setText calls are parsed as HTML rather than shown
        // as raw tags.
        _jItemsetDisplay.setEditorKit(new HTMLEditorKit());
    }
        
    @Override
    public void initUI()
    {
        
    }

    
    public void setItemsetDisplay(String s)
    {
        _jItemsetDisplay.setText(s);
        // Putting the caret at the end and then moving it to 0 leaves it at the start, which
        // scrolls the view to the top, and selects the whole text from end to start.
        _jItemsetDisplay.setCaretPosition(_jItemsetDisplay.getDocument().getLength());
        _jItemsetDisplay.moveCaretPosition(0);
    }
}
