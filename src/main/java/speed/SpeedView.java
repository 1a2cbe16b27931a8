/*
 * Wraps an enum that pairs four named playback speeds with rate multipliers from 1.0 to 2.0.
 */
package speed;

/**
 * Playback speeds the player view offers.
 */
public class SpeedView {

    public enum SpeedValue {
        Normal(1.0f),
        OneQuartern(1.25f),
        OneHalf(1.5f),
        Twice(2.0f);

        private final float speed;

        SpeedValue(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }
}
