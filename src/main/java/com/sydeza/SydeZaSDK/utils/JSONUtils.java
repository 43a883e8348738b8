package com.sydeza.SydeZaSDK.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sydeza.SydeZaSDK.listeners.AnimationCallback;
import com.sydeza.SydeZaSDK.tasks.MLBitmapWorkerTask;
import com.sydeza.SydeZaSDK.tasks.factories.MLBitmapWorkerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    private final static String RESOURCES_KEY = "resources";

    /**
     * Map keys are the resource values from the JSON, not its keys; duplicate values collapse into
     * one entry.
     */
    public static HashMap getMLRessourcesMap(final JSONObject pJSONObject, final List pCacheFiles, final AnimationCallback pCallback) {
        
        final HashMap lMappedFolderFiles = new HashMap<String, String>();

        /**
         * Building a map containing the resources name with the list of the
         * images contained, that would be added to the bitmap cache
         */
        try {
            // Throws JSONException when "resources" is absent; the map is then returned empty and
            // the callback never gets a count.
            final JSONObject lResources = pJSONObject.getJSONObject(RESOURCES_KEY);
            /***
             * If we have resources, we construct a map with all of them, before
             * loading the images in memory
             */
            if (lResources != null) {
                Iterator lKeys = lResources.keys();
                while (lKeys.hasNext()) {
                    // Each folder starts with an empty image map, which is handed to that folder's
                    // bitmap workers.
                    lMappedFolderFiles.put(lResources.getString((String) lKeys.next()), new HashMap());
                }

                /**
                 * Count the cached images whose folder is a known resource
                 */
                int lImageCount = 0;
                for (File lFile : (List<File>) pCacheFiles) {
                    if (ImageUtils.isMLImage(lFile)) {

                        final String[] lSplit = lFile.getAbsolutePath().split("/");

                        final Set lFolderNames = lMappedFolderFiles.keySet();
                        for (final Object lKey : lFolderNames) {
                            // The parent folder name is the second-to-last path segment; for
                            // "/c/res1/a.png" it is "res1".
                            if (lSplit[lSplit.length - 2].equals(lKey)) {
                                lImageCount++;
                                break;
                            }
                        }
                    }

                }

                // Set from the counting pass, so it equals the number of workers started below.
                pCallback.setImageCount(lImageCount);
                
                for (File lFile : (List<File>) pCacheFiles) {
                    if (ImageUtils.isMLImage(lFile)) {
                        final String[] lSplit = lFile.getAbsolutePath().split("/");

                        final Set lFolderNames = lMappedFolderFiles.keySet();
                        for (final Object lKey : lFolderNames) {
                            if (lSplit[lSplit.length - 2].equals(lKey)) {
                                final HashMap lImagesMap = (HashMap) lMappedFolderFiles.get(lKey);

                                // The same image map is shared by every worker in a folder.
                                final MLBitmapWorkerTask lBitmapWorkerTask = MLBitmapWorkerFactory.getRessource(lImagesMap, lSplit[lSplit.length - 1], pCallback);

                                lBitmapWorkerTask.execute(lFile.getPath());
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException lEx) {
            lEx.printStackTrace();
        }

        return lMappedFolderFiles;
    }

    public static HashMap getMLRessourcesMapJSON(final JSONObject pJSONObject) {

        final HashMap lMap = new HashMap<String, String>();

        /**
         * Building a map containing the resources name with the images
         * decoded from their base64 content
         */
        try {
            final JSONObject lJSONMap = pJSONObject.getJSONObject("images");
            Iterator lKeys = lJSONMap.keys();

            while (lKeys.hasNext()) {
                // Each key maps to an array of objects with "name" and base64 "content".
                final String lKey = (String) lKeys.next();
                final HashMap lMLArchive = new HashMap();

                final JSONArray lImages = lJSONMap.getJSONArray(lKey);

                for (int i = 0; i < lImages.length(); i++) {
                    try {
                        final JSONObject lImage = lImages.getJSONObject(i);
                        byte[] lDecodedBytes = Base64.decode(lImage.getString("content"), Base64.DEFAULT);
                        // decodeByteArray returns null for undecodable bytes, and that null is stored
                        // as is.
                        final Bitmap lBitmap = BitmapFactory.decodeByteArray(lDecodedBytes, 0, lDecodedBytes.length);
                        lMLArchive.put(lImage.getString("name"), lBitmap);
                    } catch (JSONException e) {
                        // Only this image is skipped; the other images and keys are kept.
                        e.printStackTrace();
                    }
                }
                // A JSONException on a key's array aborts the loop, so earlier keys stay in the
                // map and later ones are lost.
                lMap.put(lKey, lMLArchive);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lMap;
    }

}
