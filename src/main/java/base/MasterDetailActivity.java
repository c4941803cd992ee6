package base;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dormevo.restpos.PosBaseActivity;
import com.dormevo.restpos.st.R;

import dialog.ConfirmDialog;

/**
 * A list on the left and the editor of one entry on the right (two-pane), or the editor over the
 * list (single pane, on the back stack). The layout is activity_fragment_left: two-pane when its
 * rightFragment container is shown.
 * <p>
 * The Add menu item and leaving the screen ask first when the editor holds unsaved changes
 * (hasDetailFragment / hasUnsavedChanges); Add then opens an empty editor (onBackFromDetail /
 * onAddClicked). Subclasses override one name of each pair.
 */
public abstract class MasterDetailActivity<V, T> extends PosBaseActivity<V, T> {

    protected FragmentManager fragmentManager;
    protected boolean isTwoPane;
    protected boolean twoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_left);
        View rightFragment = findViewById(R.id.rightFragment);
        isTwoPane = rightFragment != null && rightFragment.getVisibility() == View.VISIBLE;
        twoPane = isTwoPane;
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * @return true while the editor shows changes that are not saved
     */
    protected boolean hasDetailFragment() {
        return hasUnsavedChanges();
    }

    protected boolean hasUnsavedChanges() {
        return false;
    }

    /**
     * Opens an empty editor for a new entry.
     */
    protected void onBackFromDetail() {
        onAddClicked();
    }

    protected void onAddClicked() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            if (hasDetailFragment()) {
                confirm(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onBackFromDetail();
                    }
                });
            } else {
                onBackFromDetail();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (hasDetailFragment()) {
            confirm(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    leave();
                }
            });
        } else {
            leave();
        }
    }

    /**
     * Single pane with the editor on the back stack returns to the list; otherwise the screen
     * closes.
     */
    private void leave() {
        if (!isTwoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    private void confirm(ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(R.string.confirmExit);
        dialog.setConfirmListener(listener);
        dialog.show();
    }
}
