package com.dormevo.restpos.fragment;

/**
 * An editor of one promotion in PromotionActivity: the host reads the name typed so far (to ask
 * before leaving) and has it start over after a save.
 */
public abstract class PromotionDetailFragment extends BaseFragment {

    /**
     * @return the name in the form, "" when none
     */
    public abstract String getInputName();

    /**
     * Starts an empty promotion of the editor's type.
     */
    public abstract void refresh();
}
