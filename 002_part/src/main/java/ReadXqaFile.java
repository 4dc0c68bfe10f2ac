/*
 * Parses a graphics board description into adapter details and a list of Visual entries, each
 * holding bits per pixel, a color count and the resolutions listed for it. readXqaFile skips to
 * the first section header, then dispatches on each title: adapter_info fills the string fields,
 * visual creates a Visual that expects a resolutions section right after it, and other sections
 * are skipped. Each section reader stops at the next header and leaves it in currentLine for the
 * dispatch loop, or returns false at end of file, which ends the loop. getDepths and
 * getResolutions then filter the Visuals against the colorChoices table.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the XQA file and populates it into corresponding objects
 */

public class ReadXqaFile implements XSetupPath {
  
  /**
   * One reader shared by every section method, so each continues where the previous one stopped.
   */
  private BufferedReader xqaBufferReader;	// input file buffer
  /**
   * After a section reader returns true, holds the header line that ended it; the dispatch loop
   * takes the next title from it.
   */
  private String         currentLine;    // current line
  
  //. XQA File Data .\\
  private String vendor;
  /**
   * Adapter values keep the spaces that replace their quotes and semicolons.
   */
  private String board;
  private String graphicsChip;
  private String ramdac;
  private String videoMemory;
  private String numofColors;
  /**
   * Titles are lowercased before comparison, so headers match in any letter case.
   */
  private static final String ADAPTERINFO_ = "adapter_info";
  private static final String VISUAL_      = "visual" ;  
  private static final String RESOLUTIONS_ = "resolutions";
  /**
   * Scratch list filled by readResolutionsSection and emptied after each visual section hands it
   * on.
   */
  private Vector  resolutions;
  /**
   * Visual objects in file order, one per visual section reached.
   */
  private Vector  visualChoices;
  private static final String NUMBER_OF_COLORS_ = "numberofcolors";
  /**
   * Rows are {number of colors, bits per pixel}; getDepths and getResolutions() report only
   * Visuals matching a row exactly.
   */
  int colorChoices[][] = {
                {16, 4},
                {256, 8},
                {65536, 24},
                {16777216, 24},
                {16777216, 32}
               };

  /**
   * Returns false when the file cannot be opened, a read fails or no header is found; otherwise
   * true, even if parsing stopped early.
   */
  public boolean readXqaFile(String xqaFile)
  {
    FileReader fileReader;	// input data stream
    // Parts are concatenated directly, so javaHome must end with a path separator.
    String xqaFilePath = new StringBuffer().append(XSetup.javaHome)
                       	 .append("nwgfx/ace/boards/")
                       	 .append(xqaFile).toString();
   
    resolutions = new Vector();
    visualChoices = new Vector();
    
    // open the file for reading.
    try {
        fileReader = new FileReader(xqaFilePath);
    }catch (FileNotFoundException e5) {
    return false;
    }

    xqaBufferReader = new BufferedReader(fileReader);
    try {
        while (true)
        {
        currentLine=xqaBufferReader.readLine();
         if(currentLine==null)
         {
                xqaBufferReader.close();
                fileReader.close();
                return false;
         }
         // A header is any line containing '[' but not "//"; all lines before it are ignored.
         if((currentLine.indexOf("//") == -1) && (currentLine.indexOf("[") !=-1))
                break;
        }
 
 
         boolean readSuccessFull = false;
         int readCount = 0;

         // Each reader returns true only when it stopped at another header, which becomes the next
         // title; false, such as at end of file, ends the loop.
         for ( ;; ) {
            readSuccessFull = false;
            // read text lines until  tokens starts with [
            String sectionTitle = new StringTokenizer(currentLine,"\t []",false).
                                    nextToken();
            // The title is the first token once brackets, spaces and tabs are dropped, so
            // "[Visual]" gives "visual".
            if(sectionTitle.toLowerCase().equals(ADAPTERINFO_ )){
                readSuccessFull = readAdapterInfoSection();
            }
            else if(sectionTitle.toLowerCase().equals(VISUAL_ )){
                readSuccessFull = readVisualSection();
            } 
            else 
               readSuccessFull = readNotRequiredSectionAndIgnore();
           
            if(readSuccessFull == false) {
                break;
            }
        } // end of for
        //. done reading close all the file stream    .\\
        fileReader.close();
        xqaBufferReader.close();
        return true;

    } catch (IOException e) {
        try{
            fileReader.close();
            xqaBufferReader.close();
        }
        catch(IOException e1){}
        return false;
    }
  }


