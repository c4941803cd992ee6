package com.cyvenia.mintegrate.chipandpin.driver.services;

public class MIURAInstallConfigureFilesService {
    public interface MIURAInstallConfigureFilesListener {}
}
