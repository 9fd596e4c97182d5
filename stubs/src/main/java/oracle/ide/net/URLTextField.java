// Stand-in for the host IDE framework: a text field holding a URL as its platform path name.
package oracle.ide.net;

import java.net.URL;

import javax.swing.JTextField;

public class URLTextField extends JTextField
{
  public URLTextField()
  {
  }

  public void setURL(URL url)
  {
    setText(url == null ? "" : URLFileSystem.getPlatformPathName(url));
  }

  public URL getURL()
  {
    String text = getText().trim();
    return text.isEmpty() ? null : URLFactory.newURL(text);
  }
}
