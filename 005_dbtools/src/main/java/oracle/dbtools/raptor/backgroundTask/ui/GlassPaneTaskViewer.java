/*
 * Panel that paints a translucent wash over its area and shows a task UI along its bottom edge. It
 * starts hidden. It builds one RaptorTaskUI from the first descriptor it is given and returns that
 * same instance for every later lookup, then routes cancel and pause requests to it.
 */
package oracle.dbtools.raptor.backgroundTask.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import oracle.dbtools.raptor.backgroundTask.RaptorTaskDescriptor;
import oracle.dbtools.raptor.backgroundTask.internal.IRaptorTaskUIListener;
import oracle.dbtools.raptor.backgroundTask.internal.RaptorTaskUI;

public class GlassPaneTaskViewer extends JPanel implements ITaskViewer {

  private static final long serialVersionUID = 1L;

  public GlassPaneTaskViewer() {
    super(new BorderLayout());
    // Registering a mouse listener, even one that does nothing, makes mouse events that hit this
    // panel stop here instead of reaching components beneath it.
    MouseInputAdapter m =  new MouseInputAdapter() {
   
     
    };
      
    this.addMouseListener(m);
    
    this.setVisible(false);
           
  }
  
  /**
   * Fills the panel with the parent's background colour at alpha 192 of 255, so what lies behind
   * shows through faintly; a parent must be present.
   */
  @Override
  public void paintComponent(Graphics g) {
    Container parent = getParent();
    
    Color pbg = parent.getBackground();
    g.setColor(new Color(pbg.getRed(), pbg.getGreen(), pbg.getBlue(), 192));
    g.fillRect(0, 0, getWidth(), getHeight());
  }
  

  ITaskUI _taskUI;
  /**
   * Requires the viewer to already have a parent, whose background the task panel takes on.
   */
  @Override
  public void addTaskUI(ITaskUI taskUI) {      
     // Make our child's background match our parent
    taskUI.getPanel().setBackground(this.getParent().getBackground());
     
     // Add the comp
    add(taskUI.getPanel(), BorderLayout.PAGE_END);
  }
  
  
  @Override
  public ITaskUI createTaskUI(RaptorTaskDescriptor task) {
      
        if (null == _taskUI) {
            _taskUI = new RaptorTaskUI(task);
        }
     
    return _taskUI;
  }

  @Override
  public ITaskUI getTaskUI(RaptorTaskDescriptor task) {
    return createTaskUI(task);
  }

  @Override
  public void taskCancelRequested(RaptorTaskDescriptor task) {
    
    IRaptorTaskUIListener taskUI = getTaskUI(task);
    if (taskUI != null) {
      taskUI.cancelClicked(task);
    }
    
  }

  @Override
  public void taskPauseRequested(RaptorTaskDescriptor task) {
    IRaptorTaskUIListener taskUI = getTaskUI(task);
    if (taskUI != null) {
      taskUI.pauseClicked(task);
    }
  }

}
