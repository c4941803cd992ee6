package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.restpos.st.R;

import app.common.ChoiceDialogs;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Base of the app's dialogs: a plain dialog with its own title line above the content layout that
 * the subclass names. It holds the listener that a subclass reports its result to and the action
 * run by a delete button.
 * <p>
 * Callers name the same listener in several ways (setChoiceListener, setListener,
 * setOnChoiceListener ...), and subclasses read it as listener, choiceListener, selectListener,
 * resultListener or onSelectedListener: all of them are one listener. context and
 * choiceListener are public because the click helpers of the table dialogs read them.
 */
public class ChoiceDialog extends Dialog {

    public final Context context;
    protected final Resources resources;
    /**
     * Title line above the content; hidden until a title is set.
     */
    protected final TextView titleView;

    protected ChoiceDialogs.ChoiceListener listener;
    public ChoiceDialogs.ChoiceListener choiceListener;
    protected ChoiceDialogs.ChoiceListener selectListener;
    protected ChoiceDialogs.ChoiceListener resultListener;
    protected ChoiceDialogs.ChoiceListener onSelectedListener;

    protected ActionCallback callback;
    protected ActionCallback actionCallback;
    protected ActionCallback action;

    protected ListView choiceList;
    protected CharSequence[] choiceItems;

    public ChoiceDialog(Context context, int layoutResID) {
        super(context);
        this.context = context;
        this.resources = context.getResources();
        titleView = createFrame();
        LayoutInflater.from(context).inflate(layoutResID, (ViewGroup) titleView.getParent(), true);
    }

    /**
     * A list of choices. A tap passes the position of the item to the listener and closes the
     * dialog.
     */
    public ChoiceDialog(Context context, CharSequence[] items) {
        this(context, R.layout.dialog_common_choice_list);
        choiceItems = items;
        findViewById(R.id.layButton).setVisibility(View.GONE);
        choiceList = findViewById(R.id.listView);
        choiceList.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_1, items));
        choiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemChosen(position);
            }
        });
    }

    /**
     * A tap on a list item: passes its position to the listener and closes the dialog.
     */
    protected void onItemChosen(int position) {
        if (listener != null) {
            listener.onChoice(position);
        }
        dismiss();
    }

    private TextView createFrame() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                resources.getDisplayMetrics());
        title.setPadding(padding, padding, padding, padding / 2);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setVisibility(View.GONE);
        frame.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(frame);
        return title;
    }

    /**
     * The list shows a radio button on each item.
     */
    public void setSingleChoice() {
        if (choiceList != null) {
            choiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            choiceList.setAdapter(new ArrayAdapter<CharSequence>(context,
                    android.R.layout.simple_list_item_single_choice, choiceItems));
        }
    }

    /**
     * Marks the item at the position as the current choice.
     */
    protected void setCheckedItem(int position) {
        if (choiceList != null && position >= 0 && position < choiceItems.length) {
            choiceList.setItemChecked(position, true);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(context.getText(titleId));
    }

    // ---- the result listener, under each name the callers use ----

    public void setChoiceListener(ChoiceDialogs.ChoiceListener listener) {
        this.listener = listener;
        this.choiceListener = listener;
        this.selectListener = listener;
        this.resultListener = listener;
        this.onSelectedListener = listener;
    }

    public void setListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnChoiceListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setResultListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnResultListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnSelectListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnSelectedListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnItemSelectListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnItemSelected(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnItemSelectedListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setItemSelectedCallback(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setSelectedCallback(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setSelectionListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnSaveListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setEditListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnItemEditedListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setItemConfirmListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnItemConfirmListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setOnConfirmListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    public void setValueListener(ChoiceDialogs.ChoiceListener listener) {
        setChoiceListener(listener);
    }

    // ---- the delete action ----

    public void setActionCallback(ActionCallback callback) {
        this.callback = callback;
        this.actionCallback = callback;
        this.action = callback;
    }

    public void setActionListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setOnActionListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setDeleteAction(ActionCallback callback) {
        setActionCallback(callback);
    }

    public void setOnDeleteListener(ActionCallback callback) {
        setActionCallback(callback);
    }

    /**
     * For a lambda, which the many-named action cannot take.
     */
    public void setOnDeleteListener(final Runnable callback) {
        setActionCallback(callback == null ? null : new ActionCallback() {
            @Override
            public void onAction() {
                callback.run();
            }
        });
    }

    /**
     * Receives the result of a dialog; see ChoiceDialogs.ChoiceListener.
     */
    public interface ChoiceListener<T> extends ChoiceDialogs.ChoiceListener<T> {
    }

    /**
     * Run by a dialog's delete button. Callers override one of the methods; a call to any of them
     * reaches the overridden one.
     */
    public interface ActionCallback {
        default void onAction() {
            showDeleteConfirm();
        }

        default void showDeleteConfirm() {
            onDelete();
        }

        default void onDelete() {
            onConfirm();
        }

        default void onConfirm() {
            if (Relay.enter(this)) {
                try {
                    onAction();
                } finally {
                    Relay.exit(this);
                }
            }
        }
    }

    /**
     * Stops a call that went once around a listener's methods without meeting an overridden one.
     */
    public static final class Relay {
        private static final ThreadLocal<Set<Object>> ACTIVE = new ThreadLocal<Set<Object>>() {
            @Override
            protected Set<Object> initialValue() {
                return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            }
        };

        private Relay() {
        }

        public static boolean enter(Object listener) {
            return ACTIVE.get().add(listener);
        }

        public static void exit(Object listener) {
            ACTIVE.get().remove(listener);
        }
    }
}
