/*
 * Holds a version string, a resolution and an unmodifiable copy of the manifest entries.
 */
package com.calberia.draftout.client.export;

import java.util.List;

record GoalIconRuntimeManifest(
    String version,
    int resolution,
    List<GoalIconManifestEntry> entries)
{
    GoalIconRuntimeManifest
    {
        entries = List.copyOf(entries);
    }
}
