/*
 * Registers the Profit tab editor with the IDE: it sets the PROFIT measure type, supplies the
 * tab's menu entry, and links both test result and test comparison nodes to a preferred layout.
 * That layout turns the property panel on when it is first initialized.
 */
package oracle.dmt.dataminer.tviewer.profit;

import oracle.dmt.dataminer.navigator.TestResultNode;
import oracle.dmt.dataminer.tviewer.AbstractTestEditorAddin;
import oracle.dmt.dataminer.tviewer.TestCompareNode;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.util.MenuSpec;

public class ProfitEditorAddin extends AbstractTestEditorAddin {
  
   public ProfitEditorAddin() {
      
      // The PROFIT measure type is passed to the base class.
      super(AbstractTestEditorAddin.MeasureType.PROFIT);
   }

   /**
    *{@inheritDoc}
    */
   public synchronized MenuSpec getMenuSpecification() {
      
      // The menu spec is created once and reused; synchronization keeps concurrent callers from
      // building two.
      if (_mspec == null) {
         
         /* Set the IDE menu spec for the TestViewer menu item. */
         _mspec = new MenuSpec(TestViewerLrb.get("TEST_VIEWER_PROFIT_TAB"), getIcon());
      }

      return _mspec;
   }

   /**
    *{@inheritDoc}
    */
   public void initialize() {
      
      super.initialize();
      
      EditorManager em = EditorManager.getEditorManager();
      // Registers this addin with the editor manager as a dynamic registration.
      em.registerDynamic(this);

      Class editorClass = this.getEditorClass();
      // The same layout name and listener type are registered for both node classes, so either
      // kind opens the profit layout with the property panel showing.
      em.registerPreferredLayoutListener(TestResultNode.class, editorClass, "dataminer.profit_costmatrix",
                                         new MyPropertyPreferredLayoutListener());
      em.registerPreferredLayoutListener(TestCompareNode.class, editorClass, "dataminer.profit_costmatrix",
                                         new MyPropertyPreferredLayoutListener());
   }

   /**
    * Preferred layout listener for the property panel.  When the layout is
    * initialized, the property panel is switched on.
    */
   private class MyPropertyPreferredLayoutListener implements PreferredLayoutListener {

      public void onInitializeLayout(PreferredLayoutEvent paramPreferredLayoutEvent) {
         
         // The layout property takes a string, so the flag is stored as "true".
         paramPreferredLayoutEvent.getLayout().setProperty("Layout.ShowProperty", Boolean.TRUE.toString());
      }

      /**
       * Nothing is needed on activation; the property panel is set only when the layout is
       * initialized.
       */
      public void onPreferredLayoutActivate(PreferredLayoutEvent paramPreferredLayoutEvent) { }
   }   
}
