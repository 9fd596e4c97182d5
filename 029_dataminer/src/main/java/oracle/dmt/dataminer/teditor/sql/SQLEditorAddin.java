/*
 * Registers the SQL editor dynamically with the IDE's editor manager and describes it for menus.
 * getEditorClass names SQLEditor, getMenuSpecification builds a menu entry from the localized
 * name, a mnemonic code and the icon, and getEditorWeight offers the editor only for data nodes
 * and logical data nodes.
 */
package oracle.dmt.dataminer.teditor.sql;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class SQLEditorAddin extends DataMinerEditorAddin
{
    private MenuSpec _mspec = null;
    /**
     * Loaded on the first getIcon call and reused afterwards, including by the menu specification.
     */
    Icon _largeIcon = null;

    public Class getEditorClass()
    {
        return SQLEditor.class;
    }

    /**
     * Synchronized so that concurrent first calls create a single MenuSpec per addin instance.
     */
    public synchronized MenuSpec getMenuSpecification()
    {
        if (_mspec == null) {
            _mspec = // construct the menu specification from the menu item title,
                // its mnemonic key code and its icon
                    new MenuSpec(SQLEditorLrb.get(SQLEditorLrb.EDITOR_NAME), 
                                 new Integer(83),
                                 getIcon());
        }
        return _mspec;
    }
    
    public Icon getIcon()
    {
        if (_largeIcon ==null)
        {
            _largeIcon = UIResourceHelper.getImageIcon(getClass(), SQLEditorLrb.get(SQLEditorLrb.EDITOR_ICON));
        }
        return _largeIcon;
    }

    public void initialize()
    {
        EditorManager.getEditorManager().registerDynamic(this);
    }
    
    @Override
    public float getEditorWeight(Element element) 
    {
        // The inherited result is not used; the weight depends only on the element's type.
        super.getEditorWeight(element);
        if ( element instanceof DataNode || element instanceof LogicalDataNode) {
            return 0.1f;
        } else {
            // Any element of neither kind gets NaN in place of a weight.
            return Float.NaN;
        }
    }
}
