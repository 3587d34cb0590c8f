/*
 * Creates an object from a class name, trying a public constructor and then a static factory
 * method.
 */
package com.zenbefen.android.factory.util;

import java.lang.reflect.Method;

/**
 * Builds objects by class name.
 */
public class ReflectUtil {

	/**
	 * Creates className through the constructor with the given types; if that fails, calls its
	 * static method methodName instead. Returns null when the class is missing or neither works.
	 */
	public static Object invokeByConstructor(String className, Class[] paramTypes, Object[] params,
			String methodName, Class[] methodTypes, Object[] methodParams) {
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (Throwable e) {
			return null;
		}
		try {
			// Any failure here, including an exception thrown by the constructor itself, falls
			// through to the static method.
			return cls.getConstructor(paramTypes).newInstance(params);
		} catch (Throwable e) {
		}
		try {
			Method method = cls.getMethod(methodName, methodTypes);
			// A null receiver, so methodName must be static.
			return method.invoke(null, methodParams);
		} catch (Throwable e) {
			return null;
		}
	}
}
