/*
 * Backs an expandable list of reservations grouped by date. The dates list gives the group order,
 * and the map gives each date's reservations as children. Group rows show the date, formatted with
 * dateFormat. Child rows show the name, the guest count, the time formatted with timeFormat, and
 * the phone. The child whose reservation id equals selectedId is highlighted. Clicking a child
 * stores its id, redraws, and hands the reservation to the hosting ReservationActivity, so the
 * Context must be that activity. Every entry in dates must be a key in the map, or the child
 * lookups throw NullPointerException.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.Reservation;
import com.dormevo.restpos.ReservationActivity;
import com.dormevo.restpos.st.R;

import java.util.List;
import java.util.Map;

import app.log.DateFormatter;

public class ReservationExpandableAdapter extends BaseExpandableShopAdapter {
    /**
     * Group positions index this list. setDates replaces it without refreshing the list.
     */
    private List<String> dates;
    /**
     * Keyed by the same date strings as dates. setReservations replaces it without refreshing the
     * list.
     */
    private Map<String, List<Reservation>> reservationsByDate;
    //make the current selected item always stay highlighted after user's click
    private int selectedId;

    public ReservationExpandableAdapter(Context context, Map<String, List<Reservation>> reservationList, List<String> dateList) {
        super(context);
        this.reservationsByDate = reservationList;
        this.dates = dateList;
        // -1 highlights no row unless some reservation has id -1.
        selectedId = -1;
    }

    /**
     * Does not redraw; the click handler calls notifyDataSetChanged right after it.
     */
    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    public void setDates(List<String> d){
        this.dates = d;
    }

    public void setReservations(Map<String, List<Reservation>> mapReservations){
        this.reservationsByDate = mapReservations;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the group's date first and then the child index within that date's list.
        return reservationsByDate.get(dates.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        // A new view gets its holder stored as the tag; a recycled view reuses the holder from its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_reservation_child, parent, false);
            holder = new ChildViewHolder();
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_reservation_item);
            holder.nameView = (TextView) convertView.findViewById(R.id.reservationName);
            holder.guestNumberView = (TextView) convertView.findViewById(R.id.reservationGuestNumber);
            holder.timeView=(TextView)convertView.findViewById(R.id.reservationTime);
            holder.phoneView=(TextView)convertView.findViewById(R.id.reservationPhone);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final String date = dates.get(groupPosition);
        final Reservation reservation = reservationsByDate.get(date).get(childPosition);
        String name = reservation.getName();
        int guestNumber = reservation.getGuestNumber();
        String time=reservation.getReservedTime();
        String phone = reservation.getPhone();

        // Matching on the reservation id keeps the highlight on the same reservation when
        // positions shift. Both branches set a colour because a recycled view keeps its old
        // background.
        if(selectedId == reservation.getId()){
            holder.itemLayout.setBackgroundColor(resources.getColor(R.color.item_selected));
        }else{
            holder.itemLayout.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // A new listener is set on each bind so it captures this row's reservation.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the id and redrawing keeps the clicked row highlighted. The activity
                // gets the same reservation that this row was bound to and highlights.
                setSelectedId(reservation.getId());
                notifyDataSetChanged();
                ((ReservationActivity)context).selectReservation(reservation);
            }
        });
        holder.nameView.setText(name);
        // Example: 4 guests shows as "(4)".
        holder.guestNumberView.setText("(" + guestNumber + ")");
        holder.timeView.setText(DateFormatter.formatTime(time,timeFormat));
        holder.phoneView.setText(phone);

        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws NullPointerException when the group's date has no entry in the map.
        return reservationsByDate.get(dates.get(groupPosition)).size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return dates.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return dates.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_reservation_parent, parent, false);
            holder = new GroupViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.reservationDate);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The raw date string is formatted with the dateFormat field.
        String date = DateFormatter.formatDate(dates.get(groupPosition), dateFormat);
        holder.dateView.setText(date);
        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        // False because ids are positions and change when the data changes.
        return false;
    }

    private static class ChildViewHolder {
        LinearLayout itemLayout;
        TextView nameView;
        TextView guestNumberView;
        TextView timeView;
        TextView phoneView;
    }

    private static class GroupViewHolder {
        TextView dateView;
    }
}
