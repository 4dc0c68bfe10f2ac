/**
 * Keeps one marker character in a static field shared by every caller. It is '&' unless a
 * constructor replaces it. getMnemonic returns the character after the first lone marker, and
 * cleanString strips lone markers. In both methods a doubled marker stands for a literal one.
 */
public class NW_Mnemonic
{
    static char Mnemonic = '&';


    public NW_Mnemonic()
    {
        Mnemonic = '&';
    }


    public NW_Mnemonic( char c )
    {
        // Assigns the shared static, so building one instance changes the marker for all later
        // calls.
        Mnemonic = c;
    }


    public static char getMnemonicBase() { return Mnemonic; }


    public static char getMnemonic(String data)
    {
        int start = 0;
        int index;

        if (data == null)
        {
            return '\0';
        }

search:
        for (;;)
        {
            index = data.indexOf(Mnemonic, start);
            if (index == -1)
                break search;
            try {
                // With '&', "Save && &Exit" skips the pair and returns 'E'. A marker at the very
                // end throws here and yields '\0'.
                char m = data.charAt(index + 1);
                if (Mnemonic != m)
                    return m;
                start = index + 2;
            } catch (IndexOutOfBoundsException iob) {
                break search;
            }
        }
        return '\0';
    }


    public static String cleanString(String data)
    {
        int start = 0, index, length;

        if (data == null)
            return null;
        String newstring = "";
        length = data.length();
search:
        for (;;)
        {
            index = data.indexOf(Mnemonic, start);
            try {
                if (index == -1)
                {
                    newstring += data.substring(start, length);
                    break search;
                }
                char m = data.charAt(index + 1);

                if (Mnemonic == m)
                {
                    // A doubled marker keeps one copy and index steps past the second, so "a&&b&c"
                    // becomes "a&bc". A trailing lone marker is kept by the catch.
                    newstring += data.substring(start, index + 1);
                    index++;
                }
                else
                {
                    newstring += data.substring(start, index);
                }
            } catch (IndexOutOfBoundsException iob) {
                newstring += data.substring(start, length);
                break search;
            }
            start = ++index;
        }
        return newstring;
    }

}
