/*
 * Panel control for a PDB storage limit. It holds an unlimited-storage checkbox and two size
 * controls, one for total size and one for shared temp usage, which are disabled while the box is
 * checked. A listener on the checkbox reruns enableControls to keep the two size controls in step
 * with it. At script time, the static getStorageClause reads the checkbox and each size control's
 * Unlimited flag and size clause through the lookup, using the panel's name as prefix. It renders
 * them as STORAGE UNLIMITED or as a STORAGE list.
 */
package oracle.dbtools.raptor.dba.navigator.actions.pdbs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;

import oracle.dbtools.raptor.dba.DbaNavigatorResources;
import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionValuesLookup;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.raptor.ui.controls.PropertyPanelActionControl;

@SuppressWarnings("serial")
public class PdbStorageControl extends PropertyPanelActionControl {

    /**
     * Child control names. getStorageClause reads the same names, with /Unlimited and /SizeClause
     * appended for the size controls, so they must match createControlList.
     */
    private static final String UNLIMITED_STORAGE = "UNLIMITED_STORAGE";
    private static final String TOTAL_SIZE = "TOTAL_SIZE";
    private static final String TEMP_TABLESPACE_USAGE = "TEMP_TABLESPACE_USAGE";

    /**
     * Kept as fields so that enableControls can read the checkbox and toggle the size controls
     * after construction.
     */
    private BooleanCheckBoxActionControl unlimitedStorageCtl;
    private StorageSizeControl totalSizeCtl;
    private StorageSizeControl tempTablespaceUsageCtl;

    public PdbStorageControl(String name, String label) {
        super(name, label);
        getUI().setBorder(BorderFactory.createTitledBorder((String) null));

        addChildControls(createControlList());
    }

    /**
     * Boolean.parseBoolean returns false for null or any text other than true, so missing flags
     * count as limited. Example: storage box false, total size 2G and temp Unlimited true give "
     * STORAGE (", "  MAXSIZE 2G", "  MAX_SHARED_TEMP_SIZE UNLIMITED" and " )", each ending in a
     * newline. When the storage box is true, both size values are ignored.
     */
    public static String getStorageClause(String befix, ActionValuesLookup value) {
        StringBuffer sb = new StringBuffer();
        boolean isUnlimitedStorage = Boolean.parseBoolean(value.get(befix, UNLIMITED_STORAGE));
        boolean isUnlimitedTs = Boolean.parseBoolean(value.get(befix, TOTAL_SIZE + "/Unlimited"));

        String ts = value.get(befix, TOTAL_SIZE + "/SizeClause");
        boolean isUnlimitedTts = Boolean.parseBoolean(value.get(befix, TEMP_TABLESPACE_USAGE + "/Unlimited"));
        String tts = value.get(befix, TEMP_TABLESPACE_USAGE + "/SizeClause");

        if (isUnlimitedStorage) {
            sb.append(" STORAGE UNLIMITED\n");
        } else {
            sb.append(" STORAGE (\n");

            if (isUnlimitedTs) {
                sb.append("  MAXSIZE UNLIMITED\n");
            } else {
                sb.append("  MAXSIZE " + ts + "\n");
            }

            if (isUnlimitedTts) {
                sb.append("  MAX_SHARED_TEMP_SIZE UNLIMITED\n");
            } else {
                sb.append("  MAX_SHARED_TEMP_SIZE " + tts + "\n");
            }
            sb.append(" )\n");
        }
        return sb.toString();
    }

    private List<ActionControl> createControlList() {
        List<ActionControl> ret = new ArrayList<ActionControl>();
        // Create child controls
        unlimitedStorageCtl = new BooleanCheckBoxActionControl(
                UNLIMITED_STORAGE,
                DbaNavigatorResources.getString("UNLIMITED_STORAGE"), true);

        totalSizeCtl = new StorageSizeControl(TOTAL_SIZE,
                DbaNavigatorResources.getString("TOTAL_SIZE"));

        tempTablespaceUsageCtl = new StorageSizeControl(TEMP_TABLESPACE_USAGE,
                DbaNavigatorResources.getString("TEMP_TABLESPACE_USAGE"));

        // Sets the enabled state from the checkbox's starting value before any change event has
        // fired.
        enableControls();

        unlimitedStorageCtl.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                enableControls();
            }
        });

        // add to list
        ret.add(unlimitedStorageCtl);
        ret.add(totalSizeCtl);
        ret.add(tempTablespaceUsageCtl);

        return ret;
    }

    private void enableControls() {
        boolean isUnlimited = Boolean.parseBoolean(unlimitedStorageCtl.getValue().get());
        // The checkbox itself stays enabled, so the user can always switch back to limited sizes.
        unlimitedStorageCtl.enableUI(true);
        totalSizeCtl.enableUI(!isUnlimited);
        tempTablespaceUsageCtl.enableUI(!isUnlimited);
    }
}
