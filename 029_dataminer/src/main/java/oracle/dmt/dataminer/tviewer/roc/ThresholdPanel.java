/*
 * Swing panel for choosing one of three custom ROC threshold modes and setting its value: a 0–100
 * slider scaled to a 0.0–1.0 threshold for the hit-ratio and false-alarm modes, or a numeric text
 * field for the false-positive/false-negative ratio mode. The constructor copies the option and
 * value from the caller's ROCTabPanelState into a private ThresholdState, then builds the
 * components, applies localized text and syncs the controls to that copy. The order matters
 * because initRes and initializeControls use components that only initComponents creates. Radio
 * and slider events edit only the private copy, and validateAndWriteToState copies it back,
 * reading the ratio text field only at that moment.
 */
package oracle.dmt.dataminer.tviewer.roc;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.util.ResourceUtils;

public class ThresholdPanel extends JPanel
{
  private JRadioButton jHitRatioRadioBtn;
  private JRadioButton jFalsePosFalseNegRadioBtn;
  private JSlider      jSlider1;
  private JTextField   jFalsePosFalseNegText;
  private JRadioButton jFalseAlarmRadioBtn;

  /**
   * Working copy of the option and value; edits here reach the caller's ROCTabPanelState only
   * through a successful validateAndWriteToState.
   */
  private ThresholdState _state;

  public ThresholdPanel(ROCTabPanelState state)
  {
    super();
    // The option must be non-null, because every later mode check calls equals on it.
    _state = new ThresholdState(state.getCustomThresholdOption(), 
      state.getCustomThresholdValue());
    initComponents();
    initRes();
    initUI();
  }

  /**
   * Replaces the hard-coded English button texts from initComponents with localized strings and
   * gives each radio button an accessible name equal to its label; it needs initComponents to have
   * run first.
   */
  public void initRes() 
  {
    ResourceUtils.resButton(jHitRatioRadioBtn, 
      TestViewerLrb.get("HIT_RATE"));
    jHitRatioRadioBtn.getAccessibleContext().setAccessibleName(
      TestViewerLrb.get("HIT_RATE"));
    jHitRatioRadioBtn.getAccessibleContext().setAccessibleDescription(
      TestViewerLrb.get("HIT_RATE_ADA"));
    ResourceUtils.resButton(jFalseAlarmRadioBtn, 
      TestViewerLrb.get("FALSE_ALARM"));
    jFalseAlarmRadioBtn.getAccessibleContext().setAccessibleName(
      TestViewerLrb.get("FALSE_ALARM"));
    jFalseAlarmRadioBtn.getAccessibleContext().setAccessibleDescription(
      TestViewerLrb.get("FALSE_ALARM_ADA"));
    ResourceUtils.resButton(jFalsePosFalseNegRadioBtn, 
      TestViewerLrb.get("FALSE_POS_FALSE_NEG"));
    jFalsePosFalseNegRadioBtn.getAccessibleContext().setAccessibleName(
      TestViewerLrb.get("FALSE_POS_FALSE_NEG"));
    jFalsePosFalseNegRadioBtn.getAccessibleContext().setAccessibleDescription(
      TestViewerLrb.get("FALSE_POS_FALSE_NEG_ADA"));
    
    jFalsePosFalseNegText.setToolTipText (TestViewerLrb.get("RATIO_VALID_RANGE")); 
  }
  
  /**
   * These helpers cast to NumberTextField, so they only work on jFalsePosFalseNegText, which
   * initComponents creates as that type; any other JTextField would throw ClassCastException.
   */
  private void setNumber(JTextField textField, Number number)
  {
    ((NumberTextField) textField).setNumber(number);
  }
  
  private void setDataType(JTextField textField, Class dataType)
  {
    ((NumberTextField) textField).setDataType(dataType);
  }
  
  private void setSigned(JTextField textField, boolean signed)
  {
    ((NumberTextField) textField).setSigned(signed);
  }
  
  /**
   * Takes a text field argument, so this overloads rather than overrides the component's own
   * setLocale(Locale).
   */
  private void setLocale(JTextField textField, Locale locale)
  {
    ((NumberTextField) textField).setLocale(locale);
  }
  
  private Number getNumber(JTextField textField) 
  {
    return ((NumberTextField) textField).getNumber();
  }
  
  public void initUI() 
  {
    initializeControls();
    HelpUtils.setHelpID(this, "class_tune_roc_cust_op");
  }

