/*
 * Reads and rewrites the Modes line of an X server configuration file kept under XSetup.javaHome
 * at nwgfx/xf86conf. readXf86confFile fills the shared resolutions vector, preferring a saved
 * video registry entry over the file, and getResolutions hands that vector out. writeXf86confFile
 * splices a new Modes line into the file's text and then saves the same resolution to the video
 * registry. Both methods find the line the same way: the first Modes after a vesa marker that
 * follows a probe marker, ending at EndSubsection. File errors are reported through
 * XSetup.showOkDialog with message keys.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class XF86ConfFile implements XSetupPath
{
    /**
     * Grows by one entry per readXf86confFile call that reaches its end or takes the registry
     * path; nothing here clears it.
     */
    Vector resolutions = new Vector();

    public XF86ConfFile()
    {
    }

    public Vector getResolutions()
    {
        return resolutions;
    }

    public void writeXf86confFile(String res)
    {
        FileInputStream input=null;
        FileOutputStream output=null;
        File file = null;

        String fileStorage = new String();
        StringBuffer sBuffer = new StringBuffer();
        String writeString = new String();

        String array = new String();
        try
        {

            file = new File(XSetup.javaHome + "nwgfx/" + "xf86conf");

            try
            {
                input = new FileInputStream(file);
                array = null;
            }
            catch(FileNotFoundException fnF)
            {
                XSetup.showOkDialog
                    ("XAcceleratedFrameStr"
                     , "FileNotFound ErrorStr"
                     , XSetup.javaHome + "nwgfx/" + "xf86conf"
                     , "OKDialogButtonStr", 0);
                return;
            }

            int fileLength = 0; // length of file
            int character = 0;

            // Read data
            while ((character = input.read()) != -1)
            {
                // store the entire file in 'sBuffer'
                sBuffer.append((char)character);
                fileLength++;
            }

            fileStorage = new String(sBuffer.toString());
            input.close();

            fileLength = fileStorage.length();

            int helIndex = fileStorage.indexOf("helius video probe");
            // indexOf treats a helIndex of -1 as 0, so a file without the probe marker is searched
            // from its start; each later search begins where the previous match was found.
            int vesaIndex = fileStorage.indexOf("vesa", helIndex);
            int modesIndex = fileStorage.indexOf("Modes", vesaIndex);
            int subsectionIndex= fileStorage.indexOf("EndSubsection", modesIndex);

            // Unless both Modes and EndSubsection are found, the file is left untouched and the
            // registry is not updated.
            if(modesIndex < 0 || subsectionIndex < 0)
                return;
            // For example, with res 1024x768, str1 keeps everything before Modes, str2 keeps
            // EndSubsection onward, and the old mode text between them becomes Modes, three
            // spaces, "1024x768" in quotes, a newline and four spaces.
            String str1 = new String(fileStorage.substring(0, modesIndex-0));
            String str2 = new String(fileStorage.substring(subsectionIndex, fileLength));
            String resLine = new String("Modes   \"" + res + "\"" + "\n    ");
            fileStorage = writeString.concat(str1).concat(resLine).concat(str2);
            array = null;
        }
        catch(IOException ioe)
        {
            XSetup.showOkDialog
                ("XAcceleratedFrameStr"
                 , "IOExceptionErrorStr"
                 , XSetup.javaHome + "nwgfx/" + "xf86conf"
                 , "OKDialogButtonStr", 0);
            return;
        }
        catch(NullPointerException npe)
        {
            return;
        }

        try
        {
            int status = -1;
            boolean chsFile = true;
            StringBuffer buf2 = new StringBuffer(XSetup.javaHome + "nwgfx/" + "xf86conf");
            file = new File(XSetup.javaHome + "nwgfx/" + "xf86conf");
            output = new FileOutputStream(file);

            // FileOutputStream.write(int) keeps only the low eight bits of each char, matching the
            // byte-per-char read above.
            for(int j=0; j<fileStorage.length(); j++)
                output.write(fileStorage.charAt(j));
            output.flush();
            output.close();
        }
        catch(IOException ioe)
        {
            XSetup.showOkDialog
                ("XAcceleratedFrameStr"
                 , "IOExceptionErrorStr"
                 , XSetup.javaHome + "nwgfx/" + "xf86conf"
                 , "OKDialogButtonStr", 0);
        }
        catch(NullPointerException npe)
        {
        }

        // Reached after the write attempt whether or not it threw; the early returns in the read
        // step skip it.
        XSetupVideoReg reg = new XSetupVideoReg(res);
        reg.saveVideoRegistry();
    }

    public void readXf86confFile()
    {
        FileInputStream inStream = null;
        Object buf = null;
        new String();
        new String();
        StringBuffer sb = new StringBuffer();

        String fileContent = new String();
        String resolution = new String();

        XSetupVideoReg reg = new XSetupVideoReg();
        // A registry entry wins outright: the file is not opened and its resolution is the one
        // entry added.
        if(reg.wasPresent()) // there was a video registry found
        {
            resolution = reg.getResolution();
            resolutions.addElement(resolution);
            System.out.println("resolution: " + resolution);
            System.out.println("resolutions: " + resolutions);
            return;
        }

        try
        {
            int c = 0;
            File file = new File(XSetup.javaHome + "nwgfx/" + "xf86conf");

            try
            {
                inStream = new FileInputStream(file);
                buf = null;
            }
            catch(FileNotFoundException fnF)
            {
                XSetup.showOkDialog("XAcceleratedFrameStr"
                             , "FileNotFound ErrorStr"
                             , XSetup.javaHome + "nwgfx/" + "xf86conf"
                             , "OKDialogButtonStr", 0);
                resolution = "640x480";
                return;
            }

            while((c = inStream.read()) != -1)
            {
                sb.append((char)c);
            }

            fileContent = new String(sb.toString());
            inStream.close();
            int fileLength = fileContent.length();

            int helIndex = fileContent.indexOf("helius video probe");
            int vesaIndex = fileContent.indexOf("vesa", helIndex);
            int modesIndex = fileContent.indexOf("Modes", vesaIndex);
            int subsectionIndex= fileContent.indexOf("EndSubsection", modesIndex);

            // A file with no Modes line after the markers yields the 640x480 default.
            if(modesIndex < 0 || subsectionIndex < 0)
            {
                resolutions.addElement("640x480");
                return;
            }
            String substr = new String(fileContent.substring(modesIndex, subsectionIndex));
            // Quotes and spaces are delimiters, so Modes "800x600" yields the tokens Modes and
            // 800x600; the token after each case-insensitive modes match is kept, so the last
            // Modes in the section wins.
            StringTokenizer st = new StringTokenizer(substr, "\" ", false);

            while(st.hasMoreElements())
            {
                String tok = st.nextToken();

                if(tok.toLowerCase().compareTo("modes") == 0)
                    resolution = st.nextToken();
            }

            if(resolution==null)
                resolution="640x480";
        }
        catch(IOException ioe)
        {
            XSetup.showOkDialog
                ("XAcceleratedFrameStr",
                 "IOExceptionErrorStr",
                 XSetup.javaHome + "nwgfx/" + "xf86conf",
                 "OKDialogButtonStr", 0);
            resolution="640x480";
        }
        catch(NullPointerException npe)
        {
            resolution="640x480";
        }

        // Adds the parsed resolution, or 640x480 after an IOException or NullPointerException.
        resolutions.addElement(resolution);
    }
};
