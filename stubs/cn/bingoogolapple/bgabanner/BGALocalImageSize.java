// Stand-in for BGABanner 2.2.x (not served by any registry): the members this app calls, written from its callers.
package cn.bingoogolapple.bgabanner;

/**
 * Bounds for decoding local drawables: images larger than the maximum are sampled down, but not
 * below the minimum.
 */
public class BGALocalImageSize {
    final int maxWidth;
    final int maxHeight;
    final float minWidth;
    final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }
}
