package com.mivetor.lead21.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bookFolderZippedAndUnzippedKeepsItsFiles() throws IOException {
        File book = tmp.newFolder("book1");
        File pages = new File(book, "pages");
        assertTrue(pages.mkdirs());
        byte[] page = {1, 2, 3, 4, 5};
        Files.write(new File(pages, "1.jpg").toPath(), page);
        String zip = tmp.getRoot() + "/book1.zip";

        ZipUtils.zipFile(book, zip);
        File out = tmp.newFolder("out");
        ZipUtils.unzip(zip, out.getPath());

        assertArrayEquals(page, Files.readAllBytes(new File(out, "book1/pages/1.jpg").toPath()));
    }

    @Test
    public void entryOutsideTheTargetIsRefused() throws IOException {
        File zip = tmp.newFile("evil.zip");
        try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(zip)) {
            out.putArchiveEntry(new ZipArchiveEntry("../escaped.txt"));
            out.write(new byte[] {1});
            out.closeArchiveEntry();
        }
        File target = tmp.newFolder("target");
        try {
            ZipUtils.unzip(zip.getPath(), target.getPath());
            fail("unzipped an entry outside the target");
        } catch (IOException expected) {
            assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        }
    }

    @Test
    public void onlyZipNamesAreZipFiles() {
        assertTrue(ZipUtils.isZipFileName("a.zip"));
        assertFalse(ZipUtils.isZipFileName("a.jpg"));
    }
}
