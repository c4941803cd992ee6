/*
 * Lets the user pick a reservation time from a dialog, stores it in the session, and keeps the
 * preference summary in step with the stored value. onCreatePreferences loads the XML and binds
 * the preference, onActivityCreated fills the first summary from the session, and a click opens
 * the dialog whose choice is saved and shown.
 */
package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import com.dormevo.restpos.st.R;

import ui.ChoiceDialog;
import app.dialog.ReservationTimeDialog;
import app.format.NumberParser;

public class ReservationPreferenceFragment extends BasePreferenceFragment {
    private Preference reservationTimePref;

    @Override
    public boolean onPreferenceTreeClick(Preference item) {
        // Returns true for every item, so clicks on any preference count as handled, not only this
        // one.
        if (item == reservationTimePref) {
            ReservationTimeDialog dialog = new ReservationTimeDialog(context, "" + session.getReservationTime(), true);
            dialog.setTitle(R.string.prefReservationTimeTitle);
            dialog.setOnChoiceListener(new ChoiceDialog.ChoiceListener() {
                @Override
                public void onChoose(Object selected) {
                    // The choice arrives as a String. It is parsed, narrowed to int and saved
                    // under the same key the preference is looked up by, while the summary shows
                    // the unparsed string.
                    session.save("prefReservationTime",
                            (int) NumberParser.parse((String) selected));
                    String summary = String.format(getString(R.string.prefReservationTimeSummary), selected);
                    reservationTimePref.setSummary(summary);
                }
            });
            dialog.show();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String summary = String.format(getString(R.string.prefReservationTimeSummary), "" + this.session.getReservationTime());
        this.reservationTimePref.setSummary(summary);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is added before super and before findPreference, so the lookup below can find
        // the preference.
        addPreferencesFromResource(R.xml.preference_setting_reservation);
        super.onCreatePreferences(savedInstanceState, rootKey);
        this.reservationTimePref = findPreference("prefReservationTime");
        this.reservationTimePref.setOnPreferenceClickListener(this);
    }
}
