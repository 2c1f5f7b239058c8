/*
 * Loads a JSON asset bundled with the app and returns its whole text, or null when the asset is
 * missing, unreadable or empty.
 */
package com.fenvavo.epk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AssetJsonReader {
    private static String readStream(InputStream is) {
        String line = null;
        try {
            // The "\A" delimiter matches only at the start of input, so a single next() returns
            // the entire stream as one token.
            Scanner s = new Scanner(is,"UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                line = s.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return line;
    }

    public static String getOriginalFundData(Context context,String filename){
        String jdata = null;
        try {
            InputStream open = context.getAssets().open(filename + ".json");
            jdata = readStream(open);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jdata;
    }
}
