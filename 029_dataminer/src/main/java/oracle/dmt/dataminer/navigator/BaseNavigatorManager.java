/*
 * Keeps one shared registry of element-to-filter registrations for every navigator manager. The
 * static block seeds it with the connection, project, workflow and workflow-node filters;
 * addFilter hands a new registration both to each manager already built and to the list, and
 * initialize replays the whole list into the manager being set up. Managers and filters can thus
 * be created in either order and each manager still receives every registration.
 */
package oracle.dmt.dataminer.navigator;

import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.navigator.wflownodes.BuildNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.BuildNavNodeFilter;
import oracle.dmt.dataminer.navigator.wflownodes.ModelRefNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.ModelRefNavNodeFilter;
import oracle.dmt.dataminer.navigator.wflownodes.TestNavNode;
import oracle.dmt.dataminer.navigator.wflownodes.TestNavNodeFilter;
import oracle.ide.net.URLFilter;
import oracle.ideri.navigator.DefaultNavigatorManager;

public abstract class BaseNavigatorManager extends DefaultNavigatorManager {

    /**
     * Every constructed manager, held statically so addFilter can reach managers created before
     * the filter was added.
     */
    private static List<BaseNavigatorManager> s_mgrs = 
        new ArrayList<BaseNavigatorManager>();

    /**
     * Records the arguments of one addFilter call so managers initialized later can replay it; the
     * URL filter may be null, as in each seeded entry.
     */
    private static class FilterDesc {
        private FilterDesc(Class elemClass_, Class filterClass_, 
                           URLFilter urlfilter_) {
            m_elemClass = elemClass_;
            m_filterClass = filterClass_;
            m_urlFilter = urlfilter_;
        }

        private Class m_elemClass;
        private Class m_filterClass;
        private URLFilter m_urlFilter;
    }

    private static List<FilterDesc> s_filters = 
        new ArrayList<FilterDesc>();

    static {
        addFilter(Connections.class, ConnectionsFilter.class, null);
        addFilter(ProjectFolder.class, ProjectFolderFilter.class, null);
        addFilter(ConnectionFolder.class, ConnectionFolderFilter.class, null);
        
        addFilter(WorkflowNode.class, WorkflowNodeFilter.class, null);
        addFilter(BuildNavNode.class, BuildNavNodeFilter.class, null);
        addFilter(ModelRefNavNode.class, ModelRefNavNodeFilter.class, null);
        addFilter(TestNavNode.class, TestNavNodeFilter.class, null);
    }

    
    public BaseNavigatorManager() {
        super();
        s_mgrs.add(this);
    }

    public static void addFilter(Class elemClass, Class filterClass, URLFilter urlFilter) {
        for (BaseNavigatorManager mgr : s_mgrs) {
            mgr.registerFilter(elemClass, filterClass, urlFilter);
        }
        s_filters.add(new FilterDesc(elemClass, filterClass, urlFilter));
    }
    
    @Override
    public void initialize() {
      super.initialize();
      // The show action is fetched only for its side effect of being created before the filters
      // are registered.
      this.getShowAction(); //Force init
      for (FilterDesc filterDesc : s_filters) {
          registerFilter(filterDesc.m_elemClass, 
                         filterDesc.m_filterClass, filterDesc.m_urlFilter);
      }
    }
}
