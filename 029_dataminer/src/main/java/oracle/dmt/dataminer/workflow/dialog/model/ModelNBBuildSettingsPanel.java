/*
 * Swing panel that shows and edits two numeric model settings, a singleton threshold and a
 * pairwise threshold, held in the shared ModelPropertiesState. The constructor first lays out the
 * widgets. Then initUI swaps in localized texts, fills the description area and loads the current
 * setting strings into unsigned Double fields. processInput later writes any entered numbers back
 * into the same state under the same setting keys.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.panels.TraversableContext;

public class ModelNBBuildSettingsPanel extends AbstractPropertiesDialogPanel {


    public ModelNBBuildSettingsPanel(TraversableContext state) {
        super(state);
        // initComponents must run first because initUI uses the labels, fields and scroll pane it
        // creates; swapping the two calls would throw NullPointerException.
        initComponents();
        initUI();
    }
    
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jLabelSingleton = new JLabel();
        jTextSingleton = new NumberTextField();
        jLabelPair = new JLabel();
        jTextPair = new NumberTextField();
        
        jScrollPane1.setBorder(null);
        
        // These placeholder label and tooltip texts are overwritten with localized strings in
        // initUI.
        jLabelSingleton.setText("Singleton Threshold:");
        
        jTextSingleton.setToolTipText("Range: 9 (slower) to 1 ( faster)");
        
        jLabelPair.setText("Pairwise Threshold:");
        
        jTextPair.setToolTipText("Range: 9 (slower) to 1 ( faster)");
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // In GroupLayout sizes, -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE. The non-resizable label and field columns give the two labels one
        // shared width and the two fields another, while the scroll pane stretches across.
        layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addComponent(jScrollPane1, GroupLayout.Alignment.TRAILING, -1, 380, 32767)
         .addGroup(layout.createSequentialGroup()
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
         .addComponent(jLabelPair, GroupLayout.Alignment.LEADING, -1, -1, 32767)
         .addComponent(jLabelSingleton, GroupLayout.Alignment.LEADING, -1, 107, 32767))
         .addGap(12, 12, 12)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
         .addComponent(jTextPair)
         .addComponent(jTextSingleton, -1, 110, 32767))))
         .addContainerGap())
        );
        // The description pane stays at its 52-pixel preferred height, each label sits on its
        // field's baseline, and the last gap of 156 up to Short.MAX_VALUE takes the extra height
        // so the rows stay at the top.
        layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
         .addContainerGap()
         .addComponent(jScrollPane1, -2, 52, -2)
         .addGap(22, 22, 22)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelSingleton)
         .addComponent(jTextSingleton, -2, -1, -2))
         .addGap(21, 21, 21)
         .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelPair)
         .addComponent(jTextPair, -2, -1, -2))
         .addContainerGap(156, 32767))
        );
    }

    private JScrollPane jScrollPane1;

    private JLabel jLabelSingleton;
    private JTextField jTextSingleton;
    private JLabel jLabelPair;
    private JTextField jTextPair;


    /**
     * Created by a field initializer before the constructor body runs, so it already exists when
     * initUI passes it to loadDescription.
     */
    private JMultiLineLabel _jDescription = new JMultiLineLabel();

    
    /**
     * The context given to the constructor must hold a ModelPropertiesState, or each call here
     * throws ClassCastException.
     */
    @Override
    protected final ModelPropertiesState getState() {
        return (ModelPropertiesState) super.getState();
    }
    

    /**
     * Method to initialize the different components
     */
    private void initUI() {
        loadDescription(_jDescription, jScrollPane1);
        jLabelSingleton.setText(DialogsLrb.get("SINGLTETON_THRESHOLD"));
        jTextSingleton.setToolTipText(DialogsLrb.get("SINGLTETON_THRESHOLD_TIP"));
        // An empty setting string leaves the field blank; otherwise the string must parse as a
        // double, for example "1" shows as 1.0, or Double.valueOf throws NumberFormatException.
        String s= getState().getModelSettingStringValue("NABS_SINGLETON_THRESHOLD");
                setDataType(jTextSingleton, Double.class);
        setSigned(jTextSingleton, false);
        setLocale(jTextSingleton , getState().getLocale());
        if (s.length() > 0) {
            setNumber(jTextSingleton , Double.valueOf( s ));
        }
        jLabelPair.setText(DialogsLrb.get("PAIRWISE_THRESHOLD"));
        jTextPair.setToolTipText(DialogsLrb.get("PAIRWISE_THRESHOLD_TIP"));
        String p= getState().getModelSettingStringValue("NABS_PAIRWISE_THRESHOLD");
        setDataType(jTextPair, Double.class);
        setSigned(jTextPair, false);
        setLocale(jTextPair, getState().getLocale());
        if (p.length() > 0) {
            setNumber(jTextPair , Double.valueOf(p) );
        }
    }

    @Override
    public void processInput() {
        // A null from getNumber leaves the stored singleton setting unchanged; otherwise the
        // Number is written under the key initUI read from.
        Number sn = getNumber(this.jTextSingleton);
        if (sn != null) {
            getState().setValue("NABS_SINGLETON_THRESHOLD", sn);
        }
        // The pairwise field is handled separately, so one setting can change while the other
        // keeps its loaded value.
        Number pn = getNumber(this.jTextPair);
        if (pn != null) {
            getState().setValue("NABS_PAIRWISE_THRESHOLD", pn);
        }
    }

}
