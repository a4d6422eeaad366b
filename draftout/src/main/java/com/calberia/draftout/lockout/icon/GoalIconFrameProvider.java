package com.calberia.draftout.lockout.icon;

import java.util.List;

/** A goal whose icon changes over time, with fixed frames to stand for it. */
public interface GoalIconFrameProvider {
    /**
     * Each frame is one fixed picture, unlike the live board icon.
     */
    List<GoalIconFrame> getGoalIconFrames();
}
