/*
 * Shows the given users' account names as a grid of buttons. A tap reports the chosen user to the
 * listener through onSelect and closes the dialog. With an empty list the empty view is shown
 * instead and no adapter is set, so nothing can be picked.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.RecyclerLayouts;

import com.dormevo.pos.bean.User;
import com.dormevo.restpos.st.R;

import java.util.List;

public class WaiterPickerDialog extends SelectDialog {

  private final List<User> users;

  public WaiterPickerDialog(Context context, List<User> users) {
    super(context, R.layout.dialog_op_picker);
    this.users = users;

    setTitle(R.string.titleChooseWaiter);

    // emptyView is made visible only here. In the non-empty branch its visibility stays as the
    // layout defines it.
    if (users.isEmpty()) {
      findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
    } else {
      RecyclerView recyclerView = findViewById(R.id.recyclerView);
      RecyclerLayouts.applyGridLayout(context, resources, recyclerView, 0);
      recyclerView.setAdapter(new UserAdapter());
    }
  }

  private final class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(context);
      View itemView =
          layoutInflater.inflate(R.layout.adapter_dialog_picker, parent, false);
      return new UserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
      // Each holder gets a new click listener on every bind, so a recycled view selects the user
      // now at its position.
      User user = users.get(position);
      holder.accountText.setText(user.getAccount());
      holder.accountText.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Without a listener, the tap does nothing and the dialog stays open.
              if (listener != null) {
                //noinspection unchecked
                listener.onSelect(user);
                dismiss();
              }
            }
          });
    }

    @Override
    public int getItemCount() {
      return users.size();
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {
      final TextView accountText;

      UserViewHolder(View itemView) {
        super(itemView);
        accountText = itemView.findViewById(R.id.btnItem);
      }
    }
  }
}
