package com.calberen.user.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends debug lines to calberen_log.txt in the app's files folder (restarted past 512 KB).
 */
public class FileLogger {
    public static synchronized void log(String text) {
        AppController app = AppController.getInstance();
        if (app == null) return;
        File file = new File(app.getFilesDir(), "calberen_log.txt");
        if (file.length() > 512 * 1024) file.delete();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
