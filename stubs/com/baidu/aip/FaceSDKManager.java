/* Stand-in for the Baidu face SDK's FaceSDKManager (not served by any registry). The licence check stays in force:
   the vendor's native verifier is not here and no licence file ships, so init() never authorises the tracker and
   the tracker tracks no face. */
package com.baidu.aip;

import android.content.Context;
import android.util.Log;

import com.baidu.idl.facesdk.FaceTracker;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceTracker tracker;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String licenseFileName) {
        String reason = "no verifier for licence " + licenseFileName;
        try (InputStream in = context.getAssets().open(licenseFileName)) {
            in.read();
        } catch (IOException e) {
            reason = "licence file " + licenseFileName + " missing";
        }
        Log.e("FaceSDKManager", "face licence check failed for app " + appId + ": " + reason);
    }

    public synchronized FaceTracker getFaceTracker(Context context) {
        if (tracker == null) {
            tracker = new FaceTracker(context.getApplicationContext());
        }
        return tracker;
    }
}
