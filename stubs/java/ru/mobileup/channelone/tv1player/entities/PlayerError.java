// Stand-in for the player SDK's error entity.
package ru.mobileup.channelone.tv1player.entities;

public class PlayerError {
    private final int code;
    private final String message;

    public PlayerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public int getErrorId() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
