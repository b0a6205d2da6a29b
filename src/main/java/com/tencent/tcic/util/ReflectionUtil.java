/*
 * Reflection helpers that create objects by class name and that find or call methods by name. The
 * class-name getMethod and the object invoke both use getDeclaredMethod, walking from the class up
 * through its superclasses and stopping before Object. Failures are caught and reported as null
 * rather than thrown. The class-path invoke creates an instance and hands it to the object-based
 * invoke.
 */
package com.tencent.tcic.util;

import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * 反射调用无参构造函数
     * @param className 类名称
     * @return 实例或null
     */
    public static Object newInstance(String className) {
        try {
            // Needs a public no-argument constructor. Any failure, including a missing class,
            // prints the trace and returns null.
            return Class.forName(className).getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 反射方法<br>
     * @param className 类名
     * @param funcName 函数名
     * @param params 参数
     * @return 方法或null
     */
    public static Method getMethod(String className, String funcName, Class... params) {

        Class<?> cls = null;

        try {
            // An unknown class leaves cls null, and the method then returns null without logging.
            cls = Class.forName(className);
        } catch (Exception e) {
        }

        Method m = null;
        if (cls != null) {
            // Stops at the first class that declares the method with exactly these parameter
            // types. If no class does so before Object, m stays null.
            while (cls != null && cls != Object.class) {
                try {
                    m = cls.getDeclaredMethod(funcName, params);
                    break;
                } catch (Exception e) {

                }
                cls = cls.getSuperclass();
            }
        }
        return m;
    }

    /**
     * 反射调用方法<br>
     * @param obj object
     * @param funcName 函数名
     * @param params 参数
     * @return Object
     */
    public static Object invoke(Object obj, String funcName, Object... params) {
        Object ret = null;

        // Parameter types come from the runtime class of each argument. For example, an int passed
        // in is boxed to Integer and matches only an Integer parameter. Arguments must be non-null
        // because getClass is called on each one.
        Class[] types = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            types[i] = params[i].getClass();
        }

        Method m = null;
        Class cls = obj.getClass();
        while (cls != null && cls != Object.class) {
            try {
                m = cls.getDeclaredMethod(funcName, types);
                break;
            } catch (Exception e) {
                // Each class that lacks the method prints a trace before the search moves to its
                // superclass.
                e.printStackTrace();
            }
            cls = cls.getSuperclass();
        }

        if (m != null) {
            try {
                // Exceptions thrown by the target, and access failures, are printed and leave ret
                // null.
                ret = m.invoke(obj, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * get method
     * @param obj obj
     * @param funcName 函数名
     * @param params 参数
     * @return Method
     */
    public static Method getMethod(Object obj, String funcName, Object... params) {
        Method ret = null;

        Class[] types = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            types[i] = params[i].getClass();
        }

        try {
            // Only methods declared on the object's own class are searched here, not those on its
            // superclasses.
            ret = obj.getClass().getDeclaredMethod(funcName, types);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 创建指定类的实例并调用其方法
     * @param classPath 类的完整名称
     * @param funcName 方法名
     * @param params 参数
     * @return invoke 结果
     */
    @SuppressWarnings("rawtypes")
    public static Object invoke(String classPath, String funcName, Object... params) {
        try {
            Class c = Class.forName(classPath);
            // Class.newInstance needs an accessible no-argument constructor. The new instance is
            // used for this one call only.
            return invoke(c.newInstance(), funcName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
