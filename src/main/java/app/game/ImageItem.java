/*
 * List item that draws one image unscaled at its offset, with its size taken from the image.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageItem
        extends ListItem2 {

    private boolean visible = true;

    private Image image;

    private int imageWidth;
    private int imageHeight;

    public ImageItem(int id, Image img) {
        offsetX = 0;
        this.image = img;
        this.width = (this.imageWidth = img.getWidth());
        this.height = (this.imageHeight = img.getHeight());
    }

    public final void paintText(Graphics g) {
        if (!this.visible) {
            return;
        }

        // Transform 0 draws the region untransformed, and anchor 0 counts as top-left.
        g.drawRegion(this.image, 0, 0, this.imageWidth, this.imageHeight, 0, this.offsetX, this.offsetY, 0);
    }
}
