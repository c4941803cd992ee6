package com.cyvenia.mintegrate.core.responses;

/**
 * State change of an add-on feature during a payment; subclasses name the feature.
 */
public abstract class AddOnFeatureResponse {

    public abstract AddOnFeatureType getType();
}
