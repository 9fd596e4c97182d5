/*
 * Diagram cell for an in-out parameters object. A double-click and the popup's Properties item
 * both open the object's property dialog through showProperty, and the popup also offers Format
 * and Send to Back.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.process.AbstractProcessObject;

public class InOutParamsDiagramCell
  extends DFDiagramCell
{
  /**
   * Built on the first getPopupMenu call and reused for every later popup.
   */
  private JPopupMenu menu;
  public InOutParamsDiagramCell(AbstractProcessObject processObject)
  {
    super(processObject);
  }
   public InOutParamsDiagramCell(AbstractProcessObject processObject,Map map)
  {
    super(processObject,map);
  }



  private void showProperty()
  {
    getProcessObject().showPropertyDialog();
  }

  @Override
  public void doubleClick()
  {
    showProperty();
  }

  @Override
  public void showPopupMenu(Point point)
  {
    getPopupMenu().show(getDiagram(), point.x, point.y);
  }

  /**
   * The three items, split by separators, are added only while menu is null, so each cell builds
   * its actions once.
   */
  public JPopupMenu getPopupMenu()
  {
    if (menu == null)
    {
      menu = new JPopupMenu();
      menu.add(new AbstractAction(FORMAT)
      {
        public void actionPerformed(ActionEvent e)
        {
          InOutParamsDiagramCell.this.format();
        }
      });
      menu.addSeparator();

      menu.add(new AbstractAction(SEND_TO_BACK)
      {
        public void actionPerformed(ActionEvent e)
        {
          getTopView().sendToBack();
        }
      });
      menu.addSeparator();

      menu.add(new AbstractAction(PROPERTIES)
      {
        public void actionPerformed(ActionEvent e)
        {
          showProperty();
        }
      });
    }

    return menu;
  }
  
   public void deleteSelected()
  {
      
  }
}
