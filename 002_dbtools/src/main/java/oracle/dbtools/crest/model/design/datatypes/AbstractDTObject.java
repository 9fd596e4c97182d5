/*
 * Keeps the diagram side of a data-type model object: the TopView graphics that show it in each
 * DesignPartView, and the relation connections attached to it. allViews holds one
 * TopViewCollection bucket per DesignPartView. getViewsForDPV finds a bucket or creates one.
 * addTopView and removeTopView fill and empty buckets, and removeTopView drops a bucket once it is
 * empty. Connection changes and changes to the predefined flag go out through fireChange, and the
 * constructor makes the owning DataTypesDesign a listener. remove() drops links first, then views,
 * then calls the superclass.
 */
package oracle.dbtools.crest.model.design.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.TopViewCollection;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.datatypes.TVDTRelation;

public class AbstractDTObject extends DesignObject
{
    /**
     * Holds TopViewCollection buckets, matched to a DesignPartView by identity; getViewsForDPV
     * adds a bucket only when none matches, so it keeps one bucket per view as long as buckets are
     * added only through it.
     */
    Collection allViews = new java.util.ArrayList();
    private List relationConnections = new java.util.ArrayList();
    private boolean predefined = false;
    private boolean isNullInstance = false;

    public AbstractDTObject(DesignPart designPart)
    {
        super(designPart);
        // The design part is cast to DataTypesDesign, so building this object with any other kind
        // of DesignPart throws ClassCastException.
        addObjectListener((DataTypesDesign) getDesignPart());
    }

    void add(DTRelation.Connection connection)
    {
        relationConnections.add(connection);
        // The shared event constant is loaded with the affected connection just before firing, so
        // listeners must read it during the fireChange call.
        ObjectChangeEvent.CONNECTION_ADDED.setAffected(connection);
        fireChange(ObjectChangeEvent.CONNECTION_ADDED);
    }

    void remove(DTRelation.Connection connection)
    {
        relationConnections.remove(connection);
        ObjectChangeEvent.CONNECTION_REMOVED.setAffected(connection);
        fireChange(ObjectChangeEvent.CONNECTION_REMOVED);
    }

    public DTRelation.Connection[] getAllLinks()
    {
        // Returns an array instead of the live list, so a caller can remove connections while
        // walking the result.
        return (DTRelation.Connection[]) relationConnections.toArray(DTRelation.CONNECTION_PROTO_ARRAY);
    }

    public void removeLinks()
    {
        DTRelation.Connection cnn;
        DTRelation relation;
        // Walks from the end so that the index stays inside the list while each remove(cnn) on a
        // source or target that is this object shrinks it by one.
        for (int i = relationConnections.size() - 1; i >= 0; i--)
        {
            if (relationConnections.size() > 0)
            {
                cnn = (DTRelation.Connection) relationConnections.get(i);
                relation = cnn.getDTRelation();
                if (relation != null)
                {
                    if (relation.getSource() != null)
                    {
                        relation.getSource().remove(cnn);
                    }
                    if (relation.getTargetDTObject() != null)
                    {
                        relation.getTargetDTObject().remove(cnn);
                    }
                    // Besides unlinking both endpoints, the relation's diagram edge is removed, if
                    // it has one.
                    TVDTRelation edge = (TVDTRelation) relation.getTopView();
                    if (edge != null)
                    {
                        edge.remove();
                    }
                }
            }
        }
    }

    public void remove()
    {
        // Links go before views, so relation edges are gone before the node views that they join
        // are unregistered.
        removeLinks();
        removeAllViews();
        super.remove();
    }

    /**
     * Adds rather than replaces, because one object can be shown by several views at once.
     */
    public void setTopView(TopView topView)
    {
        addTopView(topView);
    }

    public void addTopView(TopView topView)
    {
        TopViewCollection tvCollection = getViewsForDPV(topView.getDesignPartView());
        // Skips duplicates so that a view is stored and registered as a listener only once.
        if (!tvCollection.contains(topView))
        {
            tvCollection.add(topView);
            addObjectListener(topView);
        }
    }

