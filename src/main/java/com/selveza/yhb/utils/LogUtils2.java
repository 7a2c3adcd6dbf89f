package com.selveza.yhb.utils;

import com.selveza.yhb.config.AppHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Daily text log: logDir/yyyy-MM-dd/log.txt. LogUploader zips and uploads the folders of past
 * days.
 */
public class LogUtils2 {

    public static String logDir = AppHelper.getFilePath() + "ekt_log/";

    private static File logFile;

    /**
     * Points the log at today's folder, creating it if needed.
     */
    public static synchronized void init() {
        File dir = new File(logDir + CommonUtils.convertD(System.currentTimeMillis()));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logFile = new File(dir, "log.txt");
    }

    /**
     * Appends one time-stamped line. Write failures are ignored.
     */
    public static synchronized void write(String message) {
        init();
        try {
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(CommonUtils.convertT(System.currentTimeMillis()) + " " + message + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
