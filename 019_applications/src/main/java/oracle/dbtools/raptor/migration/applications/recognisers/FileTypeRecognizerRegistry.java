/*
 * Keeps static, synchronized maps from lowercased type name to recognizer and from file extension
 * to recognizer, and uses them to name a file's type. The extension map is refilled from the type
 * map by every call that reads it, so a recognizer registered later has its extensions picked up
 * on the next lookup. getType tries the file's extension first, then asks each recognizer's isType
 * in sorted type order, and falls back to ANY.
 */
package oracle.dbtools.raptor.migration.applications.recognisers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.raptor.migration.applications.utils.Utils;

/*
 * class provides a register of objects - the objects each know how to identify the file typ they understand.
 */
public class FileTypeRecognizerRegistry
{
 /**
  * The TreeMap keeps the type keys sorted, which fixes the order in which getType tries the
  * recognizers.
  */
 private static Map<String,iFileRecognizer> s_registry = new TreeMap<String,iFileRecognizer>();
 private static Map<String,iFileRecognizer> ext_registry = new TreeMap<String,iFileRecognizer>();
 public static final String ANY = "ANY";
 
 public static synchronized void registerRecognizer(iFileRecognizer recognizer)
 {
   s_registry.put(recognizer.getTypeString().toLowerCase(),recognizer);
 }

 public static synchronized void unregisterRecognizer(iFileRecognizer recognizer)
 {
   s_registry.remove(recognizer.getTypeString().toLowerCase());
 }

 public static synchronized iFileRecognizer getRecognizer(String key)
 {
   return s_registry.get(key.toLowerCase());
 }
 
 public static synchronized List<String> getTypes()
 {
  buildExtensionList();
  List<String> list = new ArrayList<String>();
  list.addAll(s_registry.keySet());
  return list;
 }
 
 public static synchronized String getType(File f)
 {  
  buildExtensionList();
  if (ext_registry.containsKey(Utils.getExtension(f)))
   return ((iFileRecognizer)ext_registry.get(Utils.getExtension(f))).getType();
  // At this point, file extension is none of know, so try to identify the language by other means
  List<String> types = getTypes();
  for(int i = 0; i < types.size();i++)
  {
   if (getRecognizer(types.get(i)).isType(f))
   return getRecognizer(types.get(i)).getType();
  } 
  return ANY;    
 }
 
 
 
 public static synchronized List<String> getExtensions()
 {
  buildExtensionList();
  List<String> list = new ArrayList<String>();
  list.addAll(ext_registry.keySet());
  return list;
 }
 
 /**
  * Walks the types in sorted order, so when two recognizers share an extension the one with the
  * later type name keeps it; this method only adds or replaces entries.
  */
 private static void buildExtensionList()
 {
  Iterator it = s_registry.entrySet().iterator();
  while (it.hasNext())
  {
   Map.Entry pairs = (Map.Entry)it.next();
   iFileRecognizer  recognizer = (iFileRecognizer)pairs.getValue();
   for (int i = 0; i < recognizer.getExtensions().length;i++)
    ext_registry.put(recognizer.getExtensions()[i],recognizer);
  }
 }
 
 public static boolean contains(Recognizer recognizer)
 {
  if (s_registry.containsKey(recognizer.getTypeString()))
   return true;
  return false;
 }
}
