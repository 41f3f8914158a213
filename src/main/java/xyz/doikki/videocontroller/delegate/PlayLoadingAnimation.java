package xyz.doikki.videocontroller.delegate;

/** How the player's loading notice appears. */
public enum PlayLoadingAnimation {
    /** Shown at once, without an animation. */
    NORMAL
}
