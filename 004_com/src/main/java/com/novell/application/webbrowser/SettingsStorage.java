package com.novell.application.webbrowser;

/**
 * Store and get pairs for bookmarks and application settings, both passed as XML text.
 */
public interface SettingsStorage
{
     /**
     * Stores the bookmarks data.
     */
   public void storeBookmarks(String xmlData);

     /**
     * Stores the application settings data.
     */
   public void storeAppSettings(String xmlData);

     /**
     * Gets the stored bookmarks data.
     */
   public String getBookmarks(); 
     /**
     * Gets the stored application settings data.
     */
   public String getAppSettings();
}