    /**
     * Looks only at the first bucket in insertion order; if that bucket is empty it returns null
     * without trying later buckets.
     */
    public TopView getTopView()
    {
        if (!allViews.isEmpty())
        {
            TopViewCollection col = (TopViewCollection) allViews.iterator().next();
            if (!col.isEmpty())
            {
                return (TopView) col.iterator().next();
            }
        }
        return null;
    }

    /**
     * Runs two passes over the view's bucket. The first matches the view ID, ignoring case.
     * Failing that, it takes the view at position num and sets its view number to num. For
     * example, with three views, no ID match and num 1, the second view is returned. A null id, a
     * negative num or a num past the end gives null.
     */
    public TopView getTopViewByID(DesignPartView dpv, String id, int num)
    {
        if (id != null)
        {
            Collection col = getAllViews(dpv);
            Iterator it = col.iterator();
            while (it.hasNext())
            {
                TopView tv = (TopView) it.next();
                if (id.equalsIgnoreCase(tv.getViewID()))
                {
                    return tv;
                }
            }

            it = col.iterator();
            int i = 0;
            while (it.hasNext())
            {
                TopView tv = (TopView) it.next();
                if (num == i)
                {
                    tv.setViewNumber(num);
                    return tv;
                }
                else
                {
                    i++;
                }
            }

        }
        return null;
    }

    /**
     * Copies the bucket into a new list; getViewsForDPV adds an empty bucket for a DesignPartView
     * that has none yet.
     */
    public Collection getAllViews(DesignPartView dpv)
    {
        Collection col = new java.util.ArrayList();
        TopViewCollection tvCollection = getViewsForDPV(dpv);
        if (tvCollection.size() > 0)
        {
            Iterator it = tvCollection.iterator();
            while (it.hasNext())
            {
                col.add(it.next());
            }
        }
        return col;
    }

