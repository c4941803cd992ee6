/*
 * Shows the reservation time setting on the preference screen and edits it through a dialog. The
 * summary is filled in once the activity exists and is rewritten whenever the dialog returns a
 * value, which is parsed to a number before it is stored under prefReservationTime.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog3;
import app.dialog.ReservationTimeDialog;
import app.format.NumberParser;

import com.dormevo.restpos.st.R;

public class ReservationPrefFragment extends BasePreferenceFragment {

    private Preference reservationPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The preference resource must be loaded before findPreference runs, or the reservation
        // entry is not found.
        addPreferencesFromResource(R.xml.preference_setting_reservation);
        super.onCreatePreferences(savedInstanceState, rootKey);

        reservationPreference = findPreference("prefReservationTime");
        reservationPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The stored time is turned into text and placed into the summary format string.
        String summary = String.format(getString(R.string.prefReservationTimeSummary), settings.getReservationTime() + "");
        reservationPreference.setSummary(summary);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // The method returns true for every preference, so clicks count as handled whatever the
        // base class returned.
        super.onPreferenceTreeClick(preference);
        if (preference == reservationPreference) {
            ReservationTimeDialog dialog = new ReservationTimeDialog(context, settings.getReservationTime() + "", true);
            dialog.setTitle(R.string.prefReservationTimeTitle);
            dialog.setListener(new BaseDialog3.ResultListener<String>() {
                @Override
                public void onResult(String reservationTime) {
                    // The setting stores the parsed number, while the summary shows the text as it
                    // came from the dialog.
                    settings.put("prefReservationTime", NumberParser.parse(reservationTime));
                    String summary = String.format(getString(R.string.prefReservationTimeSummary), reservationTime);
                    reservationPreference.setSummary(summary);
                }
            });
            dialog.show();
        }
        return true;
    }
}
