package com.dormevo.restpos;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dormevo.pos.bean.PrintJob;

import app.log.ErrorLogger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.controller.PrintJobDao;

public class ServicePrintJob extends Service {

  private PrintJobDao dao;
  private Handler handler;

  @Override
  public IBinder onBind(Intent arg0) {
    return null;
  }

  @Override
  public void onCreate() {
    dao = new PrintJobDao(getApplicationContext());
    handler = new Handler();

  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, Service.START_STICKY, startId);
  }

  @Override
  public void onStart(Intent intent, int startId) {
    // Each start request runs on its own new thread, off the main thread.
    PrintJobThread thd = new PrintJobThread();
    thd.start();
  }

  /**
   * Print job thread
   */
  private class PrintJobThread extends Thread {

    @Override
    public void run() {
      processPendingJobs();
    }
  }


  /**
   * Runs the pending print jobs in one pass, then stops the service.
   */
  private void processPendingJobs() {
    // Pending jobs are those with status 0.
    List<PrintJob> list = dao.findByCondition("status=0");
    // A new pool is created for each pass and shut down once all jobs are submitted.
    ExecutorService executor = Executors.newCachedThreadPool();
    if (list.size() > 0) {

      for (final PrintJob job : list) {
        executor.execute(new Runnable() {
          @Override
          public void run() {
            if (job.getType() != 1 && job.getType() != 3) {
              job.getType();
            }
          }
        });

      }
      executor.shutdown();

      try {
        // Waits at most 60 seconds; the service stops below whether or not the tasks have
        // finished.
        executor.awaitTermination(60, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        ErrorLogger.log(e);
      }
      // The pass is done. Jobs added later are picked up by the next start request.
      stopSelf();
    } else {
      stopSelf();
    }
  }


}
