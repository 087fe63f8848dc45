/*
 * Stand-in for the renamed library class that CSChat uses to wrap a string for a JSON array:
 * the constructor and b(), as CSChat calls them; b() gives the value that goes into the array.
 */
package com.google.a;

public class o {
    private final String value;

    public o(String value) {
        this.value = value;
    }

    public String b() {
        return value;
    }
}
