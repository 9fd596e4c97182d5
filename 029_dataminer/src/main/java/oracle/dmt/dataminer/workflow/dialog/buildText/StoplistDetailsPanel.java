/*
 * Works on a deep copy of the given stoplist, so edits stay out of the caller's object until the
 * caller fetches the copy. The name sits in a text field and the stop words in a table backed
 * directly by the copy's token list. The add and delete buttons exist only when the panel is
 * editable; they change that list and refresh the table. doWork commits any open cell edit,
 * validates, and only then puts a changed name into the copy. Both public constructors ignore
 * their context, node, model and parent arguments.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

/**
 * Shows a stoplist's name and stop words on a copy of it; when editable, the name and the words
 * can be changed, words added and removed. The text panels read the copy back when it is dirty.
 */
public class StoplistDetailsPanel extends JPanel
{
  private final StoplistType _stoplist;
  private final boolean _editable;
  /**
   * Set by any add, delete, cell edit or name change, and never cleared in this class.
   */
  private boolean _dirty;
  private final JTextField _name = new JTextField(30);
  private final TokensModel _tokens = new TokensModel();
  private final JTable _tokenTable = new JTable(_tokens);

  public StoplistDetailsPanel(Context context, AbstractTextNode node, JPanel parent, StoplistType stoplist,
                              boolean editable)
  {
    this(stoplist, editable);
  }

  public StoplistDetailsPanel(PropertyModel model, JPanel parent, StoplistType stoplist, boolean editable)
  {
    this(stoplist, editable);
  }

  private StoplistDetailsPanel(StoplistType stoplist, boolean editable)
  {
    super(new BorderLayout());
    _stoplist = (StoplistType)MetaDataHelper.copyMetadataObject(stoplist);
    // Gives the copy an empty token holder when the source had none, so tokens() never meets a
    // null StopTokens.
    if (_stoplist.getStopTokens() == null)
      _stoplist.setStopTokens(new StoplistType.StopTokens());
    _editable = editable;
    JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JLabel label = new JLabel(DialogsLrb.get("STOPLIST_WIZ_NAME"));
    label.setLabelFor(_name);
    north.add(label);
    north.add(_name);
    _name.setText(_stoplist.getName());
    _name.setEditable(editable);
    add(north, BorderLayout.NORTH);
    JPanel words = new JPanel(new BorderLayout());
    words.add(new JLabel(DialogsLrb.get("STOPLIST_STOPWORD_TABLE_TITLE")), BorderLayout.NORTH);
    words.add(new JScrollPane(_tokenTable), BorderLayout.CENTER);
    if (editable)
      words.add(buttons(), BorderLayout.SOUTH);
    add(words, BorderLayout.CENTER);
  }

  private JPanel buttons()
  {
    JButton add = new JButton(OracleIcons.getIcon("add.png"));
    add.setToolTipText(DialogsLrb.get("STOPLIST_ADD_STOPWORD_TOOLTIP"));
    add.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          StoplistType.StopTokens.Token token = new StoplistType.StopTokens.Token();
          // A new word starts empty and takes the stoplist's language; doWork rejects it if it is
          // left empty.
          token.setItem("");
          token.setLanguage(_stoplist.getLanguage());
          tokens().add(token);
          _dirty = true;
          _tokens.fireTableDataChanged();
          // Opens the editor on the new last row so the user can type the word at once.
          _tokenTable.editCellAt(tokens().size() - 1, 0);
        }
      });
    JButton delete = new JButton(OracleIcons.getIcon("delete.png"));
    delete.setToolTipText(DialogsLrb.get("STOPLIST_DELETE_STOPWORD_TOOLTIP"));
    delete.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Committing an open edit first saves the typed text and keeps the editor from writing
          // into a row that is about to be removed.
          if (_tokenTable.isEditing())
            _tokenTable.getCellEditor().stopCellEditing();
          int[] rows = _tokenTable.getSelectedRows();
          // Removing from the highest selected row downward keeps the lower indices valid; for
          // example, a selection of rows 1 and 3 removes row 3 and then row 1.
          for (int i = rows.length - 1; i >= 0; i--)
            tokens().remove(_tokenTable.convertRowIndexToModel(rows[i]));
          // Marks the panel dirty only when at least one row was selected.
          _dirty |= rows.length > 0;
          _tokens.fireTableDataChanged();
        }
      });
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(add);
    panel.add(delete);
    return panel;
  }

  private List<StoplistType.StopTokens.Token> tokens()
  {
    return _stoplist.getStopTokens().getToken();
  }

  /**
   * Checks the name and the words before the dialog closes: a name and no empty or repeated word.
   */
  public boolean doWork()
  {
    if (!_editable)
      return true;
    // Commits the cell being edited so the checks see the last text typed.
    if (_tokenTable.isEditing())
      _tokenTable.getCellEditor().stopCellEditing();
    String name = _name.getText().trim();
    if (name.length() == 0)
      return error("STOPLIST_WIZ_NAME_EMPTY");
    java.util.Set<String> seen = new java.util.HashSet<String>();
    for (StoplistType.StopTokens.Token token : tokens())
    {
      if (token.getItem() == null || token.getItem().trim().length() == 0)
        return error("STOPLIST_ERROR_STOPWORD_EMPTY");
      // The trimmed word, its type and its language are joined into one key. The same word twice
      // in one language fails, while the same word in two languages passes.
      if (!seen.add(token.getItem().trim() + token.getType() + token.getLanguage()))
        return error("STOPLIST_ERROR_DUPLICATE_STOPWORD");
    }
    // The name reaches the copy only after every check passes, so a rejected close leaves the
    // copy's name unchanged.
    if (!name.equals(_stoplist.getName()))
    {
      _stoplist.setName(name);
      _dirty = true;
    }
    return true;
  }

  /**
   * Always returns false, so callers can write return error(key).
   */
  private static boolean error(String key)
  {
    MessageDialog.error(Ide.getMainWindow(), DialogsLrb.get(key), DialogsLrb.get("ERROR_TITLE"), null);
    return false;
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public StoplistType getStoplist()
  {
    return _stoplist;
  }

  /**
   * One row a stop word; the word is edited in place when the stoplist is editable.
   */
  private class TokensModel extends AbstractTableModel
  {
    public int getRowCount()
    {
      return tokens().size();
    }

    public int getColumnCount()
    {
      return 2;
    }

    @Override
    public String getColumnName(int column)
    {
      return DialogsLrb.get(column == 0 ? "STOPLIST_COLUMN_NAME" : "STOPLIST_COLUMN_LANGUAGE");
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      // Only the word column is editable; a row's language stays as it was set when the row was
      // added.
      return _editable && column == 0;
    }

    public Object getValueAt(int row, int column)
    {
      StoplistType.StopTokens.Token token = tokens().get(row);
      return column == 0 ? token.getItem() : token.getLanguage();
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      // Words are stored trimmed. Any edit marks the panel dirty, even one that leaves the text
      // the same.
      tokens().get(row).setItem(value == null ? null : ((String)value).trim());
      _dirty = true;
    }
  }
}
