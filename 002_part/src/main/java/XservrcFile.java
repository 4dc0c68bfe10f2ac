/*
 * Reads and writes the xservrc file under nwgfx/bin in XSetup.javaHome, whose load command picks
 * one of four X servers numbered 0 to 3: xfvga16, xfsvga, xvesa, xaccel. readXservrcFile maps the
 * file back to that number, and the writeXservrc overloads build the matching command for
 * writeXservrcFile.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

class XservrcFile implements XSetupPath {

  public static int readXservrcFile() throws IOException,
                                             FileNotFoundException {
    // Stays -1 if no uncommented line names a known server; otherwise the last matching line wins,
    // and within a line the first check below that matches decides.
    int aceNumber = -1;
    String line = new String();
    FileReader fr = new FileReader(XSetup.javaHome + "nwgfx/bin/xservrc");
    BufferedReader br = new BufferedReader(fr);


    try {
      while ( (line = br.readLine() ) != null) {
	// Skips any line containing # anywhere, not only at its start.
	if (line.indexOf("#") != -1) {
	  // skip comment lines.
	  continue;
	}
	if (line.toLowerCase().indexOf("xfvga16") != -1) {
	  aceNumber = 0;
	  continue;
	}
	if (line.toLowerCase().indexOf("xfsvga") != -1) {
	  aceNumber = 1;
	  continue;
	}
	if (line.toLowerCase().indexOf("xvesa") != -1) {
	  aceNumber = 2;
	  continue;
	}
	if (line.toLowerCase().indexOf("xaccel") != -1) {
	  aceNumber = 3;
	  continue;
	}
      }
    }
    catch (IOException e) {
    }

    br.close();
    fr.close();
    return(aceNumber);
  }


  /**
   * Any number other than 0, 1 or 2, including -1 from a failed read, selects xaccel.
   */
  public static void writeXservrc(int aceNumber) throws IOException {
    String line;
    if(aceNumber == 0) {
      line = new String("load xfvga16 -quiet -xf86config $JAVA_HOME/nwgfx/xf86conf");
    }
    else if(aceNumber == 1) {
      line = new String("load xfsvga -quiet -xf86config $JAVA_HOME/nwgfx/xf86conf");
    }
    else if(aceNumber == 2) {
      line = new String("load xvesa");
    }
    else{
      line = new String("load xaccel");
    }
    writeXservrcFile(line);
  }

  /**
   * MP and MD are appended as -mp and -md only for servers 0 and 1.
   */
  public static void writeXservrc(int aceNumber, String MP, String MD) throws IOException {
    String line;
    if(aceNumber == 0) {
      line = new String("load xfvga16 -quiet -xf86config $JAVA_HOME/nwgfx/xf86conf -mp "+MP+" -md "+MD);
    }
    else if(aceNumber == 1) {
      line = new String("load xfsvga -quiet -xf86config $JAVA_HOME/nwgfx/xf86conf -mp "+MP+" -md "+MD);
    }
    else if(aceNumber == 2) {
      line = new String("load xvesa");
    }
    else{
      line = new String("load xaccel");
    }
    writeXservrcFile(line);
  }

  /**
   * Overwrites the file with the single line, writing each char's low eight bits and no trailing
   * newline.
   */
  public static void writeXservrcFile(String line) throws IOException {
    String fileName = new String(XSetup.javaHome + "nwgfx/bin/xservrc");
    FileOutputStream fos = new FileOutputStream(fileName);
    try{
      for(int i=0; i < line.length(); i++)
        fos.write(line.charAt(i));
    }
	catch(IOException e){}
	fos.flush();
	fos.close();
  }

}
