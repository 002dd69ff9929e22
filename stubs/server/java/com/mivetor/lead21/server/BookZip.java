// Stand-in for the packages of the app's remote server: builds a book zip from the seed files, each file encrypted with the app's content cipher, and the upgrade package.
package com.mivetor.lead21.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.mivetor.lead21.utils.CipherUtil;

/** The zip holds one top directory named like the book folder (the file name before the dot, lower-cased). */
final class BookZip {

    private BookZip() {
    }

    /** @param layout rows of stubs/server/data/book.txt: entry path under the folder, seed file */
    static byte[] build(String folder, List<String[]> layout, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String[] row : layout) {
                byte[] data = Store.resource(row[1]);
                if (row[0].endsWith(".txt")) {
                    // the reader splits text lists on CRLF only
                    data = new String(data, StandardCharsets.UTF_8).replaceAll("\r?\n", "\r\n").getBytes(StandardCharsets.UTF_8);
                }
                zip.putNextEntry(new ZipEntry(folder + "/" + row[0]));
                zip.write(CipherUtil.encrypt(data, key));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The upgrade package named by app/upgrade: a zip that says its version. */
    static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("Lead21 " + versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
