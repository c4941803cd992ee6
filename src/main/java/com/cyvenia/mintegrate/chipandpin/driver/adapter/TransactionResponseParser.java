/*
 * Interprets a card reader's response frames for a chip-and-PIN payment driver. A ResponseFrame
 * stored by setResponse, or by isReferToIssuer, is shared state for the methods that read the
 * field. Its TLV result is a flat list of strings that alternate tag and value, so a tag's value
 * sits at the tag's index + 1. The methods map status words and response codes to messages and
 * pull out application summaries. They also fill a MIURATransactionResponse from known tags and
 * re-encode a TLV buffer merged with tag/value pairs gathered through addDeclinedTags.
 */
package com.cyvenia.mintegrate.chipandpin.driver.adapter;

import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;
import com.cyvenia.mintegrate.chipandpin.driver.dto.CardConfig;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.MIURAPaymentRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.DataTag48Parser;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAApplicationSummary;
import com.cyvenia.mintegrate.chipandpin.driver.response.MIURATransactionResponse;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvElement;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse.TagValue;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import java.util.ArrayList;

public class TransactionResponseParser {

  /**
   * Frame read by getTagValue, the summary extractors, populateTransactionResponse,
   * resolveAccountType and the status checks. It is null until setResponse or isReferToIssuer
   * stores one, and those methods dereference it without a check, so one of them must be called
   * first.
   */
  private ResponseFrame response;
  /**
   * Flat tag/value list that grows with each addDeclinedTags call and is never cleared here.
   * buildTlvBuffer reads it in pairs, so entries must alternate tag then value.
   */
  private ArrayList<String> declinedTags = new ArrayList<String>();

  /**
   * Tags are matched with case-sensitive contains/indexOf against the element list, so these
   * strings must use the same letter case the TLV parser produces.
   */
  private final String cardholderNameTag = "5F20";
  private final String maskedPanTag = "DFAE5A";
  private final String amountTag = "9F02";
  private final String transactionDateTag = "9A";
  private final String applicationLabelTag = "50";
  private final String aidTag = "9F06";
  private final String signatureTag = "DF28";
  private final String accountTypeTag = "DFA208";
  private final String contactlessTag = "DFAE6B";
  private final String maskedPanAltTag = "DFAE57";
  private final String currencyTag = "5F2A";

  /**
   * Compared case-insensitively against the whole application ID in containsEftposAid, so a longer
   * AID that merely starts with one of these does not match.
   */
  private final String eftposAidA = "A00000038410";
  private final String eftposAidB = "A00000038420";

  private String logTag = "TransactionResponseParser";

  public void setResponse(ResponseFrame response) {
    this.response = response;
  }

  /**
   * The message is chosen from SW2 alone, but the code is SW1 and SW2 joined before conversion.
   * Example: SW1 "9F", SW2 "41" gives "User cancelled" with code 0x9F41 = 40769, provided hexToInt
   * reads the string as hexadecimal.
   */
  public MIURAError buildErrorFromResponse() {
    String errorMessage = null;

    // the error reason is carried in SW2
    switch (HexUtils.hexToInt(response.getSw2())) {

    case 0x40:
      errorMessage = "Invalid issuer public key, hash check failed";
      break;
    case 0x41:
      errorMessage = "User cancelled";
      break;
    case 0x2A:
      errorMessage = "Missing file (data field should list missing file)";
      break;
    case 0x22:
      errorMessage = "Terminal not ready (Continue before start)";
      break;
    case 0x21:
      errorMessage = "Invalid data in command APDU";
      break;
    case 0x23:
      errorMessage = "No smartcard in slot";
      break;
    case 0x25:
      errorMessage = "Invalid card, card respond incorrectly, no MSR fall back allowed";
      break;
    case 0x26:
      errorMessage = "Transaction already in progress";
      break;
    case 0x30:
      errorMessage = "ICC read error";
      break;
    case 0x28:
      errorMessage = "Unsupported card, EMV kernal not configured for this card, MSR fall back allowed";
      break;
    case 0x27:
      errorMessage = "Data missing from command APDU (data field should list missing objects(s))";
      break;
    // Any SW2 not listed still produces an error object, carrying the full status code.
    default:
      errorMessage = "Unknown error";

    }

    MIURAError error = new MIURAError();
    error.setErrorCode(HexUtils.hexToInt(response.getSw1() + response.getSw2()));
    error.setErrorMessage(errorMessage);
    return error;
  }

