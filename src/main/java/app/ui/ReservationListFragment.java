/*
 * Shows reservations grouped under string keys in an expandable list, with every group expanded
 * and kept open. Loading goes through the presenter taken from the host activity: setShowAll
 * records the filter and asks for a reload. Results arrive either as a map read under
 * "serviceData" or as a ready map through setReservations. Both paths copy and sort the keys and
 * rebuild the adapter, or show the empty view when there are no groups.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.adapter.ReservationExpandableAdapter;
import app.presenter.ReservationPresenter;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ReservationListFragment extends BaseFragment {

    private TextView emptyView;
    private ExpandableListView reservationList;

    private ReservationActivity activity;

    private ReservationPresenter presenter;

    /**
     * Filter flag passed on every reload; refreshView reuses it, setFilterEnabled replaces it.
     */
    private boolean showAll = false;

    private List<String> groupKeys;
    private Map<String, List<Reservation>> reservationGroups;
    private ReservationExpandableAdapter adapter;

    /**
     * Sorts ascending by String.compareTo, so keys order by character code: "10" comes before "9",
     * and uppercase before lowercase.
     */
    private void sortGroupKeys() {
        if (!groupKeys.isEmpty()) {
            Collections.sort(groupKeys, new Comparator<String>() {
                public int compare(String s1, String s2) {
                    return s1.compareTo(s2);
                }
            });
        }
    }

    public void setShowAll(boolean isShowAll) {
        this.showAll = isShowAll;
        presenter.loadReservations(showAll);
    }

    public void onReservationsLoaded(Map<String, Object> result) {
        // The value under "serviceData" is cast unchecked and must map each group key to its
        // reservations.
        reservationGroups = (Map<String, List<Reservation>>) result.get("serviceData");
        // Keys are copied into their own list so they can be sorted without relying on the map's
        // key order.
        groupKeys = new ArrayList<>(reservationGroups.keySet());
        sortGroupKeys();
        showReservations();
    }

    /**
     * The names ReservationActivity uses: reload, the filter switch, a list it already has, and a
     * service result.
     */
    public void refreshView() {
        setShowAll(showAll);
    }

    public void setFilterEnabled(boolean enabled) {
        setShowAll(enabled);
    }

    /**
     * Uses the given map as is, without going through the presenter.
     */
    public void setReservations(Map<String, List<Reservation>> reservations) {
        reservationGroups = reservations;
        groupKeys = new ArrayList<>(reservationGroups.keySet());
        sortGroupKeys();
        showReservations();
    }

    public void loadServiceData(Map<String, Object> result) {
        onReservationsLoaded(result);
    }

    /**
     * Refresh user interface.
     */
    public void showReservations() {
        // A new adapter is built on each call from the current map and the sorted keys.
        if (reservationGroups.size() > 0) {
            adapter = new ReservationExpandableAdapter(
                    activity, reservationGroups, groupKeys);
            reservationList.setAdapter(adapter);
            emptyView.setVisibility(View.GONE);
            reservationList.setVisibility(View.VISIBLE);
            reservationList.setGroupIndicator(null);
            // Returning true consumes group clicks, so tapping a header cannot collapse its group.
            reservationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long
                        id) {
                    return true;
                }
            });
            // Expand all
            for (int i = 0; i < reservationGroups.size(); i++) {
                reservationList.expandGroup(i);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            reservationList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has set activity by now, so the presenter can be taken from it; the first load
        // uses the current filter, false unless it was changed earlier.
        presenter = activity.getPresenter();
        setShowAll(showAll);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a ReservationActivity (MgrReservationActivity is one), or this
        // cast throws ClassCastException.
        this.activity = (ReservationActivity) activity;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView
                .ExpandableListContextMenuInfo) item.getMenuInfo();
        // The packed position is split into group and child indexes, and the group index is looked
        // up in groupKeys, the same sorted list handed to the adapter.
        int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
        Reservation r = reservationGroups.get(groupKeys.get(groupPos)).get(childPos);
        return super.onContextItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mgr_reservation_list, container, false);
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        reservationList = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        return rootView;
    }

}
