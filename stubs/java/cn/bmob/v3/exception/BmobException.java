package cn.bmob.v3.exception;

/**
 * Stand-in for the Bmob SDK's error (the SDK is not served).
 */
public class BmobException extends Exception {

    public BmobException(String message) {
        super(message);
    }
}
