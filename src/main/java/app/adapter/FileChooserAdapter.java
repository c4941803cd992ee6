/*
 * Shows a list of files as rows with each file's name and an icon that appears only for
 * directories. getView reuses a recycled row when one is given and reads its cached views from the
 * row tag, so inflation and view lookups happen only for new rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import java.io.File;
import java.util.List;

public class FileChooserAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as is, so changes the caller makes to it appear on the next redraw
     * after notifyDataSetChanged.
     */
    private final List<File> files;

    public FileChooserAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override public File getItem(int position) {
        return files.get(position);
    }

    @Override public int getCount() {
        return files.size();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_folder_chooser, parent, false);
            holder = new FileViewHolder();
            holder.nameView = convertView.findViewById(R.id.single_line_text1);
            holder.iconView = convertView.findViewById(R.id.single_line_image1);
            convertView.setTag(holder);
        } else {
            // A recycled row always carries the holder set when it was inflated, so this cast
            // holds for rows made by this adapter.
            holder = (FileViewHolder) convertView.getTag();
        }

        File file = getItem(position);
        boolean isDirectory = file.isDirectory();
        holder.nameView.setText(file.getName());
        // Set in both cases because a recycled row may come from a directory; GONE rather than
        // INVISIBLE means plain files leave no space for the icon.
        holder.iconView.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class FileViewHolder {
        TextView nameView;
        ImageView iconView;
    }

    /**
     * Ids are just positions, so they do not stay with a file if the list changes.
     */
    @Override public long getItemId(int position) {
        return position;
    }
}
