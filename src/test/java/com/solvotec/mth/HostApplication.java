/*
 * Brackets each test's application with the host's process start and process end, around
 * MthApplication's own start.
 */
package com.solvotec.mth;

/**
 * The app as the host starts it for each test: a new process (Host.freshProcess), then the app's
 * own MthApplication; when the test ends, the process ends with it (Host.endProcess). Named in
 * src/test/resources/robolectric.properties.
 */
public class HostApplication extends MthApplication {
    @Override
    public void onCreate() {
        // This runs before super.onCreate, so the app's own start finds none of an earlier test's
        // statics.
        Host.freshProcess();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Host.endProcess();
    }
}
