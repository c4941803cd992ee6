/*
 * Edits one printer's settings object, which is taken from the fragment arguments and shown as
 * font size, copy count, four margins and language fields. fillFields copies the object into the
 * views, saveSettings copies the views back, and validateFields checks inputs and stops at the
 * first bad one. Plus and minus buttons step fields through AmountButtonHelper, and preview and
 * save act only when the subclass's canSave returns true; save hands the object to the presenter
 * taken from the host activity. Android runs onAttach, onCreate, onCreateView and
 * onActivityCreated in that order, so views exist before loadData runs.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.common.ChoiceDialogs;
import app.dialog.ListDialog;
import app.format.AmountButtonHelper;
import app.format.LanguageCodes;
import app.format.NumberParser;
import app.presenter.PrinterSettingPresenter;
import app.settings.SerializeUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.restpos.SettingPrinterActivity;
import com.dormevo.restpos.fragment.BaseFragment;
import com.dormevo.restpos.st.R;

import java.util.Map;

public abstract  class BasePrinterSettingFragment extends BaseFragment {

	private ImageButton fontAddButton, fontSubtractButton;
	private ImageButton printerNumAddButton, printerNumSubtractButton;
	private ImageButton marginTopAddButton, marginTopSubtractButton;
	private ImageButton marginBottomAddButton, marginBottomSubtractButton;
	private ImageButton marginLeftAddButton, marginLeftSubtractButton;
	private ImageButton marginRightAddButton, marginRightSubtractButton;
	private EditText fontSizeInput, printNumInput;
	private EditText marginTopInput, marginBottomInput, marginLeftInput, marginRightInput;
	private EditText languageInput;
	private Button previewButton, saveButton;
	CheckBox separateItemCheck;
	View rootView;

	private LinearLayout languageLayout;

	/**
	 * Set in onAttach; used as the dialog context, as the source of the presenter and to show the
	 * preview.
	 */
	SettingPrinterActivity settingActivity;
	POSPrinterSetting printerSetting;
	/**
	 * Upper limit for the left and right margin inputs: 20 by default, raised to 300 in onCreate
	 * for print type 9.
	 */
	private int maxMargin = 20;
	private PrinterSettingPresenter presenter;
	/**
	 * Read from the setting by fillFields and written back by saveSettings through SerializeUtils;
	 * null until fillFields runs.
	 */
	Map<String, Boolean> checkedItems;

	/**
	 * R.array.lang holds labels and R.array.langValue the stored codes at matching indexes; the
	 * loop finds the current code's index so the dialog opens on it, falling back to the first
	 * entry when nothing matches.
	 */
	private void showLanguageChooser() {
		String lang = printerSetting.getLang();
		final String[] languages = resources.getStringArray(R.array.lang);
		final String[] languageValues = resources.getStringArray(R.array.langValue);

		int selectedIndex = 0;
		for (int i = 0; i < languageValues.length; i++) {
			if (languageValues[i].equals(lang)) {
				selectedIndex = i;
				break;
			}
		}

		final ListDialog dialog = new ListDialog(settingActivity, languages, selectedIndex);
		dialog.setTitle(R.string.prefLangTitle);
		dialog.setOnChoiceListener(new ChoiceDialogs.ChoiceListener<Integer>() {
			@Override
			public void onChoice(Integer which) {
				// The chosen index picks from both arrays: the code goes into the in-memory
				// setting and the label into the field, and it reaches the presenter only through
				// the save button.
				String lang = languageValues[which];
				printerSetting.setLang(lang);
				String languageSummary = languages[which];
				languageInput.setText(languageSummary);
			}
		});
		dialog.show();
	}

	/**
	 * Checked by onClick before preview and before save; a false return makes either button do
	 * nothing.
	 */
	protected abstract boolean canSave();

	/**
	 * Called once from onActivityCreated, after the presenter is set and after onCreateView has
	 * bound the views.
	 */
	protected abstract void loadData();

	/**
	 * Update printerSetting object and validate fields.
	 * 
	 * @return true, can update, otherwise return false
	 */
	boolean validateFields() {
		// Checks run in field order and return at the first failure, which marks that field with
		// an error and moves focus to it, so later fields keep whatever error state they had.
		String size = fontSizeInput.getText().toString();
		if (!TextUtils.isEmpty(size)) {
			int fontSize = NumberParser.toInt(size);
			// Bounds are inclusive: 18 and 58 pass, 17 and 59 fail. A passing size is written into
			// printerSetting at once, even if a later field then fails.
			if (fontSize > 58 || fontSize < 18) {
				fontSizeInput.setError(getString(R.string.errorLimitPrinterFontSize));
				fontSizeInput.requestFocus();
				return false;
			} else {
				printerSetting.setFontSize(fontSize);
				fontSizeInput.setError(null);
			}
		} else {
			fontSizeInput.setError(getString(R.string.errorEmpty));
			fontSizeInput.requestFocus();
			return false;
		}
		String num = printNumInput.getText().toString();
		if (!TextUtils.isEmpty(num)) {
			// The copy count must lie between 1 and 6: 0 gets its own message and 7 the maximum
			// message. Unlike font size, a valid count is not written to the setting here.
			if (NumberParser.toInt(num) == 0) {
				printNumInput.setError(getString(R.string.errorZero));
				printNumInput.requestFocus();
				return false;
			} else if (NumberParser.toInt(num) > 6) {
				printNumInput.setError(getString(R.string.errorMaxPrintNum));
				printNumInput.requestFocus();
				return false;
			} else {
				printNumInput.setError(null);
			}
		} else {
			printNumInput.setError(getString(R.string.errorEmpty));
			printNumInput.requestFocus();
			return false;
		}
		// Only left and right are compared with maxMargin; with maxMargin 20, an entry of 21 fails
		// and the message is formatted with 20.
		String left = marginLeftInput.getText().toString();
		if (NumberParser.toInt(left) > maxMargin) {
			marginLeftInput.setError(String.format(getString(R.string.errorLargerThan), maxMargin));
			marginLeftInput.requestFocus();
			return false;
		} else {
			marginLeftInput.setError(null);
		}
		String right = marginRightInput.getText().toString();
		if (NumberParser.toInt(right) > maxMargin) {
			marginRightInput.setError(String.format(getString(R.string.errorLargerThan), maxMargin));
			marginRightInput.requestFocus();
			return false;
		} else {
			marginRightInput.setError(null);
		}
		return true;
	}

	/**
	 * Update printer setting object.
	 */
	void saveSettings() {
		// Font size and copy count are parsed with toInt, while margins go through
		// NumberParser.toNumber. No range check happens here; those live in validateFields.
		int fontSize = NumberParser.toInt(fontSizeInput.getText().toString());
		int printNum = NumberParser.toInt(printNumInput.getText().toString());
		String marginTop = marginTopInput.getText().toString();
		String marginBottom = marginBottomInput.getText().toString();
		String marginLeft = marginLeftInput.getText().toString();
		String marginRight = marginRightInput.getText().toString();
		printerSetting.setFontSize(fontSize);
		printerSetting.setPrintNum(printNum);
		printerSetting.setMarginTop(NumberParser.toNumber(marginTop));
		printerSetting.setMarginBottom(NumberParser.toNumber(marginBottom));
		printerSetting.setMarginLeft(NumberParser.toNumber(marginLeft));
		printerSetting.setMarginRight(NumberParser.toNumber(marginRight));
		// Stores the checked-item map into the setting; it is the map read by fillFields, or null
		// if fillFields has not run.
		SerializeUtils.writeCheckedItems(checkedItems, printerSetting);

	}

	/**
	 * Update user interface with values in printerSetting.
	 */
	void fillFields() {
		// Each value is turned into text by appending it to an empty string.
		fontSizeInput.setText(printerSetting.getFontSize() + "");
		printNumInput.setText(printerSetting.getPrintNum() + "");
		marginTopInput.setText(printerSetting.getMarginTop() + "");
		marginBottomInput.setText(printerSetting.getMarginBottom() + "");
		marginLeftInput.setText(printerSetting.getMarginLeft() + "");
		marginRightInput.setText(printerSetting.getMarginRight() + "");
		// The stored language code is parsed as an integer and named by LanguageCodes, whereas the
		// chooser matches the code as a string against R.array.langValue.
		String language = LanguageCodes.getLanguageName(settingActivity,
				NumberParser.toInt(printerSetting.getLang()));
		languageInput.setText(language);

		checkedItems = SerializeUtils.readCheckedItems(printerSetting);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter belongs to the host activity; loadData runs only after it is set.
		presenter = settingActivity.getPresenter();
		loadData();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a SettingPrinterActivity.
		settingActivity = (SettingPrinterActivity) activity;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Step buttons delegate to AmountButtonHelper, which changes the text of the paired field;
		// nothing is validated until preview or save.
		switch (v.getId()) {
			case R.id.fontAdd:
				AmountButtonHelper.increase(fontSizeInput);
				break;
			case R.id.fontSubtract:
				AmountButtonHelper.decrease(fontSizeInput);
				break;
			case R.id.printerNumAdd:
				AmountButtonHelper.increase(printNumInput);
				break;
			case R.id.printerNumSubtract:
				AmountButtonHelper.decrease(printNumInput);
				break;
			case R.id.marginTopAdd:
				AmountButtonHelper.increase(marginTopInput);
				break;
			case R.id.marginTopSubtract:
				AmountButtonHelper.decrease(marginTopInput);
				break;
			case R.id.marginBottomAdd:
				AmountButtonHelper.increase(marginBottomInput);
				break;
			case R.id.marginBottomSubtract:
				AmountButtonHelper.decrease(marginBottomInput);
				break;
			case R.id.marginLeftAdd:
				AmountButtonHelper.increase(marginLeftInput);
				break;
			case R.id.marginLeftSubtract:
				AmountButtonHelper.decrease(marginLeftInput);
				break;
			case R.id.marginRightAdd:
				AmountButtonHelper.increase(marginRightInput);
				break;
			case R.id.marginRightSubtract:
				AmountButtonHelper.decrease(marginRightInput);
				break;
			case R.id.etLanguage:
				showLanguageChooser();
				break;
			case R.id.btnPreview:
				if (canSave()) {
					settingActivity.showPreview();
				}
				break;
			case R.id.btnSave:
				if (canSave()) {
					// The same printerSetting object that the fields and the language chooser edit
					// is handed to the presenter.
					presenter.savePrinterSetting(printerSetting);
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The setting arrives as a Parcelable under the "bundlePrinter" key, and the next
			// check reads it at once, so the arguments must carry it.
			printerSetting = bundle.getParcelable("bundlePrinter");
		}
		// Print type 9 raises the left and right margin limit from 20 to 300.
		if (printerSetting.getPrintType() == 9) {
			maxMargin = 300;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Every step button, the language field and both action buttons get this fragment as
		// listener, so all clicks meet in onClick and are told apart by view id.
		rootView = inflater.inflate(R.layout.fragment_printer_layout, container, false);
		fontSizeInput = rootView.findViewById(R.id.printFontSize);
		printNumInput = rootView.findViewById(R.id.printerNum);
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
		languageInput = rootView.findViewById(R.id.etLanguage);
		separateItemCheck=rootView.findViewById(R.id.cb_separate_item);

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
		// The language row starts hidden, while its field and chooser stay wired above.
		languageLayout.setVisibility(View.GONE);

		return rootView;
	}

}
