/*
 * Converts a settings JSON reply into a SettingsResponse holding one UserSetting per entry of the
 * settings array, in array order. deserialize hands off to parse, which reads the code and
 * optional error. For each entry it copies property, enabled and editAllowed, maps the type and
 * subType text onto enums, and stores value in a form chosen by the parsed type. The type must be
 * parsed before the value, because the value switch reads it back from the UserSetting.
 */
package com.cyvenia.mintegrate.sdk.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenia.mintegrate.core.models.UserSetting;
import com.cyvenia.mintegrate.core.responses.SettingsResponse;

import java.lang.reflect.Type;

/**
 * @see com.cyvenia.mintegrate.core.responses.SettingsResponse
 */
public class SettingsResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    /**
     * The responseCode, errorMessage and settings keys must be present; a missing one makes get
     * return null, and the chained call throws.
     */
    public SettingsResponse parse(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        SettingsResponse response = new SettingsResponse();
        // Store the response code
        response.setResponseCode(jsonObject.get("responseCode").getAsString());

        //Store the errormessage if it is non-null
        if (!jsonObject.get("errorMessage").isJsonNull()) {
            response.setErrorMessage(jsonObject.get("errorMessage").getAsString());
        }

        JsonArray settings = jsonObject.get("settings").getAsJsonArray();
        for (int i = 0; i < settings.size(); i++){
            JsonObject item = settings.get(i).getAsJsonObject();
            // A fresh UserSetting is built for each entry; any field whose key is absent or JSON
            // null is simply not set.
            UserSetting userSetting = new UserSetting();

            if (item.has("property") && !item.get("property").isJsonNull()){
                userSetting.setProperty(item.get("property").getAsString());
            }

            if (item.has("enabled") && !item.get("enabled").isJsonNull()){
                userSetting.setEnabled(item.get("enabled").getAsBoolean());
            }

            if (item.has("type") && !item.get("type").isJsonNull()){
                String value = item.get("type").getAsString();
                UserSetting.Type type;

                // Matching ignores case against each constant's toString, so "numeric" and
                // "NUMERIC" give the same result when that text is "NUMERIC"; any other text, such
                // as "date", becomes UNKNOW.
                if (value.compareToIgnoreCase(UserSetting.Type.NUMERIC.toString()) == 0){
                    type = UserSetting.Type.NUMERIC;
                    userSetting.setType(type);
                } else if (value.compareToIgnoreCase(UserSetting.Type.BOOLEAN.toString()) == 0){
                    type = UserSetting.Type.BOOLEAN;
                    userSetting.setType(type);
                } else if (value.compareToIgnoreCase(UserSetting.Type.TEXT.toString()) == 0){
                    type = UserSetting.Type.TEXT;
                    userSetting.setType(type);
                } else {
                    type = UserSetting.Type.UNKNOW;
                    userSetting.setType(type);
                }
            }

            if (item.has("subType") && !item.get("subType").isJsonNull()){
                String value = item.get("subType").getAsString();
                UserSetting.SubType subType;

                // subType uses the same case-insensitive match; any text other than the PERCENTAGE
                // or AMOUNT text becomes UNKNOW.
                if (value.compareToIgnoreCase(UserSetting.SubType.PERCENTAGE.toString()) == 0){
                    subType = UserSetting.SubType.PERCENTAGE;
                    userSetting.setSubType(subType);
                } else if (value.compareToIgnoreCase(UserSetting.SubType.AMOUNT.toString()) == 0){
                    subType = UserSetting.SubType.AMOUNT;
                    userSetting.setSubType(subType);
                } else {
                    subType = UserSetting.SubType.UNKNOW;
                    userSetting.setSubType(subType);
                }
            }

            if (item.has("value") && !item.get("value").isJsonNull()){
                // The switch relies on the type set above; this method assigns no type to an entry
                // without a type key.
                switch(userSetting.getType()){
                    // Every NUMERIC subtype stores the raw string, so "15" stays "15"; BOOLEAN
                    // stores a boolean through getAsBoolean, and UNKNOW types skip the value
                    // entirely.
                    case NUMERIC:
                        if (userSetting.getSubType() == UserSetting.SubType.PERCENTAGE){
                            userSetting.setValue(item.get("value").getAsString());
                        } else if (userSetting.getSubType() == UserSetting.SubType.AMOUNT){
                            userSetting.setValue(item.get("value").getAsString());
                        } else {
                            userSetting.setValue(item.get("value").getAsString());
                        }
                        break;
                    case BOOLEAN:
                        userSetting.setValue(item.get("value").getAsBoolean());
                        break;

                    case TEXT:
                        userSetting.setValue(item.get("value").getAsString());
                        break;
                    default:
                        //Value wasn't to be set
                        break;
                }
            }

            if (item.has("editAllowed") && !item.get("editAllowed").isJsonNull()){
                userSetting.setEditAllowed(item.get("editAllowed").getAsBoolean());
            }

            // Appends to the list returned by getSettings, so the response has to supply a list
            // that accepts additions.
            response.getSettings().add(userSetting);
        }
        return response;
    }
}
