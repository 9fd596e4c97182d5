// Stand-in for a graphic loaded from a URL of an outside diagramming library that is not served.
package ilog.views.sdm.graphic;

import ilog.views.graphic.IlvIcon;

public class IlvURLGraphic extends IlvIcon
{
    public void setURL(String url)
    {
        setImageLocation(url);
    }

    public String getURL()
    {
        return getImageLocation();
    }
}
