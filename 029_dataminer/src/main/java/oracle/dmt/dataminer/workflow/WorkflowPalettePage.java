/*
 * A palette page that stores its id and schema object type as data and has an empty showForTypes
 * list. It splits the semicolon-separated technology scopes into a list.
 */
package oracle.dmt.dataminer.workflow;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import oracle.ide.palette2.DefaultPalettePage;

public class WorkflowPalettePage extends DefaultPalettePage {
    public WorkflowPalettePage(String id, String name, String desc, String content, String schemaObject, String majorVersion, String technologyScopes) {
        setName(name);
        setDescription(desc);
        setData("pageId", id);
        setData("type", schemaObject);
        List whenShow = new ArrayList();
        setData("showForTypes", whenShow);
        List technologyScopesList = new ArrayList();
        // Empty tokens are dropped, so "a;;b" gives [a, b]. A null scopes string makes the
        // tokenizer throw NullPointerException.
        StringTokenizer st = new StringTokenizer(technologyScopes, ";");

        while(st.hasMoreTokens()) {
            technologyScopesList.add(st.nextToken());
        }

        setData("technologyScopes", technologyScopesList);
    }
}
