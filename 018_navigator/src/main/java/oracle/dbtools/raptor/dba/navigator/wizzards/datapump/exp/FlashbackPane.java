/*
 * Panel holding the optional flashback settings of a Data Pump export: a check box heads a titled
 * pane whose controls choose between a system change number typed as text and a date set with an
 * editor and calendar popup. onEntry loads the check box, date, radio choice and SCN text from the
 * shared ExtractListModel, and onExit writes them back, refusing a forward move when SCN mode is
 * on and the number is invalid. onEntry must run before onExit, since only it sets the model. The
 * check box listener and setLocalEnabled keep the enabled state of the option controls in step
 * with the check box.
 */
package oracle.dbtools.raptor.dba.navigator.wizzards.datapump.exp;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizCommon;
import oracle.dbtools.raptor.dba.navigator.wizzards.datapump.DpWizardArb;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.ui.controls.DateTimeEditor;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.ui.calendar.CalendarPanel;
import oracle.javatools.ui.calendar.CalendarPopupButton;

public class FlashbackPane extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Several initial instances are replaced in jbInit and calSetup before anything is laid out,
     * so the layout holds the later ones.
     */
    private JCheckBox _toEnable = new JCheckBox();
    private JTextField _byScnText = new JTextField(10);
    private JLabel _byScnTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_SCN"));
    private JLabel _byDateTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_DATE"));
    private CalendarPopupButton _fromButton = new CalendarPopupButton();
    /**
     * Calendar of _fromButton's popup; null until calSetup runs.
     */
    private CalendarPanel _fromCp;
    private DateTimeEditor _fromDe = new DateTimeEditor();
    private JRadioButton _byScn = new JRadioButton();
    private JRadioButton _byDate = new JRadioButton();

    /**
     * Set by onEntry and read by onExit.
     */
    private ExtractListModel _listModel = null;

    /**
     * Exceptions from building the layout go to ExceptionHandler instead of being thrown.
     */
    public FlashbackPane() {
        super();
        try {
            this.jbInit();
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }

    }

    /**
     * Places a label in column 0 and a component in column 1 of the given row, spanning cols
     * columns with the given fill.
     */
    private void addLabelandText(JPanel p, int row, JLabel l,
                                 JComponent t, int cols, int fill) {
        p.add(l,
              new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.BOTH,
                                     new Insets(5, 0, 0, 0), 0, 0));
        p.add(t,
              new GridBagConstraints(1, row, cols, 1, 0.0, 0.0,
                                     GridBagConstraints.NORTHWEST, fill,
                                     new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * calSetup runs before getCalPanel because it replaces _fromDe and sets _fromCp, so the editor
     * added to the layout is the one calSetup made.
     */
    private void jbInit() {
        setLayout(new GridBagLayout());
        _toEnable = new JCheckBox();
        JPanel basePanel = new JPanel();
        basePanel.setLayout(new GridBagLayout());
        
        _toEnable.setText(DpWizardArb.getString("EXP_ENABLE_FLASHBACK_OPTIONS"));

        // Grouping makes the SCN and date choices exclusive.
        ButtonGroup flashbackRadioGroup = new ButtonGroup();
        flashbackRadioGroup.add(_byScn);
        flashbackRadioGroup.add(_byDate);

        calSetup();

        {
            _byScnText = new JTextField(10);
            _byScnTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_SCN"));
            _byDateTextLabel = new JLabel(DpWizardArb.getString("EXP_BY_DATE"));
            // Row 3 holds the SCN caption, radio and text field; row 4 holds the date caption and
            // radio, then the editor and calendar button from getCalPanel.
            basePanel.add(_byScnTextLabel,
                          new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 0, 0), 0,
                                                 0));
            basePanel.add( _byScn,
                          new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 0, 0), 0,
                                                 0));
            basePanel.add(_byScnText,
                          new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 0, 0), 0,
                                                 0));
            basePanel.add(_byDateTextLabel,
                          new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 0), 0,
                                                 0));
            basePanel.add(_byDate,
                          new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.BOTH,
                                                 new Insets(5, 5, 5, 0), 0,
                                                 0));
            getCalPanel(basePanel, 2, 4);
        }

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(basePanel,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.NONE,
                                             new Insets(0, 0, 0, 0), 0, 0));

        // The check box serves as the title of the pane wrapping the options.
        TitledPane tp = new TitledPane(_toEnable, mainPanel);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(tp, BorderLayout.CENTER);
        this.add(topPanel,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(3, 5, 3, 3), 0, 0));

        // Glue with weight 10 in column 2 and in row 1 takes the spare space, keeping the titled
        // pane at the top left.
        this.add(Box.createHorizontalGlue(),
                 new GridBagConstraints(2, 0, 1, 1, 10.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(Box.createVerticalGlue(),
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 10.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));

        // The initial enabled state is set by onEntry, not here; this listener only follows later
        // toggles.
        _toEnable.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent ie) {
                    if (ie.getStateChange() == ItemEvent.SELECTED) {
                        setLocalEnabled(true);
                    } else {
                        setLocalEnabled(false);
                    }
                }
            });
    }

    /**
     * Touches _fromCp, so it is only valid after calSetup.
     */
    void setLocalEnabled(boolean state) {
        this._byScnText.setEnabled(state);
        this._byScnTextLabel.setEnabled(state);
        this._byDateTextLabel.setEnabled(state);
        this._fromButton.setEnabled(state);
        this._fromCp.setEnabled(state);
        this._fromDe.setEnabled(state);
        this._byScn.setEnabled(state);
        this._byDate.setEnabled(state);
    }

    /**
     * SCN stored in the model under EXP_SCN_ON_ENTRY, used by onEntry as the default SCN text.
     */
    public static String getScn(ExtractListModel elm) {
        return (String) elm.getPropertyValue("EXP_SCN_ON_ENTRY");
    }


    public void onEntry(TraversableContext tc) {
        _listModel = (ExtractListModel)tc.get("KEY_EXPORT_OBJECTS");
        // Each read passes a default to DpWizCommon.getOrInitializeList: flashback off, the
        // model's sysdate from DpExpWizScheduleOptions, SCN mode on, and the SCN from getScn.
        Boolean fb_flag = (Boolean)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_FLASHBACK_ENABLED", Boolean.FALSE);
        if (fb_flag == Boolean.TRUE) {
            _toEnable.setSelected(true);
            setLocalEnabled(true);
        } else {
            _toEnable.setSelected(false);
            setLocalEnabled(false);
        }
        Date date =
            (Date)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_CALFROMFLASHBACK",
                                                  DpExpWizScheduleOptions.getSysdate(_listModel));
        _fromDe.setDate(date);
        Object bscn =
            DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_FLASHBACKSCNBOOL", Boolean.TRUE);
        // Any stored value other than Boolean.TRUE selects the date radio.
        if (Boolean.valueOf(bscn.equals(Boolean.TRUE))) {
            _byScn.setSelected(true);
        }else
            _byDate.setSelected(true);
        String scn =
            (String)DpWizCommon.getOrInitializeList(_listModel, "DP_EXP_FLASHBACKSCNTEXT", getScn(_listModel));
        _byScnText.setText(scn);
    }


    public void onExit(TraversableContext tc) throws TraversalException {

        // The enabled flag and date are stored before validation, so they are kept even when the
        // move is refused.
        Boolean fb_flag = Boolean.FALSE;
        if (_toEnable.isSelected())
            fb_flag = Boolean.TRUE;
        _listModel.setProperty("DP_EXP_FLASHBACK_ENABLED", fb_flag);
        _listModel.setProperty("DP_EXP_CALFROMFLASHBACK", _fromDe.getDate());
        Boolean b = Boolean.FALSE;
        // The SCN is checked only when SCN mode and flashback are both on; text that is not a
        // whole number becomes -1, so "abc" and "-5" block a forward move while "0" passes, and
        // moving back never fails.
        if (_byScn.isSelected() && _toEnable.isSelected()) {
            b = Boolean.TRUE;
            long scn = -1;
            try {
                scn = Long.parseLong(_byScnText.getText());
            } catch (NumberFormatException ex) {
                scn = -1;
            }
            // direction 1: moving forward
            if (tc.getDirection() == 1) {
                if (scn < 0) {
                    throw new TraversalException(DpWizardArb.getString("EXP_SCN_TEXT"), 
                                                                  DpWizardArb.getString("EXP_SCN_TITLE"));
                }
            }
        }                                                            
        
        // True only when SCN mode and flashback are both on, so after leaving with flashback off
        // the next onEntry selects the date radio; neither this value nor the text is written when
        // the move is refused.
        _listModel.setProperty("DP_EXP_FLASHBACKSCNBOOL", b);
        _listModel.setProperty("DP_EXP_FLASHBACKSCNTEXT", _byScnText.getText());
    }

    /**
     * r is used as the grid column and c as the row: called with (2, 4), the editor goes to column
     * 2 and the button to column 3 of row 4.
     */
    private void getCalPanel(JPanel box, int r, int c) {
        _fromCp = this._fromButton.getCalendarPanel();
        box.add(_fromDe,
                new GridBagConstraints(r, c, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 0), 0, 0));
        box.add(_fromButton,
                new GridBagConstraints(r + 1, c, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(5, 5, 5, 5), 0, 0));
        // Opening the popup first selects and shows the editor's date in the calendar.
        _fromButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    _fromCp.setSelectedDate(_fromDe.getDate());
                    _fromCp.makeDateVisible(_fromDe.getDate());
                }
            });

    }

    /**
     * Gives the date editor a starting date seven days before now; onEntry later overwrites it
     * with the stored or default date.
     */
    private void calSetup() {
        _fromCp = this._fromButton.getCalendarPanel();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        _fromDe = new DateTimeEditor(new Date(c.getTimeInMillis()));
        _fromCp.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                // When the calendar selection changes, the first selected date is copied into the
                // editor; an empty selection leaves the editor as it is.
                if (arg0.getActionCommand() == "SELECTION_CHANGED_COMMAND") 
                {
                    Date[] date = _fromCp.getSelectedDates();
                    if (date.length > 0)
                        _fromDe.setDate(date[0]);
                }
            }
        });

        _fromButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                _fromCp.setSelectedDate(_fromDe.getDate());
                _fromCp.makeDateVisible(_fromDe.getDate());
            }
        });
    }

}
