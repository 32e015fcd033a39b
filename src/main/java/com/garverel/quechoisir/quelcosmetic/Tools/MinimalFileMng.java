/*
 * Keeps a cache of product lines in the app-private file named data. writeData replaces the whole
 * file; getProduct scans it line by line for a code and splits the first matching line into fields
 * with extractField, using $ as the separator.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class MinimalFileMng {
    private static String KEY_DATE = "last modified:";
    private static int SIZE_RATE = 4;
    private static char FIELD_SEPARATOR = '$';
    private static String FILENAME = "data";
    private static int CACHE_VALIDITY_DAY = 10;

    /**
     * Returns fields 2 to 5 of the first line containing precode anywhere, or null when no line
     * matches or the file cannot be opened or read.
     */
    public static String[] getProduct(Context context, String precode){
        try (InputStream inputStream = context.openFileInput(FILENAME)) {

            if ( inputStream != null ) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    if(line.contains(precode)){
                        return new String[] {extractField(line, 2), extractField(line, 3), extractField(line, 4), extractField(line, 5) };
                    }
                }

                reader.close();
                inputStream.close();

            }
        }
        catch (IOException ignored) { }
        return null;
    }

    /**
     * Fields are numbered from 1, and one is returned only when a $ follows it: for A$B$C$, field
     * 2 gives B, while field 4 gives null, as does field 3 of A$B$C.
     */
    public static String extractField(String chaine, int fieldToExtract){
        char[] charChaine = chaine.toCharArray();
        int precedentSauvegarde = 0;
        int field = 1;
        int i = 1;

        for(char charactere : charChaine){
            if(charactere == FIELD_SEPARATOR){
                if(fieldToExtract == field){
                    return chaine.substring(precedentSauvegarde, i-1);
                }else{
                    field++;
                    precedentSauvegarde = i;
                    i++;
                }
            }else{
                i++;
            }
        }
        return null;
    }

    /**
     * MODE_PRIVATE without append, so each call overwrites the previous data; IO errors are
     * ignored.
     */
    public static void writeData(Context context, String data) {
        try (FileOutputStream fOut = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
             OutputStreamWriter osw = new OutputStreamWriter(fOut)) {

            osw.write(data);
            Logger.LogUFC("minimal file written");

            // Close the output streams
            osw.close();
            fOut.close();
        } catch (IOException ignored) { }
    }
}
