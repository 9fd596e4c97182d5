/*
 * Writes one XML description per model class, listing its bean-style properties. execute first
 * loads the extra classes, then listClasses walks the package directory of
 * oracle.dbtools.crest.model on the class path, recursing into subpackages and collecting
 * top-level classes not on the ignore list. generateXMLFor keeps only classes tied to the five
 * core types, while generateXMLOther takes the extra classes unfiltered. Both sort accepted set,
 * get and is methods into name-keyed maps, buildXML pairs those maps into property elements, and
 * saveXML writes the result under user.dir/xmlmeta. Exceptions are caught and dropped at each
 * level, so a failing class simply yields no file.
 */
package oracle.dbtools.crest.util.xmlmeta;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ClassToXML implements XMConstants {

    /**
     * Core model types are loaded by name in the constructor; a null field makes its is* test
     * return false, so no class matches that type.
     */
    private Class designClass;
    private Class dpClass;
    private Class midoClass;
    private Class doClass;
    private Class soClass;

    /**
     * Classes found by listClasses, in directory-listing order; the first pass in execute
     * describes each of them.
     */
    private List<Class> classList;
    /**
     * Holds both full package names, matched by listClasses before descending, and simple class
     * names, matched against each class file; both are exact matches.
     */
    private List ignoreList;
    /**
     * Classes described in the second pass, without the core-type filter.
     */
    private List otherClasses = new ArrayList();
    
    /**
     * Keeps subdirectories so listClasses can recurse, and class files to load.
     */
    private FileFilter classFilter = new FileFilter() {

        public boolean accept(File file) {
            return (file.isDirectory() || file.getName().endsWith(".class"));
        }

    };

    public ClassToXML() {
        designClass = dpClass = midoClass = doClass = soClass = null;
        classList = new ArrayList<Class>();
        ignoreList = new ArrayList();
        ignoreList.add("MDConfiguration");
        ignoreList.add("MDPreferences");
        ignoreList.add("oracle.dbtools.crest.model.persistence");
        ignoreList.add("oracle.dbtools.crest.model.datatype");
        ignoreList.add("oracle.dbtools.crest.model.designrules");
        ignoreList.add("oracle.dbtools.crest.model.placeholder");
        ignoreList.add("oracle.dbtools.crest.model.propertyholder");
        ignoreList.add("oracle.dbtools.crest.model.reference");
        ignoreList.add("oracle.dbtools.crest.model.xtdmapping");
        ignoreList.add("oracle.dbtools.crest.model.design.compare");
        ignoreList.add("oracle.dbtools.crest.model.design.constraint");
        ignoreList.add("oracle.dbtools.crest.model.design.engineering");
        ignoreList.add("oracle.dbtools.crest.model.design.glossary");
        ignoreList.add("oracle.dbtools.crest.model.design.impact");
        ignoreList.add("oracle.dbtools.crest.model.design.undo");
        // All five lookups share one try, so if one class is missing, the fields after it also
        // stay null.
        try {
            designClass = Class.forName("oracle.dbtools.crest.model.design.Design");
            dpClass = Class.forName("oracle.dbtools.crest.model.design.DesignPart");
            midoClass = Class.forName("oracle.dbtools.crest.model.ModelIDObject");
            doClass = Class.forName("oracle.dbtools.crest.model.design.DesignObject");
            soClass = Class.forName("oracle.dbtools.crest.model.design.storage.StorageObject");            
        } catch (ClassNotFoundException e) {

        }
    }

    public void execute() {
        try {
            // A missing extra class is skipped and the scan still runs.
            try {
                // extra class handled by generateXMLOther
                otherClasses.add(Class.forName("oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2"));
            } catch (ClassNotFoundException cnfe) {
            }
            // The context class loader resolves the package as a resource, so the package must
            // exist as a directory on the file system to be scanned.
            listClasses(Thread.currentThread().getContextClassLoader(), "oracle.dbtools.crest.model");
            // first pass the classes
            for (Class clazz : classList) {
                generateXMLFor(clazz);
            }
            // second pass the additional classes
            for (Class clazz : (List<Class>)otherClasses) {
                generateXMLOther(clazz);
            }
            System.out.println("DONE!");
        } catch (Exception e) {

        }
    }

    private void listClasses(ClassLoader loader, String packageName) {
        // Checked against the full package name, so oracle.dbtools.crest.model.design.undo and
        // everything below it is skipped.
        if (ignoreList.contains(packageName)) {
            return;
        }
        try {
            // A missing resource gives a null url, and the resulting exception ends this package
            // silently; passing getFile through URI decodes escapes such as %20 in the path.
            URL url = loader.getResource(packageName.replace('.', '/'));
            File file = new File(new URI(url.getFile()).getPath());
            if (file.exists()) {
                File files[] = file.listFiles(classFilter);
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        listClasses(loader, packageName + "." + files[i].getName());
                    } else {
                        String filename = files[i].getName();
                        // Drops the six characters of ".class": Design.class becomes Design.
                        filename = filename.substring(0, (filename.length() - 6));
                        // Names with '$' are nested or anonymous classes and are left out; here
                        // the ignore list is checked against the simple name.
                        if (!ignoreList.contains(filename) && filename.indexOf('$') <= -1) {
                            // The catch sits outside the loop, so a class that fails to load ends
                            // the listing of the rest of this directory.
                            classList.add(Class.forName(packageName + '.' + filename));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * isAssignableFrom accepts the core class itself and every subtype.
     */
    private boolean isDesign(Class clazz) {
        return ((designClass != null) && designClass.isAssignableFrom(clazz));
    }

    private boolean isDesignPart(Class clazz) {
        return ((dpClass != null) && dpClass.isAssignableFrom(clazz));
    }

    /**
     * Unlike the other tests this uses equals, so subclasses of ModelIDObject do not match through
     * it.
     */
    private boolean isModelIDObject(Class clazz) {
        return ((midoClass != null) && (midoClass.equals(clazz)));
    }

    private boolean isDesignObject(Class clazz) {
        return ((doClass != null) && doClass.isAssignableFrom(clazz));
    }

    private boolean isStorageObject(Class clazz) {
        return ((soClass != null) && soClass.isAssignableFrom(clazz));
    }

    /**
     * this method to be used for the main classes of the model
     * which implement one of the 5 core base classes: Design, DesignPart,
     * DesignObject, ModelIDObject or StorageObject.
     * It builds a hierarchy based on setter / getter in other words. 
     * @param clazz class to describe
     */
    private void generateXMLFor(Class clazz) {
        try {
            if (isDesign(clazz) || isDesignPart(clazz) || isModelIDObject(clazz) || isDesignObject(clazz)
                    || isStorageObject(clazz)) {
                // Declared methods cover only this class, while superMethods holds the
                // superclass's public methods, inherited ones included, and is used to drop
                // redefined names. A class with no superclass makes getSuperclass return null, and
                // the exception ends it without output.
                Method methods[] = clazz.getDeclaredMethods();
                Method superMethods[] = clazz.getSuperclass().getMethods();
                // TreeMaps keep properties sorted by name in the output.
                TreeMap setters = new TreeMap();
                TreeMap getters = new TreeMap();
                TreeMap robGetters = new TreeMap();
                for (int i = 0; i < methods.length; i++) {
                    if (isAccepted(methods[i], superMethods)) {
                        // Checks run set, get, is in that order, and the key is the name after the
                        // prefix, so setName and getName meet under the key Name.
                        if (methods[i].getName().startsWith("set")) {
                            addToMap(methods[i], setters, 3);
                        } else if (methods[i].getName().startsWith("get")) {
                            addToMap(methods[i], getters, 3);
                        } else if (methods[i].getName().startsWith("is")) {
                            addToMap(methods[i], robGetters, 2);
                        }
                    }
                }
                buildXML(clazz, getters, robGetters, setters);
            }
        } catch (Exception e) {

        }
    }
    
    /**
     * this method to be used for other extension classes
     * which do NOT implement one of the 5 core base classes: Design, DesignPart,
     * DesignObject, ModelIDObject or StorageObject.
     * It builds a flatted hierarchy based on setter / getter in other words.
     * @param clazz class to describe
     */
    private void generateXMLOther(Class clazz) {
        try {
                // Same collection as generateXMLFor, but without the core-type test.
                Method methods[] = clazz.getDeclaredMethods();
                Method superMethods[] = clazz.getSuperclass().getMethods();
                TreeMap setters = new TreeMap();
                TreeMap getters = new TreeMap();
                TreeMap robGetters = new TreeMap();
                for (int i = 0; i < methods.length; i++) {
                    if (isAccepted(methods[i], superMethods)) {
                        if (methods[i].getName().startsWith("set")) {
                            addToMap(methods[i], setters, 3);
                        } else if (methods[i].getName().startsWith("get")) {
                            addToMap(methods[i], getters, 3);
                        } else if (methods[i].getName().startsWith("is")) {
                            addToMap(methods[i], robGetters, 2);
                        }
                    }
                }
                buildXML(clazz, getters, robGetters, setters);            
        } catch (Exception e) {

        }
    }

    private void addToMap(Method method, Map methods, int index) {
        // A later method with the same key replaces an earlier one, so of two overloads such as
        // setSize(int) and setSize(String) only one survives, depending on getDeclaredMethods
        // order.
        methods.put(method.getName().substring(index), method);
    }

    /**
     * Expects Class.toString output: "class java.lang.String" becomes "java.lang.String" and
     * "interface java.util.List" becomes "java.util.List", while primitives such as "int" pass through.
     */
    private String getDataType(String returnType) {
        // For an array, String[] prints as "class [Ljava.lang.String;": the semicolon goes, then
        // the prefix, leaving "[Ljava.lang.String".
        String value = returnType.trim();
        if (value.endsWith(";")) {
            value = value.substring(0, value.length() - 1);
        }
        if (value.startsWith("class ")) {
            return (value.substring(6).trim());
        } else if (value.startsWith("interface ")) {
            return (value.substring(10).trim());
        } else {
            return value;
        }
    }
    
    /**
     * Returns the attribute text rather than a boolean; model types, and arrays of them in the
     * form getDataType leaves, count as referred.
     */
    private String isReffered(String dataType) {
        if (dataType.startsWith("oracle.dbtools.crest") || 
            dataType.startsWith("[Loracle.dbtools.crest")) {
            return("true");
        } else {
            return("false");            
        }
    }

    private String lowerFirstChar(String value) {
        // Lowers the first character only: "NameId" becomes "nameId", "DefaultDisplayAs"
        // becomes "defaultDisplayAs".
        value = value.toLowerCase().charAt(0) + value.substring(1);
        // This step also lowers the second character, so URL becomes urL; a one-character key such
        // as X from setX makes substring(1, 2) throw, which ends buildXML for that class.
        value = value.charAt(0) + value.toLowerCase().substring(1, 2) + value.substring(2);
        return (value);
    }

    /**
     * Pairs each setter with a getter of the same key, preferring get over is, and emits property
     * elements. Remaining is-getters and get-getters are then written as roproperty elements, so a
     * setter without a getter produces nothing.
     */
    private void buildXML(Class clazz, Map getters, Map robgetters, Map setters) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.newDocument();
            String className = clazz.getName();
            boolean isInner = false;
            // '$' is not a legal character in an XML element name, so Outer$Inner becomes element
            // Outer.Inner and is marked innerClass.
            if (className.indexOf('$') > -1) {
                className = className.replace('$', '.');
                isInner = true;            
            }
            Element root = doc.createElement(className);
            doc.appendChild(root);
            // top attribute
            root.setAttribute(PARENT_CLASS_NAME, clazz.getSuperclass().getName());
            if(isInner){
                root.setAttribute("innerClass", "true");                
            }

            // build the hierarchy from setters
            Iterator iter = setters.keySet().iterator();
            String keyValue = null;
            while (iter.hasNext()) {
                keyValue = (String) iter.next();
                String paramName = lowerFirstChar(keyValue);
                Method setter = (Method) setters.get(keyValue);
                Method getter = null;
                if (getters.containsKey(keyValue)) {
                    getter = (Method) getters.get(keyValue);
                } else if (robgetters.containsKey(keyValue)) {
                    getter = (Method) robgetters.get(keyValue);
                }
                // A setter is always found for its own key, so only a missing getter skips the
                // entry.
                if(getter == null || setter == null) {
                    continue;
                }
                // The getter's return type, not the setter's parameter, sets dataType.
                String datatype = getDataType(getter.getReturnType().toString());
                Element leaf = doc.createElement("property");
                root.appendChild(leaf);
                leaf.setAttribute(NAME, paramName);
                leaf.setAttribute(DATA_TYPE, datatype);
                leaf.setAttribute(DEFAULT_VALUE, "");
                leaf.setAttribute(XML_NAME, paramName);
                leaf.setAttribute(XML_TYPE, "element");
                leaf.setAttribute(GETTER, getter.getName());
                leaf.setAttribute(SETTER, setter.getName());
                leaf.setAttribute(REFFERED, isReffered(datatype));
                // Removing the key from both maps keeps the pair out of the roproperty loops; with
                // getVisible, isVisible and setVisible, getVisible is paired and isVisible is
                // dropped.
                robgetters.remove(keyValue);
                getters.remove(keyValue);
            }

            // build the content from remaining robGetters
            iter = robgetters.keySet().iterator();
            keyValue = null;
            while (iter.hasNext()) {
                keyValue = (String) iter.next();
                String paramName = lowerFirstChar(keyValue);
                Method getter = (Method) robgetters.get(keyValue);
                String datatype = getDataType(getter.getReturnType().toString().toString());
                Element leaf = doc.createElement("roproperty");
                root.appendChild(leaf);
                leaf.setAttribute(NAME, paramName);
                leaf.setAttribute(DATA_TYPE, datatype);
                leaf.setAttribute(GETTER, getter.getName());
            }
            // build the content from remaining getters
            iter = getters.keySet().iterator();
            keyValue = null;
            while (iter.hasNext()) {
                keyValue = (String) iter.next();
                String paramName = lowerFirstChar(keyValue);
                Method getter = (Method) getters.get(keyValue);
                String datatype = getDataType(getter.getReturnType().toString().toString());
                Element leaf = doc.createElement("roproperty");
                root.appendChild(leaf);
                leaf.setAttribute(NAME, paramName);
                leaf.setAttribute(DATA_TYPE, datatype);
                leaf.setAttribute(GETTER, getter.getName());
            }
            saveXML(doc, clazz);
        } catch (Exception e) {

        }
    }

    private void saveXML(Document doc, Class clazz) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);

            // The output path mirrors the package: oracle.dbtools.crest.model.design.Design goes
            // to user.dir/xmlmeta/oracle/dbtools/crest/model/design/Design.xml.
            String filename = clazz.getName().replace('.', '/');
            String path = filename.substring(0, filename.lastIndexOf('/'));
            String workingDir = System.getProperty("user.dir");

            File file = new File(workingDir, "xmlmeta/" + path);
            if (!file.exists()) {
                // mkdirs creates every missing parent, so the first class of a package builds its
                // whole directory chain.
                file.mkdirs();
            }
            File f = new File(workingDir, "xmlmeta/" + filename + ".xml");
            StreamResult result = new StreamResult(f);
            transformer.transform(source, result);

        } catch (Exception e) {
        }
    }

    /**
     * Accepts public instance methods that take one argument with any return type, or none with a
     * non-void return, and whose name is new to the class; a one-argument get method is thus taken
     * as a getter too.
     */
    private boolean isAccepted(Method method, Method superMethods[]) {
        return (isPublicNonStaticMethod(method) && (hasSingleArgument(method) || (hasNoArgument(method) && !hasVoidReturn(method))) && isNewMethod(
            method, superMethods));
    }

    private boolean isNewMethod(Method method, Method superMethods[]) {
        for (int i = 0; i < superMethods.length; i++) {
            // The match is by name alone and ignores case, so any override or overload of an
            // inherited public method, including Object methods such as toString, is left out.
            if (superMethods[i].getName().equalsIgnoreCase(method.getName())) {
                return false;
            }
        }
        return true;
    }

    private boolean isPublicNonStaticMethod(Method method) {
        int modifiers = method.getModifiers();
        return (Modifier.isPublic(modifiers) && !Modifier.isStatic(modifiers));
    }

    private boolean hasSingleArgument(Method method) {
        return (method.getParameterTypes().length == 1);
    }

    private boolean hasNoArgument(Method method) {
        return (method.getParameterTypes().length == 0);
    }

    private boolean hasVoidReturn(Method method) {
        return (Void.TYPE.equals(method.getReturnType()));
    }

    /**
     * execution entry point
     * @param args not used
     */
    public static void main(String[] args) {
        // Runs the whole scan, with the working directory as the output root.
        new ClassToXML().execute();
    }

}
