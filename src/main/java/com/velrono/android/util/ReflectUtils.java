/*
 * Wraps java.lang.reflect lookups and calls so that failures are logged through VelronoLog and
 * become a null result instead of an exception. Class names are resolved with the class loader of
 * VelronoApplication.instance, which must exist before any name-based call. The name-based
 * getNewInstance chains getClass, getConstructor and the constructor-based getNewInstance, and the
 * two field-value readers build on getField. getClass alone throws on a missing class: getMethod
 * catches that and returns null, while the name-based getNewInstance lets it through.
 */
package com.velrono.android.util;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** APP环境内部可使用的反射调用*/ 
public class ReflectUtils {
	
    private static final String TAG = "ReflectUtils";
    
    /**
     * 根据constructor new一个新对象
     * @param <T>
     * @param constructor 反射对应的构造参数
     * @return
     */
    @SuppressWarnings("unchecked")
	public static <T> T getNewInstance(Constructor<T> constructor,Object... args) {
        T t = null;
        if(constructor!=null){
        	// setAccessible lets non-public constructors be invoked. Every failure, including an
        	// exception thrown by the constructor itself and wrapped as InvocationTargetException,
        	// is logged and yields null.
        	constructor.setAccessible(true);
        	 try {
 	            t = (T) constructor.newInstance(args);
 	         } catch (IllegalArgumentException e) {
 	        	VelronoLog.e(TAG, "", e);
 	         } catch (InstantiationException e) {
 	        	VelronoLog.e(TAG, "", e);
 	         } catch (IllegalAccessException e) {
 	        	VelronoLog.e(TAG, "", e);
 	         } catch (InvocationTargetException e) {
 	        	VelronoLog.e(TAG, "", e);
 	         }catch (Exception e) {
 	        	VelronoLog.e(TAG, "", e);
 			}
        }
        return t;
    }
    
    /**
     * 根据类名，反射的Class构造参数,参数的类型(Class[])  new一个新对象
     * @param <T>
     * @param classFullName 类名
     * @param cls 构造参数的类型class
     * @param args 构造参数（必须和上面的class对应！）
     * @return
     */
    @SuppressWarnings("unchecked")
	public static <T> T getNewInstance(String classFullName,Class<?>[] cls,Object... args) {
        T t = null;
        if(!TextUtils.isEmpty(classFullName)){
        	 
        	 // If the class is not found this throws a RuntimeException rather than returning
        	 // null.
        	 Class<T> clazz = ReflectUtils.getClass(VelronoApplication.instance, classFullName);
        	 if(clazz!=null){
        		 // cls must list the exact parameter types of a public constructor, and args must
        		 // match them in order, e.g. cls {Context.class} with args {context}.
        		 Constructor<T> constructor = getConstructor(clazz,cls);
        		 if(constructor!=null){
        			 t = getNewInstance(constructor,args);
        		 }
        	 }
        }
        return t;
    }

    @SuppressWarnings("unchecked")
	public static <T> Constructor<T> getConstructor(Class<T> clazz, Class... args) {
        Constructor<T> constructor = null;
        try {
        	// Class.getConstructor only sees public constructors, so a non-public one ends in
        	// NoSuchMethodException, a log entry and a null result; a null clazz also ends as
        	// null.
        	constructor = clazz.getConstructor(args);
        	constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
			VelronoLog.e(TAG, "", e);
		}catch (Exception e) {
			VelronoLog.e(TAG, "", e);
		}
        return constructor;
    }

    /**
	 * 反射获取方法
	 * @param classFullName 类名 如果是内部类，则是 a.b$内部类名
	 * @param methodName 方法名
	 * @param parameterTypes 反射类型
	 * @return
	 */
	public static Method getMethod(String classFullName,String methodName,Class<?>... parameterTypes){
		Method method = null;
		try {
			// A missing class throws from getClass, and the catch-all below turns that into a
			// logged null.
			Class<?> clazz = ReflectUtils.getClass(VelronoApplication.instance, classFullName);
			// getMethod finds public methods, inherited ones included, whose parameter types match
			// parameterTypes exactly.
			method = clazz.getMethod(methodName, parameterTypes);
			method.setAccessible(true);
		} catch (NoSuchMethodException e) {
			VelronoLog.e(TAG, "", e);
		}catch (Exception e) {
			VelronoLog.e(TAG, "", e);
		}
		return method;
	}
      
