/*
 * One render frame: a GoalIconRenderer with its delay in milliseconds and animation tick.
 */
package com.calberia.draftout.client.export;

import com.calberia.draftout.lockout.icon.GoalIconRenderer;

record GoalIconExportFrame(GoalIconRenderer renderer, int delayMs, int animationTick)
{
}
