package xyz.doikki.videocontroller.util;

/**
 * Error states a video controller can report; LAST_SOURCE has no descriptive comment.
 */
public enum ErrorType {
    NO_SOURCE, //没有需要播放的源
    NO_NET, //无网络
    ERROR, //播放错误
    LAST_SOURCE,
}
