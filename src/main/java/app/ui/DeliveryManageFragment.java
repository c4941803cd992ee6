/*
 * Base fragment for screens hosted by DeliveryManageActivity: on attach it casts the host and
 * keeps it in a public field.
 */
package app.ui;

import android.app.Activity;

import com.dormevo.restpos.DeliveryManageActivity;
import com.dormevo.restpos.fragment.BaseFragment;

public class DeliveryManageFragment extends BaseFragment {

    public DeliveryManageActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (DeliveryManageActivity) activity;
    }

}
