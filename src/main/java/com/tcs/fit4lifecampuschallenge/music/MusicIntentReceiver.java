/*
 * Turns system audio broadcasts into commands for MusicService: the headphones-unplugged broadcast
 * shows a toast and pauses playback, and media button presses become toggle, play, pause, stop,
 * skip or rewind. Each command is an explicit service intent whose action string names the
 * command.
 */
package com.tcs.fit4lifecampuschallenge.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class MusicIntentReceiver extends BroadcastReceiver {
    @Override 
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
        		android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
        	
        	Toast.makeText(context, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
            // send an intent to our MusicService to telling it to pause the audio
            context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.PAUSE").setClass(context, MusicService.class));
        }
        else if(intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)){
        	
        	KeyEvent keyEvent = (KeyEvent)intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // One button press delivers both a down and an up event; acting on down only keeps a
            // single press from sending two commands.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN)
                return;

            // Both the headset hook and the play/pause key toggle playback; any key code not
            // listed here is ignored.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.TOGGLE_PLAYBACK").setClass(context, MusicService.class));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.PLAY").setClass(context, MusicService.class));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.PAUSE").setClass(context, MusicService.class));
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.STOP").setClass(context, MusicService.class));
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.SKIP").setClass(context, MusicService.class));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    context.startService(new Intent("com.tcs.fit4lifecampuschallenge.music.action.REWIND").setClass(context, MusicService.class));
                    break;
            }
        }
    } 
}
