// Stand-in for a diagram data model of an outside diagramming library that is not served: nodes and links with properties, and change listeners.
package ilog.views.sdm;

import java.util.Enumeration;

import ilog.views.sdm.event.SDMModelListener;
import ilog.views.sdm.event.SDMPropertyChangeListener;

public interface IlvSDMModel
{
    Enumeration getObjects();

    Object getObject(String id);

    Object createNode(String tag);

    Object createLink(String tag);

    void addObject(Object object, Object parent, Object before);

    void removeObject(Object object);

    boolean isLink(Object object);

    Object getFrom(Object link);

    Object getTo(Object link);

    void setFrom(Object link, Object node);

    void setTo(Object link, Object node);

    String getID(Object object);

    String getTag(Object object);

    Object getObjectProperty(Object object, String property);

    void setObjectProperty(Object object, String property, Object value);

    void clear();

    void addSDMModelListener(SDMModelListener l);

    void removeSDMModelListener(SDMModelListener l);

    void addSDMPropertyChangeListener(SDMPropertyChangeListener l);

    void removeSDMPropertyChangeListener(SDMPropertyChangeListener l);
}
