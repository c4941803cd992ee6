/*
 * Shows the inventory menu as a list of titles read from a string-array resource, and drops each
 * title the user lacks the matching permission for. A tap is routed to the matching open method on
 * the host InventoryMainActivity. onAttach stores the host and sets attached, and onCreateView
 * inflates the layout and finds the list view. onActivityCreated runs after both: it filters the
 * titles and installs the adapter and click listener. The filtered titles array is shared state,
 * because onItemClick indexes into it by position.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.StringArrayAdapter;
import app.presenter.ListRepo;
import com.dormevo.restpos.InventoryMainActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

public class InventoryListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    private ListView listView;
    private String[] titles;
    private StringArrayAdapter adapter;
    private InventoryMainActivity activity;
    private boolean attached;
    private ListRepo dao;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is read from the host before the attached check, so it is set even when
        // the list is not built.
        dao = activity.getPresenter();

        // attached is set only in onAttach and never cleared, so this guard holds whenever the
        // fragment has been attached to a host.
        if (attached) {
            String[] temp = resources.getStringArray(R.array.inventoryList);
            titles = temp;
            // temp2 is sized for the case where every title is shown. cnt counts the filled slots,
            // which are packed at the front in resource order.
            String[] temp2 = new String[temp.length];
            int cnt = 0;
            for (String title : temp) {
                boolean display = true;

                // hide entries the current user has no permission for
                if (title.equals(getString(R.string.inventoryLocationTitle))) {
                    // Each title checks its own single-bit flag, from 2 up to 2048. Titles that
                    // match no branch are always shown. The retail labels share the recipe flags.
                    display = posApp.hasRight(1023, 2);
                } else if (title.equals(getString(R.string.inventoryCategoryTitle))) {
                    display = posApp.hasRight(1023, 4);
                } else if (title.equals(getString(R.string.inventoryRecipeTitle)) ||
                        title.equals(getString(R.string.inventoryItemRetail))) {
                    display = posApp.hasRight(1023, 8);
                } else if (title.equals(getString(R.string.inventoryVendorTitle))) {
                    display = posApp.hasRight(1023, 16);
                } else if (title.equals(getString(R.string.inventoryItemRecipeTitle)) ||
                        title.equals(getString(R.string.inventoryItemRecipeRetail))) {
                    display = posApp.hasRight(1023, 32);
                } else if (title.equals(getString(R.string.inventoryModifierRecipeTitle))) {
                    display = posApp.hasRight(1023, 64);
                } else if (title.equals(getString(R.string.inventoryPurchaseTitle))) {
                    display = posApp.hasRight(1023, 128);
                } else if (title.equals(getString(R.string.inventoryReturnTitle))) {
                    display = posApp.hasRight(1023, 256);
                } else if (title.equals(getString(R.string.inventoryAdjustTitle))) {
                    display = posApp.hasRight(1023, 512);
                } else if (title.equals(getString(R.string.inventoryCountTitle))) {
                    display = posApp.hasRight(1023, 1024);
                } else if (title.equals(getString(R.string.inventoryAnalysisTitle))) {
                    display = posApp.hasRight(1023, 2048);
                }

                if (display) {
                    temp2[cnt] = title;
                    cnt++;
                }

            }
            // Example: with 12 resource titles of which 3 are hidden, cnt is 9, and titles becomes
            // a copy of temp2's first 9 slots, which drops the unused null tail.
            titles = new String[cnt];
            System.arraycopy(temp2, 0, titles, 0, cnt);
            // The adapter and onItemClick both read this trimmed array, so a list position maps
            // straight to titles[position].
            adapter = new StringArrayAdapter(activity, titles);
            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);

        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host is stored before calling super. The cast throws ClassCastException for any
        // other activity type.
        this.activity = (InventoryMainActivity) activity;
        attached = true;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_list_inventory, container, false);
        listView = rootView.findViewById(R.id.listView);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the filtered titles, not the resource array, so hidden entries never
        // shift which screen a row opens.
        String item = titles[position];
        logMessage(item);
        // Titles are matched against the same string resources used for filtering. A title that
        // matches no branch is only logged and opens nothing.
        if (item.equals(getString(R.string.inventoryLocationTitle))) {
            activity.openLocation();
        } else if (item.equals(getString(R.string.inventoryCategoryTitle))) {
            activity.openCategory();
        } else if (item.equals(getString(R.string.inventoryRecipeTitle)) ||
                item.equals(getString(R.string.inventoryItemRetail))) {
            // Either recipe label opens the same screen, just as both share one permission check
            // above.
            activity.openRecipe();
        } else if (item.equals(getString(R.string.inventoryVendorTitle))) {
            activity.openVendor();
        } else if (item.equals(getString(R.string.inventoryItemRecipeTitle)) ||
                item.equals(getString(R.string.inventoryItemRecipeRetail))) {
            activity.openRecipeItem();
        } else if (item.equals(getString(R.string.inventoryModifierRecipeTitle))) {
            activity.openRecipeModifier();
        } else if (item.equals(getString(R.string.inventoryPurchaseTitle))) {
            activity.openPurchase();
        } else if (item.equals(getString(R.string.inventoryReturnTitle))) {
            activity.openReturn();
        } else if (item.equals(getString(R.string.inventoryAdjustTitle))) {
            activity.openAdjust();
        } else if (item.equals(getString(R.string.inventoryCountTitle))) {
            activity.openCheck();
        } else if (item.equals(getString(R.string.inventoryAnalysisTitle))) {
            activity.openAnalysis();
        }


    }


}
