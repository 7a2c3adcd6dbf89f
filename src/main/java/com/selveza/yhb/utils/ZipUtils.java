/*
 * Packs a file or a folder tree into a zip archive. zipFile opens the output stream and hands the
 * source to addEntry, which recurses through folders and writes one entry per folder and per file.
 * Any IOException on the way gives a false result and removes the output.
 */
package com.selveza.yhb.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips the directory (or single file) at srcPath into zipPath. Entries are named relative to
     * the parent of srcPath, so a folder 2018-12-04 unpacks as 2018-12-04/...
     *
     * @return false when anything failed; a partial zip is then deleted
     */
    public static boolean zipFile(String srcPath, String zipPath) {
        File src = new File(srcPath);
        if (!src.exists()) {
            return false;
        }
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                // The root name is just the source's own name, so for example
                // /logs/2018-12-04/log.txt is stored as 2018-12-04/log.txt.
                addEntry(out, src, src.getName());
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            new File(zipPath).delete();
            return false;
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            // If the listing fails, children is null and the folder is stored empty.
            File[] children = file.listFiles();
            // Each folder gets its own entry ending in "/", so empty folders survive unpacking.
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            // Copying in 8 KB chunks means a large file is never held in memory whole.
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
