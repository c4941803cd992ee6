/*
 * Shows a fixed empty-state layout. The fragment keeps no state and inflates fragment_empty_view
 * without attaching it to the container, which is left to the fragment manager.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

public class EmptyViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty_view, container, false);
    }

}
