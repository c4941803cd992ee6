/*
 * Edits one printer setting object through numeric fields with plus and minus buttons, a language
 * picker in a row that starts hidden, and preview and save buttons. The setting arrives in the
 * fragment arguments during onCreate, the host activity is captured in onAttach, views are bound
 * in onCreateView, and onActivityCreated fetches the presenter before calling the subclass's
 * loadData. That order lets loadData use views, activity and presenter. fillInputs copies the
 * setting into the fields and reads its print flags, validateInputs checks the typed values, and
 * readInputs copies them back together with the flags. Preview and save run only when the
 * subclass's isReadyToSave returns true.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pos.core.ItemIdsUtil;
import app.presenter.PrinterPresenter;
import app.util.EditTextUtils;
import app.util.LanguageUtils;
import app.format.NumberParser;
import app.dialog.BaseDialog;
import app.widget.ChoiceDialog2;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.PrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.Map;

public abstract class PrinterSettingFragment extends BaseFragment {

    //view
    private EditText fontSizeInput, printerNumInput, marginTopInput,
            marginBottomInput, marginLeftInput, marginRightInput;
    /**
     * In onClick each button steps its matching field through EditTextUtils; font size, print
     * count and all four margins each have a pair.
     */
    private ImageButton fontAddButton, fontSubtractButton,
            printerNumAddButton, printerNumSubtractButton, marginTopAddButton,
            marginTopSubtractButton, marginBottomAddButton,
            marginBottomSubtractButton, marginLeftAddButton,
            marginLeftSubtractButton, marginRightAddButton,
            marginRightSubtractButton;
    private EditText languageInput;
    private LinearLayout languageLayout;
    private TextView previewButton;
    private TextView saveButton;

    //utility class
    private PrinterPresenter printerPresenter;

    //data class
    POSPrinterSetting printerSetting;
    /**
     * This is set by fillInputs and written back by readInputs, so fillInputs must run
     * first.
     */
    Map<String, Boolean> printFlags;

    /**
     * Inflated in onCreateView; bindViews does every lookup through it, so it must be set before
     * bindViews runs.
     */
    View rootView;
    /**
     * Set in onAttach by casting the host, so attaching to an activity of another type throws
     * ClassCastException.
     */
    PrinterActivity activity;
    /**
     * Bound in bindViews; package-private, like rootView and activity, so subclasses in this
     * package can reach it.
     */
    CheckBox separateItemCheck;

    /**
     * Opens a single-choice list of language labels with the current setting's code preselected; a
     * pick stores the matching code in printerSetting and shows its label in the language field.
     */
    private void showLanguageDialog() {
        String selectedLang = printerSetting.getLang();
        final String[] lang = resources.getStringArray(R.array.lang);
        final String[] langValue = resources.getStringArray(R.array.langValue);
        // If no code matches, including when the setting has no language, the first entry is
        // preselected.
        int checkedIndex = 0;
        for (int i = 0; i < langValue.length; i++) {
            if (langValue[i].equals(selectedLang)) {
                checkedIndex = i;
                break;
            }
        }
        // lang holds the labels and langValue the codes at the same positions, so one index serves
        // both.
        ChoiceDialog2 langDialog = new ChoiceDialog2(activity, lang, checkedIndex);
        langDialog.setTitle(R.string.prefLangTitle);
        langDialog.setListener(new BaseDialog.ChoiceListener() {
            @Override
            public void onChoice(Object value) {
                // The dialog reports the chosen position, which indexes both arrays; e.g. position
                // 2 stores langValue[2] and shows lang[2].
                int i = (int) value;
                String langCode = langValue[i];
                printerSetting.setLang(langCode);
                String langText = lang[i];
                languageInput.setText(langText);
            }
        });
        langDialog.show();
    }

    /**
     * Looks up every view under rootView and routes all buttons and the language field to this
     * fragment's onClick.
     */
    private void bindViews() {
        fontSizeInput = rootView.findViewById(R.id.printFontSize);
        printerNumInput = rootView.findViewById(R.id.printerNum);
        marginTopInput = rootView.findViewById(R.id.etMarginTop);
        marginBottomInput = rootView.findViewById(R.id.etMarginBottom);
        marginLeftInput = rootView.findViewById(R.id.etMarginLeft);
        marginRightInput = rootView.findViewById(R.id.etMarginRight);
        fontAddButton = rootView.findViewById(R.id.fontAdd);
        fontSubtractButton = rootView.findViewById(R.id.fontSubtract);
        printerNumAddButton = rootView.findViewById(R.id.printerNumAdd);
        printerNumSubtractButton = rootView.findViewById(R.id.printerNumSubtract);
        marginTopAddButton = rootView.findViewById(R.id.marginTopAdd);
        marginTopSubtractButton = rootView.findViewById(R.id.marginTopSubtract);
        marginBottomAddButton = rootView.findViewById(R.id.marginBottomAdd);
        marginBottomSubtractButton = rootView.findViewById(R.id.marginBottomSubtract);
        marginLeftAddButton = rootView.findViewById(R.id.marginLeftAdd);
        marginLeftSubtractButton = rootView.findViewById(R.id.marginLeftSubtract);
        marginRightAddButton = rootView.findViewById(R.id.marginRightAdd);
        marginRightSubtractButton = rootView.findViewById(R.id.marginRightSubtract);
        languageInput = this.rootView.findViewById(R.id.etLanguage);
        separateItemCheck = this.rootView.findViewById(R.id.cb_separate_item);

        languageInput.setOnClickListener(this);

        fontAddButton.setOnClickListener(this);
        fontSubtractButton.setOnClickListener(this);
        printerNumAddButton.setOnClickListener(this);
        printerNumSubtractButton.setOnClickListener(this);
        marginTopAddButton.setOnClickListener(this);
        marginTopSubtractButton.setOnClickListener(this);
        marginBottomAddButton.setOnClickListener(this);
        marginBottomSubtractButton.setOnClickListener(this);
        marginLeftAddButton.setOnClickListener(this);
        marginLeftSubtractButton.setOnClickListener(this);
        marginRightAddButton.setOnClickListener(this);
        marginRightSubtractButton.setOnClickListener(this);

        previewButton = rootView.findViewById(R.id.btnPreview);
        previewButton.setOnClickListener(this);

        saveButton = rootView.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);

        languageLayout = rootView.findViewById(R.id.printerLangLayout);

        languageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already run, so activity is set; the presenter is fetched before loadData
        // so the subclass finds it ready.
        printerPresenter = activity.getPrinterPresenter();
        // Views are already bound, because onCreateView runs before onActivityCreated, so loadData
        // can fill them.
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (PrinterActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnPreview:
                // Preview and save share the same subclass gate; when it returns false the click
                // does nothing here.
                if (isReadyToSave()) {
                    activity.preview();
                }
                break;
            case R.id.btnSave:
                if (isReadyToSave()) {
                    printerPresenter.savePrinterSetting(printerSetting);
                }
                break;
            case R.id.etLanguage:
                showLanguageDialog();
                break;
            // Each plus or minus button changes only its own field's text; the setting object is
            // updated later, when readInputs reads the fields.
            case R.id.fontAdd:
                EditTextUtils.increment(fontSizeInput);
                break;
            case R.id.fontSubtract:
                EditTextUtils.decrement(fontSizeInput);
                break;
            case R.id.printerNumAdd:
                EditTextUtils.increment(printerNumInput);
                break;
            case R.id.printerNumSubtract:
                EditTextUtils.decrement(printerNumInput);
                break;
            case R.id.marginTopAdd:
                EditTextUtils.increment(marginTopInput);
                break;
            case R.id.marginTopSubtract:
                EditTextUtils.decrement(marginTopInput);
                break;
            case R.id.marginBottomAdd:
                EditTextUtils.increment(marginBottomInput);
                break;
            case R.id.marginBottomSubtract:
                EditTextUtils.decrement(marginBottomInput);
                break;
            case R.id.marginLeftAdd:
                EditTextUtils.increment(marginLeftInput);
                break;
            case R.id.marginLeftSubtract:
                EditTextUtils.decrement(marginLeftInput);
                break;
            case R.id.marginRightAdd:
                EditTextUtils.increment(marginRightInput);
                break;
            case R.id.marginRightSubtract:
                EditTextUtils.decrement(marginRightInput);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments printerSetting stays null, and the methods here read it, so the
        // setting must be passed under the bundlePrinter key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            printerSetting = bundle.getParcelable("bundlePrinter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_printer_layout, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Copies each numeric field back into printerSetting with no range check and then stores
     * printFlags into it; run validateInputs first to keep bounds such as a font size of 18 to 58.
     */
    void readInputs() {
        printerSetting.setFontSize(NumberParser.parseInt(fontSizeInput.getText().toString()));
        printerSetting.setPrintNum(NumberParser.parseInt(printerNumInput.getText().toString()));
        String topString = marginTopInput.getText().toString();
        String bottomString = marginBottomInput.getText().toString();
        String leftString = marginLeftInput.getText().toString();
        String rightString = marginRightInput.getText().toString();
        printerSetting.setMarginTop(NumberParser.parseInt(topString));
        printerSetting.setMarginBottom(NumberParser.parseInt(bottomString));
        printerSetting.setMarginLeft(NumberParser.parseInt(leftString));
        printerSetting.setMarginRight(NumberParser.parseInt(rightString));

        // store all flags to printer setting class
        ItemIdsUtil.saveFlags(printFlags, printerSetting);
    }

    /**
     * Writes each setting value into its field as decimal text, e.g. font size 24 becomes "24", so
     * the plus and minus buttons start from the stored values.
     */
    void fillInputs() {
        fontSizeInput.setText("" + printerSetting.getFontSize());
        printerNumInput.setText("" + printerSetting.getPrintNum());
        marginTopInput.setText("" + printerSetting.getMarginTop());
        marginBottomInput.setText("" + printerSetting.getMarginBottom());
        marginLeftInput.setText("" + printerSetting.getMarginLeft());
        marginRightInput.setText("" + printerSetting.getMarginRight());
        // The language code is stored as text but looked up as a number, so it is parsed before
        // the name lookup.
        String langText = LanguageUtils.getLanguageName(activity, NumberParser.parseInt(printerSetting.getLang()));
        languageInput.setText(langText);

        // read all flags from printer setting class
        printFlags = ItemIdsUtil.readFlags(printerSetting);
    }

    /**
     * Checks the fields in order and stops at the first bad one: it sets an error on that field,
     * focuses it and returns false, while fields that passed earlier have their error cleared.
     */
    boolean validateInputs() {
        String fontString = fontSizeInput.getText().toString();
        if (TextUtils.isEmpty(fontString)) {
            fontSizeInput.setError(getString(R.string.errorEmpty));
            fontSizeInput.requestFocus();
            return false;
        }
        int fontSize = NumberParser.parseInt(fontString);
        // Accepts 18 to 58 inclusive; e.g. 60 fails with the font limit message, while 58 passes
        // and is written into printerSetting below.
        if (fontSize > 58 || fontSize < 18) {
            fontSizeInput.setError(getString(R.string.limitPrinterFontSize));
            fontSizeInput.requestFocus();
            return false;
        }
        // A valid font size is stored in the setting here, even if a later check then fails.
        printerSetting.setFontSize(fontSize);
        fontSizeInput.setError(null);
        String numString = printerNumInput.getText().toString();
        if (TextUtils.isEmpty(numString)) {
            printerNumInput.setError(getString(R.string.errorEmpty));
            printerNumInput.requestFocus();
            return false;
        }
        // The print count must not be 0 and must not exceed 6; e.g. 0 and 7 both fail, while 6
        // passes.
        if (NumberParser.parseInt(numString) == 0) {
            printerNumInput.setError(getString(R.string.errorZero));
            printerNumInput.requestFocus();
            return false;
        }
        if (NumberParser.parseInt(numString) > 6) {
            printerNumInput.setError(getString(R.string.printNum));
            printerNumInput.requestFocus();
            return false;
        }
        printerNumInput.setError(null);
        // Only the left and right margins are bounded, each at most 20; top and bottom are not
        // checked here.
        if (NumberParser.parseInt(marginLeftInput.getText().toString()) > 20) {
            marginLeftInput.setError(getString(R.string.errorTwenty));
            marginLeftInput.requestFocus();
            return false;
        }
        marginLeftInput.setError(null);
        if (NumberParser.parseInt(marginRightInput.getText().toString()) > 20) {
            marginRightInput.setError(getString(R.string.errorTwenty));
            marginRightInput.requestFocus();
            return false;
        }
        marginRightInput.setError(null);
        return true;
    }

    /**
     * Called once from onActivityCreated, after views, activity and presenter are set.
     */
    protected abstract void loadData();

    /**
     * Gates both the preview and the save buttons in onClick.
     */
    protected abstract boolean isReadyToSave();
}
