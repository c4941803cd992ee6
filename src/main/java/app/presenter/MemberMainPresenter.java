/*
 * Keeps a typed reference to MemberMainActivity and starts no tasks of its own.
 */
package app.presenter;

import com.dormevo.restpos.MemberMainActivity;

public class MemberMainPresenter extends BasePresenter<MemberMainActivity> {

    private final MemberMainActivity activity;

    public MemberMainPresenter(MemberMainActivity activity) {
        super(activity);
        this.activity = activity;
    }

}
