/*
 * Mutable holder pairing a label with a map from string keys to string lists, exposed through
 * plain getters and setters.
 */
package app.reader.tags;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChapterTags {
    private String label;
    /**
     * Starts as a ConcurrentHashMap, which rejects null keys and values; setEntries replaces it
     * with any map, whose thread-safety is then the caller's concern.
     */
    private Map<String, List<String>> entries = new ConcurrentHashMap<>();

    public Map<String, List<String>> getEntries() {
        return entries;
    }

    public void setEntries(Map<String, List<String>> entries) {
        this.entries = entries;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }
}
