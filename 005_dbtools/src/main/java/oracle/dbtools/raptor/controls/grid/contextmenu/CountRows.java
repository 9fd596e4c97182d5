/*
 * Shows a grid table's row count in a small dialog, with a second line for the filtered count when
 * a filter is applied. The dialog also has a button that copies the counts to the clipboard.
 * handleEvent builds a fresh panel and dialog on each run, but reuses the single instance's copy
 * button and timer. A copy click turns the labels green and underlined; the timer then restores
 * them after 1.5 seconds and closes the dialog. The copy listener is attached before the dialog
 * runs and removed once runDialog returns, so it acts only for the current dialog.
 */
package oracle.dbtools.raptor.controls.grid.contextmenu;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.controls.grid.AbstractRaptorGridModel;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.SmallSquareButton;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.icons.OracleIcons;

public class CountRows extends GridContextMenuItem {
    private static CountRows _instance = null;
    public static final String _cmdGridCountRows = "cmdGridCountRows";
    public static final int _cmdIdGridCountRows =
        Ide.findOrCreateCmdID(_cmdGridCountRows);
    private IdeAction _actionGridCountRows;
    /**
     * MessageFormat pattern: {0} is the colour, {1} the font size increase, {2} the count and {3}
     * the trailing text. The int count is formatted with locale grouping, so 12345 rows appear as
     * 12,345 in an English locale.
     */
    private String total_Rows_Message =
        "<html><font color={0} size=+{1}><b>{2}</b></font>{3}</html>";
    /**
     * Same layout but underlined; it marks that the counts have just been copied.
     */
    private String total_Rows_Message_Selected =
        "<html><u><font color={0} size=+{1}><b>{2}</b></font>{3}</u></html>";
    /**
     * One button is shared by every run, so each run must take its listener off again when it
     * ends.
     */
    private SmallSquareButton copyBtn =
        new SmallSquareButton(OracleIcons.getIcon("copy.png"), "Copy");
    /**
     * Created on the first copy click and reused afterwards. It is stopped at the start of each
     * run so that a pending close from an earlier dialog cannot close the new one.
     */
    private Timer timer;
    /**
     * Dialog of the latest run; the timer action closes it only while it is showing.
     */
    private JEWTDialog dialog = null;

    private CountRows() {
        initAction();
    }

    public static CountRows getInstance() {
        if (_instance == null) {
            _instance = new CountRows();
        }
        return _instance;
    }

    private void initAction() {
        if (_actionGridCountRows == null) {
            _actionGridCountRows =
                    createAction(_cmdIdGridCountRows, Messages.getString("CountRows.1"), null);
        }
    }

    @Override
    protected boolean canShow(ContextMenu menu) {
        return true;
    }

    @Override
    protected void createAndShowMenu(ContextMenu menu) {
        // A new menu item is created each time the menu is shown.
        menu.add(menu.createMenuItem(_actionGridCountRows));
    }

