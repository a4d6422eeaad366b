package com.calberia.draftout.match;

import lombok.Getter;

// Tracks whether the lobby chat history should be kept
public class LobbyChatUtil {
    /**
     * One shared instance; keeping stays false until keepHistory is called.
     */
    private static final LobbyChatUtil INSTANCE = new LobbyChatUtil();

    public static LobbyChatUtil getInstance() {
        return INSTANCE;
    }

    @Getter
    private boolean keeping = false;

    public void keepHistory() {
        this.keeping = true;
    }

    public void stopKeepingHistory() {
        this.keeping = false;
    }
}
