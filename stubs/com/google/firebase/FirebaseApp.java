// Stand-in for FirebaseApp: the default app, made once.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        Log.d("Stub", "FirebaseApp.initializeApp");
        return instance;
    }
}
