package com.calberia.draftout.client.replay;

/** The feature renderer's extra pass that draws the followed player of a replay after the level. */
public interface ReplayFeatureRenderer {
    /**
     * The draftout$ prefix keeps this name apart from the feature renderer's own methods.
     */
    void draftout$renderFollowedPlayerFeatures();
}
