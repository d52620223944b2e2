/*
 * Guards a native pinyin matching routine behind a flag that is set once when the class loads.
 */
package com.jb.util.pySearch;

import java.util.ArrayList;

public class NdkPySearch {
    private static boolean libraryLoaded;

    /**
     * When the library failed to load, this does nothing and leaves the list and result item as
     * they were passed.
     */
    public static void GetPYMatchValueEx(String str, ArrayList arrayList, SearchResultItem searchResultItem, boolean flag, int i) {
        if (libraryLoaded) {
            GetPYMatchValue(str, arrayList, searchResultItem, flag, i);
        }
    }

    private static native void GetPYMatchValue(String str, ArrayList arrayList, SearchResultItem searchResultItem, boolean flag, int i);

    static {
        libraryLoaded = false;
        try {
            // Link failures arrive as an Error, hence the second catch; either way the class still
            // loads.
            System.loadLibrary("NdkSearch");
            libraryLoaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            libraryLoaded = false;
        } catch (Error e2) {
            e2.printStackTrace();
            libraryLoaded = false;
        }
    }
}
