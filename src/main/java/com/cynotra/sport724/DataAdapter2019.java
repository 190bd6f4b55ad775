/*
 * Holds one channel name, which the list adapter reads back for each row.
 */
package com.cynotra.sport724;

public class DataAdapter2019 {
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
