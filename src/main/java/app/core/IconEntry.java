package app.core;

import java.awt.Image;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * An item of the launcher's combo box, drawn by {@link IconCellRenderer}: an icon image and the
 * descriptor that gives its name and whether it is marked.
 */
@Getter
@RequiredArgsConstructor
public final class IconEntry {

    private final Image image;
    private final Descriptor descriptor;

    @Getter
    @RequiredArgsConstructor
    public static final class Descriptor {
        private final String displayName;
        /**
         * A marked entry is drawn differently by IconCellRenderer.
         */
        private final boolean marked;
    }
}
