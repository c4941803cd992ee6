/*
 * Turns a TMS JSON reply into a TMSResponse whose data maps each entry's type string to the list
 * of DownloadableFile objects listed under it. parse reads the code and optional error, then for
 * each element of data builds one file object per item in files, copying the group's type into
 * each one.
 */
package com.cyvenia.mintegrate.sdk.deserializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyvenia.mintegrate.core.models.DownloadableFile;
import com.cyvenia.mintegrate.core.responses.TMSResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TMSResponseDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        return parse(json, typeOfT, context);
    }

    /**
     * Only responseCode is required at the top level; errorMessage and data are checked with has
     * before use, so either may be missing or null.
     */
    public TMSResponse parse(JsonElement json, final Type typeOfT, final JsonDeserializationContext context){
        JsonObject jsonObject = json.getAsJsonObject();
        TMSResponse response = new TMSResponse();

        //Store responseCode strings
        response.setResponseCode(jsonObject.get("responseCode").getAsString());

        //Store the errormessage if it is non-null
        if (jsonObject.has("errorMessage") && !jsonObject.get("errorMessage").isJsonNull()){
            response.setErrorMessage(jsonObject.get("errorMessage").getAsString());
        }

        //Store all the files in to the mapped list
        if (jsonObject.has("data") && !jsonObject.get("data").isJsonNull()){
            JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
            for (int i = 0; i < dataArray.size(); i++){
                JsonObject item = dataArray.get(i).getAsJsonObject();

                // Keeps this initial blank value when type is absent or null, so all such groups
                // are stored under the same key.
                String fileType = "";

                //Get the file type
                if (item.has("type") && !item.get("type").isJsonNull()){
                    fileType = item.get("type").getAsString();
                }

                //Store the file types as keys into the file list map
                JsonArray files = item.get("files").getAsJsonArray();
                List<DownloadableFile> fileList = new ArrayList<>();
                // Each group needs a files array, and each file needs fileName, fileVersion and
                // url; only mac is optional.
                for (int j = 0; j < files.size(); j++){
                    JsonObject file = files.get(j).getAsJsonObject();
                    DownloadableFile downloadableFile = new DownloadableFile();

                    downloadableFile.setType(fileType);

                    downloadableFile.setFileName(file.get("fileName").getAsString());
                    downloadableFile.setFileVersion(file.get("fileVersion").getAsString());
                    downloadableFile.setUrl(file.get("url").getAsString());

                    if (file.has("mac") && !file.get("mac").isJsonNull()){
                        downloadableFile.setMac(file.get("mac").getAsString());
                    }

                    fileList.add(downloadableFile);
                }
                // The group is stored only after all of its files are built; an empty files array
                // stores an empty list.
                response.getData().put(fileType, fileList);
            }
        }

        return response;
    }
}
