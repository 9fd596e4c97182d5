/*
 * A palette group that stores its group id and type as data. Its showForTypes list holds only the
 * single type "wf".
 */
package oracle.dmt.dataminer.workflow;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.palette2.DefaultPaletteGroup;

public class WorkflowPaletteGroup extends DefaultPaletteGroup {
    public WorkflowPaletteGroup(String groupId, String name, String description, String strType) {
        setName(name);
        setDescription(description);
        setData("groupId", groupId);
        setData("type", strType);
        List whenShow = new ArrayList();
        whenShow.add("wf");
        setData("showForTypes", whenShow);
    }
}
