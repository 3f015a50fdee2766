/*
 * Base screen that registers itself with AppActivityManager on creation, hides the window title,
 * and after every setContentView variant fills @ViewInject fields and wires their listeners by
 * reflection. The layout-resource path also, on KitKat and later, puts a main_color strip as tall
 * as the status bar above the layout, unless the layout root has id sliding. onResume and onPause
 * bracket Umeng page tracking keyed by the class's simple name. A single lazily built
 * LoadingDialog backs the show and dismiss helpers.
 */
package com.js671.weishopcopy.activity.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.js671.weishopcopy.AppActivityManager;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.util.ActivityLauncher;
import com.js671.weishopcopy.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import net.tsz.afinal.annotation.view.EventListener;
import net.tsz.afinal.annotation.view.Select;
import net.tsz.afinal.annotation.view.ViewInject;

public class BaseFragmentActivity extends FragmentActivity{

    /**
     * Created on the first showProgress call and reused afterwards; null until then.
     */
    protected LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityManager.getInstance().addActivity(this);
        // requestWindowFeature only takes effect before content is set, so it runs here, ahead of
        // any setContentView call a subclass makes after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {

        // The resource is set once here and then replaced below by either the wrapped or the plain
        // inflated layout, so the final content is the second call's view.
        super.setContentView(layoutResID);

        // Inflated a second time with no parent so that its root id can be checked and the view
        // can be placed inside the wrapper.
        View layout=LayoutInflater.from(this).inflate(layoutResID, null);
        // The strip is added only from KitKat on and only when the root is not the sliding layout;
        // on an older device, or with root id sliding, the layout is shown as is.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT &&layout.getId()!=(R.id.sliding)){
            LinearLayout container=new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);

            View bg=new View(this);
            container.addView(bg);
            container.addView(layout);
            bg.setBackgroundColor(getResources().getColor(R.color.main_color));
            // Full width, with the height from ActivityLauncher.getStatusBarHeight, so the layout
            // starts just below the strip.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ActivityLauncher.getStatusBarHeight(this));
            bg.setLayoutParams(lp);
            // Calling the superclass overload directly skips this class's setContentView(View)
            // override and its extra injection, so injection happens once, at the end.
            super.setContentView(container);
        }else {
            super.setContentView(layout);
        }
        // Runs after the final content is in place, so findViewById searches the hierarchy that is
        // actually shown.
        injectViews(this);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectViews(this);
    }

    /**
     * Searches the whole window decor view, so any view in the current content can be found by its
     * id.
     */
    public static void injectViews(Activity context) {
        injectViews(context, context.getWindow().getDecorView());
    }

    /**
     * Only fields declared by the runtime class of context are scanned, because getDeclaredFields
     * excludes inherited fields. Each annotated field gets findViewById's result, which is null
     * when no view has that id. It then gets one listener for each non-empty method name in the
     * annotation. A failure on one field is printed and the loop goes on to the next field.
     */
    public static void injectViews(Object context, View view) {
        Field[] fields = context.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    int viewId = viewInject.id();
                    try {
                        field.setAccessible(true);
                        field.set(context, view.findViewById(viewId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String clickMethod = viewInject.click();
                    if (!TextUtils.isEmpty(clickMethod)) {
                        // Each bind step reads the field back, so a field left null by a failed
                        // lookup gets no listener.
                        bindClick(context, field, clickMethod);
                    }

                    String longClickMethod = viewInject.longClick();
                    if (!TextUtils.isEmpty(longClickMethod)) {
                        bindLongClick(context, field, longClickMethod);
                    }

                    String itemClickMethod = viewInject.itemClick();
                    if (!TextUtils.isEmpty(itemClickMethod)) {
                        bindItemClick(context, field, itemClickMethod);
                    }

                    String itemLongClickMethod = viewInject.itemLongClick();
                    if (!TextUtils.isEmpty(itemLongClickMethod)) {
                        bindItemLongClick(context, field, itemLongClickMethod);
                    }

                    // The selection listener is bound only when a selected method is named; the
                    // no-select name is passed along even if it is empty.
                    Select select = viewInject.select();
                    if (!TextUtils.isEmpty(select.selected())) {
                        bindSelect(context, field, select.selected(), select.noSelected());
                    }
                }
            }
        }
    }

    /**
     * Acts only when the field holds a View; the listener is an afinal EventListener created for
     * context with the method name to call on click.
     */
    private static void bindClick(Object context, Field field, String clickMethod) {
        try {
            Object fieldValue = field.get(context);
            if (fieldValue instanceof View) {
                View view = (View) fieldValue;
                EventListener listener = new EventListener(context);
                EventListener click = listener.click(clickMethod);
                view.setOnClickListener(click);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same View requirement as bindClick, applied to long presses.
     */
    private static void bindLongClick(Object context, Field field, String longClickMethod) {
        try {
            Object fieldValue = field.get(context);
            if (fieldValue instanceof View) {
                View view = (View) fieldValue;
                EventListener listener = new EventListener(context);
                EventListener longClick = listener.longClick(longClickMethod);
                view.setOnLongClickListener(longClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Item clicks need an AbsListView, such as a list or grid; any other field value is skipped
     * without an error.
     */
    private static void bindItemClick(Object context, Field field, String itemClickMethod) {
        try {
            Object fieldValue = field.get(context);
            if (fieldValue instanceof AbsListView) {
                AbsListView view = (AbsListView) fieldValue;
                EventListener listener = new EventListener(context);
                EventListener itemClick = listener.itemClick(itemClickMethod);
                view.setOnItemClickListener(itemClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same AbsListView requirement as bindItemClick, applied to long presses on items.
     */
    private static void bindItemLongClick(Object context, Field field, String itemLongClickMethod) {
        try {
            Object fieldValue = field.get(context);
            if (fieldValue instanceof AbsListView) {
                AbsListView view = (AbsListView) fieldValue;
                EventListener listener = new EventListener(context);
                EventListener itemLongClick = listener.itemLongClick(itemLongClickMethod);
                view.setOnItemLongClickListener(itemLongClick);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires an AdapterView, a wider type than the AbsListView the item binders need, so
     * spinner-type views also qualify.
     */
    private static void bindSelect(Object context, Field field, String selectedMethod, String noSelectMethod) {
        try {
            Object fieldValue = field.get(context);
            if (fieldValue instanceof AdapterView) {
                AdapterView<?> view = (AdapterView<?>) fieldValue;
                EventListener listener = new EventListener(context);
                EventListener select = listener.select(selectedMethod).noSelect(noSelectMethod);
                view.setOnItemSelectedListener(select);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes a View so it matches the click handler signature; v is ignored and the activity is
     * closed.
     */
    public void finish(View v) {
        finish();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The start call here and the end call in onPause use the same simple class name, so they
        // carry the same page key.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Reuses one dialog across calls; a second call while the dialog is showing passes the new
     * message to show on that same dialog.
     */
    public void showProgress(String msg){
        if(loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(msg);

    }

    public void showLoading(){
        showProgress(getString(R.string.loading));
    }

    /**
     * Does nothing if showProgress was never called or the dialog is already hidden.
     */
    public void dismissLoading(){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}