  /**
   * Adds the new Visual before reading, so it is kept even if the section is cut short. Lines such
   * as BitsPerPixel = 8; split into name and value on spaces, commas, semicolons, tabs, '=' and
   * quotes. Any header other than resolutions returns false, which ends the whole parse.
   */
  private boolean readVisualSection() throws IOException {
    Visual v = new Visual();
    String tknBitsPerPixel="bitsperpixel";
    String tknNumberOfColors="numberofcolors";
    
    visualChoices.addElement(v);

    StringTokenizer visualTknzr;
        while(true){
            if((currentLine = xqaBufferReader.readLine() )==null){
                return false;
            }
            if(currentLine.indexOf("[") != -1) {
                String titleSection = new StringTokenizer(currentLine,
                    			"\t []", false).nextToken();
                // The Visual receives the resolutions just read, then the shared list is emptied
                // so the next resolutions section starts from none.
                if(titleSection.toLowerCase().equals(RESOLUTIONS_)) {
                    boolean readSuccessFull = readResolutionsSection();
                    v.resolutions(resolutions);
                    resolutions.removeAllElements();
                    return readSuccessFull;
                }
                else return false;
           }
           visualTknzr = new StringTokenizer(currentLine," ,;\t=\"",false);
           if(visualTknzr.hasMoreTokens()) 
               {
                    String tknName = visualTknzr.nextToken();
                    if(tknName.toLowerCase().compareTo(tknBitsPerPixel)==0)
                        v.setBitsPerPixel(visualTknzr.nextToken());
                    else if(tknName.toLowerCase().compareTo(tknNumberOfColors)== 0) 
                        v.setNumberOfColors(visualTknzr.nextToken());
                    
                }
           
           
        }
 }

  /**
   * Matches each key by substring in the lowercased text before '=', testing vendor, board,
   * graphicschip, ramdac and videomemory in that order, and returns true at the next header line.
   */
  private boolean readAdapterInfoSection() throws IOException {
       
    String tknVendor="vendor";
    String tknBoard="board";
    String tknGraphicsChip="graphicschip";
    String tknRamDac="ramdac";
    String tknVideoMemory="videomemory";
    
        while (true){
            int	position ;
            if((currentLine = xqaBufferReader.readLine() )==null){
                return false;
            }
            if(currentLine.indexOf("[") != -1) {
                return true;
            }
            StringTokenizer descriptionTokenizer = new StringTokenizer(currentLine,"=",false);
            if(descriptionTokenizer.hasMoreTokens()) 
            {
                String  command = descriptionTokenizer.nextToken();
                if(command.toLowerCase().indexOf(tknVendor,0) != -1) 
                {
                    if(descriptionTokenizer.hasMoreTokens()) 
                        { 
                            String compUseVer = descriptionTokenizer.nextToken();
                            if(compUseVer != null)
                                vendor = compUseVer.replace('"', ' ').replace(';',' ');
                        }
                }

                 else if( command.toLowerCase().indexOf(tknBoard,0) != -1) {
                 if(descriptionTokenizer.hasMoreTokens()) 
                  {
                   // Quotes and semicolons become spaces without trimming, so Board = "X"; stores
                   // "  X  ".
                   String descriptionStr = descriptionTokenizer.nextToken();
                   if(descriptionStr != null)
                    board = descriptionStr.replace('"', ' ').replace(';',' ');
                  }
                 }
                  else if( command.toLowerCase().indexOf(tknGraphicsChip,0) != -1) {
                   graphicsChip = descriptionTokenizer.nextToken().replace('"', ' ').replace(';',' ');;
                  }
                  else  if( command.toLowerCase().indexOf(tknRamDac,0) != -1) {
                   ramdac = descriptionTokenizer.nextToken().replace('"', ' ').replace(';',' ');;
                  }
                    else  if( command.toLowerCase().indexOf(tknVideoMemory,0) != -1) {
                   // Cut at ';' and given a K suffix: VideoMemory = 2048; stores " 2048K", keeping
                   // the leading space.
                   videoMemory = descriptionTokenizer.nextToken();
                   if((position = videoMemory.indexOf(";")) !=-1)
                       videoMemory = videoMemory.substring(0,position);
                    videoMemory = new String(videoMemory+"K");

                  }
                    
            }
           
           
        }
  }

