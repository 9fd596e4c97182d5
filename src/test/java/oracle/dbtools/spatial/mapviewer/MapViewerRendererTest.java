package oracle.dbtools.spatial.mapviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import oracle.spatial.geometry.JGeometry;

import org.junit.Test;

public class MapViewerRendererTest
{
  private static JGeometry square(double x, double y, double size)
  {
    return new JGeometry(2003, 0, null, new int[] { 1, 1003, 1 },
                         new double[] { x, y, x + size, y, x + size, y + size, x, y + size, x, y });
  }

  /** Two map layers of our own geometries are drawn in their fill colours over the map's background, and one is found for highlighting. */
  @Test
  public void drawsLayersOfGeometries()
  {
    MapGeometry red = new MapGeometry("q1", Color.black, Color.red, new AnnotatedGeometry[] { new AnnotatedGeometry(square(0, 0, 10)) }, "", 0);
    MapGeometry green = new MapGeometry("q2", Color.black, Color.green, new AnnotatedGeometry[] { new AnnotatedGeometry(square(20, 0, 10)) }, "", 1);
    MapGeometry[] layers = { red, green };

    BufferedImage img = (BufferedImage) new MapViewerRenderer().getImage2(layers, 300, 100);
    assertEquals(300, img.getWidth());
    assertEquals(Color.red.getRGB(), img.getRGB(50, 50));
    assertEquals(Color.green.getRGB(), img.getRGB(250, 50));
    assertEquals(new Color(153, 204, 255).getRGB(), img.getRGB(150, 50));

    MapGeometry outside = new MapGeometry(null, Color.red, Color.black, new AnnotatedGeometry[] { new AnnotatedGeometry(square(20, 0, 10)) });
    assertTrue(outside.contains(layers));
  }

  /** A geometry's icon, drawn before any colour is set, is filled in the default black. */
  @Test
  public void iconUsesDefaultColours()
  {
    BufferedImage img = (BufferedImage) new MapViewerRenderer().getImage(square(0, 0, 10), 100, 100);
    assertEquals(Color.black.getRGB(), img.getRGB(50, 50));
  }
}
