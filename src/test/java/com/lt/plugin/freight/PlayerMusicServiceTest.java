/*
 * Checks what application start does for the Freight plugin: it saves the SDK base URL from the
 * server_url resource and starts PlayerMusicService. It then drives that service directly through
 * Robolectric to show that its MediaPlayer plays in a loop and that destroying the service starts
 * it again.
 */
package com.lt.plugin.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.beltara.mdp.dao.ConfigUtil;

import cn.zhonghuiwuliu.saas.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerMusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartInitializesTheSdkAndStartsTheMusic() {
        // Application start has already run before the test begins, so the base URL is only read
        // back here.
        assertEquals(app.getString(R.string.server_url), new ConfigUtil().getBaseUrl(app));
        List<String> started = new ArrayList<>();
        // Drains every service start queued so far; the loop ends when getNextStartedService
        // returns null.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(PlayerMusicService.class.getName()));
    }

    @Test
    public void soundLoopsAndTheServiceAsksToBeRestarted() throws Exception {
        // Registers media info for the raw resource URI so the shadow player can prepare it: a 250
        // ms duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.background_music), new ShadowMediaPlayer.MediaInfo(250, 0));
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the app start's services
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Captures each MediaPlayer the service creates, so the test can reach the player it
        // starts.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ServiceController<PlayerMusicService> controller = Robolectric.buildService(PlayerMusicService.class).create();
        controller.startCommand(0, 1);
        MediaPlayer player = players.get(0);
        // Polls for up to 5 s, idling the main looper, because playback may only begin after
        // preparation finishes.
        for (long end = System.currentTimeMillis() + 5000; !player.isPlaying() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        // On destroy the service issues a start intent for itself, which shows up here as the next
        // started service.
        controller.destroy();
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(PlayerMusicService.class.getName(), restart.getComponent().getClassName());
    }
}
