package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK's login answer (the SDK is not served).
 */
public abstract class LogInListener<T> {

    public abstract void done(T t, BmobException e);
}
