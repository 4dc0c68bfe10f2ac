package com.novell.application.webbrowser;

/**
 * Keeps the bookmarks and the application settings in the NetWare registry, under the ViewPort
 * key. The registry's class (com.novell.service.registry.RegistryKey) is there on NetWare only,
 * so it is reached by name; Browser uses this storage only when that class loads.
 */
public class RegistryStorage implements SettingsStorage {
	private static final String KEY = "SOFTWARE\\Novell\\ViewPort";

	public void storeBookmarks(String xmlData) {
		set("Bookmarks", xmlData);
	}

	public void storeAppSettings(String xmlData) {
		set("Settings", xmlData);
	}

	public String getBookmarks() {
		return get("Bookmarks");
	}

	public String getAppSettings() {
		return get("Settings");
	}

	private static Object openKey() throws Exception {
		return Class.forName("com.novell.service.registry.RegistryKey").getConstructor(new Class[] {String.class})
				.newInstance(new Object[] {KEY});
	}

	private String get(String name) {
		try {
			Object key = openKey();
			return (String) key.getClass().getMethod("getValue", new Class[] {String.class}).invoke(key, new Object[] {name});
		} catch (Exception e) {
			return null;
		}
	}

	private void set(String name, String value) {
		try {
			Object key = openKey();
			key.getClass().getMethod("setValue", new Class[] {String.class, String.class}).invoke(key, new Object[] {name, value});
		} catch (Exception e) {
			System.err.println("RegistryStorage: " + e);
		}
	}
}
