/*
 * Child filter for a cloud type folder. On the first getChildren call it looks up the folder's
 * connection, runs a query on the folder type's path and turns the JSON reply into CloudObject
 * elements. The Handler reads the items array, takes each entry's item object and its table_name,
 * and builds a child URL under the folder's URL for it. Unlike AbstractCloudFilter, it loads
 * synchronously on the calling thread and gives its children no cache key. The results are kept
 * until closeChildren drops them.
 */
package oracle.dbtools.raptor.cloud.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.cloud.connection.CConnection;
import oracle.dbtools.raptor.cloud.connection.CConnectionException;
import oracle.dbtools.raptor.cloud.connection.CConnections;
import oracle.dbtools.raptor.cloud.connection.JSONNodeHandler;
import oracle.dbtools.raptor.cloud.connection.JSONUtils;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.rt.json.JSONArray;
import oracle.dbtools.rt.json.JSONNode;
import oracle.dbtools.rt.json.JSONObject;
import oracle.dbtools.rt.json.JSONValue;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;

public class CloudFolderFilter extends BaseRaptorFilter
{
  /**
   * Holds the folder URL that child URLs are built under and the type given to every object it
   * creates.
   */
  private static class Handler extends JSONNodeHandler<List<Element>>
  {
    private URL m_baseURL;
    private CloudObjectType m_type;
    
    Handler(URL baseURL, CloudObjectType type)
    {
      m_baseURL = baseURL;
      m_type = type;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<Element> build(JSONNode node) throws IOException
    {
      CloudObject elem = null;
      List<Element> list = new ArrayList<Element>();
      // root
      JSONObject root = (JSONObject)node;
      // A reply without an items array gives an empty list, and entries that yield no object are
      // skipped.
      JSONArray array = (JSONArray)JSONUtils.getValue(root, "items");
      if (array != null)
      {
        for (JSONValue jval : array.values())
        {
          elem = createObject(jval);
          if (elem != null)
          {
            list.add(elem);
          }
        }
      }
      return list;
    }

    private CloudObject createObject(JSONValue<JSONObject> jval)
    {
      // Each entry must be an object that wraps an item object. An entry with no item or no
      // table_name gives null.
      JSONObject jobj = (JSONObject)jval.value();
      jobj = (JSONObject)JSONUtils.getValue(jobj, "item");
      if (jobj != null)
      {
        String name = (String)JSONUtils.getValue(jobj, "table_name");
        if (name != null)
        {
          URL url = DBURLFormatHelper.getURL(m_baseURL, name);
          System.out.println(url);
          try
          {
            // The node is looked up or created by URL through NodeFactory. If that throws a
            // reflection exception, the entry is skipped.
            CloudObject elem = (CloudObject)NodeFactory.findOrCreate(CloudObject.class, url);
            elem.setCloudObjectType(m_type);
            return elem;
          }
          catch (IllegalAccessException e)
          {
            // NOOP
          }
          catch (InstantiationException e)
          {
            // NOOP
          }
        }
      }
      return null;
    }
  }
  
  private List<Element> m_children;
  
  public Iterator<Element> getChildren()
  {
    if(m_children == null)
    {
      m_children = new ArrayList<Element>();
      CloudFolder owner = (CloudFolder)(getOwner().getData());
      String cName = owner.getConnectionName();
      // A folder with no connection name, a missing connection or a CConnectionException all leave
      // the list empty. The empty list is still kept, so nothing is queried again until
      // closeChildren.
      if (cName != null)
      {
        try
        {
          CConnection cci = CConnections.getInstance().getConnection(cName, false);
          CloudObjectType cot = owner.getObjectType();
          URL baseURL = owner.getURL();
          if (cci != null)
          {
            List<Element> children =  cci.executeQuery(
                cot.getPath(), 
                new Handler(baseURL, cot));
            m_children.addAll(children);
          }
        }
        catch (CConnectionException cce)
        {
          cce.printStackTrace();
        } 
      }
    }
    return m_children.iterator();
  }
  
  @Override
  public TNode childrenAdded(UpdateMessage message, TNode node, TreeExplorer explorer)
  {
    return super.childrenAdded(message, node, explorer);
  }
  
  @Override
  public TNode childrenRemoved(UpdateMessage message, TNode node, TreeExplorer explorer)
  {
    return super.childrenRemoved(message, node, explorer);
  }

  @Override
  public void closeChildren()
  {
    if (m_children != null)
    {
      // Dropping the list makes the next getChildren call run the query again.
      m_children = null;
    }
  }
  
  @Override
  protected Object getKey(Object node)
  {
    return null;
  }
}
