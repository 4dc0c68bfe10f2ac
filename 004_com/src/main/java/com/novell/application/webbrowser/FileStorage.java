package com.novell.application.webbrowser;

import ice.util.io.DataStorage;
import ice.util.io.DirectoryStorage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the bookmarks and the application settings in files of the .viewport folder in the
 * user's home folder, where the NetWare registry is absent.
 */
public class FileStorage implements SettingsStorage {
	private DataStorage store = DirectoryStorage.inHomeDir(".viewport");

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
		try {
			byte[] data = store.get(name);
			return data != null ? new String(data, StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			System.err.println("FileStorage: " + e);
			return null;
		}
	}

	private void write(String name, String data) {
		try {
			store.set(name, data.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			System.err.println("FileStorage: " + e);
		}
	}
}
