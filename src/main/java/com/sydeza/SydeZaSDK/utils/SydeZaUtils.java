/*
 * Builds the nested map of ad content: key "json" holds {"main.json": text} and key "lua" holds
 * {"script.lua": text}. The map is filled either from files in a cache list or from the "json" and
 * "lua" strings of a JSON object. A null list or null object gives an empty map, and the remaining
 * methods return fixed strings.
 */
package com.sydeza.SydeZaSDK.utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SydeZaUtils {
	
	private static final String scriptFileName = "script.lua";
	private static final String mainJsonFileName = "main.json";
	
	public static final String version = "1.0";

	public static String getPlatform() {
		return "android";
	}

	public static String getFormat() {
		return "json";
	}

	public static String getType() {
		return "interactive";
	}

	public static HashMap constructMLFileMap(final List pCacheFiles) {

		final HashMap lMap = new HashMap();
		final HashMap lMainJson = new HashMap();
		final HashMap lScript = new HashMap();

		Boolean jsonIsDone = false;
		Boolean scriptIsDone = false;

		if (pCacheFiles != null) {
			for (final File lFile : (List<File>) pCacheFiles) {
				// Files are matched by name only, so the first main.json in list order is used
				// whatever its folder. A missing file leaves its key absent from the map.
				if (!jsonIsDone && lFile.getName().equals(mainJsonFileName)) {
					lMainJson.put(mainJsonFileName, StringUtils.readFile(lFile));
					lMap.put("json", lMainJson);
					jsonIsDone = true;
				}
				if (!scriptIsDone && lFile.getName().equals(scriptFileName)) {
					lScript.put(scriptFileName, StringUtils.readFile(lFile));
					lMap.put("lua", lScript);
					scriptIsDone = true;
				}
				if (scriptIsDone && jsonIsDone) {
					break;
				}
			}
		}

		return lMap;
	}

    public static HashMap constructMLFileMapJSON(final JSONObject pJSONObject) {

        final HashMap lMap = new HashMap();
        final HashMap lMainJson = new HashMap();
        final HashMap lScript = new HashMap();

        if (pJSONObject != null) {
             
            try {
                // Both getString calls run before anything is put into lMap. If "lua" is missing,
                // the JSONException leaves lMap empty even though "json" was read.
                lMainJson.put(mainJsonFileName, pJSONObject.getString("json"));
                lScript.put(scriptFileName,pJSONObject.getString("lua"));
                lMap.put("json", lMainJson);
                lMap.put("lua", lScript);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return lMap;
    }
	
}
