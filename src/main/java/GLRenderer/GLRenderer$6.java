package GLRenderer;

import com.rentevo.nexus2.cpi.CpiManager;

/**
 * Any value other than 1 disables.
 */
class GLRenderer$6
implements Runnable {
    private final int enabled;

    GLRenderer$6(int enabled) {
        this.enabled = enabled;
    }

    @Override
    public void run() {
        if (this.enabled == 1) {
            CpiManager.enable();
            return;
        }
        CpiManager.disable();
    }
}
