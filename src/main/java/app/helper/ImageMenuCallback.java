package app.helper;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

/**
 * Handles a click in a popup menu (the image and order menus) and reports it as consumed.
 * Subclasses override the one handler method they use.
 */
public abstract class ImageMenuCallback implements PopupMenu.OnMenuItemClickListener {

    private final Object owner;

    /** @param owner the screen (its Resources or Context) the menu belongs to */
    protected ImageMenuCallback(Object owner) {
        this.owner = owner;
    }

    protected Object getOwner() {
        return owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        onItemClick(item);
        onMenuItemSelected(item);
        onItemSelected(item);
        handleMenuItem(item);
        return true;
    }

    protected void onItemClick(MenuItem item) {
    }

    protected void onMenuItemSelected(MenuItem item) {
    }

    protected void onItemSelected(MenuItem item) {
    }

    protected void handleMenuItem(MenuItem item) {
    }
}
