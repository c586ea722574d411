/*
 * Layout inflater factory that builds views named by fully qualified class names through the
 * context's class loader. It caches each View constructor in the current plugin's PluginApkInfo.
 * The Factory entry point onCreateView puts the context into mConstructorArgs, and createView
 * reads it back and adds the attributes before calling the constructor; the finally block then
 * clears both slots. Names without a dot, and calls made while there is no current plugin info,
 * return null so the inflater creates the view itself. When the inflater has a filter, it is
 * consulted before a class is used, and for cached constructors its answers are kept in the
 * inflater's mFilterMap.
 */
package com.meizu.atlas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import org.joor.Reflect;
import com.meizu.atlas.server.pm.PluginApkInfo;
import com.meizu.atlas.server.pm.PluginApkManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class PluginLayoutInflaterFactory implements LayoutInflater.Factory {

    /**
     * Parameter types of the two-argument View constructor that is looked up for every class.
     */
    static final Class<?>[] sConstructorSignature = new Class[]{Context.class, AttributeSet.class};
    /**
     * Shared across calls on the singleton: slot 0 holds the context set by onCreateView, and slot
     * 1 holds the AttributeSet set just before construction.
     */
    final Object[] mConstructorArgs = new Object[2];

    private static PluginLayoutInflaterFactory sInstance = new PluginLayoutInflaterFactory();

    public static PluginLayoutInflaterFactory getInstance() {
        return sInstance;
    }

    /**
     * Adds the android.view. prefix, so the name SurfaceView is loaded as
     * android.view.SurfaceView.
     */
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        return createView(name, "android.view.", attrs);
    }

    protected View onCreateView(View parent, String name, AttributeSet attrs) throws ClassNotFoundException {
        return onCreateView(name, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        try {
            View view;
            mConstructorArgs[0] = context;
            mConstructorArgs[1] = null;
            if (-1 == name.indexOf('.')) {
                // names without a package are left to the default inflater
                view = null;
            } else {
                // Dotted names are passed with no prefix, so a.b.CustomView is loaded exactly as
                // written.
                view = createView(name, null, attrs);
            }
            return view;
        } catch (InflateException e) {
            throw e;
        } catch (ClassNotFoundException e) {
            final InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;
        } catch (Exception e) {
            final InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + name);
            ie.initCause(e);
            throw ie;
        } finally {
            // Drops the references so the singleton does not hold on to the context or attributes
            // between inflations.
            mConstructorArgs[0] = null;
            mConstructorArgs[1] = null;
        }
    }

    public final View createView(String name, String prefix, AttributeSet attrs)
            throws ClassNotFoundException, InflateException {
        // Without a current plugin there is no constructor cache, so returning null defers to the
        // default inflater.
        PluginApkInfo apkInfo = PluginApkManager.getCurrentApkInfo();
        if (null == apkInfo) {
            return null;
        }
        // The cache is keyed by the unprefixed name, so a cached entry is reused whatever prefix a
        // later call passes.
        Constructor<? extends View> constructor = apkInfo.constructorMap.get(name);
        Class<? extends View> clazz = null;
        Context context = (Context) mConstructorArgs[0];
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            if (constructor == null) {
                ClassLoader classLoader = context.getClassLoader();
                clazz = classLoader.loadClass(prefix != null ? (prefix + name) : name).asSubclass(View.class);

                // A class refused by the filter throws before its constructor is cached, so it is
                // loaded and checked again on the next inflate.
                if (inflater.getFilter() != null && clazz != null) {
                    if (!inflater.getFilter().onLoadClass(clazz)) {
                        failNotAllowed(name, prefix, attrs);
                    }
                }
                constructor = clazz.getConstructor(sConstructorSignature);
                apkInfo.constructorMap.put(name, constructor);
            } else {
                // For a cached constructor, the inflater's private mFilterMap is read by
                // reflection. A null entry means the filter has not been asked yet, so the class
                // is loaded and the answer stored. FALSE refuses at once.
                if (inflater.getFilter() != null) {
                    HashMap<String, Boolean> filterMap = Reflect.on(inflater).get("mFilterMap");
                    Boolean allowedState = filterMap.get(name);
                    if (allowedState == null) {
                        ClassLoader classLoader = context.getClassLoader();
                        clazz = classLoader.loadClass(
                                prefix != null ? (prefix + name) : name).asSubclass(View.class);
                        boolean allowed = clazz != null && inflater.getFilter().onLoadClass(clazz);
                        filterMap.put(name, allowed);
                        if (!allowed) {
                            failNotAllowed(name, prefix, attrs);
                        }
                    } else if (allowedState.equals(Boolean.FALSE)) {
                        failNotAllowed(name, prefix, attrs);
                    }
                }
            }
            Object[] constructorArgs = this.mConstructorArgs;
            // The attributes are set only after the filter checks, and onCreateView's finally
            // block clears them.
            constructorArgs[1] = attrs;
            constructor.setAccessible(true);
            final View view = constructor.newInstance(constructorArgs);
            // A ViewStub receives an inflater cloned into the same context, so its later inflation
            // uses that context.
            if (view instanceof ViewStub) {
                final ViewStub viewStub = (ViewStub) view;
                viewStub.setLayoutInflater(inflater.cloneInContext((Context)
                        constructorArgs[0]));
            }
            return view;
        } catch (NoSuchMethodException e) {
            final InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        } catch (ClassCastException e) {
            final InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Class is not a View " + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        } catch (ClassNotFoundException e) {
            // Rethrown as is so that onCreateView can wrap it with the XML position.
            throw e;
        } catch (Exception e) {
            final InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class "
                    + (clazz == null ? "<unknown>" : clazz.getName()));
            ie.initCause(e);
            throw ie;
        }
    }

    /**
     * Always throws. Because it is called inside createView's try block, its InflateException is
     * caught by the generic handler and rewrapped as an Error inflating class message, with this
     * exception as the cause.
     */
    private void failNotAllowed(String name, String prefix, AttributeSet attrs) {
        throw new InflateException(attrs.getPositionDescription()
                + ": Class not allowed to be inflated "
                + (prefix != null ? (prefix + name) : name));
    }
}
