/*
 * Shows modifier groups in a grid where each tile can be picked or unpicked. On a picked tile, the
 * quantity label opens a ModifierCountDialog to adjust the group's min and max. The picked state
 * is stored on the ModifierGroup objects themselves, so save passes the whole list, picked and
 * unpicked, to listener.onChoose, and the caller reads the flags. The dialog wires its own save
 * and cancel buttons and handles their clicks itself.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.restpos.st.R;

import java.util.List;

public class ModifierGroupGridDialog extends GridDialog implements View.OnClickListener{

  /**
   * This is the caller's list; getView flips the picked flags on these objects directly.
   */
  private final List<ModifierGroup> groups;
  private final GridView gridView ;

  private final Button saveButton;
  private final Button cancelButton;

  public ModifierGroupGridDialog(Context context, List<ModifierGroup> groups) {
    super(context, R.layout.dialog_setting_gridview_select);
    this.groups = groups;
    gridView= (GridView) findViewById(R.id.tableGridview);
    gridView.setAdapter(new ModifierGroupAdapter());
    saveButton=(Button) findViewById(R.id.btnSave);
    cancelButton=(Button) findViewById(R.id.btnCancel);
    saveButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }



  @Override
  public void onClick(View view) {
    // Save closes the dialog only when a listener is set, while cancel always closes it.
    if(view==saveButton){
      if(listener!=null){
        listener.onChoose(groups);
        dismiss();
      }
    }else if(view==cancelButton){
      dismiss();
    }
  }

  private final class ModifierGroupAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return groups.size();
    }

    @Override
    public Object getItem(int position) {
      return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * Item views are recycled and the holder is kept in the view's tag. Every click listener and
     * background is therefore reassigned on each bind, so the view matches the group now at this
     * position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ModifierGroupViewHolder viewHolder;
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.adapter_dialog_mgr_item_select_modifier,
                parent, false);
        viewHolder = new ModifierGroupViewHolder();

        viewHolder.nameView = convertView.findViewById(R.id.name);
        viewHolder.quantityView = convertView.findViewById(R.id.tv_num);
        viewHolder.layoutView = convertView.findViewById(R.id.layoutModifier);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ModifierGroupViewHolder) convertView.getTag();
      }

      final ModifierGroup modifierGroup = (ModifierGroup) getItem(position);

      viewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Toggles the flag and redraws the grid, so the branch below applies the matching
          // colours and quantity behaviour.
          modifierGroup.setPicked(!modifierGroup.isPicked());
          ModifierGroupAdapter.this.notifyDataSetChanged();
        }
      });

      viewHolder.nameView.setText(modifierGroup.getName());
      // The label reads min/max, for example "1/3" for a minimum of 1 and a maximum of 3.
      viewHolder.quantityView.setText(
              modifierGroup.getDefaultModifierMinQty() + "/" + modifierGroup.getDefaultModifierMaxQty() );

      if (modifierGroup.isPicked()) {
        // For a picked group, the quantity label opens the count dialog. Its result callback
        // rereads min and max from modifierGroup, so the label shows whatever the count dialog
        // stored on the group.
        viewHolder.quantityView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ModifierCountDialog modifierCountDialog =
                    new ModifierCountDialog(context, modifierGroup);
            modifierCountDialog.setListener(
                    new AppDialog.ResultListener<ModifierGroup>() {
                      @Override
                      public void onResult(ModifierGroup group) {
                        viewHolder.quantityView.setText(modifierGroup.getDefaultModifierMinQty() + "/"
                                + modifierGroup.getDefaultModifierMaxQty());
                      }
                    });
            modifierCountDialog.show();
          }
        });
        viewHolder.layoutView.setBackgroundColor(resources.getColor(R.color.disable_grey));
        viewHolder.quantityView.setBackground(resources.getDrawable(R.drawable.tv_clickable_true));
      }else {
        // For an unpicked group, tapping the quantity label only picks the group. The count dialog
        // becomes reachable after the redraw that follows.
        viewHolder.quantityView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            modifierGroup.setPicked(true);
            ModifierGroupAdapter.this.notifyDataSetChanged();
          }
        });
        viewHolder.layoutView.setBackgroundColor(resources.getColor(R.color.white));
        viewHolder.quantityView.setBackground(resources.getDrawable(R.drawable.tv_clickable_false));
      }
      return convertView;
    }

    private class ModifierGroupViewHolder {
      TextView nameView;
      TextView quantityView;
      LinearLayout layoutView;
    }
  }


}
