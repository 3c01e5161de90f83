// Stands in for the ads SDK (shrunken names): an ad size in dp; d is the banner.
package c.d.b.a.d;

public class d_2 {
    public static final d_2 d = new d_2(320, 50);

    public final int width, height;

    public d_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
