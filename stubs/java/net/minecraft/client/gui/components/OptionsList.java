package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's options list: rows of one or two widgets. */
public class OptionsList {
    private final List<AbstractWidget> children = new ArrayList<>();

    /** Adds a row of two widgets; a null second one leaves its place empty. */
    public void addSmall(AbstractWidget left, AbstractWidget right) {
        children.add(left);
        if (right != null) {
            children.add(right);
        }
    }

    /** The widgets, row by row. */
    public List<AbstractWidget> children() {
        return children;
    }
}
