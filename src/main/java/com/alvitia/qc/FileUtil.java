/*
 * Reads, writes and deletes files under the app's external files directory and reads text assets,
 * with JSON parsing layered on the two text readers. Every path-based method resolves its relative
 * argument against getFilesDirPath. When that directory is unavailable it does nothing or returns
 * false, empty or null. Exceptions are printed and swallowed rather than thrown, so callers can
 * detect failure only through an empty or null result.
 */
package com.alvitia.qc;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    public static String getFilesDirPath(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. The empty string
        // then acts as the "no directory" marker that every other method checks.
        File dir = context.getExternalFilesDir("");
        if (dir != null) {
            return dir.getAbsolutePath();
        } else {
            return "";
        }
    }


    public static boolean isFileExists(Context context, String relativePath) {
        String filesDirPath = getFilesDirPath(context);
        if (filesDirPath.equals(""))
            return false;
        // Segments are joined with "/" and not normalised, so relativePath may name a nested file
        // such as "cfg/a.json".
        String path = filesDirPath + "/" + relativePath;
        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Returns null both when the asset is missing or empty and when its text is not a valid JSON
     * object.
     */
    public static JSONObject loadJsonFromAssets(Context context, String fileName) {
        String content = getTxtFromAssets(context, fileName);
        if (!content.equals("")) {
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Follows the same null rules as loadJsonFromAssets but reads from the external files
     * directory.
     */
    public static JSONObject loadJsonFromExternalFilesDir(Context context, String fileName) {
        String content = getTxtFromExternalFilesDir(context, fileName);
        if (!content.equals("")) {
            try {
                return new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * An existing file is deleted first so its content is replaced, not appended. If createNewFile returns false, nothing is written and nothing is
     * reported.
     */
    public static void createFileInExternalFilesDir(Context context, String name, String content) {
        String filesDirPath = getFilesDirPath(context);
        if (filesDirPath.equals(""))
            return;
        String filePath = filesDirPath + "/" + name;
        File file = new File(filePath);
        try {
            if (file.exists())
                file.delete();
            if (file.createNewFile()) {
                FileWriter writer = new FileWriter(file);
                writer.write(content);
                writer.flush();
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Works on paths relative to the external files directory. It descends through subdirectories
     * and deletes each non-directory entry it reaches, but the directories themselves are only
     * traversed, not removed.
     */
    public static void deleteDir(Context context, String dirPath) {
        String filesDirPath = getFilesDirPath(context);
        if (filesDirPath.equals(""))
            return;

        File dir = new File(filesDirPath + "/" + dirPath);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // paths are relative to the external files dir
                    deleteDir(context, dirPath + "/" + files[i].getName());
                }
            }
        } else {
            if (dir.exists())
                dir.delete();
        }
    }


    public static void deleteFile(Context context, String filePath) {
        String filesDirPath = getFilesDirPath(context);
        if (filesDirPath.equals(""))
            return;
        File delFile = new File(filesDirPath +"/"+ filePath);
        // Only regular files are removed; a directory at that path is left in place.
        if (delFile.exists() && delFile.isFile())
            delFile.delete();
    }




    private static String getTxtFromAssets(Context context, String fileName) {
        String strResult = "";
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            // The buffer is sized from available() and its bytes are decoded as UTF-8. Any
            // exception, such as a missing asset, leaves strResult as the empty string.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            strResult = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }

    private static String getTxtFromExternalFilesDir(Context context, String fileName) {
        String filesDirPath = getFilesDirPath(context);
        if (filesDirPath.equals(""))
            return "";

        String strResult = "";
        try {
            String filePath = filesDirPath + "/" + fileName;
            File file = new File(filePath);
            // A missing file returns the empty string without printing anything.
            if (file.exists()) {
                try (InputStream inputStream = new FileInputStream(filePath)) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    strResult = new String(buffer, StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
