package com.tcs.fit4lifecampuschallenge.music;

/**
 * Audio focus callbacks; canDuck true means playback may continue at lower volume.
 */
public interface MusicFocusable {
    /** Signals that audio focus was gained. */
    public void onGainedAudioFocus();
    /** Signals that audio focus was lost. */
    public void onLostAudioFocus(boolean canDuck);
    
}
