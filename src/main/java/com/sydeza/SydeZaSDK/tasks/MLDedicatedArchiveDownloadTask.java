/*
 * AsyncTask that asks a backend for one campaign archive, downloads it into the app's external
 * files directory and reports the saved file name to an ArchiveCallback. doInBackground builds the
 * request URI from baseUrl and public fields read by reflection. The JSON reply must carry an id,
 * a campaign id, print and click tracker lists and an archive URL; all but the URL go to the
 * callback, then the URL's body is streamed to disk. onPostExecute delivers the file name, or null
 * after any failure, on the UI thread.
 */
package com.sydeza.SydeZaSDK.tasks;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.sydeza.SydeZaSDK.callbacks.ArchiveCallback;
import com.sydeza.SydeZaSDK.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.compress.utils.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLDedicatedArchiveDownloadTask extends AsyncTask {

	/**
	 * Segments that may follow baseUrl, in this order; they are appended as path segments, not as
	 * query parameters.
	 */
	private static final String[] queryKeys = {
		"cid/",
		"format/",
	};
	
	public final String fetchEndpoint, baseUrl, placementId;
	
	public final ArchiveCallback callback;
	
	public MLDedicatedArchiveDownloadTask(
			String baseUrl,
			String fetchEndpoint,
			String placementId,
			ArchiveCallback callback ) {
		
		this.baseUrl = baseUrl;
		this.fetchEndpoint = fetchEndpoint;
		this.placementId = placementId;
		this.callback = callback;
	}
	
	@Override
	protected void onPostExecute( Object result ) {
		// Receives a bare file name inside the external files directory, not a full path.
		callback.onArchiveReady( (String) result );
	}
	
	@Override
	protected Object doInBackground( Object[] params ) {
		// runs on a background thread
		
        //Fetch the download URL from the backend server and download the archive
		String url = "";
		if ( fetchEndpoint != null ) {
			url = fetchDownloadUrl();
		}

		// Without a fetchEndpoint the empty string reaches downloadArchive; it is not "local" and
		// new URL rejects it, so the result is null.
		return url != null ? downloadArchive( url ) : null;
	}
	
	/**
	 * Performs the same steps as doInBackground but returns the file name directly instead of
	 * through onPostExecute.
	 */
	private String resolveArchive() {
        //Fetch the download URL from the backend server and download the archive
        String url = "";
        if ( fetchEndpoint != null ) {
            url = fetchDownloadUrl();
        }
        return url != null ? downloadArchive( url ) : null;
    }

	private void notifyArchiveReady( String filePath ) {
		callback.onArchiveReady( filePath );
	}
	
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private AsyncTask executeOnThreadPool( String... urls ) {
        return super.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,
                                        urls );
    }
	
    /**
     * The reply is read only on a 200 or 201 status; other statuses and I/O errors give null, and
     * once opened the connection is disconnected in finally.
     */
    private String fetchDownloadUrl() {
        String downloadUrl = null;
        HttpURLConnection c	= null;
		try {
			URL u = new URL( buildRequestUri().toString() );
	        c = (HttpURLConnection) u.openConnection();
	        
	        switch ( c.getResponseCode() ) {
	            case HttpURLConnection.HTTP_OK:
	            case HttpURLConnection.HTTP_CREATED:
	                BufferedReader reader = new BufferedReader( new InputStreamReader( c.getInputStream() ) );
	                StringBuilder sb = new StringBuilder();
	                String line;
	                while ( ( line = reader.readLine() ) != null ) {
	                    sb.append( line ).append( "\n" );
	                }
	                reader.close();
	                
	                downloadUrl = parseArchiveResponse( sb.toString() );
	                break;
	
	            default:
	                break;
	        }
	        
		} catch ( MalformedURLException e ) {
			e.printStackTrace();
			
		} catch ( IOException e ) {
			e.printStackTrace();
			
		} finally {
			if ( c != null ) {
				c.disconnect();
			}
		}
		
        return downloadUrl;
	}
	
	/**
	 * Every key is required: getString and getJSONArray throw JSONException when a key is missing.
	 * That exception is caught here and yields null, but setters already called before it keep
	 * their values.
	 */
	private String parseArchiveResponse( String response ) {
		String fileURL = null;
		try {
			JSONObject jsonObject = new JSONObject( response );
			
			callback.setId( jsonObject.getString( "id" ) );
			callback.setCampaignId( jsonObject.getString( "cid" ) );

			JSONArray printTrackers = jsonObject.getJSONArray( "printTrackers" );
			// A HashSet drops duplicate tracker URLs and keeps no order, so the callback gets each
			// distinct entry once.
			Set< String > printTrackersSet = new HashSet< String >();
			for ( int i = 0, l = printTrackers.length() ; i < l; ++i ) {
				printTrackersSet.add( printTrackers.getString( i ) );
			}
			callback.setPrintTrackers( printTrackersSet );

			JSONArray clickTrackers = jsonObject.getJSONArray( "clickTrackers" );
			Set< String > clickTrackersSet = new HashSet< String >();
			for ( int i = 0, l = clickTrackers.length(); i < l; ++i ) {
				clickTrackersSet.add( clickTrackers.getString( i ) );
			}
			callback.setClickTrackers( clickTrackersSet );

			fileURL = jsonObject.getString( "url" );
		} catch ( JSONException e ) {
			e.printStackTrace();
		}
		
		return fileURL;
	}
	
	private Uri buildRequestUri() {
		Uri.Builder builder = Uri.parse( this.baseUrl ).buildUpon();

		// Only public fields whose names start with "mlF" contribute, and none of the fields
		// declared in this class do. An entry is appended only if the key from
		// StringUtils.getParameterFromField equals "cid/" or "format/".
		Field[] fields = this.getClass().getFields();
		HashMap<String, String> fieldsMap = new HashMap<String, String>();
		for (Field f : fields) {

			String substring = f.getName().substring(0, 3);
			if (substring.compareTo("mlF") == 0) {
				try {
					if (!f.get(this).toString().equals("")) {
						fieldsMap.put(StringUtils.getParameterFromField(f.getName()), StringUtils.getParameterFromFieldAndValue(f.getName(), f.get(this).toString()));
					}
				} catch (IllegalAccessException e) {
					return null;
				}
			}
		}
		// Appending in queryKeys order makes the path order independent of the order getFields
		// returns.
		for (String seg : queryKeys) {

			if (fieldsMap.get(seg) != null && !fieldsMap.get(seg).equals("")) {
				builder.appendEncodedPath(fieldsMap.get(seg));

			}
		}
		return builder.build();

	}
	
    private String downloadArchive( String url ) {
        String fileURL = null;
        HttpURLConnection c	= null;
        if ( url == null ) {
            return fileURL;
        }

        // "local" selects copying the asset named by baseUrl under the same name; any other string
        // is fetched over HTTP.
        if ( url.equals("local")) {
           // copy the bundled asset into the external files directory
           FileOutputStream fileOutputStream = null;
           InputStream inputStream = null;
           try {
                File targetFile;
                File externalFilesDir = callback.getContext().getExternalFilesDir(null);
                if (externalFilesDir.exists() || externalFilesDir.mkdir()) {
                    targetFile = new File(externalFilesDir, baseUrl);
                    fileOutputStream = new FileOutputStream(targetFile);
                } else {
                    return fileURL;
                }
                inputStream = callback.getAssets().open(baseUrl);
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                fileURL = baseUrl;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Quiet closes also release the streams when an exception skipped the explicit
                // close calls.
                IOUtils.closeQuietly(fileOutputStream);
                IOUtils.closeQuietly(inputStream);
            }
            return fileURL;
        }

		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			URL u = new URL( url );
	        c = (HttpURLConnection) u.openConnection();
	        File targetFile;
	        switch ( c.getResponseCode() ) {

		        case HttpURLConnection.HTTP_OK:
		        case HttpURLConnection.HTTP_CREATED:

            File externalFilesDir = callback.getContext().getExternalFilesDir( null );
            if (externalFilesDir.exists() || externalFilesDir.mkdir()) {
                // Saving under the last URL segment means an archive with the same name replaces
                // the earlier file.
                targetFile = new File(externalFilesDir, getFileNameFromUrl(url));
                fileOutputStream = new FileOutputStream(targetFile);
                inputStream = c.getInputStream();

                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                fileURL = getFileNameFromUrl(url);
            }
			        	break;
		
		        default:
			        break;
	        }
	        
		} catch ( MalformedURLException e ) {
			e.printStackTrace();
			
		} catch ( IOException e ) {
			e.printStackTrace();
			
		} finally {
			IOUtils.closeQuietly( fileOutputStream );
			IOUtils.closeQuietly( inputStream );
			if ( c != null ) {
				c.disconnect();
			}
		}
		
        return fileURL;
    }
    
    /**
     * Example: "x/y/b.zip" gives "b.zip"; since split drops trailing empty strings, "x/y/" gives
     * "y".
     */
    public static String getFileNameFromUrl ( String url ) {
    	String[] split = url.split( "/" );
    	
    	return split[ split.length - 1 ];
    }
    
    /**
     * On Honeycomb and later, the thread pool executor lets tasks run in parallel instead of one
     * at a time as execute does there.
     */
    public final AsyncTask executeTask( String... params ) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            return super.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR,
                                            params );
        } else {
            return super.execute( params );
        }
    }

}
