// Stand-in for the Dejavoo DejaPay SDK's Base64 helper used by TransactionXmlCodec (the SDK has no
// public coordinates): the Sign and msg elements carry UTF-8 text in Base64.
package app.payment;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Codec {

    public String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** Text that is not valid Base64 is returned as it is. */
    public String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
