package cn.elrero.gamesdk.base;

/**
 * Result of a QSGameSdk call: code 0 is success, other codes are described by result.
 */
public interface ICallback {
    void onResult(int code, String result);
}
