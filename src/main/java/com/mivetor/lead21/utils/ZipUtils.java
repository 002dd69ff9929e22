/*
 * Creates and extracts zip archives with Commons Compress. Extraction walks every entry, checks
 * its resolved path against the destination, then writes a folder or a file. Archiving either
 * flattens a list of files into top-level entries (zipFiles) or walks a directory tree through
 * addToZip and addDirToZip, which pass the entry path prefix down the recursion. Outputs use Zip64
 * only when needed, and destination names must end in .zip or .ZIP.
 */
package com.mivetor.lead21.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.Zip64Mode;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class ZipUtils {

    /**
     * Extracts the same way as AppUtils.unzip but with explicit finally blocks; the archive is
     * closed even when an entry fails, and entries written before a failure stay on disk.
     */
    public static void unzip(String zipFilePath, String dstPath) throws IOException {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            throw new IOException("No such file: " + zipFilePath);
        }

        dstPath += File.separator;
        FileUtils.forceMkdir(new File(dstPath));
        ZipFile zip = new ZipFile(zipFile, "utf-8");
        try {
            Enumeration<ZipArchiveEntry> entris = zip.getEntries();
            ZipArchiveEntry entry;
            while (entris.hasMoreElements()) {
                entry = entris.nextElement();
                if (entry.isDirectory()) {
                    FileUtils.forceMkdir(resolveEntryFile(dstPath, entry.getName()));
                } else {
                    InputStream entryIn = zip.getInputStream(entry);
                    try {
                        // copyInputStreamToFile creates missing parent directories and overwrites
                        // an existing file at the target.
                        FileUtils.copyInputStreamToFile(entryIn, resolveEntryFile(dstPath, entry.getName()));
                    } finally {
                        entryIn.close();
                    }
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Runs the same canonical prefix test as AppUtils: ".." segments and symlinks are resolved
     * first, and the base gets a trailing separator so a sibling such as "/data/u10" is not taken
     * as inside "/data/u1".
     */
    private static File resolveEntryFile(String dstPath, String entryName) throws IOException {
        File target = new File(dstPath + entryName);
        String basePath = new File(dstPath).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Entry is outside the target directory: " + entryName);
        }
        return target;
    }

    /**
     * Returns silently when originFile is null or destFile lacks a .zip or .ZIP ending. A plain
     * file goes to zipFiles. A directory is written recursively with every entry prefixed by the
     * directory's own name: /sd/pics holding x.jpg and sub/y.jpg gives "pics/x.jpg" and
     * "pics/sub/y.jpg". IOExceptions are printed here, not thrown, while zipFiles wraps them in
     * RuntimeException.
     */
    public static void zipFile(File originFile, String destFile) {
        if (originFile == null || !isZipFileName(destFile)) {
            return;
        }
        if (originFile.isFile()) {
            zipFiles(new File[]{originFile}, destFile);
            return;
        }

        try {
            File dest = new File(destFile);
            ZipArchiveOutputStream out = new ZipArchiveOutputStream(dest);
            try {
                // AsNeeded writes Zip64 records only for entries or archives beyond the classic
                // zip size limits.
                out.setUseZip64(Zip64Mode.AsNeeded);
                addToZip(out, originFile.getAbsolutePath(), originFile.getName());
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each file as a top-level entry named by its base name only, so folder structure is
     * not kept. Null elements are skipped, and a null or empty array or a non-zip name writes
     * nothing. Any failure, including one while reading a file, surfaces as RuntimeException after
     * the output is closed.
     */
    public static void zipFiles(File[] originFiles, String destFile) {
        if (originFiles == null || originFiles.length <= 0 || !isZipFileName(destFile)) {
            return;
        }

        ZipArchiveOutputStream out = null;
        try {
            File dest = new File(destFile);
            out = new ZipArchiveOutputStream(dest);
            out.setUseZip64(Zip64Mode.AsNeeded);
            InputStream input = null;
            for (File originFile : originFiles) {
                if (originFile == null) {
                    continue;
                }
                Log.d("ZIP", originFile.getAbsolutePath());
                ZipArchiveEntry entry = new ZipArchiveEntry(originFile, originFile.getName());
                out.putArchiveEntry(entry);
                try {
                    // input is reassigned for each file and closed in this finally, so each file's
                    // stream closes before the next one opens.
                    input = new BufferedInputStream(new FileInputStream(originFile));
                    byte[] buf = new byte[5 * 1024];
                    int read;
                    while ((read = input.read(buf)) != -1) {
                        out.write(buf, 0, read);
                    }
                    // Each entry must be closed after its data and before the next
                    // putArchiveEntry.
                    out.closeArchiveEntry();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            }
            // finish() writes the central directory; close() in the finally then releases the
            // file.
            out.finish();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static boolean isZipFileName(String name) {
        // Only the exact suffixes .zip and .ZIP pass, so "a.Zip" fails; null or blank names fail,
        // and the suffix test uses the untrimmed name.
        return name != null && !"".equals(name.trim()) && (name.endsWith(".ZIP") || name.endsWith(".zip"));
    }

    public static void addToZip(ZipArchiveOutputStream zos, String path, String root) throws IOException {
        // An empty root adds no separator, so children go to the archive's top level; otherwise
        // root "pics" becomes "pics/" and prefixes every entry.
        if (!TextUtils.isEmpty(root)) {
            root += File.separator;
        }
        addDirToZip(zos, path, root);
    }

    /**
     * Recurses depth-first, with root carrying the entry path built so far. A directory that has
     * no children, or cannot be listed, becomes a single entry named root, which keeps empty
     * folders in the archive. Each file gets the entry root + name with its bytes streamed in, and
     * each subdirectory recurses with root + name + separator.
     */
    private static void addDirToZip(ZipArchiveOutputStream zos, String path, String root) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream out = new BufferedOutputStream(bos);
        File file = new File(path);
        File[] children = file.listFiles();
        InputStream in;
        if (children == null || children.length < 1) {
            Log.d("ZIP", "empty: " + path + ", " + root);
            ZipArchiveEntry zipEntry = new ZipArchiveEntry(root);
            zos.putArchiveEntry(zipEntry);
            zos.closeArchiveEntry();
        } else {

            for (int i = 0; i < children.length; i++) {
                if (!children[i].isDirectory()) {// 文件
                    ZipArchiveEntry zipEntry = new ZipArchiveEntry(root + children[i].getName());
                    zos.putArchiveEntry(zipEntry);// 加入文件节点，接下来写入内容即可

                    in = new FileInputStream(children[i].getAbsolutePath());
                    try {
                        // Bytes go straight into the current archive entry; the file stream closes
                        // even if copying fails, before the entry is closed.
                        IOUtils.copy(in, zos);
                    } finally {
                        in.close();
                    }
                    zos.closeArchiveEntry();

                } else {// 文件夹
                    addDirToZip(zos, children[i].getAbsolutePath(), root + children[i].getName() + File.separator);
                }
            }
            bos.flush();
            bos.close();
            out.flush();
            out.close();
        }
    }
}
