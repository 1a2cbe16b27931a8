/*
 * A mutable holder for four playback values, with no checks in its setters. A new instance starts
 * at speed 1.0, volume 0, aspect-fit scaling and loop off.
 */
package settings;

import com.aliyun.player.IPlayer;

/**
 * The player's state that the settings panel starts from: speed, volume, scale mode and loop.
 */
public class PlayerSettings {
    private float speed = 1.0f;
    /**
     * No initializer is given, so volume starts at the int default of 0, and setVolume stores any
     * value without clamping.
     */
    private int volume;
    private IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
    private boolean loop;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public IPlayer.ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(IPlayer.ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
