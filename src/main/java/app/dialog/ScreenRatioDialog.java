/*
 * Presents the strings from the screenRatio array as a grid of labels and keeps the current choice
 * in the ratio field, starting from the value passed in. Tapping a label stores its string and
 * redraws the grid, so only the matching label shows as selected. Save passes the stored string to
 * the listener.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.RecyclerLayouts;

import com.dormevo.restpos.st.R;

public class ScreenRatioDialog extends BaseDialog3 implements AdapterView.OnItemSelectedListener {

  private final String[] ratios;
  private String ratio;

  public ScreenRatioDialog(Context context, String existRatio) {
    super(context, R.layout.dialog_setting_screen_ratio);
    // If existRatio matches none of the array entries, no label starts out selected. Saving
    // without a tap then returns existRatio unchanged.
    ratio = existRatio;
    ratios = resources.getStringArray(R.array.screenRatio);
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    RecyclerLayouts.applyGridLayout(context, resources, recyclerView, 0);
    recyclerView.setAdapter(new RatioAdapter());
  }

  @Override
  public void onClick(View view) {
    if (view == saveButton) {
      // Dismissal happens inside the listener check, so without a listener save leaves the dialog
      // open.
      if (listener != null) {
        //noinspection unchecked
        listener.onResult(ratio);
        dismiss();
      }
    }
    super.onClick(view);
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    // DO NOTHING
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
    // DO NOTHING
  }

  private final class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    @NonNull
    @Override
    public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(context);
      View itemView =
          layoutInflater.inflate(R.layout.adapter_dialog_picker, parent, false);
      return new RatioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
      final String ratioValue = ratios[position];
      holder.labelView.setText(ratioValue);
      // The selected state is recomputed on every bind by comparing with ratio, so a recycled
      // holder never keeps a stale selection.
      if (ratioValue.equals(ratio)) {
        holder.labelView.setSelected(true);
      } else {
        holder.labelView.setSelected(false);
      }
      holder.labelView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // notifyDataSetChanged rebinds all labels, which clears the previous selection and
              // marks this one.
              ScreenRatioDialog.this.ratio = ratioValue;
              notifyDataSetChanged();
            }
          });
    }

    @Override
    public int getItemCount() {
      return ratios.length;
    }

    private class RatioViewHolder extends RecyclerView.ViewHolder {
      final TextView labelView;

      RatioViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.btnItem);
      }
    }
  }
}
