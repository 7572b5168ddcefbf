// Stands in for the host shell's interface of a plug-in view placed in the container.
package core;

import android.content.res.Configuration;
import android.view.View;

public interface PluginView {
    View getView();

    void onConfigurationChanged(Configuration newConfiguration);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
