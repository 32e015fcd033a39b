/*
 * Manages the on-device folder tree where pending requests are stored: a base request path chosen
 * by storage state, numbered subfolders under it, and the pictures and XML request file inside
 * each subfolder. A static working-directory number, set by updateWorkingDirectory, tells
 * createFile and deletePictureFromCurrentDirectory which subfolder to use. initDirectory and
 * isValidFile apply one rule: a folder holds a request of type "0" with two JPEGs or type "1" with
 * four. Small text helpers also keep a file of sent barcodes in the base path.
 */
package com.garverel.quechoisir.quelcosmetic.Tools;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FolderMng {

    private static String INTERNAL_STORAGE_PATH(Context context) { return context.getFilesDir() + "/request/"; }
    private static String EXTERNAL_STORAGE_PATH(Context context) { return context.getExternalFilesDir(null) + "/Android/data/com.garverel.quechoisir.quelcosmetic/files/request/"; }

    /**
     * Shared by every caller in the process; it starts at 1 and changes only through
     * updateWorkingDirectory.
     */
    private static int WORKING_DIRECTORY = 1; // Variable contenant le dossier courant pour la requete à envoyer

    /**
     * Storage state is checked on each call, so the base path can switch between external and
     * internal if the state changes between calls.
     */
    public static String getPath(Context context){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Logger.LogUFC("EXTERNAL_STORAGE_PATH");
            return EXTERNAL_STORAGE_PATH(context);
        }
        else {
            Logger.LogUFC("INTERNAL_STORAGE_PATH");
            return INTERNAL_STORAGE_PATH(context);
        }
    }

    public static int getWorkingDirectory(){ return WORKING_DIRECTORY; }

    // Positionne WORKING_DIRECTORY sur la première "case" libre dans l'arborescence /request.
    public static void updateWorkingDirectory(Context context) {
        int workingDirectory = 1;
        // Example: with request/1/ and request/2/ present and 3/ absent, the loop stops at 3. Gaps
        // are filled, so a missing 2/ gives 2 even if 3/ exists.
        while(new File(getPath(context) + workingDirectory + "/").isDirectory()){
            workingDirectory++;
        }
        WORKING_DIRECTORY = workingDirectory;
    }

    /**
     * Only the working subfolder is created; the returned File points at fileName inside it, but
     * nothing is written to disk here.
     */
    public static File createFile(Context context, String fileName) throws IOException {

        File direct = new File(getPath(context) + getWorkingDirectory());
        direct.mkdirs();

        File f = new File(direct, fileName);

        Logger.LogUFC("createFile:" + f.getAbsolutePath() + "?true");
        return f;
    }

    /**
     * Creates the folder if absent, then counts names whose text after the last dot is jpg in any
     * case, so photo.JPG counts and photo.jpeg does not.
     */
    public static int numberOfImgInFolder(String storeDir){
        File direct = new File(storeDir);
        direct.mkdir();
        int nbImg = 0;

        if (direct.isDirectory()) {
            File[] files = direct.listFiles();

            for (File f : files) {
                String extension = extractExtensionFile(f.getName());
                if (extension.equalsIgnoreCase("jpg")) {
                    nbImg++;
                }
            }
        }

        return nbImg;
    }

    public static void deletePictureFromCurrentDirectory(Context context, String filename) {

        Logger.LogUFC("deletePictureFromCurrentDirectory");

        File direct = new File(getPath(context) + getWorkingDirectory());
        direct.mkdirs();

        File f = new File(direct, filename);
        f.delete();
    }

    public static void deleteFile(String storeDir) {

        Logger.LogUFC("deleteFile");

        File f = new File(storeDir);
        f.delete();
    }

    /**
     * Deletes only the direct children; File.delete returns false for a non-empty subfolder, and
     * then the folder itself also stays.
     */
    public static void deleteFolder(String storeDir){
        Logger.LogUFC("deleteFolder");

        File folder = new File(storeDir);
        if(folder.isDirectory()){
            for (File f : folder.listFiles()) {
                f.delete();
            }
            folder.delete();
        }
    }

    public static void initDirectory(String storeDir){
        File request = new File(storeDir);
        request.mkdir();
        String xmlRequestValidity;

        if(request.isDirectory()){
            if(request.listFiles() != null){
                for (File dossier: request.listFiles()) {
                    if(dossier.isDirectory()){
                        int nb_img = 0;
                        xmlRequestValidity = null;
                        for (File file: dossier.listFiles()) {
                            String extension = extractExtensionFile(file.getName());
                            if (extension.equalsIgnoreCase("jpg")) {
                                nb_img++;
                            } else if (extension.equalsIgnoreCase("xml")) {
                                // Whichever .xml name matched, the type is read from
                                // UploaderMng.XML_FILENAME in that folder.
                                xmlRequestValidity = XmlWriterReaderRequest.readSimpleXmlRequest(dossier.getAbsolutePath() + "/", UploaderMng.XML_FILENAME).get(UploaderMng.KEY_TYPE);
                            }
                        }
                        // Supprimer les dossiers sans requete ou dont le nombre de photos ne correspond pas au type
                        if(xmlRequestValidity == null){
                            deleteFolder(dossier.getAbsolutePath());
                        }else if(xmlRequestValidity.equalsIgnoreCase("0") && !(nb_img == 2)){
                            deleteFolder(dossier.getAbsolutePath());
                        }else if(xmlRequestValidity.equalsIgnoreCase("1") && !(nb_img == 4)){
                            deleteFolder(dossier.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: photo.v2.jpg gives photo.v2; a name without a dot makes substring(0, -1) throw.
     */
    public static String extractFileName(String nomFichier) {
        return nomFichier.substring(0, nomFichier.lastIndexOf("."));
    }

    /**
     * Same rule as initDirectory but without deleting: true only for type 0 with exactly two JPEGs
     * or type 1 with exactly four. Any other type gives false, unlike initDirectory, which keeps
     * such folders.
     */
    public static boolean isValidFile(String storeDir){
        File dossier = new File(storeDir);
        dossier.mkdir();
        String xmlRequestValidity = null;

        int nb_img = 0;
        for (File file: dossier.listFiles()) {
            String extension = extractExtensionFile(file.getName());
            if (extension.equalsIgnoreCase("jpg")) {
                nb_img++;
            } else if (extension.equalsIgnoreCase("xml")) {
                xmlRequestValidity = XmlWriterReaderRequest.readSimpleXmlRequest(dossier.getAbsolutePath() + "/", UploaderMng.XML_FILENAME).get(UploaderMng.KEY_TYPE);
            }
        }

        if(xmlRequestValidity == null){
            return false;
        }else if(xmlRequestValidity.equalsIgnoreCase("0") && (nb_img == 2)){
           return true;
        }else if(xmlRequestValidity.equalsIgnoreCase("1") && (nb_img == 4)){
            return true;
        }

        return false;
    }

    public static String extractExtensionFile(String nomFichier) {
        // Example: photo.JPG gives JPG; with no dot, lastIndexOf is -1 and the whole name is
        // returned.
        return nomFichier.substring(nomFichier.lastIndexOf(".")+ 1, nomFichier.length());
    }

    /**
     * Copies the source into storeDirDestination/nomFichierDestination in 1 KB chunks, creating
     * the destination folder first. The source is deleted only after the copy block finishes; any
     * exception skips the delete and is swallowed.
     */
    public static void moveFile(String storeDirSource, String storeDirDestination, String nomFichierDestination){
         try {

             File dir = new File(storeDirDestination);
             if (!dir.exists())
             {
                 dir.mkdirs();
             }

            try (InputStream in = new FileInputStream(storeDirSource);
                 OutputStream out = new FileOutputStream(storeDirDestination +"/"+ nomFichierDestination)) {

                // Copier le fichier sur l'emplacement de destination
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                out.flush();
                out.close();
            }

            // Supprimer le fichier source
            File file = new File(storeDirSource);
            file.delete();

        }  catch (Exception fnfe1) {
        }
    }

    /**
     * FileWriter is opened without append mode, so each call replaces the file with text.
     */
    public static void writeTextFile(String path, String fileName, String text) {
        File file = new File(path, fileName);
        try {
            FileWriter fw = new FileWriter(file);
            fw.append(text);

            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readTextFile(String path, String fileName) {
        return readTextFile(path, fileName, false);
    }

    /**
     * A missing file gives an empty string rather than null; unless noSplitLines is set, each line
     * is followed by the two characters /n.
     */
    public static String readTextFile(String path, String fileName, boolean noSplitLines) {
        StringBuilder text = new StringBuilder();

        try {
            File file = new File(path, fileName);
            if(!file.exists()) {
                return "";
            }

            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
                if(!noSplitLines) {
                    text.append("/n");
                }
            }

            br.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return text.toString();
    }

    /**
     * Reads the whole list, adds the barcode at its end and rewrites the file, so the previous
     * content is kept.
     */
    public static void ajouterListeCodeBarreEnvoye(Context context, String codeBarre)
    {
        String listCodesBarres = readTextFile(FolderMng.getPath(context), "eanSent.txt");
        listCodesBarres += codeBarre;

        writeTextFile(FolderMng.getPath(context), "eanSent.txt", listCodesBarres);
    }

    public static boolean codeBarreDejaEnvoye(Context context, String codeBarre)
    {
        // The match is a substring test on the whole file text, so a code contained inside a
        // longer stored code also counts as sent.
        String listCodesBarres = readTextFile(FolderMng.getPath(context), "eanSent.txt");
        if(listCodesBarres != null) {
            return listCodesBarres.contains(codeBarre);
        }

        return false;
    }
}
