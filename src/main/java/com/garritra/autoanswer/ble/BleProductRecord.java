package com.garritra.autoanswer.ble;

/**
 * One Bluetooth product: its product id, its device name and the tag id (mode) it switches on.
 */
public class BleProductRecord {
    public final String product;
    public final String name;
    public final int tagId;

    public BleProductRecord(String product, String name, int tagId) {
        this.product = product;
        this.name = name;
        this.tagId = tagId;
    }
}
