/*
 * Loads named byte blocks from two resource files: an index file giving a count and then a name
 * and size for each block, and a data file holding the blocks back to back in the same order. load
 * must run before getEntry, which searches the names in order and returns null if none matches.
 * release drops every reference.
 */
package SyroRia;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

class ResourceLoader {
  public int count;
  public String[] names;
  public int[] sizes;
  private byte[][] entries;

  public ResourceLoader() {
    this.count = 0;
  }

  public void release() {
    int index;
    for (index = 0; index < count; index++) {
      entries[index] = null;
    }
    entries = null;
    sizes = null;
    names = null;
  }

  /**
   * Builds a decimal value digit by digit until byte 0x0D, then reads and drops one further byte;
   * "12" followed by 0x0D and one more byte gives 1*10+2 = 12.
   */
  private int readInt(InputStream in) throws Exception {
    int b = 0;
    int i = 0;
    do {
      b = in.read();
      if (b != 0x0D) {
        i = i * 10 + (b - '0');
      }
    } while (b != 0x0D);
    b = in.read();
    return i;
  }

  private String readString(InputStream in) throws Exception {
    int b;
    String rs = "";
    do {
      b = in.read();
      if (b != 0x0D) {
        rs += (char) b;
      }
    } while (b != 0x0D);
    b = in.read();
    return rs;
  }

  public void load(String index, String data) {
    int i;
    String name;
    try {
      // Every buffer is sized from the index before the data file is opened.
      InputStream in = Connector.openInputStream("resource:SyroRia\\res\\" + index);

      count = readInt(in);
      names = new String[count];
      sizes = new int[count];
      entries = new byte[count][];

      for (i = 0; i < count; i++) {
        name = readString(in);
        names[i] = name;
        sizes[i] = readInt(in);
        entries[i] = new byte[sizes[i]];
        System.gc();
      }

      in.close();
      in = Connector.openInputStream("resource:SyroRia\\res\\" + data);

      for (i = 0; i < count; i++) {
        // A read may return fewer bytes than asked for; readFully reads on until the entry is full.
        new DataInputStream(in).readFully(entries[i], 0, sizes[i]);
        System.gc();
      }
      in.close();
    } catch (Exception e) {
    }
  }

  public byte[] getEntry(String name) {
    int i;
    for (i = 0; i < count; i++) {
      if (name.equals(names[i])) {
        return entries[i];
      }
    }
    return null;
  }
}
