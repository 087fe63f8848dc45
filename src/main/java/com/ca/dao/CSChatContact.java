/*
 * A contact shared in chat: a name plus lists of numbers and labels. The lists are held by
 * reference, not copied.
 */
package com.ca.dao;

import java.util.ArrayList;
import java.util.List;

public class CSChatContact {
   private String name="";
    private List<String> numbers =new ArrayList<>();
    private List<String> labels =new ArrayList<>();

    /**
     * Stores the list references as passed, so later changes made through the caller's lists or
     * the getters show up here. Null arguments replace the empty-list defaults.
     */
    public CSChatContact(String name, List<String> numbers, List<String> labels) {
        this.name = name;
        this.numbers = numbers;
        this.labels = labels;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getName() {
        return name;
    }

    public List<String> getNumbers() {
        return numbers;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumbers(List<String> numbers) {
        this.numbers = numbers;
    }
}
