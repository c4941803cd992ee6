/*
 * Builds a KeyInjectionResponse from a Gson tree. parse stores the response code and optional
 * error. When loadFiles is a non-null object, it reads that object's seven string fields, converts
 * each one with decodeField, and wraps the single LoadFiles block in a one-element list.
 */
package com.cyvenia.mintegrate.sdk.deserializers;

import android.util.Base64;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.core.responses.KeyInjectionResponse;
import com.cyvenia.mintegrate.sdk.dto.LoadFiles;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KeyInjectionResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    /**
     * The responseCode and errorMessage keys must exist, since get on a missing key returns null
     * and the chained call throws.
     */
    public KeyInjectionResponse parse(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        KeyInjectionResponse injectionResponse = new KeyInjectionResponse();
        JsonObject jsonObject = json.getAsJsonObject();

        //Store responseCode
        injectionResponse.setResponseCode(jsonObject.get("responseCode").getAsString());

        //Store errorMessage
        if (!jsonObject.get("errorMessage").isJsonNull()){
            injectionResponse.setErrorMessage(jsonObject.get("errorMessage").getAsString());
        }

        //Store LoadFiles
        if (jsonObject.has("loadFiles") && !jsonObject.get("loadFiles").isJsonNull()){
            // Each of the seven keys read below must be present and hold a string; a missing key
            // makes get return null, and the resulting NullPointerException ends parsing.
            JsonObject loadFilesObject = jsonObject.get("loadFiles").getAsJsonObject();
            if (loadFilesObject != null){
                ArrayList<LoadFiles> loadFiles = new ArrayList<>();

                //Create a new LoadFiles object
                LoadFiles loadFilesBlock = new LoadFiles();

                //Store the fields
                loadFilesBlock.setDukptPinTr31(decodeField(loadFilesObject.get("dukpt_pin_0001_tr31").getAsString()));
                loadFilesBlock.setDukptPinIksn(decodeField(loadFilesObject.get("dukpt_pin_iksn_0001_txt").getAsString()));
                loadFilesBlock.setDukptSredTr31(decodeField(loadFilesObject.get("dukpt_sred_0001_tr31").getAsString()));
                loadFilesBlock.setDukptSredIksn(decodeField(loadFilesObject.get("dukpt_sred_iksn_0001_txt").getAsString()));
                loadFilesBlock.setHsmCertificate(decodeField(loadFilesObject.get("hsm_crt").getAsString()));
                loadFilesBlock.setKbpkRsa(decodeField(loadFilesObject.get("kbpk_0001_rsa").getAsString()));
                loadFilesBlock.setKbpkRsaSignature(decodeField(loadFilesObject.get("kbpk_0001_rsa_sig").getAsString()));

                loadFiles.add(loadFilesBlock);
                injectionResponse.setLoadFiles(loadFiles);

            }
        }

        return injectionResponse;
    }

    /**
     * Base64-decodes the field with flag 0 (Android's DEFAULT) and passes the bytes to
     * HexUtils.bytesToHexSigned, returning its string; input that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public String decodeField(String field){
        return HexUtils.bytesToHexSigned(Base64.decode(field.getBytes(), 0));
    }
}
