/*
 * Saves the three parental toggles on the server as "true"/"false" query values and runs done only
 * after a successful answer.
 */
package ag.a24h.api;

import ag.a24h.api.models.settings.ParentalSettings;
import ag.common.tools.GlobalVar;

/** This device's session; saves the parental settings on the server. */
public class Device {
    public static Device device;

    public void updateSettingsSave(Runnable done) {
        Api.get("device/settings", Object.class, new Api.Loader<Object>() {
            @Override
            public void onLoad(Object o) {
                if (done != null) done.run();
            }

            @Override
            public void onError(int code, Message m) {
                // On error done never runs; the message goes to the global error display instead.
                GlobalVar.GlobalVars().error(m, 2);
            }
        }, "age_access", String.valueOf(ParentalSettings.ageAgeAccess()),
                "profile_access", String.valueOf(ParentalSettings.profileAccess()),
                "cinema_access", String.valueOf(ParentalSettings.ageAccessCinema()));
    }
}
