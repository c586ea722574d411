/*
 * Keeps one process-wide helper that holds back work until a plugin is ready. On the first
 * getInstance it checks whether the plugin is installed; if so, the work queue is released at
 * once. Otherwise an update check runs on another thread and releases the queue when it finishes.
 * runOrQueue posts tasks to the queue until that release, then runs them on the caller's thread.
 */
package com.meizu.gamesdk.online.platform;

import android.content.Context;

import com.meizu.gamesdk.update.UpdateCallback;
import com.meizu.gamesdk.update.UpdateManager;
import com.meizu.gamesdk.utils.DeviceInfo;
import com.meizu.gamesdk.utils.PluginUtils;
import com.meizu.gamesdk.utils.ThreadUtils;
import com.meizu.gamesdk.utils.WorkQueue;

public class SdkHelper {
    boolean mIsPluginInstalled;
    WorkQueue mWorkQueue;
    private static final String NAME_WORK_THREAD = SdkHelper.class.getSimpleName();
    private static SdkHelper sInstance = null;
    private static Context mContext;

    /**
     * Double-checked creation under the class lock. Later calls return the first instance and
     * ignore their context argument.
     */
    public static SdkHelper getInstance(final Context context)
    {
        if (sInstance == null)
        {
            synchronized (SdkHelper.class)
            {
                if (sInstance == null)
                {
                    final SdkHelper helper = new SdkHelper(context);
                    sInstance = helper;
                    helper.mIsPluginInstalled = PluginUtils.isPluginInstalled(context);
                    if (helper.mIsPluginInstalled)
                    {
                        helper.mWorkQueue.release();
                    }
                    else
                    {
                        // Not ready yet: check for an update before releasing queued work
                        ThreadUtils.execute(new Runnable()
                        {
                            public void run()
                            {
                                UpdateManager.getInstance().checkUpdate(context, new DeviceInfo(context), new UpdateCallback()
                                {
                                    @Override
                                    public void onFinish()
                                    {
                                        if (helper.mWorkQueue != null)
                                            helper.mWorkQueue.release();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }
        return sInstance;
    }

    private SdkHelper(Context context)
    {
        // Only the application context is kept, so an Activity passed in is not retained by the
        // static field.
        mContext = context.getApplicationContext();
        this.mWorkQueue = WorkQueue.create(NAME_WORK_THREAD);
    }

    public final boolean isPluginInstalled()
    {
        return this.mIsPluginInstalled;
    }

    // Tasks wait in the queue until it is released; afterwards they run directly.
    public final void runOrQueue(Runnable runnable) {
        boolean runNow = true;

        if (this.mWorkQueue != null) {
            if(!this.mWorkQueue.isReleased()){
                runNow = false;
            }else {
                // The first call after release shuts the queue down and drops the reference. From
                // then on the null check makes every task run immediately.
                this.mWorkQueue.quit();
                this.mWorkQueue = null;
            }
        }
        if (runNow) {
            runnable.run();
        } else if (this.mWorkQueue != null) {
            this.mWorkQueue.post(runnable);
        }
    }

}
