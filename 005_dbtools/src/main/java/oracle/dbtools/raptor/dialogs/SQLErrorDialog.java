/*
 * Builds the Swing panel that shows SQL errors or warnings inside a message dialog, and lets the
 * user step through a chain of exceptions and copy the current text. The static show methods
 * create an instance and store the SQL text, offset, line and column. They then flatten the
 * exception chain through getNextException into a list. setErrors lays out the components, and
 * _update displays the entry at the current index. The text comes from the first registered
 * scrubber that returns non-null. Otherwise it is built from the localized message, an oerr
 * explanation for ORA text, the error code and an optional line and column. The scrubber list is
 * static, so every instance shares it.
 */
package oracle.dbtools.raptor.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.dbtools.raptor.utils.oerr.Oerr;
import oracle.dbtools.raptor.utils.oerr.OerrException;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.controls.SmallSquareButton;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Panel showing one or more SQL errors, with a copy button and back/next
 * navigation through chained exceptions.
 **/

public class SQLErrorDialog extends JPanel implements ActionListener
{

    /**
     * Shared by all instances and null until the first registration, which is why readers test for
     * null before iterating.
     */
    static private ArrayList<SQLExceptionScrubber> SCRUBBERS = null;

    /**
     * Lazy creation and the add happen under the class lock. Scrubbers are consulted in
     * registration order, and registering the same scrubber twice adds it twice.
     */
    static public synchronized void registerScrubber(SQLExceptionScrubber scrubber)
    {
        if (SCRUBBERS == null)
            SCRUBBERS = new ArrayList<SQLExceptionScrubber>();

        SCRUBBERS.add(scrubber);
    }

    /**
     * @param connName connection name passed on to the registered scrubbers
     */
    protected SQLErrorDialog(String connName)
    {
        this.connName = connName;
    }

    public void setCol(int col)
    {
        this._col = col;
    }

    public void setLine(int line)
    {
        this._line = line;
    }

    public void setSql(String sql)
    {
        this._sql = sql;
    }

    public void setOffset(int offset)
    {
        this._errOffset = offset;
    }

    /**
     * Flattens the chain so that an exception A whose next is B becomes [A, B]. A null argument
     * gives an empty list, which later shows the unknown-error text. An SQLWarning is an
     * SQLException, so warning chains are walked the same way.
     */
    private void setError(SQLException ex)
    {
        List<SQLException> list = new ArrayList<SQLException>();
        for (; ex != null; ex = ex.getNextException())
            list.add(ex);
        setErrors(list);
    }

    /*------------------------------ class methods -------------------------------*/

    public static void showErrorDialog(String connName, Component parent, String title, SQLException e, String sql, int offset)
    {

        SQLErrorDialog errorDialog = new SQLErrorDialog(connName);
        errorDialog.setSql(sql);
        errorDialog.setOffset(offset);
        // setError comes last because setErrors renders the first message at once and reads _sql
        // and _errOffset.
        errorDialog.setError(e);

        errorDialog.runErrorDialog(connName, parent, title, null);

    }

    public static void showErrorDialog(String connName, Component parent, String title, SQLException e, String sql, int offset, int line,
            int col)
    {
        SQLErrorDialog errorDialog = new SQLErrorDialog(connName);
        errorDialog.setSql(sql);
        errorDialog.setOffset(offset);
        errorDialog.setLine(line);
        errorDialog.setCol(col);
        // Line and column must be set before setError, since rendering the first message reads
        // them.
        errorDialog.setError(e);
        errorDialog.runErrorDialog(connName, parent, title, null);
    }

    public static void showErrorDialog(String connName, Component parent, String title, SQLException e)
    {
        SQLErrorDialog errorDialog = new SQLErrorDialog(connName);
        errorDialog.setError(e);

        errorDialog.runErrorDialog(connName, parent, DialogResources.getString("SQL_EXCEPTION_TITLE"), null);
    }

    public static void showWarningDialog(String connName, Component parent, SQLWarning warn)
    {
        SQLErrorDialog errorDialog = new SQLErrorDialog(connName);
        errorDialog.setError(warn);

        errorDialog.runWarningDialog(connName, parent, DialogResources.getString("SQL_WARNING_TITLE"), null);
    }