  /**
   * The slider is enabled only in the two fraction modes and the text field only in ratio mode; an
   * unrecognized option string disables both.
   */
  private void enableControls() 
  {
    jSlider1.setEnabled(
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_HIT_RATIO") ||
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_ALARM"));
    jFalsePosFalseNegText.setEnabled(
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_RATIO"));
  }
  
  private void initializeControls() 
  {
    // setSelected does not fire ActionEvents, so selecting the radio button here leaves _state
    // untouched.
    jHitRatioRadioBtn.setSelected(
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_HIT_RATIO"));
    jFalseAlarmRadioBtn.setSelected(
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_ALARM"));
    jFalsePosFalseNegRadioBtn.setSelected(
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_RATIO"));

    // Maps slider integers to threshold text, for example key 30 shows "0.30", so the 0–100 scale
    // reads as a 0.00–1.00 fraction.
    Hashtable lab = new Hashtable();
    lab.put(new Integer(0), new JLabel("0.00"));
    lab.put(new Integer(10), new JLabel("0.10"));
    lab.put(new Integer(20), new JLabel("0.20"));
    lab.put(new Integer(30), new JLabel("0.30"));
    lab.put(new Integer(40), new JLabel("0.40"));
    lab.put(new Integer(50), new JLabel("0.50"));
    lab.put(new Integer(60), new JLabel("0.60"));
    lab.put(new Integer(70), new JLabel("0.70"));
    lab.put(new Integer(80), new JLabel("0.80"));
    lab.put(new Integer(90), new JLabel("0.90"));
    lab.put(new Integer(100), new JLabel("1.00"));
    jSlider1.setLabelTable(lab);
    jSlider1.setPaintTicks(true);
    jSlider1.setPaintLabels(true);
    jSlider1.setMajorTickSpacing(20);
    jSlider1.setMinorTickSpacing(5);
    jSlider1.setMinimum(0);
    jSlider1.setMaximum(100);
      
    setDataType(jFalsePosFalseNegText, Double.class);
    setSigned(jFalsePosFalseNegText, false);
    setLocale(jFalsePosFalseNegText, getLocale());

    if (_state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_HIT_RATIO") || 
      _state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_ALARM")) 
    {
      // intValue truncates, so a stored 0.257 becomes 25; if that differs from the slider's
      // current value, the change listener then writes 0.25 back into _state.
      jSlider1.setValue(
        new Double(_state.getCustomThresholdValue() * 100).intValue());
    }
    if (_state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_RATIO")) 
    {
      // In the slider modes the text field is left empty.
      setNumber(jFalsePosFalseNegText, new Double(_state.getCustomThresholdValue()));
    }
    enableControls();
  }

  private void initComponents()
  {
    // The ButtonGroup, declared further down, keeps the three radio buttons mutually exclusive.
    jThresholdOption = new ButtonGroup();
    jHitRatioRadioBtn = new JRadioButton();
    jFalseAlarmRadioBtn = new JRadioButton();
    jSlider1 = new JSlider();
    jFalsePosFalseNegRadioBtn = new JRadioButton();
    jFalsePosFalseNegText = new NumberTextField();
    
    jThresholdOption.add(jHitRatioRadioBtn);
    jHitRatioRadioBtn.setText("Hit Ratio (True Positive)"); // NOI18N
    jHitRatioRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jHitRatioRadioBtn.setMargin(new Insets(0, 0, 0, 0));
    jHitRatioRadioBtn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            jHitRatioRadioBtnActionPerformed(event);
          }
        });
    jThresholdOption.add(jFalseAlarmRadioBtn);
    jFalseAlarmRadioBtn.setText("False Alarm (False Positive)"); // NOI18N
    jFalseAlarmRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jFalseAlarmRadioBtn.setMargin(new Insets(0, 0, 0, 0));
    jFalseAlarmRadioBtn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            jFalseAlarmRadioBtnActionPerformed(event);
          }
        });
    jSlider1.setPaintLabels(true);
    jSlider1.setPaintTicks(true);
    // Fires on every value change, including drags and the programmatic setValue in
    // initializeControls, and overwrites the working value whatever the current mode is.
    jSlider1.addChangeListener(new ChangeListener()
        {
          public void stateChanged(ChangeEvent event)
          {
            jSlider1StateChanged(event);
          }
        });
    jThresholdOption.add(jFalsePosFalseNegRadioBtn);
    jFalsePosFalseNegRadioBtn.setText("False Positive / False Negative"); // NOI18N
    jFalsePosFalseNegRadioBtn.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    jFalsePosFalseNegRadioBtn.setMargin(new Insets(0, 0, 0, 0));
    jFalsePosFalseNegRadioBtn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            jFalsePosFalseNegRadioBtnActionPerformed(event);
          }
        });

    // Three rows: the hit-ratio and false-alarm buttons, then the slider, then the ratio button
    // beside its text field; the slider and text field may stretch horizontally up to
    // Short.MAX_VALUE.
    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING     )
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jFalsePosFalseNegRadioBtn)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jFalsePosFalseNegText, 
              GroupLayout.DEFAULT_SIZE, 
              117, 
              Short.MAX_VALUE)
            )
          .addComponent(jSlider1, 
            GroupLayout.DEFAULT_SIZE, 
            286, 
            Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jHitRatioRadioBtn)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jFalseAlarmRadioBtn)
            )
          )
        .addContainerGap()
        )
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jHitRatioRadioBtn)
          .addComponent(jFalseAlarmRadioBtn)
          )
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jSlider1, 
          GroupLayout.PREFERRED_SIZE, 
          GroupLayout.DEFAULT_SIZE, 
          GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jFalsePosFalseNegRadioBtn)
          .addComponent(jFalsePosFalseNegText, 
            GroupLayout.PREFERRED_SIZE, 
            GroupLayout.DEFAULT_SIZE, 
            GroupLayout.PREFERRED_SIZE)
          )
        .addContainerGap(13, Short.MAX_VALUE)
        )
    );
  }
  
  /**
   * Example: a slider at 73 stores 0.73.
   */
  private void jSlider1StateChanged(ChangeEvent event)
  {
    // slider runs 0..100, the threshold 0.0..1.0
    _state.setCustomThresholdValue((double) jSlider1.getValue() / 100);
  }

  private void jFalsePosFalseNegRadioBtnActionPerformed(ActionEvent event)
  {
    // Only the option changes here; whatever slider fraction remains in _state is ignored later,
    // because validateAndWriteToState takes the ratio from the text field.
    _state.setCustomThresholdOption("CUSTOM_THRESHOLD_OP_FALSE_RATIO");
    enableControls();
  }

  private void jFalseAlarmRadioBtnActionPerformed(ActionEvent event)
  {
    _state.setCustomThresholdOption("CUSTOM_THRESHOLD_OP_FALSE_ALARM");
    // Re-reads the slider so the value is a 0.0–1.0 fraction again; coming from ratio mode, _state
    // may still hold a ratio such as 2.5 that the slider cannot show.
    _state.setCustomThresholdValue((double) jSlider1.getValue() / 100);
    enableControls();
  }

  private void jHitRatioRadioBtnActionPerformed(ActionEvent event)
  {
    _state.setCustomThresholdOption("CUSTOM_THRESHOLD_OP_HIT_RATIO");
    // Same re-read as for false alarm, so switching between the two slider modes keeps the current
    // slider position as the threshold.
    _state.setCustomThresholdValue((double) jSlider1.getValue() / 100);
    enableControls();
  }

  private ButtonGroup jThresholdOption;

  /**
   * Returns false, leaving the given state unchanged, when ratio mode is active and the field
   * yields null or a value of 0 or less: "0" is rejected and "1.5" is stored. Otherwise it writes
   * the value and then the option, and returns true.
   */
  public boolean validateAndWriteToState(ROCTabPanelState state)
  {
    if (_state.getCustomThresholdOption().equals("CUSTOM_THRESHOLD_OP_FALSE_RATIO")) 
    {
      Number number = getNumber(jFalsePosFalseNegText);
      if (null == number || number.doubleValue() <= 0.0) 
      {
        // invalid number
        return false;
      }
      else
      {
        state.setCustomThresholdValue(number.doubleValue());
      }
    }
    else
      state.setCustomThresholdValue(_state.getCustomThresholdValue());

    // The option is written only after the value has been accepted, so a rejected ratio changes
    // neither field.
    state.setCustomThresholdOption(_state.getCustomThresholdOption());
    return true;
  }

  /**
   * Plain mutable holder for one option string and one double; nothing checks that the option is
   * one of the three strings the panel compares against.
   */
  public class ThresholdState
  {
    private String _customThresholdOption;
    private double _customThresholdValue;
    
    public  ThresholdState(String mode, double value)
    {
      _customThresholdOption = mode;
      _customThresholdValue = value;
    }
    public  void setCustomThresholdOption(String option) { _customThresholdOption = option; }
    public  String getCustomThresholdOption() { return _customThresholdOption; }
    public  void setCustomThresholdValue(double value) { _customThresholdValue = value; }
    public  double getCustomThresholdValue() { return _customThresholdValue; }
  }
}
