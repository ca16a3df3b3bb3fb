/**
 * A scene sprite built from one row of GameCore.spriteRows. No layout fills those rows, so no
 * sprite is ever drawn.
 */
public class Sprite {
    public Sprite(GameCore core, short[] row) {
    }

    public void draw() {
    }
}
