// Stand-in for the host IDE's version control dialogs: a comment box above the options of another customizer.
package oracle.jdeveloper.vcs.spi;

import java.awt.BorderLayout;
import java.awt.Component;
import java.net.URL;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The comment typed is the "setting_comments" option; a recent comment picked from the combo fills
 * the box.
 */
public class VCSCommentsCustomizer extends VCSOptionsCustomizer
{
  public static final String COMMENT_TEMPLATES_NAVIGABLE_LABEL = "Comment Templates";

  private final VCSOptionsCustomizer _options;
  private final JTextArea _comments = new JTextArea(5, 40);
  private final JComboBox<String> _recent = new JComboBox<String>();
  private final JPanel _content = new JPanel(new BorderLayout(4, 4));
  private boolean _reuse;
  private Object _clientSetting;
  private String _templatesDataKey;
  private String[] _templatesSettingsPath;
  private URL[] _contextURLs;

  public VCSCommentsCustomizer(VCSOptionsCustomizer options)
  {
    _options = options;
    _options._options.put("setting_comments", "");
    _comments.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        _options._options.put("setting_comments", _comments.getText());
      }

      public void removeUpdate(DocumentEvent e)
      {
        insertUpdate(e);
      }

      public void changedUpdate(DocumentEvent e)
      {
        insertUpdate(e);
      }
    });
    _recent.addActionListener(e -> {
      if (_recent.getSelectedItem() != null)
      {
        _comments.setText((String) _recent.getSelectedItem());
      }
    });
    JPanel top = new JPanel(new BorderLayout());
    top.add(new JLabel("Comments:"), BorderLayout.NORTH);
    top.add(new JScrollPane(_comments), BorderLayout.CENTER);
    top.add(_recent, BorderLayout.SOUTH);
    _content.add(top, BorderLayout.CENTER);
    _content.add(options.getComponent(), BorderLayout.SOUTH);
  }

  public Component getComponent()
  {
    return _content;
  }

  public Component getInitialFocusComponent()
  {
    return _comments;
  }

  public void setOptions(Map options)
  {
    _options.setOptions(options);
  }

  /** The options of the customizer below, with the comment. */
  public Map getOptions()
  {
    return _options.getOptions();
  }

  /** With reuse on, the box starts with the latest recent comment. */
  public void setShowReuseCommentsOption(boolean reuse)
  {
    _reuse = reuse;
  }

  public void setShowTemplatesAndCommentsCombo(boolean show)
  {
    _recent.setVisible(show);
  }

  public void setRecentCommentsModel(VCSRecentCommentsModel model)
  {
    _recent.setModel(model);
    _recent.setSelectedItem(_reuse && model.getSize() > 0 ? model.getElementAt(0) : null);
  }

  public void setClientSetting(Object setting)
  {
    _clientSetting = setting;
  }

  public void setTemplatesDataKey(String key)
  {
    _templatesDataKey = key;
  }

  public void setTemplatesSettingsPath(String[] path)
  {
    _templatesSettingsPath = path;
  }

  public void setContextURLs(URL[] urls)
  {
    _contextURLs = urls;
  }
}
