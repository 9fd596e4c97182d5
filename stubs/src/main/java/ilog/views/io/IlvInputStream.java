// Stand-in for the graphic reader of an outside diagramming library that is not served: reads keyword "value" pairs; shapes are SVG path data read with the served SVG toolkit.
package ilog.views.io;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.batik.parser.AWTPathProducer;

public class IlvInputStream
{
    private final Map<String, String> m_values = new LinkedHashMap<String, String>();

    public IlvInputStream(InputStream in)
    {
        try
        {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("(\\w+)\\s+\"([^\"]*)\"").matcher(text);
            while (m.find())
                m_values.put(m.group(1), m.group(2));
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String readString(String key) throws IlvReadFileException
    {
        String v = m_values.get(key);
        if (v == null)
            throw new IlvReadFileException("no " + key);
        return v;
    }

    /** The shape given as SVG path data under pathKey, with the fill rule ("nonzero" or "evenodd") under ruleKey. */
    public Shape readShape(String pathKey, String ruleKey) throws IlvReadFileException
    {
        String rule = m_values.get(ruleKey);
        try
        {
            return AWTPathProducer.createShape(new StringReader(readString(pathKey)),
                "evenodd".equals(rule) ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
        }
        catch (IOException | RuntimeException e)
        {
            throw new IlvReadFileException("bad path: " + e.getMessage());
        }
    }
}