    public static boolean showErrorWithActionsDialog(String connName, Component parent, String msg, SQLException e, String action1,
            String action2)
    {
        SQLErrorDialog errorDialog = new SQLErrorDialog(connName);
        errorDialog.setError(e);
        // Only one trailing newline is removed, so "a\n\n" becomes "a\n".
        if (msg.endsWith("\n"))
            msg = msg.substring(0, msg.length() - 1);

        return errorDialog.runErrorWithActionDialog(connName, parent, msg, null, action1, action2);
    }

    protected void runErrorDialog(String connName, Component parent, String title, String msg)
    {
        MessageDialog.error(parent, this, title, msg);

    }

    protected void runWarningDialog(String connName, Component parent, String title, String msg)
    {
        MessageDialog.information(parent, this, title, msg);
    }

    protected boolean runConfirmDialog(String connName, Component parent, String title, String msg)
    {

        return MessageDialog.confirm(parent, this, title, msg, false, Messages.getString("SQLErrorDialog.3"),
                Messages.getString("SQLErrorDialog.4"));

    }

    protected boolean runErrorWithActionDialog(String connName, Component parent, String msg, String title, String action1, String action2)
    {

        return RaptorMessageDialog.errorAction(parent, this, msg, null, action1, action2);
    }

    /** Steps back or forward through the list of errors */
    public void actionPerformed(ActionEvent e)
    {

        // Bounds are not checked here; _update disables Back at index 0 and Next at the last
        // index, so the buttons cannot move _idx out of range.
        String command = e.getActionCommand();

        if (BACK_CMD.equals(command))
        {
            _idx--;
            _update();
        }
        else if (FWD_CMD.equals(command))
        {
            _idx++;
            _update();
        }

    }

