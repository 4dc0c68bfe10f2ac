/*
 * Parses a monitor description file into the monitor's name fields, its horizontal and vertical
 * frequency limits, and a list of resolutions, each paired with the refresh rates it supports.
 * readVdaFile reads the key lines first. If the file has an [ESTABLISHED_TIMINGS] section, that
 * section alone supplies the resolution list. Otherwise readVdaFile calls readXTimingFile, which
 * keeps the Xtimings entries that fit the frequency limits, and getResolutionsFromTimings folds
 * those entries into the list. Resolutions and RefreshRates are parallel: element i of Resolutions
 * owns the rate Vector in RefreshRates[i], and the query methods read the state readVdaFile leaves
 * behind.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the Monitor vda file and stores data
 */

public class ReadVdaFile implements XSetupPath{
  
  /**
   * Shared so that readEstablishedTimingsSection continues reading from the position readVdaFile
   * has reached.
   */
  private BufferedReader	br;	// input file buffer
  /**
   * Holds the most recently read line; readVdaFile, readXTimingFile and
   * readEstablishedTimingsSection all overwrite it.
   */
  private String                line;    // current line
  /**
   * Sizes the RefreshRates array, so each read can record at most 20 distinct resolutions.
   */
  private static final int MAX_REFRESH_RATES=20; //max refresh rates esp for Interlaced
  /**
   * Slot i holds the rate strings for element i of Resolutions; slots past Resolutions.size() stay
   * null.
   */
  private Vector	RefreshRates[]; //fill with all refresh rates
  private Vector	Resolutions;
  /**
   * VDATiming records from readXTimingFile, with the 640x480 default first; stays null if that
   * method never ran.
   */
  private Vector  timings;
  
  /**
   * Frequencies are in the units getInteger returns: a value written with a decimal point is
   * scaled by 1000 (31.500 becomes 31500), while a value without a point is kept as written.
   */
  int minV; //min vertical frequency
  int maxV; //max vertical frequency
  int minH; //min horizontal frequency
  int maxH; //max horizontal frequency
  String manuf; //manufacturer of monitor
  String model; //model of monitor
  String pnpid; //pnpid of monitor

  /**
   * A preadjusted timing is considered only if its name contains one of these resolution strings.
   */
  final static String [] resolutionsArray = {
    "640x480",
    "800x600",
    "1024x768",
    "1152x864",
    "1280x1024",
    "1600x1200"
  };
  /**
   * Timings whose parsed rate text is not exactly one of these are dropped; "Interlaced" matches
   * the rate VDATiming gives any name containing that word.
   */
  String [] refreshChoices = { 
    "43",
     "56",
     "60",
     "65",
     "70",
     "72",
     "75",
     "85",
     "Interlaced"
  }; 
  String vdaFilePath;
  String xtimingFilePath;

  /**
   * Directory and file name are joined by plain concatenation, so XSetup.javaHome must end with a
   * path separator.
   */
  public ReadVdaFile() {
    vdaFilePath=new String(XSetup.javaHome+"nwgfx/ace/monitors/");
    xtimingFilePath=new String(XSetup.javaHome+"nwgfx/ace/etc/");
  }

  /**
   * One directory serves both files and must end with a separator, as "./" in main does.
   */
  public ReadVdaFile(String filePath) {
    vdaFilePath=new String(filePath);
    xtimingFilePath=new String(filePath);
  }

