package com.cyvenia.mintegrate.sdk.fragments;

public class BaseFragment {
    public interface FragmentListener {}
}