 /**
  * Adds the first token of each line until the next header; blank lines add nothing, and any line
  * containing '[' counts as a header.
  */
 private boolean readResolutionsSection() throws IOException {
    StringTokenizer resolutionTknzr;
        while(true){
            if((currentLine = xqaBufferReader.readLine() )==null){
                return false;
            }
            if(currentLine.indexOf("[") != -1) {
                return true;  // next section so return
            }
           resolutionTknzr = new StringTokenizer(currentLine," ,;\"\t",false);
           if(resolutionTknzr.hasMoreTokens()) {
            String resln = resolutionTknzr.nextToken(); 
            resolutions.addElement(resln);
           }
        }
 }


   /**
    * Prints the numofColors field and the current contents of the shared resolutions list.
    */
   public void printData() {
    System.out.println("Xqa File Data in Xqa Object");
    System.out.println("==========================================");
    System.out.println("numofColors :"+  numofColors);
    System.out.println("RESOLUTIONS_ :");
    for (Enumeration x = resolutions.elements(); x.hasMoreElements(); ) {
        System.out.println((String)x.nextElement());
    }
   }

    /**
     * Walks the table in row order and adds the bits-per-pixel text once for each Visual matching
     * both values. E.g. 256 colors at 8 bits gives "8", while 65536 colors at 16 bits matches no
     * row and adds nothing.
     */
    public Vector getDepths() {
	Vector v=new Vector();
        for(int i = 0; i < colorChoices.length; i++) {
           for(int y=0; y<visualChoices.size(); y++) {
              Visual obj = (Visual) visualChoices.elementAt(y);
              int noc = obj.getNumberOfColors();
              int bpp = obj.getBitsPerPixel();
              if(noc == colorChoices[i][0] && bpp == colorChoices[i][1]) {
                    v.addElement(new String(String.valueOf(colorChoices[i][1])));
              }
	   }
        }
        return v;
    }
    
    /**
     * Union of the resolution lists of Visuals that match a table row, in Visual order, with each
     * value once because contains compares with equals.
     */
    public Vector getResolutions() {
        int i,y;
        
	Vector v=new Vector();
	for(y=0; y<visualChoices.size(); y++) {
            Visual obj = (Visual) visualChoices.elementAt(y);
            int noc = obj.getNumberOfColors();
            int bpp = obj.getBitsPerPixel();
            for(i = 0; i < colorChoices.length; i++) {
               if(noc == colorChoices[i][0] 
                  && bpp == colorChoices[i][1]) {
                   Vector tmp=obj.getResolutions();
                   Object o;
                   for(int x=0;x<tmp.size();x++) {
                     o=tmp.elementAt(x);
                     if(!v.contains(o))
                       v.addElement(o);
                   }
                   // One matching row is enough for a Visual.
                   break;
                }
	    }
        }
        return v;
    }
    
    /**
     * Returns the resolutions of the first Visual whose bits per pixel equals the parsed bpp, or
     * null if none matches; a non-numeric bpp makes Integer.parseInt throw NumberFormatException.
     */
    public Vector getResolutions(String bpp) {
        Vector ret=null;
	for(int y=0; y<visualChoices.size(); y++) {
            Visual obj = (Visual) visualChoices.elementAt(y);
            int i = obj.getBitsPerPixel();
            if(Integer.parseInt(bpp) ==  i) {
                return obj.getResolutions();
            }
        }
        return ret;
    }
    public String getXqaVendor() {
        return vendor;
    }

    public String getXqaBoard() {
        return board;
    }

    public String getXqaGraphicsChip() {
        return graphicsChip;
    }

    public String getXqaRamDac() {
        return ramdac;
    }

    public String getXqaVideoMemory() {
        return videoMemory;
    }

  /**
   * Skips lines up to the next header (returns true) or end of file (returns false).
   */
  private boolean readNotRequiredSectionAndIgnore() throws IOException {
       
            while (true){ 
                if((currentLine = xqaBufferReader.readLine() )==null){
                    return false;
                }
                if(currentLine.indexOf("[") != -1) {
                    return true;
                }
            }
  }

   /**
    * Waits half a second before printing each Visual; an interruption is ignored and printing goes
    * on.
    */
   public void print() {
    System.out.println("Visual cnt: "+visualChoices.size());
    for(int y=0; y<visualChoices.size(); y++) {
      try {
	      Thread.sleep(500);
	  } catch(InterruptedException e) {
	  }
      Visual obj = (Visual) visualChoices.elementAt(y);
      obj.print();
    }
   }
}