  /**
   * Returns false if the file cannot be opened or a read fails, true otherwise. Each call replaces
   * RefreshRates and Resolutions with empty containers, so nothing carries over from an earlier
   * call.
   */
  public boolean readVdaFile(String monitorfile) {
      

    FileReader fr;	// input data stream
    RefreshRates = new Vector[MAX_REFRESH_RATES]; // Max 20 Interlaced???
    Resolutions = new Vector();
    String vdaPath = new StringBuffer().append(vdaFilePath)
                     .append(monitorfile).toString();
    // open the file for reading.
    try {
      fr = new FileReader(vdaPath);
    }
    catch (FileNotFoundException e5) {
      return false;
    }

    br = new BufferedReader(fr);
    while (true){ 
      try {
        line = br.readLine();
        if(line == null) {
          br.close();
          fr.close();
          break; 
        } else {
          // Every line is tested against every key, so a key seen again overwrites its earlier
          // value.
          if(line.indexOf("Manufacturer") != -1){ 
            manuf = getQuotedString(line);
          } 
          if(line.indexOf("ModelNumber") != -1){ 
            model = getQuotedString(line);
          }
          if(line.indexOf("PNPID") != -1){ 
            pnpid = getQuotedString(line);
          }
          if(line.indexOf("MinHorFrequency") != -1){ 
            minH=getInteger(line);
          }
          if(line.indexOf("MaxHorFrequency") != -1){ 
            maxH=getInteger(line);
          }
          if(line.indexOf("MinVerFrequency") != -1){ 
            minV=getInteger(line);
          }
          if(line.indexOf("MaxVerFrequency") != -1){ 
            maxV=getInteger(line);
          }
	  // The established section is read to end of file and the method returns at once, so the
	  // Xtimings path below runs only for files without it, and timings keeps its previous value.
	  if(line.indexOf("[ESTABLISHED_TIMINGS]") != -1) {
	    readEstablishedTimingsSection();
	    return true;
	  }
        } 
      } catch (IOException e) {
        try {
          br.close();
          fr.close();
        } catch(IOException e1) {}
        return false;
      }   
    }
    
    // readXTimingFile filters with minH, maxH, minV and maxV, so the loop above must have set them
    // first.
    readXTimingFile();
    
    getResolutionsFromTimings(timings);

    return true;
  }

  /**
   * Joins the three name fields with single spaces; a field the file never set appears as "null"
   * through StringBuffer.append.
   */
  public String getManufactuerStr(){
    return new String(new StringBuffer().append(manuf).append(" ").append(model).append(" ").append(pnpid).toString());
  }

  //gets the value of the "=" sign. used after getting the index
   public int getInteger(String str){
    //fetch an integer after the equal sign
    StringTokenizer strTok = new StringTokenizer(str, "=",false);
    int val;
    String s1;
    // Skips the key; the tokenizer now stands at the '='.
    s1=strTok.nextToken();
    // With space as the only delimiter, this token runs from the '=' to the next space, so the
    // line needs a space after '=' for the number to follow.
    s1=strTok.nextToken(" ");
    s1=strTok.nextToken(";").trim();
    int index;
    // For "31.750" the whole part gives 31000 and the digits after the point are read as the
    // integer 750. A value above 500 adds 1000 (giving 32000), exactly 500 adds 500, and anything
    // lower adds nothing.
    if((index=s1.indexOf("."))!=-1) {
        val=Integer.parseInt(s1.substring(0,index))*1000;
        int sub= Integer.parseInt(s1.substring(index+1),10);
        if(sub >500)
           val+=1000;
        else if (sub==500)
           val=val+500;
     } else {
        // Without a point the value is not scaled, so "60" stays 60.
        val=Integer.parseInt(s1,10);
     }
    return val;
  }

 
  //gets the substring inbetween two " quotes
  public String getQuotedString(String str){
    StringTokenizer strTok = new StringTokenizer(str, "=",false);
    String s1;
    // For Manufacturer = "Name"; the first token is the key and the second runs from '=' to the
    // opening quote. Switching to quote delimiters makes the third token the text between the
    // quotes, Name.
    s1=strTok.nextToken();
    s1=strTok.nextToken("\"");
    s1=strTok.nextToken("\"");
    return s1.trim();
  }
  
