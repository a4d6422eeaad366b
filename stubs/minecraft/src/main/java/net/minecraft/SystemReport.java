// Stand-in for Minecraft's SystemReport: only what draftout uses.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** The details a crash or debug report lists. */
public class SystemReport {
    private final Map<String, String> details = new LinkedHashMap<>();

    public void setDetail(String name, String value) {
        this.details.put(name, value);
    }

    public String getDetail(String name) {
        return this.details.get(name);
    }
}
