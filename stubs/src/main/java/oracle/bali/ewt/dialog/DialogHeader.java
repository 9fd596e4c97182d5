// Stand-in for the host IDE's UI toolkit: the header of a dialog: a description and an image.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogHeader extends JPanel
{
  private final JLabel _description = new JLabel();
  private final JLabel _image = new JLabel();

  public DialogHeader()
  {
    super(new BorderLayout());
    add(_description, BorderLayout.CENTER);
    add(_image, BorderLayout.EAST);
  }

  public DialogHeader(String description, Image image)
  {
    this();
    setHeaderDescription(description);
    setHeaderImage(image);
  }

  public void setHeaderDescription(String description)
  {
    _description.setText(description);
  }

  public void setHeaderImage(Image image)
  {
    _image.setIcon(image == null ? null : new ImageIcon(image));
  }
}