  /**
   * Returns the raw text between the first and second '=', with spaces, quotes and ';' kept, e.g.
   * ' "640x480 @ 60Hz";'; VDATiming picks out the parts it needs.
   */
  public String getString(String str){
    StringTokenizer strTok = new StringTokenizer(str, "=",false);
    String s1;
    s1=strTok.nextToken();
    s1= new String(strTok.nextToken());
    return s1;
  }

  /**
   * Rebuilds timings from the Xtimings file under xtimingFilePath, keeping entries whose name,
   * rate and frequencies pass the checks below.
   */
  public void readXTimingFile(){
    FileReader fr;	// input data stream
 
    String timingFilePath=new StringBuffer().append(xtimingFilePath).append("Xtimings").toString();
    timings=new Vector();
    
    String PreadjustedTimingName=null;
    int HorPixel=0;
    int VerPixel=0;
    int VerFrequency=0;
    int HorFrequency=0;
    String res="640x480 @ 60Hz";
    // Default frequencies use the thousand scale that getInteger gives decimal values: 31000 and
    // 60000.
    int horz=31*1000;
    int vert=60*1000;
    int w=640;
    int h=480;
    // the default 640x480 timing is always offered
    VDATiming timing = new VDATiming(res, w, h, horz, vert);
    timings.addElement(timing);
     // open the file for reading.
    try {
      fr = new FileReader(timingFilePath);
    }
    catch (FileNotFoundException e5) {
      // A missing Xtimings file leaves timings with only the default entry.
      System.out.println("fnf: " + e5);
      return;
    }

    BufferedReader timer = new BufferedReader(fr);
    
    while(true){
      try {
        line = timer.readLine();
        if(line == null) {
          timer.close();
          fr.close();
          return; 
        } 
        else {
          // Fields are reset so that values from the previous section cannot leak into this
          // record.
          if(line.indexOf("[PREADJUSTED_TIMING]") != -1) { 
            PreadjustedTimingName=null;
            HorPixel=0;
            VerPixel=0;
            VerFrequency=0;
            HorFrequency=0;
            // Reads key lines until VerFrequency, which completes the record, so the name, pixel
            // sizes and HorFrequency must come before it; each line matches only the first key in
            // this else-if chain.
            while(true){
              line = timer.readLine();
              if(line.indexOf("PreadjustedTimingName") != -1){ 
              PreadjustedTimingName=getString(line);
              } 
              else if(line.indexOf("HorPixel") != -1){ 
                HorPixel=getInteger(line);
              } 
              else if(line.indexOf("VerPixel") != -1){ 
                VerPixel=getInteger(line);
              } 
              else if(line.indexOf("HorFrequency") != -1){ 
                HorFrequency=getInteger(line);
              }
              else if(line.indexOf("VerFrequency") != -1){ 
                VerFrequency=getInteger(line);
                for(int i=0; i<resolutionsArray.length; i++) {
                   if(PreadjustedTimingName.indexOf(resolutionsArray[i]) != -1) {
                     // accept timings within 5% of the monitor's frequency range
                     int lowH=minH-(minH*5)/100;
                     // E.g. minH 31000 widens to 31000-1550=29450 and maxH 64000 to
                     // 64000+3200=67200; integer division truncates.
                     int highH=maxH+(maxH*5)/100;
                     int lowV=minV-(minV*5)/100;
                     int highV=maxV+(maxV*5)/100;
                     // Comparisons are strict, so a timing lying exactly on a widened bound is
                     // rejected.
                     if((lowV<VerFrequency) && (highV>VerFrequency)
                      && (lowH<HorFrequency) && (highH>HorFrequency)) {
                       timing = new VDATiming(PreadjustedTimingName, HorPixel, VerPixel, HorFrequency, VerFrequency);
                       for(int j=0; j<refreshChoices.length; j++) {
                         if(timing.getRefreshRate().equals(refreshChoices[j])) {
                           timings.addElement(timing);
                           break;
                         }
                       }
                     }
                   }
                 }
                 // Leaves the inner loop after the VerFrequency line so that the outer loop can
                 // look for the next section header.
                 break;
              } 
            } // while true
          } 
        } 
      } catch (IOException e) {
          try {
            timer.close();
            fr.close();
          } catch(IOException e1) {}
          return;
      } 
    } // while true
  }

