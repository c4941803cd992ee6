// Stand-in for the maker's update service, which the version check asks for a newer build of the
// app's APK. The service cannot be reached here. The stand-in holds the builds published to it
// (none unless a test publishes one) and answers as the service does: serviceStatus "1" with the
// newest published build whose version is above the running one, or with no data when there is
// none; "9" when the request names no version or APK.
package api;

import android.text.TextUtils;

import com.dormevo.pos.product.bean.AppUpdate;

import java.util.HashMap;
import java.util.Map;

public class UpdateClient {

    private static final Map<String, AppUpdate> published = new HashMap<>();

    /**
     * @param currentVersion version of the running app, e.g. "13.4.5"
     * @param apkName        the APK the update is for
     */
    public Map<String, Object> checkUpdate(String currentVersion, String apkName) {
        Map<String, Object> answer = new HashMap<>();
        if (TextUtils.isEmpty(currentVersion) || TextUtils.isEmpty(apkName)) {
            answer.put("serviceStatus", "9");
            return answer;
        }
        AppUpdate update;
        synchronized (published) {
            update = published.get(apkName);
        }
        answer.put("serviceStatus", "1");
        if (update != null && compareVersions(update.getVersion(), currentVersion) > 0) {
            answer.put("serviceData", update);
        }
        return answer;
    }

    /** For test code only: makes a build available for the APK. */
    public static void publish(String apkName, AppUpdate update) {
        synchronized (published) {
            published.put(apkName, update);
        }
    }

    /**
     * Compares dotted versions number by number: "13.10" is above "13.4.5".
     */
    static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int na = i < pa.length ? toInt(pa[i]) : 0;
            int nb = i < pb.length ? toInt(pb[i]) : 0;
            if (na != nb) {
                return na < nb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
