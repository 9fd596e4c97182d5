/*
 * Static Swing and object helpers: finding the first JTree inside a component hierarchy, attaching
 * a mouse listener to a tree, and deep-copying an object by writing it to an in-memory byte array
 * and reading it back.
 */
package oracle.dbtools.raptor.report.navigatorV2;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;

public class TreeUtils
{
   /**
    * Finds the tree with findTree, then delegates to the JTree overload.
    */
   public static void immatateDblClick(Component oderWas)
   {
       immatateDblClick(findTree(oderWas));
   }

  public static void immatateDblClick(final  JTree tree)
  {
      tree.addMouseListener(new MouseAdapter()
      {
          
          @Override
          public void mousePressed(MouseEvent e)
          {
              
          }
      });
  }
  public static JTree findTree(Component oderWas)
  {
      // The list acts as a stack. The start component is tested first, then each Container pushes
      // its children and the last child pushed is examined next, so the walk is depth-first and
      // takes siblings from last to first. A null argument, or a hierarchy without a JTree, ends
      // with null.
      LinkedList<Component> list=new LinkedList<Component>();
      list.add(oderWas);
      while(!list.isEmpty())
      {
          Component remove= list.removeLast();
          if(remove instanceof JTree)
              return (JTree)remove;
          if(remove instanceof Container)
          {
              list.addAll(Arrays.asList(((Container)remove).getComponents()));
          }
      }
      return null;
  }
  // Deep copy through Java serialization.
  public static Object clone(Object o)
  {
      ObjectOutputStream oos=null;
      ObjectInputStream ois=null;
      try
      {
        ByteArrayOutputStream bo=new ByteArrayOutputStream();
        oos=new ObjectOutputStream(bo);
        oos.writeObject(o);
        oos.flush();
        
        ByteArrayInputStream bi=new  ByteArrayInputStream(bo.toByteArray());
        ois=new ObjectInputStream(bi);
        return ois.readObject();
       
      }
      catch (Exception e)
      {
        // Any failure, such as an object graph that is not Serializable, is printed to standard
        // output and becomes a null result instead of an exception.
        System.out.println("Exception in ObjectCloner = " + e);
        return null;
      }
      finally
      {
          try
          {
            if (oos != null)
              oos.close();
          }
          catch (IOException ioe)
          {
              Logger.getLogger(TreeUtils.class.getClass().getName()).log(Level.WARNING,ioe.getStackTrace()[0].toString(),ioe);}
          try
          {
            if (ois != null)
              ois.close();
          }
          catch (IOException ioe)
          {
              Logger.getLogger(TreeUtils.class.getClass().getName()).log(Level.WARNING,ioe.getStackTrace()[0].toString(),ioe);}
      }
  }

    
}
