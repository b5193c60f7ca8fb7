package app.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Images loaded once through {@link ResourceLoader#openResource} and kept by key. Missing or
 * unreadable art gives a blank 14x14 placeholder.
 */
public final class ImageCache {

    private static final Map<String, Image> images = new ConcurrentHashMap<>();

    private ImageCache() {}

    public static Image getImage(String key) {
        // The result, placeholder included, is cached, so a missing image is not retried. load
        // must never touch the map itself, since it runs inside computeIfAbsent.
        return images.computeIfAbsent(key, ImageCache::load);
    }

    private static Image load(String key) {
        try (InputStream in = ResourceLoader.openResource(key)) {
            // ImageIO.read returns null when no reader knows the format.
            Image image = ImageIO.read(in);
            if (image != null) {
                return image;
            }
        } catch (IOException | IllegalStateException e) {
            // No art for this key: fall through to the placeholder.
        }
        // A fully transparent 14x14 ARGB image, a fresh one for each failing key.
        return new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
    }
}
