/*
 * Keeps the default diagram fonts, colors and line widths in a HashStructure stored under KEY in a
 * PropertyStorage, and moves them to and from a Settings object. Each setter rebuilds its
 * sub-structure from a list of setting objects, and loadFromSettings clears and rewrites both
 * sub-structures. loadToSettings copies the stored values onto matching objects that Settings
 * already holds. Entries are keyed by each object's class name, and colors are saved as the
 * decimal string of Color.getRGB.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.awt.Color;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.dbtools.crest.model.design.FontObject;
import oracle.dbtools.crest.util.options.Settings;
import oracle.dbtools.crest.util.options.format.DefaultFontAndColor;
import oracle.dbtools.crest.util.options.format.DefaultLineWidthAndColor;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class DiagramFormatPreferences extends HashStructureAdapter {
    /**
     * Name of this page's structure inside the property storage; getInstance looks it up or
     * creates it.
     */
    private static final String KEY = "OSDDM_DiagramFormatPP";
    private static final String DLWC = "default_line_widths_and_colors";
    private static final String DFC = "default_fonts_and_colors";
    private PropertyChangeSupport support = new PropertyChangeSupport(this);
    
    protected DiagramFormatPreferences(HashStructure hash) {
        super(hash);
    }
    
    /**
     * Returns a new adapter on each call, so separate instances share data only through the
     * underlying structure.
     */
    public static DiagramFormatPreferences getInstance(PropertyStorage props) {
        return new DiagramFormatPreferences(HashStructureAdapter.findOrCreate(props, KEY));
    }
    
    public HashStructure getDefaultFCObjects() {
        return _hash.getHashStructure(DFC);
    }

    /**
     * A fresh structure replaces the stored one, so classes absent from the list are dropped. Each
     * class entry holds the foreground and background colors plus one sub-structure per font,
     * keyed by the font's type.
     */
    public void setDefaultFCObjects(List list) {
        Iterator iter = list.iterator();
        HashStructure fcObjects = HashStructure.newInstance();
        String value = null;
        while (iter.hasNext()) {
            DefaultFontAndColor dfc = (DefaultFontAndColor) iter.next();
            // getRGB packs alpha and RGB into one int; for example, opaque white is saved as "-1".
            String bg = Integer.toString(dfc.getBackgroundColor().getRGB());
            String fg = Integer.toString(dfc.getForegroundColor().getRGB());
            String className = dfc.getClassName();
            HashStructure hash = HashStructure.newInstance();
            hash.putString("foreground", fg);
            hash.putString("background", bg);
            List<FontObject> fonts = dfc.getEditableFonts();
            for (FontObject font : fonts) {
                String fo_type = font.getType();
                String font_color = Integer.toString(font.getColor().getRGB());
                String font_name = font.getFont().getName();
                int size = font.getFont().getSize();
                // style holds the Font style bits; for example, bold italic stores 1 | 2 = 3.
                int style = font.getFont().getStyle();
                HashStructure hash2 = HashStructure.newInstance();
                hash2.putString("fo_type", fo_type);
                hash2.putString("font_color", font_color);
                hash2.putString("font_name", font_name);
                hash2.putInt("font_size", size);
                hash2.putInt("font_style", style);
                // Font entries share the class structure with the two color keys, which is why
                // loadToSettings skips those two keys when reading fonts.
                hash.putHashStructure(fo_type, hash2);
            }
            fcObjects.putHashStructure(className, hash);
        }
        
        _hash.putHashStructure(DFC, fcObjects);
    }
    
    public HashStructure getDefaultLWCObjects() {
        return _hash.getHashStructure(DLWC);
    }

    /**
     * Same replace-all pattern as setDefaultFCObjects, with one color and one width per class
     * name.
     */
    public void setDefaultLWCObjects(List list) {
        HashStructure dlwc = HashStructure.newInstance();
        String value = null;
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            DefaultLineWidthAndColor o = (DefaultLineWidthAndColor)iter.next();
            HashStructure hash = HashStructure.newInstance();
            String className = o.getClassName();
            String color = Integer.toString(o.getColor().getRGB());
            int width = o.getWidth();

            hash.putString("color", color);
            hash.putInt("width", width);
            dlwc.putHashStructure(className, hash);
        } 
        _hash.putHashStructure(DLWC, dlwc);
    }
    
    private boolean contains(final String name) {
        return _hash.containsKey(name);
    }
    
    /**
     * Only objects that Settings already has are updated. Stored class names or font types it does
     * not return are skipped, not added.
     */
    public void loadToSettings(Settings settings) {
        HashStructure defaultFCObjects = getDefaultFCObjects();
        if (defaultFCObjects != null) {
            Set<String> keys = (Set<String>) (Set) defaultFCObjects.keySet();
            for (String key : keys) {
                HashStructure h1 = defaultFCObjects.getHashStructure(key);
                DefaultFontAndColor dfc = settings.getDefaultFCObject(key);
                if (dfc == null) {
                    continue;
                }
                // new Color(int) takes only the low 24 bits, so every loaded color is opaque; a
                // stored "-1" reads back as opaque white.
                dfc.setBackgroundColor(new Color(h1.getInt("background")));
                dfc.setForegroundColor(new Color(h1.getInt("foreground")));
                Set<String> keyset1 = (Set<String>) (Set) h1.keySet();
                for (String key1 : keyset1) {
                    if (key1.equals("background")
                            || key1.equals("foreground")) {
                        continue;
                    }
                    // Any other key is read as a font sub-structure, and entries that give no
                    // structure are skipped.
                    HashStructure h2 = h1.getHashStructure(key1);
                    if (h2 == null) {
                        continue;
                    }
                    FontObject fo = dfc.getFontObject(key1);
                    if (fo == null) {
                        continue;
                    }
                    fo.setColor(new Color(h2.getInt("font_color")));
                    // The Font is rebuilt from the stored name, style and size, with the font's
                    // color set separately above.
                    fo.setFont(new Font(h2.getString("font_name"), 
                            h2.getInt("font_style"), h2.getInt("font_size")));
                }
            }
        }

        HashStructure defaultLWCObjects = getDefaultLWCObjects();
        if (defaultLWCObjects != null) {
            Set<String> keys = (Set<String>) (Set) defaultLWCObjects.keySet();
            for (String key : keys) {
                HashStructure hash = defaultLWCObjects.getHashStructure(key);
                DefaultLineWidthAndColor dwlc = (DefaultLineWidthAndColor) 
                    settings.getDefaultLWCObject(key);
                if (dwlc == null) {
                    continue;
                }
                dwlc.setColor(new Color(hash.getInt("color")));
                dwlc.setWidth(hash.getInt("width"));
            }
        }
    }

    /**
     * Existing contents are cleared first, and then the setters put in fresh structures built from
     * the current Settings lists.
     */
    public void loadFromSettings(Settings settings) {
        HashStructure defaultFCObjects = getDefaultFCObjects();
        if (defaultFCObjects != null) {
            defaultFCObjects.clear();
        }
        setDefaultFCObjects(settings.getDefaultFCObjects());

        HashStructure defaultLWCObjects = getDefaultLWCObjects();
        if (defaultLWCObjects != null) {
            defaultLWCObjects.clear();
        }
        setDefaultLWCObjects(settings.getDefaultLWCObjects());
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }
}
