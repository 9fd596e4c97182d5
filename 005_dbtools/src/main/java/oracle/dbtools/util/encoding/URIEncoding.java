/*
 * Treats the encoded input as the text of a file URI and decodes it by reading that file's
 * contents. The whole Reader is collected into a string, parsed as a URI, turned into a File and
 * copied to a Writer as characters or to an OutputStream as bytes. decodeStream picks the variant
 * from the output's type and wraps URI syntax errors in EncodingException.
 */
package oracle.dbtools.util.encoding;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class URIEncoding 
  extends Encoding 
  implements Decoder 
{
		

	public URIEncoding(MimeType mimeType) {
		super(EncodingType.ENCODING_URI, mimeType);
	}

		

	/**
	 * new File(URI) accepts only an absolute, hierarchical file-scheme URI and throws
	 * IllegalArgumentException otherwise. FileReader decodes the file with the platform default
	 * charset.
	 */
	public void decode(Reader encoded, Writer decoded) 
	  throws URISyntaxException, IOException 
  {	
		
    StringBuffer buffer = new StringBuffer();
    for (int i = encoded.read(); i != -1; i = encoded.read()) {
		    buffer.append((char)i);
    }		
		URI uri = new URI(buffer.toString());
		File file = new File(uri);

		FileReader fileReader = new FileReader(file);
		// completed stays true until the copy finishes. If closing the file fails after a
		// successful copy, the close error is thrown. If the copy itself threw, the close error is
		// only logged, so the original exception is not replaced.
		boolean completed = true;
		
		try {
			
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			
			for (int i = bufferedReader.read(); i != -1; i = bufferedReader.read()) {
			    decoded.write(i);
			}
			
			decoded.flush();
			completed = false;
			
		} finally {
			
			try {
				fileReader.close();
			} catch (IOException e) {
				if (completed) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);					
				} else {
					throw e;					
				}
			}
		}			
	}
	
	
	/**
	 * Same steps as the character version, but copies raw bytes, so no charset is applied.
	 */
	public void decode(Reader encoded, OutputStream decoded) 
	  throws URISyntaxException, IOException 
  {	
		
    StringBuffer buffer = new StringBuffer();
    for (int i = encoded.read(); i != -1; i = encoded.read()) {
		    buffer.append((char)i);
    }		
		URI uri = new URI(buffer.toString());
		File file = new File(uri);

		FileInputStream fileReader = new FileInputStream(file);
		boolean completed = true;
		
		try {
			
			BufferedInputStream bufferedReader = new BufferedInputStream(fileReader);
			
			for (int i = bufferedReader.read(); i != -1; i = bufferedReader.read()) {
			    decoded.write(i);
			}
			
			decoded.flush();
			completed = false;
			
		} finally {
			
			try {				
				fileReader.close();				
			} catch (IOException e) {
				if (completed) {					
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getLocalizedMessage(), e);					
				} else {
					throw e;					
				}
			}
		}			
	}
	

	public void decodeStream(Object encoded, Object decoded)
	  throws EncodingException, IOException 
  {
		
		try {
		  
			if (decoded instanceof OutputStream) {
			  decode((Reader)encoded, (OutputStream)decoded);				
			} else {
			  decode((Reader)encoded, (Writer)decoded);
			}
			
		} catch (URISyntaxException e) {
		  throw new EncodingException(e);		
		}
	}


	/**
	 * Always fails, because the output is a file's contents and its size cannot be derived from
	 * the length of the URI text.
	 */
	public long getDecodeLength(long inputLength) 
	  throws EncodingException 
  {
		throw new EncodingException("Length of output cannot be reliably determined.");
	}


	public int getDecodeBlocksize() {
		return 1;
	}
  
}
