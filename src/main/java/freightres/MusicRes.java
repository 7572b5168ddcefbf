package freightres;

import cn.zhonghuiwuliu.saas.R;

/**
 * The sound PlayerMusicService plays.
 */
public final class MusicRes {
    /** The looped background sound (raw). */
    public static final int backgroundMusic = R.raw.background_music;

    private MusicRes() {
    }
}
