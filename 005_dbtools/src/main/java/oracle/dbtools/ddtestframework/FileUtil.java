/*
 * Static helpers for test-file I/O: reading a file, URL path or stream into a string, appending
 * text to a file, and reading a named field by reflection. readFile ignores every error and
 * returns whatever it read, so an unreadable file yields "".
 */
package oracle.dbtools.ddtestframework;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;

public class FileUtil {
    public FileUtil() {
        super();
    }
    
    public static String fileToString(URL url) throws IOException{
    	String path= url.getPath(); 
        FileInputStream fis = new FileInputStream(path);
        // available() is treated as the file length here.
        int n = fis.available();
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
           b[i] = (byte)fis.read();
        }
        // The bytes are decoded as UTF-8.
        return new String(b, "UTF-8");
    }
    
    public static String inputStreamToString(InputStream instream) throws IOException{
    	StringBuffer out = new StringBuffer();
        byte[] b = new byte[4096];
        for (int n; (n = instream.read(b)) != -1;) {
            // Each chunk is decoded with the platform default charset.
            out.append(new String(b, 0, n));
        }
        return out.toString();
    }

    public static void appendToFile(File file, String string) throws IOException {
        // FileWriter with the append flag keeps the existing content.
        FileWriter fw = new FileWriter(file, true);
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(string);
        // Closing the BufferedWriter flushes it and closes the wrapped FileWriter.
        bw.close();
    }

    public static String readFile(final String filename) {
        InputStreamReader fr = null;
        StringBuffer fileBuffer = new StringBuffer();
        try {
            fr = new InputStreamReader(new FileInputStream(filename), "UTF-8");            
            // If the reader reports not ready, nothing is read and "" is returned.
            if (fr.ready()) {
                char[] buf = new char[1024];

                // The loop ends when read returns -1 at end of file.
                for (int s = fr.read(buf); s > 0; s = fr.read(buf)) {
                    fileBuffer.append(buf, 0, s);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                // fr is still null if opening the file failed; the resulting exception is caught
                // just below.
                fr.close();
            } catch (Exception e) {
            } 
        }
        return fileBuffer.toString();
    }
    
    public static Object getPrivateField(Object source, String fieldName)
    {
    	Object field = null;
    	// Looks only at fields declared by the object's runtime class, not by its superclasses. It
    	// returns null when no field matches or the access fails.
    	Field[] fields = source.getClass().getDeclaredFields();
    	for (int i = 0; i < fields.length; i++)
    	{
    	if (fieldName.equals(fields[i].getName()))
    	{
		    	try{
		        fields[i].setAccessible(true);
		        field= fields[i].get(source);
		    	} catch (IllegalAccessException iae) {
		    	}
    	}
    	}
    	return field;
    }
}
