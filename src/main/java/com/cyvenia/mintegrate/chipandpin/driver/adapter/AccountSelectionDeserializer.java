/*
 * Converts a Gson JSON tree into an AccountSelection by reading the object under the
 * "accountSelection" key one section at a time: version, then cardConfig, lineIds and keyIds. Each
 * JSON array becomes an ArrayList of the matching nested DTO, in array order. Gson calls
 * deserialize, which hands the work straight to parseAccountSelection. Every key is optional, and
 * a missing key skips its setter. A key that is present but has the wrong JSON shape ends the
 * parse with a Gson exception. Leaf values are stored as strings.
 */
package com.cyvenia.mintegrate.chipandpin.driver.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.Account2;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.AccountGroup;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.AidEntry;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.AidRange;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.Application2;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.LineConfig;
import com.cyvenia.mintegrate.chipandpin.driver.dto.AccountSelection.LineId;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Implements the raw JsonDeserializer type, so deserialize returns Object, and a caller that gets
 * the result through Gson casts it to AccountSelection.
 */
public class AccountSelectionDeserializer implements JsonDeserializer {
    /**
     * Builds a fresh AccountSelection on each call and keeps no fields between calls. It returns
     * null, not an empty object, when the root lacks "accountSelection".
     */
    public AccountSelection parseAccountSelection(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        AccountSelection accountSelection = new AccountSelection();

        // getAsJsonObject throws IllegalStateException if the top-level JSON is an array or a
        // primitive, so the input must be a JSON object.
        JsonObject root = json.getAsJsonObject();
        if(root.has("accountSelection")) {
            JsonObject accountSelectionObject = root.getAsJsonObject("accountSelection");
            // getAsString turns a number into its text, so "version": 2 and "version": "2" both
            // store "2".
            if(accountSelectionObject.has("version")) {
                accountSelection.setVersion(accountSelectionObject.get("version").getAsString());
            }

            // Each cardConfig item must be an object. It becomes one Application2, whose lists are
            // set only when their keys appear.
            if(accountSelectionObject.has("cardConfig")) {
                JsonArray cardConfigElements = accountSelectionObject.getAsJsonArray("cardConfig");
                ArrayList<Application2> application2s = new ArrayList<>();
                for(int i=0; i<cardConfigElements.size(); i++) {
                    JsonObject cardConfigObject = cardConfigElements.get(i).getAsJsonObject();
                    Application2 application2 = new Application2();

                    // Each AID array item is read as a string and wrapped in its own AidEntry,
                    // keeping order and duplicates, so ["X","X"] yields two entries.
                    if(cardConfigObject.has("AID")) {
                        JsonArray aidElements = cardConfigObject.getAsJsonArray("AID");
                        ArrayList<AidEntry> aidEntries = new ArrayList<>();
                        for(int j=0; j<aidElements.size(); j++) {
                            AidEntry aidEntry = new AidEntry();
                            aidEntry.setAid(aidElements.get(j).getAsString());

                            aidEntries.add(aidEntry);
                        }
                        application2.setAids(aidEntries);
                    }

                    // BIN-RANGE items become AidRange objects holding the bounds as unparsed
                    // strings. A range with only one bound is still added: {"BIN-MinRange":"100"}
                    // sets minRange and leaves setMaxRange uncalled.
                    if(cardConfigObject.has("BIN-RANGE")) {
                        JsonArray binRangeElements = cardConfigObject.getAsJsonArray("BIN-RANGE");
                        ArrayList<AidRange> aidRanges = new ArrayList<>();
                        for(int j=0; j<binRangeElements.size(); j++) {
                            JsonElement binRangeElement = binRangeElements.get(j);
                            // Throws if the array item is not a JSON object.
                            JsonObject binRangeObject = binRangeElement.getAsJsonObject().getAsJsonObject();
                            AidRange aidRange = new AidRange();

                            if(binRangeObject.has("BIN-MinRange")) {
                                aidRange.setMinRange(binRangeObject.get("BIN-MinRange").getAsString());
                            }

                            if(binRangeObject.has("BIN-MaxRange")) {
                                aidRange.setMaxRange(binRangeObject.get("BIN-MaxRange").getAsString());
                            }

                            aidRanges.add(aidRange);
                        }
                        application2.setBinRanges(aidRanges);
                    }

                    // lineConfigId and keyConfigId are stored as given. Nothing here checks that
                    // they match an entry in lineIds or keyIds below.
                    if(cardConfigObject.has("lineConfigId")) {
                        application2.setLineConfigId(cardConfigObject.get("lineConfigId").getAsString());
                    }

                    if(cardConfigObject.has("keyConfigId")) {
                        application2.setKeyConfigId(cardConfigObject.get("keyConfigId").getAsString());
                    }

                    application2s.add(application2);
                }
                // An empty cardConfig array still sets an empty list. This differs from an absent
                // key, where setCardConfigs is never called.
                accountSelection.setCardConfigs(application2s);
            }

            // lineIds items become LineId objects, each with a lineConfig list of line and
            // lineIndex pairs. lineIndex stays a string even when the JSON holds a number, so 2 is
            // stored as "2".
            if(accountSelectionObject.has("lineIds")) {
                JsonArray lineIdElements = accountSelectionObject.getAsJsonArray("lineIds");
                ArrayList<LineId> lineIds = new ArrayList<>();
                for(int i=0; i<lineIdElements.size(); i++) {
                    LineId lineId = new LineId();
                    JsonObject lineIdObject = lineIdElements.get(i).getAsJsonObject();
                    if(lineIdObject.has("lineConfigId")) {
                        lineId.setLineConfigId(lineIdObject.get("lineConfigId").getAsString());
                    }

                    if(lineIdObject.has("comment")) {
                        lineId.setComment(lineIdObject.get("comment").getAsString());
                    }

                    if(lineIdObject.has("lineConfig")) {
                        ArrayList<LineConfig> lineConfigs = new ArrayList<>();
                        JsonArray lineConfigElements = lineIdObject.getAsJsonArray("lineConfig");
                        for(int j=0; j<lineConfigElements.size(); j++) {
                            JsonObject lineConfigObject = lineConfigElements.get(j).getAsJsonObject();
                            LineConfig lineConfig = new LineConfig();
                            if(lineConfigObject.has("line")) {
                                lineConfig.setLine(lineConfigObject.get("line").getAsString());
                            }

                            if(lineConfigObject.has("lineIndex")) {
                                lineConfig.setLineIndex(lineConfigObject.get("lineIndex").getAsString());
                            }

                            lineConfigs.add(lineConfig);
                        }
                        lineId.setLineConfig(lineConfigs);
                    }

                    lineIds.add(lineId);
                }
                accountSelection.setLineIds(lineIds);
            }

            // keyIds uses the same pattern one level deeper: each item is an AccountGroup whose
            // keyConfig array is mapped to Account2 objects.
            if(accountSelectionObject.has("keyIds")) {
                ArrayList<AccountGroup> accountGroups = new ArrayList<>();
                JsonArray keyIdElements = accountSelectionObject.getAsJsonArray("keyIds");
                for(int i=0; i<keyIdElements.size(); i++) {
                    AccountGroup accountGroup = new AccountGroup();
                    JsonObject keyIdObject = keyIdElements.get(i).getAsJsonObject();
                    if(keyIdObject.has("keyConfigId")) {
                        accountGroup.setKeyConfigId(keyIdObject.get("keyConfigId").getAsString());
                    }

                    if(keyIdObject.has("comment")) {
                        accountGroup.setComment(keyIdObject.get("comment").getAsString());
                    }

                    if(keyIdObject.has("keyConfig")) {
                        JsonArray keyConfigElements  = keyIdObject.getAsJsonArray("keyConfig");
                        ArrayList<Account2> account2s = new ArrayList<>();
                        for(int j=0; j<keyConfigElements.size(); j++) {
                            Account2 account2 = new Account2();
                            JsonObject keyConfigObject = keyConfigElements.get(j).getAsJsonObject();
                            // Each of the five Account2 fields is copied on its own, so an item
                            // with only "keymap" produces an Account2 with just that field set.
                            if(keyConfigObject.has("keymap")) {
                                account2.setKeymap(keyConfigObject.get("keymap").getAsString());
                            }

                            if(keyConfigObject.has("cardType")) {
                                account2.setCardType(keyConfigObject.get("cardType").getAsString());
                            }

                            if(keyConfigObject.has("lineConfigId")) {
                                account2.setLineConfigId(keyConfigObject.get("lineConfigId").getAsString());
                            }

                            if(keyConfigObject.has("keyConfigId")) {
                                account2.setKeyConfigId(keyConfigObject.get("keyConfigId").getAsString());
                            }

                            if(keyConfigObject.has("accountTypeId")) {
                                account2.setAccountTypeId(keyConfigObject.get("accountTypeId").getAsString());
                            }

                            account2s.add(account2);
                        }
                        accountGroup.setKeyConfig(account2s);
                    }

                    accountGroups.add(accountGroup);
                }

                accountSelection.setKeyIds(accountGroups);
            }

            // Returned whenever the accountSelection key exists, even if its object is the empty
            // {}.
            return accountSelection;
        }

        // Reached when the root has no accountSelection key, so callers must handle a null result.
        return null;
    }

    /**
     * Gson entry point; all the work is done in parseAccountSelection with the same arguments.
     */
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return parseAccountSelection(json, typeOfT, context);
    }
}
