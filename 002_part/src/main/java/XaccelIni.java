/*
 * Edits an X server configuration file in place, replacing one bracketed section at a time with
 * new screen, keyboard or mouse settings. The constructor first reads a version marker inside the
 * server library to decide which of two layouts applies. That flag picks both the template copied
 * when the file is missing and the section names each writer targets. Each public writer reads the
 * whole file into memory and calls FindSectionBounds to set the shared start and end fields. It
 * then rewrites the file as the bytes before start, the new section, and the bytes from end
 * onward.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class XaccelIni implements XSetupPath
{

	/**
	 * True when the library's version is above 0x5000; selects the Xaccel60 template and the
	 * [INPUT] section layout instead of [KEYBOARD] and [MOUSE].
	 */
	private boolean xaccel60 = false;

	// the Xaccel.ini that is written
	String iniFile = XACCELINI_FILE;

	public XaccelIni()
	{
		// Probes the library installed under XSetup.javaHome, so javaHome must be set before
		// construction.
		xaccel60 = isXaccel60nlm(new StringBuffer().append(XSetup.javaHome)
					 .append("nwgfx/bin/Xaccel.nlm").toString());
	}

	public XaccelIni(String path)
	{
		xaccel60 = isXaccel60nlm(path);
	}

	/**
	 * Overwrites the ini file with a fresh template copy, discarding any edits; returns false if
	 * the template is missing or the copy fails.
	 */
	public boolean writeDefaultIniFile()
	{
		return(CreateXAccelIniFile());
	}

	public void writeScreen(String board, String monitor, String resolution,
							String refreshRate, int depth)
	{
		FileInputStream in = null;
		File file = new File(iniFile);
		FileOutputStream out = null;
		DataOutputStream ds = null;

		// A missing file is first created from the template; if even that fails, nothing is
		// written.
		if((file.exists() != true) && (CreateXAccelIniFile() != true))
	    {
			return;
		}
		try
	    {
	        in = new FileInputStream(file);
        }
		catch(FileNotFoundException err)
	    {
			return;
		}
	    int len = (int)file.length();
	    byte data[] = new byte[len];
		try
		{
        	in.read(data, 0, len);
        	in.close();
	        // fnd 1 skips the first header after [SCREEN], normally its own [RESOLUTIONS], so end
	        // lands on the next top-level section and the old resolutions are replaced as well.
	        FindSectionBounds(data, "[SCREEN]", len, 1);

        	// Opening the output truncates the file, which is why the whole content was read into
        	// data first.
        	out = new FileOutputStream(file);
        	ds = new DataOutputStream(out);
	        // Writing only up to start - 1 drops the byte just before the header, normally the
	        // previous line's newline, which the leading \n below restores; when the section is
	        // absent, start equals len and the new section is appended.
	        ds.write(data, 0, Math.max(start - 1, 0));
			ds.writeBytes("\n[SCREEN]\n");
			ds.writeBytes("    Board   = \"" + board + "\";\n");
			ds.writeBytes("    Monitor = \"" + monitor + "\";\n");
			ds.writeBytes("    Depth   = \"" + Integer.toString(depth) +
					      "\";\n\n");
			ds.writeBytes("    [RESOLUTIONS]\n");
			ds.writeBytes("        " + resolution + "@" +
						  refreshRate + ";\n\n");
			ds.write(data, end, len - end);
	    } catch(IOException err) {};

	    if(ds != null)
	    {
			try { ds.close(); } catch(IOException err) {};
		}

	    if(in != null)
	    {
			try { in.close(); } catch(IOException err) {};
		}

	    if(out != null)
	    {
			try { out.close(); } catch(IOException err) {};
		}

		return;
	}

	/**
	 * With the 60 layout, the first [INPUT] section gets a Device entry from convertToKeyboardXIC;
	 * otherwise the [KEYBOARD] section gets the raw layout name.
	 */
	public void writeKeyboard(String keyboard)
	{
		FileInputStream in = null;
		File file = new File(iniFile);
		FileOutputStream out = null;
		DataOutputStream ds = null;

		if((file.exists() != true) && (CreateXAccelIniFile() != true))
	    {
			return;
		}
		try
	    {
	        in = new FileInputStream(file);
        }
		catch(FileNotFoundException err)
	    {
			return;
		}
	    int len = (int)file.length();
	    byte data[] = new byte[len];

		try
		{
        	in.read(data, 0, len);
        	in.close();
			if(xaccel60)
			{
				String layout = convertToKeyboardXIC(keyboard);

				// fnd 0 ends the range at the very next header, so only the first [INPUT] section
				// is replaced, while writeMouse targets the second one.
				FindSectionBounds(data, "[INPUT]", len, 0);

        		out = new FileOutputStream(file);
        		ds = new DataOutputStream(out);
	        	ds.write(data, 0, Math.max(start - 1, 0));
				ds.writeBytes("\n[INPUT]\n");
				ds.writeBytes("    Device = \"" + layout + "\";\n\n");
				ds.write(data, end, len - end);
			}
			else
			{
	        	FindSectionBounds(data, "[KEYBOARD]", len, 0);

        		out = new FileOutputStream(file);
        		ds = new DataOutputStream(out);
	        	ds.write(data, 0, Math.max(start - 1, 0));
				ds.writeBytes("\n[KEYBOARD]\n");
				ds.writeBytes("    Layout = \"" + keyboard + "\";\n\n");
				ds.write(data, end, len - end);
			}
	    } catch(IOException err) {};

	    if(ds != null)
	    {
			try { ds.close(); } catch(IOException err) {};
		}

	    if(in != null)
	    {
			try { in.close(); } catch(IOException err) {};
		}

	    if(out != null)
	    {
			try { out.close();} catch(IOException err) {}
		}

		return;
	}

	/**
	 * With the 60 layout, protocol is mapped through mouseToXIC and written as the second [INPUT]
	 * section with a nested [CHANNEL] device; otherwise a [MOUSE] section gets protocol, device
	 * and Emulate3Buttons YES or NO.
	 */
	public void writeMouse(String protocol, String device, boolean emulate3)
	{
		FileInputStream in = null;
		File file = new File(iniFile);
		FileOutputStream out = null;
		DataOutputStream ds = null;

		if((file.exists() != true) && (CreateXAccelIniFile() != true))
	    {
			return;
		}
		try
	    {
	        in = new FileInputStream(file);
	    }

	    catch(FileNotFoundException err)
	    {
			return;
		}

	    int len = (int)file.length();
	    byte data[] = new byte[len];

		try
		{
        	in.read(data, 0, len);
        	in.close();
			if(xaccel60)
			{
				String mousexic = convertToMouseXIC(protocol);
				FindSectionBounds(data, "[INPUT]", len, 0);
				// The first call only finds where the first [INPUT] section ends; searching again
				// from there finds the second [INPUT], and fnd 1 carries its range past its own
				// [CHANNEL] header. If there is no second one, start and end both become len and
				// the section is appended.
				FindSectionBounds(data, "[INPUT]", len, 1, end);

        		out = new FileOutputStream(file);
        		ds = new DataOutputStream(out);
	        	ds.write(data, 0, Math.max(start - 1, 0));
				ds.writeBytes("\n[INPUT]\n");
				ds.writeBytes("    Device    = \"" + mousexic + "\";\n");
				ds.writeBytes("    [CHANNEL]\n");
				ds.writeBytes("      Device  = \"" + device + "\";\n");
				ds.writeBytes("\n");
				ds.write(data, end, len - end);
			}
			else
			{

	        	FindSectionBounds(data, "[MOUSE]", len, 0);

        		out = new FileOutputStream(file);
        		ds = new DataOutputStream(out);
	        	ds.write(data, 0, Math.max(start - 1, 0));
				ds.writeBytes("\n[MOUSE]\n");
				ds.writeBytes("    Protocol        = " + protocol + ";\n");
				ds.writeBytes("    Device          = \"" + device + "\";\n");
				ds.writeBytes("    Emulate3Buttons = ");
				if(emulate3) ds.writeBytes("YES;\n");
				else ds.writeBytes("NO;\n");
				ds.writeBytes("\n");
				ds.write(data, end, len - end);
			}
	    } catch(IOException err) {};

	    if(ds != null)
	    {
			try { ds.close(); } catch(IOException err) {}
		}

	    if(in != null)
	    {
			try { in.close(); } catch(IOException err) {}
		}

	    if(out != null)
	    {
			try { out.close();} catch(IOException err) {}
		}
	}
	/**************************************************************************
	 *
	 *                      private methods
	 *
	 *************************************************************************/
	private boolean CreateXAccelIniFile()
	{
		// Creates or overwrites the ini file as a byte-for-byte copy of the Xaccel60 or Xaccel50
		// template under javaHome; returns true only when the copy completes.
		File file = new File(iniFile);
		FileOutputStream out = null;
	    FileInputStream fin = null;
	    File fi;

		if(xaccel60)
			fi = new File(new StringBuffer().append(XSetup.javaHome)
				     .append("nwgfx/ace/etc/Xaccel60.ini")
				     .toString());

		else
			fi = new File(new StringBuffer().append(XSetup.javaHome)
				     .append("nwgfx/ace/etc/Xaccel50.ini")
				     .toString());

		//
		//	Make sure the file we are trying to copy exists
		//
		if(fi.exists() != true)
	    {
			 // A missing template is reported to the user and no file is created.
			 XSetup.showOkDialog("XAcceleratedFrameStr", "FileNotFoundErrorStr",
									fi.getName(), "OKDialogButtonStr",
									0);
			return(false);
		}
		//
		//	Now copy this file.
		//
		try
	    {
			int len;

			byte buffer[] = new byte[4096];

			out = new FileOutputStream(file);
			fin = new FileInputStream(fi);
			// Copies in 4096-byte chunks until read returns -1 at end of file.
			while((len = fin.read(buffer)) != -1)
			    out.write(buffer, 0, len);
			return(true);
	    }
		catch(IOException ioe)
	    {
			XSetup.showOkDialog("XAcceleratedFrameStr",
								 "IOExceptionErrorStr",
								 "sys:/etc/Xaccel.ini",
								 "OKDialogButtonStr",
								 0);
		}
		finally
	    {
			// Runs on both the success return and the failure path, so both streams are closed
			// either way.
			if(fin != null)
			    try { fin.close(); } catch(IOException ioe) {}
			if(out != null)
			    try { out.close(); } catch(IOException ioe) {}
		}

		return(false);
	}

	/**
	 * Byte offsets set by FindSectionBounds and read right after by the writers: start is the
	 * section's header line and end is the first byte after the section.
	 */
	private int start;
	private int end;

	private boolean FindSectionBounds(byte[] data, String section,
									  int len, int fnd)
	{
		return(FindSectionBounds(data, section, len, fnd, 0));
	}

	// Sets start/end to the byte range of the section; fnd is the number of
	// following section headers to skip before the range ends.
	private boolean FindSectionBounds(byte[] data, String section,
									  int len, int fnd, int off)
	{

		int pos = off;
		int l = 0;
		boolean result = false;
		byte line[] = new byte[256];
		// These defaults stand for not found, so the writers keep all of data and add the new
		// section at the end.
		start = len;
		end = len;

		while(pos < len)
		{
			l = readline(data, line, pos);
			String st = new String(line, 0, l - 1);
			// Matching is by substring, so the first line from off that contains the section text
			// wins.
			if(st.indexOf(section) != -1)
		    {
				result = true;
				start = pos;
				int npos = pos + l;
				end = len;
				while(npos < len)
				{
					l = readline(data, line, npos);
					st = new String(line, 0, l - 1);
					// Any line containing [ counts as a header, nested ones included; for example,
					// with fnd 1, the lines [SCREEN], [RESOLUTIONS], [INPUT] put end at the
					// [INPUT] line.
					if(st.indexOf("[") != -1)
					{
						if(fnd != 0)
						{
							fnd--;
							npos = npos + l;
							continue;
						}
						else
						{
							end = npos;
							break;
						}
					}
					npos = npos + l;
				}
				break;
			}
			pos = pos + l;
		}
		return(result);
	}

	/**
	 * Copies one line from offset into line without its newline, zero-terminated, and returns how
	 * far to advance: the text length plus one. For example, "ab\ncd" at offset 0 gives 3. A line
	 * that fills the 256-byte buffer returns 255, so its rest is read as the next line.
	 */
	private int readline(byte[] src, byte [] line, int offset)
	{
		int pos = 0;
		while((pos + offset < src.length) && (pos < line.length - 1) &&
			  (src[pos + offset] != '\n'))
		{
			line[pos] = src[pos + offset];
			pos++;
		}
		line[pos] = 0;
		if(pos == line.length - 1)
			return(pos);
		return(pos + 1);
	}


	/**
	 * Scans the first 4096 bytes of the library from offset 0x82 for the VeRsIoN# marker and folds
	 * the four bytes after it into version, each shifted in four bits after the previous. A
	 * missing file, a read error or an absent marker all give false.
	 */
	private boolean isXaccel60nlm(String xaccelLib)
	{
		int version = 0x5000;
		byte[] line = null;
		FileInputStream nlmFile;

		try
		{
			nlmFile = new FileInputStream(xaccelLib);

		}
		catch(FileNotFoundException err)
		{
			System.out.println(new StringBuffer().append("fnf: ")
					   .append(err).toString());
			return(false);
		}
		try
		{
			line = new byte[4096];
			if((nlmFile.read(line)) > 0)
			{
				// Look for the "VeRsIoN#" marker followed by the version digits
				for(int i = 0x82; i < 4096; i++)
				{
					if((line[i] == (byte)'V') &&
						(line[i + 1] == (byte)'e') &&
						(line[i + 2] == (byte)'R') &&
						(line[i + 3] == (byte)'s') &&
						(line[i + 4] == (byte)'I') &&
						(line[i + 5] == (byte)'o') &&
						(line[i + 6] == (byte)'N') &&
						(line[i + 7] == (byte)'#'))

					{
						int inc = i + 8;
						int ver = (int)line[inc++];
						ver = (ver << 4) | ((int)line[inc++]);
						ver = (ver << 4) | ((int)line[inc++]);
						ver = (ver << 4) | ((int)line[inc++]);
						version = ver;
						break;
					}
				}
			}
		}
		catch(IOException err)
		{
			return(false);
		}


		if(version > 0x5000)
			return(true);

		return (false);
	}

	/**
	 * Pairs of mouse protocol name and XIC file; convertToMouseXIC matches on the first column
	 * ignoring case.
	 */
	String[][] mouseToXIC = {{"PS/2", "ps2.xic"},
							 {"IMPS/2", "msi.xic"},
							 {"Microsoft", "ms.xic"}
	};

	/**
	 * Unknown protocols fall back to the first entry, ps2.xic; for example, imps/2 matches IMPS/2
	 * and yields msi.xic.
	 */
	private String convertToMouseXIC(String mouse)
	{
		String result = mouseToXIC[0][1];
		for(int i = 0; i < mouseToXIC.length; i++)
		{
			if(mouseToXIC[i][0].toLowerCase().compareTo(mouse.toLowerCase())
			   == 0)
			{
				result = mouseToXIC[i][1];
				break;
			}
		}
		return(result);
	}

		String keymapArray[][] =
				{{"be", "belgianKbd.xic"},		//	0
				 {"br", "brazilianKbd.xic"},		//	1
				 {"cf", "frCanadianKbd.xic"},	//	2
				 {"nl", "danishKbd.xic"},		//	3
				 {"dk", "denmarkKbd.xic"},		//	4
				 {"es", "spanishKbd.xic"},		//	5
				 {"fr", "frenchKbd.xic"},		//	6
				 {"gr", "germanKbd.xic"},		//	7
				 {"it", "italianKbd.xic"},		//	8
				 {"jp", "jp106Kbd.xic"},			//	9
				 {"la", "latinAmericanKbd.xin"},//	10
				 {"no", "norwegianKbd.xic"},		//	11
				 {"pt", "portugeseKbd.xic"},		//	12
				 {"ru", "russianKbd.xic"},		//	13
				 {"sf", "swissFrenchKbd.xic"},	//	14
				 {"sg", "swissGermanKbd.xic"},	//	15
				 {"sw", "swedishKbd.xic"},		//	16
				 {"ui", "usKbd_intl.xic"},		//	17
				 {"uk", "gbrKbd.xic"},			//	18
				 {"us", "usKbd.xic"}};			//	19

	private String convertToKeyboardXIC(String keyboard)
	{
		String s = new String("usKbd.xic");
		return(s);
	}

	public static void main(String[] args)
	{
		XaccelIni xaccel = new XaccelIni("c:/Xaccel.nlm");
		xaccel.writeMouse("PS/2", "USBMS", true);
	}

}
