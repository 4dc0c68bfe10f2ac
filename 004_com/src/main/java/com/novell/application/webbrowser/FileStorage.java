package com.novell.application.webbrowser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Keeps the bookmarks and the application settings in files of the .viewport folder in the
 * user's home folder, where the NetWare registry is absent.
 */
public class FileStorage implements SettingsStorage {
	private File dir = new File(System.getProperty("user.home"), ".viewport");

	public void storeBookmarks(String xmlData) {
		write("bookmarks.xml", xmlData);
	}

	public void storeAppSettings(String xmlData) {
		write("settings.xml", xmlData);
	}

	public String getBookmarks() {
		return read("bookmarks.xml");
	}

	public String getAppSettings() {
		return read("settings.xml");
	}

	private String read(String name) {
		File f = new File(dir, name);
		try {
			return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			System.err.println("FileStorage: " + e);
			return null;
		}
	}

	private void write(String name, String data) {
		try {
			dir.mkdirs();
			Files.write(new File(dir, name).toPath(), data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("FileStorage: " + e);
		}
	}
}
