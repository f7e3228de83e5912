package net.valrevel.fabriclib.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Tracks local-player input activity (camera movement) so callers can ask
 * "has the player been idle for at least N seconds?". Call {@link #init()}
 * once at client bootstrap to subscribe to
 * {@link ClientTickEvents#END_CLIENT_TICK}.
 */
public final class LzAfk {
    private LzAfk() {}

    /**
     * Guards init() against registering the tick listener twice; it is not synchronized, so init()
     * is expected to be called from one thread.
     */
    private static boolean registered = false;
    /**
     * Starts true so the first tick with a player only takes a baseline instead of counting the
     * initial rotation as activity.
     */
    private static boolean playerWasNull = true;
    /**
     * Volatile because the tick thread writes it while timeSinceActivityMs() may be read from any
     * thread.
     */
    private static volatile long lastActivityMs = System.currentTimeMillis();
    private static float lastYaw = 0.0f;
    private static float lastPitch = 0.0f;

    /** Subscribe the activity-tracker to END_CLIENT_TICK. Idempotent. */
    public static void init() {
        if (registered) return;
        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.player == null) {
                playerWasNull = true;
                return;
            }
            // On joining or respawning into a world, the stored angles are stale. Re-baseline and
            // count the join itself as activity.
            if (playerWasNull) {
                playerWasNull = false;
                lastYaw = client.player.getYRot();
                lastPitch = client.player.getXRot();
                lastActivityMs = System.currentTimeMillis();
                return;
            }
            float yaw = client.player.getYRot();
            float pitch = client.player.getXRot();
            // Only camera rotation counts as activity. Walking without turning the camera does not
            // reset the timer.
            if (yaw != lastYaw || pitch != lastPitch) {
                lastYaw = yaw;
                lastPitch = pitch;
                lastActivityMs = System.currentTimeMillis();
            }
        });
    }

    /** Milliseconds since the player moved their camera last. */
    public static long timeSinceActivityMs() {
        return System.currentTimeMillis() - lastActivityMs;
    }

    /** True if the player has been idle for at least {@code thresholdSec} seconds. */
    public static boolean isAfk(int thresholdSec) {
        // The widening to long happens before the multiply, so large thresholds cannot overflow
        // int. For example, 300 seconds becomes 300000 ms.
        return timeSinceActivityMs() >= (long) thresholdSec * 1000L;
    }
}
