package app.dialog;

import android.content.Context;

import com.dormevo.pos.bean.TableGroup;

/**
 * The table group editor of the table group manager: an existing group can also be deleted.
 */
public class TableGroupDialog extends EditTableGroupDialog {

    public TableGroupDialog(Context context, TableGroup tableGroup) {
        super(context, tableGroup);
        if (tableGroup != null) {
            enableDelete();
        }
    }
}
