package info.evretix.he;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is an InputStream which gets the data from another InputStream
 * and basically obfuscates the Bits, so that the resulting data looks 
 * like a scrambled something. It DOESN'T have anything to do with encryption.
 * 
 * The main purpose of this class is, that people can't access files of this 
 * program with normal means and process these data further, but acess is only
 * possible per this class. 
 *
 */
public class BitObfuscatorInputStream 
  extends InputStream
{
  InputStream is = null;
  
  /**
   * Constructor which takes a {@link InputStream} as source for the delivered obfuscated data
   * @param pIs
   */
  public BitObfuscatorInputStream(InputStream pIs)
  {
    is = pIs;
  }
  
  /**
   * This method switches the last Bit with the first Bit and leaves the rest 
   * unchanged.
   */
  public int read()
    throws IOException
  {
    int obfuscatedByte = -1;
    int nonObfuscatedByte = -1;
    
    // End of stream has to be passed on as -1 before any masking. Masked, -1 would turn into 0xFF
    // and look like a data byte.
    nonObfuscatedByte = is.read();
    
    if (nonObfuscatedByte==-1)
      return nonObfuscatedByte;
    
    obfuscatedByte = ((nonObfuscatedByte & 0x80) >> 7) + ((nonObfuscatedByte & 0x01) << 7);
    nonObfuscatedByte = nonObfuscatedByte & 0x7e;
    nonObfuscatedByte = nonObfuscatedByte | obfuscatedByte;
    
    return nonObfuscatedByte;
  }
  
  /**
   * Close method
   */
  public void close()
    throws IOException
  {
    if (is!=null)
      is.close();
  }
}
