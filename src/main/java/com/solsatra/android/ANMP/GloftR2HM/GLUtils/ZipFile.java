/*
 * Writes zip archive entries to disk through three routines. extract streams every entry into a
 * folder, and unZip expands an archive sitting in a pack's target folder, then deletes it. unZip2
 * extracts a chosen subset and updates the public static counters totalFile and countCurrentFile
 * as it goes. Each routine resolves entry paths with isInsideFolder and skips entries that would
 * land outside the output folder. unZip2 also filters by the static forbiddenFiles and
 * allowedFiles lists, which must be set before it runs.
 */
package com.solsatra.android.ANMP.GloftR2HM.GLUtils;

import android.util.Log;

import com.solsatra.android.ANMP.GloftR2HM.installer.utils.PackFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFile
{
	/**
	 * unZip2 never resets this count, so it accumulates across calls unless the caller sets it
	 * back to zero.
	 */
	public static int countCurrentFile = 0;
	public static String currentFile = "";
	/**
	 * unZip2 skips any entry whose full output path contains one of these strings, compared
	 * case-insensitively.
	 */
	public static String[] forbiddenFiles;
	public static int totalFile = 0;
	/**
	 * Empty means no restriction; otherwise unZip2 extracts only entries whose full output path
	 * contains one of these strings, ignoring case.
	 */
	public static String[] allowedFiles = new String[0];

	static
	{
		forbiddenFiles = new String[0];
	}

	public static boolean extract(String zipPath, String outputDir)
	{
		ZipInputStream zipStream = null;
		FileOutputStream out = null;
		try
		{
			byte[] buffer = new byte[1024];
			zipStream = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry = zipStream.getNextEntry();
			while (entry != null)
			{
				String name = entry.getName();
				File file = new File(outputDir + "/" + name);
				if (!isInsideFolder(outputDir + "/", outputDir + "/" + name))
				{
					zipStream.closeEntry();
					entry = zipStream.getNextEntry();
					continue;
				}
				if (entry.isDirectory())
				{
					file.mkdirs();
					zipStream.closeEntry();
					entry = zipStream.getNextEntry();
					continue;
				}
				// Parent folders are created because an archive may list a file before its
				// directory entry, or without one.
				file.getParentFile().mkdirs();
				out = new FileOutputStream(file);
				while (true)
				{
					int read = zipStream.read(buffer, 0, 1024);
					if (read < 0)
						break;
					out.write(buffer, 0, read);
				}
				out.close();
				zipStream.closeEntry();
				entry = zipStream.getNextEntry();
			}
			zipStream.close();
			return true;
		}
		catch (Exception e)
		{
			// On any failure both streams are closed best-effort and false is returned; files
			// already written stay on disk.
			try
			{
				if (out != null)
					out.close();
				if (zipStream != null)
					zipStream.close();
			}
			catch (IOException e2)
			{
			}
		}
		return false;
	}

	public static boolean unZip(PackFile packFile, String basePath)
	{
		String zipName = packFile.getZipName();
		String folder = packFile.getFolder();
		// The literal ".\\\\" is a dot followed by two backslashes. The three replaces strip these
		// prefixes and turn backslashes into slashes, so the folder ".\data\sub" becomes basePath
		// + "/data/sub/".
		String folderNoDoubleDot = folder.replace(".\\\\", "");
		String folderNoDot = folderNoDoubleDot.replace(".\\", "");
		String targetDir = basePath + "/" + folderNoDot.replace("\\", "/") + "/";
		java.util.zip.ZipFile zipFile = null;
		try
		{
			zipFile = new java.util.zip.ZipFile(targetDir + zipName);
			Enumeration entries = zipFile.entries();
			while (true)
			{
				if (!entries.hasMoreElements())
				{
					zipFile.close();
					// Only a complete pass deletes the archive; on failure the archive is kept and
					// false is returned.
					new File(targetDir + zipName).delete();
					return true;
				}
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String entryPath = targetDir + entry.getName();
				if (!isInsideFolder(targetDir, entryPath))
					continue;
				File entryFile = new File(entryPath);
				new File(entryFile.getParent()).mkdirs();
				if (entry.isDirectory())
				{
					entryFile.mkdirs();
					continue;
				}
				// An existing file is deleted and recreated, so its contents are replaced.
				if (entryFile.exists())
					entryFile.delete();
				entryFile.createNewFile();
				BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
				byte[] buffer = new byte[16384];
				FileOutputStream fileOut = new FileOutputStream(entryPath);
				BufferedOutputStream out = new BufferedOutputStream(fileOut, buffer.length);
				while (true)
				{
					int read = in.read(buffer, 0, buffer.length);
					if (read == -1)
						break;
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();
				fileOut.close();
				in.close();
			}
		}
		catch (IOException e)
		{
		}
		catch (Exception e)
		{
		}
		finally
		{
			try
			{
				if (zipFile != null)
					zipFile.close();
			}
			catch (IOException e)
			{
			}
		}
		return false;
	}

	public static boolean unZip2(String zipFolder, String zipName, String outputFolder, Vector filesToExtract)
	{
		String outputDir = outputFolder + "/";
		try
		{
			File outputFile = new File(outputDir);
			if (!outputFile.exists())
				outputFile.mkdirs();
		}
		catch (Exception e)
		{
		}
		boolean result;
		java.util.zip.ZipFile zipFile = null;
		try
		{
			zipFile = new java.util.zip.ZipFile(zipFolder + "/" + zipName);
			Enumeration entries = zipFile.entries();
			// totalFile counts every entry, including directories and filtered ones, so
			// countCurrentFile can finish below it.
			totalFile = zipFile.size();
			Log.i("EXTRACT", "---------------------- ZIPFILE: totalFile=" + totalFile);
			while (entries.hasMoreElements())
			{
				ZipEntry entry = (ZipEntry)entries.nextElement();
				String entryPath = outputDir + entry.getName();
				// A null list extracts everything; otherwise the entry name must equal a list
				// element exactly.
				if (((filesToExtract != null) && (filesToExtract.contains(entry.getName()))) || (filesToExtract == null))
				{
					if (!isInsideFolder(outputDir, entryPath))
					{
						Log.i("EXTRACT", "---------------Skip: " + entry.getName());
						continue;
					}
					File entryFile = new File(entryPath);
					// The count is taken before the forbidden and allowed checks, so entries
					// skipped by them still count; directories undo the increment.
					countCurrentFile++;
					boolean forbidden = false;
					for (int i = 0; i < forbiddenFiles.length; i++)
					{
						// The match runs against entryPath, which includes outputDir, so a
						// forbidden string that appears in the output folder path matches every
						// entry.
						if (entryPath.toLowerCase().indexOf(forbiddenFiles[i].toLowerCase()) != -1)
						{
							// jump past the end to stop scanning
							i = forbiddenFiles.length;
							forbidden = true;
						}
					}
					if (forbidden)
					{
						Log.i("EXTRACT", "---------------Skip: " + entry.getName());
						continue;
					}
					if (entry.isDirectory())
					{
						countCurrentFile--;
						try
						{
							Log.i("EXTRACT", "---------------Make Dir: " + entryPath);
							if (!entryFile.exists())
								entryFile.mkdirs();
							continue;
						}
						catch (Exception e)
						{
						}
					}
					boolean notAllowed;
					if (allowedFiles.length == 0)
					{
						notAllowed = false;
					}
					else
					{
						notAllowed = true;
						for (int i = 0; i < allowedFiles.length; i++)
						{
							// For example, allowedFiles {".pak"} lets "data/A.PAK" through, since
							// both sides are lowercased.
							if (entryPath.toLowerCase().indexOf(allowedFiles[i].toLowerCase()) != -1)
							{
								i = allowedFiles.length;
								notAllowed = false;
							}
						}
					}
					if (notAllowed)
					{
						Log.i("EXTRACT", "---------------Skip: " + entry.getName());
						continue;
					}
					Log.i("EXTRACT", "---------------File to Extract: " + entry.getName());
					entryFile.getParentFile().mkdirs();
					if (entryFile.exists())
						entryFile.delete();
					entryFile.createNewFile();
					BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(entry));
					byte[] buffer = new byte[16384];
					FileOutputStream fileOut = new FileOutputStream(entryPath);
					BufferedOutputStream out = new BufferedOutputStream(fileOut, buffer.length);
					while (true)
					{
						int read = in.read(buffer, 0, buffer.length);
						if (read == -1)
							break;
						out.write(buffer, 0, read);
					}
					out.flush();
					out.close();
					fileOut.close();
					in.close();
				}
			}
			// Reached only after every entry is handled; an exception instead returns false,
			// leaving files already written in place.
			result = true;
		}
		catch (IOException e)
		{
			result = false;
		}
		catch (Exception e)
		{
			result = false;
		}
		finally
		{
			try
			{
				if (zipFile != null)
					zipFile.close();
			}
			catch (IOException e)
			{
			}
		}
		return result;
	}

	/**
	 * Both canonical paths get a trailing separator, so the folder itself counts as inside while
	 * "out/../x" does not.
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException
	{
		String base = new File(folder).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return (new File(path).getCanonicalPath() + File.separator).startsWith(base);
	}
}
