/*
 * Cuts rectangular regions out of an AWT image with CropImageFilter, either one region or a strip
 * of equal-sized regions laid edge to edge. When a Component is given, each piece is created
 * through it and the call blocks in waitForImage until the piece's size is known or loading
 * failed. Without one, the default Toolkit creates the piece and the method returns at once.
 */
package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;

public class ImageUtil {
    public static Image cropImage(Image image, int x, int y, int width, int height, Component component) {
        CropImageFilter filter = new CropImageFilter(x, y, width, height);
        FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
        Image cropped;
        // Only the component path waits; the Toolkit path may return an image whose getWidth(null)
        // is still -1.
        if (null != component) {
            waitForImage(cropped = component.createImage(source));
        } else {
            cropped = Toolkit.getDefaultToolkit().createImage(source);
        }

        return cropped;
    }

    /**
     * Returns null, not an empty array, when count is zero or negative.
     */
    public static Image[] cropImages(Image image, int startX, int startY, Dimension size, int count, boolean horizontal, Component component) {
        Image[] images = null;
        if (count > 0) {
            int x = startX;
            int y = startY;
            images = new Image[count];

            for(int index = 0; index < count; ++index) {
                CropImageFilter filter = new CropImageFilter(x, y, size.width, size.height);
                FilteredImageSource source = new FilteredImageSource(image.getSource(), filter);
                if (null != component) {
                    images[index] = component.createImage(source);
                    waitForImage(images[index]);
                } else {
                    images[index] = Toolkit.getDefaultToolkit().createImage(source);
                }

                // Pieces sit edge to edge: from startX 0 with a 32-pixel width, count 3 and
                // horizontal true, they start at x 0, 32 and 64 while y stays fixed.
                if (horizontal) {
                    x += size.width;
                } else {
                    y += size.height;
                }
            }
        }

        return images;
    }

    /**
     * Polls until both width and height are known, with no time limit, or until loading the image
     * has failed. An interrupt is swallowed and polling continues.
     */
    public static void waitForImage(Image image, int sleepMillis) {
        while((image.getWidth(null) < 0 || image.getHeight(null) < 0)
                && (Toolkit.getDefaultToolkit().checkImage(image, -1, -1, null) & (ImageObserver.ERROR | ImageObserver.ABORT)) == 0) {
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
            }
        }

    }

    /**
     * Polls every 10 milliseconds.
     */
    public static void waitForImage(Image image) {
        waitForImage(image, 10);
    }
}
