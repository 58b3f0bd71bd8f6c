/*
 * Holder of a name and a string list; the constructor leaves items null.
 */
package app.group;

import java.util.List;

public class NamedStringList {
    public String name;
    public List<String> items;

    public NamedStringList(String name) {
        this.name = name;
    }
}
