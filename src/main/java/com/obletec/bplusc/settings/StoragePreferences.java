/*
 * Static facade over one SharedPreferences file with a single shared editor. Setters only buffer
 * changes, save() commits them, and getters read committed values, so a new value is not visible
 * through a getter until save(). Every method needs init first.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储位置、当前字体、朗读声音等设置
 */
public class StoragePreferences {
    private static StoragePreferences instance;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    private StoragePreferences(Context context) {
        preferences = context.getSharedPreferences("storage_preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static void init(Context context) {
        instance = new StoragePreferences(context);
    }

    public static StoragePreferences getInstance() {
        return instance;
    }

    public static String getStorageLocation() {
        // Unset string keys read as the empty string.
        return instance.preferences.getString("storage_location", "");
    }

    public static void setStorageLocation(String storage) {
        instance.editor.putString("storage_location", storage);
    }

    public static String getCurrentFontName() {
        return instance.preferences.getString("current_font_name", "");
    }

    public static void setCurrentFontName(String fontName) {
        instance.editor.putString("current_font_name", fontName);
    }

    // 0 男声，1 女声
    public static int getTtsType() {
        // Returns 0 when no value has been stored.
        return instance.preferences.getInt("tts_type", 0);
    }

    public static void save() {
        // commit() writes synchronously on the calling thread and stores every change buffered
        // since the last save.
        instance.editor.commit();
    }
}
