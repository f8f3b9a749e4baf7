package com.elnerix.cfandroid.app;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * activity管理
 *
 */
public abstract class ActivityManage {

	/**
	 * The last element is the top of the stack. Each single call on this synchronized list is
	 * atomic, but iterating, or reading size and then calling get, must hold synchronized
	 * (mActivitys), as getTopActivity does.
	 */
	protected List<Activity> mActivitys = Collections.synchronizedList(new LinkedList<Activity>());

    /**
     * 入栈
     * @param pActivity
     */
	public abstract void pushActivity(Activity pActivity);

    /**
     * 出栈
     * @param pActivity
     */
	public abstract void popActivity(Activity pActivity);

    /**
     * 获取当前Activity（栈中最后一个压入的）
     * @return
     */
	public abstract Activity currentActivity();

    /**
     * 结束当前Activity（栈中最后一个压入的）
     */
	public abstract void finishCurrentActivity();

    /**
     * 结束指定的Activity
     * @param pActivity
     */
	public abstract void finishActivity(Activity pActivity);

    /**
     * 结束指定类名的Activity
     * @param pClass
     */
	public abstract void finishActivity(Class<?> pClass);

    /**
     * 查找栈里有没有某个类
     * @param clazz
     * @return
     */
	public abstract Activity findActivity(Class<?> clazz);
	
	/**
	 * 获取栈顶Activity
	 * @return
	 */
	public abstract Activity getTopActivity();

    /**
     * 获取栈顶Activity的类名字符串
     * @return
     */
	public abstract String getTopActivityName();
	
	/**
	 * 结束所有的Activity
	 */
	public abstract void finishAllActivity();
	
	/**
	 * 结束App
	 */
	public abstract void appExit();
}
