/*
 * Registers the Attribute Importance editor with the IDE editor manager and decides when it is
 * offered. initialize registers this addin for dynamic menus and installs a layout listener for
 * column filter nodes; the menu entry and icon are built once and reused; and getEditorWeight
 * makes the editor available only for a column filter node whose results report that importance
 * output was generated.
 */
package oracle.dmt.dataminer.teditor.ai;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.wflownodes.ColumnFilterNavNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ColumnFilterResultType;
import oracle.ide.editor.EditorManager;
import oracle.ide.layout.PreferredLayoutEvent;
import oracle.ide.layout.PreferredLayoutListener;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

/**
 * The addin used to register the Attribute Importance editor
 */

public class AIEditorAddin extends DataMinerEditorAddin
{

    public AIEditorAddin()
    {
        super();
    }

    /**
     * @see DataMinerEditorAddin#getEditorClass
     */
    public Class getEditorClass()
    {
        return AIEditor.class;
    }

    /**
     * @see DataMinerEditorAddin#getMenuSpecification
     */
    public synchronized MenuSpec getMenuSpecification()
    {
        if (_mspec == null)
        {
            // Built on first call; the synchronized method keeps two threads from creating
            // separate specs. Uses the VK_I key code and the shared icon.
            _mspec = new MenuSpec(DialogsLrb.get("EDITOR_NAME"),
            new Integer(KeyEvent.VK_I), getIcon());
        }

        return _mspec;
    }

    /**
     * @see DataMinerEditorAddin#getIcon
     */
    public Icon getIcon()
    {
        if (_largeIcon == null)
        {
            // Loaded once from the image named by the EDITOR_ICON resource, relative to this
            // class.
            _largeIcon = UIResourceHelper.getImageIcon(this.getClass(),
            DialogsLrb.get("EDITOR_ICON"));
        }

        return _largeIcon;
    }


    public void initialize()
    {
        EditorManager em = EditorManager.getEditorManager();

        em.registerDynamic(this);

        Class editorClass = getEditorClass();

        // The layout listener is keyed to ColumnFilterNavNode and the editor class under the
        // layout name dataminer.aieditor.
        em.registerPreferredLayoutListener(ColumnFilterNavNode.class,
                                           editorClass, "dataminer.aieditor",
                                           new MyPropertyPreferredLayoutListener());
    }

    /**
     * @see oracle.ide.editor.DynamicMenuAddin#getEditorWeight
     */
      public float getEditorWeight(Element elem)
      {
          super.getEditorWeight(elem);

          // Returns 1.0 when the node's results flag importance output as generated and NaN
          // otherwise; any element that is not a column filter node also gets NaN.
          if( elem instanceof ColumnFilterNavNode )
          {
              final ColumnFilterNodeType nodeDefinition =
                ( ColumnFilterNodeType )(( ColumnFilterNavNode )elem ).getRepositoryData();
              final ColumnFilterResultType columnFilterResults;
              columnFilterResults = nodeDefinition.getColumnFilterResults();
              //If a calculation has never occured, nothing to show
              return ( columnFilterResults.isGenerateImportanceOutput() ) ?
                      1.0f : Float.NaN;
          }
        return Float.NaN;
    }

    /**
     * An 'inner' class to control the layout of the editor
     */
    private class MyPropertyPreferredLayoutListener
            implements PreferredLayoutListener
    {
        public MyPropertyPreferredLayoutListener()
        {
            super();
        }

        /**
         * Method to respond to layout events
         * @param event a PreferredLayoutEvent object
         */
        public void onInitializeLayout(PreferredLayoutEvent event)
        {
            // On first layout initialization sets the Layout.ShowProperty property to the string
            // false for this editor's layout.
            event.getLayout().setProperty("Layout.ShowProperty",
                                          Boolean.FALSE.toString());
        }

        /**
         * No action is taken when the layout is activated.
         */
        public void onPreferredLayoutActivate(PreferredLayoutEvent event)
        {
        }
    }

    /** The menu spec. */
    private MenuSpec _mspec = null;

    /** The icon. */
    Icon _largeIcon = null;
}
