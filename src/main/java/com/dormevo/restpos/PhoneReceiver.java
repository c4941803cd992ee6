/*
 * Decides from phone broadcasts whether to open the delivery customer screen for an answered
 * incoming call. An outgoing-call action only reads the dialed number and drops it. Any other
 * action registers a call-state listener that keeps its state in this receiver's fields: ringing
 * stores the caller's number and sets a flag, and a later off-hook uses them to launch the screen.
 * The listener removes itself once the phone is idle. The order preference is read again on every
 * broadcast, at off-hook time.
 */
package com.dormevo.restpos;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.List;

import app.pos.helper.AppPreferences;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Number reported by the listener while ringing; read again at off-hook as the launch extra.
     * It stays null until a ringing state arrives.
     */
    private String incomingNumber = null;

    /**
     * Marks that a ring was seen. This keeps calls that go off-hook without ringing, such as
     * outgoing ones, from opening the screen.
     */
    private boolean ringing;

    /**
     * Rebuilt on every onReceive, so the listener sees the helper from the latest broadcast.
     */
    private AppPreferences orderHelper;

    private Context context;

    /**
     * Foreground state of the app process, sampled when the phone starts ringing.
     */
    private boolean appInForeground;

    /**
     * Scans the running processes for an exact name match and returns true only when that process
     * is foreground or visible. A null process list, no match, or a match with lower importance
     * all give false. A match with lower importance does not stop the scan.
     */
    public static boolean isProcessForeground(String processName, Context mContext) {
        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        boolean isForeground = false;
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(processName)) {
                    if (appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || appProcess.importance ==
                            ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        isForeground = true;
                        break;
                    }
                }
            }
        }
        return isForeground;
    }

    /**
     * 判断app是否在后台
     *
     * @param context
     * @return true位后台, false为前台
     */
    public boolean isAppInBackground(Context context) {
        // Only the entry whose process name equals the package name is checked. A visible but not
        // foreground process counts as background here, unlike in isProcessForeground. If the
        // package's process is not listed, the loop ends and the result is false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo task : tasks) {
            if (task.processName.equals(context.getPackageName())) {
                if (task.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }

                break;
            }
        }

        return false;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 记录context
        this.context = context;

        // 获取Order偏好设置
        orderHelper = new AppPreferences(context);

        // Any action other than the outgoing-call one, such as a phone-state change, falls through
        // to the listener branch.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {

            // 获取号码
            intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

        } else {

            // 使用TelephonyManager 实例获取当前的服务状态
            final TelephonyManager tpm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            // 呼入
            tpm.listen(new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // state: 手机状态

                    switch (state) {
                        case TelephonyManager.CALL_STATE_RINGING:
                            // 手机处于铃声响起的状态
                            PhoneReceiver.this.incomingNumber = incomingNumber;
                            ringing = true;

                            //接听前添加监听，检测客户是否切换界面
                            appInForeground = isProcessForeground(
                                    "com.dormevo.restpos",
                                    context);

                            break;
                        // Launching needs three things: the incoming-call order preference is on,
                        // a ring came before this off-hook, and the app process is exactly
                        // foreground.
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            if (orderHelper.isIncomingCallOrderEnabled()) {
                                if (ringing) {
                                    //切换界面
                                    if (!isAppInBackground(context)) {
                                        Intent intent = new Intent();
                                        intent.setClassName(
                                                context.getPackageName(),
                                                "com.dormevo.restpos.OpOrderDeliveryCustomerActivity");

                                        // The target screen receives the number saved at ringing
                                        // under the key "incomingNumber". It may be null if the
                                        // system withheld the number.
                                        intent.putExtra("incomingNumber", PhoneReceiver.this.incomingNumber);

                                        // A new-task flag is required because the start comes from
                                        // a receiver context, not from an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        // Cleared only after a launch, so one ring opens the
                                        // screen at most once. If the app was in the background,
                                        // it stays set until the call ends, and a later off-hook
                                        // during that call can still open it.
                                        ringing = false;
                                    }
                                }
                            }
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:
                            // 手机处于空闲状态状态
                            tpm.listen(this, PhoneStateListener.LISTEN_NONE);
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
