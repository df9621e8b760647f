package com.garritra.autoanswer.persistence;

/**
 * Plain holder of a tag name, its id and a count.
 */
public class TagEntry {
    public String name;
    public String tagId;
    public int count;

    public TagEntry(String name, String tagId, int count) {
        this.name = name;
        this.tagId = tagId;
        this.count = count;
    }

}
