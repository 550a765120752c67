/*
 * A LayoutInflater factory that builds views itself so each new view can be handed, with its XML
 * attributes, to TextAttributes for text handling. Short tag names are tried against a fixed list
 * of package prefixes, and dotted names are loaded as given. Constructors are cached by class name
 * and shared across instances. As an Observer, each notification forwards to
 * TextAttributes.applyText.
 */
package com.brilator.neakasa.util.multi_language;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.brilator.neakasa.util.CrashWriter;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class TextFactory implements LayoutInflater.Factory2, Observer {
    /**
     * Static, so any factory reuses constructors found by another. Failed lookups are not stored
     * and are retried on each inflation.
     */
    private static final HashMap<String, Constructor<? extends View>> mConstructorMap =
            new HashMap<>();
    /**
     * The (Context, AttributeSet) constructor that XML inflation calls.
     */
    private static final Class<?>[] mConstructorSignature = new Class[] {
            Context.class, AttributeSet.class };
    private final String[] viewPackagePrefixes = {
            "android.widget.", "androidx.appcompat.widget.",
            "com.google.android.material.textfield.", "android.view.", "android.webkit." };
    private final TextAttributes mTextRepairAttribute = TextAttributes.Companion.get();
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Returning null leaves creation to the inflater; views are built only in the Factory2
        // overload that takes a parent.
        return null;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Example: "Button" has no dot and becomes android.widget.Button, which loads on the first
        // prefix. A dotted name returns null here and goes to createView unchanged.
        View view = createViewFormTag(name, context, attrs);
        if(view == null){
            view = createView(name, context, attrs);
        }
        if(view != null){
            // Only views built here reach TextAttributes. When both attempts return null the
            // inflater falls back to its own creation and never registers the view.
            mTextRepairAttribute.load(view, attrs);
        }
        return view;
    }
    private View createView(String name, Context context, AttributeSet attr){
        // ViewStub is left to the inflater.
        if(name.contains("ViewStub")){
            return null;
        }

        Constructor<? extends View> constructor = findConstructor(context, name);
        if(constructor == null){
            return null;
        }
        try {
            return constructor.newInstance(context, attr);
        } catch (Throwable t) {
            CrashWriter.Companion.get().writeExceptionFile(t);
            t.printStackTrace();
        }
        return null;
    }

    private Constructor<? extends View> findConstructor(Context context, String name) {
        Constructor<? extends View> constructor = mConstructorMap.get(name);
        if (constructor == null) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class<? extends View> aClass = classLoader.loadClass(name).asSubclass(View.class);
                constructor = aClass.getConstructor(mConstructorSignature);
                mConstructorMap.put(name, constructor);
            } catch (Exception e) {
                CrashWriter.Companion.get().writeExceptionFile(e);
                e.printStackTrace();
            }
        }
        return constructor;
    }



    private View createViewFormTag(String name, Context context, AttributeSet attr){
        // A name with a dot is already fully qualified and is not prefixed.
        if(-1 != name.indexOf('.')){
            return null;
        }

        View view = null;
        // The first prefix whose class loads wins, and findConstructor records each miss through
        // CrashWriter. Example: TextInputLayout fails the android.widget. and
        // androidx.appcompat.widget. prefixes before loading from the material textfield package.
        for (String viewPackagePrefix : viewPackagePrefixes) {
            String concatName = viewPackagePrefix + name;
            view = createView(concatName, context, attr);
            if(view != null){
                break;
            }
        }

        return view;
    }

    @Override
    public void update(Observable o, Object arg) {
        mTextRepairAttribute.applyText();
    }
}