    /**
     * 反射获取Field
     * @param clazz 类名
     * @param fieldName fieldname
     * @return
     */
	public static Field getField(Class<?> clazz, String fieldName) {
        Field mField = null;
        try {
            // Finds public fields only, inherited ones included; a null clazz or a missing field
            // is logged and returns null.
            mField = clazz.getField(fieldName);
            mField.setAccessible(true);
        } catch (NoSuchFieldException e) {
			VelronoLog.e(TAG, "", e);
		}catch (Exception e) {
			VelronoLog.e(TAG, "", e);
		}
        return mField;
    }
    
    /**
	 * 反射获取私有field
     * @param clazz 类名
     * @param fieldName fieldname
	 * @return
	 */
	public static Field getDeclaredField(Class<?> clazz, String fieldName) {
        Field mField = null;
        try {
            // Finds fields of any access, but only those declared on clazz itself, not on its
            // superclasses.
            mField = clazz.getDeclaredField(fieldName);
            mField.setAccessible(true);
        } catch (NoSuchFieldException e) {
			VelronoLog.e(TAG, "", e);
		}catch (Exception e) {
			VelronoLog.e(TAG, "", e);
		}
        return mField;
    }

    /**
     * 获取static 属性的值
     * @param clazz 类名
     * @param fieldName 属性名
     * @return 
     */
	public static Object getStaticFieldValue(Class<?> clazz, String fieldName) {
        Object value = null;
        // If the lookup fails, mField is null and get throws NullPointerException, which is caught
        // so the result is null. A non-static field also ends as null, because null is passed as
        // the target.
        Field mField = getField(clazz,fieldName);
        try {
            value =  mField.get(null);
        } catch (IllegalArgumentException e) {
			VelronoLog.e(TAG, "", e);
		}catch (IllegalAccessException e) {
			VelronoLog.e(TAG, "", e);
		}catch (Exception e) {
			VelronoLog.e(TAG, "", e);
		}
        return value;
    }
	
	/**
	 * 获得object的某一个属性field的值
	 * @param object 对象
	 * @param fieldName 属性名字
	 * @return
	 */
	public static Object getFieldValue(Object object,String fieldName){
		Object value = null;
		if(object!=null&&!TextUtils.isEmpty(fieldName)){
			// Looks the field up on the object's runtime class through getField, so only public
			// fields are reachable.
			Field mField = getField(object.getClass(), fieldName);
			if(mField!=null){
	            try {
	            	value = mField.get(object);
	            } catch (IllegalArgumentException e) {
	    			VelronoLog.e(TAG, "", e);
	    		}catch (IllegalAccessException e) {
	    			VelronoLog.e(TAG, "", e);
	    		}catch (Exception e) {
	    			VelronoLog.e(TAG, "", e);
	    		}
			}
		}else{
			// Reached when object is null or fieldName is empty; the result stays null.
			VelronoLog.e(TAG,"getFieldValue invokeMethod "+" params is not legal"+object);
		}
		return value;
	}
	
	/**
	 * 反射调用对象的method方法
	 * @param object the object the underlying method is invoked from
	 * @param method the Method object 
	 * @param args method invocation parameters
	 * @return
	 */
	public static Object invokeMethod(Object object,Method method,Object... args){
		Object value = null;
		if(method==null){
			VelronoLog.e(TAG,"invokeMethod invokeMethod "+" params is not legal"+method+" object:"+object);
		}else{
            try {
                // object may be null for a static method. A null result means either that the
                // method returned null or that the call failed.
                value = method.invoke(object, args);
            } catch (IllegalArgumentException e) {
    			VelronoLog.e(TAG, "", e);
    		}catch (IllegalAccessException e) {
    			VelronoLog.e(TAG, "", e);
    		}catch (InvocationTargetException e) {
    			VelronoLog.e(TAG, "", e);
    		}catch (Exception e) {
    			VelronoLog.e(TAG, "", e);
    		}
		}
		
		return value;
	}

    /**根据全路径名称，返回相应的Class
     * @param context
     *            The context that used to get classloader .
     * @param name
     *            The name of Class you want to get.
     * @return The Class that you want to get.
     */
    public static <T> Class<T> getClass(Context context, String name) {

        try {
            // The cast is unchecked, so a wrong T only fails later, where the class is used.
            Class<T> clz = (Class<T>) context.getClassLoader().loadClass(name);
            return clz;
        } catch (ClassNotFoundException e) {
            VelronoLog.e(TAG, "", e);
            throw new RuntimeException();
        }
    }

}
