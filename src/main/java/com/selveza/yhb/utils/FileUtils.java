package com.selveza.yhb.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    /**
     * Direct children of the directory (files and folders); empty when it is not a readable
     * directory.
     */
    public static List<File> listFilesInDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDir(String dirPath) {
        return deleteRecursively(new File(dirPath));
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
