package info.evretix.he;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is an OutputStream which writes the data into another OutputStream and basically 
 * obfuscates the Bits, so that the resulting data looks like a scrambled something. It 
 * DOESN'T have anything to do with encryption.
 * 
 * The main purpose of this class is, that people can't access files of this program 
 * with normal means and process these data further, but acess is only possible per this class. 
 *
 */
public class BitObfuscatorOutputStream 
  extends OutputStream
{
  OutputStream os = null;
  
  /**
   * Constructor which takes an {@link OutputStream} as destination for the delivered obfuscated data
   * @param pOs
   */
  public BitObfuscatorOutputStream(OutputStream pOs)
  {
    os = pOs;
  }
  
  /**
   * This method switches the last Bit with the first Bit and leaves the rest 
   * unchanged.
   */
  public void write(int b)
    throws IOException
  {
    int obfuscatedByte = -1;
    int nonObfuscatedByte = -1;

    nonObfuscatedByte = b;
    
    obfuscatedByte = ((nonObfuscatedByte & 0x80) >> 7) + ((nonObfuscatedByte & 0x01) << 7);
    nonObfuscatedByte = nonObfuscatedByte & 0x7e;
    nonObfuscatedByte = nonObfuscatedByte | obfuscatedByte;
    
    os.write(nonObfuscatedByte);
  }
  
  /**
   * Close method
   */
  public void close()
    throws IOException
  {
    // Closing this stream also closes the wrapped stream.
    if (os!=null)
      os.close();
  }
}