    public Collection getAffectedDPVs()
    {
        // A HashSet, so each DesignPartView appears once; buckets with no views or a null
        // DesignPartView are skipped.
        Collection col = new HashSet();
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            TopViewCollection tvCollection = (TopViewCollection) it.next();
            if (tvCollection.getDPV() != null && tvCollection.size() > 0)
            {
                col.add(tvCollection.getDPV());
            }
        }
        return col;
    }

    /**
     * Searches every bucket and falls back to getTopView() instead of null; a null id throws
     * NullPointerException once any view is checked.
     */
    public TopView getTopViewByID(String id)
    {
        TopView curTv = null;
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            Iterator iter = ((TopViewCollection) it.next()).iterator();
            while (iter.hasNext())
            {
                TopView tv = (TopView) iter.next();
                if (id.equalsIgnoreCase(tv.getViewID()))
                {
                    return tv;
                }
            }
        }
        return getTopView();
    }

    public void removeAllViews()
    {
        // Works on array snapshots because removeTopView changes both the buckets and allViews
        // during the loop.
        TopViewCollection coll[] = (TopViewCollection[]) allViews.toArray(new TopViewCollection[]{});
        for (int i = 0; i < coll.length; i++)
        {
            DesignPartView dpv = coll[i].getDPV();
            // Each DesignPartView's workspace is told to drop this object before its views are
            // unregistered from the tree model.
            dpv.getWorkSpace().removeDTObject(this);
            TopView tvs[] = (TopView[]) coll[i].toArray(new TopView[]{});
            for (int j = 0; j < tvs.length; j++)
            {
                dpv.unregisterFromTreemodel(tvs[j]);
                // On the main view, removeTopView keeps the last view, so that bucket can still
                // hold one view when this loop ends.
                removeTopView(tvs[j]);
            }
        }
    }

    /**
     * Never returns null. A missing bucket is created, tagged with the DesignPartView and stored,
     * so even read-only callers such as getAllViews leave an empty bucket behind.
     */
    public TopViewCollection getViewsForDPV(DesignPartView dpv)
    {
        Iterator dpvColIter = allViews.iterator();
        while (dpvColIter.hasNext())
        {
            TopViewCollection tvCollection = (TopViewCollection) dpvColIter.next();
            if (tvCollection.getDPV() == dpv)
            {
                return tvCollection;
            }
        }

        TopViewCollection newDPVCol = new TopViewCollection();
        newDPVCol.setDPV(dpv);
        allViews.add(newDPVCol);
        return newDPVCol;
    }

    public void resetViewNumbers()
    {
        Iterator it = allViews.iterator();
        while (it.hasNext())
        {
            Iterator iter = ((TopViewCollection) it.next()).iterator();
            while (iter.hasNext())
            {
                TopView tv = (TopView) iter.next();
                // Every view in every bucket gets its number set again from getViewNumber.
                tv.setViewNumber(getViewNumber(tv));
            }
        }
    }

    /**
     * Gives some other view of this object on the same DesignPartView, or null when the given view
     * is the only one.
     */
    public TopView getAnotherView(TopView topView)
    {
        TopViewCollection col = getViewsForDPV(topView.getDesignPartView());
        Iterator it = col.iterator();
        while (it.hasNext())
        {
            TopView tv = (TopView) it.next();
            if (tv != topView)
            {
                return tv;
            }
        }
        return null;
    }

    public int getTopViewsCount()
    {
        int count = 0;
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            TopViewCollection col = (TopViewCollection) it.next();
            count += col.size();
        }
        return count;
    }

    /**
     * Unlike getViewsForDPV this creates no bucket and returns 0 when none matches.
     */
    public int getViewsCountForDPV(DesignPartView dpv)
    {
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            TopViewCollection col = (TopViewCollection) it.next();
            if (col.getDPV() == dpv)
            {
                return col.size();
            }
        }
        return 0;
    }

    public TopView getFirstViewForDPV(DesignPartView dpv)
    {
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            TopViewCollection col = (TopViewCollection) it.next();
            if (col.getDPV() == dpv)
            {
                if (col.size() > 0)
                {
                    // The first view in the bucket, found by position and not by view ID.
                    return (TopView) col.get(0);
                }
                return null;
            }
        }
        return null;
    }

    public void removeViewSynonim(TopView tv)
    {
        removeTopView(tv);
    }

    public void removeTopView(TopView topView)
    {
        DesignPartView dpv = topView.getDesignPartView();
        TopViewCollection col = getViewsForDPV(dpv);
        // the main view always keeps at least one view
        if (dpv == getDesignPart().getMainView())
        {
            if (col.size() > 1)
            {
                col.remove(topView);
            }
        }
        else
        {
            col.remove(topView);
        }
        // For example, taking the only view off a non-main DesignPartView empties its bucket, and
        // the bucket is then dropped from allViews.
        if (col.size() == 0)
        {
            allViews.remove(col);
        }

        removeObjectListener(topView);
    }

    public String getObjectTypeName()
    {
        return null;
    }

    public boolean isDesignLevelAccessibleObject()
    {
        return false;
    }

    public String getIDPrefix()
    {
        return null;
    }

    public boolean isPredefined()
    {
        return predefined;
    }

    public void setPredefined(boolean predefined)
    {
        // The event fires only on a real change, so setting the same value twice notifies once.
        if (this.predefined != predefined)
        {
            this.predefined = predefined;
            fireChange(ObjectChangeEvent.PREDEFINED_STATUS_CHANGED);
        }
    }

    public boolean isNullInstance()
    {
        return isNullInstance;
    }

    public void setIsNullInstance(boolean flag)
    {
        // Unlike setPredefined, this fires no change event.
        this.isNullInstance = flag;
    }

    public List getAllTopViews()
    {
        List list = new ArrayList();
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            Iterator iter = ((TopViewCollection) it.next()).iterator();
            while (iter.hasNext())
            {
                TopView tv = (TopView) iter.next();
                list.add(tv);
            }
        }
        return list;
    }

    public List getAllViewsWithCellViews()
    {
        List list = new ArrayList();
        for (Iterator it = allViews.iterator(); it.hasNext(); )
        {
            Iterator iter = ((TopViewCollection) it.next()).iterator();
            while (iter.hasNext())
            {
                TopView tv = (TopView) iter.next();
                // Only views that have a cell view are collected.
                if (tv.getCellView() != null)
                {
                    list.add(tv);
                }
            }
        }
        return list;
    }
}
