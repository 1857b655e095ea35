package com.sr.toros.mobile.model;

import java.io.Serializable;

/**
 * Image URLs of a catalogue item, one per rendition (width and height in the key).
 */
public class Images implements Serializable {

    /**
     * A Java name cannot start with a digit, hence the underscore. Without a serialVersionUID,
     * changing fields alters the serialized form.
     */
    private String _300170;
    private String _650368;
    private String _800600;
    private String _1440810;

    public String get_300170() {
        return _300170;
    }

    public String get_650368() {
        return _650368;
    }

    public String get_800600() {
        return _800600;
    }

    public String get_1440810() {
        return _1440810;
    }
}
