/*
 * Builds a naming-standards dialog: the constructor places a titled general panel, whose grid
 * `generalPanelContents` subclasses fill, above an OK/Cancel button row. `getDialog` lazily wraps
 * this panel in a modal, non-resizable JDialog owned by the application frame and caches it, and
 * `showDialog` and `close` show and dispose that one instance. OK calls the subclass's `apply()`
 * and then closes, while Cancel only closes. Subclasses supply the title, preferred size and
 * `apply`.
 */
package oracle.dbtools.crest.swingui.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;

/**
 * <p>
 * This abstract class represents common structure for Naming Standards dialog.
 * </p>
 */
public abstract class AbstractNamingStandards extends CustomDialog {
    /**
     * Dialog with naming standards options.
     */
    protected JDialog dialog;

    /**
     * Cancel button.
     */
    protected JButton bnCancel;

    /**
     * OK button.
     */
    protected JButton bnOK;

    /**
     * General panel, filled with components by subclasses.
     */
    protected JPanel generalPanelContents;

    /**
     * `initGeneralPanel` calls the abstract `getDialogPreferredSize` while this superclass
     * constructor is running, so a subclass override runs before the subclass's field initializers
     * and must not depend on them. The buttons are created here as well, and `getDialog` relies on
     * that when it sets `bnOK` as the default button.
     */
    public AbstractNamingStandards(ApplicationView applicationView) {
        super(applicationView);
        add(initGeneralPanel(), BorderLayout.CENTER);
        add(initButtonsPanel(), BorderLayout.SOUTH);
    }


    /**
     *
     * @return general panel of the dialog.
     */
    protected JPanel initGeneralPanel() {
        final JPanel general = new JPanel(new BorderLayout());
        general.setBorder(BorderFactory.createTitledBorder(Messages.getString("NamingStandards.ApplyTo")));
        general.setPreferredSize(getDialogPreferredSize());

        // Zero rows with one column lets the grid grow a row per added component, so whatever
        // subclasses add stacks vertically at full width.
        generalPanelContents = new JPanel(new GridLayout(0, 1));

        // The empty panel on the west side serves only as a spacer beside the contents.
        general.add(new JPanel(), BorderLayout.WEST);
        general.add(generalPanelContents, BorderLayout.CENTER);

        return general;
    }

    /**
     *
     * @return panel with buttons OK and Cancel.
     */
    protected JPanel initButtonsPanel() {
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bnOK = new JButton(createOKButton());
        bnOK.setMnemonic(KeyEvent.VK_O);
        bnCancel = new JButton(createCancelButton());
        bnCancel.setMnemonic(KeyEvent.VK_C);

        buttonsPanel.add(bnOK);
        buttonsPanel.add(bnCancel);

        bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        bnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
        return buttonsPanel;
    }

    /**
     *
     * @return Action for OK button.
     */
    protected Action createOKButton() {
        // OK commits the subclass's choices through `apply()` and then disposes the dialog,
        // whereas Cancel skips `apply`, so nothing is committed.
        return new AbstractAction(Messages.getString("NamingStandards.OK")) {
            @Override
            public void actionPerformed(ActionEvent ae) {
                apply();
                close();
            }
        };
    }

    /**
     *
     * @return Action for Cancel button.
     */
    protected Action createCancelButton() {
        return new AbstractAction(Messages.getString("NamingStandards.Cancel")) {
            @Override
            public void actionPerformed(ActionEvent ae) {
                close();
            }
        };
    }

    /**
     * Invokes naming standards dialog.
     */
    public void showDialog() {
        getDialog().setVisible(true);
    }

    /**
     * Closes Naming Standards dialog.
     */
    @Override
    protected void close() {
        getDialog().dispose();
    }

    /**
     * @return naming standards dialog.
     */
    @Override
    public Window getDialog() {
        // The JDialog is built only on first use and cached. After `close` disposes it,
        // `showDialog` makes the same instance visible again with its components and their state
        // kept.
        if (dialog == null) {
            dialog = new JDialog(getApplicationView().getFrame(), getDialogTitle(), false);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setContentPane(this);

            // Enter triggers OK. This needs `bnOK`, which the constructor has already created.
            dialog.getRootPane().setDefaultButton(bnOK);
            setDefaultActions(dialog);
            dialog.pack();
            dialog.setResizable(false);
            // Modality is set before the dialog is ever shown, so `showDialog`'s
            // `setVisible(true)` blocks until OK, Cancel or the window's close box disposes it.
            dialog.setModal(true);
            CommonUtil.centerOnScreen(dialog);
        }
        return dialog;
    }

    /**
     * @return help section.
     */
    @Override
    protected String getHelpIndex() {
        return "";
    }

    /**
     * @return title for current dialog.
     */
    protected abstract String getDialogTitle();


    /**
     * @return preferred dimension for current dialog.
     */
    protected abstract Dimension getDialogPreferredSize();

    /**
     * The OK action calls this just before the dialog closes, and subclasses write the chosen
     * naming options here.
     */
    protected abstract void apply();

}
