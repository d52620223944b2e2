/*
 * Decodes little-endian values by pulling bytes through a DataInputStream that wraps the same
 * stream, then putting them back together low byte first. Each supported read adds its size to
 * bytesRead. Callers such as ModelLoader can then compare that count with a length taken at the
 * start.
 */
package com.elrilia.model2;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInput reader for little-endian binary data that keeps a running count of the bytes read.
 */
public class LittleEndianInputStream
  extends FilterInputStream
  implements DataInput
{
  /**
   * Big-endian reader over the wrapped stream; every decoding method takes its bytes from here.
   */
  private DataInputStream dataIn;
  /**
   * Running total of the sizes of the values read through this class's methods, starting at zero.
   */
  private int bytesRead;
  
  public int getBytesRead() {
    return bytesRead;
  }
  
  public LittleEndianInputStream(InputStream stream)
  {
    super(stream);
    this.dataIn = new DataInputStream(stream);
    this.bytesRead = 0;
  }
  
  public boolean readBoolean()
    throws IOException
  {
    bytesRead += 1;
    return this.dataIn.readBoolean();
  }
  
 
  public byte readByte()
    throws IOException
  {
    bytesRead += 1;
    return this.dataIn.readByte();
  }
  
  public char readChar()
    throws IOException
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  public double readDouble()
    throws IOException
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  public float readFloat()
    throws IOException, EOFException
  {
    bytesRead += Float.SIZE / 8;
    // DataInputStream reads the four bytes big-endian, so reversing them gives the little-endian
    // bit pattern; bytes 00 00 80 3F give 1.0f.
    return Float.intBitsToFloat( Integer.reverseBytes(this.dataIn.readInt()));
  }
  
  public void readFully(byte[] bytes)
    throws IOException, EOFException
  {
    bytesRead += bytes.length;
    this.dataIn.readFully(bytes);
  }
  
  public void readFully(byte[] bytes, int start, int size)
    throws IOException, EOFException
  {
    bytesRead += size;
    this.dataIn.readFully(bytes, start, size);
  }
  
  public int readInt()
    throws IOException, EOFException
  {
    int ch1 = 0;
    
    // least significant byte first
    for (int j = 0; j < 32; j += 8)
    {
      int ch2 = this.dataIn.readByte();
      // Masking removes readByte's sign extension before the shift; bytes 01 02 00 00 give 0x0201
      // = 513.
      ch1 |= (ch2 & 0xFF) << j;
    }
    
    bytesRead += Integer.SIZE / 8;
    return ch1;
  }

  public String readLine()
    throws IOException
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  public long readLong()
    throws IOException, EOFException
  {
    long ch;
    long ch1 = 0L;
    for (int j = 0; j < 64; j += 8)
    {
      ch = this.dataIn.readByte();
      // ch is a long, so the shift is done in 64 bits and the bytes shifted by 32 to 56 are kept.
      ch1 |= (ch & 0xFF) << j;
    }
    bytesRead += Long.SIZE / 8;
    return ch1;
  }
  
  public short readShort()
    throws IOException, EOFException
  {
    int ch1 = this.dataIn.readByte() & 0xFF;
    int ch2 = this.dataIn.readByte() & 0xFF;
    bytesRead += Short.SIZE / 8;
    // Bytes FE FF combine to 0xFFFE, and the cast turns that into -2.
    return (short)(ch1 | ch2 << 8);
  }
  
  public String readUTF()
    throws IOException
  {
    throw new UnsupportedOperationException("Not supported yet.");
  }
  
  public int readUnsignedByte()
    throws IOException, EOFException
  {
    bytesRead += 1;
    return this.dataIn.readUnsignedByte();
  }
  
  public int readUnsignedShort()
    throws IOException
  {
    int ch1 = this.dataIn.readByte() & 0xFF;
    int ch2 = this.dataIn.readByte() & 0xFF;
    bytesRead += Short.SIZE / 8;
    // Same byte order as readShort but with no cast, so FE FF gives 65534 and results stay between
    // 0 and 65535.
    return ch1 | ch2 << 8;
  }
  
  public int skipBytes(int i)
    throws IOException
  {
    bytesRead += i;
    return this.dataIn.skipBytes(i);
  }
  

}
