package com.cyvenia.mintegrate.core.responses;

import com.cyvenia.mintegrate.sdk.dto.KeyLoadFiles;
import com.cyvenia.mintegrate.sdk.dto.LoadFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the key injection service: the key files the reader must load.
 */
public class KeyInjectionResponse extends BaseResponse {
    private List<KeyLoadFiles> keyLoadFiles;

    public List<KeyLoadFiles> getKeyLoadFiles() {
        return keyLoadFiles;
    }

    public void setLoadFiles(ArrayList<LoadFiles> loadFiles) {
        this.keyLoadFiles = loadFiles == null ? null : new ArrayList<KeyLoadFiles>(loadFiles);
    }
}
