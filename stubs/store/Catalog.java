// Stand-in store data for both billing stand-ins: the catalog file named by the system property
// store.catalog (sku=title|description|price|consumable or entitled), owned SKUs, and the tests-only paid flag.
package store;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class Catalog {
	public static boolean paid;
	public static final Set<String> owned = new HashSet<String>();

	public static Map<String, String[]> read() {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(System.getProperty("store.catalog", ""))) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		Map<String, String[]> items = new HashMap<String, String[]>();
		for (String sku : p.stringPropertyNames()) items.put(sku, p.getProperty(sku).split("\\|"));
		return items;
	}

	public static boolean isEntitled(String[] item_) { return item_[3].trim().equals("entitled"); }
}