  /**
   * True only when entries "50", "5F20" and "5F2A" have all been added. contains tests every
   * entry, values included, and an empty list gives false.
   */
  public boolean hasRequiredDeclinedTags() {
    if (null != declinedTags && declinedTags.size() != 0) {
      return (declinedTags.contains("50") && declinedTags.contains("5F20") && declinedTags.contains("5F2A"));
    }

    return false;
  }

  /**
   * Both values come from getTagValue, so this needs a stored response; a tag at the end of the
   * list with no value also counts as absent.
   */
  public boolean hasCardholderNameAndLabel() {
    String cardholderName = getTagValue("5F20");
    String appLabel = getTagValue("50");

    if (cardholderName != null && appLabel != null) {
      return true;
    }

    return false;
  }

  /**
   * SW1 and SW2 are joined and compared without regard to case, so "9F43", "9f43", "9F44" and
   * "9f44" all count as an error status.
   */
  public boolean isResponseStatusError() {
    String status = (response.getSw1() + response.getSw2()).toLowerCase();
    return status.equalsIgnoreCase("9f43") || status.equalsIgnoreCase("9f44");
  }

  /**
   * Pairs each AID (the element after a "4F") with a label (the element after a "50", decoded from
   * hex to text) by order of appearance. Returns null when the frame, its TLV result or its
   * elements are null. It also returns null when no exact "61" entry exists, when the counts
   * differ, or when parsing throws.
   */
  public ArrayList<MIURAApplicationSummary> getApplicationSummariesFrom4F() {

    if (null != response) {
      TlvResponse tlv = response.getTlvResult();

      if (null != tlv) {
        if (null != tlv.getElements()) {
          ArrayList<String> dataElements = tlv.getElements();

          if (dataElements.size() > 0 && dataElements.contains("61")) {
            ArrayList<String> applicationIds = new ArrayList<String>();
            ArrayList<String> applicationLabels = new ArrayList<String>();
            try {

              // Every entry is scanned, values included, so the element following any entry equal
              // to "4F" or "50" is collected.
              for (int i = 0; i < dataElements.size(); i++) {
                if (0 == dataElements.get(i).compareToIgnoreCase("4F")) {
                  applicationIds.add(dataElements.get(i + 1));
                }
                if (0 == dataElements.get(i).compareToIgnoreCase("50")) {
                  applicationLabels.add(HexUtils.hexToText(dataElements.get(i + 1)));
                }
              }

              // Example: two "4F" and two "50" entries give two summaries, the first AID with the
              // first label. If one label is missing, the counts differ and null is returned
              // instead of a partial list.
              if (applicationIds.size() == applicationLabels.size()) {
                ArrayList<MIURAApplicationSummary> summaries = new ArrayList<MIURAApplicationSummary>();

                for (int j = 0; j < applicationIds.size(); j++) {
                  MIURAApplicationSummary summary = new MIURAApplicationSummary();
                  summary.setApplicationId(applicationIds.get(j));
                  summary.setApplicationLabel(applicationLabels.get(j));
                  summaries.add(summary);
                }

                return summaries;
              }
            } catch (RuntimeException ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    }

    return null;
  }

  /**
   * True only for an E2 template whose elements are exactly one tag followed by an empty value
   * string.
   */
  public boolean isEmptyDataResponse() {
    if (null != response.getTlvResult() && response.getTlvResult().getTagValue() == TagValue.E2) {
      ArrayList<String> data = response.getTlvResult().getElements();

      if (data.size() == 2 && data.get(1).isEmpty()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Same pairing as the 4F variant, but AIDs come from "9F06" entries, and the list only needs a
   * "50" or a "9F06" entry. A list with labels but no 9F06 AIDs gives mismatched counts and
   * returns null; a list with neither returns an empty summary list.
   */
  public ArrayList<MIURAApplicationSummary> getApplicationSummariesFrom9F06() {

    if (null != response) {
      TlvResponse tlv = response.getTlvResult();

      if (null != tlv) {
        if (null != tlv.getElements()) {

          ArrayList<String> matchingElements = tlv.getElements();

          if (matchingElements.size() > 0
              && (matchingElements.contains("50") || matchingElements.contains("9F06"))) {

            ArrayList<String> applicationIds = new ArrayList<String>();
            ArrayList<String> applicationLabels = new ArrayList<String>();

            try {

              for (int i = 0; i < matchingElements.size(); i++) {
                if (0 == matchingElements.get(i).compareToIgnoreCase("9F06")) {
                  applicationIds.add(matchingElements.get(i + 1));
                }
                if (0 == matchingElements.get(i).compareToIgnoreCase("50")) {
                  applicationLabels.add(HexUtils.hexToText(matchingElements.get(i + 1)));
                }
              }

              if (applicationIds.size() == applicationLabels.size()) {
                ArrayList<MIURAApplicationSummary> summaries = new ArrayList<MIURAApplicationSummary>();

                for (int j = 0; j < applicationIds.size(); j++) {
                  MIURAApplicationSummary summary = new MIURAApplicationSummary();
                  summary.setApplicationId(applicationIds.get(j));
                  summary.setApplicationLabel(applicationLabels.get(j));
                  summaries.add(summary);
                }

                return summaries;
              }
            } catch (RuntimeException ex) {
              ex.printStackTrace();
            }
          }
        }
      }
    }

    return null;
  }


  /**
   * Reads characters 1 to 6, skipping the first, as for track data that starts with a sentinel
   * such as ';'. Example: ";4111111111111111" gives 411111, so "VISA". Null, empty, shorter than 7
   * characters, or outside every range gives "MAG SWIPE". Non-digits in those positions make
   * Integer.valueOf throw NumberFormatException, which is not caught here.
   */
  public String getCardScheme(String pan) {

    if (null != pan && !pan.isEmpty()) {

      if (pan.length() >= 7) {
        int iin = Integer.valueOf(pan.substring(1, 7));

        if (iin >= 400000 && iin <= 499999) {
          return "VISA";
        }

        if (iin >= 510000 && iin <= 559999) {
          return "MASTERCARD";
        }

        if ((iin >= 340000 && iin <= 349999) || (iin >= 370000 && iin <= 379999)) {
          return "AMEX";
        }
      }
    }

    return "MAG SWIPE";
  }

  /**
   * Replaces the stored response as a side effect, so later calls on this parser read this frame.
   * Only a DFAE07 value of "01" gives true.
   */
  public boolean isReferToIssuer(ResponseFrame response) {
    setResponse(response);

    String responseCode = getTagValue("DFAE07");
    if (null == responseCode) {
      return false;
    }

    if (0 == responseCode.compareToIgnoreCase("01")) {
      return true;
    }

    return false;
  }

  /**
   * Returns the code followed by its description, for example "51" gives "51 Insufficient funds"
   * and an unlisted "99" gives "99 Unknown error". A null code returns null.
   */
  public String describeResponseCode(String responseCode) {
    if (null != responseCode) {
      String desc = null;

      if (0 == responseCode.compareToIgnoreCase("01")) {
        desc = "Refer to card issuer";
      } else if (0 == responseCode.compareToIgnoreCase("03")) {
        desc = "Invalid merchant";
      } else if (0 == responseCode.compareToIgnoreCase("04")) {
        desc = "Capture card";
      } else if (0 == responseCode.compareToIgnoreCase("05")) {
        desc = "Do not honour";
      } else if (0 == responseCode.compareToIgnoreCase("12")) {
        desc = "Invalid transaction";
      } else if (0 == responseCode.compareToIgnoreCase("13")) {
        desc = "Invalid amount";
      } else if (0 == responseCode.compareToIgnoreCase("14")) {
        desc = "Invalid card number";
      } else if (0 == responseCode.compareToIgnoreCase("15")) {
        desc = "Invalid issuer";
      } else if (0 == responseCode.compareToIgnoreCase("25")) {
        desc = "Unable to locate original transaction";
      } else if (0 == responseCode.compareToIgnoreCase("30")) {
        desc = "Format error";
      } else if (0 == responseCode.compareToIgnoreCase("39")) {
        desc = "No Credit Account";
      } else if (0 == responseCode.compareToIgnoreCase("41")) {
        desc = "Lost card";
      } else if (0 == responseCode.compareToIgnoreCase("43")) {
        desc = "Stolen card";
      } else if (0 == responseCode.compareToIgnoreCase("51")) {
        desc = "Insufficient funds";
      } else if (0 == responseCode.compareToIgnoreCase("52")) {
        desc = "No Cheque Account";
      } else if (0 == responseCode.compareToIgnoreCase("53")) {
        desc = "No Savings Account";
      } else if (0 == responseCode.compareToIgnoreCase("54")) {
        desc = "Expired card";
      } else if (0 == responseCode.compareToIgnoreCase("55")) {
        desc = "Invalid PIN";
      } else if (0 == responseCode.compareToIgnoreCase("57")) {
        desc = "Transaction not permitted to cardholder";
      } else if (0 == responseCode.compareToIgnoreCase("58")) {
        desc = "Transaction not permitted on terminal";
      } else if (0 == responseCode.compareToIgnoreCase("61")) {
        desc = "Exceeds withdrawal limit";
      } else if (0 == responseCode.compareToIgnoreCase("62")) {
        desc = "Restricted card";
      } else if (0 == responseCode.compareToIgnoreCase("63")) {
        desc = "Security violation";
      } else if (0 == responseCode.compareToIgnoreCase("65")) {
        desc = "Exceeds withdrawal frequency limit";
      } else if (0 == responseCode.compareToIgnoreCase("77")) {
        desc = "Reconcile error";
      } else if (0 == responseCode.compareToIgnoreCase("80")) {
        desc = "Invalid date";
      } else if (0 == responseCode.compareToIgnoreCase("75")) {
        desc = "Allowable number of PIN tries exceeded";
      } else if (0 == responseCode.compareToIgnoreCase("91")) {
        desc = "Authorisation system or issuer not available";
      } else if (0 == responseCode.compareToIgnoreCase("92")) {
        desc = "Unable to route transaction";
      } else if (0 == responseCode.compareToIgnoreCase("93")) {
        desc = "Violation law";
      } else if (0 == responseCode.compareToIgnoreCase("94")) {
        desc = "Duplicate transmission detected";
      } else if (0 == responseCode.compareToIgnoreCase("96")) {
        desc = "System error";
      } else {
        desc = "Unknown error";
      }

      return responseCode + " " + desc;
    }

    return null;
  }

  /**
   * A leading ';' is skipped before the two-digit prefix is taken, so ";3712..." and "3712..."
   * both give true. The PAN needs at least two characters after any ';', or substring throws.
   */
  public boolean isAmexPan(String pan) {
    if (null != pan && !pan.isEmpty()) {
      String prefix;

      if (pan.substring(0, 1).equals(";")) {
        prefix = pan.substring(1, 3);
      } else {
        prefix = pan.substring(0, 2);
      }

      if (prefix.equalsIgnoreCase("34") || prefix.equalsIgnoreCase("37")) {
        return true;
      }
    }

    return false;
  }

  /**
   * True when any summary's AID equals one of the two constants, ignoring case. Each summary must
   * have a non-null application ID. Null or empty input gives false.
   */
  public boolean containsEftposAid(ArrayList<MIURAApplicationSummary> appSummaries) {

    if (null != appSummaries && appSummaries.size() != 0) {
      for (MIURAApplicationSummary application : appSummaries) {
        if (application.getApplicationId().equalsIgnoreCase(eftposAidA)
            || application.getApplicationId().equalsIgnoreCase(eftposAidB)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Sets fields only for tags that are present, using the first occurrence of each tag. It needs a
   * stored response and a non-null transactionResponse.
   */
  public void populateTransactionResponse(MIURATransactionResponse transactionResponse) {
    TlvResponse tlv = response.getTlvResult();

    if (null != tlv) {
      if (null != tlv.getElements()) {

        ArrayList<String> dataElements = tlv.getElements();

        if (dataElements.size() > 0) {

          // One try covers every step, so an exception in an early step skips all later ones. For
          // example, a non-numeric amount stops the name, PAN, date and signature from being set.
          try {

            // amount
            if (dataElements.contains(amountTag)) {
              int index = dataElements.indexOf(amountTag);

              if (index != -1) {
                // The value is parsed as a decimal int to drop leading zeros: "000000001250"
                // becomes "1250". Values above Integer.MAX_VALUE throw and end the whole block.
                transactionResponse.setAmountAuthorized(String.valueOf(Integer.valueOf(dataElements
                    .get(index + 1))));
              }
            }

            // cardholder's name
            if (dataElements.contains(cardholderNameTag)) {
              int index = dataElements.indexOf(cardholderNameTag);

              if (index != -1) {
                transactionResponse.setCardHoldersName(HexUtils.hexToText(dataElements.get(index + 1)));
              }
            }

            // masked pan
            if (dataElements.contains(maskedPanTag)) {
              int index = dataElements.indexOf(maskedPanTag);

              if (index != -1) {
                // Every 'F' becomes 'X', for example "541333FFFFFF0001" becomes
                // "541333XXXXXX0001".
                transactionResponse.setMaskedPan(dataElements.get(index + 1).replace("F", "X"));
              }
            }

            // transaction date
            if (dataElements.contains(transactionDateTag)) {
              int index = dataElements.indexOf(transactionDateTag);

              if (index != -1) {
                transactionResponse.setTransactionDate(dataElements.get(index + 1));
              }
            }

            // masked pan
            if (dataElements.contains(maskedPanAltTag)) {
              // The value is split on 'D'. Only when exactly two parts result does the first part
              // replace any PAN already set from DFAE5A, for example "1234XXXX5678D9912" gives
              // "1234XXXX5678". With no 'D' or several, the earlier PAN stays.
              int index = dataElements.indexOf(maskedPanAltTag);

              if (index != -1) {
                String maskedPan = dataElements.get(index + 1);
                String[] maskedPanParts = maskedPan.split("D");

                if (maskedPanParts.length == 2) {
                  transactionResponse.setMaskedPan(maskedPanParts[0]);
                }
              }
            } else if (dataElements.contains(contactlessTag)) {
              // Checked only when DFAE57 is absent. The same 'D' split applies, and a two-part
              // result also marks the transaction as contactless mag-stripe.
              int index2 = dataElements.indexOf(contactlessTag);

              if (index2 != -1) {
                String maskedPan = dataElements.get(index2 + 1);
                String[] maskedPanParts = maskedPan.split("D");

                if (maskedPanParts.length == 2) {
                  transactionResponse.setMaskedPan(maskedPanParts[0]);
                  transactionResponse.setContactlessMagStripeTransaction(true);
                }
              }
            }

            // signature
            if (dataElements.contains(signatureTag)) {
              // For chip-and-PIN transactions, DF28 values "01", "02" and "04" mean no signature
              // and any other value requires one. Other transactions with DF28 never require one.
              // When DF28 is absent, a signature is always required.
              int index = dataElements.indexOf(signatureTag);

              if (index != -1) {
                String method = dataElements.get(index + 1);
                HexUtils.hexToBytes(method);

                if (transactionResponse.isChipnPin()) {
                  if (0 == method.compareToIgnoreCase("01") || 0 == method.compareToIgnoreCase("02")
                      || 0 == method.compareToIgnoreCase("04")) {
                    transactionResponse.setSignatureRequired(false);
                  } else {
                    transactionResponse.setSignatureRequired(true);
                  }
                } else {
                  transactionResponse.setSignatureRequired(false);
                }
              }
            } else {
              transactionResponse.setSignatureRequired(true);
            }
          } catch (RuntimeException ex) {
            ex.printStackTrace();
          }

        }
      }
    }
  }

  /**
   * Appends in the given order without removing duplicates. Callers must pass tag/value pairs so
   * buildTlvBuffer keeps its alignment.
   */
  public void addDeclinedTags(ArrayList<String> tags) {
    declinedTags.addAll(tags);
  }

  /**
   * Copies the given frame's elements, so that frame's TLV result and elements must be non-null.
   * It then appends each declined pair whose tag is not already an entry and encodes every pair in
   * sequence. Example: frame [9F02, 000000001000] with declined [5F20, 4A4F, 9F02, 000000000500]
   * adds the 5F20 pair and skips the second 9F02 pair with its value.
   */
  public StringBuffer buildTlvBuffer(ResponseFrame response) {

    ArrayList<String> dataElements = new ArrayList<String>();
    dataElements.addAll(response.getTlvResult().getElements());

    // declined tags are stored as tag/value pairs; add those not already present
    for (int i = 0; i < declinedTags.size(); i++) {
      String tag = declinedTags.get(i);

      if (dataElements.contains(tag)) {
        // Skips the value of a pair that is already present, so the loop's own increment lands on
        // the next tag.
        i++; // advance index
      } else {
        MintLog.logVerboseKv(logTag, "declinedTags: " + tag);
        dataElements.add(tag);
        dataElements.add(declinedTags.get(++i));
      }
    }

    StringBuffer data = new StringBuffer();
    // One element is reused for every pair; its tag and value are both set again before each
    // encode.
    TlvElement element = new TlvElement();

    for (int i = 0; i < dataElements.size(); i++) {
      element.setTag(dataElements.get(i));
      // ++i moves onto the value, and the loop increment then moves on to the next tag. An
      // odd-length list throws on the last tag, which is not caught here.
      element.setValue(dataElements.get(++i));
      data.append(element.encode());
    }

    return data;
  }

  /**
   * Returns the element after the first entry equal to the tag, using case-sensitive matching that
   * also checks values. A tag in the last position throws inside the try and yields null, as does
   * a missing tag or a null element list.
   */
  public String getTagValue(String tag) {

    TlvResponse tlv = response.getTlvResult();

    if (null != tlv) {
      ArrayList<String> dataElements = tlv.getElements();

      if (null != dataElements) {
        try {
          if (dataElements.contains(tag)) {
            int index = dataElements.indexOf(tag);
            return dataElements.get(index + 1);
          }
        } catch (RuntimeException ex) {
        }
      }
    }

    return null;
  }

  /**
   * Works only on E1 frames containing DFA208. Both the reported value and each option code are
   * turned into a digit by treating the hex-decoded number as a character. Example: "32" gives
   * 0x32, the character '2', so 2, which matches an option whose code is also "32". The first
   * matching option wins.
   */
  public MIURATransactionResponse.AccountType resolveAccountType(StringBuffer data,
      ArrayList<AccountSelection.AccountOption> accountType) {

    TlvResponse tlv = response.getTlvResult();

    if (null != tlv && null != tlv.getElements()) {

      if (tlv.getTagValue() == TagValue.E1) {

        ArrayList<String> dataElements = tlv.getElements();

        if (dataElements.contains(accountTypeTag)) {
          int index = dataElements.indexOf(accountTypeTag);
          String value = dataElements.get(index + 1);
          int selection = Character.getNumericValue(HexUtils.hexToInt(value));

          for (int k = 0; k < accountType.size(); k++) {
            AccountSelection.AccountOption account = accountType.get(k);
            int accountValue = Character.getNumericValue(HexUtils.hexToInt(account.getCode()));

            if (selection == accountValue) {
              // Appends tag, the value's length in bytes (hex characters / 2, so "32" gives 1) and
              // the value. This happens only when an option matches.
              data.append(accountTypeTag).append(HexUtils.intToHex(value.length() / 2)).append(value);

              String result = account.getName();

              // Order matters: a name such as "EFTPOS_CREDIT" hits the "CREDIT" test first, so
              // CREDIT_LINE is returned only for names containing "EFTPOS_CRE" but not "CREDIT".
              if (result.contains("EFTPOS_SAV")) {
                return MIURATransactionResponse.AccountType.SAVING;
              } else if (result.contains("EFTPOS_CHQ")) {
                return MIURATransactionResponse.AccountType.CHEQUE;
              } else if (result.contains("EFTPOS_CUR")) {
                return MIURATransactionResponse.AccountType.CURRENT;
              } else if (result.contains("EFTPOS_DEF")) {
                return MIURATransactionResponse.AccountType.DEFAULT;
              } else if (result.contains("CREDIT")) {
                return MIURATransactionResponse.AccountType.CREDIT;
              } else if (result.contains("EFTPOS_CRE")) {
                return MIURATransactionResponse.AccountType.CREDIT_LINE;
              }

              return MIURATransactionResponse.AccountType.UNKNOWN;
            }
          }
        }
      }
    }

    return MIURATransactionResponse.AccountType.UNKNOWN;
  }

  /**
   * Parses an E1 frame with DataTag48Parser. If parsing succeeds and offline is not allowed, it
   * marks the card removed and returns true. If parsing succeeds and offline is allowed, it clears
   * the flag and returns false. In every other case the config is left unchanged and false is
   * returned.
   */
  public boolean handleCardRemoved(ResponseFrame frame, CardConfig config) {
    if (frame.getTlvResult() != null && frame.getTlvResult().getTagValue() == TagValue.E1) {

      ArrayList<String> remoteResponse = frame.getTlvResult().getElements();
      DataTag48Parser parser = new DataTag48Parser();

      if (parser.parse(remoteResponse)) {
        if (!parser.isOfflineAllowed()) {
          config.setCardRemoved(true);
          MintLog.logVerboseKv(logTag, "Card Removed");
          return true;
        }
        config.setCardRemoved(false);
      }
    }
    return false;
  }

  public boolean isAmexOrPureEftpos(String maskedPan, ArrayList<MIURAApplicationSummary> summaries,
      MIURAPaymentRequest paymentRequest) {
    // Nothing to decide from, so the result is false without reading paymentRequest.
    if ((maskedPan == null || maskedPan.isEmpty()) && (summaries == null || summaries.isEmpty())) {
      return false;
    }

    // A non-empty PAN decides alone. Summaries are checked only when the PAN is null or empty, and
    // paymentRequest must then be non-null. A summary matches when its AID contains a configured
    // pure EFTPOS AID, so a configured prefix matches longer AIDs.
    if (maskedPan != null && !maskedPan.isEmpty()) {
      String prefix;

      // Same prefix rule as isAmexPan, for example ";3712..." gives "37" and so true. A non-Amex
      // PAN falls through to false.
      if (maskedPan.substring(0, 1).equals(";")) {
        prefix = maskedPan.substring(1, 3);
      } else {
        prefix = maskedPan.substring(0, 2);
      }

      if (prefix.equalsIgnoreCase("34") || prefix.equalsIgnoreCase("37")) {
        return true;
      }
    } else if (summaries != null) {
      for (MIURAApplicationSummary mas : summaries) {
        if (paymentRequest.getPureEFTPOSAids() != null && paymentRequest.getPureEFTPOSAids().size() > 0) {
          for (String s : paymentRequest.getPureEFTPOSAids()) {
            if (mas.getApplicationId().contains(s)) {
              return true;
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * The containment runs the opposite way to isAmexOrPureEftpos: here the configured AID must
   * contain the given ID. Example: configured "A0000003841010" with ID "A000000384" gives true. An
   * empty ID matches any configured AID, and a null request gives false.
   */
  public boolean matchesPureEftposAid(String applicationId, MIURAPaymentRequest paymentRequest) {

    if (paymentRequest != null) {
      ArrayList<String> pureAis = paymentRequest.getPureEFTPOSAids();

      if (pureAis != null && pureAis.size() != 0) {
        for (String aid : pureAis) {
          if (aid.contains(applicationId)) {
            return true;
          }
        }
      }
    }

    return false;
  }
}
