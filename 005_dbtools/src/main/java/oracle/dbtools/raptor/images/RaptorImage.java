/*
 * Looks up Swing icons by key; as a ResourceBundle it exposes no keys or objects of its own, and
 * getInstance lazily creates one shared instance under the class lock. getIcon reads a key with a
 * colon after its first character as bundle:field and fetches the icon through reflection. It
 * treats any other key as a resource path relative to this class and wraps it in a LazyIcon, and
 * both branches give null when nothing is found.
 */
package oracle.dbtools.raptor.images;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.dbtools.raptor.LazyIcon;
import oracle.ide.util.ArrayResourceBundle;

public class RaptorImage extends ResourceBundle {
	private static RaptorImage _instance;
	
	public static synchronized RaptorImage getInstance(){
		if(_instance==null){
			_instance = new RaptorImage();
		}
		return _instance;
	}

	@Override
	public Enumeration<String> getKeys() {
		return null;
	}

	@Override
	protected Object handleGetObject(String key) {
		return null;
	}
	
	public static Icon getIcon(String key) {
		Icon retVal = null;
		// indexOf > 0 sends a key that starts with a colon to the resource-path branch; for a:b:c
		// only a and b are used.
		if (key.indexOf(":")>0) { // explicit Oracle key
			try {
				String[] split = key.split(":");
				ResourceBundle oracleProps = ArrayResourceBundle.getBundle(split[0]);
				Field field = oracleProps.getClass().getDeclaredField(split[1]);
				Method method = oracleProps.getClass().getMethod("getObject",String.class);
				// The int held in the named static field, turned into its decimal string, is the
				// key passed to getObject.
				int prop = field.getInt(oracleProps);
				// The object fetched from the bundle is returned as the icon.
				retVal = (Icon) method.invoke(oracleProps,""+prop);
			} catch (Exception e) {
				// A missing bundle or field, a field that is not an int, or an object that is not
				// an Icon ends here; the warning is logged and null is returned.
				Logger.getLogger(RaptorImage.class.getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
			}
		} else {
			// A URL is only wrapped when the resource exists; otherwise retVal stays null.
			URL url = RaptorImage.class.getResource(key);
			if (url != null) {
				retVal = new LazyIcon(url);
			}
		}
		return retVal;
	}

	public static void main(String[] args) {
	}

}
