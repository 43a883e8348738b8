/*
 * Static helpers shared across the app, built around one Context stored by setContext and cleared
 * by release. Many methods read that Context through currentContext or getContext, so setContext
 * must run first. They read raw resources, assets and files, write files, wrap SharedPreferences,
 * report device fields and toggle airplane mode. A "FilesLocation" preferences index maps each
 * archive entry name to the archive that holds it. initializeTheFilesList builds that index from
 * the main, patch and extra archives, and getZipPathForFile looks names up in it.
 * getAllSoFilesPairs and extractSOFile copy the listed .so entries into the installer's library
 * folder.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Pair;

import com.solsatra.android.ANMP.GloftR2HM.billing.common.LManager;
import com.solsatra.android.ANMP.GloftR2HM.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SUtils implements Config
{
	/**
	 * Null until setContext runs and again after release. Calls made outside that window fail on
	 * the null context: most throw, while GetSerialKey, getSaveFolder, getPreferenceBoolean and
	 * shareInfo fall back instead.
	 */
	private static Context currentContext;
	private static LManager mLMnger;

	static
	{
		currentContext = null;
		mLMnger = null;
	}

	public static String GetSerialKey()
	{
		// Returns the text "null" rather than a null reference when the resource is missing, empty
		// or unreadable.
		String key = "null";
		try
		{
			// Raw resource holding the serial key
			InputStream stream = getContext().getResources().openRawResource(2130968581);
			// Only the first line is read, decoded as UTF-8, and readLine drops its line
			// terminator.
			key = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8"))).readLine();
			if (key == null)
				key = "null";
		}
		catch (Exception e)
		{
			key = "null";
		}
		return key;
	}

	public static String ReadFile(int resId)
	{
		InputStream stream = currentContext.getResources().openRawResource(resId);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try
		{
			// Copies one byte at a time until read returns -1; on a read error it returns whatever
			// was copied so far.
			int b = stream.read();
			while (b != -1)
			{
				buffer.write(b);
				b = stream.read();
			}
			stream.close();
		}
		catch (IOException e)
		{
		}
		// Decodes with the platform default charset, unlike GetSerialKey, which uses UTF-8.
		return buffer.toString();
	}

	public static String ReadFile(String path)
	{
		String content = null;
		try
		{
			File file = new File(path);
			// The buffer is sized from file.length(), which is 0 for a missing file;
			// FileInputStream then throws and null is returned.
			byte[] data = new byte[(int)file.length()];
			FileInputStream stream = new FileInputStream(file);
			stream.read(data);
			stream.close();
			content = new String(data);
			return content;
		}
		catch (Exception e)
		{
		}
		return content;
	}

	public static byte[] ReadFileByte(int resId)
	{
		InputStream stream = currentContext.getResources().openRawResource(resId);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try
		{
			int b = stream.read();
			while (b != -1)
			{
				buffer.write(b);
				b = stream.read();
			}
			stream.close();
		}
		catch (IOException e)
		{
		}
		// An empty resource gives an empty array, not null.
		return buffer.toByteArray();
	}

	public static byte[] ReadFileByte(String path)
	{
		byte[] data = null;
		try
		{
			File file = new File(path);
			data = new byte[(int)file.length()];
			FileInputStream stream = new FileInputStream(file);
			stream.read(data);
			stream.close();
			return data;
		}
		catch (Exception e)
		{
			data = null;
		}
		return data;
	}

	public static boolean WriteFile(String path, String text)
	{
		try
		{
			File file = new File(path);
			// Creates missing parent folders first; failures here are swallowed, and the later
			// open decides the result.
			if (!file.exists())
			{
				File parent = new File(file.getParent());
				parent.mkdirs();
				file.createNewFile();
			}
		}
		catch (Exception e)
		{
		}
		FileOutputStream fileStream = null;
		try
		{
			// Opening truncates an existing file, so the text replaces the old content even though
			// the writer calls append.
			fileStream = new FileOutputStream(path);
			OutputStreamWriter writer = new OutputStreamWriter(fileStream);
			writer.append(text);
			writer.flush();
			writer.close();
			fileStream.close();
		}
		catch (Exception e)
		{
			try
			{
				if (fileStream != null)
					fileStream.close();
			}
			catch (IOException e2)
			{
			}
			// On any write failure the stream is closed best-effort and false is returned; the
			// file may be left empty or partly written.
			return false;
		}
		return true;
	}

	public static boolean WriteFile(String path, byte[] data)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
			{
				File parent = new File(file.getParent());
				parent.mkdirs();
				file.createNewFile();
			}
		}
		catch (Exception e)
		{
		}
		FileOutputStream fileStream = null;
		try
		{
			fileStream = new FileOutputStream(path);
			DataOutputStream dataStream = new DataOutputStream(fileStream);
			// A null array throws inside the try, so the method returns false.
			dataStream.write(data, 0, data.length);
			dataStream.flush();
			dataStream.close();
			fileStream.close();
		}
		catch (Exception e)
		{
			try
			{
				if (fileStream != null)
					fileStream.close();
			}
			catch (IOException e2)
			{
			}
			return false;
		}
		return true;
	}

	public static boolean doesZipContains(String suffix, String zipPath)
	{
		try
		{
			java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipPath);
			Enumeration entries = zipFile.entries();
			ZipEntry entry;
			// Stops at the first non-directory entry whose name ends with suffix; if the archive
			// can't be opened, the method returns false.
			do
			{
				if (!entries.hasMoreElements())
				{
					zipFile.close();
					return false;
				}
				entry = (ZipEntry)entries.nextElement();
			}
			while ((entry.isDirectory()) || (!entry.getName().endsWith(suffix)));
			zipFile.close();
			return true;
		}
		catch (Exception e)
		{
		}
		return false;
	}

	/**
	 * pair.first is both the suffix searched for in the archive and the output file name under
	 * LIBS_PATH, and pair.second is the archive path, the same shape getAllSoFilesPairs produces.
	 */
	public static String extractSOFile(Pair<String, String> pair)
	{
		try
		{
			// Rejects a name that resolves outside LIBS_PATH, such as one containing "../", before
			// anything is opened or written.
			if (!isInsideFolder(GameInstaller.LIBS_PATH + "/", GameInstaller.LIBS_PATH + "/" + pair.first))
				return null;
			ZipInputStream zipStream = new ZipInputStream(new FileInputStream(pair.second));
			for (ZipEntry entry = zipStream.getNextEntry(); ; entry = zipStream.getNextEntry())
			{
				if (entry == null)
				{
					zipStream.close();
					return null;
				}
				// Takes the first file entry ending with pair.first; when no entry matches, the
				// method returns null.
				if ((!entry.isDirectory()) && (entry.getName().endsWith(pair.first)))
					break;
			}
			byte[] buffer = new byte[1024];
			new File(GameInstaller.LIBS_PATH).mkdirs();
			FileOutputStream out = new FileOutputStream(GameInstaller.LIBS_PATH + "/" + pair.first);
			while (true)
			{
				int read = zipStream.read(buffer, 0, 1024);
				if (read < 0)
					break;
				out.write(buffer, 0, read);
			}
			out.close();
			zipStream.close();
			// The copied library is made executable through the installer before the name is
			// returned as success.
			GameInstaller.makeLibExecutable(GameInstaller.LIBS_PATH + "/" + pair.first);
			return pair.first;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * Appends a separator to both canonical paths, so "/a/libs" itself counts as inside
	 * "/a/libs/". "/a/libsx" does not count, and "/a/libs/../x" resolves to "/a/x" and is
	 * rejected.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException
	{
		String base = new File(folder).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return (new File(path).getCanonicalPath() + File.separator).startsWith(base);
	}

	public static Vector<Pair<String, String>> getAllSoFilesPairs()
	{
		// Keys in this index are archive entry names and values are archive paths, as staged by
		// saveLocation.
		Iterator iterator = getContext().getSharedPreferences("FilesLocation", Context.MODE_PRIVATE).getAll().entrySet().iterator();
		Vector soFiles = new Vector();
		while (iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)iterator.next();
			Pair pair = new Pair(entry.getKey(), entry.getValue());
			// Only names ending in ".so" are returned.
			if (((String)pair.first).endsWith(".so"))
				soFiles.add(pair);
			iterator.remove();
		}
		return soFiles;
	}

	public static Context getContext()
	{
		return currentContext;
	}

	public static LManager getLManager()
	{
		// The instance is built on the first call, and the same one is returned on later calls.
		if (mLMnger == null)
			mLMnger = new LManager();
		return mLMnger;
	}

	public static String getOBBFolder()
	{
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + "com.solsatra.android.ANMP.GloftR2HM";
	}

	public static String getOverriddenSetting(String path, String key)
	{
		String line = null;
		try
		{
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(fileReader);
			while (true)
			{
				line = reader.readLine();
				if (line == null)
					break;
				// This is a prefix match, so the key "debug" also matches the line "debugLevel=2",
				// and the first matching line wins. For the line "debug = true", the text after
				// the first '=' is trimmed to "true". A matching line with no '=' gives indexOf
				// -1, so the whole line is kept, trimmed.
				if (line.startsWith(key))
				{
					line = line.substring(1 + line.indexOf("=")).trim();
					break;
				}
			}
			reader.close();
			fileReader.close();
			// Reaching end of file leaves line null, so an absent key returns null, and so does an
			// unreadable file.
			return line;
		}
		catch (Exception e)
		{
			line = null;
		}
		return line;
	}

	public static boolean getOverriddenSettingBoolean(String path, String key)
	{
		String value = getOverriddenSetting(path, key);
		// Boolean.valueOf is true only for "true", in any letter case; any other text gives false.
		if ((value != null) && (value.length() > 0))
			return Boolean.valueOf(value).booleanValue();
		return false;
	}

	public static String getPackage()
	{
		return "com.solsatra.android.ANMP.GloftR2HM";
	}

	public static String getPhoneDevice()
	{
		return Build.DEVICE;
	}

	public static String getPhoneManufacture()
	{
		return Build.MANUFACTURER;
	}

	public static String getPhoneModel()
	{
		return Build.MODEL;
	}

	public static String getPhoneProduct()
	{
		return Build.PRODUCT;
	}

	public static boolean getPreferenceBoolean(String key, boolean defaultValue, String prefsName)
	{
		// Failures, such as no context or a stored value of another type, are caught and return
		// false, not defaultValue.
		boolean value = false;
		try
		{
			value = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
		}
		catch (Exception e)
		{
		}
		return value;
	}

	public static int getPreferenceInt(String key, int defaultValue, String prefsName)
	{
		return getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static long getPreferenceLong(String key, long defaultValue, String prefsName)
	{
		return getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
	}

	public static String getPreferenceString(String key, String prefsName)
	{
		return getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static String getPreferenceString(String key, String defaultValue, String prefsName)
	{
		return getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static InputStream getResourceAsStream(String name)
	{
		AssetManager assets = currentContext.getAssets();
		try
		{
			return assets.open(name);
		}
		catch (IOException e)
		{
		}
		return null;
	}

	public static String getSDFolder()
	{
		String folder = getPreferenceString("SDFolder", GameInstaller.mPreferencesName);
		// An empty stored value falls back to a fixed default folder.
		if (folder.length() == 0)
			return "/sdcard/solsatra/games/" + "GloftR2HM";
		return folder;
	}

	public static String getSaveFolder()
	{
		try
		{
			return currentContext.getFilesDir().toString();
		}
		catch (Exception e)
		{
		}
		return "";
	}

	protected static int getUniqueCode(int min, int max)
	{
		// nextDouble lies in [0,1), so the sum spans [min, max+1), and the cast truncates it to
		// min..max. With min 1, max 6 and 0.99, the sum is 1 + 5.94 = 6.94, which becomes 6. This
		// holds for non-negative min, since the cast truncates toward zero.
		return (int)(min + new Random().nextDouble() * (max - min + 1));
	}

	public static String getVersionInstalled()
	{
		String version = "1.5.4";
		try
		{
			version = currentContext.getPackageManager().getPackageInfo("com.solsatra.android.ANMP.GloftR2HM", PackageManager.GET_META_DATA).versionName;
			return version;
		}
		catch (Exception e)
		{
		}
		return version;
	}

	public static String getZipPathForFile(String fileName)
	{
		String zipPath = getContext().getSharedPreferences("FilesLocation", Context.MODE_PRIVATE).getString(fileName, "");
		// Maps the "" default for an unknown name to null.
		if (zipPath.length() == 0)
			return null;
		return zipPath;
	}

	public static void initializeTheFilesList()
	{
		SharedPreferences.Editor editor = getContext().getSharedPreferences("FilesLocation", Context.MODE_PRIVATE).edit();
		// The index is rebuilt from scratch, so names from archives no longer present are dropped
		// at commit.
		editor.clear();
		// The extra archive sits in the SD folder from the installer's preferences, while main and
		// patch sit in the OBB folder under names from ExpansionPrefs.
		String extraPath = getPreferenceString("SDFolder", "/sdcard/solsatra/games/GloftR2HM", GameInstaller.mPreferencesName) + File.separator + getPreferenceString("ExtraFile", "", GameInstaller.mPreferencesName);
		String patchPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + "com.solsatra.android.ANMP.GloftR2HM" + File.separator + getPreferenceString("PatchFileName", "", "ExpansionPrefs");
		String mainPath = Environment.getExternalStorageDirectory() + "/Android/obb/" + "com.solsatra.android.ANMP.GloftR2HM" + File.separator + getPreferenceString("MainFileName", "", "ExpansionPrefs");
		File mainFile = new File(mainPath);
		// Only existing regular files are indexed, in the order main, patch, extra. For a name
		// held by several archives the later putString wins, so extra overrides patch, which
		// overrides main.
		if ((mainFile.exists()) && (!mainFile.isDirectory()))
			saveLocation(editor, mainPath);
		File patchFile = new File(patchPath);
		if ((patchFile.exists()) && (!patchFile.isDirectory()))
			saveLocation(editor, patchPath);
		File extraFile = new File(extraPath);
		if ((extraFile.exists()) && (!extraFile.isDirectory()))
			saveLocation(editor, extraPath);
		// Nothing is stored until this commit, because saveLocation only stages entries on the
		// editor.
		editor.commit();
	}

	public static boolean isAirplaneModeOn()
	{
		// A missing setting reads as 0, which means off.
		return Settings.System.getInt(currentContext.getContentResolver(), "airplane_mode_on", 0) != 0;
	}

	protected static void logWindowMessage(Context context, String message)
	{
	}

	public static native void nativeInit();

	protected static String[] objectArrayToStringArray(Object[] objects)
	{
		String[] strings = new String[objects.length];
		for (int i = 0; i < strings.length; i++)
			strings[i] = objects[i].toString();
		return strings;
	}

	protected static String[] readTextFile(String fileName, String encoding)
	{
		InputStream stream = getResourceAsStream(fileName);
		String text = null;
		try
		{
			// The buffer is sized from available() and filled by one read. If the asset can't be
			// opened, the stream is null; the resulting exception is caught, text stays null, and
			// null is returned.
			byte[] data = new byte[stream.available()];
			stream.read(data);
			text = new String(data, encoding);
			stream.close();
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
		}
		String[] lines = null;
		if (text != null)
		{
			Vector lineList = new Vector();
			String line = "";
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				// Splits only on '\n', so a preceding '\r' stays on the line. A final empty piece
				// is dropped, so "a\nb\n" gives two lines.
				if (c == '\n')
				{
					lineList.addElement(line);
					line = "";
				}
				else
				{
					line = line + c;
				}
			}
			if (line.length() > 0)
				lineList.addElement(line);
			lines = new String[lineList.size()];
			lineList.copyInto(lines);
		}
		return lines;
	}

	public static void release()
	{
		currentContext = null;
	}

	public static void resetValusForMAinAndPatch()
	{
		try
		{
			setPreference("PatchPath", "", "ExpansionPrefs");
			// Passing 0L makes setPreference store a long, which matches getPreferenceLong.
			setPreference("PatchSize", 0L, "ExpansionPrefs");
			setPreference("MainPath", "", "ExpansionPrefs");
			setPreference("MainSize", 0L, "ExpansionPrefs");
			return;
		}
		catch (Exception e)
		{
		}
	}

	public static void runOnUiThread(Runnable runnable)
	{
		((Activity)getContext()).runOnUiThread(runnable);
	}

	/**
	 * Maps every non-directory entry name to zipPath on the caller's editor; an archive that can't
	 * be opened adds nothing.
	 */
	private static void saveLocation(SharedPreferences.Editor editor, String zipPath)
	{
		try
		{
			java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zipPath);
			Enumeration entries = zipFile.entries();
			while (true)
			{
				if (!entries.hasMoreElements())
				{
					zipFile.close();
					return;
				}
				ZipEntry entry = (ZipEntry)entries.nextElement();
				if (!entry.isDirectory())
					editor.putString(entry.getName(), zipPath);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void setAirplaneMode(boolean enable)
	{
		boolean isOn = isAirplaneModeOn();
		// The outer test is true only when the current state differs from the requested one, so
		// asking for the state already in effect does nothing.
		if (((!isOn) || (!enable)) && ((isOn) || (enable)))
		{
			if ((isOn) && (!enable))
			{
				Settings.System.putInt(currentContext.getContentResolver(), "airplane_mode_on", 0);
				Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				intent.putExtra("state", 0);
				currentContext.sendBroadcast(intent);
			}
			else if ((!isOn) && (enable))
			{
				Settings.System.putInt(currentContext.getContentResolver(), "airplane_mode_on", 1);
				Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				intent.putExtra("state", 1);
				currentContext.sendBroadcast(intent);
			}
		}
	}

	public static void setContext(Context context)
	{
		currentContext = context;
	}

	public static void setPreference(String key, Object value, String prefsName)
	{
		SharedPreferences.Editor editor = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		// Only String, Integer, Boolean and Long values are stored; any other value, including
		// null, writes nothing, though commit still runs.
		if ((value instanceof String))
			editor.putString(key, (String)value);
		else if ((value instanceof Integer))
			editor.putInt(key, ((Integer)value).intValue());
		else if ((value instanceof Boolean))
			editor.putBoolean(key, ((Boolean)value).booleanValue());
		else if ((value instanceof Long))
			editor.putLong(key, ((Long)value).longValue());
		editor.commit();
	}

	public static void shareInfo(String subject, String text, String chooserTitle)
	{
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		intent.putExtra("android.intent.extra.SUBJECT", subject);
		intent.putExtra("android.intent.extra.TEXT", text);
		if (currentContext != null)
			currentContext.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
