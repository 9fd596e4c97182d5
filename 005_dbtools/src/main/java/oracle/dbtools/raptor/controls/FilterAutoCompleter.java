/*
 * Filters a pull-down list of suggestions against the text of a text component, treating the typed
 * text as a case-insensitive regular expression. Subclasses supply the full list through
 * getPullDownList, and accepting an item replaces the whole document text with that item's string.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

abstract public class FilterAutoCompleter
  extends TextAutoCompleter
{

  public FilterAutoCompleter(JTextComponent textComp)
  {
    super(textComp);
  }

  /**
   * A null item leaves the text alone; a BadLocationException between remove and insert is
   * ignored.
   */
  protected void acceptListItem(Object item)
  {
    try
    {
      if (item != null)
      {
        textComp.getDocument().remove(0, textComp.getDocument().getLength());
        textComp.getDocument().insertString(0, item.toString(), null);
      }
    } catch (BadLocationException e)
    {
    }
  }

  /**
   * Returns false when there is no master list or nothing matches, true otherwise, including when
   * the pattern is invalid and the list is emptied. For example, filter "us" keeps "en_US", since
   * "en_us" contains "us".
   */
  protected boolean updateListData()
  {
    String strFilter = textComp.getText();
    Object[] pullDownItems = getPullDownList();
    List masterList = pullDownItems != null ? Arrays.asList(pullDownItems) : null;
    if (masterList == null)
    {
      list.setListData(new String[0]);
      return false;
    }

    if (strFilter != null && !strFilter.equals(""))
    {
      List newList = new ArrayList();
      Pattern p;
      
      for (Object object : masterList)
      {
          p = null;
        try
        {
          // Compiled for each item; text that is not a valid pattern, such as "(", empties the
          // list and returns true.
          p = Pattern.compile(strFilter.toLowerCase());
        } catch (Exception ee){
    		list.setListData(new String[0]);
          return true;
        }

        Matcher m = p.matcher(object.toString().toLowerCase());
        if (m.find())
        {
          newList.add(object);
        }
      }

      if (newList.size() == 0) {
        list.setListData(new String[0]);
        return false;
      } else if ((newList.size() == 1) &&
                 // don't show drop down at all if it is the same as editor
                 (newList.get(0).toString().equalsIgnoreCase(strFilter))){
        list.setListData(new String[0]);
      } else { 
        list.setListData(newList.toArray());
      }

     return true;

    }
    else
    {
      // Empty or null text shows the full master list.
      list.setListData(masterList.toArray());
      return true;
    }
  }


  protected abstract Object[] getPullDownList();

  /**
   * Demo: an editable combo box of all available locales, filtered as the user types.
   */
  public static void main(String[] args)
  {
    JFrame frame =new JFrame("AutoCompleteComboBox");  //$NON-NLS-1$
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(200,300);

    Container contentPane = frame.getContentPane();
    contentPane.setLayout(null);
    final Locale locales[] = Locale.getAvailableLocales();

    JComboBox comboBox = new JComboBox(locales);
    new FilterAutoCompleter((JTextComponent) comboBox.getEditor().getEditorComponent()){
      protected Object[] getPullDownList()
      {
        return locales;
      }
    };
    comboBox.setBounds(50,50,100,21);
    comboBox.setEditable(true);
    contentPane.add(comboBox);

    frame.setVisible(true);
  }

}
