package com.garverel.quechoisir.quelcosmetic.Tasks;
// SKELETON: to be written
import android.content.Context; import android.os.AsyncTask;
public class TGetMinimalFile extends AsyncTask<String, Integer, Long> {
    public TGetMinimalFile(Context context) { }
    @Override protected Long doInBackground(String... urls) { return 0L; }
}
