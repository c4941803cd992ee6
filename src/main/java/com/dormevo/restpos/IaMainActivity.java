package com.dormevo.restpos;

import androidx.fragment.app.Fragment;

import app.ui.InventoryMainFragment;

/**
 * The inventory hub as the home screen's menu opens it: the same hub, with the menu that lists the
 * entries the user's rights allow.
 */
public class IaMainActivity extends InventoryMainActivity {

    @Override
    protected void showMenu(Fragment menu) {
        Fragment mainMenu = new InventoryMainFragment();
        mainMenu.setArguments(menu.getArguments());
        super.showMenu(mainMenu);
    }

    public void openLocations() {
        openLocation();
    }

    public void openCategories() {
        openCategory();
    }

    public void openRecipes() {
        openRecipe();
    }

    public void openItemRecipes() {
        openRecipeItem();
    }

    public void openModifierRecipes() {
        openRecipeModifier();
    }

    public void openVendors() {
        openVendor();
    }

    public void openPurchases() {
        openPurchase();
    }

    public void openReturns() {
        openReturn();
    }

    public void openAdjustQty() {
        openAdjust();
    }

    public void openCount() {
        openCheck();
    }
}
