package oracle.dbtools.raptor;

import java.net.URL;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.UpdateMessage;

/**
 * The base of the navigator's child filters: it keeps the tree nodes it made by a key of their
 * element, so a removed or changed element finds its node again without a search.
 */
public abstract class BaseRaptorFilter extends DefaultFilter
{
    /**
     * Key of a node's element to the node; every access holds this map's lock.
     */
    private final Map<Object, TNode> m_cache = new HashMap<Object, TNode>();

    /**
     * Forgets the children listed so far; the next listing loads them again.
     */
    public abstract void closeChildren();

    /**
     * The key a node is kept by; null keeps it not at all. The element itself by default.
     */
    protected Object getKey(Object content)
    {
        // An override must give the same key for a node's data as for the element later passed to
        // lookup, or lookup misses.
        return content;
    }

    protected void cache(TNode node)
    {
        Object key = getKey(node.getData());
        // A null key keeps the node out of the cache.
        if (key != null)
        {
            synchronized (m_cache)
            {
                // A later node with the same key replaces the earlier one.
                m_cache.put(key, node);
            }
        }
    }

    protected void uncache(TNode node)
    {
        Object key = getKey(node.getData());
        if (key != null)
        {
            synchronized (m_cache)
            {
                // Removes whatever node holds the key, even one that replaced this node.
                m_cache.remove(key);
            }
        }
    }

    /**
     * @return the kept node of the element, or null
     */
    protected TNode lookup(Element element)
    {
        Object key = getKey(element);
        synchronized (m_cache)
        {
            // A null key finds nothing.
            return key != null ? m_cache.get(key) : null;
        }
    }

    protected void clearCache()
    {
        synchronized (m_cache)
        {
            m_cache.clear();
        }
    }

    /**
     * The protocol of the owner's URL, which the URLs of the children take; null when the owner
     * has none.
     */
    protected String getURLProtocol()
    {
        // No owner, or an owner without data, gives null.
        Element owner = getOwner() != null ? getOwner().getData() : null;
        URL url = owner instanceof Locatable ? ((Locatable) owner).getURL() : null;
        return url != null ? url.getProtocol() : null;
    }

    /**
     * Orders the child nodes by their labels.
     */
    public Comparator<Object> getComparator()
    {
        return new Comparator<Object>()
        {
            public int compare(Object o1, Object o2)
            {
                // String.valueOf lets a null compare as "null" instead of throwing.
                return String.valueOf(o1).compareTo(String.valueOf(o2));
            }
        };
    }

    public boolean canRefresh(TNode[] tnodes)
    {
        // Every node may always be refreshed.
        return true;
    }

    public boolean canUpdate(TNode tnode, UpdateMessage message)
    {
        return true;
    }

    /**
     * Forgets the children, so the nodes list them again when they are filled.
     */
    public void refresh(TNode[] tnodes)
    {
        // Only the children listing is forgotten; the node cache is kept.
        closeChildren();
    }
}
