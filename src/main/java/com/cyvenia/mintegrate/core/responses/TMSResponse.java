/*
 * Holds a map from string keys to lists of DownloadableFile that starts empty. LinkedHashMap
 * iterates keys in insertion order, and getData returns the live map for callers to fill.
 */
package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.core.models.DownloadableFile;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TMSResponse extends BaseResponse {
    private Map<String, List<DownloadableFile>> data;

    public TMSResponse() {
        this.data = new LinkedHashMap<>();
    }

    public Map<String, List<DownloadableFile>> getData() {
        return data;
    }
}
