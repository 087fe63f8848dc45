/*
 * Builds a File for a name inside a directory, creating the directory and its parents first when
 * they are missing so the caller can write there.
 */
package com.dravaria.app;

import java.io.File;

public class ChatMethodHelper {

    // the file fileName in dirPath, creating the directory if needed (the file itself is not created)
    public static File checkFileExistence(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
