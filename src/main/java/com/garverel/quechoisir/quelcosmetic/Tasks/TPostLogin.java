/*
 * Posts manufacturer login credentials to the web service and reports whether login succeeded.
 * doInBackground builds the endpoint from string resources and the service version, then writes
 * the mail and password as a form body. The answer is parsed only on HTTP 200. onPostExecute gives
 * the resulting boolean to the login fragment callback on the UI thread.
 */
package com.garverel.quechoisir.quelcosmetic.Tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garverel.quechoisir.quelcosmetic.Fragment.FragmentLoginFabricants;
import com.garverel.quechoisir.quelcosmetic.Parser.LoginParser;
import com.garverel.quechoisir.quelcosmetic.R;
import com.garverel.quechoisir.quelcosmetic.Tools.CountryVersion;
import com.garverel.quechoisir.quelcosmetic.Tools.Logger;
import com.garverel.quechoisir.quelcosmetic.Tools.Utilis;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TPostLogin extends AsyncTask<String, Integer, Long> {

    private FragmentLoginFabricants.FragmentCallback mFragmentCallback;

    /**
     * Stays false unless a 200 response is parsed as a successful login; any exception also leaves
     * it false.
     */
    boolean isLogged = false;

    Context ctxt;

    String mail = null;
    String password = null;

    public TPostLogin(Context context,String mail,String password,FragmentLoginFabricants.FragmentCallback callback) {
        this.ctxt = context;
        this.mail = mail;
        this.password = password;
        mFragmentCallback = callback;
    }

    @Override
    protected Long doInBackground(String... params) {

        InputStream inputStream = null;
        try {
            // The query string carries the version tag chosen by CountryVersion.getWsVersion for
            // the current resources.
            URL url = new URL(ctxt.getString(R.string.url_ws_appli)+ctxt.getString(R.string.login)+"?"+ctxt.getString(R.string.param_version)+"="+CountryVersion.getWsVersion(ctxt));
            Logger.LogUFC("url:"+url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 15 s; a stalled connect or read throws and ends in the catch below
            // with isLogged still false.
            conn.setReadTimeout(15000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Parameter names come from string resources, so the form keys the service expects are
            // changed there, not in code.
            List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
            params1.add(new BasicNameValuePair(ctxt.getString(R.string.param_mail), mail));
            params1.add(new BasicNameValuePair(ctxt.getString(R.string.param_mdp),  String.valueOf(password)));


            // The body must be fully written and the streams closed before the response code is
            // requested, since that call waits for the server's status.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(Utilis.getQuery(params1));
            writer.flush();
            writer.close();
            os.close();

            // envoi de la requete
            int reponse = conn.getResponseCode();

            // Any other status skips parsing, so the callback receives false without
            // distinguishing a refusal from a server error.
            if (reponse == HttpURLConnection.HTTP_OK){
                inputStream = conn.getInputStream();
                isLogged = LoginParser.parseLogin(inputStream);
            }
        } catch(Exception ex){
            Logger.LogUFC("error:"+ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        mFragmentCallback.onTaskDone(isLogged);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
