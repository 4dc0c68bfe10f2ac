public class UnicodeFormatter {
  static public String byteToHex(byte b) {
    // Returns hexadecimal representation of a byte
    char hexDigit[] = {
       '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    // The mask removes sign extension, so byte -1 gives "ff" rather than an out-of-range index.
    char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };

    return new String(array);
  }

  static public String charToHex(char c) {
      // Returns hex String representation of char c

      byte hi = (byte) (c >>> 8);
      byte lo = (byte) (c & 0xff);
      // Always four digits, high byte first. For example, 'A' gives "0041".
      return byteToHex(hi) + byteToHex(lo);
  }

  static public String intToHex(int c) {
      // Returns hex String representation of int c

      byte hiOrder1 = (byte) (c >>> 24);
      byte hiOrder2 = (byte) (c >>> 16);
      byte lowOrder1 = (byte) (c >>> 8);
      byte lowOrder2 = (byte) (c & 0xff);
      // Always eight digits, most significant byte first. For example, 255 gives "000000ff".
      return byteToHex(hiOrder1) + byteToHex(hiOrder2) + byteToHex(lowOrder1) + byteToHex(lowOrder2);
  }
}
