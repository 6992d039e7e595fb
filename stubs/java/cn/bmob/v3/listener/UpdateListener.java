package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

/**
 * Stand-in for the Bmob SDK's update answer (the SDK is not served).
 */
public abstract class UpdateListener {

    public abstract void done(BmobException e);
}
