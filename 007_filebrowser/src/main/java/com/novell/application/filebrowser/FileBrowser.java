package com.novell.application.filebrowser;

/**
 * Starts the file browser: the frame, sized as it was left at the last exit
 * (java.home/lib/filebrowser.properties).
 */
public class FileBrowser {

  public static void main(String[] args) {
    FBFrame frame = new FBFrame();
    frame.setSize(Integer.parseInt(FBFrame.BrowserProperties.getProperty(FBFrame.PROPERTIES_WIDTH)),
                  Integer.parseInt(FBFrame.BrowserProperties.getProperty(FBFrame.PROPERTIES_HEIGHT)));
    frame.setVisible(true);
    }
  }
