package oracle.dmt.dataminer.utils;

import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.bali.share.nls.StringUtils;

public class UIResourceHelper
{
  
  private UIResourceHelper()
  {
    super();
  }
  
  /**
   * Sets Swing components text and mnemonics from labels that may contain a mnemonic marker.
   * 
   * @param labels Map of labels to the components they belong to.
   */
  public static void setComponentText(Map labels)
  {
    for (String key : (Set<String>)labels.keySet())
    {
      JComponent c = (JComponent)labels.get(key);
      String value = StringUtils.stripMnemonic(key);
      // A code of 0 means the label has no mnemonic, and setting one is skipped.
      int m = StringUtils.getMnemonicKeyCode(key);

      if (c instanceof JLabel)
      {
        ((JLabel)c).setText(value);
        if (m != 0)
          ((JLabel)c).setDisplayedMnemonic(m);
      }
      else if (c instanceof JCheckBox)
      {
        ((JCheckBox)c).setText(value);
        if (m != 0)
          ((JCheckBox)c).setMnemonic(m);
      }
      else if (c instanceof JButton)
      {
        ((JButton)c).setText(value);
        if (m != 0)
          ((JButton)c).setMnemonic(m);
      }
      else if (c instanceof JRadioButton)
      {
        ((JRadioButton)c).setText(value);
        if (m != 0)
          ((JRadioButton)c).setMnemonic(m);
      } else
        throw new RuntimeException("Unknown component type.  Please add a new type handler as needed.");

      // The accessible name uses the label with the mnemonic marker removed.
      c.getAccessibleContext().setAccessibleName(value);
    }
  }
  
  /**
   * Given a class and a relative resource path this will return an absolute path that could be used to
   * access the class resource. 
   * 
   * @param c - represents the class that can be used to find the requested resource 
   * @param resource - represents the relative resource path
   * @return - the absolute resource path that could be directly used by other methods to access that resource 
   */
  public static String getAbsoluteResourcePath(Class c, String resource)
  {
    StringBuffer resourcePath = new StringBuffer();
    
    resourcePath.append("/");
    // A class in the default package or without package information would make getPackage null
    // here.
    resourcePath.append(c.getPackage().getName().replace('.','/'));
    resourcePath.append("/");
    resourcePath.append(resource);
    
    System.out.println(resourcePath.toString());
    
    return resourcePath.toString();
  }
  
  /**
   * Creates Icon from resource path.  This is generally useful to get an icon
   * for an action.
   * 
   * @param c Class type object used to resolve relative package directories.
   * @param path Path of image string.
   * @return Icon represented by resource path.
   */
   public static ImageIcon getImageIcon(Class c, String path)
   {
     // A missing resource makes getResource return null, which ImageIcon does not accept.
     return new ImageIcon(c.getResource(path));
   }
   
   public static String trucateUIStringMiddle(String string, int maxLength){
     
     // The result is at most maxLength characters, for example 10 characters cut to 7 becomes
     // "ab...ij". maxLength must be at least 3 or substring fails.
     if(string.length() <= maxLength) {
       return string;
     }
     
     // we need 3 dots at the middle so we'll substract 3
     int useableMaxLength = maxLength -3;
     // calculate the length of the left/first part of result string
     int l = (useableMaxLength/2);
     // calculate starting char of the right/second part of result string
     int r = string.length() - (useableMaxLength - l); 
     
     // extract both partial strings
     String s1 = string.substring(0, l);
     // The right part gets the extra character when the usable length is odd, because the left
     // part takes the rounded-down half.
     String s2 = string.substring(r, string.length());
     
     // concatenate partial strings
     return (s1 + "..." + s2);
   }
}
