/*
 * Groups an entry's key, goal id, data string, output file, web path and ordered render frames.
 */
package com.calberia.draftout.client.export;

import java.nio.file.Path;
import java.util.List;

record GoalIconExportEntry(
    String key,
    String goalId,
    String data,
    Path file,
    String webPath,
    List<GoalIconExportFrame> renderFrames)
{
    GoalIconExportEntry
    {
        // List.copyOf makes the frame list unmodifiable and throws on a null list or null element.
        renderFrames = List.copyOf(renderFrames);
    }
}
