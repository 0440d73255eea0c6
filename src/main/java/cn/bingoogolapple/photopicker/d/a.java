/*
 * Base popup that inflates a layout as its own focusable content, makes the back key dismiss it,
 * sets a transparent background and keeps the activity, its decor view and an anchor view, then
 * runs three hook methods in the order d, f, e. Subclasses look up content views through b.
 */
package cn.bingoogolapple.photopicker.d;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 描述:PopupWindow基类
 */
public abstract class a extends PopupWindow implements View.OnClickListener {
    protected Activity a;
    protected View b;
    protected View c;

    public a(Activity activity, int contentLayoutId, View anchorView, int width, int height) {
        super(View.inflate(activity, contentLayoutId, null), width, height, true);
        // c must run before the hooks so that a, b and c are already set when d, f and e run; the
        // hooks still run before the subclass's own field initializers and constructor body.
        c(activity, anchorView);
        d();
        f();
        e();
    }

    private void c(Activity activity, View anchorView) {
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.c = anchorView;
        this.a = activity;
        b = activity.getWindow().peekDecorView();
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract void d();

    protected abstract void e();

    protected abstract void f();

    protected <VT extends View> VT b(int id) {
        return (VT) getContentView().findViewById(id);
    }
}
