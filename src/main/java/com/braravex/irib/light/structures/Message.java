/*
 * Carries one message's Id and Text; it offers getters only, no setters.
 */
package com.braravex.irib.light.structures;

public class Message {
    private int Id;
    private String Text;

    public int getId() {
        return Id;
    }

    public String getText() {
        return Text;
    }
}
