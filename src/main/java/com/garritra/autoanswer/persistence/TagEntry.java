package com.garritra.autoanswer.persistence;

/**
 * Plain holder of a library package: its name, provider and priority.
 */
public class TagEntry {
    public String name;
    public String provider;
    public int priority;

    public TagEntry(String name, String provider, int priority) {
        this.name = name;
        this.provider = provider;
        this.priority = priority;
    }

}
