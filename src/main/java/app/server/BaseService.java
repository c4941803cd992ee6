package app.server;

import android.content.Context;

import base.ServiceBase;
import app.pos.core.PosPreferences;

public class BaseService extends ServiceBase {


    protected final String serverUrl;


    public BaseService(final Context context) {
        PosPreferences sharedPrefs = new PosPreferences(context);
        serverUrl = "http://" + sharedPrefs.getServerIp() + ":8080/posst/";
    }


}
