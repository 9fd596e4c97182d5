// Stand-in for an image graphic of an outside diagramming library that is not served: an image file drawn into the graphic's box.
package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvIcon extends IlvGraphic
{
    private String m_location;
    private Image m_image;
    private boolean m_highQuality;

    /** A URL, or a file or class path resource name. */
    public void setImageLocation(String location)
    {
        m_location = location;
        m_image = load(location);
        if (m_image != null && m_image.getWidth(null) > 0)
            resize(m_image.getWidth(null), m_image.getHeight(null));
    }

    public String getImageLocation()
    {
        return m_location;
    }

    protected static Image load(String location)
    {
        if (location == null)
            return null;
        URL url = IlvIcon.class.getResource(location.startsWith("/") ? location : "/" + location);
        try
        {
            if (url == null && location.contains(":") && !new File(location).exists())
                url = new URL(location);
            if (url == null)
                url = new File(location).toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            return null;
        }
        Image img = new ImageIcon(url).getImage();
        return img.getWidth(null) > 0 ? img : null;
    }

    public void setHighQualityRendering(boolean on)
    {
        m_highQuality = on;
    }

    public void draw(Graphics g0, IlvTransformer t)
    {
        if (m_image == null || !isVisible())
            return;
        IlvRect r = boundingBox(t);
        Graphics2D g = (Graphics2D) g0.create();
        if (m_highQuality)
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.drawImage(m_image, (int) r.x, (int) r.y, (int) r.width, (int) r.height, null);
        g.dispose();
    }
}
