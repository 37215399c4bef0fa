/*
 * Round-trips a small folder through ZipArchive. zip packs a directory into an archive, optionally
 * with a password, and unzip extracts it into a target directory, returning false when it cannot.
 * A helper builds a folder with a nested binary file and a top-level JSON file. A comparator
 * checks the extracted bytes under the folder's own name.
 */
package com.dortefen.mobile.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ZipArchiveTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File folder() throws Exception {
        File src = tmp.newFolder("stickers");
        // The set1 subdirectory checks that nested folders survive the round trip.
        new File(src, "set1").mkdirs();
        Files.write(new File(src, "set1/smile.png").toPath(), new byte[]{1, 2, 3, 4, 5});
        Files.write(new File(src, "config.json").toPath(), "{\"v\":1}".getBytes(StandardCharsets.UTF_8));
        return src;
    }

    /**
     * Extracted files sit under stickers/, so the archive keeps the source folder's name as its
     * root entry.
     */
    private static void assertSameFiles(File src, File unpacked) throws Exception {
        assertArrayEquals(Files.readAllBytes(new File(src, "set1/smile.png").toPath()),
                Files.readAllBytes(new File(unpacked, "stickers/set1/smile.png").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(src, "config.json").toPath()),
                Files.readAllBytes(new File(unpacked, "stickers/config.json").toPath()));
    }

    @Test
    public void folderIsPackedAndUnpackedWhole() throws Exception {
        File src = folder();
        File zip = new File(tmp.getRoot(), "stickers.zip");

        ZipArchive.zip(src.getPath(), zip.getPath());
        File out = tmp.newFolder("out");
        assertTrue(ZipArchive.unzip(zip.getPath(), out.getPath()));

        assertSameFiles(src, out);
    }

    @Test
    public void encryptedArchiveOpensOnlyWithItsPasswordAndAMissingArchiveFails() throws Exception {
        File src = folder();
        File zip = new File(tmp.getRoot(), "locked.zip");
        ZipArchive.zip(src.getPath(), zip.getPath(), "s3cret");

        // Opening the locked archive without its password returns false instead of throwing.
        assertFalse(ZipArchive.unzip(zip.getPath(), tmp.newFolder("nopwd").getPath()));
        File out = tmp.newFolder("pwd");
        assertTrue(ZipArchive.unzip(zip.getPath(), out.getPath(), "s3cret"));
        assertSameFiles(src, out);

        // A path with no archive also returns false.
        assertFalse(ZipArchive.unzip(new File(tmp.getRoot(), "none.zip").getPath(), out.getPath()));
    }
}