  /**
   * One timing parsed from a name such as "640x480 @ 60Hz" into res "640x480" and refreshRate
   * "60", plus its pixel sizes and frequencies.
   */
  class VDATiming {
	String res;
	String refreshRate;
	int w, h, horz, vert;
	
	public VDATiming(String res, int w, int h, int horz, int vert) {
		StringTokenizer svgaTokens = new StringTokenizer(res, " \t\"@", false);
	
		// With no tokens, res and refreshRate stay null.
		if(svgaTokens.hasMoreTokens()) {
			this.res=new String(svgaTokens.nextToken());
		        if (res.indexOf("Interlaced") != -1) {
		          refreshRate=new String("Interlaced");
                        }else {
		          // The tokenizer stands at the space after the resolution; space and tab
		          // delimiters return "@", then 'H' as delimiter returns " 60", which is trimmed
		          // to "60".
		          this.refreshRate=new String(svgaTokens.nextToken("\t "));
		          this.refreshRate=new String(svgaTokens.nextToken("H")).trim();
		        }
		}
		this.w=w;
		this.h=h;
		this.horz=horz;
		this.vert=vert;
	}

	public String getResolution() { return res; }
	public String getRefreshRate() { return refreshRate; }
	public int getHorizontal() { return horz; }
	public int getVertical() { return vert; }

	public void print() {
		System.out.println("VDATiming: "+res+" "+refreshRate+" "+w+" "+h+" "+horz+" "+vert);
	}
  }

  /**
   * Folds timings into Resolutions and RefreshRates without duplicates: a known resolution reuses
   * its index, and a rate is added only if absent. E.g. 640x480 @ 60 followed by 640x480 @ 75
   * gives one entry with rates 60 and 75.
   */
  public void getResolutionsFromTimings(Vector timings) {
    int i;

    for(i=0; i<timings.size(); i++) {
      String res;
      int j;
      boolean foundInResolutions = false;
      boolean foundInRefreshRates = false;
      int index=0;

      VDATiming timing = (VDATiming) timings.elementAt(i);
      res = timing.getResolution();
      //look it up in Resolutions
      for(j=0; j<Resolutions.size(); j++) {
        if(res.equals((String)Resolutions.elementAt(j))) {
          foundInResolutions=true;
          index=j;
          break;
        }
      }
      //if not found then add it to Resolutions
      if(!foundInResolutions) {
        // Appending keeps the new resolution's slot index equal to its position in Resolutions.
        Resolutions.addElement(res);
        index=Resolutions.size()-1; // reset the index here
      } 

      //look it up in RefreshRates[index]
      if (RefreshRates[index] == null) {
        RefreshRates[index] = new Vector();
      }
      String rate=timing.getRefreshRate();
      for(j=0; j<RefreshRates[index].size(); j++) {
        if(rate.equals((String)RefreshRates[index].elementAt(j))) {
          foundInRefreshRates=true;
          break;
        }
      }
      if(!foundInRefreshRates) {
        RefreshRates[index].addElement(new String(rate));
      } 
    } // end of for timings.size()
  } 
   
