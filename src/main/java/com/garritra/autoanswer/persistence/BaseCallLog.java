package com.garritra.autoanswer.persistence;

import org.json.JSONObject;

/**
 * Common base for call logs that are uploaded. Subclasses render themselves through toJson, and
 * tagUid may be null.
 */
public abstract class BaseCallLog {

    protected String tagTypeIds;
    protected String tagUid;

    public BaseCallLog(String tagUid, String tagTypeIds) {
        this.setTagUid(tagUid);
        this.setTagTypeIds(tagTypeIds);
    }

    public String getTagTypeIds() {
        return tagTypeIds;
    }

    public void setTagTypeIds(String tagTypeIds) {
        this.tagTypeIds = tagTypeIds;
    }

    public String getTagUid() {
        return tagUid;
    }

    public void setTagUid(String tagUid) {
        this.tagUid = tagUid;
    }

    public abstract JSONObject toJson();
}
