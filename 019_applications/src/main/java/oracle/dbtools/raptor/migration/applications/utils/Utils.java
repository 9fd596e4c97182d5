package oracle.dbtools.raptor.migration.applications.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import oracle.dbtools.raptor.migration.applications.cmdline.ScannerDetails;
import oracle.ide.Ide;

/**
 * Common Utility methods used within the application.
 */
public class Utils {
    protected static final Logger LOGGER = Logger.getLogger(Utils.class.getName());
    /**
     * Copy a file from one location to another but ensure that the destination directory structure is created
     * if it does not exist.
     * @param source the file to copy
     * @param dest the destination for the copied file
     * @return true if the file was copied. False if not.
     */
    public static boolean copyFile(File source, File dest) {
        try {
            FileChannel src = new FileInputStream(source).getChannel();
            FileChannel dst;
            try {
                if (!dest.exists()) dest.createNewFile();
                dst = new FileOutputStream(dest).getChannel();
            } catch (IOException x) {
                src.close();
                throw x;
            }
            try {
                src.transferTo(0, src.size(), dst);
            } catch (IOException x) {
                return false;
            } finally {
                if (src != null) src.close();
                if (dst != null) dst.close();
            }
            return true;
        } catch (IOException e) {
            // Reached when opening or copying fails, for example because the destination folder is
            // missing; the folders are created and the copy is tried once more.
            File targDir = new File(dest.getParentFile().getPath());
            if (!targDir.exists()) {
                if (!targDir.mkdirs() || !copyFile(source, dest)) return false;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Create the output file under the output directory, at the same relative
     * path the source file has under the input directory, and copy the source there.
     * @param fileName this is the source file
     * @param scanner the details for the overall operation
     * @return the output file
     */
    public static File createOutputFile(File fileName, ScannerDetails scanner) {
        assert fileName != null;
        assert scanner != null;
        URI in_path = scanner.getDirURI();
        // We get the relative path under in_path
        // next we add this relative path under the out_path
        URI relative_path = in_path.relativize(fileName.toURI());
        URI out_path = scanner.getOutputDirURI();
        // The output URI needs a trailing slash, or resolve replaces its last segment instead of
        // appending.
        URI outFinal = out_path.resolve(relative_path);
        File newFile = new File(outFinal);
        copyFile(fileName, newFile);
        return newFile;
    }


    /**
     * Return a CharSequence for the given file.
     * @param f the file of which the content should be returned.
     * @return the produced CharSequence.
     * @throws IOException 
     */
    public static CharSequence fromFile(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        FileChannel fc = fis.getChannel();

        // The size is cast to int, so only files under 2 GB can be mapped; an empty file maps to
        // an empty buffer and gives an empty sequence.
        MappedByteBuffer bbuf = fc.map(FileChannel.MapMode.READ_ONLY, 0, (int) fc.size());
        CharBuffer cbuf =
            Charset.forName(Ide.getEnvironOptions().getEncoding()).newDecoder().decode(bbuf);
        fis.close();
        return cbuf;
    }

    /**
     * Get the extension of a file.
     * <br>
     * <p>
     * Specifically ex. .sql will return "sql", .chg will return "chg"
     * </p>
     *
     * @param f File object
     * @return extension of file
     */
    public static synchronized String getExtension(File f) {
        if (f.isDirectory())
            return "";
        String ext = "";
        String s = f.getName();
        int i = s.lastIndexOf(".");

        if (s.lastIndexOf(".") == -1)
            return ext;
        // Only the part after the last dot is kept, so a.tar.gz gives gz and a name ending in a
        // dot gives an empty string.
        ext = s.substring(i + 1, s.length());
        return ext;
    }

    /**
     * Determines if the input file is a binary file or not.  This is accomplished by
     * reading a chunk of the file and determining how many non printable characters
     * occur (ascii 0 - 31 and > 127) in that chunk.
     * @param f the input file
     * @return true if the file if binary, false if it is not.
     */
    public static boolean isBinary(File f){
        boolean binary = false;
  
        FileReader fr = null;
        try{
          fr = new FileReader(f);
          BufferedReader br = new BufferedReader(fr);
          
          char[] chars = new char[255];
          int read = br.read(chars,0,255);
          double nonprintableCount = 0;
          for(int i = 0; i < read; i++){
              // Tabs, newlines and carriage returns are 31 or below, so they count as
              // non-printable too.
              if(chars[i]<=31 || chars[i]>127){
                  nonprintableCount++;
              }
          }
          
          double threshold = 0.5;
          // An empty file reads -1, so it is never binary. For example, 200 of 255 non-printable
          // characters gives about 0.78, which is over 0.5.
          binary=read>0 && (nonprintableCount/read)>threshold;
        }catch(Exception e){
          // A file that cannot be read is reported as text.
          binary=false;
        }finally{
          if(fr!=null){
            try {
                fr.close();
            } catch (IOException e) {
            }
          }
          
        }
        return binary;
      }
    
    /**
     * Return the raw path of the output URI.
     * @param f the file to be output
     * @param scannerDetails the details for the overall operation
     * @return the raw path
     */
    public static String getURI(File f, ScannerDetails scannerDetails){
        URI uri = null;
        String encoded = null;
        if(scannerDetails.isDirSpecified()){
            URI base=null;
            if( scannerDetails.isInPlace() ){
                base = scannerDetails.getDirURI();
            } else {
                if( scannerDetails.isOutputSpecified() ){
                    base = scannerDetails.getOutputDirURI();
                } else {
                    base = scannerDetails.getDirURI();                    
                }
            }
            uri = base.relativize( f.toURI() );
            // The raw path keeps percent-encoding, so a space stays as %20.
            encoded = uri.getRawPath();
        }else{
            uri = f.getParentFile().toURI();
            encoded = uri.getRawPath();
        }
        
        return encoded;
    }
}
