import java.util.Vector;

/**
 * Wraps VBEInfo and the native calls for VESA cards, and keeps a fixed list of the resolutions
 * offered here.
 */
public class VesaInfo
{
    VBEInfo vbeInfo;                      // the VBEInfo class to get info on Vesa capable cards
    Vector supportedResList;                     // this is the list of all resolutions we support
    int currentMode;                      // this is the mode number of the current resolution

    native int SetVESATestScreen();               // initilize the screen for non-XF86
    native int DestroyVESATestScreen();           // destroy the test screen
    native int SetVESAVideoMode(int ModeNumber);  // set the mode for the test screen
    native int SetVESATestPattern(int width, int height, int cdepth); // set the pattern for the test screen
    native int GetCurrentVesaMode();              // get the current video mode
    native int RemoveXSERVRCFile();               // remove the xservrc file
    native int NativeRestartGUI();                // restart the gui with new settings

    /**
     * currentMode stays 0x12, the mode paired with 640x480 at depth 4 in this class, unless a VESA
     * card reports its current mode.
     */
    public VesaInfo()
    {
        // Constructing VBEInfo runs its native probe, so IsVesaAvailable is meaningful from here
        // on.
        vbeInfo = new VBEInfo(); // instantiate here

        // set everything to the default
        currentMode = 0x12;      // device is currently set in VGA mode

        // set all the modes that support
        // 640x480 8, 24, 32
        // 800x600 8, 24, 32
        // 1024x768 8, 24, 32
        // 1280x1024 8, 24, 32
        short testList[] = {
            640
            ,480
            ,800
            ,600
            ,1024
            ,768
            ,1280
            ,1024
            ,0
            ,0
        };

        // check to see if we have a vesa capable card installed
        // if we do, the go searching for the current mode and set it for the class
        if(IsVesaAvailable())
            currentMode = GetCurrentVesaMode();

        // set every listed mode to a valid ResObject,
        // then
        // check to see if it's a valid mode number and set that number instead
        supportedResList = new Vector();
        // testList holds width and height pairs and ends at the first 0 width; without the
        // trailing zeros the loop would run past the array. Each pair yields entries at depths 8,
        // 24 and 32, so four pairs give 12 entries.
        for(int i=0; testList[i] != 0; i+=2)
        {
            ResObject res = new ResObject();
            res.SetWidth(testList[i]);
            res.SetHeight(testList[i+1]);
            res.SetDepth(8);
            // -1 marks an entry not yet matched to a hardware mode. GetResolutionList fills in the
            // number.
            res.SetModeNumber(-1);
            supportedResList.addElement(res);

            res = new ResObject();
            res.SetWidth(testList[i]);
            res.SetHeight(testList[i+1]);
            res.SetDepth(24);
            res.SetModeNumber(-1);
            supportedResList.addElement(res);

            res = new ResObject();
            res.SetWidth(testList[i]);
            res.SetHeight(testList[i+1]);
            res.SetDepth(32);
            res.SetModeNumber(-1);
            supportedResList.addElement(res);
        }
    }

    // Accessor for video bios.
    public byte[] GetVideoBIOS()
    {
        return vbeInfo.GetVideoBIOS();
    }

    public boolean IsVesaAvailable()
    {
        return vbeInfo.IsVideoCardVesa();
    }

    public void DestroyXservrc()
    {
        RemoveXSERVRCFile();
    }

    /**
     * Only a native result of 0 counts as success.
     */
    public boolean RestartGUI()
    {
        if(NativeRestartGUI() == 0)
            return true;

        return false;
    }

    public String GetOEMString()
    {
        return(vbeInfo.OEMString());
    }

    public int GetMemSize()
    {
        return(vbeInfo.GetMemSize());
    }

    public String GetVesaVersion()
    {
        return(vbeInfo.GetVesaVersion());
    }

    /** 
     * checks to see if 'bpp' is a valid bits per pixel from the set vector
     *
     */
    public boolean IsColorDepthValid(int bpp)
    {
        ModeInfo m = new ModeInfo();
        int cnt = vbeInfo.GetModeNumberCnt();
        for(int i=0; i<cnt; i++)
        {
            m.GetModeInfo(vbeInfo.GetModeNumber(i));
            if( (m.GetBitsPerPixel() == bpp) && (m.IsHWSupport()) )
                return true;    // found it!
        }

        return false;       // NOT FOUND!
    }

