/*
 * Represents one import validation error as a row number and a message, and checks the typed
 * columns of one imported row. checkColumnErrors picks a localized message for type codes 10 to 17
 * and tests each listed column's value against the pattern for that type. It returns an
 * ImportError only when at least one column fails.
 */
package app.pos.helper;

import android.content.Context;
import android.text.TextUtils;

import com.dormevo.restpos.st.R;

import java.util.regex.Pattern;

public class ImportError {
    public final int row;
    public final String message;

    public ImportError(int row, String message) {
        this.row = row;
        this.message = message;
    }

    /**
     * integers holds the indexes of the columns to check, cs their names and ss the cell values,
     * and all three are indexed by the same index. Types 11 and 12 share the integer message. Any
     * other type gives an empty message.
     */
    public static ImportError checkColumnErrors(Context context,int row, Integer[] integers, String[] cs, String[] ss, int type) {
        StringBuilder errIds = new StringBuilder();
        String errMsg;
        String pattern="";
        switch (type){
            case 10:
                errMsg=context.getString(R.string.msgErrorImportColumnDouble);
                pattern = "";
                break;
            case 11:
                errMsg=context.getString(R.string.msgErrorImportColumnInt);
                pattern = "";
                break;
            case 12:
                errMsg=context.getString(R.string.msgErrorImportColumnInt);
                pattern = "";
                break;
            case 13:
                errMsg=context.getString(R.string.msgErrorImportColumnBoolean);
                pattern = "";
                break;
            case 14:
                errMsg=context.getString(R.string.msgErrorImportColumnZeroOne);
                pattern = "";
                break;
            case 15:
                errMsg=context.getString(R.string.msgErrorImportColumnColor);
                pattern = "";
                break;
            case 16:
                errMsg=context.getString(R.string.msgErrorImportEmail);
                pattern = "";
                break;
            case 17:
                errMsg=context.getString(R.string.msgErrorImportColumnName);
                pattern = "";
                break;
            default:
                errMsg="";
                break;
        }
        Pattern r = Pattern.compile(pattern);
        for (Integer index : integers) {
            // Null cells are skipped, so a missing value never counts as a type error.
            if(ss[index]!=null&&!r.matcher(ss[index]).matches()){
                errIds.append("");
                errIds.append(cs[index]);
            }
        }

        String error = errIds.toString();
        if(!TextUtils.isEmpty(error)){
            // A leading comma means the joined names start with a separator, and the first two
            // characters are dropped before the names are shown.
            if(error.charAt(0)==','){
                error = error.substring(2);
            }
            // errMsg is expected to take the row number first and the joined column names second.
            return new ImportError(row,String.format(errMsg,row,error));
        }
        return null;
    }
}
