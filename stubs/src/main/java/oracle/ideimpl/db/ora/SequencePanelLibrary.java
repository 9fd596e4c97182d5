// Stand-in for the host IDE framework: the library of editor panels for sequences, registered with a database editor factory; the factory gives its pages.
// Its header page names the sequence.
package oracle.ideimpl.db.ora;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Schema;

public class SequencePanelLibrary extends PanelLibrary
{
  public SequencePanelLibrary()
  {
    super("SEQUENCE");
  }

  protected DBObject newDBObject(DBObject parent)
  {
    return new Sequence();
  }

  protected DBObject newDBObject(DBObjectProvider provider, Schema schema, DBObject parent)
  {
    Sequence sequence = new Sequence();
    sequence.setSchema(schema);
    return sequence;
  }

  public String getCreateText()
  {
    return "New Sequence";
  }

  public String getCreateTitle()
  {
    return "Create Sequence";
  }

  public String getEditTitle()
  {
    return "Edit Sequence";
  }

  public Class<? extends Traversable> getHeader()
  {
    return NamePage.class;
  }

  /** The sequence's name, set on the new object as it is typed. */
  public static class NamePage extends DefaultTraversablePanel
  {
    private final JTextField _name = new JTextField(20);

    public NamePage()
    {
      super();
      setLayout(new BorderLayout(5, 0));
      add(new JLabel("Name:"), BorderLayout.WEST);
      add(_name, BorderLayout.CENTER);
    }

    public void onEntry(TraversableContext context)
    {
      final DBObject sequence = (DBObject) context.get("NewObject");
      _name.setText(sequence.getName());
      _name.getDocument().addDocumentListener(new DocumentListener()
      {
        public void insertUpdate(DocumentEvent e)
        {
          changedUpdate(e);
        }

        public void removeUpdate(DocumentEvent e)
        {
          changedUpdate(e);
        }

        public void changedUpdate(DocumentEvent e)
        {
          sequence.setName(_name.getText().trim());
          DBObjectChange.fireObjectUpdated(sequence);
        }
      });
    }
  }
}
