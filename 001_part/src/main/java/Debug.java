/*
 * Writes diagnostic output to a text file named at construction, opening it lazily the first time
 * the object is enabled and keeping it open across disable and re-enable until debugClose. Every
 * print method does nothing unless the object is enabled and the writer exists, so a failed open
 * quietly turns output off. The byte and char dumps format values through UnicodeFormatter as two
 * or four hex digits. Most writes flush at once, so the file shows output even if the process
 * stops soon after.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Debug {
  BufferedWriter writer;
  boolean enabled;

  Debug(String name) {
    this.name = name;

    writer = null;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void enable() {
    enabled = true;

    if (writer == null) {
      try {
        // FileWriter replaces an existing file, so enabling again after debugClose starts the log
        // afresh; an IOException here leaves writer null and all later output is skipped.
        writer = new BufferedWriter( new FileWriter( name ) );
      } catch (IOException e) {
      }
    }
  }
  public void disable() {
    enabled = false;
  }

  public void debugFlush() {
    if (!enabled)
      return;
    if (writer != null) {
      try {
        writer.flush();
      } catch(IOException flushException) {
      }
    }
  }
  public void debugClose() {
    if (writer != null) {
      try {
        writer.close();
        // Clearing the reference lets a later enable reopen the file; closing works even while
        // disabled.
        writer = null;
      } catch(IOException flushException) {
      }
    }
  }

  public void printStack() {
    if (enabled) {
      Exception e = new Exception();
      e.printStackTrace( new PrintWriter ( writer ));
    }
  }

  public void printBytes(byte[] bytes, String msg) {
    if (!enabled)
      return;
    if (writer == null)
      return;

    try {
      for (int i = 0;i < bytes.length;i++) {
        String buf = new String("[" + i + "] = " + "0x" +
                                UnicodeFormatter.byteToHex(bytes[i]) + " ");
        writer.write(buf, 0, buf.length());
        // A newline follows entries 0, 5, 10 and so on, so the first line holds one entry and
        // later lines five.
        if (i % 5 == 0)
          writer.write("\n", 0, 1);
      }
      writer.flush();
    }catch(IOException e){
      System.out.println("IOExcpetion: " + msg);
    }
  }

  public void printChars(char[] data, String hdr) {
    printChars(data, 0, data.length, hdr);
  }

  public void printChars(char[] data, int offset, int len, String msg) {
    if (!enabled)
      return;
    if (writer == null)
      return;
    try {
      StringBuffer buf = new StringBuffer();
      writer.write(msg, 0, msg.length());
      for (int i = 0;i < len;i++) {
        if (i % 10 == 0)
          buf.append("\n");
        // When i is a multiple of 80 this adds a second newline on top of the one above, so i = 0,
        // 80 and 160 each get a blank line before them.
        if (i % 80 == 0)
          buf.append("\n");
        // Each char becomes 0x plus four hex digits, high byte first.
        buf.append(("0x" + UnicodeFormatter.charToHex(data[offset + i]) + " "));
      }
      String s = new String(buf);
      writer.write(s, 0, s.length());
      writer.flush();
    } catch (IOException e) {
      System.out.println("printChars: IOExcpetion: " + msg);
    }
  }

  public void printScreenChars(char[] data, String msg) {
    if (!enabled)
      return;
    if (writer == null)
      return;
    int k = 0;
    int k2;
    int i = 0, x = 0;

    try {

      // Reads a 25 by 80 screen stored as 160 array entries per row, taking only the even indices;
      // the last read is 158 + 24 * 160 = 3998, so data needs at least 3999 entries. Example: row
      // 1, column 0 reads data[160].
      for (k = 0;k < 25;k++) {
        char [] buf = new char[80];
        for (i = 0,x = 0;i < 80 * 2;i+=2, x++) {
          k2 = i + k * 80 * 2;

          buf[x] = data[k2];
        }
        writer.write(buf, 0, 80);
        writer.write("\n", 0, 1);
      }

      writer.flush();
    } catch (IOException e) {
      System.out.println("printScreenChars: IOExcpetion: " + msg);
    } catch( ArrayIndexOutOfBoundsException e) {
      System.out.println(("printScreenChars: ArrayIndexExcpetion: " + msg));
      System.out.println("\t k : " + k);
      System.out.println("\t i : " + i);
      System.out.println("\t x : " + x);

    }
  }

  public void printStr(String s) {
    if (!enabled)
      return;
    if (writer == null)
      return;
    try {
     writer.write(s, 0, s.length());
     writer.flush();
    }catch(IOException e){
      System.out.println("IOExcpetion: ");
    }
  }

  public void printCharStr(char []s, int offset, int len) {
    int k;
        if (!enabled)
      return;
    if (writer == null)
      return;
    try {
      char []buf = new char[len + 1];
      buf[0] = '\n';
      writer.write(buf, 0, 1);
      for (k = 0;k < len;k++) {
        // Chars above 127 are written as spaces, so only ASCII reaches the file.
        if (s[offset + k] > 127)
          buf[k] = ' ';
        else
          buf[k] = s[k + offset];
      }
      buf[k] = '\n';
      writer.write(buf,0 , len);
      writer.flush();
    }catch(IOException e){
      System.out.println("IOExcpetion: ");
    }
  }

  public void printCharStr(char []s, int offset) {
    printCharStr(s,  0, offset);
  }

  public void delay(int sec) {
    if (enabled) {
      try {
        // sec is in seconds; the sleep happens only when enabled, and an interrupt ends it early
        // without being rethrown.
        Thread.sleep( sec  * 1000 );
      } catch(InterruptedException e) {

      }
    }
  }
  String name;
}
