package app.ui;

import android.os.Bundle;

import androidx.preference.Preference;

import app.dialog.BaseDialog;
import app.dialog.ReservationTimeDialog;
import app.format.NumberParser;

import com.dormevo.restpos.st.R;

public class ReservationPrefFragment extends BasePreferenceFragment {

    private Preference reservationPreference;

    @Override
    public void q(Bundle savedInstanceState, String rootKey) {

        i(R.xml.preference_setting_reservation);
        super.q(savedInstanceState, rootKey);

        reservationPreference = d("prefReservationTime");
        reservationPreference.u0(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The summary shows the stored reservation time, turned into text by string concatenation.
        String summary = String.format(getString(R.string.prefReservationTimeSummary), settings.getReservationTime() + "");
        reservationPreference.x0(summary);
    }

    @Override
    public boolean b(Preference preference) {
        super.b(preference);
        if (preference == reservationPreference) {
            ReservationTimeDialog dialog = new ReservationTimeDialog(context, settings.getReservationTime() + "", true);
            dialog.setTitle(R.string.prefReservationTimeTitle);
            dialog.setListener(new BaseDialog.ResultListener<String>() {
                @Override
                public void onResult(String reservationTime) {
                    // The parsed number is stored, but the summary shows the entered text as
                    // typed.
                    settings.put("prefReservationTime", NumberParser.parse(reservationTime));
                    String summary = String.format(getString(R.string.prefReservationTimeSummary), reservationTime);
                    reservationPreference.x0(summary);
                }
            });
            dialog.show();
        }
        // Returns true for every preference click, not only for the reservation time.
        return true;
    }
}
