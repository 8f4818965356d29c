/*
 * Mutable list entry: type and name are fixed by the constructor, while selected starts at Java's
 * default of false and stays public for the list to toggle.
 */
package com.solvotec.mth.bean;

/**
 * A profession of the profession list: its group (type), its name and whether it is chosen.
 */
public class Profession {
    public String type;
    public String name;
    public boolean selected;

    public Profession(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
