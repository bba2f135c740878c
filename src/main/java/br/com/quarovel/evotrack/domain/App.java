/*
 * Stores the application context in a static field when onCreate runs. Code that has no Context of
 * its own can then reach it through getContext.
 */
package br.com.quarovel.evotrack.domain;

import android.app.Application;
import android.content.Context;

/**
 * The application named in the manifest. Presenters and interactors read the preferences through
 * its context.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until onCreate has stored the context.
     */
    public static Context getContext() {
        return context;
    }
}