    /** 
     * creates and returns the vector of all possible resolutions for current installed video card with
     * a certain color depth,'bpp'.
     */
    public Vector GetResolutionList(int bpp, int fwidth)
    {
        Vector res_vector = new Vector();
	    ModeInfo m = new ModeInfo();
        res_vector.addElement(new ResObject(640,480,4, 0x12));  // default mode

	    // use the vesa info to fill the resobject vector
	    int cnt = vbeInfo.GetModeNumberCnt();
	    for(int j=0 ; j<cnt ; j++)
	    {
    	    int mn = vbeInfo.GetModeNumber(j);
    	    m.GetModeInfo(mn);
            if( (m.GetBitsPerPixel() == bpp) && (m.IsHWSupport()) )
            {
        	    ResObject r = new ResObject();
        	    r.SetWidth(m.GetWidth());
        	    r.SetHeight(m.GetHeight());
        	    r.SetDepth(m.GetBitsPerPixel());
        	    r.SetModeNumber(mn);

                // see if this resolution is part of the supported list
                for(int k=0; k<supportedResList.size(); k++)
                {
                    ResObject checkRes = (ResObject)supportedResList.elementAt(k);
                    if(r.equals(checkRes) && (r.GetWidth() <= fwidth))
                    {
                        checkRes.SetModeNumber(mn);
                        res_vector.addElement(r);
                    }
                }
            }
        }

        // lets re-sort these res before returning them
        Vector newRes = new Vector();
        // The default mode is set aside so the width sort below keeps it first.
        newRes.addElement(res_vector.elementAt(0)); // start off with 640x480 x 16
        res_vector.removeElementAt(0);

        // loop through and find lowest width then place it in newRes
        while(true)
        {
            // 65535 is a marker: when no entry is left, it survives the scan and the loop ends.
            int currentSize = 65535;
            int index = 0;

            for(int l=0; l<res_vector.size(); l++)
            {
                ResObject checkRes = (ResObject)res_vector.elementAt(l);
                // With <= the last of equal widths wins, so ties come out reversed: widths 800a,
                // 640, 800b give 640, 800b, 800a.
                if(checkRes.GetWidth() <= currentSize)
                {
                    currentSize = checkRes.GetWidth();
                    index = l;
                }
            }

            if(currentSize == 65535)
                break;

            newRes.addElement(res_vector.elementAt(index));
            res_vector.removeElementAt(index);
        }

        return newRes;
    }

    /** 
     * Checks the current resolution, if nothinge is available, use our best guess
     * Uses the current Mode number to determine ResObject elements
     */
    public ResObject GetCurrentResolution()
    {
        // Returns a new object. It stays 640x480 at depth 4, mode 0x12, unless a supported entry
        // already carries currentMode, which needs GetResolutionList to have run for that depth.
        ResObject res = new ResObject();

        res.SetWidth(640);
        res.SetHeight(480);
        res.SetDepth(4);
        res.SetModeNumber(0x12);

        // loop through all our supported resolutions
        // look for a resolution with a mode number
        // thats's the same as our current mode number
        // If we find that resolution, we just recieved
        // the resolution we're already in!!
        for(int i=0; i<supportedResList.size(); i++)
        {
            ResObject ro = (ResObject) supportedResList.elementAt(i);
            if(ro.modeNumber == currentMode)
            {
                res.SetWidth(ro.GetWidth());
                res.SetHeight(ro.GetHeight());
                res.SetDepth(ro.GetDepth());
                res.SetModeNumber(ro.GetModeNumber());

                return res;
            }
        }

        // worst case, it wasn't found
        return res;
    }

    /**
     * Gives 0 when no supported entry carries currentMode, whereas GetCurrentResolution falls back
     * to depth 4.
     */
    public int GetCurrentDepth()
    {
        for(int i=0; i<supportedResList.size(); i++)
        {
            ResObject ro = (ResObject) supportedResList.elementAt(i);
            if(ro.modeNumber == currentMode)
            {
                // finaly found it!
                return ro.GetDepth();
            }
        }

        return 0;
    }

    public boolean SetResolution(ResObject res)
    {
        int width = res.GetWidth();
        int height = res.GetHeight();
        int bbp = res.GetDepth();
        int mode = res.GetModeNumber();

        // The test screen is created, patterned and destroyed in that order. Native return codes
        // are not checked, so the result is always true.
        int retval = SetVESATestScreen();
        retval = SetVESATestPattern(width, height, bbp);
        retval = DestroyVESATestScreen();
        return true;
    }

    public boolean SetResolution(int width, int height, int bpp)
    {
        int retval = SetVESATestScreen();
        retval = SetVESATestPattern(width, height, bpp);
        retval = DestroyVESATestScreen();
        return true;
    }
}
