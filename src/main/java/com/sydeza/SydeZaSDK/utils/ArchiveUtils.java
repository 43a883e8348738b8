/*
 * Unpacks archives with java.io streams and Apache Commons Compress. unGzip removes one gzip layer
 * into a file in the output directory, and unTarFile reads a plain tar stream entry by entry under
 * the output directory, returning what it created. unTarFile does not decompress, so a .tar.gz is
 * first passed through unGzip and the result given to unTarFile. Both print the stack trace of a
 * caught I/O error and rethrow it as IllegalStateException naming the source file.
 */
package com.sydeza.SydeZaSDK.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

public class ArchiveUtils {

	/**
	 * Decompresses a gzipped file into the output directory, dropping its
	 * three-character extension. Throws IllegalStateException when it can't be
	 * read or written.
	 *
	 * @param pGzippedFile
	 * @param pOutputDir
	 */
	public static File unGzip(final File pGzippedFile,
			final File pOutputDir) {
		
		// Drops the last three characters of the name, so "ad.tar.gz" becomes "ad.tar". A name
		// shorter than three characters makes substring throw before any stream is opened, and
		// that exception is not caught here. An existing file with the resulting name is
		// overwritten.
		File lOutputFile = new File(pOutputDir, pGzippedFile.getName().substring(0, pGzippedFile.getName().length() - 3));
        
        FileInputStream fileIn = null;
        FileOutputStream out = null;
        try {
            fileIn = new FileInputStream(pGzippedFile);
            GZIPInputStream in = new GZIPInputStream(fileIn);
            out = new FileOutputStream(lOutputFile);
            IOUtils.copy(in, out);

            // These closes run only on the success path. If copy throws, the finally block still
            // closes the underlying file streams, and closing an already closed stream again there
            // has no effect.
            in.close();
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            throw new IllegalStateException(String.format("Couldn't decompress %s.", pGzippedFile.getAbsolutePath()), ex);
        } finally {
            IOUtils.closeQuietly(fileIn);
            IOUtils.closeQuietly(out);
        }
        
        return lOutputFile;
	}

	/**
	 * Returns files and directories in archive order; an I/O or archive error throws
	 * IllegalStateException.
	 */
	public static List unTarFile(final File pTarFile, final File pOutputDir) {

        List untaredFiles = new LinkedList();
        
		TarArchiveInputStream tarFile = null;
		OutputStream outputFileStream = null;
		try {
			// The raw file is opened as tar without decompression, and the cast depends on the
			// factory returning a TarArchiveInputStream for the "tar" name.
			tarFile = (TarArchiveInputStream)new ArchiveStreamFactory().createArchiveInputStream("tar", new FileInputStream(pTarFile));
			// The root is resolved once, before the loop, so every entry is compared against the
			// same canonical path.
			final String lRootPath = pOutputDir.getCanonicalPath();
	        TarArchiveEntry entry;
	        while ((entry = tarFile.getNextEntry()) != null) {
	            final File outputFile = new File(pOutputDir, entry.getName());
	            // Skip entries that would be written outside the output directory
	            final String lOutputPath = outputFile.getCanonicalPath();
	            // Canonical paths resolve "..", so with root /data/out an entry "../x" becomes
	            // /data/x, fails both tests and is left out of the returned list. Adding the
	            // separator stops /data/outer from passing as a path inside /data/out.
	            if (!lOutputPath.equals(lRootPath) && !lOutputPath.startsWith(lRootPath + File.separator)) {
	                continue;
	            }
	            // An existing directory is accepted as it is. A failed mkdirs throws an
	            // IllegalStateException that none of the catch clauses below intercepts.
	            if (entry.isDirectory()) {
	                if (!outputFile.exists()) {
	                    if (!outputFile.mkdirs()) {
	                        throw new IllegalStateException(String.format("Couldn't create directory %s.", outputFile.getAbsolutePath()));
	                    }
	                }
	            } else {
	                // Archives may list nested files without their directory entries.
	                outputFile.getParentFile().mkdirs();
	                // The parent mkdirs result above is ignored. If the parent still does not
	                // exist, this constructor throws FileNotFoundException, which aborts the whole
	                // extraction.
	                outputFileStream = new FileOutputStream(outputFile); 
	                // copy reads the tar stream only up to the end of the current entry's data, so
	                // the next getNextEntry call starts at the following entry.
	                IOUtils.copy(tarFile, outputFileStream);
	                // Each file is closed before the next entry opens; the finally block closes
	                // the stream of an entry whose copy threw.
	                outputFileStream.close();
	            }
	            // Skipped entries never reach this line. When an exception is thrown the list is
	            // lost, while files already written stay on disk.
	            untaredFiles.add(outputFile);
	        }
	        tarFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalStateException(String.format("Couldn't extract %s.", pTarFile.getAbsolutePath()), e);
		} catch (ArchiveException e) {
			e.printStackTrace();
			throw new IllegalStateException(String.format("Couldn't extract %s.", pTarFile.getAbsolutePath()), e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException(String.format("Couldn't extract %s.", pTarFile.getAbsolutePath()), e);
		} finally {
			IOUtils.closeQuietly(outputFileStream);
			IOUtils.closeQuietly(tarFile);
		}
		return untaredFiles;
	}
}
