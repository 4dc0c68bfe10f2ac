/* Output information after loading VBE/Core*/
class VBEInfo {
  byte VESASignature[];
  short VESAVersion;
  String OemString;
  long Capabilities;
  short TotalMemory;
  short  OemSoftwareRev;
  String OemVendorName;
  String OemProductName;
  String OemProductRev;
  byte videoBIOS[];
  /**
   * Mode list filled by GetVBEInfo; the constructor only seeds slot 0 with -1 and leaves the count
   * at zero.
   */
  short modeTable[] = new short [512];
  int modeNumberCnt = 0;
  boolean isVesa =  true;

  /**
   * Native probe of the card; the constructor treats any nonzero return as the card not being
   * VESA.
   */
  native int GetVBEInfo();

  public VBEInfo() {
    /* Initialize structure to correct sizes. */
    VESASignature = new byte[4];
    videoBIOS = new byte[1000];
    modeTable[0] = -1;
    modeNumberCnt = 0;
    isVesa =  true;
    // Runs after every array field is allocated; the accessors below return fallbacks whenever it
    // reported failure.
    if (GetVBEInfo() != 0) isVesa =  false;
  }

  /* Accessors for video bios. */
  public byte[] GetVideoBIOS() {
    return videoBIOS;
  }

  public boolean IsVideoCardVesa() {
    return isVesa;
  }

  public String OEMString() {
    if (isVesa)
      return new String(OemString);
    else
      return new String(XSetup.I18nObj.getI18nStr("VesaUnsupported"));
  }

  public int GetMemSize() {
    if (isVesa)
      return ( TotalMemory << 16);
    else
      return 0;
  }

  public String GetVesaVersion() {
    if (isVesa) {
      // Only these exact codes map to text, so 0x201 returns the localized Unknown string.
      if (VESAVersion == 0x100) return (new String("1.00"));
      else if  (VESAVersion == 0x101) return (new String("1.01"));
      else if  (VESAVersion == 0x102) return (new String("1.02"));
      else if  (VESAVersion == 0x200) return (new String("2.00"));
      else if  (VESAVersion == 0x300) return (new String("3.00"));
      else return (new String(XSetup.I18nObj.getI18nStr("Unknown")));
    } else {
      return (new String(XSetup.I18nObj.getI18nStr("Unknown")));
    }
  }
  public void PrintInfo() {
    System.out.println(" VESASignature =" +  VESASignature   );
    System.out.println(" VESAVersion =" + VESAVersion);
    System.out.println(" OemString = " + OemString);
    System.out.println(" TotalMemory blocks = " + TotalMemory );

    System.out.println(" Available Modes: " + modeNumberCnt);
    for (int i = 0; i < modeNumberCnt; i++) {
      System.out.println(" 0x" + modeTable[i] + ", ");
    }
  }

  // Passed in index and returns mode
  public int GetModeNumber(int index) {
      // Indexes up to and including modeNumberCnt read modeTable; only larger ones return 0.
      if (index > modeNumberCnt) return 0;
      else            return (modeTable[index]);
  }

  public int GetModeNumberCnt() {
      return modeNumberCnt;
  }
}
