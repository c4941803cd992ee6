/*
 * Converts between transaction objects and XML text. buildRequest writes one element for each
 * populated request field, maps the voucher transaction types to a base type plus an EBT_Voucher
 * flag, and wraps the result in a request element. parseResponse cuts the reply after its last xmp
 * closing tag, pull-parses it, and copies each recognised element's text into a response object
 * when that element's end tag arrives. ExtData, TransReport and Receipt text is split further into
 * maps by helper methods. The extData field carries the App value from the latest ExtData to later
 * TransReport elements, so element order matters and the value stays on this instance between
 * calls.
 */
package app.payment;

import com.dvmms.dejapay.models.DejavooTransactionResponse;
import model.PaymentType;
import model.ReceiptLine;
import model.TransType;
import model.TransactionRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TransactionXmlCodec {
    /**
     * Encodes the signature and message in buildRequest and decodes the Sign and msg text in
     * parseResponse.
     */
    private final Base64Codec codec;
    /**
     * Latest App value returned by parseExtData; it starts empty and parseResponse never resets
     * it, so a TransReport with no earlier ExtData in the same reply is keyed by the value from a
     * previous reply.
     */
    private String extData;

    public TransactionXmlCodec() {
        this.extData = "";
        this.codec = new Base64Codec();
    }

    /**
     * Parses str with Double.parseDouble; a malformed string prints the stack trace instead of
     * throwing, but a null str throws NullPointerException, which is not caught here.
     */
    private static Double parseDoubleOrDefault(String str, double d) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 120.0d;
        }
    }

    /**
     * Splits comma-separated key=value pairs into an insertion-ordered map with keys and values
     * trimmed, gives the map and its App value to the response, and returns that App value, or an
     * empty string when there is none. For example "App=X, Tip=" yields App to X and Tip to empty,
     * and returns X.
     */
    private static String parseExtData(DejavooTransactionResponse resp, String extData) {
        String key;
        try {
            Map<String, String> maps = new LinkedHashMap<>();
            List<String> fieldParts = new ArrayList<>(Arrays.asList(extData.split(",")));
            for (String fieldPart : fieldParts) {
                String[] parts = fieldPart.split("=");

                // A bare "=" segment splits into an empty array because trailing empty strings are
                // dropped, so this guard skips it.
                if(parts.length <= 0 || parts[0] == null) continue;

                key = parts[0].trim();

                // Only a segment with exactly one '=' and text after it keeps its value; "a="
                // splits to one part and "a=b=c" to three, so both store an empty value.
                if(parts.length == 2) {
                    if (parts[1] != null)
                        maps.put(key, parts[1].trim());
                } else {
                    maps.put(key, "");
                }
            }

            // A duplicate key keeps its last value but stays in the position where it first
            // appeared.
            if(maps.containsKey("App")) {
                resp.setExtData(maps.get("App"), maps);
                return maps.get("App");
            } else {
                resp.setExtData("", maps);
                return "";
            }
        } catch(Exception ex) {
            // Any exception, such as a null extData, is printed and the method returns empty, in
            // which case the response may not have received a map.
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one element line. A string is escaped and omitted when null or empty, a Float always
     * gets exactly two decimals, any other non-null value uses toString, and null yields an empty
     * string. For example 5f gives <Amount>5.00</Amount>, while 0.5f gives .50 because the pattern
     * requires no integer digit.
     */
    private static <T> String toXmlElement(T obj, String key) {
        String result = "";
        if(obj instanceof String) {
            if(!isNullOrEmpty((String)obj)) result = "<" + key + ">" + escapeXml((String)obj) + "</" + key + ">" + "\n";
        } else if(obj instanceof Float) {
            DecimalFormat formatter = new DecimalFormat("#." + "##");
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            // The default locale may format the decimal separator as a comma, so it is replaced
            // with a dot; the pattern has no grouping, so no other comma can appear.
            result = "<" + key + ">" + formatter.format(obj).replace(",", ".") + "</" + key + ">" + "\n";
        } else if(obj != null) {
            // Values of other types are written through toString without escaping.
            result = "<" + key + ">" + obj + "</" + key + ">" + "\n";
        }
        return result;
    }

    /**
     * Uses the same key=value splitting as parseExtData. The map is stored under the given key,
     * which parseResponse supplies as the App value from the latest ExtData; any exception is
     * printed and no map is stored.
     */
    private static void parseTransReport(String key, DejavooTransactionResponse resp, String transReport) {
        try {
            Map<String, String> maps = new LinkedHashMap<>();
            List<String> fieldParts = new ArrayList<>(Arrays.asList(transReport.split(",")));
            for (String fieldPart : fieldParts) {
                String[] parts = fieldPart.split("=");

                if(parts.length <= 0 || parts[0] == null) continue;

                String val = parts[0].trim();

                if(parts.length == 2) {
                    if (parts[1] != null)
                        maps.put(val, parts[1].trim());
                } else {
                    maps.put(val, "");
                }
            }

            resp.setTransReport(key, maps);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }


    private static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Replaces the five XML special characters with their entities; a null str would throw, but
     * toXmlElement calls this only with non-empty strings.
     */
    private static String escapeXml(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * Splits receipt text at the first Customer= and Merchant= markers, URL-decodes everything
     * after each marker into the matching receipt type, and gives the response a copy of the map.
     */
    private void parseReceipt(DejavooTransactionResponse resp, String receipt) {
        // Descending by position, so the later section is cut off before the earlier one
        Map<Integer, String> keyList = new TreeMap(new Comparator<Integer>() {
            public final int compare(Integer num1, Integer num2) {
                return (num2).compareTo(num1);
            }
        });
        Map<DejavooTransactionResponse.ReceiptType, String> fields = new HashMap<>();

        // indexOf finds only the first occurrence of each marker, and a marker that is missing
        // adds no entry, so that receipt type is absent from the map.
        int customerIdx = receipt.indexOf("Customer=");
        if(customerIdx != -1)
            keyList.put(customerIdx, "Customer=");

        int merchantIdx = receipt.indexOf("Merchant=");
        if(merchantIdx != -1)
            keyList.put(merchantIdx, "Merchant=");

        // Removing a tail leaves earlier positions unchanged, which keeps the stored indices
        // valid. Example: for "Customer=AAMerchant=BB", Merchant at 11 runs first and takes
        // "Merchant=BB", leaving "Customer=AA"; Customer at 0 then takes "AA".
        for(int key : keyList.keySet()) {
            String value = receipt.substring(key);
            String str = keyList.get(key);
            // replace removes every occurrence of the section text, not only the trailing one.
            receipt = receipt.replace(value, "");

            if(str.equals("Merchant=")) {
                try {
                    // Every occurrence of the marker inside the section is stripped. URLDecoder
                    // turns '+' into a space and throws IllegalArgumentException on a malformed %
                    // escape, which is not caught here; the UTF-8 charset is always available on
                    // the platform.
                    fields.put(DejavooTransactionResponse.ReceiptType.Merchant, URLDecoder.decode(value.replace(str, ""), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            } else if(str.equals("Customer=")) {
                try {
                    fields.put(DejavooTransactionResponse.ReceiptType.Customer, URLDecoder.decode(value.replace(str, ""), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        resp.setReceipts(new HashMap<>(fields));
    }

    /**
     * Returns null when the parser reports an XML or IO error; otherwise returns a response filled
     * from whichever recognised elements appeared, with any other element ignored.
     */
    public DejavooTransactionResponse parseResponse(String response) {
        DejavooTransactionResponse resp = new DejavooTransactionResponse();

        String text = "";
        String currentName = "";
        Map<String, String> fields = new HashMap<String, String>();

        // Keeps the text up to and including the last "</xmp>", which is 6 characters long, and
        // drops anything after it; without that tag the whole text is parsed.
        int lastIdx = response.lastIndexOf("</xmp>");
        if(lastIdx != -1) {
            response = response.substring(0, lastIdx + 6);
        }

        // Collapses whitespace between tags so that indentation does not arrive as TEXT events
        // that would overwrite text and the fields entry of the last opened element.
        response = response.replaceAll(">\\s*<", "><");

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();

            // Passing a null encoding lets the parser detect it from the bytes, which getBytes
            // produces in the platform default charset.
            parser.setInput(new ByteArrayInputStream(response.getBytes()), null);
            // The stored raw response is the trimmed, whitespace-collapsed text, not the original
            // argument.
            resp.setRawResponse(response);

            // text and currentName carry over across events: an element with no content produces
            // no TEXT event, so its end tag sees the text left from the element before it.
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName gives the tag name for start and end tags and null for TEXT events; only
                // the END_TAG branch dereferences it.
                String tagName = parser.getName();

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentName = tagName;
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        // fields maps each element name to its latest text; only the error and
                        // code branches read from it.
                        fields.put(currentName, text);
                        break;
                    case XmlPullParser.END_TAG:
                        // A ResultCode of 0 means success; any other text, including text left
                        // over from an earlier element, marks failure.
                        if (tagName.equals("ResultCode")) {
                            if (text.equalsIgnoreCase("0")) {
                                resp.setResultStatus(DejavooTransactionResponse.ResultStatus.Succeded);
                            } else {
                                resp.setResultStatus(DejavooTransactionResponse.ResultStatus.Failed);
                            }
                        } else if (tagName.equals("Message")) {
                            resp.setMessage(text);
                        } else if (tagName.equals("InvNum")) {
                            resp.setInvNum(text);
                        } else if (tagName.equals("ExtData")) {
                            // Stores the App value so that TransReport elements later in the reply
                            // use it as their key.
                            this.extData = parseExtData(resp, text);
                        } else if (tagName.equals("TransReport")) {
                            parseTransReport(this.extData, resp, text);
                        } else if (tagName.equals("Receipt")) {
                            parseReceipt(resp, text);
                        } else if (tagName.equals("PNRef")) {
                            resp.setPnRef(text);
                        } else if (tagName.equals("AuthCode")) {
                            resp.setAuthCode(text);
                        } else if (tagName.equals("RefId")) {
                            resp.setRefId(text);
                        } else if (tagName.equals("RegisterId")) {
                            resp.setRegisterId(text);
                        } else if (tagName.equals("RespMSG")) {
                            // A malformed % escape throws IllegalArgumentException, which the
                            // catch below does not handle, so it propagates out of parseResponse.
                            resp.setRespMsg(URLDecoder.decode(text, "UTF-8"));
                        } else if (tagName.equals("hostname")) {
                            resp.setHostname(text);
                        } else if (tagName.equals("port")) {
                            // Port text that is not numeric throws NumberFormatException, which
                            // propagates the same way.
                            resp.setPort(Integer.parseInt(text));
                        } else if (tagName.equals("security")) {
                            resp.setSecurity(text);
                        } else if (tagName.equals("protocol")) {
                            resp.setProtocol(text);
                        } else if (tagName.equals("SignatureTimeout")) {
                            resp.setSignatureTimeout(parseDoubleOrDefault(text, 120.0d));
                        } else if (tagName.equals("SignatureRequired")) {
                            // Only a case-insensitive "true" gives true; any other text gives
                            // false.
                            resp.setSignatureRequired(text == null ? Boolean.FALSE : text.equalsIgnoreCase("true"));
                        } else if (tagName.equals("EMVData")) {
                            resp.setEmvData(text);
                        } else if (tagName.equals("Sign")) {
                            // Sign and msg text go through the same codec that encodes them in
                            // buildRequest.
                            resp.setSignature(codec.decode(text));
                        } else if (tagName.equals("msg")) {
                            resp.setMsg(codec.decode(text));
                        } else if (tagName.equals("error")) {
                            // error and code read from fields, so they are set only if some TEXT
                            // event has followed a start tag of the same name.
                            if (fields.containsKey(tagName))
                                resp.setError(URLDecoder.decode(fields.get(tagName), "UTF-8"));
                        } else if (tagName.equals("code")) {
                            if (fields.containsKey(tagName))
                                resp.setErrorCode(fields.get(tagName));
                        } else if (tagName.equals("Voided")) {
                            // A case-insensitive "true" sets voided; any other text clears it.
                            if(text.equalsIgnoreCase("true")) {
                                resp.setVoided(true);
                            } else
                                resp.setVoided(false);
                        } else if (tagName.equals("PaymentType")) {
                            // Matches enum names ignoring case; text that matches none leaves the
                            // payment type unset.
                            for (PaymentType o : PaymentType.values()) {
                                if(o.name().equalsIgnoreCase(text)) {
                                    resp.setPaymentType(o);
                                    break;
                                }
                            }
                        } else if (tagName.equals("TransType")) {
                            // The voucher flag is set independently of the type mapping below, so
                            // "Void Voucher" sets voucher and also maps to Void.
                            if(BaseRule.containsIgnoreCase(text, "Voucher")) {
                                resp.setVoucher(true);
                            }
                            // "Purchase Correction" in any case, or text starting with "Void" in
                            // that exact case, maps to Void; other text must equal an enum name
                            // ignoring case, or the type stays unset.
                            if(text.equalsIgnoreCase("Purchase Correction") || text.startsWith("Void")) {
                                resp.setTransType(TransType.Void);
                            } else {
                                for (TransType type : TransType.values()) {
                                    if(type.name().equalsIgnoreCase(text)) {
                                        resp.setTransType(type);
                                        break;
                                    }
                                }
                            }
                        } else if (tagName.equals("TID")) {
                            resp.setTid(text);
                        } else if (tagName.equals("MID")) {
                            resp.setMid(text);
                        } else if (tagName.equals("SN")) {
                            resp.setSerialNumber(text);
                        } else if (tagName.equals("HostSpecific")) {
                            resp.setHostSpecific(text);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error discards the partly filled response.
            return null;
        }

        return resp;
    }

    /**
     * Appends elements in a fixed order and wraps the body in <request> with no XML declaration; a
     * null request throws NullPointerException. request.normalize() runs after the register
     * entries and before the signature, message, custom and raw fields, so only those later reads
     * see anything it changes.
     */
    public String buildRequest(TransactionRequest request) {
        String str = "";
        // Payment and transaction types are written by enum name, with no escaping.
        if(request.getPaymentType() != null)
            str = str + "<PaymentType>" + request.getPaymentType().name() + "</PaymentType>\n";

        if(request.getTransType() != null) {
            // The three EBT voucher types are sent as Return, Sale or Void plus an EBT_Voucher
            // element set to Yes; every other type uses its enum name.
            switch(request.getTransType()) {
                case EBTVoucherReturn:
                    str = str + "<TransType>" + "Return" + "</TransType>\n";
                    str = str + "<EBT_Voucher>Yes</EBT_Voucher>\n";
                    break;
                case EBTVoucher:
                    str = str + "<TransType>" + "Sale" + "</TransType>\n";
                    str = str + "<EBT_Voucher>Yes</EBT_Voucher>\n";
                    break;
                case EBTVoucherVoid:
                    str = str + "<TransType>" + "Void" + "</TransType>\n";
                    str = str + "<EBT_Voucher>Yes</EBT_Voucher>\n";
                    break;
                default:
                    str = str + "<TransType>" + request.getTransType().name() + "</TransType>\n";
                    break;
            }
        }

        // toXmlElement drops null fields and empty strings, so only populated fields appear, and
        // Float fields get two decimals.
        str = str + toXmlElement(request.getAuthKey(), "AuthKey");
        str = str + toXmlElement(request.getAmount(), "Amount");
        str = str + toXmlElement(request.getTip(), "Tip");
        str = str + toXmlElement(request.getPoints(), "Points");
        str = str + toXmlElement(request.getInvNum(), "InvNum");
        str = str + toXmlElement(request.getRefId(), "RefId");
        str = str + toXmlElement(request.getAuthCode(), "AuthCode");
        str = str + toXmlElement(request.getClerkId(), "ClerkId");
        str = str + toXmlElement(request.getTableNum(), "TableNum");
        str = str + toXmlElement(request.getTicketNum(), "TicketNum");
        str = str + toXmlElement(request.getAcntLast4(), "AcntLast4");
        str = str + toXmlElement(request.getRegisterId(), "RegisterId");
        str = str + toXmlElement(request.getParam(), "Param");
        str = str + toXmlElement(request.getToken(), "Token");
        str = str + toXmlElement(request.getTpn(), "TPN");
        str = str + toXmlElement(request.getTransNum(), "TransNum");

        // Receipt and printer lines are written as-is, each followed by a newline, and an empty or
        // null list produces no element.
        if(request.getExtReceiptData() != null && request.getExtReceiptData().size() > 0) {
            String val = "";
            for(ReceiptLine rl : request.getExtReceiptData()){
               val += rl.getText() + "\n";
            }
            str = str + "<ExtReceiptData>" + val + "</ExtReceiptData>\n";
        }

        if(request.getPrinter() != null && request.getPrinter().size() > 0) {
            String val = "";
            for(ReceiptLine rl : request.getPrinter()){
                val += rl.getText() + "\n";
            }
            str = str + "<Printer>" + val + "</Printer>\n";
        }

        if(request.getFrequency() != null) {
            str = str + toXmlElement(request.getFrequency().name(), "Frequency");
        }

        if(request.getGetReceipt() != null) {
            str = str + "<GetReceipt>" + request.getGetReceipt().name() + "</GetReceipt>\n";
        }

        if(request.getPrintReceipt() != null) {
            str = str + "<PrintReceipt>" + request.getPrintReceipt().name() + "</PrintReceipt>\n";
        }

        // SignCapable is always written, as true or false.
        str = str + "<SignCapable>" + (request.isSignCapable() ? "true" : "false") + "</SignCapable>\n";

        // SigCapture appears only when noSigCapture is set, and then always as No.
        if(request.isNoSigCapture()) {
            str = str + "<SigCapture>No</SigCapture>\n";
        }

        if(request.isRepeat()) {
            str = str + toXmlElement("true", "Repeat");
        }

        // Each entry with a non-empty key and value becomes an element named Register_ followed by
        // the key.
        if(request.getRegisterMap() != null) {
            for(Map.Entry<String, String> rm : request.getRegisterMap().entrySet()) {
                if(!isNullOrEmpty(rm.getKey()) && !isNullOrEmpty(rm.getValue())) {
                    str = str + toXmlElement(rm.getValue(), "Register_" + rm.getKey());
                }
            }
        }

        request.normalize();

        // An encoded signature that comes out empty is left out.
        if(request.getSignature() != null) {
            String value = codec.encode(request.getSignature());
            if(!isNullOrEmpty(value))
                str = str + "<Sign>" + value + "</Sign>\n";
        }

        if(request.getMessage() != null) {
            // Newlines are removed from the encoded message so that it sits on one line inside
            // msg.
            String value = codec.encode(request.getMessage()).replace("\n", "");
            if(!isNullOrEmpty(value))
                str = str + "<msg>" + value + "</msg>\n";
        }

        if(request.getCustomFields() != null) {
            // Custom fields are numbered from 1 in map iteration order as CustN and CustNValue, so
            // the second entry gives Cust2 and Cust2Value; an empty key or value is dropped, but
            // the number still advances.
            int idx = 1;
            for (Map.Entry<String, String> customField : request.getCustomFields().entrySet()) {
                str = str + toXmlElement(customField.getKey(), String.format("Cust%d", idx));
                str = str + toXmlElement(customField.getValue(), String.format("Cust%dValue", idx));
                idx++;
            }
        }

        // Raw fields come last and use their key as the element name, so they can add elements of
        // any name.
        if(request.getRawFields() != null) {
            for(Map.Entry<String, String> rawField : request.getRawFields().entrySet()) {
                str = str + toXmlElement(rawField.getValue(), rawField.getKey());
            }
        }

        return "<request>" + str + "</request>";
    }
}
