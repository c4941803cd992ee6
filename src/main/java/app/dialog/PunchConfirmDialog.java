/*
 * Shows four buttons and reports each press to its own listener interface. A press notifies its
 * listener and closes the dialog only when that listener is set; a button without one does
 * nothing. The buttons are public fields, so callers can reach them directly.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dormevo.restpos.st.R;

public class PunchConfirmDialog extends BaseDialog implements View.OnClickListener {
    private FirstListener firstListener;
    private SecondListener secondListener;
    private ThirdListener thirdListener;
    private FourthListener fourthListener;

    /**
     * Field initializers run after the super constructor returns, so the layout passed to it is
     * already set and these lookups find the buttons before the constructor body adds listeners.
     */
    public Button firstButton = (Button) findViewById(R.id.btnFirst);
    public Button secondButton = (Button) findViewById(R.id.btnSecond);
    public Button thirdButton = (Button) findViewById(R.id.btnThird);
    public Button fourthButton = (Button) findViewById(R.id.btnFourth);

    public PunchConfirmDialog(Context context) {
        super(context, R.layout.dialog_punch_confirm);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        fourthButton.setOnClickListener(this);
    }

    public void setFirstListener(FirstListener firstListener) {
        this.firstListener = firstListener;
    }

    public void setFourthListener(FourthListener fourthListener) {
        this.fourthListener = fourthListener;
    }

    public void setSecondListener(SecondListener secondListener) {
        this.secondListener = secondListener;
    }

    public void setThirdListener(ThirdListener thirdListener) {
        this.thirdListener = thirdListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id falls to the default case and is
        // ignored.
        switch (v.getId()) {
            case R.id.btnFirst:
                // The null check also guards the dismiss, so without a first listener the dialog
                // stays open.
                if (firstListener != null) {
                    firstListener.onFirstClicked();
                    this.dismiss();
                }
                break;
            case R.id.btnSecond:
                if (secondListener != null) {
                    secondListener.onSecondClicked();
                    this.dismiss();
                }
                break;
            case R.id.btnThird:
                if (thirdListener != null) {
                    thirdListener.onThirdClicked();
                    this.dismiss();
                }
                break;
            case R.id.btnFourth:
                if (fourthListener != null) {
                    fourthListener.onFourthClicked();
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * user click first button listener.
     */
    public interface FirstListener {
        void onFirstClicked();
    }

    /**
     * user click second button listener.
     */
    public interface SecondListener {
        void onSecondClicked();
    }

    /**
     * user click third button listener.
     */
    public interface ThirdListener {
        void onThirdClicked();
    }

    /**
     * user click fourth button listener.
     */
    public interface FourthListener {
        void onFourthClicked();
    }
}
