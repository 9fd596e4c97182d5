/*
 * Registers the structure editor dynamically with the IDE's editor manager and describes it for
 * menus by localized name, mnemonic code and a cached icon. getEditorWeight offers it only for
 * data nodes and logical data nodes.
 */
package oracle.dmt.dataminer.teditor.structure;

import javax.swing.Icon;

import oracle.dmt.dataminer.DataMinerEditorAddin;
import oracle.dmt.dataminer.navigator.DataNode;
import oracle.dmt.dataminer.navigator.LogicalDataNode;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class StructureEditorAddin extends DataMinerEditorAddin
{
    private MenuSpec _mspec = null;
    Icon _largeIcon = null;

    public Class getEditorClass()
    {
        return StructureEditor.class;
    }

    /**
     * Synchronized so that concurrent first calls create a single MenuSpec per addin instance.
     */
    public synchronized MenuSpec getMenuSpecification()
    {
        if ( _mspec==null ) {
            _mspec = new MenuSpec(StructureLrb.get(StructureLrb.EDITOR_NAME), 
                                  new Integer(67), getIcon());
        }
        return _mspec;
    }

    public Icon getIcon()
    {
        if ( _largeIcon ==null ) {
            _largeIcon = UIResourceHelper.getImageIcon(getClass(), 
                                                       StructureLrb.get(StructureLrb.EDITOR_ICON));
        }

        return _largeIcon;
    }

    public void initialize() {
        EditorManager.getEditorManager().registerDynamic(this);
    }
    
    @Override
    public float getEditorWeight(Element element) 
    {
        super.getEditorWeight(element);
        if ( element instanceof DataNode || element instanceof LogicalDataNode) {
            // Weight 0.5, against the 0.1 that the SQL editor's addin returns for the same node
            // types; other elements get NaN.
            return 0.5f;
        } else {
            return Float.NaN;
        }
    }
}
