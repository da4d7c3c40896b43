package bridetia.statusbook.ui.dobsliding.models;

/**
 * How the sliding menu opens: SIZE grows its height, MOVE slides it down by its top margin.
 */
public class SlidingItem {

    public enum SlidingType {
        SIZE, MOVE
    }

    private SlidingType slidingType = SlidingType.SIZE;

    public SlidingType getSlidingType() {
        return slidingType;
    }

    public void setSlidingType(SlidingType slidingType) {
        this.slidingType = slidingType;
    }
}
