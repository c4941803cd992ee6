/*
 * Edits a customer's reward points along with a remark. The field starts at the customer's current
 * points. On save, the parsed number and the remark go to the RewardListener set through
 * setListener rather than to the base listener, and the dialog closes only when one is set.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.dormevo.pos.bean.Customer;
import com.dormevo.restpos.st.R;

import app.format.NumberParser;
import app.format.QuantityFormatter;

public class MemberRewardDialog extends BaseDialog2 implements View.OnClickListener {


  private final Customer customer;
  private EditText rewardEdit;
  private EditText remarkEdit;
  private RewardListener listener4;

  public MemberRewardDialog(Context context, Customer cus) {
    super(context, R.layout.dialog_op_member_reward);
    this.customer = cus;
    initViews();
  }

  private void initViews() {
    rewardEdit = (EditText) findViewById(R.id.etReward);
    remarkEdit = (EditText) findViewById(R.id.etRemark);
    rewardEdit.setText(QuantityFormatter.formatQuantity(customer.getRewardPoint()));
  }


  public void setListener(RewardListener listener) {
    this.listener4 = listener;
  }

  @Override
  public void onClick(View v) {
    if (v == saveButton) {
      if (listener4 != null) {
        // The customer object is not changed here; applying the new value is left to the listener.
        listener4.onRewardSet(NumberParser.parseNumber(rewardEdit.getText().toString()), remarkEdit.getText()
            .toString());
        dismiss();
      }
    }
    super.onClick(v);
  }


  public interface RewardListener {
    void onRewardSet(double newReward, String remark);
  }

}