  /**
   * Treats every remaining line as a timing such as "800x600 @ 72Hz", split on space, tab, quote,
   * '@' and 'H' into "800x600" and "72". Consecutive lines with the same resolution share a slot,
   * so lines must be grouped by resolution; one that reappears later gets a second entry.
   */
  private void readEstablishedTimingsSection() throws IOException {
    String prevRes;
    StringTokenizer svgaTokens;
    int index=0;

    line = br.readLine();
    svgaTokens = new StringTokenizer(line, " \t\"@H", false);
    // If the first line after the header has no tokens, nothing in the section is read.
    if(svgaTokens.hasMoreTokens()) {
      prevRes=svgaTokens.nextToken();
      String refresh=svgaTokens.nextToken();
      Resolutions.addElement(prevRes);
      RefreshRates[index] = new Vector();
      RefreshRates[index].addElement(refresh);
      while (true){ 
        line = br.readLine();
        // No end-of-section marker is checked, so the section runs to end of file.
        if(line == null) {
          break; 
        } else {
           svgaTokens = new StringTokenizer(line, " \t\"@H", false);
           if(svgaTokens.hasMoreTokens()) {
             String res=svgaTokens.nextToken();
             refresh=svgaTokens.nextToken();
             if(prevRes.compareTo(res)!=0){
               index++;
               Resolutions.addElement(res);
               RefreshRates[index] = new Vector();
               RefreshRates[index].addElement(refresh);
               prevRes=res;        
             } else {
               RefreshRates[index].addElement(refresh);
             }
           } // end of if svgatokens
        } 
      }
    }
  }

  /**
   * Steps a counter alongside Resolutions so that each entry prints the rates from its matching
   * RefreshRates slot.
   */
  public void printData() {
    int i=0;
    System.out.println("Resolutions and respective Refresh Rates :");
    if (timings != null) {
        for (Enumeration x = timings.elements(); x.hasMoreElements(); ) {
            VDATiming timing = (VDATiming) x.nextElement();
            timing.print();
        }
    }
    for (Enumeration x = Resolutions.elements(); x.hasMoreElements(); ) {
        System.out.println((String)x.nextElement());
          for (Enumeration y = RefreshRates[i].elements(); y.hasMoreElements(); ) {
              System.out.println("\t" +(String)y.nextElement());
          }
        i++;
    }
    System.out.println("minV: " +minV+" maxV: "+ maxV+ " minH: "+minH +" maxH: "+maxH);
  }
  
  //return the vector which contains the supported 
  //resolutions for the current graphics adapter 
  //as given in the vda file for this monitor. 
  public Vector getVdaResolutions(){
    // Returns the stored Vector itself; the next readVdaFile assigns a new one, so a Vector
    // returned earlier keeps its old contents.
    return Resolutions;
  }

   /**
    * Collects the resolutions whose rate list contains st exactly, e.g. "60", adding a resolution
    * once for each matching rate entry.
    */
   public Vector getVdaResolutions(String st){
    int i = 0;
    Vector resolutions=new Vector();
    for (Enumeration x = Resolutions.elements(); x.hasMoreElements(); ) {
        String res = (String)x.nextElement();
        if (RefreshRates[i] != null) {
          for (Enumeration y = RefreshRates[i].elements(); y.hasMoreElements(); ) {
            if (st.equals((String)y.nextElement())) {
              resolutions.addElement(res);
            }
          }
        }
        i++;
    }
    return resolutions;
  }

  /**
   * Returns the stored rate Vector for res, not a copy, or a new empty Vector when res is unknown.
   */
  public Vector getVdaRefreshRates(String res) {
    Vector rateVector=null;
    int index=Resolutions.indexOf(res);
    if(index!=-1) {
      rateVector=RefreshRates[index];
    }
    else
       rateVector=new Vector();
    return rateVector;
  }

  /**
   * Reads the monitor file named by the first argument from the current directory, prints all
   * data, then lists the resolutions offering 60.
   */
  public static void main(String args[]) {
     
     ReadVdaFile vda=new ReadVdaFile("./");
     String vdaFilename=args[0];
     vda.readVdaFile(vdaFilename); //fileName as input
     vda.printData();
	Vector v = vda.getVdaResolutions("60");
    
    for(Enumeration x = v.elements();x.hasMoreElements();) {
     System.out.println("\t" +(String)x.nextElement());
    }
  }
   
} //end of class
