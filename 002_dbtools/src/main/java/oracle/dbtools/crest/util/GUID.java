/*
 * Builds a random identifier by MD5-hashing the string "host:millis:random", keeps both the hashed
 * input and its 32-digit lowercase hex digest in public fields, and formats the digest as
 * uppercase groups of 8-4-4-4-12 characters. The constructor computes both values once; toString
 * only reformats them.
 */
package oracle.dbtools.crest.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class GUID {
    public String valueBeforeMD5 = ""; //NOI18N
    public String valueAfterMD5  = ""; //NOI18N
    private static SecureRandom secureRandom = new SecureRandom();
    /**
     * Set once at class load from the local host; it stays null if the lookup fails, and the
     * digest input then starts with "null".
     */
    private static String s_id;
    static {
        try{
            s_id = InetAddress.getLocalHost().toString();
        } catch(UnknownHostException e) {
        }
    }
    public GUID() {
        getGUID();
    }
    private void getGUID() {
        MessageDigest mda = null;
        StringBuffer tmpBuffer = new StringBuffer();
        try{
            mda = MessageDigest.getInstance("MD5"); //NOI18N
            long time = System.currentTimeMillis();
            long rand = 0;
            rand = secureRandom.nextLong();

            // The following compose the string to digest
            tmpBuffer.append(s_id).append(":"); //NOI18N
            tmpBuffer.append(Long.toString(time)).append(":"); //NOI18N
            tmpBuffer.append(Long.toString(rand));
            valueBeforeMD5 = tmpBuffer.toString();
            mda.update(valueBeforeMD5.getBytes());
            byte[] array = mda.digest();
            tmpBuffer = new StringBuffer();
            for (int j = 0; j <array.length; ++j) {
                // Masking turns a signed byte into 0–255, and a value below 16 gets a leading
                // zero, so byte 0x0A gives "0a" and every byte gives exactly two digits.
                int b = array[j] & 0xFF;
                if (b < 0x10) tmpBuffer.append('0');
                tmpBuffer.append(Integer.toHexString(b));
            }
            valueAfterMD5 =  tmpBuffer.toString();
        }catch(Exception e){
        }
    }
    @Override
    public String toString() {
        String tmpstr = valueAfterMD5.toUpperCase(); //NOI18N
        StringBuffer tmpBuffer = new StringBuffer();
        // Needs a digest of at least 20 characters; 32 hex digits split at 0-8, 8-12, 12-16, 16-20
        // and 20-32.
        tmpBuffer.append(tmpstr.substring(0, 8));
        tmpBuffer.append("-").append(tmpstr.substring(8,12)); //NOI18N
        tmpBuffer.append("-").append(tmpstr.substring(12,16));         //NOI18N
        tmpBuffer.append("-").append(tmpstr.substring(16,20));         //NOI18N
        tmpBuffer.append("-").append(tmpstr.substring(20));              //NOI18N
        return tmpBuffer.toString();
    }
    public static void main(String [] args) {
        GUID g = new GUID();
        System.out.println(g);
    }
}
