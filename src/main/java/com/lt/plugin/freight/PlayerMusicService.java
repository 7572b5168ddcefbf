/*
 * Plays a bundled audio resource in a loop from a started service. onCreate prepares the player,
 * each onStartCommand starts playback on a new thread and returns START_STICKY, and onDestroy
 * stops and releases the player and then starts the service again.
 */
package com.lt.plugin.freight;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import cn.zhonghuiwuliu.saas.R;

public class PlayerMusicService extends Service {
    /**
     * Shared by onCreate, the playback thread and onDestroy; null after release or after a failed
     * create.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Only ever set to false in this class, so the restart in onDestroy always runs.
     */
    private boolean keepAlive;
    /**
     * If creation fails again, playback does nothing and no error is reported.
     */
    private void startMusic() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.background_music);
            if (mediaPlayer != null) {
                mediaPlayer.setLooping(true);
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Only stops a player that is playing; release is left to onDestroy.
     */
    private void stopMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        keepAlive = false;
        // Prepared here and started by startMusic. If create failed here, startMusic retries the
        // creation.
        mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.background_music);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is stopped, released and nulled before the restart, so the new instance
        // creates its own.
        stopMusic();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (!keepAlive) {
            Intent intent = new Intent(getApplicationContext(), PlayerMusicService.class);
            startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command starts playback on a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startMusic();
            }
        }).start();
        // START_STICKY asks the system to recreate the service after its process is killed.
        return START_STICKY;
    }
}
