package com.garverel.quechoisir.quelcosmetic.Tools;

import android.app.Activity;

import com.garverel.quechoisir.quelcosmetic.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sends an add-product request folder (its XML_FILENAME plus its 2 or 4 jpg photos) to the web
 * service as multipart/form-data, and deletes the folder once the server has taken it.
 */
public class UploaderMng {

    public static final String KEY_TYPE = "type";
    public static final String KEY_EAN = "ean";
    public static final String KEY_SERIAL_NUMBER = "serial_number";
    public static final String XML_FILENAME = "request.xml";

    private static final String KEY_MAIL = "mail";
    private static final String KEY_PASSWORD = "password";

    // Dossiers en cours d'envoi : l'écran d'ajout et le receiver de connectivité peuvent lancer le même
    private static final Set<String> dossiersEnCours = new HashSet<>();

    /**
     * Blocking: call it off the UI thread. folderPath ends with "/". mail and password may be empty
     * (anonymous user, retry from ConnectivityChangedReceiver). On a 2xx answer the EAN is added to
     * the sent list and the folder deleted; otherwise the folder stays for a later retry.
     */
    public static void uploadFile(Activity activity, String folderPath, String mail, String password) {
        String key = new File(folderPath).getAbsolutePath();
        synchronized (dossiersEnCours) {
            if (!dossiersEnCours.add(key)) {
                Logger.LogUFC("upload already running:" + key);
                return;
            }
        }
        try {
            File folder = new File(folderPath);
            File[] files = folder.listFiles();
            if (!folder.isDirectory() || files == null) {
                // déjà envoyé (et supprimé) par un autre envoi
                return;
            }
            Map<String, String> request = XmlWriterReaderRequest.readSimpleXmlRequest(folderPath, XML_FILENAME);
            String boundary = "----quelcosmetic" + System.currentTimeMillis();

            HttpURLConnection conn = (HttpURLConnection) new URL(activity.getString(R.string.url_ws_appli)
                    + activity.getString(R.string.upload_product)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // type, ean, serial_number, version : tels qu'écrits dans le XML de la requête
            for (Map.Entry<String, String> entry : request.entrySet()) {
                writeTextPart(out, boundary, entry.getKey(), entry.getValue());
            }
            writeTextPart(out, boundary, KEY_MAIL, mail == null ? "" : mail);
            writeTextPart(out, boundary, KEY_PASSWORD, password == null ? "" : password);
            for (File file : files) {
                if (FolderMng.extractExtensionFile(file.getName()).equalsIgnoreCase("jpg")) {
                    writeFilePart(out, boundary, file);
                }
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.flush();
            out.close();

            int reponse = conn.getResponseCode();
            Logger.LogUFC("upload:" + reponse);
            conn.disconnect();
            if (reponse >= 200 && reponse < 300) {
                FolderMng.ajouterListeCodeBarreEnvoye(activity, request.get(KEY_EAN));
                FolderMng.deleteFolder(folderPath);
            }
        } catch (Exception ex) {
            Logger.LogUFC("error:" + ex);
        } finally {
            synchronized (dossiersEnCours) {
                dossiersEnCours.remove(key);
            }
        }
    }

    private static void writeTextPart(DataOutputStream out, String boundary, String name, String value) throws Exception {
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + name + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
        out.write(value.getBytes("UTF-8"));
        out.write("\r\n".getBytes("UTF-8"));
    }

    private static void writeFilePart(DataOutputStream out, String boundary, File file) throws Exception {
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + FolderMng.extractFileName(file.getName())
                + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        out.write("\r\n".getBytes("UTF-8"));
    }
}
