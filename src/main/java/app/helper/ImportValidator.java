/*
 * Checks chosen cells of one import row against a pattern picked by a numeric validator type, and
 * builds a single localized error naming every failing column. The caller passes the row's values
 * and column names as parallel arrays, plus the indexes to test; a null return means the row
 * passed.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.restpos.st.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImportValidator {

    private final int rowIndex;
    public final String message;

    public ImportValidator(int rowIndex, String message) {
        this.rowIndex = rowIndex;
        this.message = message;
    }

    public static ImportValidator validateColumn(Context c, int rowIndex,
                                                 Integer[] colIndex, String[] columnNames, String[] values, int validatorType) {
        // Types not handled by the switch leave this empty, so the compiled pattern then matches
        // only empty values.
        String regex = "";
        StringBuilder errorColumn = new StringBuilder();
        String msgTemplate = "";
        switch (validatorType) {
            case 11:
                regex = "^[0-9]\\d*$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnInt);
                break;
            // Unlike type 11, this pattern also accepts an empty string.
            case 12:
                regex = "^[0-9]*$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnInt);
                break;
            case 13:
                regex = "^([Tt][Rr][Uu][Ee]|[Ff][Aa][Ll][Ss][Ee])$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnBoolean);
                break;
            case 14:
                regex = "^[0-1]*$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnZeroOne);
                break;
            // Accepts '#' followed by exactly eight hex digits in total.
            case 15:
                regex = "^#([A-Fa-f0-9]{5}[A-Fa-f0-9]{3})$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnColor);
                break;
            case 17:
                regex = "^.{1,45}$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnName);
                break;
            case 16:
                regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
                msgTemplate = c.getString(R.string.msgErrorImportEmail);
                break;

            case 10:
                regex = "^(-?\\d+)(\\.\\d+)?$";
                msgTemplate = c.getString(R.string.msgErrorImportColumnDouble);
                break;
        }

        Pattern pattern = Pattern.compile(regex);

        for (Integer columnIndex : colIndex) {
            // Null cells are skipped, so a missing value never produces an error for any type.
            if (values[columnIndex] != null) {
                Matcher matcher = pattern.matcher(values[columnIndex]);
                if (!matcher.matches()) {
                    errorColumn.append(", ").append(columnNames[columnIndex]);
                }
            }
        }

        // Example: if the "Price" and "Qty" columns fail, the builder holds ", Price, Qty", which
        // is trimmed to "Price, Qty" and formatted with the row index into the template.
        if (!TextUtils.isEmpty(errorColumn.toString())) {
            // remove first ","
            if (errorColumn.charAt(0) == ',') {
                errorColumn = new StringBuilder(errorColumn.substring(2));
            }
            return new ImportValidator(rowIndex, String.format(msgTemplate, rowIndex, errorColumn));
        }
        return null;
    }

}