    protected void setErrors(List<SQLException> errs)
    {
        try
        {
            // Components are built before the list is stored. A failure is logged with its top
            // stack frame, and the remaining steps still run.
            jbInit();
        }
        catch (Exception ex)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.WARNING, ex.getStackTrace()[0].toString(), ex);
        }
        _errs = errs;
        // An empty list gives index -1, which _update turns into the unknown-error text.
        _idx = _errs.size() > 0 ? 0 : -1;

        // The Back/Next panel shows only for two or more errors; with three errors the index
        // starts at 0 and the panel is visible.
        pnlBottom.setVisible(_errs.size() > 1);
        _update();
    }

    private void _update()
    {
        // With three errors and _idx 1, both buttons are enabled; at 0 only Next is. With an empty
        // list, -1 > 0 and -1 < -1 are both false, so both are disabled.
        btnBack.setEnabled(_idx > 0);
        btnForward.setEnabled(_idx < _errs.size() - 1);

        updateExceptionComponent(_idx != -1 ? _errs.get(_idx) : null);
    }

    protected void updateExceptionComponent(SQLException ex)
    {
        String msg = null;

        // Once one scrubber yields a message, the later ones are skipped, so the first non-null
        // result wins.
        if (SCRUBBERS != null && SCRUBBERS.size() > 0)
        {
            for (SQLExceptionScrubber scrubber : SCRUBBERS)
            {
                if (msg == null)
                    msg = scrubber.getMessage(connName, ex);
            }
        }
        if (msg == null)
        {
            String s = ex != null ? ex.getLocalizedMessage() : null;

            // A trailing newline puts any appended oerr explanation on its own line.
            if (null != s && !s.endsWith("\n"))
            {
                s += '\n';
            }

            // append error explanation
            if ((s != null) && (s.indexOf("ORA") > -1))
            {
                // Any message containing "ORA" anywhere triggers a lookup.
                Oerr oerr = new Oerr();
                try
                {
                    s += oerr.oerr(s);
                }
                catch (OerrException caught)
                {
                    // don't append anything on Exception
                }
            }

            // With SQL text present, a location is appended. An offset above zero takes precedence
            // and yields line and column; otherwise a non-negative line is shown alone, and an
            // offset of 0 counts as none.
            if (_sql != null && ex != null)
            {
                StringBuilder buf = new StringBuilder();
                buf.append(DialogResources.format("SQL_EXCEPTION_MSG", s, Integer.toString(ex.getErrorCode())));
                if (_errOffset > 0)
                {
                    Object[] loc = getLineAndColumn(_sql, _errOffset, _line, _col);
                    buf.append(MessageFormat.format(Messages.getString("SQLErrorDialog.10"), loc));
                }
                else if (_line >= 0)
                {
                    buf.append(MessageFormat.format(Messages.getString("SQLErrorDialog.11"), _line));
                }
                msg = buf.toString();
            }
            else if (ex != null)
            {
                // Without SQL text, warnings and errors use separate message templates.
                String key = (ex instanceof SQLWarning) ? "SQL_WARNING_MSG" : "SQL_EXCEPTION_MSG";
                msg = DialogResources.format(key, s, Integer.toString(ex.getErrorCode()));
            }
            else
            {
                msg = DialogResources.getString("SQL_EXCEPTION_UNKNOWN_MSG");
            }
        }
        lblMsg.setText(msg);
        // Limits the label to eight rows of text.
        lblMsg.setMaximumRows(8);

    }

    public static Object[] getLineAndColumn(String sql, int errOffset, int line, int col)
    {
        Object[] loc = null;

        String[] lines;
        int errCol = 0;
        if (sql.length() >= errOffset)
        {
            lines = sql.substring(0, errOffset).split("\n");
        }
        else
        {
            lines = new String[1];
            lines[0] = sql;
        }
        errCol = lines[lines.length - 1].length();
        int errLine = lines.length;

        if (line >= 0 && col >= 0 && errLine == 1)
        {
            // offset lies on the first line, so shift by the reported column
            errCol += col - 1;
        }
        if (line >= 0)
        {
            errLine += line - 1;
        }

        loc = new Object[2];
        loc[0] = errLine;
        loc[1] = errCol;
        return loc;
    }

    /**
     * Subclasses may supply a different component; jbInit places whatever this returns in grid
     * column 0.
     */
    protected Component getExceptionComponent()
    {
        lblMsg.setPreferredAspectRatio(5);
        return lblMsg;
    }

    private GridBagLayout layMain = new GridBagLayout();
    private JMultiLineLabel lblMsg = new JMultiLineLabel();
    private SmallSquareButton copyBtn = new SmallSquareButton(OracleIcons.getIcon("copy.png"), "Copy Error Message");

    private JButton btnBack = new JButton();
    private JButton btnForward = new JButton();
    private JPanel pnlBottom = new JPanel();
    private GridBagLayout layBottom = new GridBagLayout();
    private JPanel pnlButtons = new JPanel();
    private GridLayout layButtons = new GridLayout();
    private Component glue = Box.createGlue();
    private String _sql;
    /**
     * Zero means no offset is known, so no line and column are derived.
     */
    private int _errOffset;
    /**
     * -1 marks the column as unknown.
     */
    private int _col = -1;
    /**
     * -1 marks the line as unknown; any value of 0 or more enables the line-only location and
     * shifts computed lines.
     */
    private int _line = -1;

    private String connName;

    protected List<SQLException> _errs;
    /**
     * Index into _errs of the error on display, or -1 when the list is empty.
     */
    private int _idx;

    private static final String BACK_CMD = "BACK";
    private static final String FWD_CMD = "FWD";

    /**
     * Lays out a single row: the message stretches in column 0, the copy button sits in column 1
     * and the navigation panel in column 2.
     */
    private void jbInit()
    {

        // panel
        this.setLayout(layMain);
        ResourceUtils.resButton(btnBack, DialogResources.getString("SQL_EXCEPTION_BUTTON_BACK"));
        btnBack.setActionCommand(BACK_CMD);
        btnBack.addActionListener(this);
        ResourceUtils.resButton(btnForward, DialogResources.getString("SQL_EXCEPTION_BUTTON_NEXT"));
        btnForward.setActionCommand(FWD_CMD);
        btnForward.addActionListener(this);
        pnlBottom.setLayout(layBottom);
        pnlBottom.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
        pnlButtons.setLayout(layButtons);
        layButtons.setColumns(2);
        layButtons.setHgap(5);

        this.add(getExceptionComponent(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlButtons.add(btnBack, null);
        pnlButtons.add(btnForward, null);
        pnlBottom.add(glue, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        pnlBottom.add(pnlButtons, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        this.add(copyBtn, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 0, 0, 0), 0, 0));

        copyBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                StringSelection copyString = new StringSelection(lblMsg.getText());
                // Get the system clipboard
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                // The current clipboard is pushed onto the stack before the system clipboard is
                // overwritten with the message text.
                ClipboardStack.pushCurrentClipboard();
                // Put the string into the clipboard
                clipboard.setContents(copyString, copyString);
                // Clears the button's selected state after the copy.
                copyBtn.setSelected(false);
            }
        });

        this.add(pnlBottom, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,
                0, 0, 0), 0, 0));
    }
}