    @Override
    public boolean handleEvent(IdeAction ideAction, Context context) {
        // Runs only for its own command, with a known table and a non-null grid model; otherwise
        // it returns false.
        if (ideAction.getCommandId() == _cmdIdGridCountRows &&
            _table != null) {
            AbstractRaptorGridModel gridModel = _table.getGridModel();
            if (gridModel != null) {
                if (timer != null) {
                    timer.stop();
                }
                // The count taken with false is shown as the total; the count taken with true is
                // the filtered figure further down.
                final int totalrows = gridModel.getTotalRows(false);
                final JPanel panel = new JPanel();
                final GridBagLayout layout = new GridBagLayout();
                GridBagConstraints constraints = new GridBagConstraints();
                panel.setLayout(layout);

                panel.setBorder(BorderFactory.createEtchedBorder());
                String labelText =
                    MessageFormat.format(total_Rows_Message, "black", 5.0 * .3,
                                         totalrows,
                                         Messages.getString("CountRows.2"));

                final JLabel label = new JLabel(labelText);
                constraints.gridx = 0;
                constraints.gridy = 0;
                constraints.anchor = GridBagConstraints.WEST;
                layout.setConstraints(label, constraints);
                panel.add(label);
                // The filtered count is always fetched, but the second label is added to the panel
                // only when a filter is applied.
                final boolean filtered = _table.isFilterApplied();
                final int filteredrows = gridModel.getTotalRows(true);
                final JLabel label2 = new JLabel();
                if (filtered) {
                    labelText =
                            MessageFormat.format(total_Rows_Message, "black", 5.0 * .3, filteredrows,
                                                 Messages.getString("CountRows.3"));
                    label2.setText(labelText);
                    constraints.gridx = 0;
                    constraints.gridy = 1;
                    layout.setConstraints(label2, constraints);
                    panel.add(label2);
                }
                // now build actions....
                AbstractAction updateCursorAction = new AbstractAction() {
                    // Fired by the timer: puts back the border and the black, non-underlined
                    // labels, then closes the dialog. It does nothing once the dialog is no longer
                    // showing.
                    public void actionPerformed(ActionEvent e) {
                        if (dialog != null && dialog.isShowing()) {
                            panel.setBorder(BorderFactory.createEtchedBorder());
                            label.setText(MessageFormat.format(total_Rows_Message,
                                                               "black", 5.0 * .3,
                                                               totalrows,
                                                               Messages.getString("CountRows.2")));
                            label2.setText(MessageFormat.format(total_Rows_Message,
                                                                "black", 5.0 * .3,
                                                                filteredrows,
                                                                Messages.getString("CountRows.3")));
                            dialog.closeDialog(false);
                        }
                    }
                };
                // copyBtn is a field shared across invocations, so each dialog adds its own
                // listener to it and removes it when the dialog closes.
                final ActionListener copyListener = new java.awt.event.ActionListener() {
                        public void
                                actionPerformed(ActionEvent actionEvent) {
                            // The copied text is the total count and its message, plus a second
                            // line with the filtered count and its message when a filter applies.
                            String copyText =
                                totalrows + " " + Messages.getString("CountRows.2");
                            if (filtered) {
                                copyText =
                                        copyText +"\n" + filteredrows + " " + Messages.getString("CountRows.3");
                            }
                            StringSelection stringSelection =
                                new StringSelection(copyText);
                            Clipboard clpbrd =
                                Toolkit.getDefaultToolkit().getSystemClipboard();
                            ClipboardStack.pushCurrentClipboard();
                            // The same StringSelection serves as both the contents and the
                            // clipboard owner.
                            clpbrd.setContents(stringSelection, stringSelection);
                            copyBtn.setSelected(false);
                            // Removing the border, together with the green underlined labels,
                            // shows that the copy was made.
                            panel.setBorder(null);
                            //the code below needs to be easier, we should be able to pass a string and have the jlabel pick up the new font size. 
                            label.setText(MessageFormat.format(total_Rows_Message_Selected,
                                                               "green", 5.0 * .3,
                                                               totalrows,
                                                               Messages.getString("CountRows.2")));
                            if (filtered) {
                                label2.setText(MessageFormat.format(total_Rows_Message_Selected,
                                                                    "green",
                                                                    5.0 * .3,
                                                                    filteredrows,
                                                                    Messages.getString("CountRows.3")));
                            }
                            // The timer first fires 1500 ms after it starts; a later click
                            // restarts that wait instead of creating another timer.
                            if (timer == null) {
                                timer =
                                        new Timer(0, (Action) updateCursorAction);
                                timer.setInitialDelay(1500);
                                timer.start();
                            } else {
                                timer.restart();
                            }
                            // The listener detaches itself after one copy, so a second click in
                            // the same dialog does nothing.
                            copyBtn.removeActionListener(this);
                        }
                    };
                copyBtn.addActionListener(copyListener);
                constraints.gridx = 1;
                constraints.gridy = 0;
                constraints.ipadx = 5;
                constraints.anchor = GridBagConstraints.EAST;
                layout.setConstraints(copyBtn, constraints);
                panel.add(copyBtn);
                dialog =
                        UIUtils.createPanelDialog(panel, Messages.getString("CountRows.4"),
                                                  null, 1);
                dialog.runDialog();
                // Removing the listener once runDialog returns keeps it off the shared button for
                // the next run.
                copyBtn.removeActionListener(copyListener);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean update(IdeAction ideAction, Context context) {
        // Leaves the action's enabled state untouched and reports the update as handled.
        return true;
    }


}
