/*
 * Restarts the app. onStartCommand waits 500 ms on a worker thread, starts AppActivity in a new
 * task and stops the service, and onDestroy then ends the whole process with System.exit(0).
 */
package org.cocos2dx.lua;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RebootService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the process as soon as the service is destroyed, which the stopSelf call in
        // onStartCommand triggers.
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The wait and the launch run off the main thread, so onStartCommand returns at
                // once.
                sleep(500);
                Intent mStartActivity = new Intent(RebootService.this, AppActivity.class);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mStartActivity);
                RebootService.this.stopSelf();
            }
        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An interruption is only printed, so the sleep can end early.
     */
    public static void sleep(long millis){
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
