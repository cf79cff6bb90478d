package com.plugins.lib.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads and writes a whole text file. */
public final class FileHelper {
    private FileHelper() {
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String readCfgFile(String path) {
        try {
            File file = new File(path);
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveCfgFile(String path, String content) {
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null) dir.mkdirs();
            Files.write(file.toPath(), (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
