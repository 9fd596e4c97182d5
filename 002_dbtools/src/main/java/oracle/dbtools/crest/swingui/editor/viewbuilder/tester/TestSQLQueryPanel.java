/*
 * Tests a SQL statement against a database and shows the outcome in two text areas: a message area
 * owned by this panel and a SQL area handed in by the caller. testSQL clears the SQL area and then
 * either asks for a database or starts doTestSQL inside a ProgressBar. doTestSQL collects the
 * message, the SQL text and any error offset in Holders. It then passes them to the Swing event
 * thread, which refills the SQL area and either selects the faulty word or puts the caret on a "^"
 * marker.
 */
package oracle.dbtools.crest.swingui.editor.viewbuilder.tester;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.db.panels.sql.tester.TesterComponent;
import oracle.ide.dialogs.ProgressBar;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.ideimpl.db.resource.UIBundle;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.sql.InvalidSQLException;
import oracle.javatools.util.Holder;

public class TestSQLQueryPanel extends JPanel implements TesterComponent {

    /**
     * Shared with the caller; this panel overwrites its text and caret after every test.
     */
    private final JTextArea m_txtSQL;
    private final JTextArea m_txtMsg = new JTextArea();
    private final DBUIResourceHelper m_reshelp = new DBUIResourceHelper("TestSQLPanel");

    public TestSQLQueryPanel(JTextArea  pTxtSQL) {
        m_txtSQL = pTxtSQL;
        setLayout(new BorderLayout());
        add(SQLTesterPanel.newChildPanel(m_txtMsg, UIBundle.get("TESTSQL_MSG_LABEL"), "Result", m_reshelp, this), BorderLayout.CENTER);
        m_txtMsg.setLineWrap(true);
        m_txtMsg.setWrapStyleWord(true);
    }

    @Override
    public String getName() {
        return UIBundle.get("TESTSQL_TEST");
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void testSQL(final Database db, final String sqlQuery) {
        // The SQL area is emptied first and refilled only when doTestSQL finishes, with either the
        // original query or the SQL text carried by the error.
        m_txtSQL.setText(null);
        if (db == null) {
            m_txtMsg.setText(UIBundle.get("TESTSQL_CHOOSE_DB"));
            return;
        }
        m_txtMsg.setText(UIBundle.get("TESTSQL_RUNNING"));
        // Set things running in a progress bar.
        final ProgressBar pbar = new ProgressBar(this, getName(), null, true);
        pbar.setRunnable(new Runnable() {
                public void run () {
                    doTestSQL(db, sqlQuery);
                    pbar.setDoneStatus();
                }
            }
        );
        pbar.start(null, null, 1500);
    }

    private void doTestSQL(Database database, String sqlQuery) {
        // Holders give the event-thread Runnable final references whose values the catch blocks
        // can still change; offset stays null unless an InvalidSQLException supplies one.
        final Holder queryTxt = new Holder(sqlQuery);
        final Holder resultTxt = new Holder(UIBundle.get("TESTSQL_SUCCESS"));
        final Holder offset = new Holder();
        try {
            database.testSQLStatement(sqlQuery);
        } catch (InvalidSQLException e) {
            resultTxt.set(e.getMessage());
            queryTxt.set(e.getSQLWithError());
            offset.set(e.getOffset());
        } catch (DBException e) {
            // Other database errors keep the original query and leave no offset, so no selection
            // is made.
            resultTxt.set(e.getMessage());
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run () {
                setText(m_txtMsg, (String)resultTxt.get());
                String sqlText = (String)queryTxt.get();
                Integer offsetValue = (Integer)offset.get();
                setText(m_txtSQL, sqlText);
                if (offsetValue != null && sqlText != null) {
                    // Example: in "SELECT x FRM t" with offset 9, getWordEnd returns 11 and the
                    // selection runs from 9 to 12, covering "FRM"; when wordEnd equals the offset,
                    // the caret instead jumps to the next "^" at or after the offset, if there is
                    // one.
                    int wordEnd = getWordEnd(sqlText, offsetValue);
                    if (wordEnd == offsetValue) {
                        int stopoffset = sqlText.indexOf("^", offsetValue);
                        if (stopoffset >= 0)
                            m_txtSQL.setCaretPosition(stopoffset);
                    } else {
                        m_txtSQL.setCaretPosition(offsetValue);
                        m_txtSQL.moveCaretPosition(wordEnd + 1);
                    }
                    m_txtSQL.requestFocusInWindow();
                }
            }
        });
    }
    
    /**
     * Returns the index of the last character before the next whitespace, starting at offset; if
     * offset is the last index or lies past the text, offset itself comes back.
     */
    private int getWordEnd(String sqlText, int offset) {
        int end = offset;
        for (int i = offset; i < sqlText.length(); i++) {
            end = i;
            if (i + 1 < sqlText.length() && Character.isWhitespace(sqlText.charAt(i + 1)))
                break;
        }
        return end;
    }
    
    private void setText(JTextArea ta, String   txt) {
        ta.setText(txt);
        // Resets the caret to the start so the area shows the beginning of the new text.
        ta.setCaretPosition(0);
    }
    
}
