package io.rong.imkit;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for the RongCloud IM kit (IMKit 2.x): the kit's context, wrapping the application.
 * The app never initialises the kit with a context, so the running application is taken from the
 * framework's ActivityThread.
 */
public class RongContext extends ContextWrapper {

    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    /** The same instance while the same application runs. */
    public static RongContext getInstance() {
        Application application = currentApplication();
        if (instance == null || instance.getBaseContext() != application) {
            instance = new RongContext(application);
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
