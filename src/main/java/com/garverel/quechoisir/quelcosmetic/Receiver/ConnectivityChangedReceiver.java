package com.garverel.quechoisir.quelcosmetic.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.garverel.quechoisir.quelcosmetic.Tools.FolderMng;
import com.garverel.quechoisir.quelcosmetic.Tools.UploaderMng;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * When the active network connects, queues an upload for every pending folder.
 */
public class ConnectivityChangedReceiver extends BroadcastReceiver
{
   ThreadPoolExecutor mPool;
   @Override
   public void onReceive(final Context context, Intent intent)
   {
      Bundle extras = intent.getExtras();
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      final NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();
      // The network-type check restricts this to broadcasts about the network that is currently
      // active.
      if (currentNetworkInfo != null
      && currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED
      && extras.getInt(ConnectivityManager.EXTRA_NETWORK_TYPE) == currentNetworkInfo.getType())
      {
         int cpuNum = Runtime.getRuntime().availableProcessors();
         // A new pool is created for each broadcast. With an unbounded queue, it never grows past
         // cpuNum threads, and extra uploads wait in the queue. It is shut down once this
         // broadcast's uploads are queued, so its threads end when they are done.
         mPool = new ThreadPoolExecutor(cpuNum, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
         //-- upload folders
         //get list of folders in folder
         File tempFile = new File(FolderMng.getPath(context));
         // listFiles returns null on an I/O error, which this check covers.
         if (tempFile.isDirectory() && tempFile.listFiles() != null)
         {
            //-- folder files
            for (File folder : tempFile.listFiles())
            {
               //-- if folder holds more than one file and is valid
               if (folder.isDirectory() && folder.listFiles().length > 1
                   && FolderMng.isValidFile(folder.getAbsolutePath()))
               {
                  final File tempFolder = folder;
                  submitRunnableTask(new Runnable()
                  {
                     @Override
                     public void run()
                     {
                        if ((Activity) context != null)
                        {
                           // The folder path is passed with a trailing separator, and the upload
                           // runs on a pool thread.
                           UploaderMng.uploadFile((Activity)context, tempFolder.getAbsolutePath() + "/", "", "");
                        }
                     }
                  });
               }
            }
         }
         mPool.shutdown();
      }
   }

   //-----------------------------------------------------------------------------//
   // submitRunnableTask
   //-----------------------------------------------------------------------------//
   public void submitRunnableTask(Runnable runnable)
   {
      // Tasks are dropped, not queued, once the pool is shut down.
      if (!mPool.isShutdown() && mPool.getActiveCount() != mPool.getMaximumPoolSize())
         mPool.submit(runnable);
   }
}
