package com.garritra.autoanswer.persistence;

import org.json.JSONObject;

/**
 * Common base for call logs that are uploaded. Subclasses render themselves through toJson, and
 * uri, the record URIs they were read from, may be null.
 */
public abstract class BaseCallLog {

    protected String tagTypeIds;
    protected String uri;

    public BaseCallLog(String uri, String tagTypeIds) {
        this.setUri(uri);
        this.setTagTypeIds(tagTypeIds);
    }

    public String getTagTypeIds() {
        return tagTypeIds;
    }

    public void setTagTypeIds(String tagTypeIds) {
        this.tagTypeIds = tagTypeIds;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public abstract JSONObject toJson();
}
