package freightres;

import cn.zhonghuiwuliu.saas.R;

/**
 * The MDP server resources Freight reads.
 */
public final class ServerConfig {
    /** The SDK's base URL (string). */
    public static final int serverUrl = R.string.server_url;

    private ServerConfig() {
    }
}
