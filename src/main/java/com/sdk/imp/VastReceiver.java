/*
 * Fans out screen-off, screen-on, user-present, volume-change and close-system-dialogs broadcasts
 * to listeners held by weak references in a static list. register creates one shared receiver on
 * the application context. unregister removes it only after the listener list is empty. A static
 * userPresent flag makes each unlock be reported once: screen-off clears it, and either
 * user-present or a screen-on with the keyguard unlocked sets it and notifies listeners.
 */
package com.sdk.imp;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Forwards screen, user-present, volume and system-dialog broadcasts to weakly held listeners.
 */
public class VastReceiver extends BroadcastReceiver {
    /**
     * A null listener is ignored; there is no duplicate check, so adding the same listener twice
     * adds two entries.
     */
    public static void addListener(VastReceiverListener l) {
        if (null != l) {
            VastReceiver.listeners.add(new WeakReference(l));
        }
    }


    /**
     * Compares by identity and removes only the first matching entry. Passing null removes the
     * first reference whose listener has been collected.
     */
    public static void removeListener(VastReceiverListener l) {
        Iterator<WeakReference<VastReceiverListener>> iter = listeners.iterator();
        while (iter.hasNext()) {
            WeakReference<VastReceiverListener> weakRef = iter.next();
            if (weakRef.get() == l) {
                iter.remove();
                break;
            }
        }
    }


    /**
     * Collected listeners stay in the list until removed, and they count toward the size that
     * unregister checks.
     */
    private static final List<WeakReference<VastReceiverListener>> listeners = new ArrayList();
    private static VastReceiver instance;
    private static boolean userPresent;

    static {
        userPresent = false;
    }

    public interface VastReceiverListener {
        void onCloseSystemDialogs(Intent intent);

        void onVolumeChanged(Intent intent);

        void onScreenOff(Intent intent);

        void onUserPresent(Intent intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The snapshot is taken once per broadcast because the first listener notified flips
        // userPresent. With two listeners and a fresh unlock, reported stays false, so both get
        // onUserPresent.
        final boolean reported = userPresent;
        for (WeakReference<VastReceiverListener> weakRef : VastReceiver.listeners) {
            if (null != weakRef) {
                VastReceiverListener l = weakRef.get();
                if (null != l) {
                    final String action = intent.getAction();

                    // Clearing the flag lets the next unlock be reported again.
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        userPresent = false;
                        l.onScreenOff(intent);
                    } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        // USER_PRESENT and an unlocked SCREEN_ON can both arrive for one unlock.
                        // Whichever comes first reports it to every listener, and the other is suppressed.
                        if (!reported) {
                            userPresent = true;
                            l.onUserPresent(intent);
                        }
                    } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                        l.onVolumeChanged(intent);
                    } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                        l.onCloseSystemDialogs(intent);
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        if (!reported) {
                            // Treated as locked unless the keyguard can be queried and reports otherwise
                            boolean keyguardLocked = true;
                            if (null != context) {
                                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                                // isKeyguardLocked needs API 16; below that the screen stays
                                // treated as locked, so only USER_PRESENT reports an unlock.
                                if (null != keyguardManager && Build.VERSION.SDK_INT >= 16) {
                                    keyguardLocked = keyguardManager.isKeyguardLocked();
                                }
                            }
                            if (!keyguardLocked) {
                                userPresent = true;
                                l.onUserPresent(intent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers at most one receiver; later calls are no-ops until unregister resets instance. The
     * application context ties the receiver to the process rather than to one activity.
     */
    public static void register(Context context) {
        if (null == context) {
            return;
        }
        if (instance == null) {
            instance = new VastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.getApplicationContext().registerReceiver(instance, filter);
        }
    }


    /**
     * Does nothing while any listener entry, live or collected, remains. Otherwise it resets
     * instance so a later register can register again.
     */
    public static void unregister(Context context) {
        if (null == context || instance == null || listeners.size() != 0) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(instance);
        instance = null;
    }
}
