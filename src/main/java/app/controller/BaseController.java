package app.controller;

import android.content.Context;

/**
 * Parent of the controllers. Each controller builds its app.server client and its app.service
 * backend from the context, and picks one per call with AppConfig.isServerMode().
 */
public class BaseController {

    protected final Context context;

    public BaseController(Context context) {
        this.context = context;
    }

}
